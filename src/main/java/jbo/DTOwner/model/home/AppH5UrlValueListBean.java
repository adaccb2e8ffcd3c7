/*
 * Response whose data is a list of entries, each pairing a URL key with its URL value and a
 * description.
 */
package jbo.DTOwner.model.home;

import java.util.List;

import jbo.DTOwner.model.BaseBean;

/**
 * 拉取业主H5的Key
 */

public class AppH5UrlValueListBean extends BaseBean {


    /**
     * Null until set; nothing here enforces unique keys, so finding a URL means scanning the list
     * for a matching urlKey.
     */
    private List<ResultBean> data;


    public List<ResultBean> getData() {
        return data;
    }

    public void setData(List<ResultBean> data) {
        this.data = data;
    }

    /**
     * Non-static inner class, tied to an enclosing AppH5UrlValueListBean instance.
     */
    public class ResultBean {

        /** 说明 */
        private String urlDesc;

        /**  url key */
        private String urlKey;

        /** url value*/
        private String urlValue;


        public String getUrlDesc() {
            return urlDesc;
        }

        public String getUrlKey() {
            return urlKey;
        }

        public String getUrlValue() {
            return urlValue;
        }

        public void setUrlDesc(String urlDesc) {
            this.urlDesc = urlDesc;
        }

        public void setUrlKey(String urlKey) {
            this.urlKey = urlKey;
        }

        public void setUrlValue(String urlValue) {
            this.urlValue = urlValue;
        }

    }
}

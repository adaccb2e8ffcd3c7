/*
 * Response whose data is a single update descriptor: whether an update is needed, whether it is
 * forced, the download address, and the title and text to show. Each flag is kept as a String
 * rather than a boolean, so callers must compare it against the text the server sends. The bean
 * applies no defaults or checks.
 */
package jbo.DTOwner.model.home;

import jbo.DTOwner.model.BaseBean;

/**
 *app是否升级
 */

public class IsUpdateBean extends  BaseBean{

    /**
     * Null until set, so read getData() with a null check before touching its fields.
     */
    private ResultBean data;


    public ResultBean getData() {
        return data;
    }

    public void setData(ResultBean data) {
        this.data = data;
    }

    /**
     * Non-static inner class; each instance keeps a reference to its enclosing IsUpdateBean.
     */
    public class ResultBean{

        /** APP升级类型标示 */
        private String appType;

        /** 下载地址 */
        private String downloadAddress;

        /** 是否强制升级 */
        private String isForce;

        /** 是否需要更新 */
        private String isUpdate;

        /** 更新内容 */
        private String updateContent;

        /** 更新标题 */
        private String updateTitle;


        public String getAppType() {
            return appType;
        }

        public String getDownloadAddress() {
            return downloadAddress;
        }

        /**
         * Returns the raw text, not a boolean; a null here means the value was never set.
         */
        public String getIsForce() {
            return isForce;
        }

        public String getIsUpdate() {
            return isUpdate;
        }

        public String getUpdateContent() {
            return updateContent;
        }

        public String getUpdateTitle() {
            return updateTitle;
        }

        public void setAppType(String appType) {
            this.appType = appType;
        }

        public void setDownloadAddress(String downloadAddress) {
            this.downloadAddress = downloadAddress;
        }

        public void setIsForce(String isForce) {
            this.isForce = isForce;
        }

        public void setIsUpdate(String isUpdate) {
            this.isUpdate = isUpdate;
        }

        public void setUpdateContent(String updateContent) {
            this.updateContent = updateContent;
        }

        public void setUpdateTitle(String updateTitle) {
            this.updateTitle = updateTitle;
        }
    }

}

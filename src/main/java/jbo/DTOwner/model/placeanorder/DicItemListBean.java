/*
 * Response whose data is a list of dictionary entries, each a dicId with an item name and value;
 * the bean only stores them and does no lookup.
 */
package jbo.DTOwner.model.placeanorder;

import java.util.List;

import jbo.DTOwner.model.BaseBean;

/**
 *
 * 获取字典表-byDicid
 **/

public class DicItemListBean extends BaseBean {

    /**
     * Null until set; entries keep the order they were stored in, since nothing sorts or
     * deduplicates them.
     */
    private List<ResultBean> data;


    public List<ResultBean> getData() {
        return data;
    }

    public void setData(List<ResultBean> data) {
        this.data = data;
    }


    /**
     * Non-static inner class, tied to an enclosing DicItemListBean instance.
     */
    public class ResultBean {

        /**  字典id，由字典类型前缀+序号组成，唯一 */
        private String dicId;

        /** 字典项名称 */
        private String dicItemName;

        /** 字典项值 */
        private String dicItemValue;

        public String getDicId() {
            return dicId;
        }

        public String getDicItemName() {
            return dicItemName;
        }

        public String getDicItemValue() {
            return dicItemValue;
        }

        public void setDicId(String dicId) {
            this.dicId = dicId;
        }

        public void setDicItemName(String dicItemName) {
            this.dicItemName = dicItemName;
        }

        public void setDicItemValue(String dicItemValue) {
            this.dicItemValue = dicItemValue;
        }


    }


}

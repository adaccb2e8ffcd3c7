/*
 * Holds a list of dictionary items, each with id, display name and value; setDicItemName lets a
 * caller change the shown name without touching the value.
 */
package jbo.DTOwner.model;

import java.util.List;

/**
 * 字典项列表
 */

public class DicBean extends BaseBean {

    /**
     * Stays null if the JSON carries no data.
     */
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String id;
        private String dicItemName;
        private String dicItemValue;

        public String getId() {
            return id;
        }

        public String getDicItemName() {
            return dicItemName;
        }

        public String getDicItemValue() {
            return dicItemValue;
        }

        public void setDicItemName(String dicItemName) {
            this.dicItemName = dicItemName;
        }
    }
}

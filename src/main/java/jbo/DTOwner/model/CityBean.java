/*
 * Holds a response whose data is a list of district records, each with a code, level, name and
 * parent code, next to the code and message fields inherited from BaseBean.
 */
package jbo.DTOwner.model;

import java.util.List;

public class CityBean extends BaseBean{


    /**
     * Null until set; the getter returns the stored list itself, so edits made through it change
     * this bean.
     */
    private List<Data> data;


    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so each Data instance belongs to an enclosing CityBean and cannot be
     * created without one.
     */
    public class Data {

        private String distCode;
        private String distLevel;
        private String distName;
        private String parentCode;


        public String getDistCode() {
            return distCode;
        }

        public String getDistLevel() {
            return distLevel;
        }

        public String getDistName() {
            return distName;
        }

        public String getParentCode() {
            return parentCode;
        }


        public void setDistCode(String distCode) {
            this.distCode = distCode;
        }

        public void setDistLevel(String distLevel) {
            this.distLevel = distLevel;
        }

        public void setDistName(String distName) {
            this.distName = distName;
        }

        public void setParentCode(String parentCode) {
            this.parentCode = parentCode;
        }

    }
}

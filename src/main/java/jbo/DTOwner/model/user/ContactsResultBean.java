/*
 * Wraps a list of contacts so they can be passed as one Serializable object; each contact holds a
 * name, phone, note, and creation and update times. Fields start as empty strings, and the setters
 * turn null or empty input into "", so values written through them are never null. The
 * constructors skip that normalisation.
 */
package jbo.DTOwner.model.user;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 用户通讯录列表结果数据对象
 */

public class ContactsResultBean implements Serializable {

    /** 通讯录列表 */
    private List<ContactsBean> contactsList;

    /**
     * Stores the given list reference without copying it, so later changes to the caller's list
     * show through this bean.
     */
    public ContactsResultBean(List<ContactsBean> contactsList) {
        this.contactsList = contactsList;
    }

    public List<ContactsBean> getContactsList() {
        return contactsList;
    }

    public void setContactsList(List<ContactsBean> contactsList) {
        this.contactsList = contactsList;
    }

    @Override
    public String toString() {
        // Builds its text from List.toString, which calls ContactsBean.toString on each entry.
        return "ContactsResultBean{" +
                "contactsList=" + contactsList +
                '}';
    }

    /**
     * Static nested Serializable class, so contacts can be created without a ContactsResultBean.
     */
    public static class ContactsBean implements Serializable {

        /** 常用联系人姓名 */
        private String name = "";
        /** 常用联系人电话号码 */
        private String phone = "";
        /** 常用联系人备注 */
        private String note = "";
        /** 常用联系人创建时间 */
        private String createTime = "";
        /** 常用联系人更新时间 */
        private String updateTime = "";

        /**
         * Assigns the arguments directly, bypassing the setters' empty-to-"" rule; new
         * ContactsBean(null, ...) therefore leaves name null.
         */
        public ContactsBean(String name, String phone, String note, String createTime, String updateTime) {
            this.name = name;
            this.phone = phone;
            this.note = note;
            this.createTime = createTime;
            this.updateTime = updateTime;
        }

        /**
         * Leaves every field at its "" initial value.
         */
        public ContactsBean() {
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getName() {
            return name;
        }

        public String getNote() {
            return note;
        }

        public String getPhone() {
            return phone;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setCreateTime(String createTime) {
            // TextUtils.isEmpty is true for null or a zero-length string, so both become "". A
            // blank such as " " is not empty and is kept as it is.
            this.createTime = TextUtils.isEmpty(createTime) ? "" : createTime;
        }

        public void setName(String name) {
            this.name = TextUtils.isEmpty(name) ? "" : name;
        }

        public void setNote(String note) {
            this.note = TextUtils.isEmpty(note) ? "" : note;
        }

        public void setPhone(String phone) {
            this.phone = TextUtils.isEmpty(phone) ? "" : phone;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = TextUtils.isEmpty(updateTime) ? "" : updateTime;
        }

        @Override
        public String toString() {
            // Each value is printed inside single quotes; a null passed through the five-argument
            // constructor prints as 'null'.
            return "ContactsBean{" +
                    "name='" + name + '\'' +
                    ", phone='" + phone + '\'' +
                    ", note='" + note + '\'' +
                    ", createTime='" + createTime + '\'' +
                    ", updateTime='" + updateTime + '\'' +
                    '}';
        }
    }
}

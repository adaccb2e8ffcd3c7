/*
 * Response whose data is a list of task records, each holding the task's identity, reward, lock
 * amount and days, progress counters and the owner's task status. ResultBean is a static nested
 * class, so records can be created on their own, unlike the inner classes in several sibling
 * beans. No field is validated or converted. Numeric values such as award, lockAmount or lockDay
 * arrive as strings and must be parsed by whoever reads them.
 */
package jbo.DTOwner.model.placeanorder;

import java.util.List;

import jbo.DTOwner.model.BaseBean;

public class TaskListBean extends BaseBean {

    /**
     * Null until set; the getter returns the stored list itself rather than a copy.
     */
    private List<ResultBean> data;


    public List<ResultBean> getData() {
        return data;
    }

    public void setData(List<ResultBean> data) {
        this.data = data;
    }

    /**
     * Static nested class; every field is a String that stays null until its setter runs.
     */
    public static class ResultBean {

        /** 浏览数量 */
        private String adCount;

        /** 奖励 */
        private String award;

        /** 完成用户新增个数 */
        private String complateNewCount;

        /** 用户新增个数 */
        private String complateNewMaxCount;

        /** 广告单元标识 */
        private String cpa;

        /** 描述 */
        private String description;

        /** 任务主键 */
        private String id;

        /** 任务等级 */
        private String level;

        /** 锁定金额 */
        private String lockAmount;

        /** 锁定天数 */
        private String lockDay;


        /** 名称 */
        private String name;

        /** 完成天数 */
        private String okDay;

        /** 业主任务的id */
        private String userTaskId;

        /** 业主任务的状态  3:任务完成待审核  5:任务过期 6任务驳回 4审核通过待锁定金额 7待锁定 */
        private String userTaskStatus;


        public String getAdCount() {
            return adCount;
        }

        public String getAward() {
            return award;
        }

        /**
         * Counter kept as text. For example, complateNewCount "2" with complateNewMaxCount "5"
         * reads as 2 of 5 only after parsing both. The bean does not check that the first stays at
         * or below the second.
         */
        public String getComplateNewCount() {
            return complateNewCount;
        }

        public String getComplateNewMaxCount() {
            return complateNewMaxCount;
        }

        public String getCpa() {
            return cpa;
        }

        public String getDescription() {
            return description;
        }

        /**
         * There are two separate ids: this one is the task's own key, while getUserTaskId gives
         * the owner's task record. They are set independently and nothing keeps them in step.
         */
        public String getId() {
            return id;
        }

        public String getLevel() {
            return level;
        }

        public String getLockAmount() {
            return lockAmount;
        }

        public String getLockDay() {
            return lockDay;
        }

        public String getName() {
            return name;
        }

        public String getOkDay() {
            return okDay;
        }

        public String getUserTaskId() {
            return userTaskId;
        }

        /**
         * The status is text, so compare it against strings such as "3", not the number 3. Any
         * value outside the listed codes is stored unchanged.
         */
        public String getUserTaskStatus() {
            return userTaskStatus;
        }

        public void setAdCount(String adCount) {
            this.adCount = adCount;
        }

        public void setAward(String award) {
            this.award = award;
        }

        public void setComplateNewCount(String complateNewCount) {
            this.complateNewCount = complateNewCount;
        }

        public void setComplateNewMaxCount(String complateNewMaxCount) {
            this.complateNewMaxCount = complateNewMaxCount;
        }

        public void setCpa(String cpa) {
            this.cpa = cpa;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setLockAmount(String lockAmount) {
            this.lockAmount = lockAmount;
        }

        public void setLockDay(String lockDay) {
            this.lockDay = lockDay;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOkDay(String okDay) {
            this.okDay = okDay;
        }

        public void setUserTaskId(String userTaskId) {
            this.userTaskId = userTaskId;
        }

        public void setUserTaskStatus(String userTaskStatus) {
            this.userTaskStatus = userTaskStatus;
        }

        
    }

}

/*
 * Response whose data is a single order: an elevator fault description and level, attachment
 * files, maintenance items with prices, the maintainer's name, phone and coordinates, the order's
 * own coordinates, and its status, time and tip. ResultBean holds the order, and
 * attachmentListData and maintainItemData are the element types of its two lists. All three are
 * non-static inner classes, so each instance is tied to an enclosing GetOrderInfosBean. Every
 * scalar is a String, including prices, fees, coordinates and counts, so callers must parse them
 * before computing.
 */
package jbo.DTOwner.model.user;

import java.util.List;

import jbo.DTOwner.model.BaseBean;

/**
 * 获取订单详情
 */

public class GetOrderInfosBean extends BaseBean {


    /**
     * Null until set; read getData() with a null check before reaching into the order.
     */
    private ResultBean data;


    public ResultBean getData() {
        return data;
    }

    public void setData(ResultBean data) {
        this.data = data;
    }

    /**
     * One attachment, carrying only a URL with no type or file name.
     */
    public class attachmentListData {

        /** 文件路径 */
        private String url;


        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * One maintenance item with its content and price, both as text.
     */
    public class maintainItemData {

        /** 保养项目内容 */
        private String itemContent;
        /** 保养项目价格 */
        private String itemPrice;

        public String getItemContent() {
            return itemContent;
        }

        /**
         * The price is text, so summing items needs parsing. Items priced "100" and "50" give 150
         * once parsed, but string concatenation gives "10050".
         */
        public String getItemPrice() {
            return itemPrice;
        }

        public void setItemContent(String itemContent) {
            this.itemContent = itemContent;
        }

        public void setItemPrice(String itemPrice) {
            this.itemPrice = itemPrice;
        }
    }

    /**
     * The order detail itself; both list fields and every scalar stay null until set.
     */
    public class ResultBean {

        /** 电梯相关附件列表 */
        private List<attachmentListData>attachmentList;

        private String defendType;

        /** 保证金 */
        private String deposit;

        /** 电梯品牌 */
        private String elevatorBrand;

        /** 故障描述 */
        private String errorDes;

        /** 故障等级 */
        private String errorLevel;

        /** 故障等级详细说明 */
        private String errorLevelDetail;

        private String maintainFee;

        /** 保养项目列表 */
        private List<maintainItemData>maintainItemList;

        /**
         * The maintainer's position is a pair of text coordinates, held separately from orderLbsX
         * and orderLbsY below.
         */
        private String maintainLbsX;

        private String maintainLbsY;

        private String maintainName;

        private String maintainTel;

        /**
         * maintainTotalNum and notiMaintainNum are counts stored as text; nothing here relates one
         * to the other.
         */
        private String maintainTotalNum;

        private String notiMaintainNum;

        /** 纬度 */
        private String orderLbsX;

        /** 经度 */
        private String orderLbsY;

        /** 订单状态 */
        private String orderStatus;

        /** 接单时间 */
        private String orderTime;


        /** 提示 */
        private String tip;


        /**
         * Returns the stored list itself, which may be null if never set.
         */
        public List<attachmentListData> getAttachmentList() {
            return attachmentList;
        }

        public String getDefendType() {
            return defendType;
        }

        public String getDeposit() {
            return deposit;
        }

        public String getElevatorBrand() {
            return elevatorBrand;
        }

        public String getErrorDes() {
            return errorDes;
        }

        public String getErrorLevel() {
            return errorLevel;
        }

        public String getErrorLevelDetail() {
            return errorLevelDetail;
        }

        public String getMaintainFee() {
            return maintainFee;
        }

        public List<maintainItemData> getMaintainItemList() {
            return maintainItemList;
        }

        public String getMaintainLbsX() {
            return maintainLbsX;
        }

        public String getMaintainLbsY() {
            return maintainLbsY;
        }

        public String getMaintainName() {
            return maintainName;
        }

        public String getMaintainTel() {
            return maintainTel;
        }

        public String getMaintainTotalNum() {
            return maintainTotalNum;
        }

        public String getNotiMaintainNum() {
            return notiMaintainNum;
        }

        public String getOrderLbsX() {
            return orderLbsX;
        }

        public String getOrderLbsY() {
            return orderLbsY;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public String getOrderTime() {
            return orderTime;
        }

        public String getTip() {
            return tip;
        }

        /**
         * Stores the given list reference as is, without copying or null checks.
         */
        public void setAttachmentList(List<attachmentListData> attachmentList) {
            this.attachmentList = attachmentList;
        }

        public void setDefendType(String defendType) {
            this.defendType = defendType;
        }

        public void setDeposit(String deposit) {
            this.deposit = deposit;
        }

        public void setElevatorBrand(String elevatorBrand) {
            this.elevatorBrand = elevatorBrand;
        }

        public void setErrorDes(String errorDes) {
            this.errorDes = errorDes;
        }

        public void setErrorLevel(String errorLevel) {
            this.errorLevel = errorLevel;
        }

        public void setErrorLevelDetail(String errorLevelDetail) {
            this.errorLevelDetail = errorLevelDetail;
        }

        public void setMaintainFee(String maintainFee) {
            this.maintainFee = maintainFee;
        }

        /**
         * Same as the attachment list: the reference is kept, so later changes to the caller's
         * list appear here.
         */
        public void setMaintainItemList(List<maintainItemData> maintainItemList) {
            this.maintainItemList = maintainItemList;
        }

        public void setMaintainLbsX(String maintainLbsX) {
            this.maintainLbsX = maintainLbsX;
        }

        public void setMaintainLbsY(String maintainLbsY) {
            this.maintainLbsY = maintainLbsY;
        }

        public void setMaintainName(String maintainName) {
            this.maintainName = maintainName;
        }

        public void setMaintainTel(String maintainTel) {
            this.maintainTel = maintainTel;
        }

        public void setMaintainTotalNum(String maintainTotalNum) {
            this.maintainTotalNum = maintainTotalNum;
        }

        public void setNotiMaintainNum(String notiMaintainNum) {
            this.notiMaintainNum = notiMaintainNum;
        }

        public void setOrderLbsX(String orderLbsX) {
            this.orderLbsX = orderLbsX;
        }

        public void setOrderLbsY(String orderLbsY) {
            this.orderLbsY = orderLbsY;
        }

        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
        }

        public void setOrderTime(String orderTime) {
            this.orderTime = orderTime;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }
    }

}

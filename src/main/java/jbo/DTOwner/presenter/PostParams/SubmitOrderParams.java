/*
 * Order submission: the order number, contact phone, error description, elevator brand, deposit
 * number, two scene URLs, error level with its detail, and defendType. All are strings that start
 * null; each setter just stores its value, so the object carries whatever subset the caller filled
 * in.
 */
package jbo.DTOwner.presenter.PostParams;

/**
 * 提交订单
 */
public class SubmitOrderParams extends BaseParams {

    private String orderNo;

    private String contactTel;

    private String errorDes;

    private String elevatorBrand;

    private String depositNum;

    private String sceneUrl;

    private String sceneUrl2;

    private String errorLevel;

    private String errorLevelDetail;

    private String defendType;

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setContactTel(String contactTel) {
        this.contactTel = contactTel;
    }

    public void setErrorDes(String errorDes) {
        this.errorDes = errorDes;
    }

    public void setElevatorBrand(String elevatorBrand) {
        this.elevatorBrand = elevatorBrand;
    }

    public void setDepositNum(String depositNum) {
        this.depositNum = depositNum;
    }

    public void setSceneUrl(String sceneUrl) {
        this.sceneUrl = sceneUrl;
    }

    public void setSceneUrl2(String sceneUrl2) {
        this.sceneUrl2 = sceneUrl2;
    }

    public void setErrorLevel(String errorLevel) {
        this.errorLevel = errorLevel;
    }

    public void setErrorLevelDetail(String errorLevelDetail) {
        this.errorLevelDetail = errorLevelDetail;
    }

    public void setDefendType(String defendType) {
        this.defendType = defendType;
    }
}

/*
 * Identity data for real-name saving: both ID card images, the name, number, address and validity
 * period. All six are strings that start null; nothing here checks them, so any unset one stays
 * null.
 */
package jbo.DTOwner.presenter.PostParams;

/**
 * 实名认证信息
 */
public class SaveUserInfoParams extends BaseParams {

    private String idFrontImage;

    private String idBackImage;

    private String userName;

    private String idNumber;

    private String idAddress;

    private String idPeriod;

    public void setIdFrontImage(String idFrontImage) {
        this.idFrontImage = idFrontImage;
    }

    public void setIdBackImage(String idBackImage) {
        this.idBackImage = idBackImage;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setIdAddress(String idAddress) {
        this.idAddress = idAddress;
    }

    public void setIdPeriod(String idPeriod) {
        this.idPeriod = idPeriod;
    }
}

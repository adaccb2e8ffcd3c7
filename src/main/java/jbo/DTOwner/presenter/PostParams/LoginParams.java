/*
 * Mobile number, SMS code, source and smsKey for login; each stays null until its setter runs, and
 * the session id is taken when the object is built.
 */
package jbo.DTOwner.presenter.PostParams;

/**
 * 短信验证码登录（续期时用保存的短信key登录）
 */
public class LoginParams extends BaseParams {

    private String mobileNumber;

    private String smsCode;

    private String source;

    private String smsKey;

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSmsKey(String smsKey) {
        this.smsKey = smsKey;
    }
}

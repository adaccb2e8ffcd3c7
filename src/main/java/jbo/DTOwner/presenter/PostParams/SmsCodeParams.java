/*
 * Only the mobile number is added to the inherited session id.
 */
package jbo.DTOwner.presenter.PostParams;

/**
 * 获取短信验证码
 */
public class SmsCodeParams extends BaseParams {

    private String mobileNumber;

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }
}

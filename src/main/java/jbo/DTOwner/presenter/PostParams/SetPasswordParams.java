/*
 * password and newPassword as plain strings; either stays null when its setter is not called.
 */
package jbo.DTOwner.presenter.PostParams;

/**
 * 设置/修改密码
 */
public class SetPasswordParams extends BaseParams {

    private String password;

    private String newPassword;

    public void setPassword(String password) {
        this.password = password;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}

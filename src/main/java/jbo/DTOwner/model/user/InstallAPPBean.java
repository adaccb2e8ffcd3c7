/*
 * Describes one installed app by package name, app name, version, and install and last-update
 * times. Unlike the response beans it neither extends BaseBean nor implements Serializable. Every
 * field is an unchecked String that stays null until set.
 */
package jbo.DTOwner.model.user;

/**
 * 上传APP数据
 */

public class InstallAPPBean {

    /** 包名 */
    private String appBundleId;

    /** 安装时间 */
    private String appInstallTime;

    /** 应用名称 */
    private String appName;

    /** 应用版本号 */
    private String appVersion;

    /** 更新时间 */
    private String applastUpdateTime;


    public String getAppBundleId() {
        return appBundleId;
    }

    public String getAppInstallTime() {
        return appInstallTime;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    /**
     * The time is kept as text; its format is whatever the caller stored, since nothing here
     * parses or checks it.
     */
    public String getApplastUpdateTime() {
        return applastUpdateTime;
    }

    public void setAppBundleId(String appBundleId) {
        this.appBundleId = appBundleId;
    }

    public void setAppInstallTime(String appInstallTime) {
        this.appInstallTime = appInstallTime;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setApplastUpdateTime(String applastUpdateTime) {
        this.applastUpdateTime = applastUpdateTime;
    }


}

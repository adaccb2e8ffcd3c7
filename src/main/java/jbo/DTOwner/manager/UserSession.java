/*
 * Static store for login state, kept in preferences through PrefsUtil. It holds the login response
 * JSON, SMS key, user id and name, service phone, and last location. The session id is cached in a
 * static field and rebuilt lazily from the stored JSON. saveLoginBean and clearLoginInfo change
 * the cache and the storage together under the class lock, which they share with getSessionId.
 */
package jbo.DTOwner.manager;

import android.content.Context;
import android.text.TextUtils;

import jbo.DTOwner.util.JsonUtil;
import jbo.DTOwner.util.LogUtil;
import jbo.DTOwner.util.PrefsUtil;
import jbo.DTOwner.model.user.LoginBean;

// 登录状态管理（SessionId / UserId / SMS KEY 等）
public class UserSession {

    /**
     * Null means not yet loaded; an empty string means it was loaded but no login was found.
     */
    private static String sessionId;

    public static synchronized void clearLoginInfo(Context context) {
        sessionId = null;
        // Clears the persisted login JSON together with the cache so getSessionId cannot rebuild
        // the old id from storage.
        PrefsUtil.putString(context, "loginData", null);
        PrefsUtil.putString(context, "smsKey", null);
        PrefsUtil.putString(context, "user_id", null);
        PrefsUtil.putString(context, "user_name", null);
    }

    public static String getKfTel(Context context) {
        // This default is returned when no phone number has been stored.
        return PrefsUtil.getStringWithDefault(context, "kf_tel", "13800000000");
    }

    public static double getLocationLat(Context context) {
        // The stored text must parse as a double; parseDouble throws NumberFormatException on
        // other text and NullPointerException on null. The same holds for getLocationLon.
        return Double.parseDouble(PrefsUtil.getString(context, "locationLat"));
    }

    public static double getLocationLon(Context context) {
        return Double.parseDouble(PrefsUtil.getString(context, "locationLon"));
    }

    /**
     * Any failure while reading or parsing is printed and turned into null.
     */
    public static LoginBean getLoginBean(Context context) {
        try {
            return JsonUtil.fromJson(PrefsUtil.getString(context, "loginData"), LoginBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getMobile(Context context) {
        LoginBean loginBean = getLoginBean(context);
        if (loginBean == null) return null;
        // Assumes getData() is non-null once the bean exists.
        LogUtil.logError(loginBean.getData().getMobile());
        return loginBean.getData().getMobile();
    }

    public static synchronized String getSessionId(Context context) {
        // Only the first call reads storage; later calls return the cache until saveLoginBean or
        // clearLoginInfo changes it. A missing bean or an error caches an empty string, so
        // isLoggedIn stays false until the next save.
        if (sessionId == null) {
            try {
                LoginBean loginBean = getLoginBean(context);
                sessionId = (loginBean != null) ? loginBean.getData().getSessionId() : "";
            } catch (Exception e) {
                e.printStackTrace();
                sessionId = "";
            }
        }
        return sessionId;
    }

    public static String getSmsKey(Context context) {
        return PrefsUtil.getStringWithDefault(context, "smsKey", "");
    }

    public static String getUserId(Context context) {
        return PrefsUtil.getStringWithDefault(context, "user_id", "");
    }

    public static String getUserName(Context context) {
        return PrefsUtil.getStringWithDefault(context, "user_name", "");
    }

    public static boolean isLoggedIn(Context context) {
        // Logged in means a non-empty session id, loaded lazily by getSessionId.
        return !TextUtils.isEmpty(getSessionId(context));
    }

    public static boolean hasSmsKey(Context context) {
        return !TextUtils.isEmpty(getSmsKey(context));
    }

    public static void setAppOpened(Context context, boolean opened) {
        PrefsUtil.putBoolean(context, "isOpenApp", opened);
    }

    public static void setKfTel(Context context, String kfTel) {
        PrefsUtil.putString(context, "kf_tel", kfTel);
    }

    public static void setLocationLat(Context context, String lat) {
        PrefsUtil.putString(context, "locationLat", lat);
    }

    public static void setLocationLon(Context context, String lon) {
        PrefsUtil.putString(context, "locationLon", lon);
    }

    public static void setSmsKey(Context context, String smsKey) {
        PrefsUtil.putString(context, "smsKey", smsKey);
    }

    public static void setUserId(Context context, String userId) {
        PrefsUtil.putString(context, "user_id", userId);
    }

    public static void setUserName(Context context, String userName) {
        PrefsUtil.putString(context, "user_name", userName);
    }

    public static synchronized void saveLoginBean(Context context, LoginBean loginBean) {
        // The cache is updated before the JSON is persisted, so getSessionId returns the new id at
        // once.
        sessionId = loginBean.getData().getSessionId();
        String loginJson = JsonUtil.toJson(loginBean);
        PrefsUtil.putString(context, "loginData", loginJson);
    }
}

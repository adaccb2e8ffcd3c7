/*
 * Login response: data carries the session id, an SMS code key, the user's uuid, mobile and real
 * name, all as strings. LoginApi returns it both from the Observable login and from the blocking
 * loginSync.
 */
package jbo.DTOwner.model.user;

import jbo.DTOwner.model.BaseBean;

public class LoginBean extends BaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String sessionId;
        private String smsCodeKey;
        private String userUuid;
        private String mobile;
        private String realName;

        public String getSessionId() {
            return sessionId;
        }

        public String getSmsCodeKey() {
            return smsCodeKey;
        }

        public String getUserUuid() {
            return userUuid;
        }

        public String getMobile() {
            return mobile;
        }

        public String getRealName() {
            return realName;
        }
    }
}

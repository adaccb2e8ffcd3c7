/*
 * Prepay response whose data holds the fields a WeChat pay request needs; every field, timeStamp
 * included, is a String, so values pass through without number conversion. Check data for null
 * before reading it.
 */
package jbo.DTOwner.model.user;

import jbo.DTOwner.model.BaseBean;

/**
 * 预支付：微信支付请求参数
 */

public class PrepayBean extends BaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String appId;
        private String partnerId;
        private String prepayId;
        /**
         * Named packageValue because package is a reserved word in Java.
         */
        private String packageValue;
        private String nonceStr;
        private String timeStamp;
        private String sign;

        public String getAppId() {
            return appId;
        }

        public String getPartnerId() {
            return partnerId;
        }

        public String getPrepayId() {
            return prepayId;
        }

        public String getPackageValue() {
            return packageValue;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public String getSign() {
            return sign;
        }
    }
}

/*
 * Wraps the user's owner status; statusOwner is a boxed Integer, so it is null when the response
 * omits it.
 */
package jbo.DTOwner.model;

/**
 * 用户信息（statusOwner: 0 或 -1 为未实名的非业主）
 */

public class GetUserInfoBean extends BaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private Integer statusOwner;

        public Integer getStatusOwner() {
            return statusOwner;
        }
    }
}

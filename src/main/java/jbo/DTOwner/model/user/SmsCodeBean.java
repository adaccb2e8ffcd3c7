package jbo.DTOwner.model.user;

import jbo.DTOwner.model.BaseBean;

/**
 * 获取短信验证码
 */

public class SmsCodeBean extends BaseBean {
}

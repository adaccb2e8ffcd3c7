package jbo.QuateNo.model.user;

import jbo.QuateNo.model.BaseBean;

/**
 * 找回密码
 */

public class GetPasswordBean extends BaseBean {
}

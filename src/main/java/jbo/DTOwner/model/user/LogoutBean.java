package jbo.DTOwner.model.user;

import jbo.DTOwner.model.BaseBean;

/**
 * 退出登录
 */

public class LogoutBean extends BaseBean {
}

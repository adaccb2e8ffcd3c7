package jbo.DTOwner.model.user;

import jbo.DTOwner.model.BaseBean;

/**
 * 重设密码
 */

public class SetPasswordBean extends BaseBean {
}

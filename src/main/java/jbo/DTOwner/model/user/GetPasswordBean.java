package jbo.DTOwner.model.user;

import jbo.DTOwner.model.BaseBean;

/**
 * 找回密码
 */

public class GetPasswordBean extends BaseBean {
}

package jbo.DTOwner.model.user;

import jbo.DTOwner.model.BaseBean;

/**
 * 用户登录
 */

public class SginInBean extends BaseBean{
}

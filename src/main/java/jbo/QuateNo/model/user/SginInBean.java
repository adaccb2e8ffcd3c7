package jbo.QuateNo.model.user;

import jbo.QuateNo.model.BaseBean;

/**
 * 用户登录
 */

public class SginInBean extends BaseBean{
}

package jbo.DTOwner.model.home;

import jbo.DTOwner.model.BaseBean;

/**
 * 首页初始化
 */

public class InitHomeBean extends BaseBean {
}

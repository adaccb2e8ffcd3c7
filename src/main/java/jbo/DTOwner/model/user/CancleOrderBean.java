package jbo.DTOwner.model.user;

import jbo.DTOwner.model.BaseBean;

/**
 * 取消订单返回信息
 */

public class CancleOrderBean extends BaseBean {
}

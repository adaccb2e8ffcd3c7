package jbo.QuateNo.model.user;

import jbo.QuateNo.model.BaseBean;

/**
 * 取消订单返回信息
 */

public class CancleOrderBean extends BaseBean {
}

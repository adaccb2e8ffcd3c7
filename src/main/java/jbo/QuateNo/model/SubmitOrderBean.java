package jbo.QuateNo.model;

/**
 * 提交订单
 */

public class SubmitOrderBean extends BaseBean{
}

package jbo.DTOwner.model;

/**
 * 提交订单
 */

public class SubmitOrderBean extends BaseBean{
}

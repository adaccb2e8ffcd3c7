package jbo.DTOwner.model.upload;

import jbo.DTOwner.model.BaseBean;

/**
 * 确认完成订单
 */

public class FinishOrderBean extends BaseBean {
}

package jbo.QuateNo.model.placeanorder;

import jbo.QuateNo.model.BaseBean;

/**
 * 客户填写返回信息
 */

public class SaveUserInfoBean extends BaseBean {
}

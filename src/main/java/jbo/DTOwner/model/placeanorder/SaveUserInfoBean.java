package jbo.DTOwner.model.placeanorder;

import jbo.DTOwner.model.BaseBean;

/**
 * 客户填写返回信息
 */

public class SaveUserInfoBean extends BaseBean {
}

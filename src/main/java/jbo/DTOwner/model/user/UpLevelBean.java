package jbo.DTOwner.model.user;

import jbo.DTOwner.model.BaseBean;

/**
 * 任务升级
 */

public class UpLevelBean extends BaseBean {
}

package jbo.QuateNo.model.user;

import jbo.QuateNo.model.BaseBean;

/**
 * 任务升级
 */

public class UpLevelBean extends BaseBean {
}

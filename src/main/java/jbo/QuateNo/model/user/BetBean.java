package jbo.QuateNo.model.user;

import jbo.QuateNo.model.BaseBean;

/**
 * 投注
 */

public class BetBean extends BaseBean {
}

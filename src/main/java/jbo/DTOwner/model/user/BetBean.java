package jbo.DTOwner.model.user;

import jbo.DTOwner.model.BaseBean;

/**
 * 投注
 */

public class BetBean extends BaseBean {
}

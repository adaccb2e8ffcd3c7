package jbo.DTOwner.presenter.PostParams;

/**
 * 用户银行卡列表
 */
public class UserBankListParams extends BaseParams {
}

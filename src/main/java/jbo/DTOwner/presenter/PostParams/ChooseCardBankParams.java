package jbo.DTOwner.presenter.PostParams;

/**
 * 可选银行列表
 */
public class ChooseCardBankParams extends BaseParams {
}

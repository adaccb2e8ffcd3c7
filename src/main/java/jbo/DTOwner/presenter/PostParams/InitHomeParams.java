package jbo.DTOwner.presenter.PostParams;

/**
 * 首页初始化
 */
public class InitHomeParams extends BaseParams {
}

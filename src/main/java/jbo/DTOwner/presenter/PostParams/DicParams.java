/*
 * dicCode is fixed in the constructor; no setter changes it later.
 */
package jbo.DTOwner.presenter.PostParams;

/**
 * 按字典编码查询字典项
 */
public class DicParams extends BaseParams {

    private String dicCode;

    public DicParams(String dicCode) {
        this.dicCode = dicCode;
    }
}

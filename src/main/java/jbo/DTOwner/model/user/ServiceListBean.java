/*
 * Plain bean, not a BaseBean: mobile is just a list of phone-number strings.
 */
package jbo.DTOwner.model.user;

import java.util.List;

/**
 * 客服服务列表（客服号码）
 */

public class ServiceListBean {

    private List<String> mobile;

    public List<String> getMobile() {
        return mobile;
    }
}

/*
 * Holds a tip text and a show flag; show is a primitive boolean, so it reads false until set,
 * while tip starts null.
 */
package jbo.DTOwner.model.user;

/**
 * 用于接受后台返回用户投注的数据
 */

public class TipBean {


    /** 提示 */
    private String tip;

    /** 是否展示 true 展示false 不展示 */
    private boolean show;


    public String getTip() {
        return tip;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

}

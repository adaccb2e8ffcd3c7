package jbo.DTOwner.model;

import java.io.Serializable;

/**
 * 封装了返回码、错误信息的基类
 */

public class BaseBean implements Serializable{

    /** 返回码 */
    public int code;

    /** 错误信息 */
    public String message;
}

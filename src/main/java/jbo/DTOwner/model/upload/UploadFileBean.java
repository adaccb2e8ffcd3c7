/*
 * Upload response; data is null when the JSON has none, so check it before use.
 */
package jbo.DTOwner.model.upload;

import jbo.DTOwner.model.BaseBean;

/**
 * 文件上传
 */

public class UploadFileBean extends BaseBean {

    /** 文件地址 */
    private String data;

    public String getData() {
        return data;
    }
}

/*
 * Keeps the OCR result as an unparsed string; callers parse it themselves, e.g. with
 * JsonUtil.fromJson.
 */
package jbo.DTOwner.model.upload;

import jbo.DTOwner.model.BaseBean;

/**
 * 身份证OCR识别
 */

public class OcrValidateBean extends BaseBean {

    /** 识别结果（JSON文本，result下为识别出的字段） */
    private String data;

    public String getData() {
        return data;
    }
}

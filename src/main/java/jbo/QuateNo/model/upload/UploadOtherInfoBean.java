package jbo.QuateNo.model.upload;

import jbo.QuateNo.model.BaseBean;

/**
 * 上传其他信息
 */

public class UploadOtherInfoBean extends BaseBean{
}

package jbo.DTOwner.model.upload;

import jbo.DTOwner.model.BaseBean;

/**
 * 上传其他信息
 */

public class UploadOtherInfoBean extends BaseBean{
}

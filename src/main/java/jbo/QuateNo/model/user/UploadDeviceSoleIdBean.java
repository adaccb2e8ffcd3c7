package jbo.QuateNo.model.user;

import jbo.QuateNo.model.BaseBean;

/**
 * 上传deviceId
 */

public class UploadDeviceSoleIdBean extends BaseBean {
}

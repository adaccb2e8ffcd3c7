package jbo.DTOwner.model.user;

import jbo.DTOwner.model.BaseBean;

/**
 * 上传deviceId
 */

public class UploadDeviceSoleIdBean extends BaseBean {
}

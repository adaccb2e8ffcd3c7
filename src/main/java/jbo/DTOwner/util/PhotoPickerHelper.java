/*
 * Opens the system gallery for one image; the picked content Uri comes back in onActivityResult,
 * where FileUtils.getFilePath can turn it into a path.
 */
package jbo.DTOwner.util;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * 从相册选照片
 */
public class PhotoPickerHelper {
    /**
     * 打开系统相册选照片
     *
     * @param fileType        文件类型（1 照片）
     * @param selectedImgUrls 已选的照片
     */
    public static void startPhotoPicker(Activity activity, int fileType, ArrayList<String> selectedImgUrls) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Limits the picker to images from external media storage.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // 请求码100，结果回到调用页的 onActivityResult
        activity.startActivityForResult(intent, 100);
    }
}

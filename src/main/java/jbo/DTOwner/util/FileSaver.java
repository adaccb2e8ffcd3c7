/*
 * Chooses a folder, names the file IMG_<millis>.jpg, writes the bytes in one call and closes the
 * stream on every path.
 */
package jbo.DTOwner.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把拍到的照片（JPEG字节）存成文件
 */
public class FileSaver {

    /**
     * 存到应用的图片目录（没有外部存储时存到缓存目录），失败返回null
     */
    public static File saveBytesToFile(byte[] bytes, Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when shared storage is not available.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(bytes);
            // The finally block closes the stream before the caller receives the file.
            return file;
        } catch (IOException e) {
            LogUtil.error("FileSaver", "保存图片失败", e);
            return null;
        } finally {
            if (out != null) {
                try {
                    // Close errors are ignored; the write has already finished or failed.
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}

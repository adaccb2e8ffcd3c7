/*
 * Turns a picked Uri into a readable file path: file Uris pass through, content Uris first try the
 * MediaStore DATA column, then fall back to copying the stream into the cache folder. The copy
 * step runs only when the lookup yields no existing file.
 */
package jbo.DTOwner.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 选择文件后返回的Uri转成本地文件路径：file:// 直接取路径；content:// 先查媒体库的路径，
     * 查不到时把内容复制到缓存目录，返回复制出的文件路径
     */
    public static String getFilePath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                // A stored path counts only if a file exists there; null or stale paths fall
                // through to the copy.
                if (path != null && new File(path).exists()) {
                    return path;
                }
            }
        } catch (Exception e) {
            // Query failures are logged, and the method then tries the copy.
            LogUtil.error("FileUtils", "查询文件路径失败", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The copy is named file_<millis>, with no extension.
        File file = new File(context.getCacheDir(), "file_" + System.currentTimeMillis());
        InputStream in = null;
        OutputStream out = null;
        try {
            in = resolver.openInputStream(uri);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            LogUtil.error("FileUtils", "复制文件失败", e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
        }
        return file.getAbsolutePath();
    }
}

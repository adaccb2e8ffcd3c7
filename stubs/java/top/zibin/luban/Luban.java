/*
 * Stand-in for Luban (top.zibin.luban), the image compressor, which no registry here serves.
 * launch() compresses the loaded file on a background thread: a file no larger than ignoreBy KB is
 * handed back as it is; otherwise it is decoded with BitmapFactory, scaled down by powers of two
 * until its long side is at most 1280 px, and written as a JPEG at quality 60 into the app's cache
 * dir (luban_disk_cache). The listener is called on the main thread.
 */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Compresses an image on a background thread, and reports onStart and then onSuccess or onError on
 * the main thread through the Builder. Files of at most ignoreBy KB come back unchanged. Larger
 * files are subsampled by halving until the long side is at most 1280 px (4000×3000: 4000, 2000,
 * 1000, so sample size 4), then saved as a quality-60 JPEG in the cache dir. This sample-size rule
 * belongs to the stub, unlike Luban, which picks it from the aspect ratio and side thresholds such
 * as 1664 px.
 */
public class Luban {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private File file;
        private int ignoreSize = 100;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(File file) {
            this.file = file;
            return this;
        }

        /** Files of at most this many KB are not compressed. */
        public Builder ignoreBy(int size) {
            this.ignoreSize = size;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        public void launch() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    report(new Runnable() {
                        @Override
                        public void run() {
                            listener.onStart();
                        }
                    });
                    try {
                        final File result = compress();
                        report(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(result);
                            }
                        });
                    } catch (final Exception e) {
                        report(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(e);
                            }
                        });
                    }
                }
            }, "Luban").start();
        }

        private void report(Runnable call) {
            if (listener != null) {
                mainHandler.post(call);
            }
        }

        private File compress() throws IOException {
            if (file == null) {
                throw new IOException("no image file loaded");
            }
            if (!file.isFile()) {
                throw new IOException("no such file: " + file);
            }
            if (file.length() <= ignoreSize * 1024L) {
                return file;
            }
            byte[] source = readAll(file);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(source, 0, source.length, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                throw new IOException("not an image: " + file);
            }
            int sampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            Bitmap bitmap = BitmapFactory.decodeByteArray(source, 0, source.length, options);
            if (bitmap == null) {
                throw new IOException("cannot decode: " + file);
            }
            File dir = new File(context.getCacheDir(), "luban_disk_cache");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            boolean encoded = bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, jpeg);
            bitmap.recycle();
            if (!encoded) {
                throw new IOException("cannot encode " + file);
            }
            File out = new File(dir, System.currentTimeMillis() + "_" + Thread.currentThread().getId() + ".jpg");
            OutputStream stream = new FileOutputStream(out);
            try {
                jpeg.writeTo(stream);
            } finally {
                stream.close();
            }
            return out;
        }

        private static byte[] readAll(File file) throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream((int) file.length());
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            return bytes.toByteArray();
        }
    }
}

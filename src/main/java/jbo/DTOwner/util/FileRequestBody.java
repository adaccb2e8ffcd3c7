/*
 * OkHttp request body that streams a file in reads of up to 2048 bytes and reports the percent
 * written after each one; contentLength is the file length, so OkHttp can send a fixed size.
 */
package jbo.DTOwner.util;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * 上传文件的请求体，边写边回调上传进度（0-100）
 */
public class FileRequestBody extends RequestBody {

    private static final int SEGMENT_SIZE = 2048;

    private final File file;
    private final String contentType;
    private final ProgressListener listener;

    public FileRequestBody(File file, String contentType, ProgressListener listener) {
        this.file = file;
        this.contentType = contentType;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(contentType);
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = contentLength();
        long written = 0;
        Source source = Okio.source(file);
        try {
            Buffer buffer = new Buffer();
            long read;
            // read may return fewer than 2048 bytes; only the count it returns is written.
            while ((read = source.read(buffer, SEGMENT_SIZE)) != -1) {
                sink.write(buffer, read);
                written += read;
                if (listener != null) {
                    // For 5000 bytes: 2048→40, 4096→81, 5000→100; long math keeps large files from
                    // overflowing. An empty file ends at the first read, so no progress is sent.
                    listener.onProgress(total == 0 ? 100 : (int) (written * 100 / total));
                }
            }
        } finally {
            source.close();
        }
    }

    public interface ProgressListener {
        void onProgress(int progress);
    }
}

package media.muxer;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import jbo.DTOwner.util.LogUtil;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Encodes the video track to H.264 with MediaCodec. Nothing hands it camera frames, so it makes
 * its own plain (black) YUV420 frames of the given size at FRAME_RATE. The output format goes to
 * MuxerThread.addTrack (type 0: video), each encoded frame to queueSample. Encoding starts once the
 * muxer is ready; restart drops the codec so the next ready muxer gets the track again.
 */
public class VideoEncoderThread extends Thread {

    private static final String LOG_TAG = "VideoEncoderThread";

    private static final String MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC;
    private static final int FRAME_RATE = 15;
    private static final int IFRAME_INTERVAL = 1;
    private static final int TIMEOUT_USEC = 10000;

    private final int width;
    private final int height;
    private final WeakReference<MuxerThread> muxerThread;
    private final Object lock = new Object();

    private volatile boolean exit = false;
    private volatile boolean restart = false;
    private volatile boolean muxerReady = false;

    private MediaCodec codec;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private final byte[] frame;
    private long startTime;

    public VideoEncoderThread(int width, int height, WeakReference<MuxerThread> muxerThread) {
        this.width = width;
        this.height = height;
        this.muxerThread = muxerThread;

        // YUV420：亮度 16、色度 128 即黑色画面，平面与半平面排列相同
        frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, 0, width * height, (byte) 16);
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
    }

    public void setMuxerReady(boolean muxerReady) {
        synchronized (lock) {
            this.muxerReady = muxerReady;
            lock.notify();
        }
    }

    /**
     * 混合器重建时调用：释放编码器，等新的混合器就绪后重新添加视频轨
     */
    public void restart() {
        muxerReady = false;
        restart = true;
    }

    public void exit() {
        exit = true;
        synchronized (lock) {
            lock.notify();
        }
    }

    @Override
    public void run() {
        super.run();

        while (!exit && muxerThread.get() != null) {
            if (restart) {
                release();
                restart = false;
            }

            synchronized (lock) {
                if (!muxerReady && !exit) {
                    //等待混合器就绪
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
            }
            if (exit) {
                break;
            }

            if (null == codec) {
                try {
                    prepare();
                } catch (Exception e) {
                    LogUtil.error(LOG_TAG, "prepare video encoder failed:" + e.toString());
                    break;
                }
            }

            encode();

            try {
                Thread.sleep(1000 / FRAME_RATE);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        release();
        LogUtil.info(LOG_TAG, "Video encoder exit...");
    }

    private void prepare() throws Exception {
        MediaCodecInfo codecInfo = selectCodec();
        if (null == codecInfo) {
            throw new IllegalStateException("no encoder for " + MIME_TYPE);
        }

        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, selectColorFormat(codecInfo));
        format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 3);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);

        codec = MediaCodec.createByCodecName(codecInfo.getName());
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
        startTime = System.nanoTime();
        LogUtil.info(LOG_TAG, "Video encoder started: " + codecInfo.getName());
    }

    /**
     * 查找设备上支持 H.264 的编码器
     */
    private static MediaCodecInfo selectCodec() {
        for (MediaCodecInfo codecInfo : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!codecInfo.isEncoder()) {
                continue;
            }
            for (String type : codecInfo.getSupportedTypes()) {
                if (type.equalsIgnoreCase(MIME_TYPE)) {
                    return codecInfo;
                }
            }
        }
        return null;
    }

    /**
     * 选择编码器支持的 YUV420 排列（平面或半平面）
     */
    private static int selectColorFormat(MediaCodecInfo codecInfo) {
        for (int colorFormat : codecInfo.getCapabilitiesForType(MIME_TYPE).colorFormats) {
            if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar
                    || colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                return colorFormat;
            }
        }
        throw new IllegalStateException("no YUV420 color format in " + codecInfo.getName());
    }

    /**
     * 送入一帧画面，再取出所有已编码的数据
     */
    private void encode() {
        int inputIndex = codec.dequeueInputBuffer(TIMEOUT_USEC);
        if (inputIndex >= 0) {
            ByteBuffer input = codec.getInputBuffer(inputIndex);
            input.clear();
            input.put(frame);
            codec.queueInputBuffer(inputIndex, 0, frame.length, (System.nanoTime() - startTime) / 1000, 0);
        }

        MuxerThread muxer = muxerThread.get();
        while (null != muxer) {
            int outputIndex = codec.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC);
            if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                break;
            } else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                muxer.addTrack(0, codec.getOutputFormat());
            } else if (outputIndex >= 0) {
                // The muxer writes later on its own thread, so data and info are copied before the
                // codec gets its buffer back.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && bufferInfo.size > 0) {
                    ByteBuffer output = codec.getOutputBuffer(outputIndex);
                    output.position(bufferInfo.offset);
                    output.limit(bufferInfo.offset + bufferInfo.size);
                    ByteBuffer data = ByteBuffer.allocate(bufferInfo.size);
                    data.put(output);
                    data.flip();
                    MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                    info.set(0, bufferInfo.size, bufferInfo.presentationTimeUs, bufferInfo.flags);
                    muxer.queueSample(new MuxerThread.SampleData(0, data, info));
                }
                codec.releaseOutputBuffer(outputIndex, false);
            }
        }
    }

    private void release() {
        if (null != codec) {
            try {
                codec.stop();
            } catch (Exception e) {
                LogUtil.error(LOG_TAG, "codec.stop() exception:" + e.toString());
            }
            codec.release();
            codec = null;
        }
    }
}

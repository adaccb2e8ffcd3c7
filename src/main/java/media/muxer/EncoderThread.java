package media.muxer;

import android.media.MediaCodec;

import jbo.DTOwner.util.LogUtil;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

/**
 * What AudioEncoderThread and VideoEncoderThread share: the codec is made (prepare) once the
 * muxer is ready, then encodeNext runs until exit. The output format goes to MuxerThread.addTrack,
 * each encoded frame to queueSample, under the thread's track type (0: video, 1: audio); restart
 * drops the codec so the next ready muxer gets the track again.
 */
abstract class EncoderThread extends Thread {

    private static final int TIMEOUT_USEC = 10000;

    private final String logTag;
    private final int trackType;
    private final WeakReference<MuxerThread> muxerThread;
    private final Object lock = new Object();

    private volatile boolean exit = false;
    private volatile boolean restart = false;
    private volatile boolean muxerReady = false;

    protected MediaCodec codec;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    protected long startTime;

    EncoderThread(String logTag, int trackType, WeakReference<MuxerThread> muxerThread) {
        this.logTag = logTag;
        this.trackType = trackType;
        this.muxerThread = muxerThread;
    }

    public void setMuxerReady(boolean muxerReady) {
        synchronized (lock) {
            this.muxerReady = muxerReady;
            lock.notify();
        }
    }

    /**
     * 混合器重建时调用：释放编码器，等新的混合器就绪后重新添加轨道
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
                    LogUtil.error(logTag, "prepare encoder failed:" + e.toString());
                    break;
                }
            }

            encodeNext();
        }

        release();
        LogUtil.info(logTag, "Encoder exit...");
    }

    /** Makes and starts codec (and what feeds it) and sets startTime. */
    protected abstract void prepare() throws Exception;

    /** Takes the next frame and encodes it. */
    protected abstract void encodeNext();

    /**
     * 把一帧数据送入编码器，再取出所有已编码的数据
     */
    protected void encode(byte[] frame, int size) {
        int inputIndex = codec.dequeueInputBuffer(TIMEOUT_USEC);
        if (inputIndex >= 0) {
            ByteBuffer input = codec.getInputBuffer(inputIndex);
            input.clear();
            input.put(frame, 0, size);
            codec.queueInputBuffer(inputIndex, 0, size, (System.nanoTime() - startTime) / 1000, 0);
        }

        MuxerThread muxer = muxerThread.get();
        while (null != muxer) {
            int outputIndex = codec.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC);
            if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                break;
            } else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                muxer.addTrack(trackType, codec.getOutputFormat());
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
                    muxer.queueSample(new MuxerThread.SampleData(trackType, data, info));
                }
                codec.releaseOutputBuffer(outputIndex, false);
            }
        }
    }

    protected void release() {
        if (null != codec) {
            try {
                codec.stop();
            } catch (Exception e) {
                LogUtil.error(logTag, "codec.stop() exception:" + e.toString());
            }
            codec.release();
            codec = null;
        }
    }
}

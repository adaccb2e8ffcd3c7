package media.muxer;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import jbo.DTOwner.util.LogUtil;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

/**
 * Records the microphone with AudioRecord and encodes it to AAC with MediaCodec. The output format
 * goes to MuxerThread.addTrack (type 1: audio), each encoded frame to queueSample. Encoding starts
 * once the muxer is ready; restart drops the codec so the next ready muxer gets the track again.
 */
public class AudioEncoderThread extends Thread {

    private static final String LOG_TAG = "AudioEncoderThread";

    private static final String MIME_TYPE = MediaFormat.MIMETYPE_AUDIO_AAC;
    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNEL_COUNT = 1;
    private static final int BIT_RATE = 64000;
    // AAC 每帧 1024 个采样，16 位单声道
    private static final int FRAME_SIZE = 1024 * 2;
    private static final int TIMEOUT_USEC = 10000;

    private final WeakReference<MuxerThread> muxerThread;
    private final Object lock = new Object();

    private volatile boolean exit = false;
    private volatile boolean restart = false;
    private volatile boolean muxerReady = false;

    private AudioRecord audioRecord;
    private MediaCodec codec;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private final byte[] frame = new byte[FRAME_SIZE];
    private long startTime;

    public AudioEncoderThread(WeakReference<MuxerThread> muxerThread) {
        this.muxerThread = muxerThread;
    }

    public void setMuxerReady(boolean muxerReady) {
        synchronized (lock) {
            this.muxerReady = muxerReady;
            lock.notify();
        }
    }

    /**
     * 混合器重建时调用：释放编码器，等新的混合器就绪后重新添加音轨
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
                    LogUtil.error(LOG_TAG, "prepare audio encoder failed:" + e.toString());
                    break;
                }
            }

            int size = audioRecord.read(frame, 0, FRAME_SIZE);
            if (size > 0) {
                encode(size);
            }
        }

        release();
        LogUtil.info(LOG_TAG, "Audio encoder exit...");
    }

    private void prepare() throws Exception {
        MediaFormat format = MediaFormat.createAudioFormat(MIME_TYPE, SAMPLE_RATE, CHANNEL_COUNT);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, FRAME_SIZE);

        codec = MediaCodec.createEncoderByType(MIME_TYPE);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();

        int minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(minBufferSize, FRAME_SIZE) * 2);
        audioRecord.startRecording();
        startTime = System.nanoTime();
        LogUtil.info(LOG_TAG, "Audio encoder started");
    }

    /**
     * 把一帧 PCM 送入编码器，再取出所有已编码的数据
     */
    private void encode(int size) {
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
                muxer.addTrack(1, codec.getOutputFormat());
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
                    muxer.queueSample(new MuxerThread.SampleData(1, data, info));
                }
                codec.releaseOutputBuffer(outputIndex, false);
            }
        }
    }

    private void release() {
        if (null != audioRecord) {
            try {
                audioRecord.stop();
            } catch (Exception e) {
                LogUtil.error(LOG_TAG, "audioRecord.stop() exception:" + e.toString());
            }
            audioRecord.release();
            audioRecord = null;
        }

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

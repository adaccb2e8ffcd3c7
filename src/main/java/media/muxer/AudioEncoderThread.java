/*
 * Captures microphone audio as 44.1 kHz mono 16-bit PCM and encodes it to AAC-LC at 64 kbit/s for
 * the muxer's audio track. EncoderThread's loop calls prepare once the muxer is ready and then
 * calls encodeNext repeatedly. Each frame that is read is handed to encode, which passes the codec
 * output on to the muxer. release stops the recorder first and then lets the shared code release
 * the codec.
 */
package media.muxer;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import jbo.DTOwner.util.LogUtil;

import java.lang.ref.WeakReference;

/**
 * Records the microphone with AudioRecord and encodes it to AAC with MediaCodec, as the audio
 * track (type 1) of the muxer.
 */
public class AudioEncoderThread extends EncoderThread {

    private static final String LOG_TAG = "AudioEncoderThread";

    private static final String MIME_TYPE = MediaFormat.MIMETYPE_AUDIO_AAC;
    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNEL_COUNT = 1;
    private static final int BIT_RATE = 64000;
    // AAC 每帧 1024 个采样，16 位单声道
    private static final int FRAME_SIZE = 1024 * 2;

    private AudioRecord audioRecord;
    private final byte[] frame = new byte[FRAME_SIZE];

    public AudioEncoderThread(WeakReference<MuxerThread> muxerThread) {
        super(LOG_TAG, 1, muxerThread);
    }

    @Override
    protected void prepare() throws Exception {
        MediaFormat format = MediaFormat.createAudioFormat(MIME_TYPE, SAMPLE_RATE, CHANNEL_COUNT);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        // The maximum input size equals one 2048-byte frame, so every read fits in a single codec
        // input buffer.
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, FRAME_SIZE);

        codec = MediaCodec.createEncoderByType(MIME_TYPE);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();

        // The record buffer is twice the larger of the platform minimum and one frame, e.g. a
        // 3528-byte minimum gives 7056 bytes.
        int minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(minBufferSize, FRAME_SIZE) * 2);
        audioRecord.startRecording();
        // startTime is taken once recording has begun, and encode stamps each frame with the
        // microseconds since then.
        startTime = System.nanoTime();
        LogUtil.info(LOG_TAG, "Audio encoder started");
    }

    @Override
    protected void encodeNext() {
        // The read waits for data. A negative error code or zero bytes is skipped, and the loop
        // simply reads again.
        int size = audioRecord.read(frame, 0, FRAME_SIZE);
        if (size > 0) {
            encode(frame, size);
        }
    }

    @Override
    protected void release() {
        if (null != audioRecord) {
            try {
                // stop can throw if recording never started. The error is logged and release still
                // runs.
                audioRecord.stop();
            } catch (Exception e) {
                LogUtil.error(LOG_TAG, "audioRecord.stop() exception:" + e.toString());
            }
            audioRecord.release();
            audioRecord = null;
        }
        // The superclass then stops and releases the codec.
        super.release();
    }
}

/*
 * Encodes the muxer's video track as H.264 by sending the same black YUV420 frame, built once in
 * the constructor, about every 66 ms. prepare picks the first H.264 encoder on the device and that
 * encoder's first planar or semi-planar YUV420 format, then starts the codec. A failure there is
 * thrown, so EncoderThread logs it and ends its loop.
 */
package media.muxer;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import jbo.DTOwner.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.Arrays;

/**
 * Encodes the video track (type 0 of the muxer) to H.264 with MediaCodec. Nothing hands it camera
 * frames, so it makes its own plain (black) YUV420 frames of the given size at FRAME_RATE.
 */
public class VideoEncoderThread extends EncoderThread {

    private static final String LOG_TAG = "VideoEncoderThread";

    private static final String MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC;
    private static final int FRAME_RATE = 15;
    private static final int IFRAME_INTERVAL = 1;

    private final int width;
    private final int height;
    private final byte[] frame;

    public VideoEncoderThread(int width, int height, WeakReference<MuxerThread> muxerThread) {
        super(LOG_TAG, 0, muxerThread);
        this.width = width;
        this.height = height;

        // YUV420：亮度 16、色度 128 即黑色画面，平面与半平面排列相同
        frame = new byte[width * height * 3 / 2];
        // The buffer holds one full-size luma plane followed by chroma half that size, e.g.
        // 640×480 gives 307200 + 153600 = 460800 bytes.
        Arrays.fill(frame, 0, width * height, (byte) 16);
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
    }

    @Override
    protected void encodeNext() {
        encode(frame, frame.length);

        try {
            // 1000 / 15 is 66 ms in integer division, so the rate stays near 15 frames a second,
            // lowered by the time encode takes.
            Thread.sleep(1000 / FRAME_RATE);
        } catch (InterruptedException e) {
            // An interrupt only cuts the wait short, and the loop keeps going until exit is set.
            e.printStackTrace();
        }
    }

    @Override
    protected void prepare() throws Exception {
        MediaCodecInfo codecInfo = selectCodec();
        if (null == codecInfo) {
            // Throwing here makes EncoderThread.run log the failure and leave its loop.
            throw new IllegalStateException("no encoder for " + MIME_TYPE);
        }

        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, selectColorFormat(codecInfo));
        // The bit rate is three bits per pixel, e.g. 640×480 gives 921600 bit/s.
        format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 3);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        // The key-frame interval is in seconds, so a key frame comes about every 15 frames.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);

        // The codec is created by the name found, so it matches the capabilities that were just
        // read.
        codec = MediaCodec.createByCodecName(codecInfo.getName());
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
        // Timestamps in encode count from here, after the codec has started.
        startTime = System.nanoTime();
        LogUtil.info(LOG_TAG, "Video encoder started: " + codecInfo.getName());
    }

    /**
     * 查找设备上支持 H.264 的编码器
     */
    private static MediaCodecInfo selectCodec() {
        // Takes the first encoder in the regular codec list that lists video/avc, compared without
        // regard to case, and skips decoders.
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
        // The first of the two accepted layouts, in the encoder's own order, wins; if neither is
        // offered, prepare fails.
        for (int colorFormat : codecInfo.getCapabilitiesForType(MIME_TYPE).colorFormats) {
            if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar
                    || colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                return colorFormat;
            }
        }
        throw new IllegalStateException("no YUV420 color format in " + codecInfo.getName());
    }
}

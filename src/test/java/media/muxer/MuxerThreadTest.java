/*
 * Runs MuxerThread against Robolectric's fake media stack: a listed H.264 encoder, fake encoders
 * that tag their output, and a microphone that returns data at real-time pace. ShadowMediaMuxer
 * writes samples straight to the file, so the first test reads the file back and looks for the
 * tags both encoders wrote. launch starts recording into a temporary folder, and stopInstance ends
 * it. The second test checks that stopping at once does not leave stopInstance waiting for ever.
 */
package media.muxer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaFormat;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodec.CodecConfig;
import org.robolectric.shadows.ShadowMediaCodecList;

@RunWith(RobolectricTestRunner.class)
public class MuxerThreadTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void recordingWritesAudioAndVideoSamplesToTheFile() throws Exception {
        // The device: an H.264 encoder listed with its YUV420 formats, an AAC encoder, a microphone
        // delivering in real time. ShadowMediaMuxer writes the samples as they come (no MP4 boxes),
        // so each fake encoder marks its output.
        String avc = "c2.android.avc.encoder";
        // The H.264 encoder is listed with one semi-planar YUV420 colour format at 176 by 144.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(avc).setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 176, 144))
                        .setColorFormats(new int[] {CodecCapabilities.COLOR_FormatYUV420SemiPlanar}).build())
                .build());
        // The input buffer holds one YUV420 frame: 176 × 144 = 25344 luma bytes plus half that,
        // 12672, for chroma, so 38016 bytes.
        ShadowMediaCodec.addEncoder(avc, new CodecConfig(176 * 144 * 3 / 2, 64, (in, out) -> {
            // Each output names how many input bytes it got, so a full frame shows up in the file
            // as "<avc 38016>".
            out.put(("<avc " + in.remaining() + ">").getBytes(StandardCharsets.US_ASCII));
            // The whole input counts as consumed.
            in.position(in.limit());
        }));
        // The AAC encoder tags its output the same way; the test looks for 2048-byte inputs.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new CodecConfig(4096, 64, (in, out) -> {
            out.put(("<aac " + in.remaining() + ">").getBytes(StandardCharsets.US_ASCII));
            in.position(in.limit());
        }));
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    // The sleep matches the time the bytes would take at 88200 bytes a second,
                    // 44.1 kHz of 16-bit mono: 2048 bytes take 23 ms.
                    Thread.sleep(sizeInBytes * 1000L / (44100 * 2));
                } catch (InterruptedException e) {
                    // Returns no data when interrupted, as the recording is being stopped.
                    return 0;
                }
                // Reports every requested byte as read; the buffer's contents are left as they
                // are.
                return sizeInBytes;
            }
        });

        // The folder path ends with "/", and the file name is passed on its own.
        MuxerThread.launch(folder.getRoot().getPath() + "/", "record.mp4", 176, 144);
        File file = new File(folder.getRoot(), "record.mp4");
        String written = "";
        // Rereads the file every 100 ms for up to 10 s, until both tags have appeared.
        for (long deadline = System.currentTimeMillis() + 10000; System.currentTimeMillis() < deadline
                && !(written.contains("<avc 38016>") && written.contains("<aac 2048>")); Thread.sleep(100)) {
            written = file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII) : "";
        }
        // Recording stops before the assertions, so the muxer thread ends even when a tag is
        // missing.
        MuxerThread.stopInstance();

        // The file's text is the failure message, to show what was written.
        assertTrue(written, written.contains("<avc 38016>"));
        assertTrue(written, written.contains("<aac 2048>"));
    }

    @Test
    public void stopRightAfterLaunchEndsTheRecording() throws Exception {
        // an AAC encoder that takes a whole frame, for the audio encoder that starts meanwhile
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC,
                new CodecConfig(4096, 64, (in, out) -> in.position(in.limit())));
        MuxerThread.launch(folder.getRoot().getPath() + "/", "record.mp4", 176, 144);
        // stopInstance joins the muxer thread, so it runs here on a thread of its own
        Thread stopper = new Thread(MuxerThread::stopInstance);
        // A daemon thread does not keep the JVM alive if stopInstance never returns.
        stopper.setDaemon(true);
        stopper.start();
        // Five seconds is the limit; a stopper still alive after it fails the test.
        stopper.join(5000);
        assertFalse("stopInstance still waits for the muxer thread", stopper.isAlive());
    }
}

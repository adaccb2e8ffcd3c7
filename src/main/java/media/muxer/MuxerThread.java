/*
 * Runs one background thread that combines encoded audio and video samples into an MPEG-4 file
 * through MediaMuxer. launch stores the output settings in static fields and starts the single
 * instance. run then builds the sample queue, the path builder and both encoder threads, opens the
 * first file, and loops writing queued samples. addTrack registers one format per track type, and
 * the muxer starts only once both are registered; queueSample drops samples until then. All
 * waiting and waking goes through the lock object, and stopInstance stops the encoders, ends the
 * loop and waits for the thread to finish.
 */
package media.muxer;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import jbo.DTOwner.util.LogUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.Vector;

public class MuxerThread extends Thread {

    private static final String LOG_TAG = "MediaMuxerThread";

    /**
     * Written by launch only while no instance exists, and read by initialize on the new thread,
     * so a launch call made while an instance runs leaves them unchanged.
     */
    private static String basePath;
    private static String fileName;
    private static int videoWidth;
    private static int videoHeight;

    /**
     * The one running muxer thread; stopInstance clears it only after the thread has ended, so a
     * later launch can start a fresh one.
     */
    private static MuxerThread instance;

    /**
     * Monitor that run waits on; shutdown, startIfReady and queueSample notify it to wake the
     * loop.
     */
    private final Object lock = new Object();

    private MediaMuxer muxer;

    /**
     * Indexes returned by MediaMuxer.addTrack, or -1 while unregistered; run picks one by each
     * sample's trackType.
     */
    private int videoTrack = -1;
    private int audioTrack = -1;

    private AudioEncoderThread audioEncoder;
    private VideoEncoderThread videoEncoder;

    /**
     * Set only by shutdown and tested by the loop in run, including after every wake-up.
     */
    private volatile boolean termination = false;
    private OutputPathBuilder pathBuilder;

    /**
     * Both must be true for isReady; they are written inside the synchronized addTrack but read
     * without that monitor by queueSample and run, and volatile makes those reads see the latest
     * write.
     */
    private volatile boolean videoAdded;
    private volatile boolean audioAdded;

    /**
     * Filled by queueSample and drained from the front by run; each Vector add and remove is
     * synchronized on its own.
     */
    private Vector<SampleData> samples;


    /**
     * Private, so instances come only from launch.
     */
    private MuxerThread() {

    }


    /**
     * Double-checked: the outer test skips locking when an instance exists, and the inner test
     * under the class lock stops two concurrent callers from both starting a thread.
     */
    public static void launch(String path, String name, int width, int height) {
        if (null == instance) {
            basePath = path;
            fileName = name;
            videoWidth = width;
            videoHeight = height;

            synchronized (MuxerThread.class) {
                if (null == instance) {
                    instance = new MuxerThread();
                    LogUtil.info(LOG_TAG, "mediaMuxerThread.start()");
                    instance.start();
                }
            }
        }
    }

    /**
     * Blocks the caller until run has written the queued samples and released the muxer; without
     * an instance it does nothing.
     */
    public static void stopInstance() {
        if (null != instance) {
            instance.shutdown();

            try {
                instance.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            instance = null;
        }
    }


    /**
     * 关闭对象
     */
    private void shutdown() {

        // Encoders are joined before termination is set, so any sample they queue while stopping
        // still reaches the loop, which writes every queued sample before it exits.
        if (null != videoEncoder) {
            videoEncoder.exit();

            try {
                videoEncoder.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (null != audioEncoder) {
            audioEncoder.exit();

            try {
                audioEncoder.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        termination = true;

        //关闭的时候，发送消息，让处在等待状态在线程位于可执行状态
        synchronized (lock) {
            lock.notify();
        }
    }


    /**
     * Track flags are cleared before the old muxer stops, so queueSample drops samples until both
     * encoders register tracks again on the new muxer. If creating the muxer fails, a new path is
     * forced and tried once; if that fails too, no muxer is open until stopInstance.
     */
    private void restartMuxer(String outputPath) {
        resetEncoders();
        releaseMuxer();

        try {
            startMuxer(outputPath);
        } catch (Exception e) {
            LogUtil.error(LOG_TAG,"readyStart(filePath, true) Restarting the mixer failed. Try restarting again!" + e.toString());
            restartWithNewPath();
            return;

        }

        LogUtil.info(LOG_TAG, "Restart mixer complete");

    }

    /**
     * Forcing the update makes getPath return a freshly built path, with its parent directory
     * created, before the muxer opens it.
     */
    private void openNewFile() throws IOException {

        pathBuilder.update(true);
        String mOutputPath = pathBuilder.getPath();
        startMuxer(mOutputPath);
    }

    /**
     * stop and release are tried separately, so release still runs when stop throws, which
     * MediaMuxer does if it was never started; nulling muxer makes a second call do nothing.
     */
    private void releaseMuxer() {
        if (null != muxer) {
            try {
                muxer.stop();
            } catch (Exception e) {
                LogUtil.error(LOG_TAG, "mediaMuxer.stop() exception:" + e.toString());
            }

            try {
                muxer.release();
            } catch (Exception e) {
                LogUtil.error(LOG_TAG, "mediaMuxer.release() exception:" + e.toString());
            }

            muxer = null;
        }
    }

    /**
     * Each track's index and flag are cleared, and restart called, only for an encoder that
     * exists.
     */
    private void resetEncoders() {
        if (audioEncoder != null) {
            audioTrack = -1;
            audioAdded = false;
            audioEncoder.restart();
        }

        if (videoEncoder != null) {
            videoTrack = -1;
            videoAdded = false;
            videoEncoder.restart();
        }

    }

    /**
     * Forces a fresh path build and tries one muxer on it; a failure is only logged, leaving muxer
     * null.
     */
    private void restartWithNewPath() {

        pathBuilder.update(true);

        String mOutputPath = pathBuilder.getPath();

        try {
            startMuxer(mOutputPath);
        } catch (Exception e) {
            LogUtil.error(LOG_TAG, "Restarting the mixer on a new path failed:" + e.toString());
        }
    }

    /**
     * Synchronized, so two concurrent registrations cannot both pass the checks for the same type.
     * Example: video arrives first, videoAdded turns true, isReady stays false and nothing starts;
     * audio then sets audioAdded, isReady becomes true and startIfReady starts the muxer. With no
     * muxer open, nothing is registered.
     */
    public synchronized void addTrack(int trackType, MediaFormat mediaFormat) {
        //both audio and video tracks already added
        if (isReady()) {
            return;
        }

        // 1: audio, 0: video
        if (trackType == 1 && isAudioAdded()) {
            return;
        } else if (trackType == 0 && isVideoAdded()) {
            return;
        }

        if (null != muxer) {
            // Stays -1 only if addTrack throws, and then the method returns before any flag
            // changes.
            int nTmpTrackIndex = -1;
            try {
                nTmpTrackIndex = muxer.addTrack(mediaFormat);
            } catch (Exception e) {
                LogUtil.error(LOG_TAG, "addTrack exception:" + e.toString());
                return;
            }


            String strInfo = "";

            // Type 0 is stored as video; any other value is stored as audio.
            if (trackType == 0) {
                videoTrack = nTmpTrackIndex;
                videoAdded = true;
                strInfo = "Adding video tracks is done";
            } else {
                audioTrack = nTmpTrackIndex;
                audioAdded = true;
                strInfo = "Adding audio tracks is done";
            }

            LogUtil.info(LOG_TAG, strInfo);

            //audio and video complete than to start
            startIfReady();
        }
    }

    /**
     * create a new muxer for the given path and reset the track state.
     */
    private void startMuxer(String path) throws IOException {

        // Clearing the flags and the queue discards samples meant for the previous file, and
        // queueSample drops new ones until both tracks are added again.
        videoAdded = false;
        audioAdded = false;
        samples.clear();

        muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

        // Encoders are told only once the muxer object exists; if the constructor threw, they are
        // not told.
        if (null != audioEncoder) {
            audioEncoder.setMuxerReady(true);
        }

        if (null != videoEncoder) {
            videoEncoder.setMuxerReady(true);
        }
    }


    /**
     * start all thread nested
     */
    private void initialize() {

        // Runs at the start of run on this thread. If the first file cannot be opened, muxer stays
        // null, addTrack registers nothing, and the loop waits until shutdown.
        samples = new Vector<>();

        pathBuilder = new OutputPathBuilder(basePath, fileName);
        audioEncoder = new AudioEncoderThread(new WeakReference<>(this));
        videoEncoder = new VideoEncoderThread(videoWidth, videoHeight, new WeakReference<>(this));


        audioEncoder.start();
        videoEncoder.start();

        try {
            openNewFile();
        } catch (IOException io) {
            LogUtil.error(LOG_TAG, "initMuxer exception:" + io.toString());
        }
    }

    /**
     * Because addTrack returns early once both tracks exist, this starts each muxer once, then
     * notify wakes run from its wait for tracks.
     */
    private void startIfReady() {

        synchronized (lock) {
            if (isReady()) {
                muxer.start();
                LogUtil.info(LOG_TAG, "requestStart starts the mixer .. starts waiting for data input ...");
                lock.notify();
            }
        }
    }

    /**
     * The add happens outside the lock, and the notify that follows wakes run if it is waiting for
     * data.
     */
    public void queueSample(SampleData sampleData) {
        if (!isReady()) {
            return;
        }

        samples.add(sampleData);

        synchronized (lock) {
            lock.notify();
        }
    }

    public boolean isAudioAdded() {
        return audioAdded;
    }

    /**
     * True only while both tracks are registered on the current muxer; startMuxer and
     * resetEncoders clear it.
     */
    public boolean isReady() {
        return audioAdded && videoAdded;
    }

    public boolean isVideoAdded() {
        return videoAdded;
    }

    /**
     * 轮询查找是否有可操作的片段，否则等待
     */
    @Override
    public void run() {
        // The thread was built without a Runnable, so super.run() does nothing.
        super.run();

        initialize();

        // After termination the samples already queued are still written.
        while (!termination || (isReady() && !samples.isEmpty())) {
            if (isReady()) {
                if (samples.isEmpty()) {
                    synchronized (lock) {
                        //等待对象数据可用
                        try {
                            LogUtil.info(LOG_TAG, "Waiting for mixed data...");
                            // Checked again under the lock, so a notify sent since the loop's
                            // checks is not missed.
                            if (!termination && samples.isEmpty()) {
                                lock.wait();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {

                    // Rebuilds only when the configured suffix differs, ignoring case, from the
                    // last one built. After a restart, continue goes back to the top, where
                    // isReady is false and the queue is empty, so the loop waits for new tracks.
                    if (pathBuilder.updateIfChanged()) {

                        String mOutputPath = pathBuilder.getPath();

                        LogUtil.info(LOG_TAG, "Restarting the mixer..." + mOutputPath);

                        restartMuxer(mOutputPath);
                        continue;
                    }

                    // Taken from the front, so samples are written in the order they were queued.
                    SampleData sampleData = samples.remove(0);

                    int tmpTrackIndex = sampleData.trackType == 0 ? videoTrack : audioTrack;

                    LogUtil.info(LOG_TAG, "Writing mixed data " + sampleData.info.size);

                    // A failed write is logged and that sample is dropped; the loop goes on with
                    // the next.
                    try {
                        muxer.writeSampleData(tmpTrackIndex, sampleData.data, sampleData.info);
                    } catch (Exception e) {
                        LogUtil.error(LOG_TAG, "Writing mixed data failed!" + e.toString());
                    }


                }
            } else {
                synchronized (lock) {
                    //等待对象数据可用
                    try {
                        LogUtil.info(LOG_TAG, "Waiting for audio track to be added...");
                        // Rechecked under the lock, so a notify from startIfReady or shutdown sent
                        // since the loop's test is not missed.
                        if (!termination && !isReady()) {
                            lock.wait();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        LogUtil.error(LOG_TAG, "addTrack exception:" + e.toString());
                    }
                }
            }
        }

        //termination
        // A stopInstance that ran before initialize found no encoders to stop, so they stop here.
        audioEncoder.exit();
        videoEncoder.exit();
        // Released last, after the loop has stopped writing.
        releaseMuxer();

        LogUtil.info(LOG_TAG, "Mixer exit...");

    }


    /**
     * Holds one encoded sample as handed in; the buffer and info are stored by reference, not
     * copied.
     */
    public static class SampleData {
        int trackType;
        ByteBuffer data;
        MediaCodec.BufferInfo info;

        public SampleData(int trackType, ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
            this.trackType = trackType;
            this.data = buffer;
            this.info = bufferInfo;
        }
    }
}

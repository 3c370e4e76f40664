/*
 * Plays 16-bit mono PCM at 8000 Hz on a worker thread. play() starts a thread whose run() builds
 * an AudioTrack, repeatedly pulls samples from the UMSCControl passed to setControl and writes
 * them to the track, sleeping 100 ms whenever nothing arrives. stop() sets the volatile stop flag,
 * then interrupts and joins the worker, which stops and releases the track. setMute, clear and
 * trackPause act on the current track from the caller's thread. The mute choice is remembered, so
 * a newly built track starts muted.
 */
package com.tordetec.mobileums.integrate.util;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;

import com.tordetec.libumsc.UMSCControl;

import java.util.Arrays;

public class StreamAudio implements Runnable {
    private static final String TAG = "StreamAudio";
    static final boolean TEST_MODE = false;

    private Thread mThread = null;
    /**
     * Starts true so the loop cannot run before play(). play clears it and stop sets it from
     * another thread, which is why it is volatile.
     */
    private volatile boolean mStop = true;

    AudioTrack mAudioTrack = null;
    private static final int SAMPLING_RATE = 8000;

    private UMSCControl mControl = null;
    private boolean mMuted = false;

    public void setControl(UMSCControl control) {

        mControl = control;
    }

    /**
     * Stops any running worker first, so at most one thread fills the track at a time.
     */
    public void play() {
        if (mThread != null) stop();

        mThread = new Thread(this);
        mStop = false;
        mThread.start();
    }

    public void clear() {
        if (mAudioTrack != null) {
            try {
                mAudioTrack.pause();
                mAudioTrack.flush();
            } catch (IllegalStateException ignored) { }
        }
    }

    public void stop() {
        if (mThread == null) return;

        // The interrupt cuts short a 100 ms idle sleep. join then waits until run has released the
        // track, and only after that is the reference cleared.
        mThread.interrupt();
        mStop = true;
        try {
            mThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mThread = null;
    }

    public void setMute(boolean mute) {

        if (mMuted == mute) return;

        float volume = mute ? AudioTrack.getMinVolume() : AudioTrack.getMaxVolume();
        mAudioTrack.setStereoVolume(volume, volume);
        mMuted = mute;
    }

    /**
     * API 26 and later use the builders, which also store the track in mAudioTrack; older versions
     * use the stream-type constructor. Both paths pass bufferSize as the buffer size in bytes.
     */
    private AudioTrack initAudioTrack(int bufferSize) {

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();

            AudioFormat audioFormat = new AudioFormat.Builder()
                    .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                    .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                    .setSampleRate(SAMPLING_RATE)
                    .build();


            return mAudioTrack = new AudioTrack.Builder()
                    .setAudioAttributes( audioAttributes )
                    .setAudioFormat( audioFormat )
                    .setBufferSizeInBytes( bufferSize )
                    .build();
        }

        return new AudioTrack(AudioManager.STREAM_MUSIC,
                SAMPLING_RATE,
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                bufferSize,
                AudioTrack.MODE_STREAM);
    }

    short[] linear = null;


    @Override
    public void run() {

        linear=null;
        mAudioTrack = null;

        int buffer_size = AudioTrack.getMinBufferSize(SAMPLING_RATE,
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);

        linear = new short[buffer_size];
        Arrays.fill(linear, (short) 0x7f);

        mAudioTrack = initAudioTrack(linear.length);
        if (mMuted) mAudioTrack.setStereoVolume(AudioTrack.getMinVolume(), AudioTrack.getMinVolume());

        int totalAudioWriteLen = 0;
        while (!mStop) {

            int count = 0;
            // fillAudioData writes samples into linear and returns how many it wrote. A count of
            // zero or less, or having no control set, sends the loop to sleep.
            if (mControl != null)
                count = mControl.fillAudioData(linear);

            if (count > 0) {

                totalAudioWriteLen += mAudioTrack.write(linear, 0, count);

                // The first write after a pause starts playback. While the running total written
                // is still at most buffer_size, a playing track is paused again on the next write,
                // so playback keeps running only once more than buffer_size samples have gone in.
                if (mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {

                    mAudioTrack.play();
                } else {

                    if (mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {

                        if (totalAudioWriteLen <= buffer_size) {
                            mAudioTrack.pause();
                        }
                    }
                }

            } else {
                try { Thread.sleep(100); } catch (InterruptedException ignore) { }
            }
        }

        // Only a playing track is stopped and flushed. release runs in every case, so the track's
        // resources are given back when the loop ends.
        if (mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            mAudioTrack.stop();
            mAudioTrack.flush();
        }

        mAudioTrack.release();
    }

    public void trackPause() {
        if(mAudioTrack == null) return;
        if (mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            mAudioTrack.pause();
        }
    }
}

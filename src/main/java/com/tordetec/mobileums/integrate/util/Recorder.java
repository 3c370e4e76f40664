/*
 * Captures microphone audio on a worker thread and streams it to the device over the UMSCControl
 * audio channel. startRecording takes the control from the UI controller, sets the recording flag
 * and launches run(). run() connects audio and records at 8 kHz mono 16-bit PCM, converting each
 * block to u-law bytes and sending it. This continues until the flag clears or a send fails, after
 * which it restores the UI state and releases the recorder and the audio channel. stopRecording
 * clears the flag and joins the thread.
 */
package com.tordetec.mobileums.integrate.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.tordetec.libumsc.UMSCControl;
import com.tordetec.mobileums.integrate.IUMSUIController;

public class Recorder implements Runnable 
{
	private static final String TAG = "Recorder";
	/**
	 * Static, so stopping one instance also ends the loop of every other running instance.
	 */
	public static volatile boolean mIsRecording = false;
	private IUMSUIController mUICtrl = null; 
	private UMSCControl mControl = null;
	private static final int RECORDER_SAMPLERATE = 8000;
	private static final int RECORDER_CHANNELS = AudioFormat.CHANNEL_IN_MONO;
	private static final int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
	/**
	 * Samples per read; at 8000 Hz this is 0.48 s of audio, and the byte buffer has the same
	 * length because u-law uses one byte per sample.
	 */
	private static final int RECORDER_BUFFER_SIZE = 3840;
	
	
	private AudioRecord mAudioRecord;
    /**
     * Used only for AudioRecord's internal buffer; reads use the fixed RECORDER_BUFFER_SIZE.
     */
    private final int BUFFER_SIZE = AudioRecord.getMinBufferSize(RECORDER_SAMPLERATE, RECORDER_CHANNELS, RECORDER_AUDIO_ENCODING);
     
    private short[] mReadBuffer = new short[RECORDER_BUFFER_SIZE]; 
    private byte[] mWriteBuffer = new byte[RECORDER_BUFFER_SIZE];
    
	private Thread recorderThread;

	
	public Recorder () {
		Log.i(TAG, "Buffer size: " + BUFFER_SIZE);
		mIsRecording = false;
	}
	
	@Override
	public void run() 
	{
		Log.i(TAG, "Start audio recording ...");
		
		// Returns before the UI is touched, so the mic button is never switched on when connecting
		// fails.
		if (null == mControl || mControl.connectAudio() < 0) {
			Log.e(TAG, "Cannot connect MIC audio channel!");
			return;
		}
		
		mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, RECORDER_SAMPLERATE, 
									   RECORDER_CHANNELS, RECORDER_AUDIO_ENCODING, BUFFER_SIZE);
	

		try
        {
			mAudioRecord.startRecording();			
        }
        catch (IllegalStateException e)
        {
            Log.e(TAG, "Cannot start audio recording: " + e.getMessage());
            // The recorder and audio channel are released here because the cleanup after the loop
            // is never reached.
            mAudioRecord.release();
            mControl.disconnectAudio();
            return;
        }
        
        // The UI is switched only after recording has really started, and the loop's end reverses
        // both settings in the opposite order.
        mUICtrl.setMicButtonState(true);
        mUICtrl.setAudioMute(true);
        
        while (mIsRecording) {
            int readSize = mAudioRecord.read(mReadBuffer, 0, mReadBuffer.length);
            // read returns 0 or a negative error code when no data is available; the thread sleeps
            // 100 ms and checks the flag again.
            if (readSize <= 0) {
            	try {
					Thread.sleep(100);
				} catch (Throwable tx) {
					// Nothing to do.
				}
                continue;
            }
            //Convert PCM 16bit to U-law BYTE
            for(int i = 0 ; i < readSize ; i++){
            	mWriteBuffer[i] = ULAW.linear2ulaw(mReadBuffer[i]);
            }
            // Only readSize bytes are sent, so stale data from an earlier longer block is never
            // included.
            if (mControl.sendAudio(mWriteBuffer, readSize) < 0) {
            	Log.e(TAG, "Send audio data failed!");
            	// Leaves the loop without clearing mIsRecording; cleanup still runs below.
            	break;
            }
        }
        
        // Recording has been stopped.
        mUICtrl.setAudioMute(false);
        mUICtrl.setMicButtonState(false);

        try
        {
        	mAudioRecord.stop();
        }
        catch (IllegalStateException e)
        {
            Log.e(TAG, "Record stop error: " + e.getMessage());
        }
        mAudioRecord.release();
		mControl.disconnectAudio();
	}
	
	public void stopRecording() {
		if(null != recorderThread) {
			mIsRecording = false;
			
			Log.i("record", "stop record thread..");
			
			// The flag ends the loop and the interrupt cuts short the 100 ms sleep; join then
			// waits for the cleanup in run() to finish.
			recorderThread.interrupt();
			
			try {
				recorderThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			recorderThread = null;
			mAudioRecord = null;
		}
	}

	public void startRecording(IUMSUIController ctrl) 
	{
		// Stops any earlier thread before mUICtrl and mControl are replaced.
		stopRecording();
		
		Log.i(TAG, "Start recording ...");
		mUICtrl = ctrl;
		mControl = mUICtrl.getControl();
		mIsRecording = true;
		recorderThread = new Thread(this);
		recorderThread.start();
	}

}

/*
 * Loads the raw camera sound into a SoundPool once and plays it for each capture.
 */
package com.tordetec.mobileums.integrate.liveviewer;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.tordetec.mobileums.integrate.R;

public class SoundEffect {
	private SoundPool captureSound;
	private int captureSoundCurrent;

	private Context context;
	public SoundEffect(Context _context)
	{
		context = _context;
		// API 26 and later use the builder with sonification attributes; older versions use the
		// legacy constructor on the music stream. Both allow five streams at once.
		if (Build.VERSION.SDK_INT >= 26) {
			AudioAttributes attributes = new AudioAttributes.Builder()
					.setUsage(AudioAttributes.USAGE_GAME)
					.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
					.build();
			captureSound = new SoundPool.Builder()
					.setAudioAttributes(attributes)
					.setMaxStreams(5)
					.build();
		} else {
			captureSound = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		}
		// load is asynchronous, so a play call made before loading finishes may be silent.
		captureSoundCurrent = captureSound.load(context, R.raw.camera, 1);
	}

	public void soundPlay_Screenshot() {

		// Full volume on both channels, priority 0, no loop, normal rate.
		captureSound.play(captureSoundCurrent, 1, 1, 0, 0, 1);
	}
}

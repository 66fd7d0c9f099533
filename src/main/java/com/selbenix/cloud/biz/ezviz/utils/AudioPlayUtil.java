/*
 * Keeps one shared SoundPool with two preloaded prompt sounds, played by index.
 */
package com.selbenix.cloud.biz.ezviz.utils;

import android.app.Application;
import android.media.AudioManager;
import android.media.SoundPool;

import com.selbenix.cloud.R;

/**
 * 截图和录像的提示音
 */
public class AudioPlayUtil {
	public static final int CAPTURE_SOUND = 0;
	public static final int RECORD_SOUND = 1;

	private static AudioPlayUtil instance;
	private SoundPool soundPool;
	private int[] soundIds = new int[2];

	private AudioPlayUtil(Application application) {
		soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		soundIds[CAPTURE_SOUND] = soundPool.load(application, R.raw.paizhao, 1);
		soundIds[RECORD_SOUND] = soundPool.load(application, R.raw.record, 1);
	}

	/**
	 * Only the first caller's Application is used to load the sounds. Later arguments are ignored.
	 */
	public static synchronized AudioPlayUtil getInstance(Application application) {
		if (instance == null) {
			instance = new AudioPlayUtil(application);
		}
		return instance;
	}

	public void playAudioFile(int soundType) {
		// soundType must be CAPTURE_SOUND or RECORD_SOUND; any other value throws
		// ArrayIndexOutOfBoundsException. Loading is asynchronous, so a play right after first
		// construction may be silent.
		soundPool.play(soundIds[soundType], 1, 1, 0, 0, 1);
	}
}

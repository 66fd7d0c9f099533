package com.iflytek.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the iFlytek text-to-speech player (no speech engine: it is silent). An utterance
 * takes as long as the text would at the set speed, about 4 characters a second at speed 50;
 * the listener hears its begin and end on the main thread.
 */
public class SynthesizerPlayer {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int speed = 50;
	private int volume = 50;
	private String voiceName, backgroundSound;

	public static SynthesizerPlayer createSynthesizerPlayer(Context context, String params) {
		return new SynthesizerPlayer();
	}

	public void setVoiceName(String voiceName) {
		this.voiceName = voiceName;
	}

	public void setSpeed(int speed) {
		this.speed = Math.max(1, Math.min(100, speed));
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	public void setBackgroundSound(String backgroundSound) {
		this.backgroundSound = backgroundSound;
	}

	public void playText(String text, String params, final SynthesizerPlayerListener listener) {
		long millis = (text == null ? 0 : text.length()) * 250L * 50 / speed;
		handler.post(new Runnable() {
			public void run() {
				listener.onPlayBegin();
			}
		});
		handler.postDelayed(new Runnable() {
			public void run() {
				listener.onPlayPercent(100, 0, 0);
				listener.onEnd(null);
			}
		}, millis);
	}
}

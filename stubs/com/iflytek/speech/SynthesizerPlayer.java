package com.iflytek.speech;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

/**
 * Stand-in for the iFlytek text-to-speech player: it speaks through the platform's speech engine
 * (voice names and background sounds are iFlytek's own and are not used). Speed 50 is the normal
 * rate and volume runs 0 to 100; the listener hears each utterance's begin and end on the main
 * thread.
 */
public class SynthesizerPlayer {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final TextToSpeech tts;
	private SynthesizerPlayerListener listener;
	private int volume = 50;
	private String voiceName, backgroundSound;

	private SynthesizerPlayer(Context context) {
		tts = new TextToSpeech(context.getApplicationContext(), null);
		tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
			public void onStart(String utteranceId) {
				report(null, true);
			}

			public void onDone(String utteranceId) {
				report(null, false);
			}

			public void onError(String utteranceId) {
				report(new SpeechError(TextToSpeech.ERROR), false);
			}
		});
	}

	private void report(final SpeechError error, final boolean begin) {
		final SynthesizerPlayerListener l = listener;
		handler.post(new Runnable() {
			public void run() {
				if (begin) {
					l.onPlayBegin();
				} else {
					l.onPlayPercent(100, 0, 0);
					l.onEnd(error);
				}
			}
		});
	}

	public static SynthesizerPlayer createSynthesizerPlayer(Context context, String params) {
		return new SynthesizerPlayer(context);
	}

	public void setVoiceName(String voiceName) {
		this.voiceName = voiceName;
	}

	public void setSpeed(int speed) {
		tts.setSpeechRate(Math.max(1, Math.min(100, speed)) / 50f);
	}

	public void setVolume(int volume) {
		this.volume = Math.max(0, Math.min(100, volume));
	}

	public void setBackgroundSound(String backgroundSound) {
		this.backgroundSound = backgroundSound;
	}

	public void playText(String text, String params, SynthesizerPlayerListener listener) {
		this.listener = listener;
		Bundle bundle = new Bundle();
		bundle.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, volume / 100f);
		tts.speak(text, TextToSpeech.QUEUE_ADD, bundle, String.valueOf(System.nanoTime()));
	}
}

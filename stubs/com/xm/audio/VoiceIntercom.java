package com.xm.audio;

import android.content.Context;
import android.os.Handler;

/**
 * Stand-in for the XM SDK's talk sender (no microphone capture). It posts nothing to the handler
 * it is given: that handler's message codes belong to the screen.
 */
public class VoiceIntercom {
	private final AudioParam param;
	private long voiceHandle;
	private boolean prepared;

	public VoiceIntercom(Handler handler, AudioParam param, Context context) {
		this.param = param;
	}

	public boolean prepare() {
		prepared = param != null && param.mFrequency > 0;
		return prepared;
	}

	public void start(long voiceHandle) {
		if (prepared) {
			this.voiceHandle = voiceHandle;
		}
	}

	public void stop() {
		voiceHandle = 0;
	}

	public void release() {
		stop();
		prepared = false;
	}
}

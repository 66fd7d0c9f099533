package com.videogo.openapi;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.hik.streamconvert.StreamConvertCB;
import com.videogo.exception.BaseException;
import com.videogo.widget.CustomRect;

import java.util.Arrays;

/**
 * Stand-in for the Ezviz SDK's player of one camera (no video decoding). It reports to the
 * handler set with setHandler, as the SDK does: 100 camera info, 125 play start, 126 connecting,
 * 127 connected, 102 playing (or 103 with code 2009 when the camera is offline, 112 when its video
 * password is wrong); 113 / 115 talk
 * started / stopped; 107 recording started (108 with code 2009 when not playing). A screenshot is
 * a small black picture; a recording feeds the callback a 1 KB chunk every 200 ms until it stops.
 */
public class EZPlayer {
	private final String cameraId;
	private Handler handler;
	private SurfaceHolder holder;
	private boolean playing, sound;
	private CustomRect region;
	private EZConstants.EZVideoLevel videoLevel = EZConstants.EZVideoLevel.VIDEO_LEVEL_HD;
	private final Object recordLock = new Object();
	private StreamConvertCB.OutputDataCB recordCb;

	EZPlayer(String cameraId) {
		this.cameraId = cameraId;
	}

	private void send(int what, int arg1) {
		Handler h = handler;
		if (h != null) {
			h.obtainMessage(what, arg1, 0).sendToTarget();
		}
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setSurfaceHold(SurfaceHolder holder) {
		this.holder = holder;
	}

	public boolean startRealPlay() {
		send(100, 0);
		if (!EZOpenSDK.is(cameraId, "online")) {
			send(103, 2009);
			return false;
		}
		if (!EZOpenSDK.is(cameraId, "password")) {
			send(112, 0);
			return false;
		}
		playing = true;
		send(125, 0);
		send(126, 0);
		send(127, 0);
		send(102, 0);
		return true;
	}

	public boolean stopRealPlay() {
		boolean was = playing;
		playing = false;
		return was;
	}

	public void setDisplayRegion(boolean enable, CustomRect original, CustomRect current) throws BaseException {
		if (enable && !playing) {
			throw new BaseException("not playing", 2009);
		}
		region = enable ? current : null;
	}

	public boolean openSound() {
		sound = true;
		return playing;
	}

	public boolean closeSound() {
		sound = false;
		return playing;
	}

	public boolean startVoiceTalk() {
		send(113, 0);
		return true;
	}

	public boolean stopVoiceTalk() {
		send(115, 0);
		return true;
	}

	public void setVideoLevel(EZConstants.EZVideoLevel level) throws BaseException {
		if (!playing) {
			throw new BaseException("not playing", 2009);
		}
		videoLevel = level;
	}

	/** A frame of the picture, or null when nothing plays. */
	public Bitmap capturePicture() {
		if (!playing) {
			return null;
		}
		Bitmap bmp = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.BLACK);
		return bmp;
	}

	public boolean startLocalRecord(final StreamConvertCB.OutputDataCB cb) {
		if (!playing) {
			send(108, 2009);
			return false;
		}
		synchronized (recordLock) {
			recordCb = cb;
		}
		send(107, 0);
		new Thread() {
			public void run() {
				byte[] chunk = new byte[1024];
				for (int n = 0;; n++) {
					synchronized (recordLock) {
						if (recordCb != cb) {
							return;
						}
						Arrays.fill(chunk, (byte) n);
						cb.onOutputData(chunk, chunk.length, 2, null);
					}
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}.start();
		return true;
	}

	/** No chunk comes after this returns. */
	public boolean stopLocalRecord() {
		synchronized (recordLock) {
			boolean was = recordCb != null;
			recordCb = null;
			return was;
		}
	}
}

package com.p2p.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the P2P SDK's base of a live-view screen: it wires the video view's tap, the
 * microphone mute for talking, the Home key, and screenshots, which it writes as
 * EXTERNAL/screenshot/DEVICEID_yyyyMMddHHmmss.jpg.
 */
public abstract class BaseMonitorActivity extends Activity {
	public P2PView pView;
	public boolean isFullScreen;
	private boolean isLand;

	public void initP2PView(int type) {
		pView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onP2PViewSingleTap();
			}
		});
	}

	/** Mutes the microphone; talking to the device unmutes it. */
	public void setMute(boolean mute) {
		((AudioManager) getSystemService(AUDIO_SERVICE)).setMicrophoneMute(mute);
	}

	/** true: the picture is 4:3. */
	public void setIsLand(boolean isLand) {
		this.isLand = isLand;
	}

	public void captureScreen(int prePoint) {
		boolean ok = false;
		String id = P2PHandler.getInstance().callId;
		if (id != null) {
			File dir = new File(Environment.getExternalStorageDirectory(), "screenshot");
			String name = id + "_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + ".jpg";
			Bitmap bmp = Bitmap.createBitmap(640, isLand ? 480 : 360, Bitmap.Config.ARGB_8888);
			pView.draw(new Canvas(bmp));
			try {
				dir.mkdirs();
				OutputStream out = new FileOutputStream(new File(dir, name));
				try {
					ok = bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
				} finally {
					out.close();
				}
			} catch (IOException e) {
				ok = false;
			}
		}
		onCaptureScreenResult(ok, prePoint);
	}

	protected abstract void onP2PViewSingleTap();

	protected abstract void onCaptureScreenResult(boolean isSuccess, int prePoint);

	/** Called when the Home key takes the screen away; a screen ends its call here. */
	public void onHomePressed() {
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		onHomePressed();
	}
}

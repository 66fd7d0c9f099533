/*
 * Keeps playback, audio and record state in plain fields with no stream behind them. Recording
 * starts only while playing, with a folder from initRecord and none already running; the file gets
 * 1024 zero bytes and no video, and onStopRecord keeps it whatever save says. A capture draws this
 * view into a bitmap of at least 352x288. A move past 20 pixels picks the swipe direction by its
 * larger axis.
 */
package com.xm.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the XM SDK's video view (no decoding: it shows black). A tap goes to the
 * MyOneCallBack; with touch type 1 a swipe is a PTZ move (direction 0 up, 1 down, 2 left, 3 right),
 * reported while it goes on and when it ends. A recording is the file DIR/yyyyMMddHHmmss.mp4,
 * written from onStartRecord to onStopRecord (record state 3 while it runs); OnCapture writes the
 * picture as DIR/yyyyMMddHHmmss.jpg.
 */
public class MySurfaceView extends View {
	private static final int TOUCH_SLOP = 20;
	private int channel, wndTouchType, audioState, recordState;
	private boolean playing;
	private String recordDir;
	private OutputStream recordOut;
	private float downX, downY;
	private int ptzDirection = -1;
	private MyOneCallBack oneCallBack;
	private OnPTZScrollListener ptzScrollListener;
	private OnPTZStopListener ptzStopListener;

	public interface MyOneCallBack {
		void onClick(int channel, MotionEvent event);
	}

	public interface OnPTZScrollListener {
		void onPTZScroll(int direction);
	}

	public interface OnPTZStopListener {
		void onPTZStop(int direction);
	}

	public MySurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
	}

	public void init(Context context, int channel) {
		this.channel = channel;
	}

	public void setOneCallBack(MyOneCallBack callBack) {
		oneCallBack = callBack;
	}

	public void setWndTouchType(int type) {
		wndTouchType = type;
	}

	public void setOnPTZScrollListener(OnPTZScrollListener listener) {
		ptzScrollListener = listener;
	}

	public void setOnPTZStopListener(OnPTZStopListener listener) {
		ptzStopListener = listener;
	}

	public void setAudioCtrl(int state) {
		audioState = state;
	}

	public int getAudioState() {
		return audioState;
	}

	public void onPlay() {
		playing = true;
	}

	public void initData() {
		recordState = 0;
	}

	public void onStop() {
		playing = false;
		onStopRecord(false);
	}

	private static String now() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
	}

	public void initRecord(String dirPath) {
		if (recordState != 3) {
			recordDir = dirPath;
		}
	}

	public int getRecordState() {
		return recordState;
	}

	public synchronized void onStartRecord() {
		if (recordState == 3 || recordDir == null || !playing) {
			return;
		}
		try {
			new File(recordDir).mkdirs();
			recordOut = new FileOutputStream(new File(recordDir, now() + ".mp4"));
			recordOut.write(new byte[1024]);
			recordState = 3;
		} catch (IOException e) {
			recordOut = null;
		}
	}

	public synchronized void onStopRecord(boolean save) {
		if (recordOut != null) {
			try {
				recordOut.close();
			} catch (IOException e) {
			}
			recordOut = null;
		}
		recordState = 0;
	}

	public boolean OnCapture(Context context, String dirPath) {
		Bitmap bmp = Bitmap.createBitmap(Math.max(getWidth(), 352), Math.max(getHeight(), 288), Bitmap.Config.ARGB_8888);
		draw(new Canvas(bmp));
		try {
			new File(dirPath).mkdirs();
			OutputStream out = new FileOutputStream(new File(dirPath, now() + ".jpg"));
			try {
				return bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = e.getX();
			downY = e.getY();
			ptzDirection = -1;
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = e.getX() - downX, dy = e.getY() - downY;
			if (wndTouchType == 1 && (Math.abs(dx) > TOUCH_SLOP || Math.abs(dy) > TOUCH_SLOP)) {
				ptzDirection = Math.abs(dy) >= Math.abs(dx) ? (dy < 0 ? 0 : 1) : (dx < 0 ? 2 : 3);
				if (ptzScrollListener != null) {
					ptzScrollListener.onPTZScroll(ptzDirection);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (ptzDirection >= 0) {
				if (ptzStopListener != null) {
					ptzStopListener.onPTZStop(ptzDirection);
				}
			} else if (oneCallBack != null) {
				oneCallBack.onClick(channel, e);
			}
			return true;
		default:
			return super.onTouchEvent(e);
		}
	}
}

/*
 * Image helpers for avatars and N62 screenshots: sampled decoding of a file, masking a bitmap to
 * rounded corners, listing a device's newest screenshots by file name, and asking the media
 * scanner to index an image. The corner methods draw a mask shape first and then draw the bitmap
 * with SRC_IN, so only pixels inside the shape are kept.
 */
package com.selbenix.cloud.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.selbenix.cloud.activity.MyApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 图片工具：头像的读取和圆角，N62截图的查找
 */
public class ImageUtils {

	/**
	 * N62截图保存的目录，文件名为 设备ID_时间.jpg
	 */
	public static final String SCREENSHOT_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator + "screenshot";

	/**
	 * 按宽高缩小读取图片，文件不存在或不是图片时抛出异常
	 */
	public static Bitmap getBitmap(File file, int width, int height) throws FileNotFoundException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size; no pixels are allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		int sampleSize = 1;
		// Doubles the sample size while the halved image still covers the target both ways. For
		// 4000x3000 into 1000x700: 2 gives 2000x1500, 4 gives 1000x750, and 8 would give 500x375,
		// so 4 is used.
		while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
		// decodeFile returns null for a missing or unreadable file, which is turned into an
		// exception here.
		if (bitmap == null) {
			throw new FileNotFoundException(file.getPath());
		}
		return bitmap;
	}

	/**
	 * 圆形头像的圆角半径
	 */
	public static float getScaleRounded(int width) {
		return width / 2f;
	}

	/**
	 * 四个角都切成圆角
	 */
	public static Bitmap roundCorners(Bitmap bitmap, float radius) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		// SRC_IN keeps the bitmap only where the mask was drawn, so the corners stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 只切一边的两个角：orientation为1时切上面两个角，否则切左边两个角；radius单位为dp
	 */
	public static Bitmap roundHalfCorners(Context context, Bitmap bitmap, int radius, int orientation) {
		// Converts dp to pixels: 8 dp at density 2 gives 16 px.
		float r = radius * context.getResources().getDisplayMetrics().density;
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawRoundRect(new RectF(0, 0, w, h), r, r, paint);
		// 不要圆角的一边补成直角
		if (orientation == 1) {
			// Fills the lower half square again, so only the top corners stay round.
			canvas.drawRect(0, h / 2f, w, h, paint);
		} else {
			// Fills the right half square again, so only the left corners stay round.
			canvas.drawRect(w / 2f, 0, w, h, paint);
		}
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}

	/**
	 * 设备最新的count张截图的路径，新的在前
	 */
	public static List<String> getScreenShotImagePath(final String deviceId, int count) {
		List<String> paths = new ArrayList<String>();
		File[] files = new File(SCREENSHOT_PATH).listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.startsWith(deviceId + "_") && name.endsWith(".jpg");
			}
		});
		// listFiles returns null when the directory is missing or cannot be read; an empty list is
		// returned then.
		if (files == null) {
			return paths;
		}
		// Names are deviceId_time.jpg, so reverse name order puts the latest first as long as the
		// time part sorts as text.
		Arrays.sort(files, Collections.reverseOrder(new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return a.getName().compareTo(b.getName());
			}
		}));
		for (int i = 0; i < files.length && i < count; i++) {
			paths.add(files[i].getPath());
		}
		return paths;
	}

	/**
	 * 通知系统扫描，让图库显示截图
	 */
	public static void saveImgToGallery(String path) {
		MediaScannerConnection.scanFile(MyApplication.getInstance(), new String[] { path }, new String[] { "image/jpeg" }, null);
	}
}

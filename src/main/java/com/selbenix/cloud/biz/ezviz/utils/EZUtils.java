/*
 * Builds timestamped screenshot paths, derives a thumbnail path beside each one, and writes the
 * full image and a quarter-size thumbnail as JPEG. Write failures are turned into InnerException.
 */
package com.selbenix.cloud.biz.ezviz.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.videogo.exception.InnerException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 萤石截图文件的命名和保存
 */
public class EZUtils {

	/**
	 * rootPath/时间_序列号，不带扩展名；目录建不了时返回null
	 */
	public static String generateCaptureFilePath(String rootPath, String cameraId, String deviceSerial) {
		File dir = new File(rootPath);
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		// The time has 17 digits, from year down to milliseconds. A result looks like rootPath/<17
		// digits>_SERIAL, and the caller adds the extension.
		String time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
		return rootPath + File.separator + time + "_" + deviceSerial;
	}

	/**
	 * 同目录下thumbnail/同名，不带扩展名；目录建不了时返回""
	 */
	public static String generateThumbnailFilePath(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return "";
		}
		File file = new File(filePath);
		File dir = new File(file.getParentFile(), "thumbnail");
		if (!dir.exists() && !dir.mkdirs()) {
			return "";
		}
		// For /a/b/x the result is /a/b/thumbnail/x, with the thumbnail directory created on
		// demand.
		return dir.getPath() + File.separator + file.getName();
	}

	/**
	 * 保存截图和缩略图(宽1/4)，filePath为null时只保存缩略图
	 */
	public static void saveCapturePictrue(String filePath, String thumbnailFilePath, Bitmap bmp) throws InnerException {
		if (filePath != null) {
			saveJpeg(filePath, bmp);
		}
		// Each side is divided by 4 and never drops below 1. A 1920 by 1080 image gives 480 by
		// 270, and a 3-pixel side gives 1.
		Bitmap thumbnail = Bitmap.createScaledBitmap(bmp, Math.max(1, bmp.getWidth() / 4), Math.max(1, bmp.getHeight() / 4), true);
		saveJpeg(thumbnailFilePath, thumbnail);
		// createScaledBitmap can return the input itself when the size does not change, as with a
		// 1 by 1 bitmap. Recycling it then would destroy the caller's bitmap.
		if (thumbnail != bmp) {
			thumbnail.recycle();
		}
	}

	private static void saveJpeg(String path, Bitmap bmp) throws InnerException {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			// Quality 90. A false return from compress is turned into InnerException, the same as
			// an IOException. Errors on close are ignored.
			if (!bmp.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
				throw new InnerException("compress " + path, 0);
			}
		} catch (IOException e) {
			throw new InnerException(e.getMessage(), 0);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}

package com.videogo.util;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Stand-in for the Ezviz SDK's media scanner: hands a new file to the system's scanner so that
 * the gallery shows it.
 */
public class MediaScanner {
	private final Context context;

	public MediaScanner(Context context) {
		this.context = context.getApplicationContext();
	}

	/** type: the file's extension ("jpg", "mp4"). */
	public void scanFile(String path, String type) {
		String mime = "mp4".equals(type) ? "video/mp4" : "image/jpeg";
		MediaScannerConnection.scanFile(context, new String[] { path }, new String[] { mime }, null);
	}
}

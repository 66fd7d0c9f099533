/*
 * Image view showing a per-device head picture loaded from external storage, with a bundled
 * drawable as the fallback. updateImage builds the file path from the stored user id and the
 * device id, loads it at 200 by 200, and rounds it as orientation asks. getBitmap returns the
 * bitmap most recently set by updateImage.
 */
package com.selbenix.cloud.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.selbenix.cloud.R;
import com.selbenix.cloud.utils.ImageUtils;
import com.selbenix.cloud.utils.SettingManager;

import java.io.File;

public class HeadView extends ImageView {
	private Bitmap tempBitmap;
	private Context mContext;


	public HeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public HeadView(Context context) {
		super(context);
		mContext = context;
	}

	public HeadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public void updateImage(String deviceId, int orientation) {
		try {
			tempBitmap = ImageUtils.getBitmap(new File("/sdcard/screenshot/tempHead/"
					+ SettingManager.getInstance(mContext).getN62UserId() + "/" + deviceId + ".jpg"), 200, 200);
			// An orientation of -1 rounds all corners; for any other value a loaded file stays
			// unrounded.
			if (orientation == -1) {
				tempBitmap = ImageUtils.roundCorners(tempBitmap, ImageUtils.getScaleRounded(tempBitmap.getWidth()));

			}
			this.setImageBitmap(tempBitmap);
		} catch (Exception e) {
			// Any exception from loading or rounding lands here, and the bundled drawable is
			// shown, half-rounded with 5 and the orientation, or fully rounded for -1.
			tempBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.header_icon_jw);
			if(orientation != -1){
				tempBitmap = ImageUtils.roundHalfCorners(mContext, tempBitmap, 5, orientation);
			}else{
				tempBitmap = ImageUtils.roundCorners(tempBitmap, ImageUtils.getScaleRounded(tempBitmap.getWidth()));
			}
			this.setImageBitmap(tempBitmap);
		}

	}
	
	public Bitmap getBitmap(){
		return tempBitmap;
	}
}

/*
 * Backs a ListView of local recordings. Each row shows an XMVideoInfo's name and the size of the
 * file at its path, read from disk each time a row is bound. The adapter keeps its own list, which
 * refreshList replaces whole before telling the view to redraw.
 */
package com.selbenix.cloud.biz.xm.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selbenix.cloud.R;
import com.selbenix.cloud.biz.xm.entity.XMVideoInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * 本地录像列表：文件名和大小。列表会在后台线程被填充，所以这里保存一份副本，refreshList时再取
 */
public class PlaybackListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<XMVideoInfo> list;

	public PlaybackListAdapter(Context context, ArrayList<XMVideoInfo> list) {
		this.context = context;
		this.list = new ArrayList<XMVideoInfo>(list);
	}

	public void refreshList(ArrayList<XMVideoInfo> listNew) {
		this.list = new ArrayList<XMVideoInfo>(listNew);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position is used as the id, so ids are not stable across refreshList.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when no recycled one is offered; a reused row is overwritten
			// below.
			convertView = View.inflate(context, R.layout.playback_list_item, null);
		}
		// A missing file shows as 0 bytes, since File.length returns 0 for it.
		XMVideoInfo info = list.get(position);
		((TextView) convertView.findViewById(R.id.rName)).setText(info.getVideoName());
		((TextView) convertView.findViewById(R.id.file_size_text)).setText(
				Formatter.formatFileSize(context, new File(info.getVideoPath()).length()));
		return convertView;
	}
}

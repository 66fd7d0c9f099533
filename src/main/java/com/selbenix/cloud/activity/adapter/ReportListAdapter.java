/*
 * Renders report records as rows with a read-state icon and background, the device name, date and
 * time, and an event sentence. getView reuses rows through a holder kept in the tag. The event
 * sentence is built in layers: a description is chosen from the record's sno, then placed with the
 * account into the kr_event format. refreshData swaps the list reference and asks the view to
 * redraw.
 */
package com.selbenix.cloud.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbenix.cloud.R;
import com.selbenix.cloud.activity.entity.ReportInfoEntity;
import com.selbenix.cloud.config.Event;

import java.util.ArrayList;

public class ReportListAdapter extends BaseAdapter {
	private ArrayList<ReportInfoEntity> list;
	private Context context;
	
	public ReportListAdapter(Context context, ArrayList<ReportInfoEntity> list) {
		this.context = context;
		this.list = list;
	}

	public void refreshData(ArrayList<ReportInfoEntity> listNew) {
    	this.list = listNew;
    	notifyDataSetChanged();
    }
	
	@Override
	public int getCount() {
		// A null list counts as zero rows instead of throwing.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		private RelativeLayout rl_item;
		private TextView tv_name;
		private TextView tv_date;
		private TextView tv_event;
		private ImageView iv_msg;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// An empty list shows the placeholder layout with its text set to the no-report message.
		if (list.size() == 0) {
			convertView = View.inflate(context, R.layout.list_no_item, null);
			TextView textView = (TextView) convertView.findViewById(R.id.tv_device_name);
			textView.setText(context.getResources().getString(R.string.kr_no_report));
		} else {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.report_list_item,null);
				holder = new ViewHolder();
				holder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
				holder.iv_msg = (ImageView) convertView.findViewById(R.id.iv_msg_state);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_device_name);
				holder.tv_date = (TextView) convertView.findViewById(R.id.tv_event_date);
				holder.tv_event = (TextView) convertView.findViewById(R.id.tv_event_info);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ReportInfoEntity reportInfoEntity = list.get(position);
			
			// A read flag of "N" gets the unread icon, "P" the pre-handled icon, and any other
			// value the read icon, each with its own background color.
			String flag = reportInfoEntity.getRead();
			if (flag.equals("N")) {
				holder.iv_msg.setImageResource(R.drawable.icon_msg_unread);
				holder.rl_item.setBackgroundColor(Color.parseColor("#ffffff"));
			} else if (flag.equals("P")) {
				holder.iv_msg.setImageResource(R.drawable.icon_msg_prehandle);
				holder.rl_item.setBackgroundColor(Color.parseColor("#eeeef7"));
			} else {
				holder.iv_msg.setImageResource(R.drawable.icon_msg_read);
				holder.rl_item.setBackgroundColor(Color.parseColor("#eeeef0"));
			}
			
			holder.tv_name.setText(reportInfoEntity.getName());
			// Date and time are joined with a single space in the order the record holds them.
			holder.tv_date.setText(reportInfoEntity.getDate() + " "
					+ reportInfoEntity.getTime());
			String tmp_Account = context.getResources().getString(
					R.string.kr_event);
			// Sno "401" means a user arm or disarm: flag e or E gives the disarm text, r or R the
			// arm text, and only these two flags set the text here.
			if(reportInfoEntity.getSno().equals("401")){
				if (reportInfoEntity.getFlag().equalsIgnoreCase("e")) {
					holder.tv_event.setText(String.format(tmp_Account,reportInfoEntity.getAccount(),context.getResources().getString(R.string.ev_user_disarm)));
				}else if(reportInfoEntity.getFlag().equalsIgnoreCase("r")){
					holder.tv_event.setText(String.format(tmp_Account,reportInfoEntity.getAccount(),context.getResources().getString(R.string.ev_user_arm)));
				}
			}else if(reportInfoEntity.getSno().equals("441")){
				holder.tv_event.setText(String.format(tmp_Account,reportInfoEntity.getAccount(),context.getResources().getString(R.string.ev_leftbehindalarming2)));
			}else{
				// Other events look up a description resource by sno and fill in one placeholder.
				// Only a lowercase "r" flag picks the recovery word; "R" or any other flag picks
				// the occurrence word. The result then goes into kr_event with the account.
				int resourceID = Event.findEventDescBySno(reportInfoEntity.getSno());
				String flagDesc = (reportInfoEntity.getFlag().equals("r")) ? context.getResources().getString(R.string.kr_event_recovery) :context.getResources().getString(R.string.kr_event_occurrence);
				String event=String.format(context.getResources().getString(resourceID), flagDesc);
				holder.tv_event.setText(String.format(tmp_Account,reportInfoEntity.getAccount(),event));
			}
		}
		return convertView;
	}

}

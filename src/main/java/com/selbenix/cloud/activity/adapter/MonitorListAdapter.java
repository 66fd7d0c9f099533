/*
 * Shows camera entries as rows with a vendor icon, an online-state label, a "(type)name" title and
 * a play button whose action depends on the device type string. getView picks one branch per type.
 * N62, ezviz and XM entries can open a viewer activity, passing the entry or its camera info in a
 * Bundle; the remaining types only show a not-supported toast. Ezviz playback also needs camera
 * details pushed in earlier through refreshEzvizCameraInfoMap, keyed by device id. The click
 * handler reads that shared state at tap time, not when the row is bound, so a refresh after
 * binding still takes effect.
 */
package com.selbenix.cloud.activity.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selbenix.cloud.R;
import com.selbenix.cloud.activity.entity.MonitorInfo;
import com.selbenix.cloud.biz.ezviz.activity.EzvizMonitorActivity;
import com.selbenix.cloud.biz.gwell.activity.N62MonitorActivity;
import com.selbenix.cloud.biz.xm.activity.XMMonitorActivity;
import com.selbenix.cloud.widget.HeadView;
import com.videogo.openapi.bean.EZCameraInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class MonitorListAdapter extends BaseAdapter {
	private ArrayList<MonitorInfo> list;
	private Activity context;
	private boolean isReceiveData;//是否接收到了摄像机信息
	/**
	 * Keyed by device id. It is replaced only when a refresh reports that data was received.
	 */
	private HashMap<String, EZCameraInfo> ezvizCameraInfoMap;
	public MonitorListAdapter(Activity context, ArrayList<MonitorInfo> list) {
		this.context = context;
		this.list = list;
	}

	public void refreshData(ArrayList<MonitorInfo> listNew) {
    	this.list = listNew;
    	notifyDataSetChanged();
    }
	
	/**
	 * A call with false keeps the previous map, but taps are still refused because the click
	 * handler checks the flag first. A call with true and a null map also leaves ezviz taps
	 * refused.
	 */
	public void refreshEzvizCameraInfoMap(boolean isReceiveData,HashMap<String, EZCameraInfo> ezvizCameraInfoMap){
		this.isReceiveData=isReceiveData;
		if (isReceiveData) {
			this.ezvizCameraInfoMap=ezvizCameraInfoMap;
		}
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
		return position;
	}

	class ViewHolder {
		TextView tv_device_name;
		HeadView iv_head;
		TextView tv_device_state;
		ImageView iv_play;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// An empty list shows the placeholder layout with its text changed to the no-monitor
		// message.
		if (list.size() == 0) {
			convertView = View.inflate(context, R.layout.list_no_item, null);
			TextView textView = (TextView) convertView.findViewById(R.id.tv_device_name);
			textView.setText(context.getResources().getString(R.string.kr_no_monitor));
		} else {
			final MonitorInfo entity = list.get(position);
			ViewHolder holder = null;
			// Only a freshly inflated row gets its children looked up; a recycled row brings its
			// holder back from the tag.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.monitor_list_item,
						null);
				holder = new ViewHolder();
				holder.iv_head = (HeadView) convertView.findViewById(R.id.hv_head);
				holder.iv_play = (ImageView) convertView
						.findViewById(R.id.iv_play);
				holder.tv_device_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_device_state = (TextView) convertView.findViewById(R.id.tv_online_state);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Starts as the unknown label, and every branch below overwrites it; the final value
			// goes into the title as "(label)name".
			String deviceType=context.getResources().getString(R.string.kr_monitor_unknow);
			// Type strings are matched exactly and case-sensitively, with the literal first, so a
			// null type reaches the final else branch.
			if ("KR-N62".equals(entity.getDeviceType())) {
				deviceType=context.getResources().getString(R.string.kr_monitor_N62);
				holder.iv_head.updateImage(entity.getDeviceId(), 1);
				// Only a status of 1 counts as online; 0 or any other number shows offline.
				if (entity.getOnOffStatus()==1) {
					holder.tv_device_state.setText(context.getResources().getString(R.string.kr_online));
				}else {
					holder.tv_device_state.setText(context.getResources().getString(R.string.kr_offline));
				}
				// The listener is set again on every bind, so a recycled play button never keeps a
				// click target from the entry it showed before.
				holder.iv_play.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putParcelable("monitorInfoEntity", entity);
						Intent intent = new Intent(context,
								N62MonitorActivity.class);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				});
			}else if ("ezviz".equals(entity.getDeviceType())) {
				deviceType=context.getResources().getString(R.string.kr_monitor_ezviz);
				// Each branch sets its own icon and state text, so a recycled row never shows
				// values left over from a different type.
				holder.iv_head.setImageResource(R.drawable.header_icon_ysy);
				if (entity.getOnOffStatus()==1) {
					holder.tv_device_state.setText(context.getResources().getString(R.string.kr_online));
				}else {
					holder.tv_device_state.setText(context.getResources().getString(R.string.kr_offline));
				}
				
				holder.iv_play.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A tap before camera info arrives shows a loading notice. A device id
						// missing from the map gets a prompt to fill in info.
						if (!isReceiveData||ezvizCameraInfoMap==null) {
							Toast.makeText(context, context.getResources().getString(R.string.kr_ysy_load_cameraInfo), Toast.LENGTH_LONG).show();
						}else {
							Bundle bundle = new Bundle();
							EZCameraInfo ezvizInfoEntity=ezvizCameraInfoMap.get(entity.getDeviceId());
							if (ezvizInfoEntity==null) {
								Toast.makeText(context, context.getResources().getString(R.string.kr_ysy_fill_info_prompt), Toast.LENGTH_SHORT).show();
							}else {
								// The name from this list is written into the shared camera info
								// object before it is passed on, so the viewer receives the list's
								// name.
								ezvizInfoEntity.setDeviceName(entity.getDeviceName());
								bundle.putParcelable("cameraInfoEntity", ezvizInfoEntity);
								Intent intent = new Intent(context,
										EzvizMonitorActivity.class);
								intent.putExtras(bundle);
								context.startActivity(intent);
							}
						}
					}
				});
			}else if ("XM".equals(entity.getDeviceType())) {
				deviceType=context.getResources().getString(R.string.kr_monitor_XM);
				holder.iv_head.setImageResource(R.drawable.header_icon_xm);
				// XM rows show no online state, and the text is cleared so a recycled row doesn't
				// keep an old label.
				holder.tv_device_state.setText("");
				holder.iv_play.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// JELLY_BEAN_MR2 is API level 18, so devices on 18 or lower only get a
						// toast.
						if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.JELLY_BEAN_MR2){
							Toast.makeText(context, context.getResources().getString(R.string.xm_phone_version_low_18), Toast.LENGTH_SHORT).show();
						}else{
							int channelNum=entity.getChannelNum();
							int channelIndex=entity.getChannelIndex();
							// Example: channelNum 1 forces index 0 and opens the viewer;
							// channelNum 4 with index 2 opens it with the index unchanged;
							// channelNum 0, or 2 with index 2, shows the channel error toast and
							// returns before any intent is built.
							if(channelNum==1){
								entity.setChannelIndex(0);
							}else if(channelNum>0&&channelNum>channelIndex){
								
							}else{
								Toast.makeText(context, context.getResources().getString(R.string.kr_xm_server_channelnum_error), Toast.LENGTH_SHORT).show();
								return;
							}
							Bundle bundle = new Bundle();
							bundle.putParcelable("monitorInfoEntity", entity);
							Intent intent = new Intent(context, XMMonitorActivity.class);
							intent.putExtras(bundle);
							context.startActivity(intent);
						}
					}
				});
			}else if ("DaHua".equals(entity.getDeviceType())) {
				deviceType=context.getResources().getString(R.string.kr_monitor_DaHua);
				holder.iv_head.setImageResource(R.drawable.header_icon_dh);
				// DaHua, HikVision, uniview and JOVISION rows always show offline and only toast
				// on play, each with its own icon and type label.
				holder.tv_device_state.setText(context.getResources().getString(R.string.kr_offline));
				holder.iv_play.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Toast.makeText(context, context.getResources().getString(R.string.kr_monitor_not_support), Toast.LENGTH_SHORT).show();
					}
				});
			}
			else if ("HikVision".equals(entity.getDeviceType())) {
				deviceType=context.getResources().getString(R.string.kr_monitor_HikVision);
				holder.iv_head.setImageResource(R.drawable.header_icon_hk);
				holder.tv_device_state.setText(context.getResources().getString(R.string.kr_offline));
				holder.iv_play.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Toast.makeText(context, context.getResources().getString(R.string.kr_monitor_not_support), Toast.LENGTH_SHORT).show();
					}
				});	
			}
			else if ("uniview".equals(entity.getDeviceType())) {
				deviceType=context.getResources().getString(R.string.kr_monitor_uniview);
				holder.iv_head.setImageResource(R.drawable.header_icon_ys);
				holder.tv_device_state.setText(context.getResources().getString(R.string.kr_offline));
				holder.iv_play.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Toast.makeText(context, context.getResources().getString(R.string.kr_monitor_not_support), Toast.LENGTH_SHORT).show();
					}
				});
			}
			else if ("JOVISION".equals(entity.getDeviceType())) {
				deviceType=context.getResources().getString(R.string.kr_monitor_JOVISION);
				holder.iv_head.setImageResource(R.drawable.header_icon_zw);
				holder.tv_device_state.setText(context.getResources().getString(R.string.kr_offline));
				holder.iv_play.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Toast.makeText(context, context.getResources().getString(R.string.kr_monitor_not_support), Toast.LENGTH_SHORT).show();
					}
				});
			}else {
				// Reassigned to the same unknown label the variable started with, so the title
				// reads "(unknown label)name".
				deviceType=context.getResources().getString(R.string.kr_monitor_unknow);
				holder.iv_head.setImageResource(R.drawable.header_icon_unknow);
				holder.tv_device_state.setText(context.getResources().getString(R.string.kr_offline));
				holder.iv_play.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Toast.makeText(context, context.getResources().getString(R.string.kr_monitor_not_support), Toast.LENGTH_SHORT).show();
					}
				});
			}
			
			// The title always combines the type label chosen above with the entry's device name.
			holder.tv_device_name.setText("("+deviceType+")"+entity.getDeviceName());
		}
		return convertView;
	}

}

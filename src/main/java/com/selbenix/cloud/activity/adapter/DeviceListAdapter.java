/*
 * Binds a list of device entities to list rows, each showing an online or offline icon, the
 * account, the name and an arm-state label. The adapter keeps the list reference it is given, and
 * refreshData swaps it for a new one before asking the attached view to redraw. getView reuses
 * recycled rows through a holder kept in the row's tag, so each inflated row looks up its four
 * child views only once.
 */
package com.selbenix.cloud.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbenix.cloud.R;
import com.selbenix.cloud.activity.entity.APPDeviceInfoEntity;

import java.util.ArrayList;

public class DeviceListAdapter extends BaseAdapter{
    private ArrayList<APPDeviceInfoEntity> list;
    private Context context;

    public DeviceListAdapter(Context context, ArrayList<APPDeviceInfoEntity> list){	
    	this.context = context;
    	this.list = list;
    }
    
    /**
     * The reference is replaced, not copied, so changes the caller later makes to listNew show up
     * on the next redraw.
     */
    public void refreshData(ArrayList<APPDeviceInfoEntity> listNew){
    	this.list = listNew;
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
	    return position;
    }
   
    /**
     * Caches the child views of one inflated row so that binding a recycled row skips the
     * findViewById lookups.
     */
    class ViewHolder_online
    {
    	ImageView  iv_device_state;
    	TextView tv_device_bcf;
    	TextView tv_device_account;
    	TextView tv_device_name;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	APPDeviceInfoEntity entity;
    	ViewHolder_online holder_online = null;
	    // An empty list gets the placeholder layout, which has no holder attached.
	    if(list.size()==0){
	    	convertView=View.inflate(context, R.layout.list_no_item, null);
		}
	    else
	    {
		    entity=list.get(position);
		    // Only a freshly inflated row needs its children looked up; a recycled row already
		    // carries its holder in the tag.
		    if(convertView == null)
		    {
			    convertView=View.inflate(context, R.layout.devicelist_item_online, null);
		    	holder_online = new ViewHolder_online(); 
		    	holder_online.iv_device_state=(ImageView) convertView.findViewById(R.id.iv_device_state);
		    	holder_online.tv_device_bcf=(TextView) convertView.findViewById(R.id.devicelist_tv_bcf);
		    	holder_online.tv_device_account=(TextView) convertView.findViewById(R.id.tv_device_account);
		    	holder_online.tv_device_name=(TextView) convertView.findViewById(R.id.tv_device_name);
			    convertView.setTag(holder_online);
		    }
		    else
		    {
		    	holder_online = (ViewHolder_online) convertView.getTag();
		    }
		    //网络状态
		    if("online".equals(list.get(position).getMstate()))
		    {
		    	holder_online.iv_device_state.setImageResource(R.drawable.device_online);
		    }else
		    {
		    	holder_online.iv_device_state.setImageResource(R.drawable.device_offline);
		    }
		    holder_online.tv_device_account.setText(entity.getAccount());
		    holder_online.tv_device_name.setText(entity.getName());
		    // Exact matches only: "alarming" gives the arm label and "disalarming" the disarm
		    // label; null or any other value, such as "ALARMING", falls through to the stay label.
		    if (("alarming").equals(entity.getUstate())) {
		    	holder_online.tv_device_bcf.setText(context.getResources().getString(R.string.kr_arm));
			}else if (("disalarming").equals(entity.getUstate())) {
				holder_online.tv_device_bcf.setText(context.getResources().getString(R.string.kr_disarm));
			}else {
				holder_online.tv_device_bcf.setText(context.getResources().getString(R.string.kr_stay));
			}
	    }
		return convertView;
    }
}

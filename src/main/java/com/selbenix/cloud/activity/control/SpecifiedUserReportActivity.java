/*
 * Searches one of three server lists by an entered account or name: devices, monitors or
 * single-user log reports, chosen by the "fragmentIndex" intent extra (0, 1 or 2). initData sends
 * a paged request of 50 rows through MyApplication.tcpClientService, shows a non-cancelable
 * progress dialog and arms a 40-second timeout message. Replies come back through the three didGet
 * callbacks, which store the list and paging values and post SUCCESS or FAILED to the handler. The
 * handler then redraws the arrows, the page label and the list. The isDropPkg flag links the
 * timeout path to the callbacks so that a late reply is discarded.
 */
package com.selbenix.cloud.activity.control;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selbenix.cloud.R;
import com.selbenix.cloud.activity.BaseActivity;
import com.selbenix.cloud.activity.MyApplication;
import com.selbenix.cloud.activity.adapter.DeviceListAdapter;
import com.selbenix.cloud.activity.adapter.MonitorListAdapter;
import com.selbenix.cloud.activity.adapter.ReportListAdapter;
import com.selbenix.cloud.activity.entity.APPDeviceInfoEntity;
import com.selbenix.cloud.activity.entity.MonitorInfo;
import com.selbenix.cloud.activity.entity.ReportInfoEntity;
import com.selbenix.cloud.utils.DialogManager;
import com.selbenix.cloud.utils.LogUtils;
import com.selbenix.cloud.utils.StringUtils;
import com.selbenix.cloud.utils.SystenUtils;

import java.util.ArrayList;

public class SpecifiedUserReportActivity extends BaseActivity implements View.OnClickListener {
    private ListView lv_report;
    private ImageView iv_previous,iv_next,iv_back,iv_refresh;
    private TextView tv_pagenum,tv_report_count;
    private ReportListAdapter reportListAdapter;
    private DeviceListAdapter deviceListAdapter;
    private MonitorListAdapter monitorListAdapter;
    /**
     * Set only by the timeout branch of the handler; cleared by initData and by whichever callback
     * consumes the stale reply.
     */
    private boolean isDropPkg;
    /**
     * The three paging fields start at 0, so the first screen shows "0/0". They are overwritten
     * only by a successful callback, never by the arrow clicks themselves.
     */
    private int recordcount;
    private int pagecount;
    private int pagenum;
    /**
     * 0 selects devices, 1 monitors and 2 single-user reports. With any other value no adapter is
     * created and the list stays empty.
     */
    private int fragmentIndex;
    /**
     * Each callback replaces these lists wholesale with the list it receives, so the initial
     * capacity of 51 only matters before the first reply.
     */
    private ArrayList<MonitorInfo> monitorList=new ArrayList<MonitorInfo>(51);
    private ArrayList<ReportInfoEntity> singleReportList =new ArrayList<ReportInfoEntity>(51);
    private ArrayList<APPDeviceInfoEntity> specifiedDeciveList=new ArrayList<APPDeviceInfoEntity>(51);
    private ProgressDialog progressDialog;
    private Button btn_search;
    private EditText et_search;
    
    /**
     * Created on the thread that builds the activity, so handleMessage runs there. Callbacks touch
     * views only by posting messages here.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Every message, including the timeout, closes the loading dialog.
            progressDialog.dismiss();
            // msg.what carries an enum ordinal, so the order of Handler_key constants must match
            // what is sent.
            Handler_key key = Handler_key.values()[msg.what];
            switch (key) {
                case RECEIVE_REPORT_SUCCESS:
                    // Cancels the pending 40-second timeout so it cannot fire after this reply and
                    // mark the next one stale.
                    handler.removeMessages(Handler_key.RECEIVE_REPORT_TIMEOUT.ordinal());
                    // Example: pagenum 1 of pagecount 3 gives a pressed "previous" image, the
                    // normal "next" selector and the label "1/3".
                    if(pagenum<=1){
                        iv_previous.setImageResource(R.drawable.icon_previous_pressed);
                    }
                    else{
                        iv_previous.setImageResource(R.drawable.previous_selector);
                    }
                    if(pagenum>=pagecount){
                        iv_next.setImageResource(R.drawable.icon_next_pressed);
                    }
                    else{
                        iv_next.setImageResource(R.drawable.next_selector);
                    }
                    tv_pagenum.setText(pagenum+"/"+pagecount);
                    // The title shows the total record count from the server, e.g. 120 records as
                    // "(120)", not the size of the current page.
                    if (fragmentIndex == 0) {
                        tv_report_count.setText(getResources().getString(R.string.kr_search_device)+"("+recordcount+")");
						deviceListAdapter.refreshData(specifiedDeciveList);
					} else if(fragmentIndex == 1){
					    tv_report_count.setText(getResources().getString(R.string.kr_search_monitor)+"("+recordcount+")");
						monitorListAdapter.refreshData(monitorList);
					}else if(fragmentIndex == 2){
					    tv_report_count.setText(getResources().getString(R.string.kr_account_report_single)+"("+recordcount+")");
						reportListAdapter.refreshData(singleReportList);
					}
                    break;
                case RECEIVE_REPORT_FAILED:
                    handler.removeMessages(Handler_key.RECEIVE_REPORT_TIMEOUT.ordinal());
                    // msg.obj is the server's error text passed by the callback, shown after a
                    // colon.
                    Toast.makeText(SpecifiedUserReportActivity.this,
                            getResources().getString(R.string.kr_loading_data_failed)+":"+msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case RECEIVE_REPORT_TIMEOUT:
                    // Marks the next reply as stale: the first callback after a timeout is
                    // swallowed once and the flag is cleared, unless a new search comes first.
                    isDropPkg = true;
                    Toast.makeText(SpecifiedUserReportActivity.this,
                            getResources().getString(R.string.kr_loading_data_timeout), Toast.LENGTH_SHORT).show();
                    break;

            }
        }

    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_report);
        Intent intent=getIntent();
        // A missing extra defaults to 0, the device search.
        fragmentIndex=intent.getIntExtra("fragmentIndex", 0);        
        initViews();
        initEvents();     
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Only mode 2 has a reportListAdapter, so the guard keeps the other modes from calling a
        // null adapter when the screen resumes.
        if (fragmentIndex == 2) {
            reportListAdapter.refreshData(singleReportList);            
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping every pending message, including the timeout, keeps the handler from touching
        // views or the dialog after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        DialogManager.dismissDialog(progressDialog);
        SystenUtils.fixInputMethodManagerLeak(this);
    }

    private void initViews() {
        tv_report_count=(TextView) findViewById(R.id.tv_report_count);
        lv_report=(ListView) findViewById(R.id.lv_report);
        iv_refresh=(ImageView) findViewById(R.id.iv_refresh);
        iv_back=(ImageView) findViewById(R.id.search_report_single_iv_back);
        iv_previous=(ImageView) findViewById(R.id.iv_previous);
        iv_next=(ImageView) findViewById(R.id.iv_next);
        tv_pagenum=(TextView) findViewById(R.id.tv_pagenum);
        btn_search=(Button) findViewById(R.id.btn_search);
        et_search=(EditText) findViewById(R.id.et_account);
        // At creation pagenum and pagecount are both 0, so both arrows take their pressed images
        // and the label reads "0/0".
        if(pagenum<=1){
            iv_previous.setImageResource(R.drawable.icon_previous_pressed);
        }
        else{
            iv_previous.setImageResource(R.drawable.previous_selector);
        }
        if(pagenum>=pagecount){
            iv_next.setImageResource(R.drawable.icon_next_pressed);
        }
        else{
            iv_next.setImageResource(R.drawable.next_selector);
        }
        tv_pagenum.setText(pagenum+"/"+pagecount);
        
        // Only mode 1 changes the hint and switches input to plain text. Modes 0 and 2 keep the
        // layout's settings, and mode 2 keeps the layout's title.
        if(fragmentIndex==0){
            tv_report_count.setText(getResources().getString(R.string.kr_search_device));
            deviceListAdapter=new DeviceListAdapter(this, specifiedDeciveList);
            lv_report.setAdapter(deviceListAdapter);   
        }else if(fragmentIndex==1){
            tv_report_count.setText(getResources().getString(R.string.kr_search_monitor));
            et_search.setHint(getResources().getString(R.string.kr_moitor_name));
            et_search.setInputType(InputType.TYPE_CLASS_TEXT);
            monitorListAdapter=new MonitorListAdapter(this, monitorList);
            lv_report.setAdapter(monitorListAdapter);   
        }else if(fragmentIndex==2){
            reportListAdapter=new ReportListAdapter(this, singleReportList);
            lv_report.setAdapter(reportListAdapter);   
        }
        // The dialog cannot be cancelled by the user. It closes only through the handler or
        // onDestroy, so the timeout message is the fallback if no reply arrives.
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.kr_loading_data));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);        
    }
    
    private void initEvents() {
        iv_previous.setOnClickListener(this);
        iv_next.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        btn_search.setOnClickListener(this);
        lv_report.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Device rows open DeviceItemInfoActivity with the entity as the "appEntity"
                    // extra. Report rows pass it as the Parcelable "reportInfoEntity". Monitor
                    // rows do nothing.
                    if(fragmentIndex==0){
                        if(specifiedDeciveList.size()>0) {
                            Intent intent = new Intent(SpecifiedUserReportActivity.this, DeviceItemInfoActivity.class);
                            intent.putExtra("appEntity", specifiedDeciveList.get(position));
                            startActivity(intent);
                        }                        
                    }
                    else if(fragmentIndex==2){
                        ReportInfoEntity reportInfoEntity=singleReportList.get(position);
                        Intent intent=new Intent(SpecifiedUserReportActivity.this, ReportItenInfoActivity.class);
                        Bundle bundle=new Bundle();
                        bundle.putParcelable("reportInfoEntity", reportInfoEntity);
                        intent.putExtras(bundle);
                        startActivity(intent);                    
                    }                
            }
            
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_report_single_iv_back:
                finish();
                break;
            case R.id.iv_previous:
                // pagenum still holds the page last confirmed by the server, so the request asks
                // for the page before it. The button is disabled for 3 seconds to stop repeated
                // taps from firing several requests.
                if(pagenum<=1){
                    Toast.makeText(this, getString(R.string.kr_first_page), Toast.LENGTH_SHORT).show();
                }
                else{
                    initData(pagenum-1);
                    iv_previous.setEnabled(false);
                    iv_previous.postDelayed(new Runnable() {
                        
                        @Override
                        public void run() {
                            iv_previous.setEnabled(true);
                        }
                    }, 3000);
                }
                break;
            case R.id.iv_next:
                // Same pattern in the other direction: at or past pagecount only a toast appears.
                // Otherwise page pagenum+1 is requested and the arrow is locked for 3 seconds.
                if(pagenum>=pagecount){
                    Toast.makeText(this, getString(R.string.kr_last_page), Toast.LENGTH_SHORT).show();
                }
                else{
                    initData(pagenum+1);
                    iv_next.setEnabled(false);
                    iv_next.postDelayed(new Runnable() {
                        
                        @Override
                        public void run() {
                            iv_next.setEnabled(true);
                        }
                    }, 3000);
                }
                break;
            case R.id.btn_search:
                // A new search always restarts at page 1.
                initData(1);
                break;
        }
    }

    /**
     * An empty search field only shows a toast; no request, dialog or timeout is started.
     */
    private void initData(int pageindex) {
        String account=et_search.getText().toString();
        if(StringUtils.isEmpty(account)){
            Toast.makeText(this, getString(R.string.kr_search_account_error), Toast.LENGTH_SHORT).show();
        }
        else{
            // A new request waits for its own reply, whether or not a late one came.
            isDropPkg = false;
            // Page size is fixed at 50 for all three modes. Each request needs the manager id and
            // username from settingManager.
            if (fragmentIndex == 0) {
                if (MyApplication.tcpClientService != null) {
                    MyApplication.tcpClientService.getSpecifiedUserDeviceList(account, settingManager.getManagerId(), settingManager.getUsername(), 50, pageindex);
                }                
            } else if (fragmentIndex == 1) {
                if (MyApplication.tcpClientService != null) {
                    MyApplication.tcpClientService.getSpecifiedMonitorList(settingManager.getManagerId(), settingManager.getUsername(), 50, pageindex,
                            account);
                }                
            } else if (fragmentIndex == 2) {
                if (MyApplication.tcpClientService != null) {
                    MyApplication.tcpClientService.getSpecifiedUserLogList(account, settingManager.getManagerId(), settingManager.getUsername(), 50, pageindex);
                }                
            }
            // The dialog and timeout are armed even when tcpClientService is null. In that case
            // the timeout toast appears after 40 seconds.
            progressDialog.show();
            handler.sendEmptyMessageDelayed(Handler_key.RECEIVE_REPORT_TIMEOUT.ordinal(), 40000);
        }        
    }

    /**
     * Only the ordinals travel in Message.what, and handleMessage maps them back with values().
     */
    private enum Handler_key {
        RECEIVE_REPORT_SUCCESS, RECEIVE_REPORT_FAILED, RECEIVE_REPORT_TIMEOUT
    }

    @Override
    public void didGetSpecifiedUserLogList(int code, String msg, int pagecount, int pagesize, int pagenum, int recordcount,
            final int count, int index, ArrayList<ReportInfoEntity> list) {
        // A reply is processed only when index does not exceed count. Otherwise it is ignored
        // entirely and isDropPkg is left untouched.
        if(index<=count){
            LogUtils.i("TAG10 查询单用户日志记录 收到回调", "错误信息："+msg);
            // The first reply after a timeout is swallowed here. Because the flag is then cleared,
            // the reply after that is accepted.
            if (isDropPkg) {
                isDropPkg = false;
            } else {
                if (code == 0) {
                    // Stores the list and paging values before posting SUCCESS, so the handler
                    // reads them when it runs. The paging values also drive the arrow bounds in
                    // onClick.
                    singleReportList = list;
                    this.recordcount = recordcount;
                    this.pagecount = pagecount;
                    this.pagenum = pagenum;
                    Message.obtain(handler, Handler_key.RECEIVE_REPORT_SUCCESS.ordinal()).sendToTarget();
                } else {
                    LogUtils.i("TAG10 查询单用户日志记录有误，解析结束", "错误信息："+msg);
                    // The server message becomes msg.obj, which the handler appends to the failure
                    // toast.
                    Message.obtain(handler, Handler_key.RECEIVE_REPORT_FAILED.ordinal(), msg).sendToTarget();
                }
            }
        }

    }

    @Override
    public void didGetSpecifiedMonitor(int code, String msg, int pagecount, int pagesize, int pagenum, int recordcount,
            final int count, int index, ArrayList<MonitorInfo> list) {
        // Same gate and stale-reply handling as the log callback, filling monitorList for mode 1.
        if(index<=count){
            LogUtils.i("TAG10 查询某个摄像机收到回调","错误信息="+msg);
            if (isDropPkg) {
                isDropPkg = false;
            } else {
                if (code == 0) {
                    // Paging values are shared by all three modes. Whichever callback succeeds
                    // last sets what the arrows and label use.
                    monitorList = list;
                    this.recordcount = recordcount;
                    this.pagecount = pagecount;
                    this.pagenum = pagenum;
                    Message.obtain(handler, Handler_key.RECEIVE_REPORT_SUCCESS.ordinal()).sendToTarget();
                } else {
                    LogUtils.i("TAG10 查询某个摄像机有误，解析结束","错误信息："+msg);
                    Message.obtain(handler, Handler_key.RECEIVE_REPORT_FAILED.ordinal(), msg).sendToTarget();
                }
            }
        }
    }

    @Override
    public void didGetSpecifiedDecides_APP(int code, String msg, int pagecount, int pagesize, int pagenum, int recordcount,
            final int count, int index, ArrayList<APPDeviceInfoEntity> list) {
        // Same gate and stale-reply handling, filling specifiedDeciveList for mode 0.
        if(index<=count){
            LogUtils.i("TAG10 查询单台设备收到回调","错误信息="+msg);
            if (isDropPkg) {
                isDropPkg = false;
            } else {
                if (code == 0) {
                    // This list is what the item click reads by position, so rows and stored
                    // entities stay aligned until the next reply.
                    specifiedDeciveList = list;
                    this.recordcount = recordcount;
                    this.pagecount = pagecount;
                    this.pagenum = pagenum;
                    Message.obtain(handler, Handler_key.RECEIVE_REPORT_SUCCESS.ordinal()).sendToTarget();
                } else {
                    LogUtils.i("TAG10 查询单台设备有误，解析结束","错误信息："+msg);
                    Message.obtain(handler, Handler_key.RECEIVE_REPORT_FAILED.ordinal(), msg).sendToTarget();
                }
            }
        }
    }    

}

/*
 * Shows one device's account, name, address, online state and arm mode, read from the Parcelable
 * passed in the launching intent, and lets the user switch the mode to arm, disarm or stay through
 * the shared TCP client service. A click sends the command, shows a blocking progress dialog and
 * posts a 20-second timeout message. The two callbacks never touch views: they turn a command
 * reply or a pushed event into a message for the handler, which updates the views and dialogs. The
 * entity and isOnline are shared by both paths, and pushed online or offline events decide whether
 * later clicks send anything.
 */
package com.selbenix.cloud.activity.control;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.selbenix.cloud.R;
import com.selbenix.cloud.activity.BaseActivity;
import com.selbenix.cloud.activity.MyApplication;
import com.selbenix.cloud.activity.entity.APPDeviceInfoEntity;
import com.selbenix.cloud.activity.entity.ReportInfoEntity;
import com.selbenix.cloud.utils.DialogManager;
import com.selbenix.cloud.utils.LogUtils;

/**
 * 设备信息界面
 *
 */
public class DeviceItemInfoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back, iv_bcf;
    private TextView tv_account, tv_name, tv_address,tv_state;
    private RadioButton rb_arm, rb_disarm, rb_stay;
    /**
     * Filled from the "appEntity" extra in onCreate; didEventResponse writes the new state back
     * into it.
     */
    private APPDeviceInfoEntity entity;//当前ITEM的APP设备类对象
    private ProgressDialog progressDialog; //刷新数据等的对话框提示
    private AlertDialog offlineDialog;
    private AlertDialog onlineDialog;
    /**
     * Gates every mode click; set from mstate in initViews and changed only by STATE_CHANGED codes
     * 3 and 4.
     */
    private boolean isOnline;
    /**
     * Milliseconds to wait for a command reply: 20 * 1000 = 20000.
     */
    private long TIMEOUT = 20 * 1000;//20s

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_item_info);
        // Must run before initViews, which calls the entity's getters with no null check, so the
        // intent has to carry this extra.
        entity = getIntent().getParcelableExtra("appEntity");
        initViews();
        initEvents();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending timeout or state message so the handler cannot act on dialogs after
        // the activity is gone.
        handler.removeCallbacksAndMessages(null);
        DialogManager.dismissDialog(offlineDialog, onlineDialog, progressDialog);
    }

    /**
     * Builds the three dialogs after initViews; onClick and the handler assume they are non-null.
     */
    private void initEvents() {
        rb_arm.setOnClickListener(this);
        rb_disarm.setOnClickListener(this);
        rb_stay.setOnClickListener(this);
        iv_back.setOnClickListener(this);

        //创建一个Loading对话框
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.kr_loading_data));
        // Not cancelable, so the dialog stays up until a reply or the timeout dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        //设备离线对话框
        offlineDialog = DialogManager.getTipsDialog(this, this.getResources().getString(R.string.kr_device_alread_offline));
        //设备上线对话框
        onlineDialog = DialogManager.getTipsDialog(this, this.getResources().getString(R.string.kr_device_alread_online));
    }

    //获取布局控件并加载设备数据
    private void initViews() {
        iv_back = (ImageView) findViewById(R.id.device_info_iv_back);
        tv_state = (TextView) findViewById(R.id.tv_state);
        iv_bcf = (ImageView) findViewById(R.id.device_info_iv_bcf);
        tv_account = (TextView) findViewById(R.id.device_info_tv_account);
        tv_name = (TextView) findViewById(R.id.device_info_tv_name);
        tv_address = (TextView) findViewById(R.id.device_info_tv_address);
        rb_arm = (RadioButton) findViewById(R.id.rb_arm);
        rb_disarm = (RadioButton) findViewById(R.id.rb_disarm);
        rb_stay = (RadioButton) findViewById(R.id.rb_stay);

        // Only the exact string "online" counts as online; any other value, including another
        // letter case, shows offline.
        if (entity.getMstate().equals("online")) {
            isOnline = true;
            tv_state.setText(this.getResources().getString(R.string.kr_online));
        } else {
            isOnline = false;
            tv_state.setText(this.getResources().getString(R.string.kr_offline));
        }
        // Three-way choice: "alarming" selects arm, "disalarming" selects disarm, and any other
        // value falls through to stay. The checked background marks the selected button and the
        // other two get the normal one.
        if (entity.getUstate().equals("alarming")) {
            iv_bcf.setImageResource(R.drawable.icon_arm);
            rb_arm.setChecked(true);
            rb_arm.setBackgroundResource(R.drawable.bcf_bg_check);
            rb_disarm.setBackgroundResource(R.drawable.bcf_bg_normal);
            rb_stay.setBackgroundResource(R.drawable.bcf_bg_normal);
        } else if (entity.getUstate().equals("disalarming")) {
            iv_bcf.setImageResource(R.drawable.icon_disarm);
            rb_disarm.setChecked(true);
            rb_arm.setBackgroundResource(R.drawable.bcf_bg_normal);
            rb_disarm.setBackgroundResource(R.drawable.bcf_bg_check);
            rb_stay.setBackgroundResource(R.drawable.bcf_bg_normal);
        } else {
            iv_bcf.setImageResource(R.drawable.icon_stay);
            rb_stay.setChecked(true);
            rb_arm.setBackgroundResource(R.drawable.bcf_bg_normal);
            rb_disarm.setBackgroundResource(R.drawable.bcf_bg_normal);
            rb_stay.setBackgroundResource(R.drawable.bcf_bg_check);
        }
        tv_account.setText(entity.getAccount());
        tv_name.setText(entity.getName());
        tv_address.setText(entity.getAddress());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.device_info_iv_back:
                finish();
                break;
            case R.id.rb_disarm:
                if (isOnline) {
                    if (MyApplication.tcpClientService != null) {
                        MyApplication.tcpClientService.setDeviceCMD(1, entity.getAccount());//撤防模式
                        // If no reply arrives, this delayed message is the only thing that
                        // dismisses the dialog. A success or failure reply removes every queued
                        // timeout, so several quick clicks are cleared together.
                        handler.sendEmptyMessageDelayed(Handler_key.RECEIVE_DATA_TIMEOUT.ordinal(), TIMEOUT);
                        progressDialog.show();
                    }
                } else {
                    Toast.makeText(this, this.getResources().getString(R.string.kr_device_alread_offline), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rb_arm:
                if (isOnline) {
                    if (MyApplication.tcpClientService != null) {
                        MyApplication.tcpClientService.setDeviceCMD(0, entity.getAccount());//布防模式
                        handler.sendEmptyMessageDelayed(Handler_key.RECEIVE_DATA_TIMEOUT.ordinal(), TIMEOUT);
                        progressDialog.show();
                    }
                } else {
                    Toast.makeText(this, this.getResources().getString(R.string.kr_device_alread_offline), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rb_stay:
                if (isOnline) {
                    if (MyApplication.tcpClientService != null) {
                        MyApplication.tcpClientService.setDeviceCMD(2, entity.getAccount());//留守模式
                        handler.sendEmptyMessageDelayed(Handler_key.RECEIVE_DATA_TIMEOUT.ordinal(), TIMEOUT);
                        progressDialog.show();
                    }
                } else {
                    Toast.makeText(this, this.getResources().getString(R.string.kr_device_alread_offline), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    //此用户信息是否是当前设备信息
    private boolean isCurrentDevice(String account) {
        // A null account yields false instead of throwing, so such events are ignored.
        return account != null && account.equals(entity.getAccount());
    }


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what is an ordinal of Handler_key, and every message posted in this class uses
            // one, so the lookup stays within the array.
            Handler_key key = Handler_key.values()[msg.what];
            switch (key) {
                case RECEIVE_DATA_TIMEOUT:
                    progressDialog.dismiss();
                    Toast.makeText(DeviceItemInfoActivity.this, getResources().getString(R.string.kr_set_cmd_failed), Toast.LENGTH_SHORT).show();
                    break;
                case SET_CMD_SUCCESS://修改布防状态成功
                    // Cancels the pending timeout first, so the failure toast cannot follow a
                    // success.
                    handler.removeMessages(Handler_key.RECEIVE_DATA_TIMEOUT.ordinal());
                    progressDialog.dismiss();
                    // The boxed state from didSetDeviceCMD: 0 checks arm, 1 checks disarm, and any
                    // other value checks stay. Only the checked button changes here; the icon and
                    // backgrounds follow STATE_CHANGED.
                    int type = (int) msg.obj;
                    if (type == 0) {
                        rb_arm.setChecked(true);
                    } else if (type == 1) {
                        rb_disarm.setChecked(true);
                    } else {
                        rb_stay.setChecked(true);
                    }
                    Toast.makeText(DeviceItemInfoActivity.this, getResources().getString(R.string.kr_set_cmd_success), Toast.LENGTH_SHORT).show();
                    break;
                case SET_CMD_FAILED:
                    handler.removeMessages(Handler_key.RECEIVE_DATA_TIMEOUT.ordinal());
                    progressDialog.dismiss();
                    // The reply's info text is appended after a colon to the failure message.
                    Toast.makeText(DeviceItemInfoActivity.this, getResources().getString(R.string.kr_set_cmd_failed) + ":" + (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case STATE_CHANGED:
                    // 0 布防, 1 撤防, 2 留守, 3 离线, 4 上线
                    if (0 == (int) msg.obj) {
                        rb_arm.setChecked(true);
                        iv_bcf.setImageResource(R.drawable.icon_arm);
                        rb_arm.setBackgroundResource(R.drawable.bcf_bg_check);
                        rb_disarm.setBackgroundResource(R.drawable.bcf_bg_normal);
                        rb_stay.setBackgroundResource(R.drawable.bcf_bg_normal);
                    } else if (1 == (int) msg.obj) {
                        rb_disarm.setChecked(true);
                        iv_bcf.setImageResource(R.drawable.icon_disarm);
                        rb_arm.setBackgroundResource(R.drawable.bcf_bg_normal);
                        rb_disarm.setBackgroundResource(R.drawable.bcf_bg_check);
                        rb_stay.setBackgroundResource(R.drawable.bcf_bg_normal);
                    } else if (2 == (int) msg.obj) {
                        rb_stay.setChecked(true);
                        iv_bcf.setImageResource(R.drawable.icon_stay);
                        rb_arm.setBackgroundResource(R.drawable.bcf_bg_normal);
                        rb_disarm.setBackgroundResource(R.drawable.bcf_bg_normal);
                        rb_stay.setBackgroundResource(R.drawable.bcf_bg_check);
                    } else if (3 == (int) msg.obj) {
                        tv_state.setText(DeviceItemInfoActivity.this.getResources().getString(R.string.kr_offline));
                        isOnline = false;
                        offlineDialog.show();
                    } else if (4 == (int) msg.obj) {
                        onlineDialog.show();
                        isOnline = true;
                        tv_state.setText(DeviceItemInfoActivity.this.getResources().getString(R.string.kr_online));
                    }
                    break;

            }
        }
    };


    //设置布防收到的 回调
    @Override
    public void didSetDeviceCMD(int state, int code, String info) {
        // The log label maps state 0 to arm, 1 to disarm and anything else to stay.
        LogUtils.i("TAG09 设备详情界面回调，设置" + (state == 0 ? "布放" : (state == 1 ? "撤防" : "留守")), "错误信息=" + info);
        // A code of 0 is success and passes the state on; any other code passes info as the
        // failure reason.
        if (code == 0) {
            Message.obtain(handler, Handler_key.SET_CMD_SUCCESS.ordinal(), state).sendToTarget();
        } else {
            Message.obtain(handler, Handler_key.SET_CMD_FAILED.ordinal(), info).sendToTarget();
        }
    }

    //服务器事件上报回调处理
    @Override
    public void didEventResponse(ReportInfoEntity reportInfoEntity) {
        LogUtils.i("TAG09 设备详情界面事件上报", "服务器推送事件更新数据");
        // Events for other accounts are ignored.
        if (isCurrentDevice(reportInfoEntity.getAccount())) {
            // The entity is updated before the message is posted. Sno "401" with flag r (any case)
            // means arm, code 0. Sno "401" with flag e means disarm, code 1. "441" means stay,
            // code 2. "997" means offline, code 3. "998" means online, code 4. Any other sno is
            // dropped.
            if (reportInfoEntity.getSno().equals("401") && reportInfoEntity.getFlag().equalsIgnoreCase("r")) {
                entity.setUstate("alarming");
                Message.obtain(handler, Handler_key.STATE_CHANGED.ordinal(), 0).sendToTarget();
            } else if (reportInfoEntity.getSno().equals("401") && reportInfoEntity.getFlag().equalsIgnoreCase("e")) {
                entity.setUstate("disalarming");
                Message.obtain(handler, Handler_key.STATE_CHANGED.ordinal(), 1).sendToTarget();
            } else if (reportInfoEntity.getSno().equals("441")) {
                entity.setUstate("stay");
                Message.obtain(handler, Handler_key.STATE_CHANGED.ordinal(), 2).sendToTarget();
            } else if (reportInfoEntity.getSno().equals("997")) {
                entity.setMstate("offline");
                Message.obtain(handler, Handler_key.STATE_CHANGED.ordinal(), 3).sendToTarget();
            } else if (reportInfoEntity.getSno().equals("998")) {
                entity.setMstate("online");
                Message.obtain(handler, Handler_key.STATE_CHANGED.ordinal(), 4).sendToTarget();
            }
        }
    }

    /**
     * The order of the constants sets their ordinals, which both senders and the handler use as
     * message what values.
     */
    private enum Handler_key {
        RECEIVE_DATA_TIMEOUT,
        SET_CMD_SUCCESS, SET_CMD_FAILED, STATE_CHANGED
    }

}

/*
 * Keeps the app logged in to its camera services while it runs. onCreate registers
 * MonitorLoginReceiver and then runs initMonitorBiz. initMonitorBiz starts an N62 login, reuses a
 * stored Ezviz access token or fetches a new one, and sets the XM SDK's UUID. The receiver runs
 * initMonitorBiz again whenever the network connects and after a failed N62 P2P login, up to three
 * retries. onDestroy unregisters the receiver and cancels a pending token request.
 */
package com.selbenix.cloud.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.selbenix.cloud.activity.MyApplication;
import com.selbenix.cloud.biz.ezviz.biz.EzvizInitBiz;
import com.selbenix.cloud.biz.gwell.biz.N62InitBiz;
import com.selbenix.cloud.biz.xm.config.XMConfig;
import com.selbenix.cloud.utils.SettingManager;
import com.videogo.openapi.EZOpenSDK;
import com.xm.NetSdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * Description: 系统启动或者app前台启动时，登陆到监控
 *
 */
public class MonitorsService extends Service {
    private MonitorLoginReceiver loginReceiver;
    private N62InitBiz n62InitBiz;
    /*
     * 注册广播状态
     * true--已经注册
     * false--未注册*/
    private boolean isRegisted;
    /**
     * Counts consecutive failed P2P logins; a success resets it to 0.
     */
    private int loginRetries;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system will not recreate the service after killing it. Repeated start calls do not
        // rerun setup, which happens once per instance in onCreate.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registAllReceiver();
        initMonitorBiz();

    }


    private void initMonitorBiz() {
        // One N62InitBiz is reused, so each retry just calls login on it again.
        if(n62InitBiz == null){
            n62InitBiz = new N62InitBiz(getApplicationContext());
        }
        n62InitBiz.login();

        long accessTokenTime = SettingManager.getInstance(getApplicationContext()).getEzvizAccessTokenTime();

        //判断萤石accessToken
        boolean isValid = false; //accessToken有效期为7天
        // A stored time of 0 means no token was saved, so a fetch is forced.
        if (accessTokenTime != 0) {
            // Seven days is 604,800,000 ms, which fits in an int. Example: a token saved 3 days
            // ago gives 259,200,000 ms, below the limit, so it is reused.
            isValid = System.currentTimeMillis() - accessTokenTime < 1000 * 60 * 60 * 24 * 7;
        }

        if (isValid) {
            String accessToken = SettingManager.getInstance(getApplicationContext()).getEzvizAccessToken();
            EZOpenSDK.getInstance().setAccessToken(accessToken);
        } else {
            EzvizInitBiz.getEzvizAccessToken(new EzvizInitBiz.VolleyCallBack() {
                @Override
                public void onSuccess(JSONObject data) {
                    try {
                        Log.i("TAG", "获取AccessToken回调: 成功=" + data);
                        String accessToken = data.getString("accessToken");
                        // The save time is stored with the token, so calls within the next seven
                        // days skip the fetch.
                        SettingManager.getInstance(getApplicationContext()).setEzvizAccessToken(accessToken, System.currentTimeMillis());
                        EZOpenSDK.getInstance().setAccessToken(accessToken);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    Log.e("TAG", "获取AccessToken回调: 错误信息=" + errorMsg);
                }
            });
        }

        /*
        * NetSdk设置UUID*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            NetSdk.getInstance().SetUUid(XMConfig.ANDROID_SDK_UUID);
        }
    }

    private void registAllReceiver() {
        loginReceiver = new MonitorLoginReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);//网络的连接状态
        filter.addAction("com.selbenix.P2P_CONNECTED");//N62 p2p连接状态
        filter.addAction("com.selbenix.P2P_REJECT");//p2p被拒绝
        registerReceiver(loginReceiver, filter);
        // Unregistering a receiver that is not registered throws, so onDestroy checks this flag
        // first.
        isRegisted = true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRegisted) {
            unregisterReceiver(loginReceiver);
            isRegisted = false;
        }
        // Cancels the queued token request (tagged by EzvizInitBiz) so it does not complete after
        // destruction.
        MyApplication.getInstance().cancelPendingRequests(EzvizInitBiz.TAG);
    }


    class MonitorLoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("TAG_MonitorService", "收到广播=" + intent.getAction());
            if (intent != null) {
                if ("com.selbenix.P2P_CONNECTED".equals(intent.getAction())) {
                    boolean loginFlag = intent.getBooleanExtra("login_result", false);

                    if (loginFlag) {
                        loginRetries = 0;
                        Log.i("TAG_MonitorService", "N62-P2P连接成功");
                    } else {
                        // Failures seen with loginRetries at 0, 1 and 2 each retry, so the fourth
                        // failure stops here after three retries.
                        if (loginRetries > 2) {
                            Log.i("TAG_MonitorService", "N62-P2P尝试3次连接 失败，后续服务将不可用");
                        } else {
                            initMonitorBiz();
                            loginRetries++;
                        }
                    }
                } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                    NetworkInfo mNetworkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                    if (mNetworkInfo != null) {
                        if (NetworkInfo.State.CONNECTED == mNetworkInfo.getState()) {
                            // Every connected event redoes the whole setup, including the token
                            // check, but it leaves loginRetries unchanged.
                            initMonitorBiz();
                            Log.i("TAG", "网络状态改变，连上,网络类型 = " + mNetworkInfo.getTypeName());
                        } else if (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            if (NetworkInfo.State.DISCONNECTING == mNetworkInfo.getState()) {
                                Log.i("TAG", "wifi连接不可用，WIFI正在掉线");
                            }
                        }
                    }
                }
            }
        }
    }

}

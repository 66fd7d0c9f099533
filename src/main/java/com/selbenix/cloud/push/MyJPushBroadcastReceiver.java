/*
 * Handles broadcasts from the push SDK, choosing the work by intent action. A registration stores
 * the id and announces it with a permission-guarded broadcast. Connection changes are only logged.
 * An arrived notification plays a sound when sound is enabled in settings. Opening a notification
 * clears all notifications and launches FlushActivity with the push extras. A custom message opens
 * AlarmDialogActivity with its text. settingManager is refreshed on each broadcast before
 * receivingNotification reads it.
 */
package com.selbenix.cloud.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.selbenix.cloud.Manifest;
import com.selbenix.cloud.R;
import com.selbenix.cloud.activity.FlushActivity;
import com.selbenix.cloud.utils.LogUtils;
import com.selbenix.cloud.utils.SettingManager;

/*
* 极光推送的广播接收器*/
public class MyJPushBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "TAG_JPush_广播接收器";

    private SettingManager settingManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Must be set here because receivingNotification reads it without a context of its own.
        settingManager = SettingManager.getInstance(context);
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            // 注册成功广播
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            LogUtils.i(TAG, "JPush首次注册成功，id为" + regId);
            SettingManager.getInstance(context).setRegistId(regId);
            // Push is set up: a started screen sends the id to the server once logged in (BaseActivity).
            context.sendBroadcast(new Intent("com.selbenix.cloud.sendcidtoservice_action"), Manifest.permission.JPUSH_MESSAGE);
        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            //连接状态变化广播
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            LogUtils.i(TAG, "推送连接状态改变广播，当前状态：" + connected);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            //通知到来广播
            receivingNotification(context, bundle, context.getResources().getString(R.string.kr_alarm_msg));
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            //点击通知栏广播
            LogUtils.i(TAG, "用户点击打开了通知");
            JPushInterface.clearAllNotifications(context);
            openNotification(context, bundle);
        }else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // 自定义消息到达广播: the alarm dialog shows its text
            Intent alarm = new Intent(context, AlarmDialogActivity.class);
            alarm.putExtra("alarm_text", bundle.getString(JPushInterface.EXTRA_MESSAGE));
            // Starting an activity from a receiver's context needs a new task.
            alarm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(alarm);
        }else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            // 此处不处理
        } else {
            LogUtils.i(TAG, "未知的intent - " + intent.getAction());
        }
    }

    /**
     * Kept per receiver instance and created on first use, so later notifications on the same
     * instance reuse the loaded sample.
     */
    private SoundPool soundPool ;

    /*
    * 有通知到达
    * 播放提示音*/
    private void receivingNotification(Context context, Bundle bundle, String pushMsg) {

        String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        LogUtils.i(TAG, " 服务器推送下来的通知的标题title : " + title);

        String message = bundle.getString(JPushInterface.EXTRA_ALERT);
        LogUtils.i(TAG, " 服务器推送下来的通知内容message : " + message);

        if (settingManager.getSoundStatus()) {
            if (soundPool == null) {
                // Up to 3 sounds can play at once on the music stream.
                soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 100);
                soundPool.load(context, R.raw.notification_sound, 1);
            }

            // Playback waits for the load to finish, so the sound starts from this callback rather
            // than right after load.
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool,
                                           int sampleId,
                                           int status)
                {

                    // Full volume on both channels, priority 0, no looping (0), normal rate (1).
                    soundPool.play(sampleId, 1, 1, 0, 0, 1);
                }
            });

        }
    }

    /*
    * 打开通知,点击通知栏触发事件*/
    private void openNotification(Context context, Bundle bundle) {

        Intent mIntent = new Intent(context, FlushActivity.class);
        // Passes the whole push bundle on so FlushActivity can read the notification's fields.
        mIntent.putExtras(bundle);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mIntent);
    }
}

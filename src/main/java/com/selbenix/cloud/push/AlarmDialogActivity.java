/*
 * Shows a pushed alarm text on a screen that may appear over the lock screen and turn the display
 * on. The text arrives in the "alarm_text" extra, which MyJPushBroadcastReceiver fills from a
 * custom push message. The cancel icon only closes the screen. Tapping the text lifts the
 * keyguard, starts FlushActivity and closes this screen.
 */
package com.selbenix.cloud.push;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbenix.cloud.R;
import com.selbenix.cloud.activity.FlushActivity;

/*
* 从极光推送那边传过来的消息在这个对话框活动中显示*/
public class AlarmDialogActivity extends Activity {

    private ImageView iv_cancel;
    private TextView tv_alarm_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置Activity允许锁屏打开
        // WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON 允许亮屏活动
        getWindow()
                .addFlags(
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                );
        setContentView(R.layout.activity_alarm_push_dialog);
        // A missing extra gives null here.
        String alarm_text = getIntent().getStringExtra("alarm_text");
        iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
        tv_alarm_text = (TextView) findViewById(R.id.tv_alarm_text);
        tv_alarm_text.setText(alarm_text);
        // Click handlers are attached only after both views are found above.
        initDate();
    }


    private void initDate() {
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlarmDialogActivity.this.finish();
            }
        });
        tv_alarm_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyguardManager km= (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
                // The string is only a tag for this keyguard lock.
                KeyguardManager.KeyguardLock kl = km.newKeyguardLock("报警对话框键盘锁解锁");
                //解锁
                kl.disableKeyguard();
                //重新启动
                Intent intent = new Intent(AlarmDialogActivity.this, FlushActivity.class);
                startActivity(intent);
                // Finishing removes the dialog from the back stack, so Back from FlushActivity
                // does not return to it.
                AlarmDialogActivity.this.finish();
            }
        });
    }
}

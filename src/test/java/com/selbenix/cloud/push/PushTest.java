/*
 * Sends the broadcasts that JPush delivers and checks what the app does with them, using the
 * static helpers from Screens. The first test runs with the app's own application, logs in and
 * polls the server for the registration id. The second uses a plain Application and checks the
 * notification sound, the opening of a notification, and the alarm dialog that a custom message
 * opens.
 */
package com.selbenix.cloud.push;

import static com.selbenix.cloud.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;

import com.selbenix.cloud.R;
import com.selbenix.cloud.activity.FlushActivity;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** What JPush hands the app (MyJPushBroadcastReceiver) and the alarm dialog. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private static Intent jpush(String action) {
		// The app's package name is added as the category so the receiver matches the broadcast.
		return new Intent(action).addCategory(RuntimeEnvironment.getApplication().getPackageName());
	}

	@Test
	public void aRegistrationIdArrivingAfterLoginIsSavedAndSentToTheServer() throws Exception {
		start();
		login("admin", "admin123");
		// The id arrives only after login, so it has to be sent to the server then; until polls
		// the phone record on the server.
		app.sendBroadcast(jpush(JPushInterface.ACTION_REGISTRATION_ID)
				.putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-after-login"));
		until("the id on the server", () -> "reg-after-login".equals(phone("admin").optString("phoneid")));
		assertEquals("reg-after-login", settings.getRegistId());
	}

	@Test
	@Config(application = Application.class)
	public void aNotificationPlaysTheSoundOpeningItStartsTheAppAndAMessageOpensTheAlarmDialogWithItsText() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent received = jpush(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtra(JPushInterface.EXTRA_ALERT, "Fire");
		app.sendBroadcast(received);
		shadowOf(Looper.getMainLooper()).idle();
		// The receiver for the intent is fetched from the application shadow and its soundPool
		// field is read, so the shadow can report the sound as loaded; the sound must then have
		// played.
		BroadcastReceiver receiver = shadowOf(app).getReceiversForIntent(received).get(0);
		SoundPool sound = field(receiver, "soundPool");
		shadowOf(sound).notifyResourceLoaded(R.raw.notification_sound, true);
		assertTrue(shadowOf(sound).wasResourcePlayed(R.raw.notification_sound));

		// Opening the notification must start FlushActivity.
		app.sendBroadcast(jpush(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_ALERT, "Fire"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(FlushActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// a custom message is the server's alarm text: the alarm dialog shows it
		app.sendBroadcast(jpush(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "Fire at 20010001"));
		shadowOf(Looper.getMainLooper()).idle();
		// The message's text reaches the dialog and is shown in tv_alarm_text; cancel finishes the
		// dialog.
		AlarmDialogActivity alarm = open(AlarmDialogActivity.class, shadowOf(app).getNextStartedActivity());
		assertEquals("Fire at 20010001", text(alarm, R.id.tv_alarm_text));
		alarm.findViewById(R.id.iv_cancel).performClick();
		assertTrue(alarm.isFinishing());
		// The second dialog gets its text through the alarm_text extra, and tapping the text
		// finishes it and starts FlushActivity.
		alarm = open(AlarmDialogActivity.class, new Intent().putExtra("alarm_text", "Fire at 20010001"));
		alarm.findViewById(R.id.tv_alarm_text).performClick();
		assertTrue(alarm.isFinishing());
		assertEquals(FlushActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}

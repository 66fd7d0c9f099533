package com.selbenix.cloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.p2p.core.P2PHandler;
import com.p2p.core.network.NetManager;
import com.selbenix.cloud.activity.MyApplication;
import com.selbenix.cloud.activity.acount.LoginActivity;
import com.selbenix.cloud.activity.control.MainActivity;
import com.selbenix.cloud.biz.ezviz.config.EzvizConfig;
import com.selbenix.cloud.biz.gwell.config.GwellConfigs;
import com.selbenix.cloud.net.TCPClient;
import com.selbenix.cloud.service.MonitorsService;
import com.selbenix.cloud.service.TCPClientService;
import com.selbenix.cloud.utils.SettingManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import alarmserver.AlarmServer;
import cameracloud.CameraCloud;

/**
 * The start: runs the app as Android would, with Robolectric as the host. It starts the stand-in
 * alarm server and camera sign-in on this machine, writes the alarm server's address into the app's
 * own server setting, does the host's part for MyApplication's services, launches the manifest's
 * launcher activity and follows the screens it opens until the login (or, with auto-login saved,
 * the main) screen shows, saving a PNG of each under target/screens/.
 * Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	public static AlarmServer server;
	public static int port;
	public static CameraCloud cloud;
	/** the device's external storage, mounted: one for the run, as on a device (the app keeps paths in it) */
	private static Path sdcard;
	/** the alarm service of the last start, which a later start (a new process) ends */
	private static TCPClientService last;

	/** Closes the last start's connection to the alarm server, as the end of its process does. */
	public static void endLast() throws ReflectiveOperationException {
		if (last != null) {
			((TCPClient) Screens.field(last, "tcpClient")).close(true);
			last = null;
		}
	}

	/**
	 * The host's part: the stand-ins up, the app's settings pointed at them, the looper run so that
	 * MyApplication's bindService creates and binds TCPClientService, and MonitorsService created.
	 */
	public static void host() throws Exception {
		endLast();
		Application app = RuntimeEnvironment.getApplication();
		if (server == null) {
			server = new AlarmServer("stubs/alarmserver/data.json");
			port = server.start(0);
			cloud = new CameraCloud();
			cloud.start();
			sdcard = Files.createTempDirectory(Paths.get("target"), "sdcard");
		}
		ShadowEnvironment.setExternalStorageDirectory(sdcard);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		GwellConfigs.LOGIN_URL = cloud.url(CameraCloud.LOGIN_PATH);
		NetManager.REGISTER_URL = cloud.url(CameraCloud.REGISTER_PATH);
		P2PHandler.CONNECT_URL = cloud.url(CameraCloud.CONNECT_PATH);
		EzvizConfig.ACCESS_TOKEN_URL = cloud.url(CameraCloud.TOKEN_PATH);
		SettingManager.getInstance(app).setServerParam("127.0.0.1", String.valueOf(port));
		shadowOf(Looper.getMainLooper()).idle();
		last = MyApplication.tcpClientService;
		Robolectric.setupService(MonitorsService.class);
	}

	@Test
	public void start() throws Exception {
		host();
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		while (true) {
			Activity activity = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.setup().get();
			System.out.println("screen: " + activity.getClass().getSimpleName());
			if (activity instanceof LoginActivity || activity instanceof MainActivity) {
				shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
				save(activity);
				return;
			}
			save(activity);
			for (intent = null; intent == null; intent = shadowOf(app).getNextStartedActivity()) {
				shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
			}
		}
	}

	private static void save(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, activity.getClass().getSimpleName() + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}

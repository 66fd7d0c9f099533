package com.selbenix.cloud.net;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.selbenix.cloud.utils.AESUtils;
import com.selbenix.cloud.utils.Base64Utils;
import com.selbenix.cloud.utils.ZlibUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import alarmserver.AlarmServer;

/** Login against the alarm server stand-in: TCPClient sends, ParseData decodes the reply. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TCPClientLoginTest {
	/** TCPClientService's key */
	private static final String KEY = "YOUR_AES_KEY_PLACEHOLDER";

	private AlarmServer server;
	private TCPClient client;

	/** the login_request TCPClientService.login builds */
	private static byte[] login(String usercode, String psw) throws Exception {
		JSONObject head = new JSONObject().put("func", "login_request").put("count", 1).put("index", 1);
		JSONObject data = new JSONObject().put("usercode", usercode).put("languageno", 0)
				.put("password", Base64Utils.encode(AESUtils.AES256Encrypt(psw, KEY)));
		byte[] body = ZlibUtils.compress(new JSONObject().put("head", head).put("data", data)
				.toString().getBytes());
		return new PackageEntity("scr", (short) 1, body.length + 10, body).toByte();
	}

	@Test
	public void loginAnswersBySuccessUnknownUserAndWrongPassword() throws Exception {
		server = new AlarmServer("stubs/alarmserver/data.json");
		BlockingQueue<String> calls = ParseDataTest.listen();
		final BlockingQueue<Boolean> connected = new LinkedBlockingQueue<Boolean>();
		client = new TCPClient("127.0.0.1", server.start(0));
		client.setTCPClientListener(new TCPClient.TCPClientListener() {
			public void onInitSocket(boolean success) {
			}

			public void onConnect(boolean success) {
				connected.add(success);
			}

			public void onReceive(byte[] data, int length) {
				ParseData.getInstance().startParseData(data, length);
			}

			public void onHeatBeat(boolean success) {
			}
		});
		client.open();
		assertEquals(Boolean.TRUE, connected.poll(5, TimeUnit.SECONDS));

		client.sendByte(login("admin", "admin123"));
		assertEquals("didSuperLogin[0, ok, 1001]", calls.poll(5, TimeUnit.SECONDS));
		client.sendByte(login("nobody", "admin123"));
		assertEquals("didSuperLogin[1, user does not exist, ]", calls.poll(5, TimeUnit.SECONDS));
		client.sendByte(login("admin", "admin124"));
		assertEquals("didSuperLogin[2, wrong password, ]", calls.poll(5, TimeUnit.SECONDS));
	}

	@After
	public void tearDown() {
		if (client != null) {
			client.close(true);
		}
		if (server != null) {
			server.stop();
		}
	}
}

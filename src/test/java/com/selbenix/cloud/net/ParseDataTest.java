/*
 * Tests how ParseData frames and dispatches replies. frame wraps a zlib-compressed JSON head and
 * data in a PackageEntity, feed cuts the joined bytes at given offsets and passes each piece to
 * startParseData, and the device callbacks reach a proxy that records them in a queue. next waits
 * up to five seconds and returns null if nothing came, so a missing callback fails the assertion
 * rather than hanging. The last test checks how TCPClient reports connects and closes against a
 * loopback ServerSocket.
 */
package com.selbenix.cloud.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.selbenix.cloud.activity.listener.DeviceResponseListener;
import com.selbenix.cloud.utils.ZlibUtils;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParseDataTest {

	/** A listener of the type that puts each call into calls as "name[args]", in the order made. */
	static <T> T recorder(Class<T> type, final BlockingQueue<String> calls) {
		// Every call on the proxy, to any method of the interface, is recorded as the method name
		// followed by its argument list. Returning null suits listener methods that return
		// nothing.
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				(proxy, method, args) -> {
					calls.add(method.getName() + Arrays.asList(args));
					return null;
				}));
	}

	/** each callback as "name[args]", in the order ParseData made them */
	static BlockingQueue<String> listen() {
		BlockingQueue<String> calls = new LinkedBlockingQueue<String>();
		// Replaces the listener on the shared instance, so each test's queue receives only the
		// calls made after it was set.
		ParseData.getInstance().setDeviceListener(recorder(DeviceResponseListener.class, calls));
		return calls;
	}

	static byte[] frame(String func, String data) {
		// count 1 and index 1 mark a message sent in one part.
		String json = "{\"head\":{\"func\":\"" + func + "\",\"count\":1,\"index\":1},\"data\":" + data + "}";
		byte[] body = ZlibUtils.compress(json.getBytes());
		// The length passed is the compressed body's length plus 10; a 40-byte body gives 50.
		return new PackageEntity("scr", (short) 1, body.length + 10, body).toByte();
	}

	private BlockingQueue<String> calls;

	@Before
	public void setUp() {
		calls = listen();
	}

	/**
	 * cuts are ascending end offsets. With cuts 4 and 20 on a 30-byte stream the reads are [0,4),
	 * [4,20) and [20,30); with no cuts the whole stream is one read.
	 */
	private void feed(byte[] stream, int... cuts) {
		int from = 0;
		for (int i = 0; i <= cuts.length; i++) {
			int to = i < cuts.length ? cuts[i] : stream.length;
			ParseData.getInstance().startParseData(Arrays.copyOfRange(stream, from, to), to - from);
			from = to;
		}
	}

	/**
	 * Concatenates the frames in order by growing the array for each one.
	 */
	private static byte[] join(byte[]... frames) {
		byte[] all = new byte[0];
		for (byte[] f : frames) {
			int at = all.length;
			all = Arrays.copyOf(all, at + f.length);
			System.arraycopy(f, 0, all, at, f.length);
		}
		return all;
	}

	private String next() throws InterruptedException {
		return calls.poll(5, TimeUnit.SECONDS);
	}

	@Test
	public void framesSplitAcrossReadsAndSeveralInOneRead() throws Exception {
		byte[] login = frame("login_response", "{\"code\":0,\"msg\":\"ok\",\"managerid\":\"1001\"}");
		byte[] pwd = frame("app_changepwd_response", "{\"code\":2,\"msg\":\"wrong old password\"}");
		byte[] beat = frame("heartbeat_response", "{\"time\":\"26-01-02 03:04:05\"}");
		// the header of the first frame split, then its end, all of the second and the start of
		// the third in one read
		feed(join(login, pwd, beat), 4, login.length - 3, login.length + pwd.length + 5);

		// Each callback carries the data's fields in order, here code, msg and managerid.
		assertEquals("didSuperLogin[0, ok, 1001]", next());
		assertEquals("didSuperSetUserPwd[2, wrong old password]", next());
		assertEquals("didSuperHeatBeatResponse[26-01-02 03:04:05]", next());
	}

	@Test
	public void disarmAndStayRepliesCarryTheirOwnType() throws Exception {
		feed(join(frame("setdevalarming_response", "{\"code\":0,\"msg\":\"ok\"}"),
				frame("setdevdisalarming_response", "{\"code\":0,\"msg\":\"ok\"}"),
				frame("setdevremainalarming_response", "{\"code\":0,\"msg\":\"ok\"}")));

		// The first argument is 0, 1 or 2 for the arming, disarming and remain replies, followed
		// by code and msg.
		assertEquals("didSuperSetDeviceCMD[0, 0, ok]", next());
		assertEquals("didSuperSetDeviceCMD[1, 0, ok]", next());
		assertEquals("didSuperSetDeviceCMD[2, 0, ok]", next());
	}

	@Test
	public void aBodyThatIsNotZlibDropsOnlyItsFrame() throws Exception {
		// A frame whose body is plain text with a stated length of 20; the valid frame after it
		// must still be parsed.
		byte[] garbage = new PackageEntity("scr", (short) 1, 20, "not a zlib".getBytes()).toByte();
		feed(join(garbage, frame("app_changepwd_response", "{\"code\":0,\"msg\":\"ok\"}")));

		// callbacks keep the frames' order, so nothing came of the first one
		assertEquals("didSuperSetUserPwd[0, ok]", next());
	}

	@Test
	public void afterAStopTheNextInstanceParsesAndAFoundCameraKeepsItsChannel() throws Exception {
		// After a stop, getInstance is asked again and a new listener is set on what it returns.
		ParseData.getInstance().stopParseData();
		calls = listen();
		feed(frame("app_getvedionodeforcondition_response", "{\"code\":0,\"msg\":\"ok\",\"pagenum\":1,"
				+ "\"pagesize\":50,\"pagecount\":1,\"recordcount\":1,\"dlist\":[{\"devtype\":\"XM\","
				+ "\"devname\":\"Yard camera 14\",\"devip\":\"\",\"devdns\":\"\",\"devid\":\"a1b2\",\"channelnum\":4,"
				+ "\"channelindex\":2,\"port\":34567,\"loginname\":\"admin\",\"password\":\"\",\"usetype\":0}]}"));

		// String.valueOf turns a timed-out null into "null", so the assertion fails cleanly; the
		// callback's arguments must show channel index 2.
		assertTrue(String.valueOf(next()).contains("channelIndex=2"));
	}

	/** TCPClient, which feeds ParseData: the end of the server's line is reported, a close by the user is not. */
	@Test
	public void theServersCloseIsReportedAndTheUsersCloseStaysTheUsers() throws Exception {
		BlockingQueue<String> events = new LinkedBlockingQueue<String>();
		// Port 0 takes any free port, with a backlog of 1 on the loopback address only.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			TCPClient client = new TCPClient("127.0.0.1", server.getLocalPort());
			client.setTCPClientListener(recorder(TCPClient.TCPClientListener.class, events));
			client.open();
			// The server accepts and closes at once, so the client reports a connect and then its
			// loss.
			server.accept().close();
			assertEquals("onConnect[true]", events.poll(5, TimeUnit.SECONDS));
			assertEquals("onConnect[false]", events.poll(5, TimeUnit.SECONDS));

			// The same client opens again to test a close made by the user.
			client.open();
			try (Socket line = server.accept()) {
				assertEquals("onConnect[true]", events.poll(5, TimeUnit.SECONDS));
				// the receive thread waits in its read
				Thread.sleep(300);
				// A close by the user must send no event within two seconds and must be remembered
				// by isUserClosed.
				client.close(true);
				assertNull(events.poll(2, TimeUnit.SECONDS));
				assertTrue(client.isUserClosed());
			}
		}
	}
}

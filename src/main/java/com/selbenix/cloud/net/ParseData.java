/*
 * Reassembles framed, zlib-compressed JSON responses from a byte stream and hands each one to a
 * DeviceResponseListener. Callers pass raw chunks to startParseData, which posts them to a
 * dedicated HandlerThread. On that thread, splitResponse appends each chunk to a shared 8192-byte
 * buffer and takes off every complete frame (tag "scr" in bytes 0..3, total length in bytes 6..9,
 * compressed body from byte 10). parseData decompresses each frame, and judgeWhichResponse routes
 * the JSON by its head "func" field. The buffer and its fill count change only on that thread, so
 * chunks and resets are applied in the order they were posted.
 */
package com.selbenix.cloud.net;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.selbenix.cloud.activity.entity.APPDeviceInfoEntity;
import com.selbenix.cloud.activity.entity.MonitorInfo;
import com.selbenix.cloud.activity.entity.ReportInfoEntity;
import com.selbenix.cloud.activity.listener.DeviceResponseListener;
import com.selbenix.cloud.utils.ByteUtils;
import com.selbenix.cloud.utils.LogUtils;
import com.selbenix.cloud.utils.StringUtils;
import com.selbenix.cloud.utils.ZlibUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseData {
	/**
	 * Created lazily by getInstance and set back to null by stopParseData.
	 */
	private static ParseData parseData;
	/**
	 * Bound to handlerThread's looper, so everything it handles runs on ParseDataThread, including
	 * every listener callback from judgeWhichResponse, not on the caller's thread.
	 */
	private Handler myHandler;
	private HandlerThread handlerThread;
	/**
	 * Set by setDeviceListener and called without a null check. It has to be set before the first
	 * complete frame arrives; otherwise the NullPointerException is caught and logged in
	 * handleMessage and that frame gives no callback.
	 */
	private DeviceResponseListener deviceResponseListener;

	/**
	 * Reassembly buffer: bytes 0..len-1 are received but not yet consumed, and each consumed frame
	 * is shifted out so the next header is read from index 0. Its size caps both a single frame
	 * and the total backlog.
	 */
	private byte temp[] = new byte[8192];
	/**
	 * Number of valid bytes in temp. It is set to 0 whenever a size or header check fails, which
	 * drops everything buffered.
	 */
	private int len = 0;
	/**
	 * Length of the frame just taken, used to shift the leftover bytes to the front of temp.
	 */
	private int usedlen = 0;

	private ParseData() {
		if (handlerThread == null) {
			handlerThread = new HandlerThread("ParseDataThread");
			handlerThread.start();
			// Message what 0 carries a chunk in obj with its valid length in arg1, and what -1
			// clears the buffer. Both go through one queue, so a reset applies only after the
			// chunks posted before it.
			myHandler = new Handler(handlerThread.getLooper()) {
				@Override
				public void handleMessage(Message msg) {
					// ---此handler本线程id
					LogUtils.i("TAG02 消息传到解析线程", "解析线程ID=" + Thread.currentThread().getId());
					switch (msg.what) {
					case 0:
						// Any runtime error from splitting, decompressing or a listener callback
						// ends work on this chunk here. Bytes still counted in temp wait for the
						// next message.
						try {
							splitResponse((byte[]) msg.obj, msg.arg1);
						} catch (Exception e) {
							Log.i("TAG_解析线程", "解析数据拆包出错");
							e.printStackTrace();
						}
						break;
					case -1:
						// Only the count is reset; the stale bytes in temp are overwritten by
						// later chunks.
						len = 0;
						break;
					}
				}
			};
		}
	}

	/**
	 * Created on the first call, and again on the first call after stopParseData. Every caller
	 * shares this instance, its buffer and its parse thread.
	 */
	public static ParseData getInstance() {
		if (parseData == null) {
			parseData = new ParseData();
		}
		return parseData;
	}

	public void setDeviceListener(DeviceResponseListener deviceListener) {
		deviceResponseListener = deviceListener;
	}

	public void onServerParamSetError(int from) {
		// Runs directly on the caller's thread, unlike parsed responses, which are delivered on
		// the parse thread.
		deviceResponseListener.didSuperServerParamSetError(from);
	}

	public void startParseData(byte[] data, int len) {
		// The array is read later on the parse thread, so the caller must not refill it after this
		// call. Only its first len bytes are used.
		Message.obtain(myHandler, 0, len, 0, data).sendToTarget();
	}

	public void resertLen() {
		// The reset is posted instead of writing len directly, so it cannot interleave with a
		// splitResponse already running on the parse thread.
		if (handlerThread != null && handlerThread.isAlive()) {
			Message.obtain(myHandler, -1).sendToTarget();
		}
	}


	/**
	 * 停止解析线程
	 */
	public void stopParseData() {
		// Queued chunks and resets are discarded before the looper quits, so nothing posted
		// earlier is parsed after this point.
		myHandler.removeCallbacksAndMessages(null);
		handlerThread.quit();
		handlerThread = null;
		// The next getInstance() makes a new instance with a thread of its own.
		parseData = null;
	}

	private void splitResponse(byte[] data, int recvLen) {
		// The log line reads data[0..3], so an array shorter than four bytes throws here;
		// handleMessage catches that.
		LogUtils.i("TAG03 解析前",
				"本次收到数据头："
						+ new String(new byte[] { data[0], data[1], data[2], data[3] })
						+ ";本次收到数据长度=" + recvLen);
		// Rejects an impossible length and any chunk that would overflow temp, and discards
		// everything already buffered. Example: len 8000 plus a 300-byte chunk gives 8300 > 8192,
		// so len becomes 0 and the chunk is lost.
		if (recvLen < 0 || recvLen > data.length || len + recvLen > temp.length) {
			LogUtils.i("TAG 数据要超上限", "缓存数据=" + len + ";收到数据=" + recvLen);
			len = 0;
			return;
		}

		// ---把未处理的包与新包合二为一
		System.arraycopy(data, 0, temp, len, recvLen);
		// ---满足一个数据包要求的最小长度+具体解析判断
		len += recvLen;
		// Under 10 bytes cannot hold the header with its length field at bytes 6..9, so the method
		// waits for more data.
		if (len < 10) {
			return;
		}

		// ---循环判断是否有可用数据
		while (true) {
			// ---判断是否足够一个数据包长度
			int dataLen = getDataLength(temp);
			LogUtils.i("TAG04 本包数据长度", "数据包长度为：" + dataLen);

			// A dataLen of 0 means the tag did not match. Any value below 10 or above the buffer
			// size cannot be a frame that fits, so the buffer is emptied instead of waiting for
			// bytes that could never complete it.
			if (dataLen < 10 || dataLen > temp.length) {
				LogUtils.i("TAG04 数据包长度无效", "数据包长度为：" + dataLen + "，丢弃缓冲数据");
				len = 0;
				break;
			}

			// Example: dataLen 150 with len 100 keeps the 100 bytes. The next chunk is appended
			// behind them and the same header is read again.
			if (len < dataLen) {
				LogUtils.i("TAG04 while循环判断数据包长度",
						"缓冲数组数据不足一包，返回，继续接收，缓冲有效数据len=" + len);
				break;
			}
			// ---标记使用长度
			usedlen = dataLen;

			// ---解压包数据，得到字符串
			String json = parseData(temp);

			// ---此包可用，取走数据后temp换循环开头
			for (int i = usedlen; i < len; i++) {
				// Moves the unread tail to index 0 so the next header is again at temp[0..9].
				// Example: len 200 and usedlen 150 copy bytes 150..199 to 0..49, and len becomes
				// 50.
				temp[i - usedlen] = temp[i];
			}
			// ---此包可用，取走数据后判断数据长度
			len -= usedlen;

			LogUtils.i("TAG05 while循环解包", "解出包=" + json);
			LogUtils.i("TAG05 while循环解包", "解包后缓冲有效数据len=" + len);

			// ---传到解析类,解析的包不为空
			judgeWhichResponse(json);

			// len was already reduced before dispatch, so a callback error still leaves the
			// remaining bytes aligned. Exactly 10 leftover bytes also end the loop; they are
			// parsed when the next chunk arrives, because splitResponse then sees len >= 10.
			if (!hasAtLeastOnePkg(temp, len)) {
				break;
			}
		}// end while true

	}

	/**
	 * Counts bytes only: more than 10 continues the loop, and the next pass checks through
	 * getDataLength whether a whole frame is present.
	 */
	private boolean hasAtLeastOnePkg(byte[] data, int len) {
		// ---判断是否能放下一个包头，不能，继续接收
		if (len <= 10) {
			LogUtils.i("TAG04 while循环判断数据包长度",
					"不足一个包头，返回，继续接收，缓冲有效数据len=" + len);
			return false;
		}
		LogUtils.i("TAG04 while循环判断数据包长度", "多余一个包头，继续解析");
		return true;
	}

	// ---判断包的长度，不足可用长度，再返回，再接收
	private int getDataLength(byte[] data) {
		// The tag is bytes 0..3 decoded with the default charset and trimmed, so "scr" with a
		// fourth byte that trim removes, such as a space or zero byte, matches. Bytes 4 and 5 are
		// not read.
		byte[] dataFlag = new byte[] { data[0], data[1], data[2], data[3] };
		int dataLen = 0;
		if ("scr".equals(new String(dataFlag).trim())) {
			byte[] dataLength = new byte[] { data[6], data[7], data[8], data[9] };
			// Bytes 6..9 give the total frame length including the 10-byte header; the byte order
			// is whatever ByteUtils.byte2Int uses.
			dataLen = ByteUtils.byte2Int(dataLength);
		} else {
			LogUtils.i("TAG04 数据头有误", "解出数据头为：" + new String(dataFlag));
		}
		// Returns 0 for a bad tag; splitResponse rejects that because it is below 10.
		return dataLen;
	}

	/**
	 * Decompresses the frame at the front of data and returns its text, or an empty string if the
	 * tag or length is invalid. It rereads the header that splitResponse already checked, and
	 * splitResponse has confirmed that used bytes are buffered.
	 */
	private String parseData(byte[] data) {
		byte[] dataFlag = new byte[] { data[0], data[1], data[2], data[3] };
		String json = "";
		if ("scr".equals(new String(dataFlag).trim())) {
			byte[] dataLength = new byte[] { data[6], data[7], data[8], data[9] };
			int used = ByteUtils.byte2Int(dataLength);
			LogUtils.i("TAG05 while循环解包", "使用数据长度：" + used);
			// Keeps the body copy below inside the array. The body is used - 10 bytes long.
			if (used < 10 || used > data.length) {
				LogUtils.i("TAG 数据包长度无效", "得到数据长度为：" + used);
				return json;
			}
			byte[] use = new byte[used - 10];
			// Example: used 150 copies bytes 10..149, a 140-byte compressed body.
			System.arraycopy(data, 10, use, 0, used - 10);
			// The decompressed bytes become text with the platform default charset.
			json = new String(ZlibUtils.decompress(use));
		} else {
			LogUtils.i("TAG 数据头有误", "得到数据头为：" + new String(dataFlag));
		}

		return json;
	}

	/**
	 * Expects an object with "head" (count, index, func) and "data". The head count and index are
	 * passed unchanged to each list callback.
	 */
	private void judgeWhichResponse(String str) {
		// An empty string from parseData (bad tag or length) is only logged and produces no
		// callback.
		if (!StringUtils.isEmpty(str)) {
			LogUtils.i("TAG06 解出一包", "开始分发回调");
			try {
				// A missing key or wrong type throws JSONException, which is caught at the end.
				// The frame then yields no callback at all, not a partly filled one.
				JSONObject jsonObject = new JSONObject(str);
				JSONObject head = jsonObject.getJSONObject("head");
				JSONObject data = jsonObject.getJSONObject("data");

				int packetCount = head.getInt("count");
				int packetIndex = head.getInt("index");
				LogUtils.i("TAG06 查看数据包总数", "本次数据总包数=" + packetCount
						+ ";当前是第" + packetIndex + "包");

				// ---主动上报的事件
				if (head.get("func").equals("eventdata_response")) {
					ReportInfoEntity reportInfoEntity = new ReportInfoEntity();

					// ---获取事件文件的Id
					reportInfoEntity.setEventlogId(data.getString("id"));
					reportInfoEntity.setRead(data.getString("pflag"));
					reportInfoEntity.setMac(data.getString("mac"));
					reportInfoEntity.setAccount(data.getString("account"));
					reportInfoEntity.setIp(data.getString("ip"));
					reportInfoEntity.setArmAreaNum(data.getString("arear"));
					reportInfoEntity.setDate(data.getString("date"));
					reportInfoEntity.setTime(data.getString("time"));
					reportInfoEntity.setSno(data.getString("sno"));
					reportInfoEntity.setFlag(data.getString("flag"));
					reportInfoEntity.setAddress(data.getString("addr"));
					reportInfoEntity.setName(data.getString("uname"));
					reportInfoEntity.setSubSystem(data.getInt("subsystem"));
					reportInfoEntity.setUserId(data.getInt("userid"));

					LogUtils.i("TAG07-01 解析类回调 ", "主动上报回调");
					deviceResponseListener
							.didSuperEventResponse(reportInfoEntity);
				}
				// ---APP回复startheartbeat心跳
				else if (head.get("func").equals("heartbeat_response")) {
					// Heartbeat replies carry only a time string, so they are also handled before
					// code and msg are read.
					LogUtils.i("TAG07-00 解析类回调 ", "心跳包回调");
					String time = data.getString("time");
					deviceResponseListener.didSuperHeatBeatResponse(time);

				} else {
					// ---解出醒目的返回码和消息---
					int code = data.getInt("code");
					String msg = data.getString("msg");
					// ---回复消息，服务器登录回复
					if (head.get("func").equals("login_response")) {
						// Login replies add a managerid, passed on with code and msg.
						String managerId = data.getString("managerid");
						LogUtils.i("TAG07-02 解析类回调  登录", "开始回调 didLogin()");
						deviceResponseListener.didSuperLogin(code, msg,
								managerId);
					}
					// ---列表回复---
					else if (head.get("func").equals(
							"app_getuserrecord_response")) {
						// 当前分页号
						int currentPageNumber = data.getInt("pagenum");
						// 列表页大小
						int listPageSize = data.getInt("pagesize");
						// 总分页数
						int totalPageNumber = data.getInt("pagecount");
						// 总记录条数
						int listSize = data.getInt("recordcount");

						// 当页的子设备数组
						JSONArray dlistArray = data.getJSONArray("dlist");
						// Each dlist entry becomes one device entity. An empty array still
						// delivers an empty list.
						ArrayList<APPDeviceInfoEntity> list = new ArrayList<APPDeviceInfoEntity>();
						for (int i = 0; i < dlistArray.length(); i++) {
							JSONObject childData = dlistArray.getJSONObject(i);

							APPDeviceInfoEntity appDeviceInfoEntity = new APPDeviceInfoEntity();
							appDeviceInfoEntity.setAccount(childData
									.getString("account"));
							appDeviceInfoEntity.setName(childData
									.getString("name"));
							appDeviceInfoEntity.setMstate(childData
									.getString("mstate"));
							appDeviceInfoEntity.setUstate(childData
									.getString("ustate"));
							appDeviceInfoEntity.setAddress(childData
									.getString("address"));

							list.add(appDeviceInfoEntity);
						}
						LogUtils.i("TAG07-03 解析类回调  获取设备列表",
								"开始回调 didAPPGetAllDecides()");
						// Page fields go in the order total pages, page size, current page, record
						// count, followed by the head count and index.
						deviceResponseListener
								.didSuperGetAllDecides_APP(code, msg,
										totalPageNumber, listPageSize,
										currentPageNumber, listSize,
										packetCount, packetIndex, list);
					}
					// ---列表回复---
					else if (head.get("func").equals(
							"app_getuserrecordforcondition_response")) {
						// 当前分页号
						int currentPageNumber = data.getInt("pagenum");
						// 列表页大小
						int listPageSize = data.getInt("pagesize");
						// 总分页数
						int totalPageNumber = data.getInt("pagecount");
						// 总记录条数
						int listSize = data.getInt("recordcount");

						// 当页的子设备数组
						JSONArray dlistArray = data.getJSONArray("dlist");
						// Entries are built exactly as in the unfiltered device list above; only
						// the callback differs.
						ArrayList<APPDeviceInfoEntity> list = new ArrayList<APPDeviceInfoEntity>();
						for (int i = 0; i < dlistArray.length(); i++) {
							JSONObject childData = dlistArray.getJSONObject(i);

							APPDeviceInfoEntity appDeviceInfoEntity = new APPDeviceInfoEntity();
							appDeviceInfoEntity.setAccount(childData
									.getString("account"));
							appDeviceInfoEntity.setName(childData
									.getString("name"));
							appDeviceInfoEntity.setMstate(childData
									.getString("mstate"));
							appDeviceInfoEntity.setUstate(childData
									.getString("ustate"));
							appDeviceInfoEntity.setAddress(childData
									.getString("address"));

							list.add(appDeviceInfoEntity);
						}
						LogUtils.i("TAG07-04 解析类回调  获取设备列表",
								"开始回调 didAPPGetSpecifiedDecides_APP()");
						deviceResponseListener.didSuperGetSpecifiedDecides_APP(
								code, msg, totalPageNumber, listPageSize,
								currentPageNumber, listSize, packetCount,
								packetIndex, list);
					}
					// ---APP回复setDeviceID布防响应
					else if (head.get("func").equals(
							"setdevalarming_response")) {
						LogUtils.i("TAG07-05 解析类回调  设置布防 ",
								"开始回调 didSetDeviceArm()");
						// The first argument tells the shared callback which command is being
						// answered: 0 here, then 1 and 2 in the next two branches.
						deviceResponseListener.didSuperSetDeviceCMD(0, code,
								msg);
					}
					// ---APP回复setDeviceID撤防响应
					else if (head.get("func").equals(
							"setdevdisalarming_response")) {
						LogUtils.i("TAG07-06 解析类回调  设置撤防 ",
								"开始回调 didSetDeviceDisarm()");
						deviceResponseListener.didSuperSetDeviceCMD(1, code,
								msg);
					}
					// ---APP回复setDeviceID留守响应
					else if (head.get("func").equals(
							"setdevremainalarming_response")) {
						LogUtils.i("TAG07-07 解析类回调  设置留守", "开始回调 didSetDeviceStay()");
						deviceResponseListener.didSuperSetDeviceCMD(2, code,
								msg);
					}
					// ---服务回复setUserPWD应答
					else if (head.get("func").equals("app_changepwd_response")) {
						LogUtils.i("TAG07-08 解析类回调   更改密码", "开始回调 didSetUserPwd()");
						// Password-change replies carry nothing beyond code and msg.
						deviceResponseListener.didSuperSetUserPwd(code, msg);
					}
					// ---APP回复getDeviceRecordLoadData日志响应
					else if (head.get("func").equals(
							"app_geteventlog_response")) {
						// 当前分页号
						int currentPageNumber = data.getInt("pagenum");
						// 列表页大小
						int listPageSize = data.getInt("pagesize");
						// 总分页数
						int totalPageNumber = data.getInt("pagecount");
						// 总记录条数
						int listSize = data.getInt("recordcount");
						// 当页的日志数组
						JSONArray dlistArray = data.getJSONArray("dlist");
						ArrayList<ReportInfoEntity> list = new ArrayList<ReportInfoEntity>();
						// With recordcount 0 the entries are not read and the listener gets an
						// empty list. Otherwise every dlist entry is read, whatever pagesize says.
						if (listSize > 0) {
							for (int i = 0; i < dlistArray.length(); i++) {
								JSONObject childData = dlistArray
										.getJSONObject(i);
								ReportInfoEntity reportInfoEntity = new ReportInfoEntity();
								// ---获取事件文件的Id
								reportInfoEntity.setEventlogId(childData
										.getString("id"));
								reportInfoEntity.setRead(childData
										.getString("pflag"));
								reportInfoEntity.setMac(childData
										.getString("mac"));
								reportInfoEntity.setAccount(childData
										.getString("account"));
								reportInfoEntity.setIp(childData
										.getString("ip"));
								reportInfoEntity.setArmAreaNum(childData
										.getString("area"));
								reportInfoEntity.setDate(childData
										.getString("date"));
								reportInfoEntity.setTime(childData
										.getString("time"));
								reportInfoEntity.setSno(childData
										.getString("sno"));
								reportInfoEntity.setFlag(childData
										.getString("flag"));
								reportInfoEntity.setAddress(childData
										.getString("addr"));
								reportInfoEntity.setName(childData
										.getString("uname"));
								reportInfoEntity.setSubSystem(childData
										.getInt("subsystem"));
								reportInfoEntity.setUserId(childData
										.getInt("userid"));

								list.add(reportInfoEntity);
							}
						}

						LogUtils.i("TAG07-09 解析类回调  获取日志",
								"开始回调 didAPPGetRecentLogList()");
						deviceResponseListener
								.didSuperGetRecentLogList(code, msg,
										totalPageNumber, listPageSize,
										currentPageNumber, listSize,
										packetCount, packetIndex, list);
					}
					// ---APP回复getDeviceRecordLoadData日志响应
					else if (head.get("func").equals(
							"app_geteventlogforcondition_response")) {
						// 当前分页号
						int currentPageNumber = data.getInt("pagenum");
						// 列表页大小
						int listPageSize = data.getInt("pagesize");
						// 总分页数
						int totalPageNumber = data.getInt("pagecount");
						// 总记录条数
						int listSize = data.getInt("recordcount");
						// 当页的日志数组
						JSONArray dlistArray = data.getJSONArray("dlist");
						ArrayList<ReportInfoEntity> list = new ArrayList<ReportInfoEntity>();
						// The recordcount gate and the callback argument order are the same as in
						// the unfiltered log list.
						if (listSize > 0) {
							for (int i = 0; i < dlistArray.length(); i++) {
								JSONObject childData = dlistArray
										.getJSONObject(i);

								ReportInfoEntity reportInfoEntity = new ReportInfoEntity();
								// ---获取事件文件的Id
								reportInfoEntity.setEventlogId(childData
										.getString("id"));
								reportInfoEntity.setRead(childData
										.getString("pflag"));
								reportInfoEntity.setMac(childData
										.getString("mac"));
								reportInfoEntity.setAccount(childData
										.getString("account"));
								reportInfoEntity.setIp(childData
										.getString("ip"));
								reportInfoEntity.setArmAreaNum(childData
										.getString("area"));
								reportInfoEntity.setDate(childData
										.getString("date"));
								reportInfoEntity.setTime(childData
										.getString("time"));
								reportInfoEntity.setSno(childData
										.getString("sno"));
								reportInfoEntity.setFlag(childData
										.getString("flag"));
								reportInfoEntity.setAddress(childData
										.getString("addr"));
								reportInfoEntity.setName(childData
										.getString("name"));
								reportInfoEntity.setSubSystem(childData
										.getInt("subsystem"));
								reportInfoEntity.setUserId(childData
										.getInt("userid"));

								list.add(reportInfoEntity);
							}

						}
						LogUtils.i("TAG07-10 解析类回调  获取日志",
								"开始回调 didGetSpecifiedUserLogList()");
						deviceResponseListener
								.didSuperGetSpecifiedUserLogList(code, msg,
										totalPageNumber, listPageSize,
										currentPageNumber, listSize,
										packetCount, packetIndex, list);
					}

					// ---发送CID返回
					else if (head.get("func").equals("app_setjpushphone_response")) {
						// ispush is passed through as received, alongside code and msg.
						int ispush_ret = data.getInt("ispush");

						LogUtils.i("TAG07-11 解析类回调  发送CID",
								"开始回调 didSuperSendCIDToServer()");
						deviceResponseListener.didSuperSendCIDToServer(code, msg, ispush_ret);
					}
					// ---推送至APP的处理指令的回复---
					else if (head.get("func").equals("app_modeventlogstate_response")) {
						// Echoes the event id, phone id and pflag from the reply back to the
						// listener.
						String eventlogid_push = data.getString("eventlogid");
						String phoneuniqueid_push = data.getString("phoneuniqueid");
						String pflag_push = data.getString("pflag");

						LogUtils.i("TAG07-12 解析类回调  处理事件",
								"开始回调 didSuperModifyEventlogState()");
						deviceResponseListener
								.didSuperModifyEventlogState(code, msg,
										eventlogid_push, phoneuniqueid_push,
										pflag_push);
					}
					// ---摄像头列表返回
					else if (head.get("func").equals("app_getvedionode_response")) {
						// 当前分页号
						int currentPageNumber = data.getInt("pagenum");
						// 列表页大小
						int listPageSize = data.getInt("pagesize");
						// 总分页数
						int totalPageNumber = data.getInt("pagecount");
						// 总记录条数
						int listSize = data.getInt("recordcount");
						// 当页的子设备数组
						JSONArray dlistArray = data.getJSONArray("dlist");
						ArrayList<MonitorInfo> list = new ArrayList<MonitorInfo>();
						// Each camera entry fills one MonitorInfo, including login name and
						// password as received. A recordcount of 0 gives an empty list.
						if (listSize > 0) {
							for (int i = 0; i < dlistArray.length(); i++) {
								JSONObject childData = dlistArray.getJSONObject(i);
								MonitorInfo monitorInfoEntity = new MonitorInfo();

								monitorInfoEntity.setDeviceType(childData.getString("devtype"));
								monitorInfoEntity.setDeviceName(childData.getString("devname"));
								monitorInfoEntity.setDeviceIp(childData	.getString("devip"));
								monitorInfoEntity.setDeviceDNS(childData.getString("devdns"));
								monitorInfoEntity.setDeviceId(childData	.getString("devid"));
								monitorInfoEntity.setChannelNum(childData.getInt("channelnum"));
								monitorInfoEntity.setChannelIndex(childData.getInt("channelindex"));
								monitorInfoEntity.setPort(childData.getInt("port"));
								monitorInfoEntity.setLoginName(childData.getString("loginname"));
								monitorInfoEntity.setDevicePwd(childData.getString("password"));
								monitorInfoEntity.setConnectType(childData.getInt("usetype"));

								list.add(monitorInfoEntity);
							}

						}
						LogUtils.i("TAG07-13 解析类回调  获取监控列表",
								"开始回调 didSuperGetMonitorList()");
						deviceResponseListener.didSuperGetMonitorList(code, msg,
										totalPageNumber, listPageSize,
										currentPageNumber, listSize,
										packetCount, packetIndex, list);
					}
					// ---摄像头列表返回
					else if (head.get("func").equals("app_getvedionodeforcondition_response")) {
						// 当前分页号
						int currentPageNumber = data.getInt("pagenum");
						// 列表页大小
						int listPageSize = data.getInt("pagesize");
						// 总分页数
						int totalPageNumber = data.getInt("pagecount");
						// 总记录条数
						int listSize = data.getInt("recordcount");
						// 当页的子设备数组
						JSONArray dlistArray = data.getJSONArray("dlist");
						// Identical to the camera list above except for the callback it reaches.
						ArrayList<MonitorInfo> list = new ArrayList<MonitorInfo>();
						if (listSize > 0) {
							for (int i = 0; i < dlistArray.length(); i++) {
								JSONObject childData = dlistArray.getJSONObject(i);
								MonitorInfo monitorInfoEntity = new MonitorInfo();

								monitorInfoEntity.setDeviceType(childData.getString("devtype"));
								monitorInfoEntity.setDeviceName(childData.getString("devname"));
								monitorInfoEntity.setDeviceIp(childData	.getString("devip"));
								monitorInfoEntity.setDeviceDNS(childData.getString("devdns"));
								monitorInfoEntity.setDeviceId(childData	.getString("devid"));
								monitorInfoEntity.setChannelNum(childData.getInt("channelnum"));
								monitorInfoEntity.setChannelIndex(childData.getInt("channelindex"));
								monitorInfoEntity.setPort(childData.getInt("port"));
								monitorInfoEntity.setLoginName(childData.getString("loginname"));
								monitorInfoEntity.setDevicePwd(childData.getString("password"));
								monitorInfoEntity.setConnectType(childData.getInt("usetype"));

								list.add(monitorInfoEntity);
							}

						}
						LogUtils.i("TAG07-14 解析类回调  获取单个监控列表",
								"开始回调 didSuperGetSpecifiedMonitorList()");
						deviceResponseListener.didSuperGetSpecifiedMonitorList(code, msg,
										totalPageNumber, listPageSize,
										currentPageNumber, listSize,
										packetCount, packetIndex, list);
					}
				}
			} catch (JSONException e) {
				// Only the stack trace is printed. The buffer has already moved past this frame,
				// so parsing carries on with the next one.
				e.printStackTrace();
			}
		} else {
			LogUtils.i("TAG", "json为空");
		}

	}

}

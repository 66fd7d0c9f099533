/*
 * Keeps one TCP connection to a server and reports its life through a TCPClientListener. open()
 * starts a background thread that drops any earlier connection, connects to the current ip and
 * port, and then reads into one shared buffer, handing each chunk to onReceive. sendHeartBeat and
 * sendByte write on the caller's thread through the same output stream. close tears down the
 * streams and socket. The fromUser value it records decides whether the read thread's resulting
 * IOException is reported as a lost connection. A listener must be set before open(), because the
 * thread does nothing without one.
 */
package com.selbenix.cloud.net;

import android.util.Log;

import com.selbenix.cloud.utils.ZlibUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * Description:TCP客户端
 *
 */
public class TCPClient {
    private Socket socket;
    private BufferedOutputStream bos;
    private BufferedInputStream bis;
    private String ip;
    private int port;
    /**
     * Set by every close call. The read thread checks it after an IOException to tell a user close
     * from a dropped connection.
     */
    private boolean fromUser;
    /**
     * One buffer is reused for every read, so onReceive must use or copy the bytes before
     * returning; the next read overwrites them.
     */
    private byte[] buffer = new byte[4096];
    /**
     * Loop condition of the read thread; close clears it and a successful connect sets it again.
     */
    private boolean flag = true;
    private TCPClientListener listener;

    public TCPClient(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    /**
     * Returns at once; connecting and reading happen on the new thread, so results arrive only
     * through the listener callbacks.
     */
    public synchronized void open() {
        //初始化Socket
        new Thread("ReceiveDataThread") {
            @Override
            public void run() {
                if (listener != null) {
                    try {
                        // Closing first releases any previous socket and resets fromUser to false,
                        // so a reopened client reports losses again.
                        close(false);
                        socket = new Socket(ip, port);
                        bos = new BufferedOutputStream(socket.getOutputStream());
                        bis = new BufferedInputStream(socket.getInputStream());
                        listener.onConnect(true);
                        // Set after onConnect, so a close called from inside onConnect would be
                        // undone here.
                        flag = true;
                        // 接收数据
                        while (flag) {
                            // Blocks until data arrives; a close on another thread closes the
                            // stream and makes this read throw, which ends the loop.
                            int bufferLength = bis.read(buffer);
                            if (bufferLength > 0) {
                                listener.onReceive(buffer, bufferLength);
                            } else if (bufferLength < 0) {
                                // The server closed the connection: handled as a lost connection.
                                throw new IOException("closed by the server");
                            }
                            try {
                                // The pause caps the rate at one buffer per second: at most 4096
                                // bytes per second are drained, and the rest waits in the socket.
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                        close(false);
                        listener.onInitSocket(false);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A close by the user ends the read too; it stays the user's, with no callback.
                        if (!fromUser) {
                            close(false);
                            listener.onConnect(false);
                        }
                    }
                } else Log.i("TAG TCPClient", "接收数据线程  TCPClientListener = null");
            }
        }.start();
    }

    /**
     * Synchronized with sendByte so a heartbeat and a payload never interleave their bytes on the
     * stream.
     */
    public synchronized boolean sendHeartBeat(){
        boolean result = false;
        // Read once: a close on another thread may set the field to null meanwhile.
        BufferedOutputStream bos = this.bos;

        if(bos != null){
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
                Date dt = new Date(System.currentTimeMillis());
                String time = sdf.format(dt);
                JSONObject object = new JSONObject();
                JSONObject ob_head = new JSONObject();
                JSONObject ob_data = new JSONObject();
                try {

                    ob_head.put("id", UUID.randomUUID().toString());
                    ob_head.put("func", "heartbeat_request");
                    ob_head.put("desc", "heartbeat_request");
                    ob_head.put("time", time);
                    ob_head.put("state", 0);
                    ob_head.put("type", 0);
                    ob_head.put("count", 1);
                    ob_head.put("index", 1);
                    ob_head.put("lflag", 0);
                    ob_data.put("time", time);
                    // head and data are stored as JSON strings, so toString escapes their quotes;
                    // the replacements below turn them back into nested objects.
                    object.put("head", ob_head.toString());
                    object.put("data", ob_data.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String dataStr = object.toString();
                // Example: {"head":"{\"func\":\"x\"}"} loses its backslashes, then the quotes
                // around the braces, becoming {"head":{"func":"x"}}.
                dataStr = dataStr.replace("\\", "");
                dataStr = dataStr.replace("\"{", "{");
                dataStr = dataStr.replace("}\"", "}");
                byte[] data = ZlibUtils.compress(dataStr.getBytes());
                // The length given is the compressed payload size plus 10; for a 50-byte payload
                // that is 60.
                PackageEntity tcppkg = new PackageEntity("scr", (short) 1, data.length + 10, data);
                bos.write(tcppkg.toByte(), 0, tcppkg.toByte().length);
                bos.flush();
                listener.onHeatBeat(true);
                result = true;
            } catch (IOException e) {
                e.printStackTrace();
                listener.onHeatBeat(false);
            }
        }else{
            listener.onHeatBeat(false);
        }
        return result;
    }

    /**
     * Writes the bytes as given, with no framing. It returns false when no connection is open or
     * the write fails, and no callback is made.
     */
    public synchronized boolean sendByte(byte[] text){
        boolean result = false;
        BufferedOutputStream bos = this.bos;
        if(bos != null){
            try {
                bos.write(text, 0, text.length);
                bos.flush();
                result = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 关闭Socket
     *
     * @param fromUser true--表示是用户执行的关闭命令，false--非用户执行的关闭命令（会回调是否连接成功）
     */
    public void close(boolean fromUser) {
        // Recorded before the streams are closed, so the read thread sees it when its blocked read
        // fails.
        this.fromUser = fromUser;
        //断开后修改标志
        flag = false;
        //关闭输入流
        if (bis != null) {
            try {
                bis.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                bis = null;
            }
        }

        //关闭输出流
        if (bos != null) {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                bos = null;
            }
        }

        //关闭Socket
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                socket = null;
            }
        }
    }

    /**
     * 返回该Socket是否被用户主动关闭
     *
     * @return
     */
    public boolean isUserClosed() {
        // Reflects only the latest close; open() calls close(false), so this is false while a
        // connection started by open() is live.
        return fromUser;
    }

    /**
     * 设置TCPClient关键参数
     *
     * @param ip   服务器IP
     * @param port 服务器端口号
     */
    public void setParama(String ip, int port) {
        // Takes effect on the next open(), when the thread reads these fields.
        this.ip = ip;
        this.port = port;
    }

    public TCPClientListener getTCPClientListener() {
        return listener;
    }

    /**
     * 设置TCP网络
     *
     * @param listener
     */
    public void setTCPClientListener(TCPClientListener listener) {
        this.listener = listener;
    }

    public interface TCPClientListener {
        void onInitSocket(boolean success);

        void onConnect(boolean success);

        void onReceive(byte[] data, int length);

        void onHeatBeat(boolean success);

    }

}

package com.xm;

/**
 * Stand-in for the XM SDK's device address and account. Socketstyle 0 is TCP/IP, 2 a serial
 * number reached through the vendor's cloud.
 */
public class DevInfo {
	public String Ip;
	public int TCPPort;
	public String PassWord;
	public byte[] UserName;
	public int Socketstyle;
	public int DigChannel;
	public int ChanNum;
}

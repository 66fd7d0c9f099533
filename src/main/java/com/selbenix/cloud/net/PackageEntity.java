package com.selbenix.cloud.net;

/**
 * One frame to the alarm server: 4 bytes of tag ("scr" and a 0 byte), 2 bytes of type, 4 bytes of
 * the total frame length (body + 10), then the body. Numbers are big-endian, the order
 * ByteUtils.byte2Int reads them in.
 */
public class PackageEntity {
	private String tag;
	private short type;
	private int totalLength;
	private byte[] body;

	public PackageEntity(String tag, short type, int totalLength, byte[] body) {
		this.tag = tag;
		this.type = type;
		this.totalLength = totalLength;
		this.body = body;
	}

	public byte[] toByte() {
		byte[] frame = new byte[10 + body.length];
		// the tag fills at most 4 bytes, the rest stay 0
		byte[] tagBytes = tag.getBytes();
		System.arraycopy(tagBytes, 0, frame, 0, Math.min(tagBytes.length, 4));
		frame[4] = (byte) (type >> 8);
		frame[5] = (byte) type;
		frame[6] = (byte) (totalLength >> 24);
		frame[7] = (byte) (totalLength >> 16);
		frame[8] = (byte) (totalLength >> 8);
		frame[9] = (byte) totalLength;
		System.arraycopy(body, 0, frame, 10, body.length);
		return frame;
	}
}

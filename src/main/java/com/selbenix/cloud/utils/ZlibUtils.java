/*
 * Compresses and expands byte arrays in the zlib format, using a 1 KB work buffer.
 */
package com.selbenix.cloud.utils;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * zlib 压缩和解压，帧的包体用它
 */
public class ZlibUtils {

	public static byte[] compress(byte[] data) {
		Deflater deflater = new Deflater();
		deflater.setInput(data);
		deflater.finish();
		ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);
		byte[] buf = new byte[1024];
		// Deflates in 1 KB chunks until the whole input, marked complete by finish, has been
		// written out.
		while (!deflater.finished()) {
			int n = deflater.deflate(buf);
			bos.write(buf, 0, n);
		}
		// end frees the native zlib memory, and the Deflater cannot be used after it.
		deflater.end();
		return bos.toByteArray();
	}

	/**
	 * Returns an empty array for data that is not a whole zlib stream, so ParseData drops that
	 * frame as undecodable.
	 */
	public static byte[] decompress(byte[] data) {
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length * 4);
		byte[] buf = new byte[1024];
		try {
			while (!inflater.finished()) {
				int n = inflater.inflate(buf);
				// No output while the inflater wants more input or a dictionary means the stream
				// stopped short. Without this check the loop would spin forever.
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					return new byte[0];
				}
				bos.write(buf, 0, n);
			}
		} catch (DataFormatException e) {
			e.printStackTrace();
			return new byte[0];
		} finally {
			inflater.end();
		}
		return bos.toByteArray();
	}
}

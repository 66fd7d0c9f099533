package com.selbenix.cloud.utils;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {

	/**
	 * AES-256 加密. The 256-bit key is the SHA-256 of key (UTF-8); the mode is CBC with PKCS5
	 * padding and a random IV, which leads the result: IV (16 bytes) + cipher text.
	 */
	public static byte[] AES256Encrypt(String content, String key) throws Exception {
		byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(
				key.getBytes("UTF-8"));
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"),
				new IvParameterSpec(iv));
		byte[] encrypted = cipher.doFinal(content.getBytes("UTF-8"));
		byte[] result = new byte[iv.length + encrypted.length];
		System.arraycopy(iv, 0, result, 0, iv.length);
		System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
		return result;
	}
}

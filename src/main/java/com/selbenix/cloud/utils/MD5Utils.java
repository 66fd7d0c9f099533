/*
 * Hashes strings with MD5 into lowercase hex and offers a character-wise XOR transform;
 * string2MD516 derives its result from string2MD532.
 */
package com.selbenix.cloud.utils;

import java.security.MessageDigest;

/**
 * MD5加密
 * **/
public class MD5Utils {
	/**
	 * 32位MD5加密
	 * @param sign MD5前值
	 * @return
	 */
	public static String string2MD532(String sign){
        try
        {  
        	//创建一个提供信息摘要算法的对象，初始化为md5算法对象
        	MessageDigest md5 = MessageDigest.getInstance("MD5");
        	//将字符串转换成字节数组
            byte[] signBytes = sign.getBytes();
            //将字节数组转换成MD5值，返回的就是MD5字节数组
            byte[] md5Bytes = md5.digest(signBytes);
            //将返回数组转换成16进制小写字符串
            String hexValue = "";
            for (int i = 0; i < md5Bytes.length; i++)
            {  
            	int val = md5Bytes[i] & 0xff;  
            	// Pads single-digit values so each byte yields exactly two hex characters, e.g.
            	// 0x0a becomes "0a" rather than "a", keeping the result 32 characters long.
            	if (val < 16) 
            		hexValue = hexValue+"0";
            	hexValue = hexValue+Integer.toHexString(val);
            }
            return hexValue;
        }
        catch (Exception ex)
        {  
            ex.printStackTrace();
        }
		// Reached only when the digest step throws; callers then get an empty string.
		return "";
	}
		
	/**
	 * 16位MD5加密
	 * @param s MD5前值
	 * @return
	 */
	public static String string2MD516(String s){
		String sec = string2MD532(s);
		// Keeps hex characters 8 through 23 of the 32-character hash, giving 16 characters.
		return sec.substring(8,24); 
	}

	/**
	 * 每个字符与 't' 按位异或
	 * @param inStr 待转换的字符串
	 * @return
	 */
	public static String convertMD5(String inStr){
		char[] chars = inStr.toCharArray();
		for (int i = 0; i < chars.length; i++){
			// XORing with 't' twice restores the input, so the same call both encodes and decodes.
			chars[i] = (char) (chars[i] ^ 't');
		}
		return new String(chars);
	}
}

/*
 * Turns a Serializable object into Java serialization bytes, then into lowercase hex text that can
 * be stored as a string, and back again. getObject expects exactly the format that
 * bytesToHexString produces.
 */
package com.jalsarex.lily.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象序列化为字节、十六进制字符串，及其反序列化
 */
public class ObjectToSerializeUtil {

	/**
	 * 序列化对象，失败时返回null
	 */
	public static byte[] getBytes(Object object) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(object);
			// Closing flushes buffered data into bos before the bytes are taken.
			oos.close();
			return bos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 字节转为十六进制字符串，每字节两位小写字母
	 */
	public static String bytesToHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Masking with 0xff turns byte -1 into 255, so it prints as ff rather than as a signed
			// value.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * 由bytesToHexString得到的字符串还原对象，失败时返回null
	 */
	public static Object getObject(String hex) {
		// Two characters per byte, so an odd last character is ignored; non-hex text makes
		// parseInt throw NumberFormatException to the caller.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		try {
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
			Object object = ois.readObject();
			ois.close();
			return object;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

}

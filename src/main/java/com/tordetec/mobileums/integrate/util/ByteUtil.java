package com.tordetec.mobileums.integrate.util;

/**
 * Byte helpers, used for log output of day masks and timelines.
 */
public class ByteUtil {

	private ByteUtil() {
	}

	/** Upper-case hex, two digits a byte, no separators; "" for null. */
	public static String toHexString(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(String.format("%02X", b & 0xFF));
		}
		return sb.toString();
	}

	/** The eight bytes of value, most significant first. */
	public static byte[] longToBytes(long value) {
		byte[] result = new byte[8];
		for (int i = 7; i >= 0; i--) {
			result[i] = (byte) (value & 0xFF);
			value >>= 8;
		}
		return result;
	}
}

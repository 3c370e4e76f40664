package com.tordetec.mobileums.integrate.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hashing and AES for the device-list backups and QR codes.
 *
 * Scheme (the same as UMSCUtils.encryptByAESKeyString / decryptByAESKeyString, with the
 * arguments the other way round: encryptAES(key, plain) == encryptByAESKeyString(plain, key)):
 * - cipher AES/ECB/PKCS5Padding;
 * - the 128-bit AES key is the MD5 digest (16 raw bytes) of the key string's UTF-8 bytes;
 * - the plain text is UTF-8; the cipher text is Base64 (android.util.Base64.NO_WRAP) text.
 * The callers Base64-wrap that text once more before they store it.
 */
public class EncryptionUtil {

	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	private EncryptionUtil() {
	}

	/** MD5 of the UTF-8 bytes of text, as 32 lower-case hex digits. */
	public static String getMD5Hash(String text) {
		byte[] digest = md5(text.getBytes(StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder(32);
		for (byte b : digest) {
			sb.append(String.format("%02x", b & 0xFF));
		}
		return sb.toString();
	}

	/** AES of plain with the key string; Base64 text. */
	public static String encryptAES(String key, String plain) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
			byte[] out = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The inverse of encryptAES. Throws IllegalArgumentException when cipherText is not Base64
	 * or does not decrypt with the key.
	 */
	public static String decryptAES(String key, String cipherText) {
		try {
			byte[] in = Base64.decode(cipherText, Base64.DEFAULT);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
			return new String(cipher.doFinal(in), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException("AES decryption failed", e);
		}
	}

	private static SecretKeySpec keySpec(String key) {
		return new SecretKeySpec(md5(key.getBytes(StandardCharsets.UTF_8)), "AES");
	}

	private static byte[] md5(byte[] data) {
		try {
			return MessageDigest.getInstance("MD5").digest(data);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}

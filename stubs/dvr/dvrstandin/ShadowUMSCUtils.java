/*
 * Stand-in for the native methods of com.tordetec.libumsc.UMSCUtils (libcpufeatures and
 * libumsclient), which can't be had here. A Robolectric shadow, registered for every run in
 * src/test/resources/robolectric.properties, so System.loadLibrary in UMSCUtils does nothing and
 * prepareLibrary runs as it is. The CPU and version calls answer plainly for this machine.
 * getSecKey gives the stand-in's own key (seckey in dvr.properties). The AES calls do what
 * util.EncryptionUtil does (AES/ECB/PKCS5Padding with the MD5 of the key, Base64 text), with the
 * arguments (text, key); a decryption that fails gives null. decryptQRCodeString reverses what the
 * stand-in DVR prints in its QR code: Base64 of the AES (getSecKey) text of the JSON
 * {"MAC","ID","Pass","region"}.
 */
package dvrstandin;

import android.util.Base64;

import com.tordetec.libumsc.UMSCUtils;
import com.tordetec.mobileums.integrate.util.EncryptionUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;

@Implements(UMSCUtils.class)
public class ShadowUMSCUtils {

	/** UMSCUtils.ANDROID_CPU_FAMILY_* of this machine. */
	@Implementation
	protected static int getCPUFamily() {
		String arch = System.getProperty("os.arch", "");
		if (arch.equals("amd64") || arch.equals("x86_64")) {
			return 5;
		} else if (arch.equals("aarch64")) {
			return 4;
		} else if (arch.startsWith("arm")) {
			return 1;
		} else if (arch.matches("i[3-6]86|x86")) {
			return 2;
		}
		return 0;
	}

	/** No ARM feature bits. */
	@Implementation
	protected static long getCPUFeatures() {
		return 0;
	}

	/** 1.0.0 */
	@Implementation
	protected static int getLibraryVersion() {
		return 0x10000;
	}

	@Implementation
	protected static int getDecoderVersion() {
		return 0x10000;
	}

	@Implementation
	protected static String getSecKey() {
		return StandInDvr.get().secKey;
	}

	@Implementation
	protected static String encryptByAESKeyString(String src, String key) {
		return EncryptionUtil.encryptAES(key, src);
	}

	@Implementation
	protected static String decryptByAESKeyString(String src, String key) {
		try {
			return EncryptionUtil.decryptAES(key, src);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	@Implementation
	protected static String decryptQRCodeString(String src) {
		try {
			String cipherText = new String(Base64.decode(src, Base64.DEFAULT), StandardCharsets.UTF_8);
			return EncryptionUtil.decryptAES(getSecKey(), cipherText);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}

/*
 * Encrypts UTF-8 text with AES in ECB mode and returns the result as Base64, using the UTF-8 bytes
 * of a text key directly as the key.
 */
package cn.draritro.gamesdk.base.cipher;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding with a text key (16 characters: AES-128).
 */
public class AesTools {
	/** Base64 of the AES encryption of plain (UTF-8) under key (UTF-8 bytes). */
	public static String encrypt(String key, String plain) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// The key bytes are not derived or padded, so they must number 16, 24 or 32, or init
		// throws; e.g. 16 ASCII characters give AES-128.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
		return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
	}
}

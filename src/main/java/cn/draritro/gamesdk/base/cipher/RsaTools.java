/*
 * Encrypts short UTF-8 text with RSA under one fixed public key and returns it as Base64, so only
 * the holder of the matching private key can read it.
 */
package cn.draritro.gamesdk.base.cipher;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * RSA/ECB/PKCS1Padding with the pay server's built-in public key.
 */
public class RsaTools {
	private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDEf7K7QVjNocvzhNdVXYS43cpd8BBML+6bwBFdkhsf3/LYIWZvEXMHpS8jozwA9snQWL4+EWJOFWmCyCsT5E9rYgO3E9OvuQrzJwDzhvONT4KS/Fnerx4FGHAbO4Nq0PAoZ1sJWNW1bP9T6uKRrhGsmAsK4hDtOr5sX84xbTFzNwIDAQAB";

	/** Base64 of the RSA encryption of data (UTF-8). */
	public static String encryptByPublicKey(String data) throws Exception {
		// The key is parsed again from its Base64 X.509 form on every call; nothing is cached.
		PublicKey key = KeyFactory.getInstance("RSA")
				.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(PUBLIC_KEY)));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// PKCS#1 padding uses 11 bytes, so the input must be shorter than the key size by at least
		// that much; with a 1024-bit key the limit is 117 bytes, and longer input makes doFinal
		// throw.
		return Base64.getEncoder().encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
	}
}

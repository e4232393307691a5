/*
 * Wraps javax.crypto for symmetric encryption, key creation and HMAC-SHA1 signing. Keys are passed
 * as hex strings: getKeygen makes them from a fresh or file-stored SecretKey, and encrypt and
 * decrypt turn them back into bytes for a SecretKeySpec of the instance's algorithm, which is DES
 * unless one is given. Ciphertext is hex as well. An empty key falls back to the shared KEYGEN,
 * and errors are printed and give null.
 */
package grapes.secret;

import grapes.Grapes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class Secret {
	/**
	 * The key used when none is given: a DES key made when the class loads, so it differs for each
	 * run. Set it to keep a key across runs.
	 */
	public static String KEYGEN = new Secret().getKeygen();
	private String algorithm = "DES";

	public Secret() {
	}

	public Secret(String algorithm) {
		this.algorithm = algorithm;
	}

	public String encrypt(String content, String keygen) {
		if (Grapes.isEmpty(content)) {
			return null;
		}

		keygen = Grapes.isEmpty(keygen) ? KEYGEN : keygen;
		try {
			// The key hex is decoded to raw bytes, so it must have the length the algorithm needs,
			// such as 8 bytes (16 hex chars) for DES.
			SecretKeySpec key = new SecretKeySpec(Grapes.hex2Byte(keygen), algorithm);
			// Only the algorithm name is given, so the provider's default mode and padding apply,
			// and decrypt must use the same algorithm to reverse it.
			Cipher cipher = Cipher.getInstance(algorithm);
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return Grapes.byte2Hex(cipher.doFinal(content.getBytes(Grapes.CHARSET)));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public String decrypt(String content, String keygen) {
		if (Grapes.isEmpty(content)) {
			return null;
		}

		keygen = Grapes.isEmpty(keygen) ? KEYGEN : keygen;
		try {
			SecretKeySpec key = new SecretKeySpec(Grapes.hex2Byte(keygen), algorithm);
			Cipher cipher = Cipher.getInstance(algorithm);
			cipher.init(Cipher.DECRYPT_MODE, key);
			// Content is expected as the hex that encrypt returns, and the plaintext bytes are
			// read back as Grapes.CHARSET.
			return new String(cipher.doFinal(Grapes.hex2Byte(content)), Grapes.CHARSET);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public String getKeygen() {
		try {
			SecretKey key = KeyGenerator.getInstance(algorithm).generateKey();
			return Grapes.byte2Hex(key.getEncoded());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public String getKeygen(String filename) {
		try {
			SecretKey key;
			// An existing file is read as a serialized SecretKey. Otherwise a new key is generated
			// and written there, so later calls with the same filename return the same hex key.
			if (new File(filename).exists()) {
				ObjectInputStream os = new ObjectInputStream(
						new FileInputStream(filename));
				key = (SecretKey) os.readObject();
				os.close();
			} else {
				key = KeyGenerator.getInstance(algorithm).generateKey();
				ObjectOutputStream os = new ObjectOutputStream(
						new FileOutputStream(filename));
				os.writeObject(key);
				os.close();
			}
			return Grapes.byte2Hex(key.getEncoded());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public static String getSignature(String content, String keygen) {
		/*
		 * Create an hmac_sha1 signature
		 */
		if (Grapes.isEmpty(content)) {
			return null;
		}
		keygen = Grapes.isEmpty(keygen) ? KEYGEN : keygen;
		String algorithm = "HmacSHA1";
		try {
			// Unlike encrypt and decrypt, this uses the key string's own characters as the HMAC
			// key rather than hex-decoding them.
			SecretKeySpec key = new SecretKeySpec(keygen.getBytes(Grapes.CHARSET),
					algorithm);
			Mac mac = Mac.getInstance(algorithm);
			mac.init(key);
			return Grapes.byte2Hex(mac.doFinal(content.getBytes(Grapes.CHARSET)));
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}

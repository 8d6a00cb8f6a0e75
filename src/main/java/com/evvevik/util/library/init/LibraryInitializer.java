package com.evvevik.util.library.init;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The trading-message cipher: an 8-byte block cipher without padding (callers pad with zeros to a
 * multiple of 8), keyed by the device model bytes. init() loads the cipher once at start-up.
 */
public final class LibraryInitializer {

	private static final String TRANSFORMATION = "Blowfish/ECB/NoPadding";

	private static boolean loaded = false;

	private LibraryInitializer() {
	}

	public static synchronized void init() {
		if (!loaded) {
			try {
				Cipher.getInstance(TRANSFORMATION);
			} catch (GeneralSecurityException e) {
				throw new IllegalStateException(e);
			}
			loaded = true;
		}
	}

	public static byte[] encrypt(byte[] data, byte[] key) {
		return run(Cipher.ENCRYPT_MODE, data, key);
	}

	public static byte[] decrypt(byte[] data, byte[] key) {
		return run(Cipher.DECRYPT_MODE, data, key);
	}

	private static byte[] run(int mode, byte[] data, byte[] key) {
		init();
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(mode, new SecretKeySpec(key, "Blowfish"));
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}

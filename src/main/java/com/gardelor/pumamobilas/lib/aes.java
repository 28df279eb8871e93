/*
 * Encrypts a string to Base64 text and back with AES in CBC mode and PKCS7 padding, deriving both
 * key and IV from the same pKey, so encrypt and decrypt must get the same pKey to round-trip.
 */
package com.gardelor.pumamobilas.lib;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class aes {

	public static String encrypt(String pSource, String pKey) throws Throwable {
		byte[] clean = pSource.getBytes("UTF-8");

		// The copy length is pKey's character count capped at 16, applied to its UTF-8 bytes; a
		// 5-character ASCII pKey fills 5 key and IV bytes and leaves the other 11 at 0.
		int keyLength = pKey.length();
		if (keyLength > 16) { keyLength = 16; }
		
		byte[] iv = new byte[16];
		System.arraycopy(pKey.getBytes("UTF-8"), 0, iv, 0, keyLength);
		byte[] keyBytes = new byte[16];
		System.arraycopy(pKey.getBytes("UTF-8"), 0, keyBytes, 0, keyLength);
		SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
		IvParameterSpec ivSpec = new IvParameterSpec(iv);

		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
		cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
		byte[] encrypted = cipher.doFinal(clean);

		// Base64 kodlama
		String encoded = Base64.encodeToString(encrypted, Base64.DEFAULT);
		return encoded;
	}

	public static String decrypt(String pSource, String pKey) throws Throwable {
		// Reverses encrypt: Base64-decodes, decrypts with the same key and IV derivation, and
		// reads the bytes as UTF-8.
		byte[] encrypted1 = Base64.decode(pSource, Base64.DEFAULT);

		int keyLength = pKey.length();
		if (keyLength > 16) { keyLength = 16; }
		
		byte[] ivs = new byte[16];
		System.arraycopy(pKey.getBytes("UTF-8"), 0, ivs, 0, keyLength);
		byte[] keys = new byte[16];
		System.arraycopy(pKey.getBytes("UTF-8"), 0, keys, 0, keyLength);

		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
		SecretKeySpec keySpec = new SecretKeySpec(keys, "AES");
		IvParameterSpec ivSpec = new IvParameterSpec(ivs);
		cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
		byte[] original = cipher.doFinal(encrypted1);
		String originalString = new String(original, "UTF-8");
		return originalString;
	}
}

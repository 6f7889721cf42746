/*
 * Loads an RSA public key from the app's assets and uses it to encrypt strings, returning Base64
 * text; it also builds a timestamp-based token. The key sits in a static field, so each
 * construction replaces the key seen by every instance, and the encrypt methods need a constructor
 * to have run first.
 */
package com.evveza.corelib.utils;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

import org.apache.commons.codec.binary.Base64;

public class Encryptor {

	protected final static String PUBLIC_KEY_FILE = "public.key";
	protected static final String ENCRYPTION_TYPE = "RSA";
	protected static PublicKey pubkey;

	

	public PublicKey getPubkey() {
		return pubkey;
	}

	protected void setPubkey(PublicKey pubkey) {
		Encryptor.pubkey = pubkey;
	}

	/**
	 * The asset must hold two Java-serialized BigIntegers. The first becomes the modulus and the
	 * second is passed as the public exponent of the key spec. Any IO, class or key error
	 * propagates to the caller.
	 */
	public Encryptor(Context context) throws Exception {
		InputStream inputStream = context.getAssets().open(PUBLIC_KEY_FILE);
		ObjectInputStream inputKeyStream = new ObjectInputStream(new BufferedInputStream(inputStream));
		BigInteger publicModulus = (BigInteger) inputKeyStream.readObject();
		BigInteger privateModulus = (BigInteger) inputKeyStream.readObject();
		inputStream.close();
		inputKeyStream.close();
		RSAPublicKeySpec keySpec = new RSAPublicKeySpec(publicModulus, privateModulus);
		KeyFactory fact = KeyFactory.getInstance(ENCRYPTION_TYPE);
		setPubkey(fact.generatePublic(keySpec));
	}

	public String getEncryptionOf(String plaintext) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, pubkey);
		// With PKCS#1 padding, the plaintext's UTF-8 bytes must be at most the key size in bytes
		// minus 11; longer input makes doFinal throw.
		byte[] cipherText = cipher.doFinal(plaintext.getBytes("UTF-8"));
		return new String(Base64.encodeBase64(cipherText));

	}

	public String getEncryptionOf(String password, String jsondata) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, pubkey);
		// Encrypts the combined string from scrumbleData, so the same length limit applies to
		// password plus jsondata.
		byte[] cipherText = cipher.doFinal(scrumbleData(password, jsondata).getBytes("UTF-8"));
		return new String(Base64.encodeBase64(cipherText));

	}

	public String getToken() {
		StringBuilder uniqueToken = new StringBuilder(String.valueOf(System.currentTimeMillis()));
		// Inserts four random characters after the first four digits of the current millis.
		// Example: 1234567890123 with "ab0c" gives "1234ab0c567890123".
		uniqueToken.insert(4, getRandomNo());
		return uniqueToken.toString();
	}

	public String scrumbleData(String password, String jsondata) {
		StringBuilder result = new StringBuilder("");
		if (password.length() > 0 && jsondata.length() > 0) {
			result = new StringBuilder(jsondata);
			// The password goes in after the tenth character, so jsondata must be at least 10
			// characters long or insert throws. If either input is empty, the result is "".
			result.insert(10, password);
		}
		return result.toString();
	}

	private String getRandomNo() {
		SecureRandom random = new SecureRandom();
		// 130 random bits written in base 32 give up to 26 digits, of which only the first four
		// are kept.
		String randomNo = new BigInteger(130, random).toString(32);
		randomNo = randomNo.substring(0, 4);
		return randomNo;
	}

	public String getEncryptionType() {
		return ENCRYPTION_TYPE;
	}
}

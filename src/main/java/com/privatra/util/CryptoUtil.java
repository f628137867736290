/*
 * Password-based AES and simple XOR masking for strings and bytes. The AES path derives a 128-bit
 * key with PBKDF2-HMAC-SHA1 from the password and a random 16-byte salt. It encrypts with
 * AES/CBC/PKCS5Padding under a random 16-byte IV and emits salt, IV and ciphertext in one array,
 * and decryption reads the same layout back. The hex helpers turn that array into uppercase hex
 * text and back for the *Hex methods.
 */
package com.privatra.util;

import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
	private static final String HEX_DIGITS = "0123456789ABCDEF";
    /**
     * Password and plaintext become bytes in the platform default charset, so decryptFromHex needs
     * the same charset to get the text back.
     */
    public static String encryptToHex(String password, String plainText) throws Exception {
    	byte[] encrypted = aesEncrypt(password.getBytes(), plainText.getBytes());
    	
    	return bytesToHex(encrypted);
    }

    public static String decryptFromHex(String password, String cipherHex) throws Exception {
    	byte[] decrypted = aesDecrypt(password.getBytes(), hexToBytes(cipherHex));
    	
    	return new String(decrypted);
    }

    /**
     * Only the low 8 bits of data are used, so 0x1FF becomes 0xFF before the XOR.
     */
    public static byte xorFirstCharInt(String pass, int data, int length) {
    	return xorFirstChar(pass, (byte)(data & 0xff), length);
    }

    public static byte xorCharAtInt(String pass, int data, int length) {
    	return xorCharAt(pass, (byte)(data & 0xff), length);
    }
	
	/**
	 * XORs data with the low byte of the first password character; an empty pass throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static byte xorFirstChar(String pass, byte data, int length) {
        char[] passChars = pass.toCharArray();
        data = (byte)(passChars[0] ^ data);

    	return data;
    }

    /**
     * Repeats key over msg byte by byte, so with key "ab" the bytes of msg are XORed with 'a',
     * 'b', 'a', 'b' and so on.
     */
    public String xorWithKeyString(String msg, String key, int length){
        int index=0, keyIndex=0;

        byte[] bm = msg.getBytes();
        byte[] bk = key.getBytes();
        
        for(index=0; index<bm.length; index++)
        {
            bm[index] ^= bk[keyIndex];

            keyIndex++;

            if(keyIndex == bk.length)
            {
                keyIndex=0;
            }
        }
        
        return new String(bm);
    }
    
    /**
     * position wraps modulo the password length, so pass "key" with position 4 uses index 1, 'e'.
     */
    public static byte xorCharAt(String pass, byte data, int position) {
        char[] passChars = pass.toCharArray();
        data = (byte)(passChars[position % passChars.length] ^ data);
        
    	return data;
    }
    
    public static byte[] encryptBytes(String password, byte[] data, int test) throws Exception {
    	data = aesEncrypt(password.getBytes(), data);
    	
        return data;
    }
    
    public static byte[] decryptBytes(String password, byte[] data, int test) throws Exception {
    	data = aesDecrypt(password.getBytes(), data);
    	
        return data;
    }
    
    /**
     * 10000 iterations with a 128-bit length give an AES-128 key; the password bytes are turned
     * back into chars with the default charset first.
     */
    private static byte[] deriveAesKey(byte[] password, byte[] salt) throws Exception {
    	SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
    	SecretKey secretKey = factory.generateSecret(new PBEKeySpec(new String(password).toCharArray(), salt, 10000, 128));
    	
        return secretKey.getEncoded();
     }
    
    private static byte[] aesEncrypt(byte[] password, byte[] cleartext) throws Exception {
        // One random 32-byte block: bytes 0 to 15 become the salt and bytes 16 to 31 the IV.
        byte[] out = new byte[32];
        new SecureRandom().nextBytes(out);
        SecretKeySpec skeySpec = new SecretKeySpec(deriveAesKey(password, Arrays.copyOf(out, 16)), "AES");

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(out, 16, 16));
        byte[] encrypted = cipher.doFinal(cleartext);
        
        // The output is salt(16), then IV(16), then ciphertext; a 5-byte input pads to one 16-byte
        // block, so 48 bytes come out.
        out = Arrays.copyOf(out, 32 + encrypted.length);
        System.arraycopy(encrypted, 0, out, 32, encrypted.length);
        return out;
     }
    
    private static byte[] aesDecrypt(byte[] password, byte[] encrypted) throws Exception {
        // Expects the layout aesEncrypt writes; input shorter than 32 bytes makes the
        // IvParameterSpec constructor throw.
        SecretKeySpec skeySpec = new SecretKeySpec(deriveAesKey(password, Arrays.copyOf(encrypted, 16)), "AES");

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(encrypted, 16, 16));
        
        return cipher.doFinal(encrypted, 32, encrypted.length - 32);    	
    }        
    
    public static String toHexString(String value)
    {
    	return bytesToHex(value.getBytes());
    }
    
    public static String hexToString(String hex)
    {
		return new String(hexToBytes(hex));
    }
    
    /**
     * Each pair of characters becomes one byte; either letter case parses, and an odd length drops
     * the last character.
     */
    public static byte[] hexToBytes(String src) {
		byte[] ret = new byte[src.length() / 2];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = Integer.valueOf(src.substring(i * 2, i * 2 + 2), 16).byteValue();
		}
        
        return ret;
    }

    /**
     * null yields an empty string; otherwise each byte gives two uppercase digits.
     */
    public static String bytesToHex(byte[] b) {
        String result;
        if (b == null)
        {
        	result = "";
        }
        else 
        {
            StringBuffer sb = new StringBuffer(b.length * 2);
            for (int i = 0; i < b.length; ++i) {
            	appendHexByte(sb, b[i]);
            }
            result = sb.toString();
        }
        
        return result;
    }
    
    private static void appendHexByte(StringBuffer sb, byte b) {
    	// Masking after the shift removes sign extension, so byte -81 (0xAF) gives the digits A
    	// and F.
    	sb.append(HEX_DIGITS.charAt((b >> 4) & 0x0F)).append(HEX_DIGITS.charAt(b & 0x0F));
    }
}

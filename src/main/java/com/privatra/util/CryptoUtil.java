package com.privatra.util;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
	private static final String HEX_DIGITS = "0123456789ABCDEF";
    public static String encryptToHex(String password, String plainText) throws Exception {
    	byte[] key = deriveAesKey(password.getBytes());
    	key = aesEncrypt(key, plainText.getBytes());
    	
    	return bytesToHex(key);
    }

    public static String decryptFromHex(String password, String cipherHex) throws Exception {
    	byte[] key = deriveAesKey(password.getBytes());
    	key = aesDecrypt(key, hexToBytes(cipherHex));
    	
    	return new String(key);
    }

    public static byte xorFirstCharInt(String pass, int data, int length) {
    	return xorFirstChar(pass, (byte)(data & 0xff), length);
    }

    public static byte xorCharAtInt(String pass, int data, int length) {
    	return xorCharAt(pass, (byte)(data & 0xff), length);
    }
	
	public static byte xorFirstChar(String pass, byte data, int length) {
        char[] hexPass = pass.toCharArray();
        data = (byte)(hexPass[0] ^ data);

    	return data;
    }

    public String xorWithKeyString(String msg, String key, int length){
        int index=0, keyIndex=0;

        byte[] bm = msg.getBytes();
        byte[] bk = key.getBytes();
        
        for(index=0; index<msg.length(); index++)
        {
            bm[index] ^= bk[keyIndex];

            keyIndex++;

            if(keyIndex == bk.length)
            {
                keyIndex=0;
            }
        }
        
        String o = new String(bm);

        return o;
    }
    
    public static byte xorCharAt(String pass, byte data, int length) {
        char[] hexPass = pass.toCharArray();
        data = (byte)(hexPass[length % hexPass.length] ^ data);
        
    	return data;
    }
    
    public static byte[] encryptBytes(String password, byte[] data, int test) throws Exception {
    	byte[] key = deriveAesKey(password.getBytes());

    	data = aesEncrypt(key, data);
    	
        return data;
    }
    
    public static byte[] decryptBytes(String password, byte[] data, int test) throws Exception {
    	byte[] key = deriveAesKey(password.getBytes());

    	data = aesDecrypt(key, data);
    	
        return data;
    }
    
    private static byte[] deriveAesKey(byte[] password) throws Exception {
    	KeyGenerator kgen = KeyGenerator.getInstance("AES");
    	SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
    	random.setSeed(password);

    	kgen.init(128, random);
    	SecretKey secretKey = kgen.generateKey();
    	
        return secretKey.getEncoded();
     }
    
    private static byte[] aesEncrypt(byte[] key, byte[] cleartext) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");

        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        
        return cipher.doFinal(cleartext);
     }
    
    private static byte[] aesDecrypt(byte[] key, byte[] encrypted) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");

        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        
        return cipher.doFinal(encrypted);    	
    }        
    
    public static String toHexString(String value)
    {
    	return bytesToHex(value.getBytes());
    }
    
    public static String hexToString(String hex)
    {
		return new String(hexToBytes(hex));
    }
    
    public static byte[] hexToBytes(String src) {
		byte[] ret = new byte[src.length() / 2];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = Integer.valueOf(src.substring(i * 2, i * 2 + 2), 16).byteValue();
		}
        
        return ret;
    }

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
    	sb.append(HEX_DIGITS.charAt((b >> 4) & 0x0F)).append(HEX_DIGITS.charAt(b & 0x0F));
    }
}

/*
 * Encrypts and decrypts byte arrays with AES in CBC mode and PKCS5 padding, using a
 * caller-supplied IV and raw key bytes. Both static methods build a new key spec, IV spec and
 * Cipher on every call, so they share no state. Decryption succeeds only with the same key and IV
 * that were used to encrypt.
 */
package utils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES {
    public AES() {

    }

    /**
     * The key must be 16, 24 or 32 bytes or init throws InvalidKeyException, and the IV must be 16
     * bytes or it throws InvalidAlgorithmParameterException. Output is padded up to the next
     * multiple of 16, so a 20-byte message gives 32 bytes and a 16-byte one also gives 32.
     */
    public static byte[] encrypt(byte bIV[], byte bsecretKey[], byte[] bMessage)
            throws UnsupportedEncodingException, NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException,
            BadPaddingException {
        IvParameterSpec iv = new IvParameterSpec(bIV);
        SecretKeySpec skeySpec = new SecretKeySpec(bsecretKey, "AES");

        Cipher cipher = null;
        cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

        byte[] bEncryptedText = cipher.doFinal(bMessage);
        return bEncryptedText;
    }

    /**
     * Ciphertext whose length is not a multiple of 16 throws IllegalBlockSizeException, while a
     * wrong key or IV or altered data usually fails the padding check with BadPaddingException.
     */
    public static byte[] decrypt(byte bIV[], byte bsecretKey[], byte[] bCiphertext)
            throws UnsupportedEncodingException, NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException,
            BadPaddingException {

        IvParameterSpec iv = new IvParameterSpec(bIV);
        SecretKeySpec skeySpec = new SecretKeySpec(bsecretKey, "AES");

        Cipher cipher = null;
        cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

        byte[] Ourbuf = cipher.doFinal(bCiphertext);

        return Ourbuf;
    }

}

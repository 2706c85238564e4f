/*
 * Encrypts and decrypts strings with AES under a key derived from a password, carrying the
 * ciphertext as uppercase hex. encryptToHex turns the password bytes into a 128-bit key with
 * deriveKey, encrypts the cleartext bytes and hex-encodes them. decryptFromHex decodes the hex,
 * derives the key the same way and decrypts. A ciphertext decrypts only when deriveKey yields the
 * same key bytes as when it was written.
 */
package net.velnono.ligaswiatowa;

import android.os.Build;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AesHexCipher {

    /**
     * Copied from AktywnoscMain.deviceKey once, when this class is initialised; a later
     * reassignment of that field does not reach this one.
     */
    public static String secret = AktywnoscMain.deviceKey;
    /** The salt of the key derivation above Android 6. */
    private static final byte[] SALT = "ligaswiatowa.kibice".getBytes();

    /**
     * @param password
     *            - password.
     * @param cleartext
     *            - clear text.
     * @return Encrypted cleartext as a hex String.
     */
    public static String encryptToHex(String password, String cleartext)
            throws InvalidKeyException, NoSuchAlgorithmException,
            NoSuchProviderException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException, InvalidKeySpecException {
        byte[] keyBytes = password.getBytes();
        byte[] rawKey = deriveKey(keyBytes);
        byte[] result = encrypt(rawKey, cleartext.getBytes());

        return toHex(result);
    }
    /**
     * @param buf
     *            - given the byte[] to turn into a hex String
     * @return buf in String format.
     */
    public static String toHex(byte[] buf) {
        if (buf == null)
            return "";
        // Capacity is exact because every byte becomes two hex characters, and an empty array
        // gives an empty string.
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendHex(result, buf[i]);
        }
        return result.toString();
    }

    private static void appendHex(StringBuffer sb, byte b) {
        String HEX = "0123456789ABCDEF";
        // The mask strips the sign extension of the shift: for (byte) 0xA5, which is -91, -91 >> 4
        // is -6 and -6 & 0x0f is 10, giving 'A', then 5 gives '5', so the output is "A5".
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }

    public static byte[] fromHex(String hex) {
        // Each byte takes two characters, so an odd-length string drops its last character ("ABC"
        // yields one byte), and a non-hex pair throws NumberFormatException.
        byte[] binary = new byte[hex.length() / 2];
        for (int i = 0; i < binary.length; i++) {
            // parseInt yields 0 to 255 and the cast wraps the upper half, so "FF" becomes 255 and
            // then -1.
            binary[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2),
                    16);
        }
        return binary;
    }

    private static byte[] encrypt(byte[] raw, byte[] clear)
            throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        // The bare "AES" transformation uses the provider's default mode and padding; decrypt
        // names the same transformation, so both directions agree.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        return cipher.doFinal(clear);
    }

    /**
     * @return Given the hex ciphertext and password we return cleartext.
     */
    public static String decryptFromHex(String password, String ciphertext)
            throws InvalidKeyException, NoSuchAlgorithmException,
            NoSuchProviderException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException, InvalidKeySpecException {
        byte[] encrypted = fromHex(ciphertext);
        byte[] keyBytes = password.getBytes();
        byte[] raw = deriveKey(keyBytes);
        byte[] result = decrypt(raw, encrypted);
        // Bytes become text with the platform default charset, matching the getBytes call in
        // encryptToHex.
        return new String(result);
    }

    /**
     * Returns 16 key bytes in both branches: up to Android 6 a SHA1PRNG seeded only with the
     * password drives the KeyGenerator, and later versions run PBKDF2 with the fixed salt and 1000
     * iterations.
     */
    private static byte[] deriveKey(byte[] seed) throws NoSuchAlgorithmException,
            NoSuchProviderException, InvalidKeySpecException {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        SecureRandom sr;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
        } else {
            // Above Android 6 SHA1PRNG ignores the seed and would give a new key every time, so
            // the same key comes from PBKDF2 there.
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(
                    new PBEKeySpec(new String(seed).toCharArray(), SALT, 1000, 128)).getEncoded();
        }
        // The seed is set before any output is drawn, so the generated key depends on the password
        // bytes alone.
        sr.setSeed(seed);
        kgen.init(128, sr);
        SecretKey skey = kgen.generateKey();
        byte[] raw = skey.getEncoded();

        return raw;
    }

    private static byte[] decrypt(byte[] raw, byte[] encrypted)
            throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        byte[] decrypted = cipher.doFinal(encrypted);
        return decrypted;
    }
}

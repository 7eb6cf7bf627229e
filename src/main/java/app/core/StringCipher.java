package app.core;

import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric encryption of the user data that the app keeps in preferences and files: AES with a
 * key derived from the given key string, a random IV in front of the cipher text, Base64 text.
 * A value that is not such a text (a plain default such as "NO_EMAIL") decrypts to itself.
 */
public final class StringCipher {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;
    private static final SecureRandom RANDOM = new SecureRandom();

    private StringCipher() {
    }

    public static String encrypt(String key, String plain) {
        if (plain == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(plain.getBytes(UTF8));
            byte[] out = Arrays.copyOf(iv, IV_LENGTH + body.length);
            System.arraycopy(body, 0, out, IV_LENGTH, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String key, String encrypted) {
        if (encrypted == null) {
            return null;
        }
        try {
            byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
            if (in.length <= IV_LENGTH || (in.length - IV_LENGTH) % IV_LENGTH != 0) {
                return encrypted;
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(in, 0, IV_LENGTH));
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), UTF8);
        } catch (IllegalArgumentException | GeneralSecurityException notCipherText) {
            return encrypted;
        }
    }

    /** The decrypted value of a preference, or null when it is not set. */
    public static String readPref(SharedPreferences prefs, String prefKey) {
        return decrypt(DeviceRegistrationTask.clientKey, prefs.getString(prefKey, null));
    }

    public static String readEncrypted(SharedPreferences prefs, String prefKey) {
        return readPref(prefs, prefKey);
    }

    public static String readValue(SharedPreferences prefs, String prefKey) {
        return readPref(prefs, prefKey);
    }

    private static SecretKeySpec secretKey(String key) throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(UTF8));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }
}

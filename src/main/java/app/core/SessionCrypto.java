/*
 * Performs hybrid encryption for one session. A random AES-128 key encrypts text in CBC mode, and
 * an RSA public key wraps that AES key for the receiving side. Construction sets up the random
 * source, then the AES key and first IV, then the RSA cipher. encrypt, encryptSecretKey and
 * getIvBase64 share the current key and IV fields, and encryptToJson bundles their three outputs.
 * Failures are logged and come back as null rather than exceptions, except from rotateKey.
 */
package app.core;

import android.util.Base64;
import android.util.Log;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class SessionCrypto {
    public static final String TAG = SessionCrypto.class.getName();
    private static String RSA_ALGORITHM = "RSA";
    private static String RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    private Cipher rsaCipher;

    private static String AES_ALGORITHM = "AES";
    private static String AES_TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private Cipher aesCipher;
    private KeyGenerator keyGenerator;
    private SecretKey secretKey;

    public static final int IV_LENGTH = 16;
    private static final int KEY_SIZE_BITS = 128;
    private IvParameterSpec iv;
    /**
     * Set once the current IV has encrypted something, so that the next encrypt draws a new IV
     * instead of reusing it under the same key.
     */
    private boolean ivUsed;

    private static String SECURE_RANDOM_ALGORITHM = "SHA1PRNG";
    private SecureRandom secureRandom;


    private SessionCrypto()
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, NoSuchPaddingException {
        // This must run first, because initAesKey calls generateIv, which reads secureRandom.
        initSecureRandom();
        initAesKey();
        initRsaCipher();
    }

    /**
     * Returns null when any algorithm, key spec or padding is unavailable, so callers must check
     * the result before use.
     */
    public static SessionCrypto create() {
        try {
            return new SessionCrypto();
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "Init error", e);
        } catch (InvalidKeySpecException e) {
            Log.e(TAG, "Init error", e);
        } catch (InvalidKeyException e) {
            Log.e(TAG, "Init error", e);
        } catch (InvalidAlgorithmParameterException e) {
            Log.e(TAG, "Init error", e);
        } catch (NoSuchPaddingException e) {
            Log.e(TAG, "Init error", e);
        }
        return null;
    }

    private void initSecureRandom() throws NoSuchAlgorithmException {
        secureRandom = SecureRandom.getInstance(SECURE_RANDOM_ALGORITHM);
    }

    private void initRsaCipher()
            throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            NoSuchPaddingException {
        BigNumberPair keySource = null;

        if (DeviceUtils.isReleaseBuild()) {
            keySource = new RsaPublicKeyParams();
        } else {
            keySource = new FallbackPublicKeySource();
        }

        if (keySource != null) {
            KeyFactory rsaKeyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
            // RSAPublicKeySpec takes the modulus first and the public exponent second, so
            // getSecondary supplies the modulus and getPrimary supplies the exponent.
            RSAPublicKeySpec pubSpec =
                    new RSAPublicKeySpec(keySource.getSecondary(), keySource.getPrimary());
            RSAPublicKey publicKey = (RSAPublicKey) rsaKeyFactory.generatePublic(pubSpec);
            rsaCipher = Cipher.getInstance(RSA_TRANSFORMATION);
            // The RSA cipher is set up only for encryption, so this object can wrap the AES key
            // but cannot unwrap it.
            rsaCipher.init(Cipher.ENCRYPT_MODE, publicKey);
        } else {
            Log.e(TAG, "Can't find AZKey");
        }
    }

    private void initAesKey()
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException {
        aesCipher = Cipher.getInstance(AES_TRANSFORMATION);
        keyGenerator = KeyGenerator.getInstance(AES_ALGORITHM);
        // A 128-bit key encodes to 16 bytes, small enough for encryptSecretKey to encrypt in a
        // single RSA block.
        keyGenerator.init(KEY_SIZE_BITS);
        secretKey = keyGenerator.generateKey();
        iv = generateIv();
        // The first encrypt call uses this IV; each later call draws a fresh IV under the same
        // key until rotateKey.
        aesCipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
    }

    public String encrypt(String textToEncrypt) {
        if (aesCipher != null) {
            try {
                // The first call after setup or rotateKey uses the IV already loaded into the
                // cipher. A later call sees ivUsed set, makes a new IV and reinitialises, so every
                // ciphertext gets its own IV, and getIvBase64 must be read after the matching
                // encrypt.
                if (ivUsed) {
                    iv = generateIv();
                    aesCipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
                }
                ivUsed = true;
                // getBytes uses the platform default charset. As an example, a 5-byte string pads
                // to one 16-byte block, which encodes to 24 Base64 characters with no line breaks.
                return Base64.encodeToString(aesCipher.doFinal(textToEncrypt.getBytes()), Base64.NO_WRAP);
            } catch (IllegalBlockSizeException e) {
                Log.e(TAG, "encrypt error", e);
            } catch (BadPaddingException e) {
                Log.e(TAG, "encrypt error", e);
            } catch (InvalidKeyException e) {
                Log.e(TAG, "encrypt error", e);
            } catch (InvalidAlgorithmParameterException e) {
                Log.e(TAG, "encrypt error", e);
            }
        }
        return null;
    }

    /**
     * Gives the IV of the latest encrypt call, or the pending IV if nothing has been encrypted
     * since setup or rotation.
     */
    public String getIvBase64() {
        return Base64.encodeToString(iv.getIV(), Base64.NO_WRAP);
    }

    public String encryptSecretKey() {
        if (rsaCipher != null) {
            try {
                // PKCS#1 padding is randomised, so the wrapped key differs from one call to the
                // next even when the AES key is unchanged.
                return Base64.encodeToString(rsaCipher.doFinal(secretKey.getEncoded()), Base64.NO_WRAP);
            } catch (IllegalBlockSizeException e) {
                Log.e(TAG, "encrypt error", e);
            } catch (BadPaddingException e) {
                Log.e(TAG, "encrypt error", e);
            }
        }
        return null;
    }

    /**
     * Replaces the key and IV together and clears ivUsed, so the next encrypt uses this new IV
     * directly. Keys wrapped earlier do not decrypt payloads made after rotation.
     */
    public void rotateKey()
        throws InvalidAlgorithmParameterException, InvalidKeyException {
        secretKey = keyGenerator.generateKey();
        iv = generateIv();
        aesCipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
        ivUsed = false;
    }

    private IvParameterSpec generateIv() {
        // The IV has 16 bytes to match the AES block size, the same value as IV_LENGTH.
        byte[] ivBytes = new byte[16];
        secureRandom.nextBytes(ivBytes);
        return new IvParameterSpec(ivBytes);
    }

    public String encryptToJson(String textToEncrypt) {
        // Operands are evaluated left to right, so encrypt runs before getIvBase64 reads iv, and
        // the JSON carries the IV that was actually used. A null result appears as the literal
        // text null inside the quotes.
        String sessionErrorJSON =
                "{\"payload\":\"" + encrypt(textToEncrypt) + "\"," + "\"sk\":\"" + encryptSecretKey()
                        + "\"," + "\"iv\":\"" + getIvBase64() + "\"" + "}";
        return sessionErrorJSON;
    }
}

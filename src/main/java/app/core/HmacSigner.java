/*
 * Produces a Base64 HMAC-MD5 signature of the device id joined to a timestamp, keyed with the
 * device secret; sign builds the message and computeHmacMd5 computes the MAC.
 */
package app.core;

import android.util.Base64;

import com.prinera.cover.LSApplication;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSigner {
    private static final String TAG = HmacSigner.class.getName();

    private static final String HMAC_ALGORITHM = "HmacMD5";

    public static String sign(long timestamp) {
        // The message is deviceId, a pipe, then the decimal timestamp; for example id "abc" with
        // 1000 gives "abc|1000".
        String unhashed = LSApplication.deviceId + "|" + String.valueOf(timestamp);
        String key = LSApplication.deviceSecret;
        return computeHmacMd5(unhashed, key);
    }

    private static String computeHmacMd5(String unhashedString, String key) {
        String result = "";
        try {
            SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), HMAC_ALGORITHM);
            Mac mac = Mac.getInstance(HMAC_ALGORITHM);
            mac.init(secretKey);
            byte[] digest = mac.doFinal(unhashedString.getBytes("UTF-8"));
            // NO_WRAP keeps the encoded signature on one line with no trailing newline.
            result = Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, "Exception while getting HMAC signature.", e);
        } catch (UnsupportedEncodingException e) {
            Logger.error(TAG, "Exception while getting HMAC signature.", e);
        } catch (InvalidKeyException e) {
            Logger.error(TAG, "Exception while getting HMAC signature.", e);
        }
        // The result stays empty when any of the three caught exceptions occurs, so callers
        // receive an empty signature instead of an exception.
        return result;
    }
}

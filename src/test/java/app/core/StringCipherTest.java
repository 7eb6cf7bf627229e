package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.prinera.cover.LSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The encryption of the user data that the app keeps in preferences and files. */
@RunWith(RobolectricTestRunner.class)
public class StringCipherTest {

    private static final String KEY = DeviceRegistrationTask.clientKey;

    @Test
    public void aStoredValueReadsBackWhileNullAndThePlainNoEmailStayAsTheyAre() {
        String email = "someone@example.com";
        String stored = StringCipher.encrypt(KEY, email);
        assertFalse(stored.contains("someone"));
        assertEquals(email, StringCipher.decrypt(KEY, stored));
        assertNull(StringCipher.decrypt(KEY, null));
        assertEquals("NO_EMAIL", StringCipher.decrypt(KEY, "NO_EMAIL"));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LSApplication.context);
        prefs.edit().putString("pref_registration_email", stored).commit();
        assertEquals(email, StringCipher.readPref(prefs, "pref_registration_email"));
        assertNull(StringCipher.readPref(prefs, "pref_not_set"));
    }
}

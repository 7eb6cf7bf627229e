/*
 * Reads the device owner's profile contact through the ContactsContract profile URI and splits its
 * name into first and last parts. Each cursor row prefers the alternative name, which is split on
 * a comma and a space, and uses the display name, split on a single space, only when the
 * alternative is empty. Any row that yields exactly two parts overwrites earlier values, so the
 * last such row wins. Both fields stay null if the query returns null or no row splits cleanly.
 */
package app.core;

import android.database.Cursor;
import android.provider.ContactsContract;

import com.prinera.cover.LSApplication;

public class ProfileNameLoader {

    public static NameParts getProfileName() {
        String[] PROFILE_CONTACT_PROJECTION = new String[]{ContactsContract.Profile.DISPLAY_NAME, ContactsContract.Profile.DISPLAY_NAME_ALTERNATIVE};
        // First get contact
        Cursor profile = LSApplication.context.getContentResolver().query(
                ContactsContract.Profile.CONTENT_URI, PROFILE_CONTACT_PROJECTION, null,
                null, null);
        NameParts np = new NameParts();
        if (profile != null) {
            while (profile.moveToNext()) {
                String profileName = profile.getString(profile
                        .getColumnIndex(ContactsContract.Profile.DISPLAY_NAME));
                String alternativeName = profile.getString(profile
                        .getColumnIndex(ContactsContract.Profile.DISPLAY_NAME_ALTERNATIVE));

                // An alternative name that is present but does not split into two parts makes the
                // row be skipped, because the display name is not tried. For example, "Smith, Ann
                // Lee" gives first "Ann Lee" and last "Smith", while "Smith" changes nothing.
                if (!StringUtils.isEmpty(alternativeName)) {
                    // Get the name alternative which should look like "Lastname, Firstname"
                    String[] parts = alternativeName.split(", ");
                    if (parts != null && parts.length == 2) {
                        np.firstName = parts[1];
                        np.lastName = parts[0];
                    }
                } else if (!StringUtils.isEmpty(profileName)) {
                    // If the alternative isn't there, get the native name
                    String[] parts = profileName.split(" ");
                    if (parts != null && parts.length == 2) {
                        np.firstName = parts[0];
                        np.lastName = parts[1];
                    }
                }
            }
            profile.close();
        }
        return np;
    }

    public static class NameParts {
        public String firstName;
        public String lastName;
    }
}

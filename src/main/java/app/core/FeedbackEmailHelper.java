/*
 * Opens the user's mail app with a feedback message whose address and subject come from string
 * resources. The body starts with a support block: the build number, then the installed
 * versionCode when the package manager is available, the phone manufacturer, model and SDK level,
 * and the stored device id in 26-character lines. The subject gets the part of the stored
 * registration email before the first '@', after decrypting it with
 * DeviceRegistrationTask.clientKey. If no activity can handle the mailto request, a short toast is
 * shown instead.
 */
package app.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.prinera.cover.LSApplication;
import com.prinera.cover.R;

public class FeedbackEmailHelper {
    public static final String TAG = FeedbackEmailHelper.class.getName();

    public static void sendFeedbackEmail(Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        PackageManager pm = context.getPackageManager();

        StringBuilder sb = new StringBuilder();
        sb.append("--------\nInfo for Support:");
        sb.append("\nCover Version: ").append(LSApplication.context.getString(R.string.build_number));
        if(pm != null) {
            try {
                sb.append(" Build ");
                sb.append(pm.getPackageInfo(context.getPackageName(), 0).versionCode);
            } catch(PackageManager.NameNotFoundException ex) {
                // Ignored
            }
        }

        sb.append("\nPhone Brand: ").append(android.os.Build.MANUFACTURER);
        sb.append("\nPhone Model: ").append(android.os.Build.MODEL);
        sb.append("\nPhone OS: ").append(Build.VERSION.SDK_INT);

        sb.append("\nDebug Info:\n");

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LSApplication.context);
        String deviceId = prefs.getString("pref_device_id", "");
        // Split the device id into lines of 26 characters
        for(int i = 0; i < deviceId.length(); i += 26) {
            try {
                // For the last chunk, i + 26 can pass the end of the id; substring then throws and
                // the catch appends the remainder. A 60-character id gives lines of 26, 26 and 8
                // characters, and an empty id adds no lines.
                sb.append(deviceId.substring(i, i + 26));
            } catch(IndexOutOfBoundsException ex) {
                sb.append(deviceId.substring(i));
            }

            sb.append("\n");
        }

        sb.append("--------").append("\nPlease send us your feedback below, thanks!\n\n");
        String carrier = prefs.getString("pref_registration_email", "");
        carrier = StringCipher.decrypt(DeviceRegistrationTask.clientKey, carrier);
        String sender = "";
        // The stored value NO_EMAIL counts as having no address. In that case sender stays empty
        // and the subject is just the resource text.
        if(!StringUtils.isEmpty(carrier) && !carrier.equals("NO_EMAIL")) {
            String[] tokens = carrier.split("@");
            if(tokens.length > 0)
                sender = " from " + tokens[0];
        }

        String request = "mailto:" + context.getString(R.string.feedback_email_address) +
                "?subject=" + context.getString(R.string.feedback_email_subject) +
                sender +
                "&body=" + sb;
        intent.setData(Uri.parse(request));
        try {
            // FLAG_ACTIVITY_NEW_TASK lets the mail activity start from a context that is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch(ActivityNotFoundException ex) {
            Toast.makeText(
                    LSApplication.context,
                    context.getString(R.string.feedback_email_nointent),
                    Toast.LENGTH_SHORT).show();
        }
    }
}

package app.core;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.prinera.cover.LSApplication;
import com.prinera.cover.R;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Gets a sign-in token for one of the device's accounts (started with its e-mail address) from
 * Android's AccountManager, for the app's server. The callback hears, on the main thread,
 * onSuccess(email, token) or onFailure(message). When the account service needs the user (confirm
 * the account, grant access) its intent is started for a result with request code 600614, and when
 * the service is unavailable a dialog says so (request code 600613); the activity then retries.
 */
public class AuthTokenTask extends AsyncTask<String, Void, Runnable> {
    private static final String TAG = AuthTokenTask.class.getName();

    /**
     * Key for the map and video services the app links to; this placeholder is no working key.
     */
    public static final String API_KEY = "API_KEY_PLACEHOLDER";

    public interface AuthCallback {
        void onSuccess(String email, String token);

        void onFailure(String message);
    }

    final WeakReference<AuthCallback> callbackRef;
    final WeakReference<Activity> activityRef;
    private String errorMessage;

    public AuthTokenTask(Activity activity, AuthCallback callback) {
        this.activityRef = new WeakReference<Activity>(activity);
        this.callbackRef = new WeakReference<AuthCallback>(callback);
    }

    /**
     * Returns what to run on the main thread, or null after setting errorMessage.
     */
    @Override
    protected Runnable doInBackground(String... params) {
        String email = params[0];
        try {
            String token = fetchToken(email);
            if (token == null) {
                return null;
            }
            return new CallbackDispatch(this, email, token);
        } catch (IntentEvent e) {
            return new StartActivityRunnable(this, e);
        } catch (RequestedIntent e) {
            return new ShowDialogRunnable(this, e);
        } catch (IOException e) {
            Logger.error(TAG, "Network error while signing in", e);
            return new NetworkErrorRunnable(this);
        } catch (OperationCanceledException e) {
            errorMessage = LSApplication.context.getResources().getString(R.string.general_error_cancelled);
            return null;
        }
    }

    private String fetchToken(String email)
            throws IntentEvent, RequestedIntent, IOException, OperationCanceledException {
        AccountManager manager = AccountManager.get(LSApplication.context);
        Account account = null;
        for (Account candidate : manager.getAccountsByType(WelcomeEmailActivity.googleAccountType)) {
            if (candidate.name.equals(email)) {
                account = candidate;
            }
        }
        if (account == null) {
            Logger.error(TAG, "No account for " + email);
            errorMessage = LSApplication.context.getResources().getString(R.string.general_error_googleauth);
            return null;
        }
        Bundle result;
        try {
            result = manager.getAuthToken(account, ServerEndpoints.SERVER_CLIENT_ID, null, false, null, null)
                    .getResult();
        } catch (AuthenticatorException e) {
            Logger.error(TAG, "Sign-in service unavailable", e);
            throw new RequestedIntent(AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION, e.getMessage());
        }
        Intent userIntent = result.getParcelable(AccountManager.KEY_INTENT);
        if (userIntent != null) {
            throw new IntentEvent(userIntent);
        }
        String token = result.getString(AccountManager.KEY_AUTHTOKEN);
        if (token == null) {
            errorMessage = LSApplication.context.getResources().getString(R.string.general_error_googleauth);
        }
        return token;
    }

    @Override
    protected void onPostExecute(Runnable outcome) {
        if (outcome != null) {
            outcome.run();
        } else if (callbackRef != null) {
            AuthCallback callback = callbackRef.get();
            if (callback != null) {
                callback.onFailure(errorMessage);
            }
        }
    }
}

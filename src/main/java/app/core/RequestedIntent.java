package app.core;

/**
 * The sign-in service itself is unavailable (no authenticator for the account type); the code says
 * which problem, and {@link DialogFactory} shows it.
 */
class RequestedIntent extends Exception {
    private final int requestCode;

    RequestedIntent(int requestCode, String message) {
        super(message);
        this.requestCode = requestCode;
    }

    int getRequestCode() {
        return requestCode;
    }
}

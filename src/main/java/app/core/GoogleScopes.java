package app.core;

/**
 * Google API OAuth scopes.
 */
public final class GoogleScopes {

    /**
     * Google+ login scope.
     */
    public static final String SCOPE_PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";

    /**
     * Google+ "me" scope.
     */
    public static final String SCOPE_PLUS_ME = "https://www.googleapis.com/auth/plus.me";

    /**
     * Games scope.
     */
    public static final String SCOPE_GAMES = "https://www.googleapis.com/auth/games";

    /**
     * App state scope.
     */
    public static final String SCOPE_APP_STATE = "https://www.googleapis.com/auth/appstate";

    /**
     * Holds constants only; the private constructor and final class prevent instances and
     * subclasses.
     */
    private GoogleScopes() {
    }

}

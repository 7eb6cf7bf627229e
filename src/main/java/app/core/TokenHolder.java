package app.core;

/**
 * Bus event asking the app-usage service to record a run of the package in {@code token}.
 */
public class TokenHolder {

    public final String token;

    public TokenHolder(String token) {
        this.token = token;
    }
}

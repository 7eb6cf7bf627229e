/*
 * Unchecked exception type that adds nothing beyond a fixed serialVersionUID.
 */
package app.core;

public class ParseFailure extends RuntimeException {
    private static final long serialVersionUID = 1L;
}

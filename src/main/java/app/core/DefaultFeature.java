package app.core;

/**
 * Declares no members of its own. All behaviour comes from MessageBase2.
 */
public class DefaultFeature extends MessageBase2 {
}

package app.core;

/**
 * Posted through ThrottledEventPoster when an SMS or MMS arrives. Declares no members of its own.
 */
public class DefaultFeature extends MessageBase {
}

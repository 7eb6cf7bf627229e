package app.core;

/**
 * Base of the "messages changed" events that go through ThrottledEventPoster: a new SMS or MMS
 * arriving (DefaultFeature) and a change in the SMS/MMS store (MessagingChangedEvent).
 */
public abstract class MessageBase {
}

package app.core;

/**
 * Posted when the SMS/MMS conversations changed in the content provider.
 */
public class MessagingChangedEvent extends MessageBase {
}

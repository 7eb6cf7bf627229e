package app.core;

/**
 * Posted when the keyguard has been dismissed, by UserPresentReceiver for USER_PRESENT and by
 * KeyguardDismissActivity after it dismissed the keyguard itself.
 */
public class KeyguardDismissedEvent {
}

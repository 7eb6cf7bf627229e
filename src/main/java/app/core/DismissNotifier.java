/*
 * Follow-up posted by DisableKeyguardRunnable on the same handler: it clears FLAG_DISMISS_KEYGUARD
 * on the owning activity's window, then posts a KeyguardDismissedEvent, so listeners hear of the
 * dismissal only after the flag is gone.
 */
package app.core;

class DismissNotifier implements Runnable {

    final KeyguardDismissActivity.DisableKeyguardRunnable disableRunnable;

    DismissNotifier(KeyguardDismissActivity.DisableKeyguardRunnable disableRunnable) {
        this.disableRunnable = disableRunnable;
    }

    @Override
    public void run() {
        disableRunnable.activity.clearDismissKeyguardFlag();

        Logger.debug(KeyguardDismissActivity.TAG, "manually posting keyguard dismissed event");

        EventBusHelper.getBus().post(new KeyguardDismissedEvent());

    }
}

package app.core;

/**
 * Runnable that ThrottledEventPoster hands to a Handler: posts the messaging event on the bus.
 */
class MessagingChangedPoster implements Runnable {
    final MessageBase event;

    MessagingChangedPoster(MessageBase event) {
        this.event = event;
    }

    @Override
    public void run() {
        EventBusHelper.getBus().post(event);
    }
}

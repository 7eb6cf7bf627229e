package com.prinera.cover.l.event.serializable;

public class WelcomeTourStepCompleted extends BaseEvent {
    public final EventType eventType = EventType.WELCOME_TOUR_STEP_COMPLETED;
    public final String stepName;

    public WelcomeTourStepCompleted(String stepName) {
        this.stepName = stepName;
    }

    /**
     * Private no-argument form leaving stepName null; nothing in this class calls it.
     */
    @SuppressWarnings("unused")
    private WelcomeTourStepCompleted() {
        this(null);
    }
}

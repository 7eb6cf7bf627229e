package com.prinera.cover.logging.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;

import com.prinera.cover.LSApplication;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.IntentServiceController;

/**
 * Robolectric records the services the app starts without running them; this runs the event
 * services among them, in the order started, each as a fresh service handling its intent.
 */
public final class StartedServices {

    private StartedServices() {
    }

    /** Runs the started EventLoggingService and EventUploadService intents until none is left. */
    public static void run() {
        Application app = (Application) LSApplication.context;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
            if (EventLoggingService.class.getName().equals(name)) {
                handle(Robolectric.buildIntentService(EventLoggingService.class, intent), intent);
            } else if (EventUploadService.class.getName().equals(name)) {
                handle(Robolectric.buildIntentService(EventUploadService.class, intent), intent);
            }
        }
    }

    private static <T extends IntentService> void handle(IntentServiceController<T> controller, Intent intent) {
        IntentService service = controller.create().get();
        if (service instanceof EventLoggingService) {
            ((EventLoggingService) service).onHandleIntent(intent);
        } else {
            ((EventUploadService) service).onHandleIntent(intent);
        }
        controller.destroy();
    }
}

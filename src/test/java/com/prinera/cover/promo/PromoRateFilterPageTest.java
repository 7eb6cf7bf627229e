package com.prinera.cover.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.prinera.cover.R;
import com.prinera.cover.ui.o.LSOS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

/**
 * The rating page of the rating tip.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PromoRateFilterPageTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void noOpensTheFeedbackMailAndComingBackClosesThePage() {
        ActivityController<PromoRateFilterPage> page = Robolectric.buildActivity(PromoRateFilterPage.class).setup();

        page.get().findViewById(R.id.noButton).performClick();

        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertTrue(mail.getData().getSchemeSpecificPart().startsWith(app.getString(R.string.feedback_email_address) + "?subject="));

        // Back from the mail app, the page closes and the lock screen comes back.
        page.pause().stop().restart().resume();
        assertTrue(page.get().isFinishing());
        assertTrue(shadowOf(app).getAllStartedServices().stream()
                .anyMatch(intent -> LSOS.class.getName().equals(intent.getComponent().getClassName())));
    }
}

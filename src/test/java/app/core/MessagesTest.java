package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import com.prinera.cover.LSApplication;
import com.prinera.cover.StartedApp;
import com.prinera.cover.l.event.serializable.ContextChangedEvent;

/**
 * New messages: the SMS receiver and the observer of the message store report them through
 * ThrottledEventPoster, which lets one event of a burst through to the bus.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /** A plain GSM SMS-DELIVER PDU: "How are you?" from +31641600986. */
    private static final String PDU = "07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07";

    private LSApplication app;
    private BusRecorder bus;

    @Before
    public void setUp() {
        // The throttle's clock is static: an earlier test's post must not count for this one.
        ReflectionHelpers.setStaticField(ThrottledEventPoster.class, "lastPostTime", 0L);
        app = StartedApp.start();
        bus = BusRecorder.register();
    }

    @After
    public void tearDown() {
        bus.unregister();
        StartedApp.stop();
    }

    private static byte[] bytes(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void incomingSmsReachesTheBusOncePerBurst() {
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {bytes(PDU)})
                .putExtra("format", "3gpp");
        app.sendBroadcast(sms);
        idle();

        // The messaging app stores the message: the store reports its changes right after, within
        // the same second of wall-clock time, which is what the throttle measures.
        app.getContentResolver().notifyChange(Uri.parse("content://mms-sms/conversations/1"), null);
        idle();
        app.getContentResolver().notifyChange(Uri.parse("content://mms-sms/conversations/1"), null);
        idle();

        assertEquals(1, bus.of(MessageBase.class).size());
        assertTrue(bus.of(MessageBase.class).get(0) instanceof DefaultFeature);
        assertEquals(ContextChangedEvent.BadgeUpdateType.INCREMENT,
                bus.of(ContextChangedEvent.class).get(0).smsMissedCallUpdateType);
    }

    /** A count badge drawn in a second style takes that style's colours. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aBadgeInASecondStyleIsDrawnInItsColours() {
        BadgeFactory.createBadge(3, badgeStyle(Color.WHITE, Color.BLACK), app);
        Bitmap badge = BadgeFactory.createBadge(3, badgeStyle(Color.BLACK, Color.WHITE), app);
        assertEquals(Color.WHITE, badge.getPixel(1, badge.getHeight() / 2));
    }

    private static BadgeFactory.BadgeStyle badgeStyle(int textColor, int backgroundColor) {
        return new BadgeFactory.BadgeStyle(20, Typeface.DEFAULT, textColor, backgroundColor, 0, 0, 3, 3,
                Bitmap.Config.ARGB_8888);
    }
}

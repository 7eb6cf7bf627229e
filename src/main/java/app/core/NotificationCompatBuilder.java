/*
 * Rebuilds a notification with the framework Notification.Builder from a Notification object's
 * public fields plus separately passed values. The constructor copies timing, icon, content view,
 * ticker, sound, vibration, lights, flags and intents in one chain. The optional style methods
 * then attach a big text, big picture or inbox style to that same builder, and build produces the
 * final Notification.
 */
package app.core;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import java.util.ArrayList;

class NotificationCompatBuilder {
	private Notification.Builder builder;

	public NotificationCompatBuilder(Context context, Notification n, CharSequence contentTitle, CharSequence contentText,
			CharSequence contentInfo, RemoteViews tickerView, int number,
			PendingIntent contentIntent, PendingIntent fullScreenIntent, Bitmap largeIcon,
			int progressMax, int progress, boolean progressIndeterminate,
			boolean useChronometer, int priority, CharSequence subText) {
		this.builder = new Notification.Builder(context)
				.setWhen(n.when)
				.setSmallIcon(n.icon, n.iconLevel)
				.setContent(n.contentView)
				.setTicker(n.tickerText, tickerView)
				.setSound(n.sound, n.audioStreamType)
				.setVibrate(n.vibrate)
				.setLights(n.ledARGB, n.ledOnMS, n.ledOffMS)
				.setOngoing((n.flags & Notification.FLAG_ONGOING_EVENT) != 0)
				.setOnlyAlertOnce((n.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
				.setAutoCancel((n.flags & Notification.FLAG_AUTO_CANCEL) != 0)
				.setDefaults(n.defaults)
				.setContentTitle(contentTitle)
				.setContentText(contentText)
				.setSubText(subText)
				.setContentInfo(contentInfo)
				.setContentIntent(contentIntent)
				.setDeleteIntent(n.deleteIntent)
				.setFullScreenIntent(fullScreenIntent, (n.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
				.setLargeIcon(largeIcon)
				.setNumber(number)
				.setUsesChronometer(useChronometer)
				.setPriority(priority)
				.setProgress(progressMax, progress, progressIndeterminate);
	}

	public void addAction(int icon, CharSequence title, PendingIntent intent) {
		this.builder.addAction(icon, title, intent);
	}

	public void setBigTextStyle(CharSequence bigContentTitle, boolean hasSummary, CharSequence summaryText, CharSequence bigText) {
		// Passing the builder to the style's constructor attaches the style to it, so the local is
		// not kept after this method.
		Notification.BigTextStyle style = new Notification.BigTextStyle(this.builder)
				.setBigContentTitle(bigContentTitle)
				.bigText(bigText);
		// The summary text is applied only when hasSummary is true, so any value may be passed
		// otherwise.
		if (hasSummary) {
			style.setSummaryText(summaryText);
		}
	}

	public void setBigPictureStyle(CharSequence bigContentTitle, boolean hasSummary, CharSequence summaryText,
			Bitmap bigPicture, Bitmap bigLargeIcon, boolean largeIconSet) {
		Notification.BigPictureStyle style = new Notification.BigPictureStyle(this.builder)
				.setBigContentTitle(bigContentTitle)
				.bigPicture(bigPicture);
		// bigLargeIcon is called only when largeIconSet is true, and then even with a null bitmap.
		if (largeIconSet) {
			style.bigLargeIcon(bigLargeIcon);
		}
		if (hasSummary) {
			style.setSummaryText(summaryText);
		}
	}

	public void setInboxStyle(CharSequence bigContentTitle, boolean hasSummary, CharSequence summaryText, ArrayList<CharSequence> texts) {
		Notification.InboxStyle style = new Notification.InboxStyle(this.builder)
				.setBigContentTitle(bigContentTitle);
		if (hasSummary) {
			style.setSummaryText(summaryText);
		}
		// Each text becomes one inbox line, in list order.
		for (CharSequence text: texts) {
			style.addLine(text);
		}
	}

	public Notification build() {
		return this.builder.build();
	}
}

/*
 * Each run shows the stored message as a short toast from the application context, so the runnable
 * can be posted and run later.
 */
package app.core;

import android.widget.Toast;

import com.prinera.cover.LSApplication;

/**
 * Display a toast.
 */
public final class ToastRunnable implements Runnable {
	final CharSequence message;
	public ToastRunnable(final CharSequence message) {
		this.message = message;
	}

	@Override
	public void run() {
		Toast.makeText(LSApplication.instance, message, Toast.LENGTH_SHORT).show();
	}
}

/*
 * Turns incoming Google Cloud Messaging broadcasts into a status-bar notification. Only payloads
 * with non-empty extras and the regular GCM message type are shown. The text comes from the
 * "message" extra, and the title comes from the "title" extra or else the application label.
 * Tapping opens either the HeroClashActivity under the app's package or an exported activity named
 * by the "class" extra. The large icon is made with LocalNotificationReceiver.drawableToBitmap,
 * and every push is posted under id 0.
 */
package com.velverel.plugin;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.msdzz.m4399.R;

public class Coz2GCMReceiver extends BroadcastReceiver {

	/**
	 * Looks the activity up in this package's manifest and returns its exported flag; a null name
	 * or an activity not declared here gives false.
	 */
	private static boolean isExportedActivity(Context context, String className) {
		if (className == null) {
			return false;
		}
		try {
			ActivityInfo info = context.getPackageManager().getActivityInfo(new ComponentName(context, className), 0);
			return info.exported;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			String message = intent.getStringExtra("message");
			String title = intent.getStringExtra("title");
			// Other message types, such as deleted-messages or send-error notices, fall through
			// and show nothing.
			if (GoogleCloudMessaging.MESSAGE_TYPE_GCM.equals(messageType)) {
				Notification notif;
				NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

				// This fallback holds only if the package lookup below fails; otherwise, for a
				// package "a.b", it becomes "a.b.HeroClashActivity".
				String newClassName = "com.louis.hclwar.HeroClashActivity";
				// Load current application label (for display under icon).
				try {
					PackageManager pm = context.getPackageManager();
					ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), 0);
					if (null == title) {
						title = (String) pm.getApplicationLabel(ai);
					}
					newClassName = context.getPackageName() + ".HeroClashActivity";
				} catch (final PackageManager.NameNotFoundException e) {
				}
				String className = intent.hasExtra("class") ? intent.getStringExtra("class") : newClassName;
				// A "class" extra naming anything other than the default is accepted only if it is
				// an exported activity declared in this package; otherwise nothing is posted.
				if (!newClassName.equals(className) && !isExportedActivity(context, className)) {
					return;
				}
				Class<?> intentClass;
				try {
					// If the name cannot be loaded, the receiver returns without a notification.
					intentClass = Class.forName(className);
				} catch (ClassNotFoundException e) {
					return;
				}
				Intent notificationIntent = new Intent(context, intentClass);
				PendingIntent pending = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				// Below API 11 there is no Notification.Builder, so the fields are set directly.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					notif = new Notification();
					notif.tickerText = message;
					notif.icon = context.getApplicationInfo().icon;
					notif.defaults = Notification.DEFAULT_SOUND;
				} else {
					Notification.Builder mNotifyBuilder = new Notification.Builder(context);
					mNotifyBuilder.setContentIntent(pending);
					Bitmap bmp = LocalNotificationReceiver.drawableToBitmap(context.getResources().getDrawable(R.drawable.icon_notification));
					mNotifyBuilder.setLargeIcon(bmp);
					mNotifyBuilder.setSmallIcon(R.drawable.icon_notification);
					mNotifyBuilder.setTicker(message);
					mNotifyBuilder.setDefaults(Notification.DEFAULT_SOUND);
					mNotifyBuilder.setContentTitle(title);
					mNotifyBuilder.setContentText(message);

					// APIs 11 to 15 use getNotification(); from API 16 build() is used and
					// BigTextStyle lets the full message expand.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						notif = mNotifyBuilder.getNotification();
					} else {
						mNotifyBuilder.setStyle(new Notification.BigTextStyle().bigText(message));
						notif = mNotifyBuilder.build();
					}

				}

				// Because the id is fixed, each new push replaces the one shown before.
				mNotificationManager.notify(0, notif);
			}
		}
	}
}

/*
 * Posts local notifications fired by alarms and chains the next one from a queue in the private
 * preferences "local_notification.xml". A broadcast is handled only when its "class" extra equals
 * the stored "localClass". The queue keeps a count under "n" and entries "n0" to "n{count-1}",
 * each of the form "<when>\t<content>". After posting with id "num", the receiver drops the last
 * entry and arms an alarm for the one before it with num+1, carrying over title, icon and class.
 * drawableToBitmap is also used by Coz2GCMReceiver.
 */
package com.velverel.plugin;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.msdzz.m4399.R;

public class LocalNotificationReceiver extends BroadcastReceiver {
	/**
	 * Renders the drawable at its intrinsic size, which must be positive for createBitmap. Opaque
	 * drawables use RGB_565, which has no alpha and takes half the memory of ARGB_8888. setBounds
	 * is required because draw() paints only within the bounds.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {

	    Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);

	    Canvas canvas = new Canvas(bitmap);
	    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
	    drawable.draw(canvas);

	    return bitmap;
	}

	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context context, Intent intent) {
		String className = intent.getStringExtra("class");
		final SharedPreferences prefs = context.getSharedPreferences("local_notification.xml", Context.MODE_PRIVATE);
		String localClass = prefs.getString("localClass", "");
		// A missing or different class extra drops the broadcast, and the queue is not advanced.
		if (!localClass.equals(className)) {
			return;
		}
		String title = intent.getStringExtra("title");
		if (title == null) {
			title = "";
		}
		// The icon is only forwarded to the next alarm; the posted notification uses the app icon
		// or R.drawable.icon_notification.
		int icon = intent.getIntExtra("icon", android.R.drawable.ic_dialog_alert);
		int num = intent.getIntExtra("num", 0);
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// A build or post failure, such as an unknown class, is only printed, and the queue below
		// still advances.
		try {
			long when = intent.getLongExtra("when", System.currentTimeMillis());
			String message = intent.getStringExtra("content");
			PendingIntent pending = PendingIntent.getActivity(context, 0, new Intent(context, Class.forName(className)), PendingIntent.FLAG_UPDATE_CURRENT);
			Notification notif;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				notif = new Notification();
				notif.tickerText = message;
				notif.icon = context.getApplicationInfo().icon;
				notif.when = when;
				notif.defaults = Notification.DEFAULT_SOUND;
			} else {
				Notification.Builder mNotifyBuilder = new Notification.Builder(context);
				mNotifyBuilder.setContentIntent(pending);
				Bitmap bmp = LocalNotificationReceiver.drawableToBitmap(context.getResources().getDrawable(R.drawable.icon_notification));
				mNotifyBuilder.setLargeIcon(bmp);
				mNotifyBuilder.setSmallIcon(R.drawable.icon_notification);
				mNotifyBuilder.setTicker(message);
				mNotifyBuilder.setWhen(when);
				mNotifyBuilder.setDefaults(Notification.DEFAULT_SOUND);
				mNotifyBuilder.setContentTitle(title);
				mNotifyBuilder.setContentText(message);
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					notif = mNotifyBuilder.getNotification();
				} else {
					notif = mNotifyBuilder.build();
				}
			}
			mNotificationManager.notify(num, notif);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// With count 3, "n2" is removed, "n" becomes 2 and "n1" is scheduled; with count 1,
			// "n0" is removed and nothing follows.
			int count = prefs.getInt("n", 0);
			if (count > 0) {
				SharedPreferences.Editor ed = prefs.edit();
				ed.remove("n" + (count - 1));
				ed.putInt("n", count - 1);
				ed.commit();
				if (count > 1) {
					// Schedule the next stored notification ("<when>\t<content>")
					String line = prefs.getString("n" + (count - 2), null);
					// A missing entry or one shorter than 10 characters ends the chain.
					if (null == line || line.length() < 10) {
						return;
					}
					// fields[0] is the epoch-millisecond time and fields[1] is the text; a bad
					// entry throws and is caught below.
					String[] fields = line.split("\t");
					long when = Long.parseLong(fields[0]);
					AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
					Intent nextIntent = new Intent(context, LocalNotificationReceiver.class);
					nextIntent.setAction("lib.action.notify");
					nextIntent.putExtra("content", fields[1]);
					nextIntent.putExtra("title", title);
					nextIntent.putExtra("when", when);
					nextIntent.putExtra("icon", icon);
					nextIntent.putExtra("class", className);
					nextIntent.putExtra("num", num + 1);
					// Extras are not part of PendingIntent identity, so cancel clears any alarm
					// already set for this action before the new one is set.
					PendingIntent pi = PendingIntent.getBroadcast(context, 0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					am.cancel(pi);
					am.set(AlarmManager.RTC_WAKEUP, when, pi);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

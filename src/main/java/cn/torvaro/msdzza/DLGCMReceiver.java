/*
 * Turns GCM data messages into a status-bar notification that opens an activity. The text comes
 * from the "message" extra and the title from the "title" extra or else the app label. The target
 * is <package>.AppActivity unless a "class" extra names an exported activity of this package.
 * Messages with no extras, another message type, a non-exported class or a class that can't be
 * loaded are dropped. Notification id 0 means each message replaces the previous one.
 */
package cn.torvaro.msdzza;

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
import android.os.Build;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class DLGCMReceiver extends BroadcastReceiver {
    /**
     * Looks the name up as a component of this package; null names, unknown activities and
     * non-exported ones all give false.
     */
    private static boolean isExportedActivity(Context context, String cls) {
        if (cls == null) {
            return false;
        }
        try {
            ActivityInfo info = context.getPackageManager().getActivityInfo(new ComponentName(context, cls), 0);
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
        String messageType = gcm.getMessageType(intent);

        // Messages without extras are ignored entirely.
        if (!extras.isEmpty()) {
            String message = intent.getStringExtra("message");
            String title = intent.getStringExtra("title");
            if (GoogleCloudMessaging.MESSAGE_TYPE_GCM.equals(messageType)) {
                Notification notification;
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Kept only if the package lookup below fails.
                String cls = "cn.torvaro.msdzza.AppActivity";
                try {
                    PackageManager pm = context.getPackageManager();
                    ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), 0);
                    if (title == null) {
                        title = (String) pm.getApplicationLabel(ai);
                    }
                    cls = context.getPackageName() + ".AppActivity";
                } catch (final PackageManager.NameNotFoundException e) {
                }
                if (intent.hasExtra("class")) {
                    cls = intent.getStringExtra("class");
                    // The exported check runs before Class.forName, so a name from the message is
                    // only loaded once it is a declared exported activity.
                    if (!isExportedActivity(context, cls)) {
                        // ignore the message.
                        return;
                    }
                }

                Intent i = null;
                try {
                    i = new Intent(context, Class.forName(cls));
                } catch (ClassNotFoundException e) {
                    // ignore the message.
                    return;
                }
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, updating it to
                // this message's target.
                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
                // Before API 11 the legacy Notification fields are set directly: ticker text, icon
                // and default sound.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    notification = new Notification();
                    notification.tickerText = message;
                    notification.icon = R.drawable.icon;
                    notification.defaults = Notification.DEFAULT_SOUND;
                } else {
                    Notification.Builder mBuilder = new Notification.Builder(context);
                    mBuilder.setContentIntent(contentIntent);
                    mBuilder.setSmallIcon(R.drawable.icon);
                    mBuilder.setTicker(message);
                    mBuilder.setDefaults(Notification.DEFAULT_SOUND);
                    mBuilder.setContentTitle(title);
                    mBuilder.setContentText(message);
                    // From API 16 a BigTextStyle lets a long message expand to full text; earlier
                    // versions use getNotification.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        notification = mBuilder.getNotification();
                    } else {
                        Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
                        bigTextStyle.bigText(message);
                        mBuilder.setStyle(bigTextStyle);
                        notification = mBuilder.build();
                    }
                }
                // The fixed id 0 makes each new message replace the one already shown.
                mNotificationManager.notify(0, notification);
            }
        }
    }
}

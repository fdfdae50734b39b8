/*
 * Main Cocos2d-x activity that keeps one static instance, me, used by the static helpers for
 * clipboard, links, email and local notifications. onCreate fills the static device-info JSON,
 * taking an ID from getInnerDeviceId and falling back to getUUID, which also mirrors a generated
 * UUID to a hidden file in the public Downloads directory. Scheduled notifications are kept in
 * "local_notification.xml" as a list sorted by time, and an alarm is set when a new entry becomes
 * the soonest one. Activity callbacks are forwarded to PluginUtils and EaglePlatform.
 */
package cn.torvaro.msdzza;

import android.Manifest;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import com.velverel.plugin.InterfacePlugin;
import com.velverel.plugin.LocalNotificationReceiver;
import com.velverel.plugin.PluginUtils;
import com.dalrerio.mixsdk.sdk.platform.EaglePlatform;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity{
	private final static String LOG_TAG = "Activity";
    /**
     * Set only by the first instance that is the task root, and cleared in that instance's
     * onDestroy; openURL, pasteBoardString and sendEmail dereference it unchecked, so they require
     * onCreate to have stored it.
     */
    private static AppActivity me = null;
    /**
     * Null until onCreate has run.
     */
    private static String mDeviceId = null;

	/**
	 * Filled once in onCreate with platform, country, language, model, SDK version, app name and
	 * deviceId.
	 */
	private static JSONObject mDeviceInfo = new JSONObject();
    /**
     * Only acts while me is set: cancels the pending alarm, removes every shown notification of
     * the app, and erases the stored list.
     */
    public static void clearLocalNotification() {
        // 取消本地通知

        if (me != null) {
            AlarmManager alarmManager = (AlarmManager) me.getSystemService(Context.ALARM_SERVICE);

            // Same receiver class, action and request code 0 as in postNotification; PendingIntent
            // matching ignores extras, so this finds the alarm scheduled there.
            Intent intent = new Intent(me, LocalNotificationReceiver.class);
            intent.setAction("lib.action.notify");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(me, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.cancel(pendingIntent);
            NotificationManager notificationManager = (NotificationManager) me.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();

            SharedPreferences prefs = me.getSharedPreferences("local_notification.xml", Context.MODE_PRIVATE);
            int num = prefs.getInt("n", 0);
            SharedPreferences.Editor ed = prefs.edit();
            // Entries are stored as n0..n(count-1) under the count key "n", so all are removed
            // before the count itself.
            for (int i = 0; i < num; ++i) {
                ed.remove("n" + i);
            }
            ed.remove("n");
            ed.commit();
        }
    }

    public static String getDeviceId_2() {
        return mDeviceId;
    }
    
    /**
     * Logged at error level on every call.
     */
    public static String getDeviceInfo() {
    	Log.e(LOG_TAG, "deviceinfo" + mDeviceInfo.toString());
    	return mDeviceInfo.toString();
    }

    public static boolean openURL(String url) {
        boolean isOk = false;
        // The literal "notification" is refused and returns false without starting anything.
        if (!url.equals("notification")) {
            Intent intent = new Intent();
            PackageManager packageManager = me.getPackageManager();
            intent.setAction(Intent.ACTION_VIEW);
            if (url.contains("https://www.facebook.com/profile.php?id=")) {
                String[] furl = url.split("=");
                intent.setData(Uri.parse("fb://page/" + furl[1]));
                List<ResolveInfo> facebookList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (facebookList.size() == 0) {
                    //unsupport to open the url with facebook
                    intent.setData(Uri.parse(url));
                }
            } else {
                intent.setData(Uri.parse(url));
            }
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
            // False when no activity resolves the intent or starting it throws.
            if (list.size() != 0) {
                try {
                    me.startActivity(intent);
                    isOk = true;
                } catch (Exception e) {
                    isOk = false;
                }
            }
        }

        return isOk;
    }

    public static void pasteBoardString(final String str) {
        // The copy is posted to the UI thread, so the method returns before the clipboard has
        // changed.
        me.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // ClipData exists only from API 11; older devices use the text-only clipboard
                // service.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    ClipData clip = ClipData.newPlainText("label", str);
                    ClipboardManager clipboard = (ClipboardManager) me.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(clip);
                } else {
                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) me.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(str);
                }
            }
        });
    }

    /**
     * number is a delay in seconds from now. Each stored entry "n<i>" is "<epoch ms>\t<text>",
     * ordered from latest (n0) to soonest (n(count-1)).
     */
    public static void postNotification(int number, String string) {
        // 添加本地通知

        if (me == null) {
            return;
        }
        SharedPreferences prefs = me.getSharedPreferences("local_notification.xml", Context.MODE_PRIVATE);
        int num = prefs.getInt("n", 0);
        // The long literal makes the product long, so a large delay such as 3,000,000 s gives
        // 3,000,000,000 ms instead of overflowing int.
        long ms = System.currentTimeMillis() + number * 1000L;
        int i = 0;
        for (i = 0; i < num; ++i) {
            String one = prefs.getString("n" + i, null);
            // A missing or shorter-than-10-character entry aborts the call, and nothing is stored
            // or scheduled.
            if (one == null || one.length() < 10) {
                return;
            } else {
                String[] fields = one.split("\t");
                // Stops at the first entry due earlier than the new time. Example: stored n0=3000,
                // n1=2000 and a new time of 2500 stops at i=1; a new time of 1000 runs through to
                // i=2, the end.
                if (Long.parseLong(fields[0]) < ms) {
                    break;
                }
            }
        }
        SharedPreferences.Editor ed = prefs.edit();
        // Reads come from prefs, which keep the old list until commit, so each n(j) gets the old
        // n(j-1) and slot i is freed; in the 2500 example the list becomes 3000, 2500, 2000.
        for (int j = num; j > i; --j) {
            ed.putString("n" + j, prefs.getString("n" + (j - 1), null));
        }
        ed.putString("n" + i, ms + "\t" + string);
        ed.putInt("n", num + 1);
        ed.putString("localClass", me.getClass().getName());
        ed.commit();

        // Only an entry appended at the end is the new soonest, so only then is the alarm
        // rescheduled; otherwise the existing alarm stays.
        if (i == num) {
            AlarmManager alarmManager = (AlarmManager) me.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(me, LocalNotificationReceiver.class);
            intent.setAction("lib.action.notify");

            intent.putExtra("content", string);
            intent.putExtra("when", ms);
            intent.putExtra("class", me.getClass().getName());
            intent.putExtra("num", 0);

            try {
                PackageManager pm = me.getApplicationContext().getPackageManager();
                ApplicationInfo ai = pm.getApplicationInfo(me.getPackageName(), 0);
                intent.putExtra("title", (String) pm.getApplicationLabel(ai));
                intent.putExtra("icon", ai.icon);
            } catch (final PackageManager.NameNotFoundException e) {
            }

            PendingIntent pendingIntent = PendingIntent.getBroadcast(me, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Cancelling first and using FLAG_UPDATE_CURRENT replace the earlier alarm and its
            // extras with this entry.
            alarmManager.cancel(pendingIntent);
            alarmManager.set(AlarmManager.RTC_WAKEUP, ms, pendingIntent);
        }
    }

    public static boolean sendEmail(String email, String subject, String body) {
        boolean isOk = false;
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // The mailto: URI carries the address; subject and body go as extras, and the result is
        // false if no mail app resolves it or the start throws.
        intent.setData(Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        PackageManager packageManager = me.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        if (list.size() != 0) {
            try {
                me.startActivity(intent);
                isOk = true;
            } catch (Exception ex) {
                isOk = false;
            }
        }

        return isOk;
    }

    /**
     * Tries, in order, the telephony device ID (below API 23, or with READ_PHONE_STATE granted),
     * ANDROID_ID unless it is null or the excluded constant, then a "UU"-prefixed random UUID kept
     * under "uuid" in device_uuid.xml. Null is returned only when an exception is thrown; the same
     * prefs key is shared with getUUID.
     */
    public String getInnerDeviceId() {
        String deviceId = null;
        try {
            TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            // From API 23 the permission is checked at run time; without it the device ID is
            // skipped and the fallbacks are used.
            if (Build.VERSION.SDK_INT < 23 ||
                ContextCompat.checkSelfPermission(this, PERMISSION[0]) ==
                PackageManager.PERMISSION_GRANTED) {
                deviceId = tm.getDeviceId();
            }
            if ((deviceId == null) || deviceId.equals("")) {
                String androidId = Settings.Secure
                        .getString(getApplicationContext().getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                if (androidId != null && !("9774d56d682e549c".equals(androidId))) {
                    deviceId = androidId;
                } else {
                    SharedPreferences prefs = getSharedPreferences("device_uuid.xml", MODE_PRIVATE);
                    deviceId = prefs.getString("uuid", null);
                    if (deviceId == null) {
                        deviceId = "UU" + UUID.randomUUID().toString();
                        SharedPreferences.Editor ed = prefs.edit();
                        ed.putString("uuid", deviceId);
                        ed.commit();
                    }
                }
            }
        } catch (final Exception e) {
            deviceId = null;
        }
        return deviceId;
    }

    /**
     * Returns the stored "uuid", or restores one from the Downloads file, or generates a new one;
     * uuid_ext records whether the value is already in that file.
     */
    public String getUUID() {
        SharedPreferences prefs = getSharedPreferences("device_uuid.xml", MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        boolean externalSaved = prefs.getBoolean("uuid_ext", false);

        String externalStatus = Environment.getExternalStorageState();
        if (uuid == null) {
            // The file may be read from read-only storage, but it is written below only when
            // storage is fully mounted.
            if (Environment.MEDIA_MOUNTED.equals(externalStatus)
                    || Environment.MEDIA_MOUNTED_READ_ONLY.equals(externalStatus)) {
                File externalUUIDFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), ".com.velverel.externals");
                if (externalUUIDFile.exists() && externalUUIDFile.isFile() && externalUUIDFile.canRead()) {
                    try {
                        FileInputStream fin = new FileInputStream(externalUUIDFile);
                        byte[] buf = new byte[128];
                        // One read of at most 128 bytes; the content is accepted only if more than
                        // 14 bytes arrive, otherwise a new UUID is generated.
                        int length = fin.read(buf);
                        if (length > 14) {
                            uuid = new String(buf, 0, length, "UTF-8");
                            externalSaved = true;
                        }
                        fin.close();
                    } catch (final Exception e) {
                        // Any read failure falls through to generating a fresh UUID.
                        uuid = null;
                    }
                }
            }
            if (uuid == null) {
                uuid = "UU" + UUID.randomUUID().toString();
            }
            // The value is persisted before the external copy is attempted, so a failed write
            // still keeps one ID across calls.
            SharedPreferences.Editor ed = prefs.edit();
            ed.putString("uuid", uuid);
            ed.putBoolean("uuid_ext", externalSaved);
            ed.commit();
        }
        if (!externalSaved && uuid != null) {
            if (Environment.MEDIA_MOUNTED.equals(externalStatus)) {
                File externalUUIDDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                // mkdirs is false when the directory already exists, so isDirectory covers that
                // case.
                if (externalUUIDDir.mkdirs() || externalUUIDDir.isDirectory()) {
                    File externalUUIDFile = new File(externalUUIDDir, ".com.velverel.externals");

                    try {
                        FileOutputStream fout = new FileOutputStream(externalUUIDFile);
                        fout.write(uuid.getBytes());
                        fout.close();
                        externalSaved = true;
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }

                    // The flag is set only after a successful write, so a later call retries the
                    // file copy.
                    if (externalSaved) {
                        SharedPreferences.Editor ed = prefs.edit();
                        ed.putBoolean("uuid_ext", true);
                        ed.commit();
                    }
                }
            }
        }

        return uuid;
    }

    /**
     * Index 0 is the permission checked in getInnerDeviceId.
     */
    private static String[] PERMISSION = {
            Manifest.permission.READ_PHONE_STATE
    };
    private String device_Id = "";

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        System.out.println("onActivityResult_1");
        // Plugins see the result before the base class does.
        PluginUtils.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed(){
        // super is not called, so back does not finish the activity here; it only calls the
        // platform's exitSDK.
        EaglePlatform.getInstance().exitSDK();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        EaglePlatform.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.setEnableVirtualButton(false);
        super.onCreate(savedInstanceState);
        // A second instance finishes itself at once; me keeps pointing to the first.
        if (me != null) {
            finish();
        } else {
            if (getGLSurfaceView() != null) {
                getGLSurfaceView().setMultipleTouchEnabled(false);
            }
            // A non-root instance returns without becoming me, filling device info or registering
            // plugins.
            if (!isTaskRoot()) {
                return;
            }

            me = this;

            String country = Locale.getDefault().getCountry();
            PackageManager pm = getApplicationContext().getPackageManager();
            ApplicationInfo ai = getApplicationInfo();
            try {
                mDeviceInfo.put("platform", "android");
                mDeviceInfo.put("country", country);
                mDeviceInfo.put("language", Locale.getDefault().getLanguage()+"_"+country);
                mDeviceInfo.put("model", Build.MODEL);
                mDeviceInfo.put("version", Build.VERSION.SDK_INT);
                mDeviceInfo.put("name", pm.getApplicationLabel(ai).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String deviceId = getInnerDeviceId();
            // getUUID runs only when getInnerDeviceId returned null, which happens only when it
            // threw.
            mDeviceId = deviceId == null ? getUUID() : deviceId;

            try {
                mDeviceInfo.put("deviceId", mDeviceId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Plugins are registered by class path before PluginUtils.onCreate receives the
            // activity and GL view.
            PluginUtils.getInstance().registerLifeCycle("com/velverel/plugin/PluginTalkingData");
            PluginUtils.getInstance().registerLifeCycle("com/velverel/plugin/PluginWeiXin");
            PluginUtils.getInstance().registerLifeCycle("com/velverel/plugin/PluginMaya");
            PluginUtils.getInstance().onCreate(this, Cocos2dxGLSurfaceView.getInstance(), savedInstanceState);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onDestroy() {
        // Only the kept instance is cleared, first so the static helpers stop using it while it is
        // torn down, and only it takes the plugins down; a second instance leaves both to the first.
        if (me == this) {
            me = null;
            PluginUtils.getInstance().onLifeCycle(InterfacePlugin.ActivityLifeCycle.Destroy, null);
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        EaglePlatform.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause, Resume, Start, Stop and Save reach PluginUtils from every instance, unlike
        // Destroy, which only the kept one sends.
        PluginUtils.getInstance().onLifeCycle(InterfacePlugin.ActivityLifeCycle.Pause, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results, configuration changes, new intents and restarts are forwarded to
        // EaglePlatform after the base class handles them.
        EaglePlatform.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart(){
        super.onRestart();
        EaglePlatform.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PluginUtils.getInstance().onLifeCycle(InterfacePlugin.ActivityLifeCycle.Resume, null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        PluginUtils.getInstance().onLifeCycle(InterfacePlugin.ActivityLifeCycle.Save, outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        PluginUtils.getInstance().onLifeCycle(InterfacePlugin.ActivityLifeCycle.Start, null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        PluginUtils.getInstance().onLifeCycle(InterfacePlugin.ActivityLifeCycle.Stop, null);
    }
}

/*
 * Robolectric tests that launch AppActivity and drive it through the platform shadows. They check
 * device info, plugin creation, local notifications, URL and mail intents, the clipboard,
 * lifecycle and result forwarding, and push handling. Each test starts from a freshly set-up
 * activity and an emptied EaglePlatform call log. The After hook tears the activity down unless
 * the test has already destroyed it. Helpers register intent resolvers, pop started intents, and
 * deliver broadcasts with the main looper idled, so queued work runs before the asserts.
 */
package cn.torvaro.msdzza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;

import com.dalrerio.mixsdk.sdk.EagleSDK;
import com.dalrerio.mixsdk.sdk.platform.EaglePlatform;
import com.tendcloud.tenddata.TalkingDataGA;
import com.velverel.plugin.Coz2GCMReceiver;
import com.velverel.plugin.InterfacePlugin;
import com.velverel.plugin.PluginMaya;
import com.velverel.plugin.PluginUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(AppTestRunner.class)
public class AppActivityTest {

    /** A plugin loaded by name that records what reaches it. */
    public static class RecordingPlugin implements InterfacePlugin {
        /**
         * Filled in arrival order with lifecycle names and "result <code>" entries, so tests can
         * compare it with List.of.
         */
        public final List<String> seen = new ArrayList<String>();

        public void changeConfigs(int callback, JSONObject param) {
        }

        public void sendCommand(String cmd, JSONObject param) {
        }

        /**
         * name() gives the constant's spelling, for example Pause or Save.
         */
        public void onLifeCycle(ActivityLifeCycle LC, Bundle param) {
            seen.add(LC.name());
        }

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            seen.add("result " + requestCode);
        }
    }

    /**
     * The controller drives the lifecycle steps; context is the activity it built.
     */
    private ActivityController<AppActivity> app;
    private Context context;

    @Before
    public void launch() {
        // Cleared before setup so that the list on this process-wide instance holds only this
        // test's SDK calls.
        EaglePlatform.getInstance().calls.clear();
        // setup runs create, start, postCreate, resume and visible, so the activity is fully
        // resumed before any test body runs.
        app = Robolectric.buildActivity(AppActivity.class).setup();
        context = app.get();
    }

    @After
    public void close() {
        // activityEventsReachThePluginsAndTheSdk destroys the activity itself, so a second destroy
        // is skipped here.
        if (!app.get().isDestroyed()) {
            app.pause().stop().destroy();
        }
    }

    private void resolveAll(String scheme) {
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        // Registers one activity in an unrelated package as the handler for the given scheme.
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.View");
        pm.addActivityIfNotPresent(viewer);
        // mailto handlers answer ACTION_SENDTO and the others answer ACTION_VIEW. CATEGORY_DEFAULT
        // is required because implicit activity intents only match filters that declare it.
        IntentFilter filter = new IntentFilter(scheme.equals("mailto") ? Intent.ACTION_SENDTO : Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        pm.addIntentFilterForActivity(viewer, filter);
    }

    private Intent nextStarted() {
        // Each call removes one intent from the shadow's started-activity queue, so two URL checks
        // need two calls.
        return shadowOf(app.get()).getNextStartedActivity();
    }

    @Test
    public void launchFillsDeviceInfoCreatesThePluginsAndKeepsOneInstance() throws Exception {
        // getDeviceInfo is static and returns a JSON string, which is parsed here to check its
        // keys.
        JSONObject info = new JSONObject(AppActivity.getDeviceInfo());
        for (String key : new String[]{"platform", "country", "language", "model", "version"}) {
            assertTrue(key, info.has(key));
        }
        assertEquals("android", info.getString("platform"));
        assertEquals("Msdzza", info.getString("name"));
        // deviceId in the info must equal getDeviceId_2 and be non-empty.
        assertEquals(AppActivity.getDeviceId_2(), info.getString("deviceId"));
        assertTrue(AppActivity.getDeviceId_2().length() > 0);
        // Create reached the three plugins: the SDK, analytics and WeChat were initialised.
        assertSame(app.get(), EagleSDK.getInstance().getContext());
        assertTrue(TalkingDataGA.events.contains("init TD_APP_ID_PLACEHOLDER TD_CHANNEL_PLACEHOLDER"));
        // Plugins are looked up by slash-separated class path, the same form WXEntryActivity uses.
        assertTrue(PluginUtils.getInstance().getPluginByName("com/velverel/plugin/PluginMaya") instanceof PluginMaya);

        InterfacePlugin maya = PluginUtils.getInstance().getPluginByName("com/velverel/plugin/PluginMaya");
        // A second launch finishes itself during setup, while getMainActivity still returns the
        // first activity.
        ActivityController<AppActivity> second = Robolectric.buildActivity(AppActivity.class).setup();
        assertTrue(second.get().isFinishing());
        assertSame(app.get(), PluginUtils.getInstance().getMainActivity());
        // The finished second instance's destroy leaves the first instance and its plugins working.
        second.pause().stop().destroy();
        // assertSame proves the registry returns the very object fetched before the second launch,
        // not a new one.
        assertSame(maya, PluginUtils.getInstance().getPluginByName("com/velverel/plugin/PluginMaya"));
        // A static call made after that destroy must still run without throwing.
        AppActivity.pasteBoardString("still here");
    }

    @Test
    public void localNotificationsQueueInTimeOrderChainAndClear() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        // Posted with delays of 60 and then 30, so the storage order and the trigger order differ.
        AppActivity.postNotification(60, "later");
        AppActivity.postNotification(30, "sooner");

        android.content.SharedPreferences prefs = context.getSharedPreferences("local_notification.xml", Context.MODE_PRIVATE);
        // Entries are kept as a count n plus n0, n1 in posting order, each as
        // "<triggerTime>\t<text>", so n0 holds "later".
        assertEquals(2, prefs.getInt("n", 0));
        assertTrue(prefs.getString("n0", "").endsWith("\tlater"));
        assertTrue(prefs.getString("n1", "").endsWith("\tsooner"));
        // Only one alarm is armed, at the earliest stored time, which is n1's.
        assertEquals(1, alarms.getScheduledAlarms().size());
        long sooner = Long.parseLong(prefs.getString("n1", "").split("\t")[0]);
        assertEquals(sooner, alarms.peekNextScheduledAlarm().triggerAtTime);

        // fireAlarm sends the alarm's PendingIntent; idling the main looper runs the receiver that
        // shows the notification and arms the next alarm.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper();
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("Msdzza", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("sooner", shown.extras.getString(Notification.EXTRA_TEXT));
        // After the sooner entry fires, exactly one alarm remains and it points at n0's time, so
        // entries are chained one at a time.
        assertEquals(1, alarms.getScheduledAlarms().size());
        long later = Long.parseLong(prefs.getString("n0", "").split("\t")[0]);
        assertEquals(later, alarms.peekNextScheduledAlarm().triggerAtTime);

        // Clearing cancels the alarm, removes the shown notifications and deletes the stored keys.
        AppActivity.clearLocalNotification();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(0, notifications.size());
        assertFalse(prefs.contains("n"));
        assertFalse(prefs.contains("n0"));
    }

    @Test
    public void openUrlStartsAViewIntentOnlyWhenSomethingResolvesIt() {
        // No activity handles http yet, so openURL returns false and starts nothing.
        assertFalse(AppActivity.openURL("http://example.org/page"));
        resolveAll("https");
        // With an https handler registered, the started intent carries the URL unchanged.
        assertTrue(AppActivity.openURL("https://example.org/page"));
        assertEquals("https://example.org/page", nextStarted().getDataString());
        // A string with no scheme resolves to nothing and returns false.
        assertFalse(AppActivity.openURL("notification"));

        String profile = "https://www.facebook.com/profile.php?id=42";
        // The profile link opens as an https URL while no fb handler exists.
        assertTrue(AppActivity.openURL(profile));
        assertEquals(profile, nextStarted().getDataString());
        resolveAll("fb");
        assertTrue(AppActivity.openURL(profile));
        assertEquals("fb://page/42", nextStarted().getDataString());
    }

    @Test
    public void pasteBoardPutsTheTextOnTheClipboard() {
        AppActivity.pasteBoardString("copied text");
        // Idling the main looper lets any copy posted there finish before the clipboard is read.
        ShadowLooper.idleMainLooper();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void sendEmailStartsAMailtoIntentWhenSomethingHandlesIt() {
        // Returns false when nothing answers mailto.
        assertFalse(AppActivity.sendEmail("a@example.org", "Hi", "Body"));
        resolveAll("mailto");
        assertTrue(AppActivity.sendEmail("a@example.org", "Hi", "Body"));
        Intent mail = nextStarted();
        // The address goes into the mailto data URI; the subject and body go into the standard
        // extras.
        assertEquals("mailto:a@example.org", mail.getDataString());
        assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Body", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void activityEventsReachThePluginsAndTheSdk() {
        PluginUtils utils = PluginUtils.getInstance();
        // Fetched by slash-separated name, with $ marking the nested class.
        RecordingPlugin plugin = (RecordingPlugin) utils.getPluginByName("cn/torvaro/msdzza/AppActivityTest$RecordingPlugin");
        app.pause().resume().saveInstanceState(new Bundle());
        assertEquals(List.of("Pause", "Resume", "Save"), plugin.seen);
        plugin.seen.clear();

        // The returned code, not 7, is what onActivityResult must receive to reach this plugin.
        int code = utils.registerRequestCode(plugin, 7);
        app.get().onActivityResult(code, 0, null);
        app.get().onActivityResult(code, 0, null);
        // Only the first result reached the plugin, so a registered code is used once.
        assertEquals(List.of("result " + code), plugin.seen);
        // The second result went to the lifecycle plugins, and PluginMaya hands it to the SDK.
        assertTrue(EaglePlatform.getInstance().calls.contains("onActivityResult " + code));

        Configuration turned = new Configuration(context.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Rotation, a new intent, a permissions result, a restart and Back each reach the SDK in
        // this order. Back ends with exitSDK and finishes the activity.
        app.configurationChange(turned);
        app.newIntent(new Intent());
        app.get().onRequestPermissionsResult(3, new String[0], new int[0]);
        app.pause().stop().restart();
        app.get().onBackPressed();
        assertEquals(List.of("onActivityResult " + code, "onConfigurationChanged", "onNewIntent",
                "onRequestPermissionsResult 3", "onRestart", "exitSDK"), EaglePlatform.getInstance().calls);
        assertTrue(app.get().isFinishing());

        plugin.seen.clear();
        // Driving the lifecycle again after clearing shows each later step reaching the plugin in
        // order.
        app.start().resume().pause().stop().destroy();
        assertEquals(List.of("Start", "Resume", "Pause", "Stop", "Destroy"), plugin.seen);
    }

    private Intent push() {
        // The platform push action with a message extra; other tests add type, title and class
        // extras to it.
        return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "news");
    }

    private List<Notification> deliver(Intent intent) {
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling first means only this delivery's notifications are counted.
        notifications.cancelAll();
        context.sendBroadcast(intent);
        // sendBroadcast is queued, and idling the main looper runs the receivers.
        ShadowLooper.idleMainLooper();
        return shadowOf(notifications).getAllNotifications();
    }

    @Test
    public void pushMessagesPostANotificationThatOpensTheGame() {
        List<Notification> shown = deliver(push());
        assertEquals(1, shown.size());
        assertEquals("Msdzza", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("news", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        // The content intent's saved Intent targets AppActivity, so tapping the notification opens
        // the game.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), tap.getComponent().getClassName());

        // Coz2GCMReceiver, which GCM reaches too, posts for a class extra naming an exported activity.
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.cancelAll();
        // Called directly, so no looper idling is needed; here the title extra becomes the
        // notification title.
        new Coz2GCMReceiver().onReceive(context, push().putExtra("title", "Event").putExtra("class", AppActivity.class.getName()));
        // getNotification(0) reads the notification posted with id 0.
        Notification coz2 = shadowOf(notifications).getNotification(0);
        assertEquals("Event", coz2.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(AppActivity.class.getName(), shadowOf(coz2.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void pushMessagesOfOtherTypesOrForeignClassesAreDropped() {
        // A deleted-messages notice, a class that is not an activity, an unknown class, and a push
        // with no message each post nothing.
        assertTrue(deliver(push().putExtra("message_type", "deleted_messages")).isEmpty());
        assertTrue(deliver(push().putExtra("class", PluginMaya.class.getName())).isEmpty());
        assertTrue(deliver(push().putExtra("class", "cn.torvaro.msdzza.Missing")).isEmpty());
        assertTrue(deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(new Bundle())).isEmpty());
    }
}

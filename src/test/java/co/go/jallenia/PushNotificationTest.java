/*
 * Exercises the push path end to end under Robolectric. A message is delivered to whichever
 * service the manifest registers for the action, the posted notification is inspected, and its
 * content intent is fired back into a running HomeActivity. The tests check four things: a
 * notification message posts an auto-cancelling notification whose tap opens the message's url in
 * the web view; a data-only message posts nothing; a message without a url returns to the home
 * menu; and a token refresh is logged.
 */
package co.go.jallenia;

import static co.go.jallenia.Screens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import co.go.jallenia.activity.HomeActivity;
import co.go.jallenia.c.HomeFragment;
import co.go.jallenia.c.WebViewFragment;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Starts the service the manifest registers for the action, with the message's extras, as the system does. */
    private void deliver(String action, Bundle extras) throws Exception {
        // The service is found through the manifest rather than named, so the test follows
        // whatever class is registered, and exactly one must answer the action.
        List<ResolveInfo> found = context.getPackageManager().queryIntentServices(new Intent(action).setPackage(context.getPackageName()), 0);
        assertEquals(1, found.size());
        Class<? extends Service> service = Class.forName(found.get(0).serviceInfo.name).asSubclass(Service.class);
        // Only onCreate and a single start command run, with no flags and start id 1.
        Robolectric.buildService(service, new Intent(action).putExtras(extras)).create().startCommand(0, 1);
    }

    private static Bundle message(String title, String body, String url) {
        Bundle extras = new Bundle();
        // Every message carries a topic sender. The title and body keys make it a notification
        // message, and leaving them out makes it data-only.
        extras.putString("from", "/topics/news");
        if (title != null) {
            extras.putString("gcm.notification.title", title);
            extras.putString("gcm.notification.body", body);
        }
        if (url != null) {
            extras.putString("url", url);
        }
        return extras;
    }

    /** Taps the notification: its intent reaches HomeActivity, which is on top, through onNewIntent. */
    private static void tap(Notification notification, ActivityController<HomeActivity> home) throws Exception {
        // Sending the PendingIntent only records the started activity, so the test checks the
        // target and the single-top flag and then hands the intent to the existing activity
        // itself.
        notification.contentIntent.send();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        home.newIntent(started);
    }

    @Test
    public void messageShowsANotificationWhoseTapOpensTheLink() throws Exception {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        deliver("com.google.firebase.MESSAGING_EVENT", message("New service", "Update your address online", "https://uidai.gov.in/news.html"));

        // The first posted notification is the one just delivered, since Robolectric gives each
        // test a fresh notification manager.
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("New service", shadowOf(notification).getContentTitle());
        assertEquals("Update your address online", shadowOf(notification).getContentText());
        assertEquals(R.mipmap.ic_launcher, notification.getSmallIcon().getResId());
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);

        tap(notification, home);
        assertTrue(shown(home.get()) instanceof WebViewFragment);
        assertEquals("https://uidai.gov.in/news.html", shown(home.get()).getArguments().getString("url"));
    }

    @Test
    public void dataOnlyMessagePostsNothingAndAMessageWithoutUrlOpensTheHomeMenu() throws Exception {
        deliver("com.google.firebase.MESSAGING_EVENT", message(null, null, "https://uidai.gov.in/news.html"));
        assertEquals(0, shadowOf(notifications).size());

        // Starting on a url screen shows that a later tap without a url really brings back the
        // menu, rather than leaving the screen as it was.
        Intent page = new Intent(context, HomeActivity.class).putExtra("url", "https://uidai.gov.in/older.html");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, page).setup();
        assertTrue(shown(home.get()) instanceof WebViewFragment);
        deliver("com.google.firebase.MESSAGING_EVENT", message("Reminder", "Check your enrolment status", null));
        tap(shadowOf(notifications).getAllNotifications().get(0), home);
        assertTrue(shown(home.get()) instanceof HomeFragment);
    }

    @Test
    public void tokenRefreshLogsTheToken() throws Exception {
        // The token event carries no extras. The check scans every line logged under the service's
        // tag for the current token.
        deliver("com.google.firebase.INSTANCE_ID_EVENT", new Bundle());
        String token = FirebaseInstanceId.getInstance().getToken();
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MyFirebaseIIDService")) {
            // |= keeps the flag true once any log line has matched, whatever lines follow.
            logged |= item.msg.equals("Refreshed token: " + token);
        }
        assertTrue(logged);
    }
}

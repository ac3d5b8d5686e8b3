/*
 * Robolectric tests that drive MainActivity through its menu and check what each screen shows,
 * what settings save to shared preferences, and the alert a failed check posts. Each test builds a
 * fresh activity with start and switches screens through choose. Views are read by id. A check's
 * outcome arrives after the click returns, so awaitAlert polls until a notification exists.
 */
package lanveto.pinger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void choose(MainActivity activity, int menuItem) {
        shadowOf(activity).clickMenuItem(menuItem);
        // Without idling, the replace queued by the click has not run yet, and findViewById would
        // still find the old screen's views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsCheckConnectivityAndMenuOpensSettings() {
        MainActivity activity = start();
        assertEquals("Check Connectivity", activity.getTitle().toString());
        // With nothing saved yet, the check screen's address label holds this placeholder; after a
        // save it shows the stored address instead.
        assertEquals("e.g. 8.8.8.8", text(activity, R.id.textView3));

        choose(activity, R.id.action_settings);
        assertEquals("Settings", activity.getTitle().toString());
    }

    @Test
    public void settingsSavesTypedValuesForTheCheckScreen() {
        MainActivity activity = start();
        choose(activity, R.id.action_settings);
        assertEquals("e.g. 8.8.8.8", text(activity, R.id.editText));
        assertEquals("e.g. 2", text(activity, R.id.editText9));

        ((EditText) activity.findViewById(R.id.editText)).setText("127.0.0.1");
        ((EditText) activity.findViewById(R.id.editText9)).setText("0");
        activity.findViewById(R.id.button).performClick();

        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        SharedPreferences saved = activity.getSharedPreferences("MySavedGameFile", Context.MODE_PRIVATE);
        assertEquals("127.0.0.1", saved.getString("ipAddress", null));
        assertEquals("0", saved.getString("min_refr", null));

        choose(activity, R.id.action_check);
        assertEquals("127.0.0.1", text(activity, R.id.textView3));
    }

    /** Starts a check of an empty address, which fails at once (a desktop has no /system/bin/ping anyway). */
    private MainActivity startFailingCheck() {
        MainActivity activity = start();
        // commit writes at once rather than later, so the empty address is stored before choose
        // recreates the check screen that reads it.
        activity.getSharedPreferences("MySavedGameFile", Context.MODE_PRIVATE).edit().putString("ipAddress", "").commit();
        choose(activity, R.id.action_check);
        activity.findViewById(R.id.button_p).performClick();
        return activity;
    }

    private NotificationManager awaitAlert(MainActivity activity) throws InterruptedException {
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls at most 500 times at 10 ms each, about five seconds. Each round idles the looper
        // so work posted back from the check can run. The loop stops as soon as one notification
        // exists.
        for (int i = 0; i < 500 && shadowOf(nm).size() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return nm;
    }

    @Test
    public void failedPingShowsDownAndPostsAlertThatOpensTheApp() throws InterruptedException {
        MainActivity activity = startFailingCheck();
        TextView result = activity.findViewById(R.id.textView5);
        assertEquals("Checking...", ShadowToast.getTextOfLatestToast());
        // Just after the click, the label still holds the UP text and color, which shows the
        // failure is reported later rather than during the click.
        assertEquals("Your internet connection seems to be UP", result.getText().toString());
        assertEquals(Color.parseColor("#00695C"), result.getCurrentTextColor());

        NotificationManager nm = awaitAlert(activity);
        String down = "Attention! Your internet connection seems to be DOWN";
        assertEquals(down, result.getText().toString());
        assertEquals(Color.RED, result.getCurrentTextColor());

        assertEquals(1, shadowOf(nm).size());
        // The alert is fetched by the id it was posted under, and its content intent must start
        // MainActivity.
        Notification alert = shadowOf(nm).getNotification(45612);
        assertEquals(down, shadowOf(alert).getContentText().toString());
        assertEquals(MainActivity.class.getName(),
                shadowOf(alert.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void alertStillComesAfterLeavingTheCheckScreenDuringACheck() throws InterruptedException {
        MainActivity activity = startFailingCheck();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        // This runs the queued swap without idling the looper, so the check's pending result is
        // not drained here and must still arrive while the settings screen shows.
        activity.getFragmentManager().executePendingTransactions();
        assertEquals("Settings", activity.getTitle().toString());

        assertEquals(1, shadowOf(awaitAlert(activity)).size());
    }
}

/*
 * Hosts the app's screens as fragments that fill the content view. onCreate registers the
 * notification channel on Android O and later, then puts up the check screen once. The options
 * menu swaps in the check screen or the settings screen.
 */
package lanveto.pinger;

import android.app.Activity;
import android.app.Fragment;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Launcher activity: shows the Check Connectivity screen first and swaps in either screen from
 * the action bar's menu.
 */
public class MainActivity extends Activity {

    public static int stop_main = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // the channel FirstFragment's notification names
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel("123", "Pinger", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // A restored state brings back the fragment the manager already re-adds, so adding one
        // only on a fresh start avoids stacking two screens.
        if (savedInstanceState == null) {
            show(new FirstFragment());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_check) {
            show(new FirstFragment());
        } else if (item.getItemId() == R.id.action_settings) {
            show(new ThirdFragment());
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void show(Fragment fragment) {
        // replace drops whichever fragment held the content view; commit only schedules the swap,
        // so callers see the new screen after the main looper runs.
        getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }
}

package lanveto.pinger;

import android.app.Fragment;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

/**
 * Screen that shows the saved target address and, on tap, pings it in the background until a ping
 * fails, then raises an alert.
 */
public class FirstFragment extends Fragment {

    View myView;
    private TextView finalResult;

    private static final int uniqueID = 45612;


    NotificationCompat.Builder notification;
    private Context appContext; // kept so that a check still raises its alert after this screen is left

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Check Connectivity");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.content_main, container, false); //the first view

        MainActivity.stop_main = 0;

        notification = new NotificationCompat.Builder(getActivity(), "123"); //notification
        notification.setAutoCancel(true);
        appContext = getActivity().getApplicationContext();


        // Reloads the saved settings so the static fields hold stored values even when the
        // settings screen was never opened this session.
        SharedPreferences savedSettings = getActivity().getSharedPreferences("MySavedGameFile", Context.MODE_PRIVATE);  //read saved data from internal storage
        ThirdFragment.ipAddress =  savedSettings.getString("ipAddress","e.g. 8.8.8.8");
        ThirdFragment.min_refr =  savedSettings.getString("min_refr","e.g. 2");

        // to set the IP from save (ipAddress from save) to TEXTVIEW (in main layout)
        final TextView textview_ip =  myView.findViewById(R.id.textView3);
        textview_ip.setText( String.valueOf(ThirdFragment.ipAddress));

        final Button button = myView.findViewById(R.id.button_p);
         finalResult = myView.findViewById(R.id.textView5);


        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "Checking...", Toast.LENGTH_SHORT).show();
                // Each tap starts another task, and tasks already running keep looping.
                new PingTask().execute("", "", ""); //PERFORM ASYNC
            }
        });
        return myView;
    }

    private class PingTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {

            String success = "0";
                    // The loop exits on the first failed ping, so onPostExecute only ever reports
                    // a lost connection.
                    while (executeCommand()==true){ //if connection UP (IPADDRESS)...
                        try {
                            // When min_refr is no integer (e.g. the "e.g. 2" default or an empty
                            // save), 2 minutes are used. For "2", the wait is 60000*2+10000 =
                            // 130000 ms. Both fields are re-read on every pass, so saved settings
                            // apply without a restart.
                            int minutes = 2;
                            try { minutes = Integer.parseInt(ThirdFragment.min_refr); } catch (NumberFormatException ignore) { }
                            Thread.sleep(60000 * minutes + 10000);  // appointed minutes * 60.000 milliseconds, + 10 seconds of delay to compensate ping delay
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Cancellation is only seen after a full sleep. A cancelled task gets
                        // onCancelled instead of onPostExecute.
                        if (isCancelled()) break;
                    }
             // The returned value is never read by onPostExecute.
             return success;
        }

        @Override
        protected void onPostExecute(String result) {
            finalResult.setTextColor(Color.RED);
            finalResult.setText("Attention! Your internet connection seems to be DOWN");  // our main result attention

            //defines notification built
            notification.setVibrate(new long[]{1000,1000,1000,1000,1000}); //5x1seconds
            Uri uri = Settings.System.DEFAULT_NOTIFICATION_URI;
            notification.setSound(uri);
            notification.setSmallIcon(R.drawable.connectivity);
            notification.setTicker("Your internet connection's lost!");
            notification.setWhen(System.currentTimeMillis());
            notification.setContentTitle("Pinger app allert");
            notification.setContentText("Attention! Your internet connection seems to be DOWN");
            Intent intent = new Intent(appContext, MainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
            notification.setContentIntent(pendingIntent);
            NotificationManager nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed ID makes a later alert replace the earlier notification instead of adding
            // a second one.
            nm.notify(uniqueID, notification.build());

        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the first ping, so "UP" shows until a failure is
            // detected.
            finalResult.setTextColor(Color.parseColor("#00695C")); // for preparing the view (connection Up)
            finalResult.setText("Your internet connection seems to be UP");
        }

    }

    /**
     * Blocks until the ping process exits, so it is only called from doInBackground. It returns
     * true only for exit code 0. The -1000 start value stays when exec or waitFor throws, so an
     * error counts as down.
     */
    private boolean executeCommand(){  //Function to execute /bin/ping command
        System.out.println("executeCommand");
        Runtime runtime = Runtime.getRuntime();
        Process  mIpAddrProcess = null;
        int mExitValue = -1000;
        try
        {
            //commands to run in runtime (1 emission of packet)
            mIpAddrProcess = runtime.exec("/system/bin/ping -c 1 "+ ThirdFragment.ipAddress);
            mExitValue = mIpAddrProcess.waitFor();
            System.out.println(" mExitValue "+mExitValue); //0 - 'success'
        } catch (InterruptedException ignore)  {
            ignore.printStackTrace();
            System.out.println(" Exception:"+ignore);
        } catch (IOException e){
            e.printStackTrace();
            System.out.println(" Exception:"+e);
        } finally {
            if (mIpAddrProcess != null) mIpAddrProcess.destroy(); // ends the process and closes its streams
        }
        if(mExitValue==0){
            return true;
        }else{
            return false;}
    }
}

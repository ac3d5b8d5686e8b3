package lanveto.pinger;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * The static fields are shared with FirstFragment, which reads them on every ping and sleep.
 */
public class ThirdFragment extends Fragment {  //THIRD FRAGMENT (VIEW) IP address and time frequency settings

    View myView;
    public static String ipAddress="";
    public static String min_refr="";


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Settings");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.third_layout, container,false);  //inflate the view

        MainActivity.stop_main=0;

        final EditText edttxt_ipad =  myView.findViewById(R.id.editText); //IP edit text
        final EditText edttxt_min =  myView.findViewById(R.id.editText9); // minute edit text

        // The file name and keys must match those in savemethod and FirstFragment, or each side
        // sees different values.
        SharedPreferences savedSettings = getActivity().getSharedPreferences("MySavedGameFile", Context.MODE_PRIVATE);  // getting the initialized values from save (when app is restarted)
        ipAddress =  savedSettings.getString("ipAddress","e.g. 8.8.8.8");
        min_refr =  savedSettings.getString("min_refr","e.g. 2");

        edttxt_ipad.setText( String.valueOf(ipAddress));  // assigned the IP in the EditView
        edttxt_min.setText( String.valueOf(min_refr)); // assigned the minute in the EditView


        final Button button = myView.findViewById(R.id.button);  // SET UP BUTTON
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Text is stored as typed, with no check. Empty input is saved as an empty string.
                ipAddress = edttxt_ipad.getText().toString();
                edttxt_ipad.setText( String.valueOf(ipAddress));

                min_refr = edttxt_min.getText().toString();
                edttxt_min.setText( String.valueOf(min_refr));

                savemethod();
                Toast.makeText(getActivity(), "Saved", Toast.LENGTH_SHORT).show();
            }
        });  // button listener
        return myView;

    }

    /**
     * Both keys go in one edit. After apply, reads through getSharedPreferences see the new values
     * at once, even before the disk write ends.
     */
    private void savemethod(){
        SharedPreferences savedSettings;
        savedSettings = getActivity().getSharedPreferences("MySavedGameFile", Context.MODE_PRIVATE); // Get a preference object of the shared preferences for this component
        SharedPreferences.Editor editor = savedSettings.edit(); // Initializing an editor for the shared preference object
        editor.putString("ipAddress", ipAddress); // inserting the value to the sharedpreference
        editor.putString("min_refr", min_refr); // inserting the value to the sharedpreference
        editor.apply();  // Committing the changes asynchronously
    }
}

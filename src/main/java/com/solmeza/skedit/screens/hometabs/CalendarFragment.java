/*
 * Calendar tab. Each press of its floating button builds a new AddEventFragment, gives it
 * closeListener and shows it through the activity's fragment manager. When that dialog is
 * dismissed, closeListener logs a message if the origin contains "AddEventFragment".
 */
package com.solmeza.skedit.screens.hometabs;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solmeza.skedit.R;
import com.solmeza.skedit.screens.handlers.DialogCloseListener;

public class CalendarFragment extends Fragment
        implements AddEventFragment.OnFragmentInteractionListener {

    FragmentManager manager;
    FloatingActionButton addEvent;

    public CalendarFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_calendar, container, false);
        // The activity's support manager hosts the dialog, rather than this fragment's child
        // manager.
        manager = this.getActivity().getSupportFragmentManager();
        manager.beginTransaction().commit();

        addEvent = v.findViewById(R.id.new_evt);
        addEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddEventFragment dialog = new AddEventFragment();
                // Registered before show so that the dismissal of this dialog reaches
                // closeListener.
                dialog.setDismissListener(closeListener);
                dialog.show(manager, "add_evt");
            }
        });

        return v;
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("CalendarFragment", "onResume");
    }

    /**
     * A field initializer, so it exists before the click listener in onCreateView can pass it on.
     */
    DialogCloseListener closeListener = new DialogCloseListener() {
        @Override
        public void handleDialogClose(DialogInterface dialog, String origin) {
            // Matched with contains, so any origin string that includes the class name qualifies.
            if (origin.contains("AddEventFragment")) {
                Log.e("CalendarFragment", origin + ": says, you can refresh");
            }
        }
    };


}

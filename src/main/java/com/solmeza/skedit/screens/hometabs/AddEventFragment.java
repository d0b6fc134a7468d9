/*
 * Dialog for creating an event. dateTimeManager bounds the date and time pickers, and attaches
 * listeners that copy each choice into string fields. On save, those fields are read together with
 * the text inputs and a UTC timestamp from getTimeSignature. They are packed into an Event, turned
 * into JSON with Gson, and passed to SaveTask, which inserts it through SkedItDB off the UI thread
 * and reports the outcome in the progress label. onCreate must open db before a save can run. Any
 * dismissal notifies the listener given to setDismissListener.
 */
package com.solmeza.skedit.screens.hometabs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.solmeza.skedit.R;
import com.solmeza.skedit.db.SkedItDB;
import com.solmeza.skedit.reusables.Event;
import com.solmeza.skedit.screens.handlers.DialogCloseListener;
import com.solmeza.skedit.widgets.BoundTimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint("ValidFragment")
public class AddEventFragment extends DialogFragment {
    EditText title, description, location;
    /**
     * String copies of the pickers' choices. Month values are zero-based, as Calendar and
     * DatePicker give them, and nothing is zero-padded: day 5 of month index 2 gives a date ending
     * "-2-5". now uses the same layout so that a plain string comparison detects today.
     */
    String evt_title, evt_description, evt_location, evt_start_time, evt_end_time,
            evt_date, evt_day, evt_month, evt_year,
            evt_start_hour, evt_start_min, evt_end_hour, evt_end_min,
            now;
    DatePicker date_picker;
    BoundTimePicker time_start, time_end;
    Button save;
    TextView progress;
    ImageView close;
    DialogCloseListener closeListener;
    SkedItDB db;
    final Gson gson = new Gson();

    private OnFragmentInteractionListener mListener;
    /**
     * SimpleDateFormat pattern; Z prints the zone offset, for example +0000.
     */
    final String ISO8601DATEFORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    Calendar calendar;
    int hour, min, init_hour, init_min;


    public AddEventFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the view so that SaveTask's background insert has a database to write to.
        db = new SkedItDB(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_add_event, container, false);
        // requestFeature has to run before the window's content is set, which is why the title bar
        // is removed here, during view creation.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        title = v.findViewById(R.id.title);
        description = v.findViewById(R.id.description);
        location = v.findViewById(R.id.location);

        time_start = v.findViewById(R.id.time_start);
        time_end = v.findViewById(R.id.time_end);
        date_picker = v.findViewById(R.id.date);
        progress = v.findViewById(R.id.progress);
        // Stays hidden until SaveTask's onPreExecute shows it.
        progress.setVisibility(View.INVISIBLE);

        save = v.findViewById(R.id.save);
        close = v.findViewById(R.id.close);

        // Needs the pickers looked up above, because it sets their bounds and listeners.
        dateTimeManager();

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text fields are read at click time. Date and time values come from the
                // picker listeners instead.
                evt_title = title.getText().toString();
                evt_location = location.getText().toString();
                evt_description = description.getText().toString();
                // Times stay null until the user touches a picker
                if(evt_title.length() > 0 || (evt_start_time != null && evt_start_time.length() > 0)  || (evt_end_time != null && evt_end_time.length() > 0)){
                   // Reached when the title, start time or end time is non-empty. An untouched
                   // time picker passes null for its four time fields. Every new event starts with
                   // status "pending".
                   Event evt = new Event(evt_title, evt_description, evt_location, evt_start_time, evt_end_time, evt_date, getTimeSignature(), "pending", evt_day, evt_month, evt_year, evt_start_hour, evt_start_min, evt_end_hour, evt_end_min);
                    String jsonToDb = gson.toJson(evt);
                    Log.e("Save Event", "jsonToDB: "+jsonToDb);
                    // Each press starts a fresh task, so pressing save twice runs two inserts.
                    new SaveTask().execute(jsonToDb);
                }else{
                    Toast.makeText(getActivity(), "Can't create without key info", Toast.LENGTH_LONG).show();

                }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leads to onDismiss, which notifies closeListener.
                dismiss();
            }
        });

        return v;
    }

    public void dateTimeManager() {
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Built in the same "year-month-day" layout, with a zero-based month, as the date
        // listener's evt_date. January is month 0.
        now = calendar.get(Calendar.YEAR) + "-" + calendar.get(Calendar.MONTH) + "-" + calendar.get(Calendar.DAY_OF_MONTH);

        // The current moment is the lower bound, so earlier days cannot be chosen.
        date_picker.setMinDate(new Date().getTime());

        // The picker opens on today. The listener fires only on later changes, which is why the
        // date fields are also set below.
        date_picker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int year, int month, int dayOfMonth) {
                evt_date = year + "-" + month + "-" + dayOfMonth;
                evt_day = dayOfMonth+"";
                evt_month = month+"";
                evt_year = year+"";
                if (evt_date.equals(now)) {
                    // The bound is the hour and minute captured when the dialog was built, not the
                    // time of selection.
                    time_start.setMinTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
                } else {
                    // Another day leaves the start picker unbounded.
                    time_start.setMinTime(0, 0);
                }
            }
        });

        // Read before the start picker's minimum is applied below.
        init_hour = time_start.getCurrentHour();
        init_min = time_start.getCurrentMinute();
        // The end picker is bounded by the start picker's time at setup only. The start listener
        // below never updates time_end.
        time_end.setMinTime(time_start.getCurrentHour(), time_start.getCurrentMinute());

        // The date fields start at the picker's opening date, today; the date listener sets them
        // on each change.
        evt_date = now;
        evt_day = calendar.get(Calendar.DAY_OF_MONTH)+"";
        evt_month = calendar.get(Calendar.MONTH)+"";
        evt_year = calendar.get(Calendar.YEAR)+"";
        // The picker opens on today, so the start time initially cannot precede now.
        time_start.setMinTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        time_start.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                // Stored unpadded: 9:05 becomes "9:5".
                evt_start_time =  hourOfDay + ":" + minute;
                evt_start_hour =  hourOfDay+"";
                evt_start_min =  minute+"";
                hour = hourOfDay;
                min = minute;
            }
        });
        time_end.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                evt_end_time = hourOfDay + ":" + minute;
                evt_end_hour = hourOfDay+"";
                evt_end_min = minute+"";
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Full width, height fitted to the content. This is applied in onStart, where the
            // dialog's window exists.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);

        }
    }


    /**
     * Must be called before show for the dialog's closing to be reported.
     */
    public void setDismissListener(DialogCloseListener closeListener){
        this.closeListener = closeListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (closeListener != null) {
            // No dialog is passed, only the origin string, which CalendarFragment matches on.
            closeListener.handleDialogClose(null, "AddEventFragment");
        }
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread. "Done!" is shown only when the insert
     * succeeded.
     */
    private class SaveTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            progress.setVisibility(View.VISIBLE);
            progress.setText("Saving...");
            // Uses getActivity, so this expects the fragment to still be attached when the task
            // starts.
            progress.setTextColor(getActivity().getResources().getColor(R.color.colorAccent));
        }

        @Override
        protected String doInBackground(String... json) {
            // Runs on a worker thread. insertEvent's boolean becomes "success" or "failed" for
            // onPostExecute.
            if(db.insertEvent(json[0])){
                return "success";
            }
            return "failed";
        }

        @Override
        protected void onPostExecute(String result) {
            progress.setText(result.equals("success") ? "Done!" : "Failed!");
            // The dialog may have been closed, and the fragment detached, while the insert ran.
            progress.setTextColor(progress.getResources().getColor(R.color.colorPrimary));
            Log.e("SAVE RESULT", result);

        }
    }

    /**
     * Builds the event's timestamp from the current time of day with the picker's date
     * substituted, formatted in UTC, with three millisecond digits: 5 ms gives ".005+0000".
     */
    public String getTimeSignature() {

        //parse to iso
        Date date = new Date();
        // Date.setYear expects the year minus 1900
        date.setYear(date_picker.getYear() - 1900);
        // Month and day come from the picker; the hour, minute, second and millisecond of the
        // current moment are kept.
        date.setMonth(date_picker.getMonth());
        date.setDate(date_picker.getDayOfMonth());
        SimpleDateFormat sdf = new SimpleDateFormat(ISO8601DATEFORMAT);
        TimeZone tz = TimeZone.getTimeZone("UTC");
        // Formatting in UTC converts the local time of day, so the output always ends in +0000.
        sdf.setTimeZone(tz);
        String formattedDate = sdf.format(date);
        Log.e("time_signature", formattedDate);
        return formattedDate;

    }

    /**
     * Implemented by CalendarFragment. No call to it appears in this class.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}

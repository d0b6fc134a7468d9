/*
 * Tests the add-event dialog that the Calendar tab's add button opens. It covers a save with every
 * field filled, a save refused without key info and then accepted with only a start time, and the
 * bounds on the time pickers. Saves run off the UI thread, so awaitSaved polls the progress text
 * while idling the main looper. Results are read back through SkedItDB and the Gson JSON of its
 * events, and through toasts, logs and the Upcoming list.
 */
package com.solmeza.skedit.screens.hometabs;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.solmeza.skedit.R;
import com.solmeza.skedit.db.Saveable;
import com.solmeza.skedit.db.SkedItDB;
import com.solmeza.skedit.reusables.Event;
import com.solmeza.skedit.screens.HomeActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddEventFragmentTest {

    /**
     * Set by openDialog. dialog looks the fragment up again on each call, so it can also show that
     * the dialog is gone.
     */
    AppCompatActivity home;

    /** Starts the app and taps the Calendar tab's add button; returns the dialog's view. */
    View openDialog() throws Exception {
        home = HomeActivityTest.start();
        HomeActivityTest.showTab(home, 0).getView().findViewById(R.id.new_evt).performClick();
        shadowOf(getMainLooper()).idle();
        return dialog().getView();
    }

    DialogFragment dialog() {
        return (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("add_evt");
    }

    /** Waits for SaveTask's insert off the UI thread, then for its result on the UI thread. */
    static void awaitSaved(TextView progress) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds. Each sleep lets the background insert
        // move on, and each idle runs what it posted to the UI thread.
        for (int i = 0; i < 500 && !"Done!".equals(progress.getText().toString()); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        // Repeated after the loop so that a timeout fails with the text the progress view was left
        // showing.
        assertEquals("Done!", progress.getText().toString());
    }

    static void setTime(View dialog, int picker, int hour, int minute) {
        ((TimePicker) dialog.findViewById(picker)).setHour(hour);
        ((TimePicker) dialog.findViewById(picker)).setMinute(minute);
    }

    @Test
    public void saveStoresThePendingEventAndCloseDismissesTheDialogBeforeItEnds() throws Exception {
        View dialog = openDialog();
        ((EditText) dialog.findViewById(R.id.title)).setText("Team lunch");
        ((EditText) dialog.findViewById(R.id.description)).setText("Quarterly");
        ((EditText) dialog.findViewById(R.id.location)).setText("Canteen");
        ((DatePicker) dialog.findViewById(R.id.date)).updateDate(2030, 0, 9);
        // Late times with the end after the start, so the end picker's bound from the opening time
        // does not move them.
        setTime(dialog, R.id.time_start, 23, 30);
        setTime(dialog, R.id.time_end, 23, 59);
        TextView progress = dialog.findViewById(R.id.progress);

        dialog.findViewById(R.id.save).performClick();
        assertEquals("Saving...", progress.getText().toString());
        // Closed before the insert reports back.
        dialog.findViewById(R.id.close).performClick();
        // Runs the dismissal now, so the dialog is gone while the insert is still running.
        home.getSupportFragmentManager().executePendingTransactions();
        awaitSaved(progress);

        List<Event> stored = new SkedItDB(home).getEvents(Saveable.UPCOMING);
        assertEquals(1, stored.size());
        String json = new Gson().toJson(stored.get(0));
        // Each key and value is matched as text in the JSON; the date keeps the zero-based month,
        // 2030-0-9 for January 9.
        for (String part : new String[]{"\"title\":\"Team lunch\"", "\"description\":\"Quarterly\"",
                "\"location\":\"Canteen\"", "\"date\":\"2030-0-9\"", "\"start_time\":\"23:30\"",
                "\"end_time\":\"23:59\"", "\"status\":\"pending\""}) {
            assertTrue(json, json.contains(part));
        }
        // The signature instead writes the month as 01, with milliseconds and a +0000 offset. Only
        // the year and month are pinned; the day and clock may be any two digits.
        assertTrue(stored.get(0).getTime_signature(), stored.get(0).getTime_signature()
                .matches("2030-01-\\d\\dT\\d\\d:\\d\\d:\\d\\d\\.\\d+\\+0000"));

        assertNull(dialog());
        // CalendarFragment still logs the dialog's call back, even though the dialog was dismissed
        // before it.
        assertTrue(ShadowLog.getLogsForTag("CalendarFragment").stream()
                .anyMatch(log -> log.msg.equals("AddEventFragment: says, you can refresh")));

        UpComingFragment upcoming = (UpComingFragment) HomeActivityTest.showTab(home, 1);
        // Called directly so that the Upcoming list reads the stored event again before its first
        // row is checked.
        upcoming.onRefresh();
        shadowOf(getMainLooper()).idle();
        RecyclerView list = upcoming.getView().findViewById(R.id.list);
        assertEquals("Team lunch", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText());
    }

    @Test
    public void saveRefusesAnEmptyTitleWithNoTimeButTakesAStartTimeAlone() throws Exception {
        View dialog = openDialog();
        SkedItDB db = new SkedItDB(home);

        // Nothing is entered, so save shows the toast and stores no row.
        dialog.findViewById(R.id.save).performClick();
        assertEquals("Can't create without key info", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.numberOfRows("events"));

        setTime(dialog, R.id.time_start, 23, 59);
        dialog.findViewById(R.id.save).performClick();
        awaitSaved((TextView) dialog.findViewById(R.id.progress));
        assertEquals(1, db.numberOfRows("events"));
        // The date kept from opening, today, is stored too.
        Calendar today = ((AddEventFragment) dialog()).calendar;
        String json = new Gson().toJson(db.getEvents(Saveable.UPCOMING).get(0));
        // The month comes from Calendar.MONTH, zero-based and without padding, which matches how
        // the date is stored.
        assertTrue(json, json.contains("\"date\":\"" + today.get(Calendar.YEAR) + "-"
                + today.get(Calendar.MONTH) + "-" + today.get(Calendar.DAY_OF_MONTH) + "\""));
    }

    @Test
    public void pickersStayAtOrAboveTheirBoundsAndTheFragmentHearsEachChange() throws Exception {
        View dialog = openDialog();
        TimePicker start = dialog.findViewById(R.id.time_start);
        TimePicker end = dialog.findViewById(R.id.time_end);
        // Minutes since midnight, so 14:05 gives 845 and hour and minute compare as one number.
        int openedAt = start.getHour() * 60 + start.getMinute();

        // The end picker is bounded by the start picker's time at opening.
        setTime(dialog, R.id.time_end, 0, 0);
        // 00:00 is below the bound, so the end picker goes back to the opening time.
        assertEquals(openedAt, end.getHour() * 60 + end.getMinute());

        // Picking today bounds the start picker by the time of day, on the 24-hour clock: as
        // if the dialog had opened at 15:xx, when the 12-hour clock reads 3.
        Calendar now = ((AddEventFragment) dialog()).calendar;
        // This is the fragment's own Calendar, so setting 15 here changes the bound that the
        // fragment takes from it.
        now.set(Calendar.HOUR_OF_DAY, 15);
        DatePicker date = dialog.findViewById(R.id.date);
        // A day next year comes first, so that picking today afterwards is a change of date.
        date.updateDate(now.get(Calendar.YEAR) + 1, 0, 1);
        // Another day lifts the start bound.
        setTime(dialog, R.id.time_start, 0, 0);
        assertEquals(0, start.getHour() * 60 + start.getMinute());
        date.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        setTime(dialog, R.id.time_start, 0, 0);
        // Today's bound is 15 and the calendar's minute, such as 15:42, so 00:00 goes back there.
        assertEquals(15, start.getHour());
        assertEquals(now.get(Calendar.MINUTE), start.getMinute());

        // The fragment still records the time that the bound put back.
        ((EditText) dialog.findViewById(R.id.title)).setText("Now");
        dialog.findViewById(R.id.save).performClick();
        awaitSaved((TextView) dialog.findViewById(R.id.progress));
        String json = new Gson().toJson(new SkedItDB(home).getEvents(Saveable.UPCOMING).get(0));
        // The minute has no padding, so 15:7 rather than 15:07.
        assertTrue(json, json.contains("\"start_time\":\"15:" + now.get(Calendar.MINUTE) + "\""));
    }
}

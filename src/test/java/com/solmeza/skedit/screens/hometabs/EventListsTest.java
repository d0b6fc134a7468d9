/*
 * Tests the Upcoming and Past lists against events stored with the same JSON that the app writes.
 * It covers row text, shortened titles, status, the long-press action bar, backgrounds after views
 * are reused while scrolling, taps that open details, and the toasts when a reload finds nothing.
 * listOn seeds the database before it starts the app, so each tab's first load already holds the
 * seeds.
 */
package com.solmeza.skedit.screens.hometabs;

import static com.solmeza.skedit.db.SkedItDBTest.eventJson;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solmeza.skedit.R;
import com.solmeza.skedit.db.SkedItDB;
import com.solmeza.skedit.screens.EventDetailsActivity;
import com.solmeza.skedit.screens.HomeActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EventListsTest {

    static final String LONG_TITLE = "Planning meeting for the spring product launch";

    /**
     * Both are set by listOn; page is the shown tab's fragment and gives access to views outside
     * the list.
     */
    AppCompatActivity home;
    Fragment page;

    /** Stores three events as the app stores them, starts the app and shows the tab's list. */
    RecyclerView listOn(int tab) throws Exception {
        SkedItDB db = new SkedItDB(RuntimeEnvironment.getApplication());
        // Two pending events and one done, so Upcoming should list two rows and Past one.
        db.insertEvent(eventJson(LONG_TITLE, "pending", "2030-01-09T09:00:00.000Z"));
        db.insertEvent(eventJson("Picnic", "done", "2020-05-01T12:00:00.000Z"));
        db.insertEvent(eventJson("Dentist", "pending", "2031-03-02T12:00:00.000Z"));
        home = HomeActivityTest.start();
        page = HomeActivityTest.showTab(home, tab);
        return page.getView().findViewById(R.id.list);
    }

    static String text(RecyclerView list, int row, int id) {
        // Only rows laid out on screen are children, so row is a position on screen.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void upcomingListsPendingEventsWithLongTitlesShortened() throws Exception {
        RecyclerView list = listOn(1);
        assertEquals(2, list.getAdapter().getItemCount());
        // LONG_TITLE has 46 characters; the row shows the first 37 followed by three dots.
        assertEquals("Planning meeting for the spring produ...", text(list, 0, R.id.title));
        assertEquals("About " + LONG_TITLE, text(list, 0, R.id.description));
        // The date text follows the time signature rather than the stored date field: every seed
        // has the date 2030-0-9, yet Picnic shows May 1, 2020.
        assertEquals("Jan 9, 2030", text(list, 0, R.id.time_to));
        // Dentist, stored third, is second here because the done Picnic is not listed.
        assertEquals("Dentist", text(list, 1, R.id.title));
    }

    @Test
    public void pastListsEventsThatAreNotPendingWithTheirStatus() throws Exception {
        RecyclerView list = listOn(2);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Picnic", text(list, 0, R.id.title));
        assertEquals("About Picnic", text(list, 0, R.id.description));
        assertEquals("May 1, 2020", text(list, 0, R.id.time_lapse));
        assertEquals("done", text(list, 0, R.id.status));
    }

    @Test
    public void longPressGreysTheRowAndShowsTheBarTapClearsItAndBackReloads() throws Exception {
        RecyclerView list = listOn(1);
        View actions = page.getView().findViewById(R.id.actions);
        View row = list.getChildAt(0);
        assertEquals(View.GONE, actions.getVisibility());

        row.performLongClick();
        assertEquals(View.VISIBLE, actions.getVisibility());
        assertEquals(R.drawable.list_grey_selected, shadowOf(row.getBackground()).getCreatedFromResId());

        // A tap while the bar is shown only clears the grey background and opens no details.
        row.performClick();
        assertEquals(R.drawable.list_selector, shadowOf(row.getBackground()).getCreatedFromResId());
        assertNull(shadowOf(home).getNextStartedActivity());

        RecyclerView.Adapter<?> before = list.getAdapter();
        page.getView().findViewById(R.id.back).performClick();
        // Back sets a new adapter, which is how the list reloads, and hides the bar.
        assertNotSame(before, list.getAdapter());
        assertEquals(View.GONE, actions.getVisibility());
    }

    @Test
    public void rowsThatReuseAGreyRowsViewWhileScrollingAreNotGrey() throws Exception {
        SkedItDB db = new SkedItDB(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 20; i++) {
            db.insertEvent(eventJson("Soon " + i, "pending", "2030-01-09T09:00:00.000Z"));
            db.insertEvent(eventJson("Gone " + i, "done", "2020-05-01T12:00:00.000Z"));
        }
        // Each listOn call adds its three seeds again and starts a fresh activity, so Past has 22
        // rows on its pass.
        for (int tab = 1; tab <= 2; tab++) {
            RecyclerView list = listOn(tab);
            // Greys the row at adapter position 0. Scrolling 40 times by 50 pixels moves that row
            // away and reuses its view, and only a view showing position 0 may stay grey.
            list.getChildAt(0).performLongClick();
            for (int step = 0; step < 40; step++) {
                list.scrollBy(0, 50);
                for (int i = 0; i < list.getChildCount(); i++) {
                    View row = list.getChildAt(i);
                    assertEquals(list.getChildAdapterPosition(row) == 0 ? R.drawable.list_grey_selected
                            : R.drawable.list_selector, shadowOf(row.getBackground()).getCreatedFromResId());
                }
            }
        }
    }

    @Test
    public void tapOpensTheDetailsUnderTheEventTitleAndUpClosesThem() throws Exception {
        listOn(2).getChildAt(0).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(EventDetailsActivity.class.getName(), started.getComponent().getClassName());

        // Built from the started intent, so the details screen gets what the list put in that
        // intent.
        EventDetailsActivity details =
                Robolectric.buildActivity(EventDetailsActivity.class, started).setup().get();
        Toolbar toolbar = details.findViewById(R.id.profile_toolbar);
        assertEquals("Picnic", toolbar.getTitle());
        // The toolbar's up button is an ImageButton child, so clicking each such child presses up.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // Up finishes the details activity.
        assertTrue(details.isFinishing());
    }

    @Test
    public void reloadsThatFindNoEventsShowTheirToasts() throws Exception {
        // Nothing is seeded, so each reload finds an empty table.
        home = HomeActivityTest.start();
        // What the pull-to-refresh layout calls once a pull has gone far enough.
        ((UpComingFragment) HomeActivityTest.showTab(home, 1)).onRefresh();
        assertEquals("No events", ShadowToast.getTextOfLatestToast());
        ((PastFragment) HomeActivityTest.showTab(home, 2)).onRefresh();
        // Each tab has its own empty message.
        assertEquals("We are waiting", ShadowToast.getTextOfLatestToast());
    }
}

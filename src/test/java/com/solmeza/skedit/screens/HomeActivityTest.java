/*
 * Gives the other tests a way to start the app and reach a tab's page. start resolves the launcher
 * activity from the manifest and runs it through its lifecycle; showTab selects a tab and then
 * finds the fragment that the pager shows. Both idle the main looper so that posted work has run
 * before anything is checked. The test checks each tab's title, its page class and one view on
 * that page.
 */
package com.solmeza.skedit.screens;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.solmeza.skedit.R;
import com.solmeza.skedit.screens.hometabs.CalendarFragment;
import com.solmeza.skedit.screens.hometabs.PastFragment;
import com.solmeza.skedit.screens.hometabs.UpComingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as the launcher does: `mvn test -Dtest=HomeActivityTest` is the README's start. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /** Starts the manifest's launcher activity, with its first layout and loads done. */
    public static AppCompatActivity start() throws ClassNotFoundException {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.solmeza.skedit");
        // asSubclass fails with ClassCastException if the launcher is not an AppCompatActivity.
        Class<? extends AppCompatActivity> launcher = Class.forName(launch.getComponent()
                .getClassName()).asSubclass(AppCompatActivity.class);
        // setup takes the activity through create, start and resume and makes it visible.
        AppCompatActivity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** Selects the tab and returns its page's fragment. */
    public static Fragment showTab(AppCompatActivity home, int index) {
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(index).select();
        shadowOf(getMainLooper()).idle();
        ViewPager pager = home.findViewById(R.id.pager);
        // A page counts only if its view sits directly in the pager, which leaves out fragments
        // shown elsewhere, such as dialogs.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            // The pager's adapter marks only its current page as visible to the user.
            if (fragment.getView().getParent() == pager && fragment.getUserVisibleHint()) {
                return fragment;
            }
        }
        // Null when no fragment matched.
        return null;
    }

    @Test
    public void startShowsTheThreeTabsEachWithItsFragment() throws Exception {
        AppCompatActivity home = start();
        TabLayout tabs = home.findViewById(R.id.tabs);
        String[] titles = {"Calendar", "Upcoming", "Past"};
        Class<?>[] fragments = {CalendarFragment.class, UpComingFragment.class, PastFragment.class};
        // new_evt is the Calendar page's add button, which AddEventFragmentTest clicks; the other
        // two pages both hold a list.
        int[] views = {R.id.new_evt, R.id.list, R.id.list};

        assertEquals(3, tabs.getTabCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText());
            Fragment page = showTab(home, i);
            assertSame(fragments[i], page.getClass());
            assertNotNull(page.getView().findViewById(views[i]));
        }
    }
}

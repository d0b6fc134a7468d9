/*
 * Builds the home screen from a pager and a tab strip. The pager's adapter makes one fragment per
 * position and takes its page count and titles from TITLES. setupWithViewPager then makes one tab
 * per page with those titles and keeps the tabs in step with the pager.
 */
package com.solmeza.skedit.screens;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.solmeza.skedit.R;
import com.solmeza.skedit.screens.hometabs.CalendarFragment;
import com.solmeza.skedit.screens.hometabs.PastFragment;
import com.solmeza.skedit.screens.hometabs.UpComingFragment;

/**
 * The launcher screen: the Calendar, Upcoming and Past tabs, each a page of the pager.
 */
public class HomeActivity extends AppCompatActivity {

    /**
     * Order matters: index i gives both the tab title and the page that getItem builds for
     * position i. A fourth entry would get another PastFragment through the default case.
     */
    static final int[] TITLES = {R.string.tab_calendar, R.string.tab_upcoming, R.string.tab_past};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new CalendarFragment();
                    case 1:
                        return new UpComingFragment();
                    default:
                        return new PastFragment();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The pager asks only for positions below getCount, so the index stays inside
                // TITLES.
                return getString(TITLES[position]);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
    }
}

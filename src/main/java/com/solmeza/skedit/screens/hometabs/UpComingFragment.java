/*
 * Upcoming-events tab, built like the past tab. onCreate opens SkedItDB, onCreateView binds views
 * and hides the action bar, and onActivityCreated calls init. init registers refresh handling and
 * posts the first load with the spinner showing. Reloads come from pull-to-refresh and the back
 * button. UPCOMING is the constant inherited from Saveable.
 */
package com.solmeza.skedit.screens.hometabs;

import android.database.CursorIndexOutOfBoundsException;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solmeza.skedit.R;
import com.solmeza.skedit.db.Saveable;
import com.solmeza.skedit.db.SkedItDB;
import com.solmeza.skedit.reusables.Event;
import com.solmeza.skedit.screens.adapters.UpComingAdapter;
import com.solmeza.skedit.screens.handlers.OnEventLongClickedListener;

import java.util.List;

/**
 * Tab listing events from getEvents(UPCOMING). A long press reveals the action bar; back and
 * pull-to-refresh reload the list and hide the bar again.
 */
public class UpComingFragment extends Fragment implements Saveable, SwipeRefreshLayout.OnRefreshListener {

    RecyclerView list;
    SkedItDB db;
    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayout actions;
    ImageView back, select_all, edit, delete;

    /**
     * Passed to every UpComingAdapter built here. A long press only reveals the action bar; the
     * position is logged.
     */
    OnEventLongClickedListener onLongClickListener = new OnEventLongClickedListener() {
        @Override
        public void onClick(View view, int position) {
            Log.e("UCF OnLongClick", "Item at: " + position + " was clicked");
            actions.setVisibility(View.VISIBLE);
        }
    };

    public UpComingFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened in onCreate, before any load that reads from it.
        db = new SkedItDB(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_upcoming_events, container, false);
        list = v.findViewById(R.id.list);
        swipeRefreshLayout = v.findViewById(R.id.swipe_refresh_layout);
        actions = v.findViewById(R.id.actions);
        back = v.findViewById(R.id.back);
        select_all = v.findViewById(R.id.select_all);
        edit = v.findViewById(R.id.edit);
        delete = v.findViewById(R.id.delete);

        // Hidden until a long press on an item.
        actions.setVisibility(View.GONE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the list and hides the bar.
                loadEvents();
                actions.setVisibility(View.GONE);
            }
        });

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }


    public void init() {

        // Pull-to-refresh gestures reach onRefresh.
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent);

        // Deferred through post so that the spinner is shown before the first load runs.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                loadEventsInit();
            }
        });

    }

    /**
     * First load. An empty list still gets an adapter, and no toast appears.
     */
    public void loadEventsInit() {
        try {
            List<Event> upcoming = db.getEvents(UPCOMING);
            UpComingAdapter adapter = new UpComingAdapter(getActivity(), upcoming);
            adapter.setLongClickedListener(onLongClickListener);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            list.setLayoutManager(mLayoutManager);

            list.setAdapter(adapter);
        } catch (NullPointerException | CursorIndexOutOfBoundsException e) {
            Log.e("Upcoming Fragment", "Error: " + e.getMessage());
        }
        // Reached on both paths, so the spinner always stops.
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.destroyDrawingCache();
        swipeRefreshLayout.clearAnimation();
    }

    public void loadEvents() {
        try {
            List<Event> upcoming = db.getEvents(UPCOMING);
            // An empty result shows "No events" and keeps the earlier adapter, so the old items
            // stay visible.
            if (upcoming.size() > 0) {
                UpComingAdapter adapter = new UpComingAdapter(getActivity(), upcoming);
                adapter.setLongClickedListener(onLongClickListener);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                list.setLayoutManager(mLayoutManager);

                list.setAdapter(adapter);
            } else {
                Toast.makeText(getActivity(), "No events", Toast.LENGTH_SHORT).show();
            }
        } catch (NullPointerException | CursorIndexOutOfBoundsException e) {
            // Unlike the past tab, errors here produce no toast.
            Log.e("Upcoming Fragment", "Error: " + e.getMessage());
        }
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.destroyDrawingCache();
        swipeRefreshLayout.clearAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("UpComingFragment", "onResume");
        // The bar is hidden whenever the tab resumes.
        actions.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
        // Same reload as the back button.
        loadEvents();
        actions.setVisibility(View.GONE);

    }
}

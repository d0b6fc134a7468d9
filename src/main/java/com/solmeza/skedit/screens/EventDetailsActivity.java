/*
 * Shows a single event's screen with a toolbar whose title comes from the "title" extra that the
 * list adapters put in the launching Intent. The toolbar's up arrow finishes the activity and
 * returns to the list.
 */
package com.solmeza.skedit.screens;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.solmeza.skedit.R;

import java.util.Calendar;

public class EventDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);

        Toolbar toolbar=findViewById(R.id.profile_toolbar);
        // A fixed title is shown first and then replaced by the extra below. setSupportActionBar
        // must come before getSupportActionBar, or the latter has no action bar to return.
        toolbar.setTitle("Event");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent=getIntent();
        // Any NullPointerException from reading the extra is swallowed so the screen still opens,
        // keeping the title it already has.
        try {
            toolbar.setTitle(intent.getStringExtra("title"));
        }catch (NullPointerException np){

        }

        setUpViews();

    }


    public void setUpViews(){
        // Builds a Calendar set to the current time. It is local and is not passed to any view.
        Calendar cal=Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());

    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {

            // The up arrow enabled in onCreate arrives as android.R.id.home. finish() closes this
            // screen, and true marks the item as handled.
            case android.R.id.home:
                finish();
                result=true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    
}

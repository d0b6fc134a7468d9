/*
 * Takes SkedItDB through a whole lifecycle in one Robolectric test: three inserts, lists split by
 * status, an update that moves a row between lists, a delete, row counts and clearing the table.
 * titles reduces each returned list to its titles, so the tests can check order as well as
 * content.
 */
package com.solmeza.skedit.db;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.solmeza.skedit.reusables.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SkedItDBTest {

    /** An event as AddEventFragment stores it, happening at the given ISO time. */
    public static String eventJson(String title, String status, String timeSignature) {
        // Only the title, status and time signature vary; the description is always About plus the
        // title, which the list tests check on screen.
        return new Gson().toJson(new Event(title, "About " + title, "Hall", "9:0", "10:0",
                "2030-0-9", timeSignature, status, "9", "0", "2030", "9", "0", "10", "0"));
    }

    static List<String> titles(List<Event> events) {
        List<String> titles = new ArrayList<>();
        for (Event event : events) {
            titles.add(event.getTitle());
        }
        return titles;
    }

    @Test
    public void storesSplitsByStatusUpdatesAndDeletesRows() {
        SkedItDB db = new SkedItDB(RuntimeEnvironment.getApplication());
        String at = "2030-01-09T09:00:00.000Z";
        db.insertEvent(eventJson("Dentist", "pending", at));
        db.insertEvent(eventJson("Gym", "done", at));
        db.insertEvent(eventJson("Call", "pending", at));

        assertEquals(Arrays.asList("Dentist", "Call"), titles(db.getEvents(Saveable.UPCOMING)));
        assertEquals(Arrays.asList("Gym"), titles(db.getEvents(Saveable.PAST)));
        // A kind that matches neither constant gives an empty list rather than an error.
        assertEquals(0, db.getEvents(0x69).size());

        // Ids follow insertion starting at 1, so id 1 is Dentist; the missed status moves it to
        // Past, where it lists ahead of Gym in insertion order.
        db.updateEvent("1", eventJson("Dentist", "missed", at));
        assertEquals(Arrays.asList("Call"), titles(db.getEvents(Saveable.UPCOMING)));
        assertEquals(Arrays.asList("Dentist", "Gym"), titles(db.getEvents(Saveable.PAST)));

        db.delEvent("2");
        assertEquals(Arrays.asList("Dentist"), titles(db.getEvents(Saveable.PAST)));
        // Three inserts less one delete leave two rows, and only Call is still pending.
        assertEquals(2, db.numberOfRows("events"));
        assertEquals(1, db.numberOfRows(Saveable.UPCOMING));

        db.del("events");
        assertEquals(0, db.numberOfRows(Saveable.UPCOMING));
        db.shutdown();
    }
}

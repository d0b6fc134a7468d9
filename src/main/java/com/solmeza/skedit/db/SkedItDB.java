package com.solmeza.skedit.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.gson.Gson;
import com.solmeza.skedit.reusables.Event;

import java.util.ArrayList;
import java.util.List;

public class SkedItDB extends SQLiteOpenHelper {

    /**
     * Private copies of the values in Saveable, so callers can pass Saveable.UPCOMING or
     * Saveable.PAST to getEvents and numberOfRows(int).
     */
    private static final int UPCOMING=0x67;
    private static final int PAST=0x68;

    private static final String DB_NAME="skedit_db";
    private static final int VERSION=1;
    private static final String EVENTS_TABLE="events";

    /**
     * A single Gson instance is reused to parse every row in getEvents.
     */
    final Gson gson=new Gson();


    public SkedItDB(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Has two columns: index 0 is _id and index 1 is json. getEvents reads the JSON by that
        // position.
        db.execSQL("create table events(_id INTEGER PRIMARY KEY AUTOINCREMENT , json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards all stored events and starts again with an empty table.
        db.execSQL("DROP TABLE IF EXISTS events");
        onCreate(db);
    }

    public boolean insertEvent(String json) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("json", json);
        // SQLiteDatabase.insert returns -1 when the row could not be written, and that is the only
        // case that yields false.
        if (db.insert(EVENTS_TABLE, null, contentValues) == -1) {
            return false;
        }
        Log.e("INSERT EVENT", "SUCCESS");
        return true;
    }

    public boolean updateEvent(String _id, String json) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("json", json);
        // Rows are matched by the _id as a string, and the affected count is not read, so true
        // comes back whether or not a row matched.
        db.update(EVENTS_TABLE, contentValues, "_id=?", new String[]{_id});
        return true;
    }

    public List<Event> getEvents(int type){
        List<Event> result=new ArrayList<>();
        Event evt;
        String json;
        SQLiteDatabase db = this.getReadableDatabase();
        // Reads the whole table on every call. Filtering by status happens in Java after each row
        // is parsed.
        Cursor res= db.rawQuery( "select * from events", null );

        // A type other than the two codes matches no case, so the cursor is closed and an empty
        // list is returned.
        switch (type){
            case UPCOMING:
                while (res.moveToNext()){
                    json=res.getString(1);
                    evt=gson.fromJson(json,Event.class);
                    // Upcoming means a status equal to exactly "pending". The PAST branch takes
                    // every other value, so each parsed row lands in one list or the other.
                    if (evt.getStatus().equals("pending")){
                        result.add(evt);
                    }
                }

                break;
            case PAST:
                while (res.moveToNext()){
                    json=res.getString(1);
                    evt=gson.fromJson(json,Event.class);
                    if (!evt.getStatus().equals("pending")){
                        result.add(evt);
                    }
                }

                break;
        }

        // Only the cursor is closed here. The database stays open for the helper's later calls.
        res.close();
        return result;
    }

    public boolean delEvent(String _id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deleting an _id that is not stored removes nothing and still returns true.
        db.delete(EVENTS_TABLE, "_id=?", new String[]{_id});
        return true;
    }

    public boolean del(String table) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Empties the named table but keeps it. With AUTOINCREMENT, SQLite keeps counting new _id
        // values from the highest one ever used.
        db.execSQL("delete from "+table);
        return true;
    }

    /**
     * Counts by parsing every row through getEvents, so the cost grows with the whole table, not
     * just the matching events.
     */
    public int numberOfRows(int type) {
        return getEvents(type).size();
    }

    /**
     * Counts all rows in the table without parsing them, so it ignores status.
     */
    public int numberOfRows(String table) {
        return (int) DatabaseUtils.queryNumEntries(this.getReadableDatabase(),table);
    }


    public void shutdown(){
        // Closes the helper's shared connection. A later getReadableDatabase or
        // getWritableDatabase call opens it again.
        SQLiteDatabase db=this.getReadableDatabase();
        db.close();
    }
}

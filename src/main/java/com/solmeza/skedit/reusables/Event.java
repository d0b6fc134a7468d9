/*
 * Holds one event as fifteen string fields that the constructor fills in parameter order and four
 * getters read back. Gson writes and reads the fields by their names, so the JSON keys that the
 * tests match, such as start_time and status, are these field names.
 */
package com.solmeza.skedit.reusables;

/**
 * One event as AddEventFragment builds it; Gson stores it as JSON in SkedItDB. Times and dates are
 * kept as the text that the pickers gave.
 */
public class Event {
    /**
     * Dates keep the picker's zero-based month without padding, so January 9 2030 is 2030-0-9, and
     * times are hour:minute without padding, such as 15:7.
     */
    String title, description, location, start_time, end_time, date, time_signature, status,
            day, month, year, start_hour, start_min, end_hour, end_min;

    public Event(String title, String description, String location, String start_time,
                 String end_time, String date, String time_signature, String status, String day,
                 String month, String year, String start_hour, String start_min, String end_hour,
                 String end_min) {
        this.title = title;
        this.description = description;
        this.location = location;
        this.start_time = start_time;
        this.end_time = end_time;
        this.date = date;
        this.time_signature = time_signature;
        this.status = status;
        this.day = day;
        this.month = month;
        this.year = year;
        this.start_hour = start_hour;
        this.start_min = start_min;
        this.end_hour = end_hour;
        this.end_min = end_min;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getStatus() {
        return status;
    }

    public String getTime_signature() {
        return time_signature;
    }
}

package com.solmeza.skedit.db;

/**
 * Holds two integer codes that select which events SkedItDB.getEvents returns: upcoming or past.
 */
public interface Saveable {

    public static final int UPCOMING=0x67;
    public static final int PAST=0x68;
}

/*
 * A SQLite database file holding one history row per song id: songPlayed writes it, and
 * TopTracksLoader reads it to order songs.
 */
package com.zallalor.timber.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's play history: how often and when each song was last played. */
public class PlayHistory extends SQLiteOpenHelper {

    public PlayHistory(Context context) {
        super(context, "playhistory.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE history (songid INTEGER PRIMARY KEY, playcount INTEGER, lastplayed INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Plays within one millisecond still get increasing times, so "Recently played" keeps their order. */
    public void songPlayed(long songId) {
        SQLiteDatabase db = getWritableDatabase();
        // INSERT OR IGNORE creates the row with count 0 on a first play, so the update below
        // always finds a row to increment.
        db.execSQL("INSERT OR IGNORE INTO history VALUES (?, 0, 0)", new Object[]{songId});
        // The subquery always sees at least this song's row, so it is never null. Two plays at
        // time 5000: the first stores 5000, the second gets MAX(5000, 5001) = 5001.
        db.execSQL("UPDATE history SET playcount = playcount + 1, lastplayed = "
                + "MAX(?, (SELECT MAX(lastplayed) + 1 FROM history)) WHERE songid = ?",
                new Object[]{System.currentTimeMillis(), songId});
        close();
    }
}

/*
 * Builds a song cursor ordered by play history, either by play count or by last play time. The
 * constructor sets static fields shared by all instances, which the static getCursor reads, so a
 * constructor call must precede each getCursor.
 */
package com.zallalor.timber.dataloaders;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;

import com.zallalor.timber.provider.PlayHistory;

import java.util.ArrayList;
import java.util.List;

public class TopTracksLoader {

    public enum QueryType {
        TopTracks, RecentSongs
    }

    private static Context mContext;
    private static QueryType mQueryType;

    public TopTracksLoader(Context context, QueryType type) {
        mContext = context;
        mQueryType = type;
    }

    /** The played songs still in the media store, for the context and type given to the last constructor. */
    public static Cursor getCursor() {
        PlayHistory history = new PlayHistory(mContext);
        // Top tracks sorts by play count, with ties broken by latest play; recent songs sort by
        // last play only.
        Cursor ids = history.getReadableDatabase().query("history", new String[]{"songid"}, null, null, null,
                null, mQueryType == QueryType.TopTracks ? "playcount DESC, lastplayed DESC" : "lastplayed DESC");
        // MergeCursor needs one cursor at least: an empty one when nothing was played.
        List<Cursor> songs = new ArrayList<>();
        songs.add(new MatrixCursor(new String[0]));
        while (ids.moveToNext()) {
            // One query per history id keeps history order; ids no longer in the media store give
            // empty cursors and so drop out.
            songs.add(SongLoader.makeSongCursor(mContext, "_id=?", new String[]{ids.getString(0)}, null));
        }
        ids.close();
        history.close();
        return new MergeCursor(songs.toArray(new Cursor[0]));
    }
}

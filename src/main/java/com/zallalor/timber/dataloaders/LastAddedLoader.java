/*
 * Loads the recently added music through SongLoader's shared media store cursor.
 */
package com.zallalor.timber.dataloaders;

import android.content.Context;

import com.zallalor.timber.models.Song;

import java.util.List;

public class LastAddedLoader {

    /** The music added in the last four weeks, newest first. */
    public static List<Song> getLastAddedSongs(Context context) {
        // date_added counts seconds, so the cutoff is the current time in seconds minus 4 × 7 × 24
        // × 3600 = 2,419,200.
        long fourWeeksAgo = System.currentTimeMillis() / 1000 - 4 * 7 * 24 * 3600;
        return SongLoader.getSongsForCursor(SongLoader.makeSongCursor(context, "is_music=1 AND date_added>?",
                new String[]{String.valueOf(fourWeeksAgo)}, "date_added DESC"));
    }
}

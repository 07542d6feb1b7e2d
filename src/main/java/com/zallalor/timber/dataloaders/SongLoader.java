/*
 * Turns media store rows into Song objects and builds the song cursor that the other loaders
 * share.
 */
package com.zallalor.timber.dataloaders;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.zallalor.timber.models.Song;

import java.util.ArrayList;
import java.util.List;

public class SongLoader {

    /** Reads the song id, album id and title from the first three columns of each row. */
    public static List<Song> getSongsForCursor(Cursor cursor) {
        // A null cursor gives an empty list; otherwise the cursor is closed here, so callers must
        // not use it afterwards.
        List<Song> songs = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                songs.add(new Song(cursor.getLong(0), cursor.getLong(1), cursor.getString(2)));
            }
            cursor.close();
        }
        return songs;
    }

    /**
     * Projects _id, album_id and title in the column order getSongsForCursor expects; the
     * selection, its arguments and the sort order go to the resolver unchanged.
     */
    public static Cursor makeSongCursor(Context context, String selection, String[] selectionArgs, String sortOrder) {
        return context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "album_id", "title"}, selection, selectionArgs, sortOrder);
    }
}

/*
 * Imitates the media store provider for the tests, backed by an in-memory SQLite database.
 */
package com.zallalor.timber.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

/**
 * Stand-in for the phone's media store (authority "media"): an in-memory SQLite database filled from
 * DIR/media.sql, album art from DIR/art/ALBUMID.png. DIR is the system property "media", stubs/media by default.
 * Serves audio/media, audio/playlists, audio/playlists/ID/members, deletes and audio/albumart/ID.
 */
public class MediaStoreStub extends ContentProvider {

    private final File dir = new File(System.getProperty("media", "stubs/media"));
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY, title TEXT, album_id INTEGER, is_music INTEGER,"
                + " date_added INTEGER)");
        db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY, name TEXT)");
        db.execSQL("CREATE TABLE playlist_map (playlist_id INTEGER, audio_id INTEGER, play_order INTEGER)");
        db.execSQL("CREATE VIEW members AS SELECT * FROM playlist_map JOIN media ON audio_id = media._id");
        db.execSQL("CREATE TRIGGER members_of_deleted AFTER DELETE ON playlists"
                + " BEGIN DELETE FROM playlist_map WHERE playlist_id = old._id; END");
        try {
            for (String statement : Files.readString(new File(dir, "media.sql").toPath()).split(";\n")) {
                if (!statement.isBlank()) {
                    db.execSQL(statement);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    /** The table is the last path segment: media, playlists, or members of the playlist before it. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        if (path.size() > 4) {
            selection = DatabaseUtils.concatenateWhere(selection, "playlist_id = ?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{path.get(3)});
        }
        return db.query(uri.getLastPathSegment(), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(uri.getLastPathSegment(), selection, selectionArgs);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(new File(dir, "art/" + uri.getLastPathSegment() + ".png"),
                ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Inserts nothing and returns null, unlike the real media store, which adds the row and
     * returns its URI.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    /**
     * Changes nothing and reports 0 rows, whereas the real media store applies the update.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

/*
 * An immutable song row: media store id, album id and title, in the order SongLoader reads them.
 */
package com.zallalor.timber.models;

public class Song {

    public final long id;
    public final long albumId;
    public final String title;

    public Song(long _id, long _albumId, String _title) {
        this.id = _id;
        this.albumId = _albumId;
        this.title = _title;
    }
}

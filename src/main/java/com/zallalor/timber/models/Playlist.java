/*
 * An immutable id and name pair for one playlist row.
 */
package com.zallalor.timber.models;

public class Playlist {

    public final long id;
    public final String name;

    public Playlist(long _id, String _name) {
        this.id = _id;
        this.name = _name;
    }
}

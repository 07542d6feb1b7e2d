/*
 * Holds the IdType enum passed through MusicPlayer.playAll and builds album-art URIs from album
 * ids.
 */
package com.zallalor.timber.utils;

import android.content.ContentUris;
import android.net.Uri;

public class TimberUtils {

    public enum IdType {
        NA
    }

    public static Uri getAlbumArtUri(long albumId) {
        return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
    }
}

/*
 * Loads one playlist's songs, ordered by their play order.
 */
package com.zallalor.timber.dataloaders;

import android.content.Context;
import android.provider.MediaStore;

import com.zallalor.timber.models.Song;

import java.util.List;

public class PlaylistSongLoader {

    public static List<Song> getSongsInPlaylist(Context context, long playlistID) {
        // audio_id, album_id and title sit in the order getSongsForCursor reads them, so each
        // Song's id is the member's audio id.
        return SongLoader.getSongsForCursor(context.getContentResolver().query(
                MediaStore.Audio.Playlists.Members.getContentUri("external", playlistID),
                new String[]{"audio_id", "album_id", "title"}, null, null, "play_order"));
    }
}

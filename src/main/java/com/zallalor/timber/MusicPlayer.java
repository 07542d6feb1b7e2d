/*
 * Plays a list of songs one after another through one static MediaPlayer and records each start in
 * PlayHistory; it also deletes playlists by name from the media store. Each song's completion
 * listener calls playAll again with the next position, so a list plays as a chain of calls.
 */
package com.zallalor.timber;

import android.content.ContentUris;
import android.content.Context;
import android.media.MediaPlayer;
import android.provider.MediaStore;

import com.zallalor.timber.provider.PlayHistory;
import com.zallalor.timber.utils.TimberUtils;

public class MusicPlayer {

    private static MediaPlayer mPlayer;

    /** Plays list[position], then each next song when one completes, to the end of the list. */
    public static void playAll(final Context context, final long[] list, final int position, final long sourceId,
                               final TimberUtils.IdType sourceType, final boolean forceShuffle) {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        // Past the end the chain stops, with the old player already released; an empty list plays
        // nothing.
        if (position >= list.length) {
            return;
        }
        mPlayer = MediaPlayer.create(context,
                ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, list[position]));
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playAll(context, list, position + 1, sourceId, sourceType, forceShuffle);
            }
        });
        mPlayer.start();
        new PlayHistory(context).songPlayed(list[position]);
    }

    /**
     * Every playlist with exactly this name is deleted, not just the first.
     */
    public static void deletePlaylist(Context context, String playlistName) {
        context.getContentResolver().delete(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                MediaStore.Audio.PlaylistsColumns.NAME + " = ?", new String[]{playlistName});
    }
}

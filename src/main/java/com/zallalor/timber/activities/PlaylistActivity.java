/*
 * Shows one playlist's songs as a plain list of titles, choosing a loader from the intent's type
 * extra and titling the screen with its name extra.
 */
package com.zallalor.timber.activities;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.zallalor.timber.dataloaders.LastAddedLoader;
import com.zallalor.timber.dataloaders.PlaylistSongLoader;
import com.zallalor.timber.dataloaders.SongLoader;
import com.zallalor.timber.dataloaders.TopTracksLoader;
import com.zallalor.timber.models.Song;
import com.zallalor.timber.utils.PreferencesUtility;

import java.util.ArrayList;
import java.util.List;

/** The playlist screen: its name as the title, and its songs' titles, loaded as "Play all" loads them. */
public class PlaylistActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called only so that getdarktheme has preferences to read.
        PreferencesUtility.getInstance(this);
        if (PreferencesUtility.getdarktheme()) {
            setTheme(android.R.style.Theme_Material);
        }
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("name"));

        String type = getIntent().getStringExtra("type");
        List<Song> songs;
        if (type.equals("navigate_playlist_lastadded")) {
            songs = LastAddedLoader.getLastAddedSongs(this);
        } else if (type.equals("navigate_playlist")) {
            // The id extra is the media store playlist id; -1 is used if the extra is missing.
            songs = PlaylistSongLoader.getSongsInPlaylist(this, getIntent().getLongExtra("id", -1));
        } else {
            // The new instance is dropped: its constructor only stores the context and query type
            // in static fields that getCursor reads, so it must run first. Any type other than the
            // recent one gets Top tracks.
            new TopTracksLoader(this, type.equals("navigate_playlist_recent")
                    ? TopTracksLoader.QueryType.RecentSongs : TopTracksLoader.QueryType.TopTracks);
            songs = SongLoader.getSongsForCursor(TopTracksLoader.getCursor());
        }
        List<String> titles = new ArrayList<>();
        for (Song song : songs) {
            titles.add(song.title);
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
    }
}

/*
 * Main screen: the three smart playlists followed by the media store's own playlists, shown in a
 * RecyclerView as a two-column grid or a single column, under the default or the dark theme. Both
 * choices are read from PreferencesUtility only in onCreate, so the options menu saves the flipped
 * preference and recreates the activity to apply it.
 */
package com.zallalor.timber.activities;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zallalor.timber.R;
import com.zallalor.timber.adapters.PlaylistAdapter2;
import com.zallalor.timber.models.Playlist;
import com.zallalor.timber.utils.PreferencesUtility;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getInstance must run before the static getdarktheme, which reads the preferences object
        // that getInstance sets.
        PreferencesUtility prefs = PreferencesUtility.getInstance(this);
        // The theme is set before super.onCreate and before any view exists, so it covers the
        // whole screen.
        if (PreferencesUtility.getdarktheme()) {
            setTheme(android.R.style.Theme_Material);
        }
        super.onCreate(savedInstanceState);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        // The three smart playlists come first: the adapter maps positions 0-2 to them.
        List<Playlist> playlists = new ArrayList<>();
        playlists.add(new Playlist(-1, "Last added"));
        playlists.add(new Playlist(-2, "Recently played"));
        playlists.add(new Playlist(-3, "Top tracks"));
        // Columns are read by index below, so _id must stay first and name second in this
        // projection.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "name"}, null, null, MediaStore.Audio.Playlists.DEFAULT_SORT_ORDER);
        while (cursor.moveToNext()) {
            playlists.add(new Playlist(cursor.getLong(0), cursor.getString(1)));
        }
        cursor.close();

        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(prefs.isPlaylistInGrid() ? new GridLayoutManager(this, 2)
                : new LinearLayoutManager(this));
        recyclerView.setAdapter(new PlaylistAdapter2(this, playlists));
        setContentView(recyclerView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The string resource ids also serve as the menu item ids, which is how
        // onOptionsItemSelected tells the two items apart; the check marks show the saved values.
        menu.add(0, R.string.grid, 0, R.string.grid).setCheckable(true)
                .setChecked(PreferencesUtility.getInstance(this).isPlaylistInGrid());
        menu.add(0, R.string.dark_theme, 0, R.string.dark_theme).setCheckable(true)
                .setChecked(PreferencesUtility.getdarktheme());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        PreferencesUtility prefs = PreferencesUtility.getInstance(this);
        // The checked state mirrors the saved value, so saving its negation flips it; every item
        // other than grid is handled as the dark theme item.
        if (item.getItemId() == R.string.grid) {
            prefs.setPlaylistInGrid(!item.isChecked());
        } else {
            prefs.setDarkTheme(!item.isChecked());
        }
        recreate();
        return true;
    }
}

/*
 * Robolectric tests of the playlist screen, driven through MainActivity and PlaylistAdapter2. Each
 * test starts a phone whose media store is MediaStoreStub, launches the activity, then reads rows,
 * popup menus and started activities to check names, song counts, art, footer colours, playback
 * order and play history. MediaPlayer is shadowed, so playing only records the data sources it was
 * given, and a song ends when the main looper is advanced. State kept in the stub provider and in
 * the play-history database carries from one step to the next, so later checks in a test depend on
 * the plays made earlier in it.
 */
package com.zallalor.timber.adapters;

import static android.os.Looper.getMainLooper;
import static com.zallalor.timber.stubs.Start.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.ContentUris;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.GridLayoutManager;
import android.util.TypedValue;
import android.view.Menu;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallalor.timber.R;
import com.zallalor.timber.activities.MainActivity;
import com.zallalor.timber.activities.PlaylistActivity;
import com.zallalor.timber.utils.PreferencesUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The 5000dp tall screen lets the RecyclerView lay out every row at once, so row() finds all five
 * rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h5000dp")
public class PlaylistAdapter2Test {

    /**
     * Colours expected at pixel (0,0) of a row's image: two for loaded art and one for the
     * placeholder.
     */
    private static final int RED_ART = 0xFFE53935, BLUE_ART = 0xFF1E88E5, PLACEHOLDER = 0xFF9E9E9E;
    /**
     * Data sources handed to the shadowed MediaPlayer, in the order they were set.
     */
    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void setUp() {
        setUpPhone();
        // Replaces the provider that setUpPhone installed with one that also records each source;
        // it returns the same default MediaInfo.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo();
        });
    }

    @After
    public void tearDown() {
        // The ImageLoader singleton outlives a test, so it is destroyed here and the next test's
        // MainActivity can init it afresh.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }

    private static int art(Activity activity, int position) {
        ImageView image = row(activity, position).findViewById(R.id.artistImage);
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0);
    }

    private static int footer(Activity activity, int position) {
        return ((ColorDrawable) row(activity, position).findViewById(R.id.footer).getBackground()).getColor();
    }

    private static Menu popup(Activity activity, int position) {
        row(activity, position).findViewById(R.id.playqueenset).performClick();
        return ShadowPopupMenu.getLatestPopupMenu().getMenu();
    }

    /** Play all on a row; the songs with these ids must play in this order, each after the one before ends. */
    private void playAll(Activity activity, int position, long... ids) {
        // Clearing first means the checks count only this call's plays.
        played.clear();
        popup(activity, position).performIdentifierAction(R.id.popup_play_all, 0);
        List<DataSource> expected = new ArrayList<>();
        for (long id : ids) {
            expected.add(DataSource.toDataSource(activity,
                    ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id)));
            // Wait until the next song reaches the player and check the whole order so far, then
            // advance the looper one second so the current song ends and its completion listener
            // starts the next.
            waitFor(() -> played.size() == expected.size());
            assertEquals(expected, played);
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // After the last song's second has passed, nothing more may start; with no ids this checks
        // that nothing played at all.
        assertEquals(expected, played);
    }

    /** Taps a row: the started screen's title, then the titles it lists. */
    private static List<String> open(Activity activity, int position) {
        // The click only records the started intent; the screen is then built from that intent by
        // hand.
        row(activity, position).performClick();
        ListActivity screen = Robolectric.buildActivity(PlaylistActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        List<String> shown = new ArrayList<>(List.of(screen.getTitle().toString()));
        for (int i = 0; i < screen.getListAdapter().getCount(); i++) {
            shown.add((String) screen.getListAdapter().getItem(i));
        }
        return shown;
    }

    @Test
    public void listShowsSmartPlaylistsThenUserPlaylistsWithCountsAndArt() {
        Activity activity = launch().get();
        String[] names = {"Last added", "Recently played", "Top tracks", "Empty", "Road trip"};
        // Counts carry a leading space. Last added holds two recent songs, and both history-based
        // lists are empty because nothing has played yet in this test.
        String[] counts = {" 2", " 0", " 0", " 0", " 3"};
        assertEquals(names.length, list(activity).getAdapter().getItemCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], text(activity, i, R.id.name).getText().toString());
            assertEquals(counts[i], text(activity, i, R.id.songcount).getText().toString());
            assertEquals(Color.BLACK, text(activity, i, R.id.name).getCurrentTextColor());
        }
        // Art loads in the background, hence the wait; the Empty row keeps the placeholder.
        waitFor(() -> art(activity, 0) == RED_ART && art(activity, 4) == BLUE_ART);
        assertEquals(PLACEHOLDER, art(activity, 3));
        PlaylistAdapter2 adapter = (PlaylistAdapter2) list(activity).getAdapter();
        PlaylistAdapter2.ItemHolder holder = (PlaylistAdapter2.ItemHolder) list(activity).getChildViewHolder(row(activity, 3));
        // A task made for this holder before it is rebound to row 3 is run by hand after the
        // rebind; row 3 must still show its own count, so a late result for a recycled holder must
        // not overwrite it.
        PlaylistAdapter2.loadPlaylistImage stale = adapter.new loadPlaylistImage(holder, 1, 4);
        adapter.bindViewHolder(holder, 3);
        stale.onPostExecute(stale.doInBackground());
        waitFor(() -> text(activity, 3, R.id.songcount).length() > 0);
        assertEquals(" 0", text(activity, 3, R.id.songcount).getText().toString());
    }

    @Test
    public void gridFooterIsGreyUntilTheArtsPaletteColoursIt() {
        PreferencesUtility.getInstance(RuntimeEnvironment.getApplication()).setPlaylistInGrid(true);
        Activity activity = launch().get();
        assertTrue(list(activity).getLayoutManager() instanceof GridLayoutManager);
        Palette palette = Palette.from(BitmapFactory.decodeFile("stubs/media/art/2.png")).generate();
        // The footer must take the vibrant colour of art file 2.png, and the texts the opaque form
        // of that swatch's title text colour.
        waitFor(() -> footer(activity, 4) == palette.getVibrantColor(0));
        int textColor = PlaylistAdapter2.getOpaqueColor(palette.getVibrantSwatch().getTitleTextColor());
        assertEquals(textColor, text(activity, 4, R.id.name).getCurrentTextColor());
        assertEquals(textColor, text(activity, 4, R.id.songcount).getCurrentTextColor());
        // The Empty row has no art, so its footer must stay this grey and its name black.
        assertEquals(0xCCCCCCCC, footer(activity, 3));
        assertEquals(Color.BLACK, text(activity, 3, R.id.name).getCurrentTextColor());
    }

    private static void select(ActivityController<MainActivity> controller, int item) {
        // A fresh menu built by onCreateOptionsMenu carries the current check states, which
        // onOptionsItemSelected then flips; the wait covers the layout of the recreated screen.
        Menu menu = new RoboMenu(controller.get());
        controller.get().onCreateOptionsMenu(menu);
        controller.get().onOptionsItemSelected(menu.findItem(item));
        waitFor(() -> row(controller.get(), 0) != null);
    }

    @Test
    public void optionsMenuFlipsGridAndDarkTheme() {
        ActivityController<MainActivity> controller = launch();
        select(controller, R.string.grid);
        assertTrue(list(controller.get()).getLayoutManager() instanceof GridLayoutManager);
        select(controller, R.string.grid);
        assertFalse(list(controller.get()).getLayoutManager() instanceof GridLayoutManager);
        select(controller, R.string.dark_theme);
        // Under the dark theme, row names turn white and the theme's isLightTheme resolves to 0.
        assertEquals(Color.WHITE, text(controller.get(), 0, R.id.name).getCurrentTextColor());
        TypedValue isLightTheme = new TypedValue();
        controller.get().getTheme().resolveAttribute(android.R.attr.isLightTheme, isLightTheme, true);
        assertEquals(0, isLightTheme.data);
    }

    @Test
    public void playAllPlaysAUserPlaylistInOrderAndRecordsIt() {
        Activity activity = launch().get();
        assertNotNull(popup(activity, 4).findItem(R.id.popup_list_delete));
        // The Empty playlist plays nothing; Road trip plays its songs 2, 5 and 3 in play order.
        playAll(activity, 3);
        playAll(activity, 4, 2, 5, 3);
        activity = launch().get();
        // On a new launch both history lists hold the three songs just played.
        assertEquals(" 3", text(activity, 1, R.id.songcount).getText().toString());
        assertEquals(" 3", text(activity, 2, R.id.songcount).getText().toString());
        assertEquals(PLACEHOLDER, art(activity, 1));
    }

    @Test
    public void smartRowsPlayAndOpenTheirOwnLists() {
        Activity activity = launch().get();
        assertNull(popup(activity, 0).findItem(R.id.popup_list_delete));
        assertEquals(List.of("Last added", "Morning Light", "River Song"), open(activity, 0));
        playAll(activity, 0, 1, 2);
        // After plays 1, 2 and then 2, 5, 3, the counts are 2 for song 2 and 1 for the others, and
        // song 3 is newest. Recently played is therefore 3, 5, 2, 1, and Top tracks is 2 followed
        // by the count-1 ties newest first: 3, 5, 1.
        playAll(activity, 4, 2, 5, 3);
        assertEquals(List.of("Recently played", "Old Road", "Night Drive", "River Song", "Morning Light"),
                open(activity, 1));
        assertEquals(List.of("Top tracks", "River Song", "Old Road", "Night Drive", "Morning Light"), open(activity, 2));
        // Playing Recently played raises the counts to 3 for song 2 and 2 for the others, with
        // song 1 now newest, so Top tracks becomes 2 and then 1, 5, 3. PlayHistory's +1 rule keeps
        // this order even if plays share a millisecond.
        playAll(activity, 1, 3, 5, 2, 1);
        playAll(activity, 2, 2, 1, 5, 3);
    }

    @Test
    public void deleteRemovesTheUserPlaylistAndItsRow() {
        Activity activity = launch().get();
        // Deleting Empty moves Road trip up to row 3; a second launch also shows four rows, so the
        // delete reached the provider.
        popup(activity, 3).performIdentifierAction(R.id.popup_list_delete, 0);
        waitFor(() -> row(activity, 3) != null);
        assertEquals(4, list(activity).getAdapter().getItemCount());
        assertEquals("Road trip", text(activity, 3, R.id.name).getText().toString());
        assertEquals(4, list(launch().get()).getAdapter().getItemCount());
    }

    @Test
    public void tappingARowOpensItsPlaylist() {
        Activity activity = launch().get();
        // A user playlist lists its titles in play order; Empty gives only its title.
        assertEquals(List.of("Road trip", "River Song", "Night Drive", "Old Road"), open(activity, 4));
        assertEquals(List.of("Empty"), open(activity, 3));
    }

    @Test
    public void publicCallsWorkAsWritten() {
        // Half-transparent white must come back fully opaque: 0x80FFFFFF gives 0xFFFFFFFF.
        assertEquals(0xFFFFFFFF, PlaylistAdapter2.getOpaqueColor(0x80FFFFFF));
        // The constructor must accept a null playlist list, and null ids must give an empty array.
        assertEquals(0, new PlaylistAdapter2(RuntimeEnvironment.getApplication(), null).getSongIds(null).length);
    }
}

/*
 * Shows the user's playlists in a RecyclerView, as grid tiles or list rows depending on a stored
 * preference, and lets each row be opened, played or deleted. Each bind sets the text colors and
 * the name, then starts a loadPlaylistImage task that loads that playlist's songs in the
 * background to get the song count and the first song's album art. On the main thread the task
 * shows the count, loads the image and, in grid mode, recolors the tile from a Palette of that
 * image. Positions 0, 1 and 2 are read as the last-added, recently-played and top-tracks lists and
 * any later position as a user playlist looked up by id; playall, getPlaylistType and the image
 * task all use this same split. Play-all runs one of four AsyncTasks that load songs off the main
 * thread and pass their ids to MusicPlayer.playAll.
 */
package com.zallalor.timber.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.annotation.ColorInt;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.zallalor.timber.MusicPlayer;
import com.zallalor.timber.R;
import com.zallalor.timber.activities.MainActivity;
import com.zallalor.timber.dataloaders.LastAddedLoader;
import com.zallalor.timber.dataloaders.PlaylistSongLoader;
import com.zallalor.timber.dataloaders.SongLoader;
import com.zallalor.timber.dataloaders.TopTracksLoader;
import com.zallalor.timber.models.Playlist;
import com.zallalor.timber.models.Song;
import com.zallalor.timber.utils.NavigationUtils;
import com.zallalor.timber.utils.PreferencesUtility;
import com.zallalor.timber.utils.TimberUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class PlaylistAdapter2 extends RecyclerView.Adapter<PlaylistAdapter2.ItemHolder> {

    /**
     * Used for preferences, loaders and popup menus; ItemHolder.onClick casts it to MainActivity,
     * so the adapter has to be built with that activity as its context.
     */
    private Context mContext;
    /**
     * Read once in the constructor, so a later change to the preference does not affect an adapter
     * that already exists.
     */
    private boolean isGrid;
    private List<Playlist> playlists;
    /**
     * Holds the playlist of the most recent bind; setUpPlaylistDetails reads it instead of taking
     * the playlist as a parameter.
     */
    private Playlist playlist;
    private boolean isDark;
    int foregroundColors[]={R.color.yellow,R.color.green_transparent,R.color.blue_transparent,
            R.color.red_transparent,R.color.purple_transparent};

    /**
     * Shared by every image task of this adapter; each task writes it and at once reads it back to
     * build its art URI, and it stays -1 until some task finds a song.
     */
    private long firstAlbumID = -1;

    public PlaylistAdapter2(Context context, List<Playlist> arraylist) {

        this.mContext = context;
        this.playlists = arraylist;
        this.isGrid  = PreferencesUtility.getInstance(mContext).isPlaylistInGrid();
        PreferencesUtility.getInstance(mContext);
        isDark = PreferencesUtility.getdarktheme();

    }

    @ColorInt
    public static int getOpaqueColor(@ColorInt int color)
    {
        // Keeps the RGB bits and forces alpha to full, e.g. 0x80FFFFFF becomes 0xFFFFFFFF, so
        // Palette text colors are drawn fully opaque.
        return 0xFF000000 | color;
    }
    public void setPlaylists(List<Playlist> playlists) {
        // Does not call any notify method, so the caller has to refresh the view after swapping
        // the list.
        this.playlists = playlists;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both layouts go through the same ItemHolder, which looks up the same view ids in either
        // one.
        if(isGrid){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playlist_gird,null);
            return new ItemHolder(v);
        }
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playlist_list,null);

        return new ItemHolder(rootView);
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {

        int foregroundcolor=-1;
        int footercolor=-1;
        // These are the starting colors; in grid mode the image task later replaces them with
        // colors taken from the loaded art.
        if(isGrid){
            holder.foreground.setBackgroundColor(Color.parseColor("#cccccccc"));
            foregroundcolor=Color.BLACK;
            footercolor=Color.BLACK;

        }else{
            if(isDark){
                foregroundcolor=Color.WHITE;
            }else{
                foregroundcolor=Color.BLACK;
            }

            // In list mode the name follows the theme while the count is always gray.
            footercolor=Color.GRAY;
        }
        holder.playlistName.setTextColor(foregroundcolor);
        holder.songcount.setTextColor(footercolor);
        // The menu actions read holder.getAdapterPosition() at click time, not the bound position,
        // so after earlier rows are deleted they still act on the row's current index.
        holder.playlistset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu menu=new PopupMenu(mContext,v);
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.popup_play_all:

                                PlaylistAdapter2.this.playall(holder.getAdapterPosition());

                                break;

                            case R.id.popup_list_delete:
                                deleteplaylist(holder.getAdapterPosition());
                                break;

                            default:
                                break;
                        }
                        return false;
                    }
                });
                // the first three entries are the built-in smart playlists
                if(holder.getAdapterPosition()<=2){
                    // Uses the same 0 to 2 position test as playall and getPlaylistType.
                    menu.inflate(R.menu.popup_playqueen_custom);
                }else {
                    menu.inflate(R.menu.popup_playqueen);
                }
                menu.show();
            }
        });
        // Has to be assigned before setUpPlaylistDetails, which reads this field.
        playlist = playlists.get(position);
        // Clears the count so a recycled row does not show the previous playlist's count until the
        // new task posts its result.
        holder.songcount.setText("");
        setUpPlaylistDetails(holder, position);


        // The task gets the position so it can pick a loader; its constructor also tags the row
        // view, which marks any earlier task for this row as stale. The string argument is not
        // read.
        new PlaylistAdapter2.loadPlaylistImage(holder, playlist.id, position).execute("");
    }
    /**
     * playlistID is passed to all four tasks, but only loadUserCreatedPlaylist reads it; the other
     * three load their lists without an id.
     */
    private void playall(int position) {
        long playlistID = playlists.get(position).id;
        if (position == 0) {
            new PlaylistAdapter2.loadLastAdded().execute(playlistID);
        } else if (position == 1) {
            new PlaylistAdapter2.loadRecentlyPlayed().execute(playlistID);
        } else if (position == 2) {
            new PlaylistAdapter2.loadTopTracks().execute(playlistID);
        } else {
            new PlaylistAdapter2.loadUserCreatedPlaylist().execute(playlistID);
        }

    }
    /**
     * Deletes the playlist by name through MusicPlayer, then removes it from the backing list and
     * reports the removal so the rows below shift up by one.
     */
    private void deleteplaylist(int position){
        MusicPlayer.deletePlaylist(mContext,playlists.get(position).name);
        playlists.remove(position);
        notifyItemRemoved(position);
    }
    private class loadUserCreatedPlaylist extends AsyncTask<Long, Void, List<Song>> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected List<Song> doInBackground(Long... params) {
            // params[0] is the playlist id handed over by playall.
            return PlaylistSongLoader.getSongsInPlaylist(mContext, params[0]);
        }

        @Override
        protected void onPostExecute(List<Song> result) {


            // getSongIds turns a null result into an empty array before it reaches playAll.
            MusicPlayer.playAll(mContext, getSongIds(result), 0,-1,TimberUtils.IdType.NA,false);

        }
    }
    private class loadTopTracks extends AsyncTask<Long, Void, List<Song>> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected List<Song> doInBackground(Long... params) {
            // The new loader is not kept, so it is built only for its effect on the static
            // getCursor call that follows; these two lines must stay in this order.
            new TopTracksLoader(mContext, TopTracksLoader.QueryType.TopTracks);
            return SongLoader.getSongsForCursor(TopTracksLoader.getCursor());
        }

        @Override
        protected void onPostExecute(List<Song> result) {

            MusicPlayer.playAll(mContext, getSongIds(result), 0,-1,TimberUtils.IdType.NA,false);

        }
    }
    private class loadRecentlyPlayed extends AsyncTask<Long, Void, List<Song>> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected List<Song> doInBackground(Long... params) {
            // Same pattern as loadTopTracks, but with the RecentSongs query type.
            new TopTracksLoader(mContext, TopTracksLoader.QueryType.RecentSongs);
            return SongLoader.getSongsForCursor(TopTracksLoader.getCursor());
        }

        @Override
        protected void onPostExecute(List<Song> result) {


            MusicPlayer.playAll(mContext, getSongIds(result), 0,-1,TimberUtils.IdType.NA,false);


        }
    }
    private class loadLastAdded extends AsyncTask<Long, Void, List<Song>> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected List<Song> doInBackground(Long... params) {
            // The playlist id passed to execute is not needed here; the last-added list is built
            // from the context alone.
            return LastAddedLoader.getLastAddedSongs(mContext);
        }

        @Override
        protected void onPostExecute(List<Song> result) {

            MusicPlayer.playAll(mContext, getSongIds(result), 0,-1,TimberUtils.IdType.NA,false);

        }
    }
    /**
     * Copies ids in list order, e.g. songs with ids 7, 3 and 9 give {7, 3, 9}; a null list gives
     * an empty array instead of throwing.
     */
    public long[] getSongIds(List<Song> playlistsongs) {
        long[] ret = new long[playlistsongs != null ? playlistsongs.size() : 0];
        for (int i = 0; i < (playlistsongs != null ? playlistsongs.size() : 0); i++) {
            ret[i] = playlistsongs.get(i).id;
        }
        return ret;
    }
    @Override
    public int getItemCount() {

        // A null list counts as empty, so nothing is shown rather than throwing.
        return playlists != null ? playlists.size() : 0;
    }

    /**
     * Caches the row's views once; the whole row opens the playlist, while playlistset opens the
     * popup menu set up in onBindViewHolder.
     */
    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        protected TextView playlistName, songcount;
        protected ImageView playlistImage;
        protected ImageView playlistset;
        protected  View foreground;

        public ItemHolder(View itemView) {
            super(itemView);

            playlistName = itemView.findViewById(R.id.name);

            songcount = itemView.findViewById(R.id.songcount);

            playlistImage = itemView.findViewById(R.id.artistImage);
            foreground=itemView.findViewById(R.id.footer);
            playlistset= itemView.findViewById(R.id.playqueenset);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The shared-element name carries the position, e.g. "transition_album_art4" for row
            // 4, so the opened screen has to use the same name for the image transition to match.
            NavigationUtils.navigateToPlaylist((MainActivity) mContext, getAdapterPosition(),
                    getPlaylistType(getAdapterPosition()), String.valueOf(playlistName.getText())
                    , playlists.get(getAdapterPosition()).id, new Pair<View, String>(playlistImage, "transition_album_art" + getAdapterPosition()));
            // Rebinding the clicked row resets its colors and starts a fresh image task for it.
            notifyItemChanged(getAdapterPosition());

        }
    }
    /**
     * Maps positions 0, 1 and 2 to their built-in type strings and any other position to
     * "navigate_playlist".
     */
    private String getPlaylistType(int position) {

        String playlisttype = "";
        switch (position) {

            case 0:
                playlisttype = "navigate_playlist_lastadded";
                break;
            case 1:
                playlisttype = "navigate_playlist_recent";
                break;
            case 2:
                playlisttype = "navigate_playlist_toptracks";
                break;
            default:
                playlisttype = "navigate_playlist";
        }
        return playlisttype;
    }

    private void setUpPlaylistDetails(final ItemHolder holder, int position) {

        holder.playlistName.setText(playlist.name);


        if (isGrid) {
            holder.foreground.setBackgroundColor(Color.parseColor("#cccccccc"));
        }
    }
    /**
     * Runs off the main thread to get a playlist's song count and art URI, then fills the holder
     * on the main thread if it is still the holder's newest task.
     */
    public class loadPlaylistImage extends AsyncTask<String, Void, String> {

        private final PlaylistAdapter2.ItemHolder mHolder;
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes values set in the
         * background visible to onPostExecute.
         */
        private int songCountInt;
        private long id;
        private int mposition;

        public loadPlaylistImage(PlaylistAdapter2.ItemHolder holder, long _id, int position) {
            mHolder = holder;
            // A holder's newest task owns it; an earlier one writes nothing.
            holder.itemView.setTag(this);
            this.id = _id;
            mposition = position;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... strings) {
            // Stays as is when the playlist has no songs, so no album art URI is built for an
            // empty list.
            String artUri = "nosongs";
            if (mContext != null) {
                // Same position split as playall; mposition is the position at bind time.
                switch (mposition) {
                    case 0:

                        List<Song> lastaddssongs = LastAddedLoader.getLastAddedSongs(mContext);
                        // The count is the size of the whole list, while the art comes only from
                        // the first song's album, e.g. 12 songs whose first is on album 57 give a
                        // count of 12 and album 57's art.
                        songCountInt = lastaddssongs.size();
                        if (songCountInt != 0) {
                            Song firstSong = lastaddssongs.get(0);
                            firstAlbumID = firstSong.albumId;
                            artUri = TimberUtils.getAlbumArtUri(firstAlbumID).toString();
                        }

                        break;
                    case 1:

                        new TopTracksLoader(mContext, TopTracksLoader.QueryType.RecentSongs);
                        List<Song> recentsongs = SongLoader.getSongsForCursor(TopTracksLoader.getCursor());
                        songCountInt = recentsongs.size();

                        if (songCountInt != 0) {

                            Song firstSong = recentsongs.get(0);
                            firstAlbumID = firstSong.albumId;
                            artUri = TimberUtils.getAlbumArtUri(firstAlbumID).toString();
                        }
                        break;

                    case 2:

                        new TopTracksLoader(mContext, TopTracksLoader.QueryType.TopTracks);
                        List<Song> topsongs = SongLoader.getSongsForCursor(TopTracksLoader.getCursor());
                        songCountInt = topsongs.size();

                        if (songCountInt != 0) {
                            Song firstSong = topsongs.get(0);
                            firstAlbumID = firstSong.albumId;
                            artUri = TimberUtils.getAlbumArtUri(firstAlbumID).toString();
                        }
                        break;
                    default:
                        List<Song> playlistsongs = PlaylistSongLoader.getSongsInPlaylist(mContext, id);
                        songCountInt = playlistsongs.size();

                        if (songCountInt != 0) {
                            firstAlbumID = playlistsongs.get(0).albumId;
                            artUri = TimberUtils.getAlbumArtUri(firstAlbumID).toString();
                        }
                        break;


                }
            } else {
                // Without a context no loader runs, so the count stays 0.
                artUri = "context is null";
            }

            return artUri;
        }

        @Override
        protected void onPostExecute(String uri) {
            // Another bind has re-tagged this row since the task began, so its result belongs to a
            // different playlist and is dropped.
            if (mHolder.itemView.getTag() != this) {
                return;
            }
            // The count is shown with a leading space.
            mHolder.songcount.setText(" " + songCountInt);
            // The same drawable serves for loading, failure and empty URIs, and
            // resetViewBeforeLoading clears the art a recycled row was showing.
            final DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageOnFail(R.drawable.music_icon04_3)
                    .showImageForEmptyUri(R.drawable.music_icon04_3)
                    .showImageOnLoading(R.drawable.music_icon04_3)
                    .resetViewBeforeLoading(true)
                    .build();

            ImageLoader.getInstance().displayImage(
                    uri   , mHolder.playlistImage, options, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // Palette runs in the background and calls back later, so the
                            // stale-row check is repeated inside the callback.
                            Palette.from(loadedImage)
                                    .generate(new Palette.PaletteAsyncListener() {
                                        @Override
                                        public void onGenerated(Palette palette) {
                                            if (mHolder.itemView.getTag() != loadPlaylistImage.this) {
                                                return;
                                            }
                                            // Falls back to semi-transparent black when the image
                                            // has no vibrant color.
                                            int transparentcolor=palette.getVibrantColor(Color.parseColor("#66000000"));
                                            Palette.Swatch vis=palette.getVibrantSwatch();
                                            int foregroundColor;
                                            // Uses the vibrant swatch's title color made opaque,
                                            // or white when the image has no vibrant swatch.
                                            if(vis!=null)
                                                foregroundColor=getOpaqueColor(vis.getTitleTextColor());
                                            else
                                                foregroundColor=Color.WHITE;
                                            // Only grid tiles take palette colors; list rows get
                                            // the theme's text colors again.
                                            if(isGrid){
                                                mHolder.foreground.setBackgroundColor(transparentcolor);
                                                mHolder.songcount.setTextColor(foregroundColor);
                                                mHolder.playlistName.setTextColor(foregroundColor);
                                            }else{
                                                mHolder.songcount.setTextColor(isDark?Color.WHITE:Color.BLACK);
                                                mHolder.playlistName.setTextColor(isDark?Color.WHITE:Color.BLACK);
                                            }


                                        }
                                    });
                        }
                    });

        }

    }

}

/*
 * Opens PlaylistActivity for one playlist, passing its type, name and id as extras, with a
 * shared-element transition.
 */
package com.zallalor.timber.utils;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.util.Pair;
import android.view.View;

import com.zallalor.timber.activities.PlaylistActivity;

public class NavigationUtils {

    public static void navigateToPlaylist(Activity context, int position, String type, String name, long id,
                                          Pair<View, String> transition) {
        Intent intent = new Intent(context, PlaylistActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("name", name);
        // The id is sent for every type; PlaylistActivity reads it only for the navigate_playlist
        // type.
        intent.putExtra("id", id);
        context.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(context, transition).toBundle());
    }
}

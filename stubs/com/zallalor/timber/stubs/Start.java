/*
 * Shared test helpers that find the list, its rows and row texts, and poll the main looper until a
 * condition holds or about ten seconds of 10 ms pauses pass.
 */
package com.zallalor.timber.stubs;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallalor.timber.R;
import com.zallalor.timber.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/**
 * Stand-in for the phone at the start: registers MediaStoreStub, lets MediaPlayer play any song (1 s long),
 * starts MainActivity and prints each row's name and song count. `mvn -q test -Dtest=Start [-Dmedia=DIR]`
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h5000dp")
public class Start {

    public static void setUpPhone() {
        Robolectric.buildContentProvider(MediaStoreStub.class).create("media");
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
    }

    /** Starts MainActivity and waits until the last row shows its song count: the rows load one after another. */
    public static ActivityController<MainActivity> launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Activity activity = controller.get();
        int last = list(activity).getAdapter().getItemCount() - 1;
        waitFor(() -> row(activity, last) != null && text(activity, last, R.id.songcount).length() > 0);
        return controller;
    }

    public static RecyclerView list(Activity activity) {
        return (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    public static View row(Activity activity, int position) {
        RecyclerView.ViewHolder holder = list(activity).findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    public static TextView text(Activity activity, int position, int id) {
        return row(activity, position).findViewById(id);
    }

    /** Runs the main looper until the condition holds, while background work goes on in its own threads. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            LockSupport.parkNanos(10_000_000);
        }
        throw new AssertionError("timed out");
    }

    @Test
    public void start() {
        setUpPhone();
        Activity activity = launch().get();
        for (int i = 0; i < list(activity).getAdapter().getItemCount(); i++) {
            System.out.println(text(activity, i, R.id.name).getText() + ":" + text(activity, i, R.id.songcount).getText());
        }
    }
}

package com.tortenia.fakechat;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.RoomDatabase;

import com.squareup.picasso.PicassoProvider;
import com.tortenia.fakechat.activity.MainActivity;
import com.tortenia.fakechat.db.MessageDatabase;
import com.tortenia.fakechat.db.UserDatabase;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;

/** Starts the app in Robolectric and drives its screens as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startApp() throws Exception {
        // Installed by a merged manifest on a device; Robolectric leaves providers to the test.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Each test gets a new app with its own files, so the databases are opened anew.
        for (Class<?> type : new Class<?>[] {UserDatabase.class, MessageDatabase.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            if (instance.get(null) != null)
                ((RoomDatabase) instance.get(null)).close();
            instance.set(null, null);
        }
        // Every sound and video is a one-second clip to the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Cleared so that no signed-in user carries over from an earlier test in the same JVM.
        Session.User = null;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The window shows as a device's does, so the views that run only while shown (timers) run.
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        // Lets the first 100 ms of posted and delayed work run, so the first screen is settled
        // before the test acts.
        wait(100);
    }

    protected int screen() {
        // The id of the destination shown in the fragment container, to compare with a
        // destination's R.id.
        return Navigation.findNavController(activity, R.id.fragmentContainerView).getCurrentDestination().getId();
    }

    protected <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    protected void click(int id) {
        view(id).performClick();
        idle();
    }

    /** Taps the item at position of the list on screen. */
    protected void tapItem(int position) {
        RecyclerView list = view(R.id.recycler_view);
        // Scrolled first, since findViewHolderForAdapterPosition gives null for an item that is
        // not laid out.
        list.scrollToPosition(position);
        item(list, position).performClick();
        idle();
    }

    /** Lays the list out on a phone-sized screen and returns the view of the item at position. */
    protected View item(RecyclerView list, int position) {
        // Measured and laid out by hand at 1080x1920, since holders exist only for items laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected void idle() {
        // Runs all work now due on the main looper without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void wait(int millis) {
        // Moves the main looper's clock on by millis, running delayed work that falls due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}

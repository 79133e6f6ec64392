/*
 * Tests the settings screen. A toggle is written both to the session and to storage, and it shows
 * the same state after leaving and reopening the screen. The rating popup passes the stars picked
 * on its bar to the rating model, a toast and a VIEW intent. tapStar() lays the bar out and sends
 * a down/up touch pair at the chosen star.
 */
package com.tortenia.fakechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import androidx.appcompat.widget.SwitchCompat;

import com.tortenia.fakechat.model.RatingModel;
import com.tortenia.fakechat.model.SettingsModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppHost {

    @Test
    public void switchesAreSavedAndShownAgain() {
        click(R.id.settings_button);
        SwitchCompat vibration = view(R.id.vibration_toggle);
        assertTrue(vibration.isChecked());
        click(R.id.vibration_toggle);
        assertFalse(Session.getSettings().isVibration());
        // A new SettingsModel reads stored values, so this proves the change was saved and not
        // only held in the session.
        assertFalse(new SettingsModel(activity).isVibration());

        click(R.id.back_button);
        click(R.id.settings_button);
        assertFalse(((SwitchCompat) view(R.id.vibration_toggle)).isChecked());
        // The switch that was not touched keeps its default of on.
        assertTrue(((SwitchCompat) view(R.id.sound_toggle)).isChecked());
    }

    @Test
    public void ratingPopupStoresAndSubmitsTheRatingPickedOnTheBar() {
        click(R.id.settings_button);
        click(R.id.rating_button);
        // The popup is found through the application shadow, because it is not part of the
        // activity's view tree.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RatingBar bar = popup.getContentView().findViewById(R.id.rating_bar);
        assertEquals(5, bar.getRating(), 0);

        tapStar(bar, 3);
        popup.getContentView().findViewById(R.id.send_rating_button).performClick();
        // Send marks the rating as given and opens a store page whose query carries the app id.
        assertTrue(new RatingModel(activity).isGiven());
        assertEquals("Submit rating: 3", ShadowToast.getTextOfLatestToast());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details?id="));

        // A second send replaces the stored rating with the new value.
        tapStar(bar, 1);
        popup.getContentView().findViewById(R.id.send_rating_button).performClick();
        assertEquals("Submit rating: 1", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new RatingModel(activity).getRating());

        popup.getContentView().findViewById(R.id.back_button).performClick();
        assertFalse(popup.isShowing());
    }

    /** Touches the bar over the given star, as a finger does. */
    private void tapStar(RatingBar bar, int star) {
        // The bar needs a measured size before it is touched; without layout its width is 0 and
        // the computed x has no meaning.
        bar.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        bar.layout(0, 0, bar.getMeasuredWidth(), bar.getMeasuredHeight());
        int stars = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        // Aims at 80% across the chosen star. With 5 stars over 200 px, star 3 gives x = padding +
        // 200 × 2.8 / 5 = padding + 112, which lies inside the third star's span of 80 to 120 px.
        float x = bar.getPaddingLeft() + stars * (star - 0.2f) / bar.getNumStars();
        // A down then up pair at the same point makes one tap.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, bar.getHeight() / 2f, 0));
    }
}

/*
 * Tests the custom call form reached from the home call button: its name and phone hints, saving a
 * user with a picked avatar and sound, surviving an unreadable avatar, the wait screen's countdown
 * and the theme picker. type() and text() reach form fields by id. pick() plays the system
 * chooser: it takes the activity the button started for a result and hands back a file URI. Each
 * test starts on home and opens the form with a first click on the call button; the form's own
 * call button then submits it.
 */
package com.tortenia.fakechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortenia.fakechat.adapter.ThemeAdapter;
import com.tortenia.fakechat.db.UserModel;
import com.tortenia.fakechat.model.ThemeModel;
import com.tortenia.fakechat.model.TimeDelayModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class CustomCallTest extends AppHost {

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Answers the chooser that the button opened with the file. */
    private void pick(int button, File file) {
        click(button);
        // The button must have started an activity for a result. Its intent is needed so the
        // returned result is matched to that request.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // RESULT_OK with the file URI as data acts as the user choosing that file.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    @Test
    public void emptyNameOrPhoneGivesItsHint() {
        click(R.id.call_button);
        // The first click opens the form and the second submits it empty, so the name hint is
        // checked before the phone hint.
        click(R.id.call_button);
        assertEquals(activity.getString(R.string.hint_input_name), ShadowToast.getTextOfLatestToast());
        type(R.id.edit_username, "Bob");
        click(R.id.call_button);
        assertEquals(activity.getString(R.string.hint_input_phone), ShadowToast.getTextOfLatestToast());
        // Neither refusal leaves the form or adds a user, so only the 13 bundled users remain.
        assertEquals(R.id.aboutMeFragment, screen());
        assertEquals(13, Session.getUserDAO().getAllUser().size());
    }

    @Test
    public void callSavesTheUserWithItsFilesAndDeleteRemovesThem() throws Exception {
        File picture = new File(activity.getCacheDir(), "picked.png");
        // The picked files live in the cache dir. Later asserts check that their bytes are copied
        // into the files dir under new names.
        Files.write(picture.toPath(), new byte[] {1, 2, 3});
        File sound = new File(activity.getCacheDir(), "picked.mp3");
        Files.write(sound.toPath(), "a sound".getBytes());

        click(R.id.call_button);
        pick(R.id.avatar_button, picture);
        pick(R.id.audio_button, sound);
        type(R.id.edit_username, "Bob");
        type(R.id.edit_phone_number, "+1 555 0300");
        // tg_5 selects the call delay; the countdown test shows this is stored as 5000 ms.
        click(R.id.tg_5);
        click(R.id.call_button);
        assertEquals(R.id.waitCallFragment, screen());

        List<UserModel> users = Session.getUserDAO().getAllUser();
        // The new user follows the 13 bundled ones, so it sits at index 13 with id 14, which gives
        // the file names audio_14.mp3 and avatar_14.png.
        UserModel bob = users.get(13);
        assertEquals("Bob", bob.getName());
        assertTrue(bob.isEditable());
        File audio = new File(activity.getFilesDir(), "audio_14.mp3");
        assertEquals(audio.getPath(), Session.getPathService().createPath(bob.getAudioFileName()));
        assertEquals("a sound", new String(Files.readAllBytes(audio.toPath())));
        File avatar = new File(bob.getAvatarFilePath());
        assertEquals(new File(activity.getFilesDir(), "avatar_14.png"), avatar);
        // The avatar file can appear after the screen has changed, so the test polls up to 250 ×
        // 20 ms = 5 s before asserting that it exists.
        for (int i = 0; i < 250 && !avatar.exists(); i++)
            Thread.sleep(20);
        assertTrue(avatar.exists());

        // Back from the wait screen, Bob is in the strip to edit or delete.
        click(R.id.back_button);
        // Position 13 in the strip is the user saved above.
        tapItem(13);
        assertEquals("Bob", text(R.id.edit_username));
        assertEquals(View.VISIBLE, view(R.id.delete_button).getVisibility());
        // Delete removes database row 14 and both copied files, then resets the form to its empty
        // state with the delete button hidden.
        click(R.id.delete_button);
        assertFalse(Session.getUserDAO().exists(14));
        assertFalse(audio.exists());
        assertFalse(avatar.exists());
        assertEquals(activity.getString(R.string.name), text(R.id.edit_username));
        assertEquals(View.GONE, view(R.id.delete_button).getVisibility());
    }

    @Test
    public void avatarThatCannotBeReadLeavesTheAppRunning() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions from any thread are collected in the list instead of failing the
        // run, so the test can assert that none happened.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        click(R.id.call_button);
        // This file is never written, so reading the avatar fails.
        pick(R.id.avatar_button, new File(activity.getCacheDir(), "gone.png"));
        type(R.id.edit_username, "Bob");
        type(R.id.edit_phone_number, "+1 555 0300");
        click(R.id.call_button);
        // A real one-second sleep gives background work time to fail. The old handler is restored
        // before the assert, so a failing assert does not leave the collector installed.
        Thread.sleep(1000);
        Thread.setDefaultUncaughtExceptionHandler(handler);
        assertEquals(List.of(), crashes);
    }

    @Test
    public void waitScreenCountsTheDelayDownThenRings() {
        click(R.id.call_button);
        type(R.id.edit_username, "Bob");
        type(R.id.edit_phone_number, "+1 555 0300");
        click(R.id.tg_5);
        // The selected delay is persisted, so a fresh TimeDelayModel reads 5000 ms.
        assertEquals(5000, new TimeDelayModel(activity).getValue());
        click(R.id.call_button);
        String start = text(R.id.time_text);
        // Depending on when the first tick lands, the counter starts at 00:05 or 00:04.
        assertTrue(start, start.matches("00:0[45]"));
        wait(1000);
        // One second later the shown seconds are one lower; for example, 00:05 becomes 00:04.
        assertEquals(String.format("00:%02d", Integer.parseInt(start.substring(3)) - 1), text(R.id.time_text));
        // A dialog over the screen pauses it without stopping it; the countdown goes on after.
        controller.pause().resume();
        // Four more seconds use up the 5 s delay and bring up the incoming call screen showing the
        // entered name.
        wait(4000);
        assertEquals(R.id.incommingCallFragment, screen());
        assertEquals("Bob", text(R.id.name_text));
    }

    @Test
    public void pickedThemeIsAppliedOnSave() {
        click(R.id.call_button);
        click(R.id.theme_button);
        assertEquals(R.id.chooseThemeFragment, screen());
        ThemeModel[] themes = Session.getMyTheme().getThemes();
        tapItem(2);
        RecyclerView list = view(R.id.recycler_view);
        ThemeAdapter.ViewHolder ticked = (ThemeAdapter.ViewHolder) list.findViewHolderForAdapterPosition(2);
        // A ticked row that the list reuses for another theme shows that theme's own state.
        ((ThemeAdapter) list.getAdapter()).onBindViewHolder(ticked, 1);
        assertFalse(ticked.getCheckBox().isChecked());
        // Leaving the picker without saving keeps the first theme.
        click(R.id.back_button);
        assertSame(themes[0], Session.getMyTheme().getTheme());

        click(R.id.theme_button);
        tapItem(2);
        click(R.id.save_theme);
        assertEquals(R.id.aboutMeFragment, screen());
        // Saving applies the picked theme and hands the same RequestCreator object to all three
        // backgrounds.
        assertSame(themes[2], Session.getMyTheme().getTheme());
        assertSame(themes[2].getRequestCreator(), Session.getMyTheme().getBackground());
        assertSame(themes[2].getRequestCreator(), Session.getMyTheme().getUserBackground());
        assertSame(themes[2].getRequestCreator(), Session.getMyTheme().getThemeBackground());
    }
}

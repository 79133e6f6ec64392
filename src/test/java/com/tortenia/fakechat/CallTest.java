/*
 * Drives the call screens end to end in Robolectric: a test rings a stock user from home, answers
 * or ends the call, and checks ringtone, vibration, torch, audio, speaker, timer and camera
 * through the shadow services. devices() runs after AppHost's setup, records each MediaPlayer
 * created from then on, and registers a front camera under id "0". In the ringing tests, index 0
 * of players is the ringtone and index 1 is the answered call's audio.
 */
package com.tortenia.fakechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Size;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.navigation.Navigation;

import com.tortenia.fakechat.controller.SoundController;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

public class CallTest extends AppHost {
    /**
     * Filled in creation order by the shadow's create listener; players made while AppHost started
     * the app come before the listener and are not here.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private CameraManager cameras;

    @Before
    public void devices() {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        // A front camera that reports a flash; the tests read and set its torch through the
        // CameraManager under id "0".
        shadowOf(front).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(front).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        // What CameraX reads to start.
        shadowOf(front).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder().addOutputSize(ImageFormat.PRIVATE, new Size(320, 240)).build());
        shadowOf(front).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL,
                CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED);
        shadowOf(front).set(CameraCharacteristics.SENSOR_ORIENTATION, 270);
        shadowOf(front).set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, new int[] {0});
        cameras = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera("0", front);
    }

    private String text(int id) {
        // Fails with a ClassCastException if the id names a view that is not a TextView.
        return ((TextView) view(id)).getText().toString();
    }

    /** Home, call, and a tap on the first stock user of the strip: Anna rings. */
    private void ring() {
        click(R.id.call_button);
        tapItem(0);
        assertEquals(R.id.incommingCallFragment, screen());
    }

    @Test
    public void incomingCallRingsVibratesAndBlinksUntilAnswered() throws Exception {
        ring();
        assertEquals("Anna", text(R.id.name_text));
        assertEquals(activity.getString(R.string.incoming_call), text(R.id.call_type_text));
        Vibrator vibrator = activity.getSystemService(Vibrator.class);
        // A dialog over the screen pauses it without stopping it; it rings on after.
        controller.pause().resume();
        assertTrue(shadowOf(vibrator).isVibrating());
        assertTrue(players.get(0).isPlaying());
        boolean lit = false;
        // Waits in real time, not on the looper clock: up to 300 tries 10 ms apart, about 3 s,
        // which spans more than one 1.6 s blink cycle.
        for (int i = 0; i < 300 && !lit; i++) { // lit for 100 ms every 1.6 s
            lit = shadowOf(cameras).getTorchMode("0");
            Thread.sleep(10);
        }
        assertTrue(lit);

        // Answering moves to the call screen and stops both vibration and the ringtone.
        click(R.id.confirm_button);
        assertEquals(R.id.callFragment, screen());
        assertFalse(shadowOf(vibrator).isVibrating());
        assertFalse(players.get(0).isPlaying());
    }

    @Test
    public void incomingCallStaysQuietAsTheSettingsSay() throws Exception {
        // Set before ring(), so the incoming call screen opens with sound, vibration and blink
        // off.
        Session.getSettings().setSound(false);
        Session.getSettings().setVibration(false);
        Session.getSettings().setBlink(false);
        // Starts from a known torch state, so a false reading below comes from the app leaving the
        // torch off.
        cameras.setTorchMode("0", false);
        ring();
        assertFalse(shadowOf(activity.getSystemService(Vibrator.class)).isVibrating());
        // The ringtone player is still created; it just must not play.
        assertFalse(players.get(0).isPlaying());
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }

    @Test
    public void soundPlaysAgainAfterAStop() {
        SoundController sound = new SoundController(R.raw.phone_call_sound, true, activity);
        sound.create(activity);
        // EMULATE makes the shadow player treat calls in the wrong state as a device's MediaPlayer
        // would, so a start after stop plays only if the controller prepares the player again.
        shadowOf(players.get(0)).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        sound.start();
        sound.stop();
        sound.start();
        assertTrue(players.get(0).isPlaying());
    }

    @Test
    public void callWithoutAUserGoesBack() {
        // As when the system brings the call screen back after the app's process was gone.
        Session.User = null;
        // Opens the call screen directly, with no user in the session.
        Navigation.findNavController(activity, R.id.fragmentContainerView).navigate(R.id.callFragment);
        idle();
        // The screen must send the app back home instead of showing an empty call.
        assertEquals(R.id.homeFragment, screen());
    }

    @Test
    public void callPlaysTheUsersAudioAndSwitchesTheSpeaker() {
        ring();
        click(R.id.confirm_button);
        assertEquals("+1 555 0101", text(R.id.phone_text));
        MediaPlayer audio = players.get(1);
        controller.pause().resume();
        assertTrue(audio.isPlaying());
        assertTrue(audio.isLooping());
        assertEquals(DataSource.toDataSource(activity, Uri.parse("android.resource://com.tortenia.fakechat/raw/audio_one")),
                shadowOf(audio).getDataSource());
        // Advances the looper clock by 2 s, which the call timer shows as minutes and seconds.
        wait(2000);
        assertEquals("00:02", text(R.id.time_text));

        AudioManager audioManager = activity.getSystemService(AudioManager.class);
        // The speaker is on when the call starts, and the toggle turns it off while the mode is
        // MODE_IN_COMMUNICATION.
        assertTrue(audioManager.isSpeakerphoneOn());
        click(R.id.sound_toggle);
        assertFalse(audioManager.isSpeakerphoneOn());
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audioManager.getMode());

        // Back ends the call: the ended-call screen shows and the audio stops.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertEquals(R.id.endetCallFragment, screen());
        assertFalse(audio.isPlaying());
    }

    @Test
    public void endCallShowsTheCallerAndHomeOffersTheRatingOnce() {
        ring();
        // Back while ringing also leads to the ended-call screen, with the caller's name and
        // number.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertEquals(R.id.endetCallFragment, screen());
        assertEquals("Anna", text(R.id.name_text));
        assertEquals("+1 555 0101", text(R.id.phone_text));

        click(R.id.back_button);
        assertEquals(R.id.homeFragment, screen());
        // Home shows the rating popup, and afterwards isShowPopupNextTime is false, so it is
        // offered once.
        assertTrue(shadowOf(activity.getApplication()).getLatestPopupWindow().isShowing());
        assertFalse(Session.getRating().isShowPopupNextTime());
    }

    @Test
    public void videoCallPlaysTheVideoAndShowsTheCameraOnceGranted() throws Exception {
        click(R.id.videocall_button);
        tapItem(0);
        assertEquals(activity.getString(R.string.incoming_video_call), text(R.id.call_type_text));
        click(R.id.confirm_button);
        assertEquals(R.id.videoCallFragment, screen());
        VideoView video = view(R.id.video_view);
        assertEquals("android.resource://com.tortenia.fakechat/raw/video_1", shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());
        // A dialog over the screen pauses it without stopping it; the video plays on after.
        controller.pause().resume();
        assertTrue(video.isPlaying());
        wait(1000);
        assertEquals("00:01", text(R.id.time_text));

        // The camera preview stays hidden until the camera permission is granted.
        assertEquals(View.GONE, view(R.id.camera_view).getVisibility());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric records the request but does not answer it, so the test grants the
        // permission and delivers the result itself.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // Camera binding finishes later, so this sleeps up to 100 times for 20 ms each, about 2 s,
        // and idles the main looper after each sleep until the preview shows.
        for (int i = 0; i < 100 && view(R.id.camera_view).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(View.VISIBLE, view(R.id.camera_view).getVisibility());
        assertFalse(ShadowToast.showedToast("Failed to bind camera"));
        click(R.id.camera_toggle);
        assertEquals(View.GONE, view(R.id.camera_view).getVisibility());

        // The video toggle turns the speaker off, and on this screen call_button ends the call
        // rather than starting one.
        click(R.id.video_toggle);
        assertFalse(activity.getSystemService(AudioManager.class).isSpeakerphoneOn());
        click(R.id.call_button);
        assertEquals(R.id.endetCallFragment, screen());
    }
}

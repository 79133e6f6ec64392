/*
 * Shows a video call screen that loops the session user's video across the view, shows the front
 * camera preview in a separate view and runs a call-duration chronometer. onCreateView wires the
 * controls and starts the video and the camera. onStart attaches the prepare listener that seeks,
 * loops and scales the video. onPause saves the playback position so later prepares can return to
 * it. The camera starts through startCameraX once permission is granted, and the camera toggle
 * rebinds or unbinds it. The back press and the call button both go to the ended-call screen.
 */
package com.tortenia.fakechat.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.google.common.util.concurrent.ListenableFuture;
import com.tortenia.fakechat.R;
import com.tortenia.fakechat.Session;
import com.tortenia.fakechat.service.SpeakerService;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoCallFragment extends Fragment {
    private View view;
    private VideoView video;
    private Chronometer timer;
    private SpeakerService speaker;
    private PreviewView previewView;
    private ExecutorService cameraExecutor;
    private ProcessCameraProvider cameraProvider;
    private ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    /**
     * Registered as a field initializer because the Activity Result API needs registration before
     * the fragment is created. The camera starts only on a grant; a refusal leaves the preview
     * unstarted.
     */
    private final ActivityResultLauncher<String> activityResultLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), result -> {
                if (result)
                    startCameraX();
            });
    /**
     * Playback position in milliseconds, saved in onPause and applied on the next prepare. 0 means
     * start from the beginning, so no seek is made.
     */
    private int videoPosition = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        view = inflater.inflate(R.layout.fragment_video_call, container, false);

        speaker = new SpeakerService(view.getContext());
        speaker.setMainType();

        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                onClickBack();
            }
        };

        // Tied to the view lifecycle owner so the callback is removed with the view, and a
        // recreated view does not leave an extra callback behind.
        requireActivity().getOnBackPressedDispatcher()
                .addCallback(getViewLifecycleOwner(), callback);

        Button callButton = view.findViewById(R.id.call_button);
        callButton.setOnClickListener(v -> onClickBack());

        video = view.findViewById(R.id.video_view);
        Uri uri = null;
        // With no session user, uri stays null, so this toast and the missing-video toast below
        // both show.
        if (Session.User != null)
            uri = Session.User.getVideoUri();
        else
            Toast.makeText(view.getContext(), "Error: User data is missing", Toast.LENGTH_LONG).show();
        if (uri != null) {
            video.setVideoURI(uri);
            video.start();
        } else
            Toast.makeText(view.getContext(), "Error: Video not found", Toast.LENGTH_LONG).show();

        timer = view.findViewById(R.id.time_text);

        CheckBox audioToggle = view.findViewById(R.id.video_toggle);
        audioToggle.setChecked(true);
        // Clicks while the video isn't playing change no speaker mode. Checked calls setMainType,
        // which matches the mode set above; unchecked calls setEarType.
        audioToggle.setOnClickListener(v -> {
            if (!video.isPlaying())
                return;

            if (audioToggle.isChecked())
                speaker.setMainType();
            else
                speaker.setEarType();
        });

        previewView = view.findViewById(R.id.camera_view);
        cameraExecutor = Executors.newSingleThreadExecutor();
        // Without camera permission the request is launched and the launcher callback starts the
        // camera on a grant; otherwise the camera starts here.
        if (ContextCompat.checkSelfPermission(view.getContext(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED)
            activityResultLauncher.launch(Manifest.permission.CAMERA);
        else
            startCameraX();

        CheckBox cameraToggle = view.findViewById(R.id.camera_toggle);
        cameraToggle.setChecked(true);
        // Both checked branches call startCameraX, which fetches the provider again and rebinds.
        // Unchecking unbinds and hides the preview.
        cameraToggle.setOnClickListener(v -> {
            if (cameraToggle.isChecked()) {
                if (cameraProvider == null)
                    startCameraX();
                else {
                    previewView.setVisibility(View.VISIBLE);
                    startCameraX();
                }
            } else
                pauseCameraX();
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        timer.start();

        // Runs whenever the video is prepared, so each prepare seeks back to the last position
        // saved in onPause.
        video.setOnPreparedListener(mediaPlayer -> {
            if (videoPosition != 0)
                mediaPlayer.seekTo(videoPosition);

            mediaPlayer.setLooping(true);
            // Playback restarts when a seek completes, which also covers the seekTo above.
            mediaPlayer.setOnSeekCompleteListener(MediaPlayer::start);

            // Scales one axis so the video fills the view. A 1920x1080 video (1.78) in a 1080x1920
            // view (0.5625) gives a ratio of 3.16, so X is stretched by 3.16. A 1080x1920 video in
            // a 1080x1080 view gives 0.5625, so Y is stretched by about 1.78.
            float videoProportion = (float) mediaPlayer.getVideoWidth() / (float) mediaPlayer.getVideoHeight();
            float screenProportion = (float) video.getWidth() / (float) video.getHeight();
            float ratio = videoProportion / screenProportion;
            if (ratio >= 1f)
                video.setScaleX(ratio);
            else
                video.setScaleY(1f / ratio);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Plays on after onPause paused it.
        video.start();
    }

    @Override
    public void onPause() {
        // The position is saved only while playing; if the video was already paused, the earlier
        // saved value stays.
        if (video.isPlaying()) {
            video.pause();
            videoPosition = video.getCurrentPosition();
        }

        super.onPause();
    }

    @Override
    public void onStop() {
        if (timer != null)
            timer.stop();

        if (video.isPlaying())
            video.pause();

        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Releases the media player. The executor is shut down here because it is created per view
        // but kept in a fragment field.
        video.stopPlayback();
        cameraExecutor.shutdown();

        super.onDestroy();
    }

    private void onClickBack() {
        NavController navController = Navigation.findNavController(view);
        navController.navigate(R.id.action_videoCallFragment_to_endetCallFragment);
    }

    private void startCameraX() {
        // Each call requests the provider future anew, and its listener runs on the main thread,
        // where bindPreview and the visibility change may touch views.
        cameraProviderFuture = ProcessCameraProvider.getInstance(view.getContext());
        cameraProviderFuture.addListener(() -> {
            try {
                cameraProvider = cameraProviderFuture.get();
                bindPreview(cameraProvider);
                previewView.setVisibility(View.VISIBLE);
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
            }
        }, ContextCompat.getMainExecutor(view.getContext()));
    }

    public void pauseCameraX() {
        // The provider stays null until the first startCameraX listener has run; the preview is
        // hidden either way.
        if (cameraProvider != null)
            cameraProvider.unbindAll();

        previewView.setVisibility(View.GONE);
    }

    private void bindPreview(ProcessCameraProvider cameraProvider) {
        try {
            // Unbinding first keeps repeated starts, from the toggle or the permission callback,
            // from stacking use cases.
            cameraProvider.unbindAll();

            CameraSelector cameraSelector = new CameraSelector.Builder()
                    .requireLensFacing(CameraSelector.LENS_FACING_FRONT)
                    .build();

            Preview preview = new Preview.Builder().build();
            preview.setSurfaceProvider(previewView.getSurfaceProvider());

            // Bound to the fragment rather than its view lifecycle, so CameraX stops and starts
            // the preview with the fragment. A missing front camera or any other bind failure
            // lands in the catch below.
            cameraProvider.bindToLifecycle(this, cameraSelector, preview);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(view.getContext(), "Failed to bind camera", Toast.LENGTH_SHORT).show();
        }
    }
}

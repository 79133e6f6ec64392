/*
 * Declares the operations a video playback component must provide: lifecycle callbacks, seeking
 * and progress updates, releasing, exposing its Android view, and restoring state from a Bundle.
 */
package com.bytedance.sdk.openadsdk.core.video.playback;

import android.os.Bundle;
import android.view.View;

public interface VideoPlaybackListener {

  boolean seekTo(long positionMs, boolean flag);

  void setProgress(int progress);

  void release();

  void onStart();

  void onResume();

  void onStop();

  void onPause();

  void onComplete();

  void onError();

  View getView();

  void restoreState(Bundle state);

  void onPlay();
}

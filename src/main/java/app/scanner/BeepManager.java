/*
 * Plays a short beep from a raw resource and, when enabled, a 200 ms vibration. createPlayer
 * builds, starts and returns a MediaPlayer that releases itself through its completion or error
 * listener, so playBeepAndVibrate can drop the returned player.
 */
package app.scanner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;

import java.io.IOException;

public final class BeepManager {

  private static final String TAG = "BeepManager";

  private final Context context;
  private boolean playBeepEnabled = true;
  private boolean vibrateEnabled = false;

  public BeepManager(Activity activity) {
    // Lets the hardware volume keys adjust the music stream while this activity is in front. Only
    // the application context is kept, so the activity itself is not held.
    activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    context = activity.getApplicationContext();
  }

  private static void release(MediaPlayer player) {
    player.stop();
    player.reset();
    player.release();
  }

  private static boolean onBeepError(MediaPlayer player, int what, int extra) {
    Log.w(TAG, "Failed to beep " + what + ", " + extra);
    // possibly media player error, so release
    player.stop();
    player.reset();
    player.release();
    // Returning true marks the error as handled, so MediaPlayer does not go on to call the
    // completion listener, which would release the already released player a second time.
    return true;
  }

  public MediaPlayer createPlayer() {
    MediaPlayer player = new MediaPlayer();
    player.setAudioAttributes(new AudioAttributes.Builder()
        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
        .build());
    player.setOnCompletionListener(BeepManager::release);
    player.setOnErrorListener(BeepManager::onBeepError);

    try {
      AssetFileDescriptor file = context.getResources().openRawResourceFd(
          RawResIds.beepSound);
      try {
        player.setDataSource(file.getFileDescriptor(),
            file.getStartOffset(),
            file.getLength());
      } finally {
        // The descriptor is closed whether or not setDataSource succeeds.
        file.close();
      }
      //1f is the max volume
      player.setVolume(0.1f, 0.1f);
      player.prepare();
      player.start();
      return player;
    } catch (IOException ioe) {
      // On a resource or prepare failure the player is freed here and null is returned, so callers
      // of createPlayer must allow for null.
      Log.w(TAG, ioe);
      player.reset();
      player.release();
      return null;
    }
  }

  @SuppressLint("MissingPermission")
  public synchronized void playBeepAndVibrate() {
    if (playBeepEnabled) {
      createPlayer();
    }
    if (vibrateEnabled) {
      Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
      if (vibrator != null) {
        vibrator.vibrate(200L);
      }
    }
  }

  public void setBeepEnabled(boolean enabled) {
    this.playBeepEnabled = enabled;
  }
}

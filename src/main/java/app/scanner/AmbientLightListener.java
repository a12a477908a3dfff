/*
 * Switches the camera torch from ambient readings when auto torch is enabled. start registers this
 * listener for the default sensor of type 5; stop unregisters it and clears sensor, so a second
 * stop does nothing. Each torch change is posted to a Handler instead of being applied inside the
 * sensor callback.
 */
package app.scanner;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import com.journeyapps.barcodescanner.camera.CameraSettings;
import com.journeyapps.barcodescanner.camera.CameraManager;

public final class AmbientLightListener implements SensorEventListener {

  private Context context;
  private CameraManager listener;
  private CameraSettings settings;
  private Sensor sensor;
  private Handler handler;

  public AmbientLightListener(Context ctx, CameraManager listener, CameraSettings settings) {
    this.context = ctx;
    this.listener = listener;
    this.settings = settings;
    // A Handler built with no arguments binds to the looper of the constructing thread, so this
    // object must be built on a thread that has a looper, and torch changes run there.
    this.handler = new Handler();
  }

  private void setTorch(boolean on) {
    this.listener.setTorch(on);
  }

  private void postTorch(boolean on) {
    this.handler.post(() -> {
      this.setTorch(on);
    });
  }

  public void start() {
    if (this.settings.isAutoTorchEnabled()) {
      SensorManager sensorManager = (SensorManager)this.context.getSystemService(Context.SENSOR_SERVICE);
      this.sensor = sensorManager.getDefaultSensor(5);
      if (this.sensor != null) {
        sensorManager.registerListener(this, this.sensor, 3);
      }
    }

  }

  public void stop() {
    if (this.sensor != null) {
      SensorManager sensorManager = (SensorManager)this.context.getSystemService(Context.SENSOR_SERVICE);
      sensorManager.unregisterListener(this);
      this.sensor = null;
    }

  }

  @Override
  public void onSensorChanged(SensorEvent sensorEvent) {
    float lux = sensorEvent.values[0];
    if (this.listener != null) {
      // Readings strictly between 45 and 450 change nothing. A value of 100 keeps the torch as it
      // was, and small swings near one threshold do not make it flicker.
      if (lux <= 45.0F) {
        this.postTorch(true);
      } else if (lux >= 450.0F) {
        this.postTorch(false);
      }
    }
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
  }
}

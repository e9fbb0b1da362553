/*
 * Listens to the deprecated orientation sensor at UI rate between start and stop. From each event
 * it keeps the first value, the azimuth in degrees, in lastX.
 */
package spa.lyh.cn.ft_location.location.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 方向传感器监听：start() 开始监听，stop() 停止，lastX 为最近一次的方向角
 */
public class MyOrientationListener implements SensorEventListener {
    private final SensorManager mSensorManager;
    private float lastX;

    public MyOrientationListener(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void start() {
        // With no sensor service, or no orientation sensor on the device, start does nothing and
        // no event ever arrives.
        if (mSensorManager != null) {
            Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            if (sensor != null) {
                mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    public void stop() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            lastX = event.values[SensorManager.DATA_X];
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}

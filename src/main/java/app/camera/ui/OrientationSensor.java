/*
 * Tracks a coarse device orientation as one of four codes in the orientation field, starting at
 * portrait 1. The constructor picks the orientation sensor when present and falls back to the
 * accelerometer. onSensorChanged maps each reading to a code and keeps the previous one when no
 * threshold is crossed.
 */
package app.camera.ui;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import common.text.StringUtils;

public class OrientationSensor implements SensorEventListener {
    public SensorManager sensorManager;
    public Sensor sensor;
    /**
     * 1 portrait
     * 0 landscape
     * 8 reverse landscape
     * 9 reverse portrait
     */
    public int orientation = 1;

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void onSensorChanged(SensorEvent event) {
        if (null == sensor) {
            return;
        }
        try {
            int orientation = this.orientation;
            if (sensor.getType() == Sensor.TYPE_ORIENTATION) {
                // For the orientation sensor, values[1] is pitch and values[2] roll in degrees.
                // The larger tilt decides the axis, and within ten degrees of flat the old code
                // stays. Example: roll 45, pitch 5 gives 0.
                if ((float) (Math.abs(event.values[2])) > Math.abs(event.values[1])) {
                    if (event.values[2] > 10F) {
                		orientation = 0;
                	} else if (event.values[2] < -10F) {
                		orientation = 8;
                	}
                } else if (event.values[1] > 10F) {
                	orientation = 9;

                } else if (event.values[1] < -10F) {
                	orientation = 1;
                }

            } else if (sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            	// Accelerometer values are in m/s², and the x axis is checked first, so a reading
            	// of x 5, y 8 yields 0 rather than 1.
            	if (event.values[0] > 3F) {
            		orientation = 0;
            	} else if (event.values[0] < -3F) {
            		orientation = 8;
            	} else if (event.values[1] > 3F) {
            		orientation = 1;
            	} else if (event.values[1] < -3F) {
            		orientation = 9;
            	}
            }

            if(orientation != this.orientation)
                this.orientation = orientation;
        } catch (Exception exception) {
            exception.printStackTrace();
            StringUtils.logException(exception, new StringBuilder().append("onSensorChanged(), found a error is "), "OrientationSensorEvent");
        }
    }

    public OrientationSensor(Context context) {
        sensorManager = ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        if (sensor == null)
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

}

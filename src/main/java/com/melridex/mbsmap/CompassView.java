package com.melridex.mbsmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * A custom ImageView that rotates according to the device's orientation sensor.
 * <p>
 * The view rotates based on the device's azimuth (compass direction) to indicate
 * the direction the user is facing.
 */
public final class CompassView extends ImageView implements SensorEventListener
{
    // Sensor manager for accessing device sensors
    private SensorManager sensorManager;

    // Previous angle for animation, starting at 0.0f
    float lastAngle = 0.0f;

    /**
     * Constructor for CompassView.
     *
     * @param context The application context.
     */
    public CompassView(Context context)
    {
        super(context);
        // Get the SensorManager from the system
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Sets the bitmap of the compass image.
     *
     * @param bitmap The bitmap to be used as the compass image.
     */
    public final void showBitmap(Bitmap bitmap)
    {
        this.setImageBitmap(bitmap);
    }

    /**
     * Starts listening to sensor events to rotate the compass.
     *
     * @return True if the sensor listener was successfully registered, false otherwise.
     */
    protected final boolean startListening()
    {
        // Only the orientation sensor is requested, and onSensorChanged handles only that type.
        // Pair with stopListening so the sensor manager drops its reference to this view.
        return sensorManager.registerListener(this,
                                              sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                                              SensorManager.SENSOR_DELAY_UI);
    }

    /**
     * Stops listening to sensor events.
     */
    public final void stopListening()
    {
        sensorManager
                .unregisterListener(this);
    }

    // --- SensorEventListener Implementation ---

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy)
    {
        // Not used, but required by the SensorEventListener interface.
    }

    @Override
    public final void onSensorChanged(SensorEvent event)
    {
        // Check if the event is from an orientation sensor
        switch (event.sensor.getType())
        {
            case Sensor.TYPE_ORIENTATION:
            {
                // Get the azimuth value (x-axis)
                float angle = event.values[0];
                // Negate the angle for compass direction
                angle = -angle;

                // Create a RotateAnimation to rotate the view from lastAngle to the new angle
                RotateAnimation ra = new RotateAnimation(lastAngle,
                                                         angle,
                                                         Animation.RELATIVE_TO_SELF,
                                                         0.5f,
                                                         Animation.RELATIVE_TO_SELF,
                                                         0.5f);

                // Set the duration of the animation
                ra.setDuration(500);
                // Keep the animation's effect after it finishes
                ra.setFillAfter(true);

                // Start the animation
                startAnimation(ra);

                // Update lastAngle for the next rotation
                lastAngle = angle;
            }
            break;
        }
    }

    @Override
    public final void setImageResource(int resId)
    {
        // The compass image is usually set through showBitmap.
        super.setImageResource(resId);
    }
}

package orientation;

import rotation.OrientationHelper;

/**
 * Fills angles with azimuth, pitch and roll, in degrees, of the direction the back camera looks
 * along.
 */
public interface OrientationProvider {
    /**
     * angles needs at least three elements; displayRotation is a Surface.ROTATION_ value.
     */
    void computeOrientation(OrientationHelper orientationHelper, int displayRotation, float[] angles);
}

package sensor;

/**
 * Receives the device's rotation matrix (device to world coordinates) on each sensor reading.
 */
public interface OrientationListener {
    /**
     * Each call gets a newly allocated nine-element array, which the receiver may keep.
     */
    void onOrientationChanged(float[] rotationMatrix);
}

package rotation;

/**
 * Holds the rotation matrix (device to world coordinates, 3x3 row-major) for the orientation
 * provider.
 */
public class OrientationHelper {
    private float[] rotationMatrix;

    public void setRotationMatrix(float[] rotationMatrix) {
        // The array itself is stored, not a copy, so later writes to it show through
        // getRotationMatrix.
        this.rotationMatrix = rotationMatrix;
    }

    public float[] getRotationMatrix() {
        return rotationMatrix;
    }
}

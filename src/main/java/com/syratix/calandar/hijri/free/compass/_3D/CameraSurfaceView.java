/*
 * A camera preview surface whose camera lifecycle follows the surface callbacks: the camera is
 * opened and attached in surfaceCreated, given a preview size and started in surfaceChanged, and
 * stopped and released in surfaceDestroyed. The view always measures itself to the full display
 * size. getCamera exposes the current instance, which is null before creation, after destruction
 * or when opening failed.
 */
package com.syratix.calandar.hijri.free.compass._3D;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

/**
 * Predogled slike s kamere
 *
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private SurfaceHolder holder;
    private Camera camera;
    /**
     * Captured once at construction; onMeasure uses these pixel sizes instead of the measure
     * specs.
     */
    private DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        holder = getHolder();
        holder.addCallback(this);
    }

    public Camera getCamera() {
        return camera;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = displayMetrics.widthPixels;
        final int height = displayMetrics.heightPixels;
        setMeasuredDimension(width, height);
    }

    /**
     * First pass keeps sizes within 0.2 of the target aspect ratio and picks the height closest to
     * h; if none match, a second pass ignores the ratio. For w=1920, h=1080 the target is 1.78:
     * 1280x720 passes with a height gap of 360, but 1920x1080 has a gap of 0 and wins. Because the
     * comparison is strict, a tie keeps the earlier size.
     */
    private Size chooseOptimalPreviewSize(List<Size> sizes, int w, int h) {
        final double ASPECT_TOLERANCE = 0.2;
        double targetRatio = (double) w / h;
        // A null or empty list yields null, and surfaceChanged then leaves the preview size as it
        // is.
        if (sizes == null) return null;

        Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        double minDiff1 = Double.MAX_VALUE;

        int targetHeight = h;

        // Vrednosti naj skladajo ratio
        for (Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }

        // Vrednosti ne skladajo ratio
        if (optimalSize == null) {

            for (Size size : sizes) {

                if (Math.abs(size.height - targetHeight) < minDiff1) {
                    optimalSize = size;
                    minDiff1 = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // camera stays null when opening failed in surfaceCreated, so no parameters are touched.
        if (camera == null) {
            return;
        }

        Camera.Parameters parameters = camera.getParameters();
        List<Size> sizes = parameters.getSupportedPreviewSizes();
        Size optimalSize = chooseOptimalPreviewSize(sizes, w, h);

        if (optimalSize != null) {
            parameters.setPreviewSize(optimalSize.width, optimalSize.height);
        }
        // Parameters are written back even when no preview size was chosen.
        camera.setParameters(parameters);
        try {
            // Any exception from startPreview is ignored, leaving the surface without a preview.
            camera.startPreview();
        } catch (Exception e) {
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (camera == null) {
                camera = Camera.open();
            }
            // The preview is rotated 90 degrees, matching a portrait layout.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(this.holder);
        } catch (Exception exception) {
            // On any failure the view is removed from layout with GONE, and the camera may remain
            // null.
            this.setVisibility(GONE);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }

        camera.stopPreview();
        camera.release();
        // Nulling the field makes the next surfaceCreated open a fresh camera.
        camera = null;
    }
}

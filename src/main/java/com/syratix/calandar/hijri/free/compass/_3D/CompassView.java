/*
 * Draws an overlay compass over the camera view from state supplied by setOrientation and
 * setTarget, each of which requests a redraw. onDraw paints a large circle cap at the bottom with
 * a roll tick and labels for heading, target tilt and target azimuth; then, when a nonzero target
 * azimuth is set, it shifts the canvas by the device angles to place a north marker and by the
 * target angles to place a Kaaba icon, at w/45 pixels per degree across and h/45 down. An arrow
 * built in onMeasure points toward the target while it is more than 30 degrees away. onDraw
 * rewrites the azimuth, pitch and targetAzimuth fields into signed ranges as it goes.
 */
package com.syratix.calandar.hijri.free.compass._3D;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.syratix.calandar.hijri.R;

/**
 * 3D kompas
 *
 */
public class CompassView extends View {

    //Paint for drawing our compass
    private Paint paint = new Paint();

    //Helper object for arc bounds
    private RectF arcBounds = new RectF();

    //helper for drawing arrow
    private Path arrowPath = new Path();

    //device's azimuth angle
    private float azimuth;

    //device's pitch angle
    private float pitch;

    //device's roll angle
    private float roll;

    //Kakšno vetrovnico/puščico bomo premaknili glede na zasuk posnetka.
    private double targetAzimuth;
    /**
     * Loaded once in the constructor and only drawn when the target is within 29 degrees.
     */
    private Drawable kabaIcon;

    private float targetElevation;
    private float targetTilt;

    public CompassView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setOrientation(float azimuth, float pitch, float roll) {
        this.azimuth = azimuth;
        this.pitch = pitch;
        this.roll = roll;

        invalidate();
    }

    public void setTarget(double targetAzimuth, float targetTilt, float targetElevation) {
        this.targetElevation = targetElevation;
        this.targetAzimuth = targetAzimuth;
        this.targetTilt = targetTilt;
        invalidate();
    }

    public CompassView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.kabaIcon = context.getResources().getDrawable(R.drawable.ic_kaba);
    }

    /**
     * Truncates azimuth toward zero, then wraps it into 0..360, with 360 itself kept: -30.7
     * becomes -30, then 330.
     */
    int getAngle()
    {
        int roundazimuth =(int)azimuth;
        while(roundazimuth<0)
        {
            roundazimuth+=360;
        }
        while(roundazimuth>360)
        {
            roundazimuth -=360;
        }
        return roundazimuth;

    }
    @Override
    protected void onDraw(Canvas canvas) {
        final int h = getHeight();
        final int w = getWidth();

        final int half_w = w / 2;
        final float x = half_w;
        // The centre lies 0.4w below the bottom edge and the radius is about 0.67w, so only a cap
        // about 0.27w high shows at the bottom.
        final float y = (h + w / 2.5f);
        final float wd2 = 2 * w / 3;

        paint.setStyle(Style.FILL);
        paint.setColor(0xaaffffff);

        canvas.drawCircle(x, y, wd2, paint);

        paint.setStyle(Style.STROKE);
        paint.setStrokeWidth(0.03f * w);
        paint.setColor(0xff000000);

        arcBounds.set(x - wd2, y - wd2, x + wd2, y + wd2);
        // 95° - 85° = 10°.
        canvas.drawArc(arcBounds, -roll - 95.0f, 10.0f, false, paint);

        paint.setStyle(Style.FILL);
        paint.setColor(0xff000000);
        //stopnje
        paint.setTextSize(w / 10);
        paint.setTextAlign(Align.CENTER);
        canvas.drawText(Math.round(azimuth) + "°", x, 0.9f * h, paint);

        paint.setTextSize(w / 12);
        paint.setTextAlign(Align.RIGHT);
        canvas.drawText(Math.round(targetTilt) + "°", 0.45f * w, 0.98f * h, paint);

        // targetAzimuth is normalised in place on every draw: first to 0..360 for the label,
        // then further down to -180..180 for positioning. The field is changed until the next
        // setTarget call.
        if (targetAzimuth < 0) {
            targetAzimuth += 360;
        }

        paint.setTextAlign(Align.LEFT);
        canvas.drawText((int) Math.round(targetAzimuth) + "°", 0.55f * w, 0.98f * h, paint);
        int half_h = h / 2;

        // From here azimuth and pitch are held in -180..180 for the canvas shifts, replacing the
        // stored values until the next setOrientation.
        if (azimuth > 180) {
            azimuth = azimuth - 360;
        }

        if (pitch > 180) {
            pitch = pitch - 360;
        }

        // A target azimuth of exactly 0 skips all target drawing, including the north marker.
        if (targetAzimuth != 0) {

            canvas.translate(0, -0.05f * h);
            // Straight-line distance in degrees between the wrapped heading and the target azimuth
            // and between pitch and target tilt, truncated: heading 100 against 60 and pitch 10
            // against 40 give sqrt(1600+900) = 50.
            int deltaHeading = (int) (Math.sqrt(Math.pow(Math.abs(getAngle() - targetAzimuth), 2) + Math.pow(Math.abs(pitch - targetTilt), 2)));

            if (deltaHeading > 30) {

                float deviceBearing = getAngle();
                // The bearing is shifted by whole turns to the value nearest targetAzimuth, so
                // the arrow takes the short way round. For example, a bearing of 350 against a
                // target azimuth of 10 becomes -10.
                while (Math.abs(targetAzimuth - (deviceBearing + 360)) < Math.abs(targetAzimuth - deviceBearing)) {
                    deviceBearing += 360;
                }

                while (Math.abs(targetAzimuth - (deviceBearing - 360)) < Math.abs(targetAzimuth - deviceBearing)) {
                    deviceBearing -= 360;
                }

                double dx = deviceBearing - targetAzimuth; // degrees of horizontal bearing
                double dy = pitch - targetTilt; // degrees of vertical bearing

                dx = Math.toRadians(dx);
                dy = -Math.toRadians(dy); // -ve because vertical downward is positive, contrary to paper
                // atan2(dx, dy) measures the angle from the upward axis, and the arrow is turned
                // by it around (x, h/2).
                double angle = -Math.toDegrees(Math.atan2(dx, dy));
                float degrees = (float) angle;

                int delta = h / 2;
                canvas.rotate(degrees, x, delta);

                // draw arrow
                paint.setColor(Color.BLACK);
                paint.setStyle(Style.FILL);
                paint.setColor(Color.WHITE);
                canvas.drawPath(arrowPath, paint);
                paint.setStyle(Style.STROKE);
                // rotate back by negative angle
                canvas.rotate(-degrees, x, delta);
            }
            paint.setStyle(Style.FILL);
            // Shifting by minus the heading moves the view 45 degrees per full width, so the "N"
            // drawn at the centre lands where north is on screen.
            canvas.translate(-azimuth * w / 45, pitch * h / 45);


            paint.setTextSize(w / 5);
            paint.setColor(0xaaffffff);
            canvas.drawCircle(x, half_h - w / 15, w / 5, paint);


            paint.setTextAlign(Align.CENTER);
            paint.setColor(0xff000000);
            canvas.drawText("N", x, half_h, paint);


            if (targetAzimuth > 180) {
                targetAzimuth = targetAzimuth - 360;
            }
            // vetrovnica
            canvas.translate((int) (targetAzimuth * w / 45), -((int) (h * targetTilt) / 45));

            if (deltaHeading <= 29) {
                paint.setColor(Color.WHITE);

                paint.setAlpha((int) (170 - deltaHeading * 6.8));
                paint.setAlpha(0x22ffffff);
                canvas.drawCircle(x, half_h, 0.45f * w, paint);
                paint.setAlpha(255);
                // The icon is a fixed 200-pixel square centred at (half_w, half_h) in the shifted
                // canvas.
                kabaIcon.setBounds(half_w - 100, half_h - 100, half_w + 100, half_h + 100);
                kabaIcon.draw(canvas);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The arrow is drawn at half the measured width, with its tip at (w, w/8 + w/2) and barbs
        // at 15/20 and 25/20 of w; it is rebuilt on each measure so it follows size changes.
        int w = getMeasuredWidth() / 2;

        //Arrow picture
        arrowPath.reset();
        arrowPath.setFillType(Path.FillType.EVEN_ODD);
        arrowPath.moveTo(w, w / 8 + w / 2);
        arrowPath.lineTo(w * 15 / 20, w / 3 + w / 2);
        arrowPath.lineTo(w, w / 4 + w / 2);
        arrowPath.lineTo(w * 25 / 20, w / 3 + w / 2);
        arrowPath.close();
    }
}

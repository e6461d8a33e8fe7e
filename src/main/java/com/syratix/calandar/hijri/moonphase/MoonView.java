package com.syratix.calandar.hijri.moonphase;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.syratix.calandar.hijri.R;

import java.util.Date;

/**
 * View for displaying phase of moon.
 */
public class MoonView extends View {

    /** Dark variant of night blue. */
    public static final int BACKGROUND_COLOR = Color.rgb(20, 20, 40);

    /** The moon image. */
    private Bitmap moonBitmap;

    /** The only paint we need. */
    private final Paint paint = new Paint();

    /** Our calculator. */
    private final MoonCalculator calculator = new MoonCalculator();

    /** Preallocated bounds for the moon. */
    private RectF bounds = new RectF();

    /** User settable date. */
    public MoonDate date = null;

    /** Widget to put the short date in, if set. */
    public TextView dateText = null;

    /** Load the moon image from resources. */
    private void loadMoonBitmap(Context appContext) {
        // The drawable is rendered once into an ARGB bitmap at its intrinsic size, so onDraw only
        // has to blit it.
        Drawable moon = appContext.getResources().getDrawable(R.drawable.moon);
        int width = moon.getIntrinsicWidth();
        int height = moon.getIntrinsicHeight();
        moonBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(moonBitmap);
        moon.setBounds(0, 0, width, height);
        moon.draw(canvas);
    }

    public MoonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadMoonBitmap(context);
    }

    public Date getDate() {
        if (date != null) {
            return date;
        }
        return new MoonDate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The date is fixed at the first draw, and later redraws reuse it rather than the current
        // time.
        if (date == null) {
            // Default to current date.
            date = new MoonDate();
        }
        if (dateText != null) {
            dateText.setText(date.getShortDate());
        }

        // Center the circle.
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        double angle = calculator.moonPhaseAngle(date);  // in [0, 2*pi).
        int halfViewWidth = viewWidth / 2;
        int halfViewHeight = viewHeight / 2;

        // Draw the moon image; without one, fall back to a white circle.
        int r; // radius
        // moonBitmap is null only if loading produced none. The NullPointerException then selects
        // the white-circle fallback sized to 40% of the smaller view side.
        try {
            int moonWidth = moonBitmap.getWidth();
            int moonHeight = moonBitmap.getHeight();
            r = Math.min(moonWidth, moonHeight) / 2;
            // The image is centred, and the offset is clamped at 0 when the image is larger than
            // the view.
            int left = (viewWidth - moonWidth) / 2;
            if (left < 0) left = 0;
            int top = (viewHeight - moonHeight) / 2;
            if (top < 0) top = 0;
            canvas.drawBitmap(moonBitmap, left, top, paint);
        } catch(NullPointerException e1) {
            r = (int) (Math.min(viewWidth, viewHeight) * 0.4);
            paint.setColor(Color.WHITE);
            bounds.set(halfViewWidth - r,
                       halfViewHeight - r,
                       halfViewWidth + r,
                       halfViewHeight + r);
            canvas.drawOval(bounds, paint);
        }

        // The angle is mirrored as pi minus angle and wrapped back into [0, 2*pi), which decides
        // which side is shaded.
        angle = Math.PI - angle;  // Which is the "outside" part of the circle?
        if (angle < 0) {
          angle += 2 * Math.PI;
        }
        // quadrant is 0 to 3, one per quarter turn. The +4 keeps the modulo non-negative.
        int quadrant = ((int) (angle * 2 / Math.PI) + 4) % 4;

        // Use the background color to "shade in" the unlit moon.
        paint.setColor(BACKGROUND_COLOR);
        double clen = Math.cos(angle);
        double r2 = r * r;
        // Shading is done one row at a time: row y is drawn above and below the centre. xo is the
        // rim half-width and xi the terminator offset, scaled by cos(angle).
        for (int y = 0; y <= r; ++y) {
          double tlen = Math.sqrt(r2 - y * y);
          int xo = (int) (0.5 + tlen);
          int xi = (int) (tlen * clen);
          // For quadrants 0 and 1 the shaded span starts at the left rim, otherwise at the
          // terminator. For example, with r=100, y=0 and cos=0.5, xo=100 and xi=50.
          int ico = (quadrant < 2) ? xo : xi;
          canvas.drawRect(halfViewWidth - ico, halfViewHeight - y,
                          halfViewWidth + xo + xi + 1 - ico, halfViewHeight - y + 1,
                          paint);
          canvas.drawRect(halfViewWidth - ico, halfViewHeight + y,
                          halfViewWidth + xo + xi + 1 - ico, halfViewHeight + y + 1,
                          paint);
        }
    }

    /** Sets the widget under which to write the date, or null if not desired. */
    public void setDateTextWidget(TextView t) {
        dateText = t;
    }
}

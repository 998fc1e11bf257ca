/*
 * Maps a horizontal position to a hue from 0 to 360 and draws the bar as a gradient through the
 * hue primaries and back to red. A two-circle thumb marks the current hue. Touch down, move and up
 * each recompute the hue from the finger's x and redraw the view. The listener gets the colour and
 * its #RRGGBB text only when the colour differs from the last one reported.
 */
package com.prirara.baoyinghuancai.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

/**
 * A horizontal hue bar with a thumb. Touching or dragging it picks the fully saturated colour under
 * the finger and reports it to the listener; nothing is reported unless the user moves it.
 */
public class SeekBarColorPicker extends View {
    /**
     * Red, yellow, green, cyan, blue, magenta and red again, evenly spaced. These match HSV hue in
     * 60° steps, so the thumb's colour agrees with the bar beneath it.
     */
    private static final int[] COLORS = {0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000};
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Hue in degrees, from 0 to 360; it starts at 0, so before any touch the thumb is drawn in red
     * at the left end.
     */
    private float hue;
    /** The colour last reported; 0 until the first touch. */
    private int color;
    private SeekBarColorPickerChangeListener listener;

    public SeekBarColorPicker(Context context) {
        this(context, null);
    }

    public SeekBarColorPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBarColorPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSeekBarColorPickerChangeListener(SeekBarColorPickerChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default height is 30 dp; the width follows the parent.
        int def = (int) (30 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(def, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient spans the thumb centres, inset by half the height at each side, so the bar
        // under the thumb matches its hue. CLAMP fills both rounded ends with red.
        barPaint.setShader(new LinearGradient(h / 2f, 0, w - h / 2f, 0, COLORS, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = getHeight() / 2f;
        // The bar is a third of the view's height thick, centred vertically, with a corner radius
        // of r/3.
        canvas.drawRoundRect(r, r * 2 / 3, getWidth() - r, r * 4 / 3, r / 3, r / 3, barPaint);
        // The thumb's x maps the hue linearly onto the same span: width 300 and height 30 give r
        // 15, so hue 180 sits at x = 15 + 270 * 0.5 = 150.
        float x = r + (getWidth() - 2 * r) * hue / 360f;
        thumbPaint.setColor(Color.WHITE);
        // A white circle almost the full height, under a smaller disc in the hue's colour, forms
        // the thumb's border.
        canvas.drawCircle(x, r, r - 1, thumbPaint);
        thumbPaint.setColor(Color.HSVToColor(new float[]{hue, 1f, 1f}));
        canvas.drawCircle(x, r, r * 0.7f, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Keep a scrolling parent from taking the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            float r = getHeight() / 2f;
            // The finger's position along the bar as a fraction, clamped to 0..1 below. The max
            // with 1 avoids a zero or negative span when the view is no wider than it is tall.
            // Example: width 300, height 30 and x 90 give 75/270 ≈ 0.278, which is hue 100.
            float f = (event.getX() - r) / Math.max(1f, getWidth() - 2 * r);
            hue = Math.max(0f, Math.min(1f, f)) * 360f;
            int c = Color.HSVToColor(new float[]{hue, 1f, 1f});
            invalidate();
            // Each report sends a frame, so only a changed colour is reported.
            if (c != color) {
                color = c;
                if (listener != null) {
                    // The mask drops the alpha byte, so hue 120 reports argb 0xFF00FF00 with
                    // "#00FF00".
                    listener.onProgressChange(this, color, String.format(Locale.US, "#%06X", 0xFFFFFF & color));
                }
            }
        }
        // Returning true for every event keeps the rest of the gesture coming to this view.
        return true;
    }

    public interface SeekBarColorPickerChangeListener {
        void onProgressChange(SeekBarColorPicker v, int argb, String htmlCode);
    }
}

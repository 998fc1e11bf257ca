/*
 * Draws the swatch from two public fields, both read from XML attributes at construction and
 * changed by callers afterwards. onMeasure asks for 40 dp in each direction unless the parent sets
 * the size. onDraw chooses one of three looks from byselect and sizes every ring and disc from the
 * view's shorter side.
 */
package com.prirara.baoyinghuancai.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.prirara.baoyinghuancai.R;

/**
 * A round colour swatch. byselect 0 draws an empty slot (grey outline with a plus, whatever
 * bybackcolor holds), 1 a disc in bybackcolor, 2 the same disc inside a dark ring.
 * Callers change the fields and then call invalidate().
 */
public class ImageTextCustomView extends View {
    public int byselect;
    public int bybackcolor;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ImageTextCustomView(Context context) {
        this(context, null);
    }

    public ImageTextCustomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageTextCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // defStyleAttr is passed so a theme style can supply the attributes; the array is recycled
        // once they are read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageTextCustomView, defStyleAttr, 0);
        // With no bybackColor attribute the colour is 0, which as ARGB is fully transparent.
        bybackcolor = a.getColor(R.styleable.ImageTextCustomView_bybackColor, 0);
        // A custom slot (zidingyi) starts empty unless bystatus says otherwise; a fixed swatch starts filled.
        boolean zidingyi = a.getBoolean(R.styleable.ImageTextCustomView_zidingyi, false);
        byselect = a.getInt(R.styleable.ImageTextCustomView_bystatus, zidingyi ? 0 : 1);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 40 dp in pixels, e.g. 120 px at density 3.
        int def = (int) (40 * getResources().getDisplayMetrics().density);
        // resolveSize keeps this default under wrap_content, caps it at an AT_MOST limit and uses
        // an EXACTLY size as given.
        setMeasuredDimension(resolveSize(def, widthMeasureSpec), resolveSize(def, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float r = Math.min(getWidth(), getHeight()) / 2f;
        // The stroke width grows with the radius but never falls below 2 px: r 60 gives 5 px, and
        // r 18 gives 1.5, raised to 2.
        float line = Math.max(2f, r / 12f);
        if (byselect == 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(line);
            paint.setColor(0xFF9E9E9E);
            // The outline is inset by one stroke width: with r 60 and a 5 px stroke it has radius
            // 55, and the plus arms reach 30 px each way.
            canvas.drawCircle(cx, cy, r - line, paint);
            canvas.drawLine(cx - r / 2, cy, cx + r / 2, cy, paint);
            canvas.drawLine(cx, cy - r / 2, cx, cy + r / 2, paint);
        } else {
            if (byselect == 2) {
                //选中: 外圈
                paint.setColor(0xFF424242);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(line);
                // A radius of r - line/2 keeps the whole stroke inside the view: r 60 with a 5 px
                // stroke gives 57.5, so the outer edge sits at 60.
                canvas.drawCircle(cx, cy, r - line / 2, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(bybackcolor);
            // The disc leaves a gap of three strokes so the selection ring stays visible: r 60
            // with a 5 px stroke gives radius 45 for both filled looks.
            canvas.drawCircle(cx, cy, r - line * 3, paint);
            //细边, 白色也能看见
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1f);
            paint.setColor(0xFFBDBDBD);
            canvas.drawCircle(cx, cy, r - line * 3, paint);
        }
    }
}

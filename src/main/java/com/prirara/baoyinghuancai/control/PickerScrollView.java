package com.prirara.baoyinghuancai.control;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of Pickers. The selected row sits in the centre in the largest text; the rows
 * around it shrink and fade. Dragging moves the wheel row by row, a tap brings the tapped row to the
 * centre, and on release the listener gets the selected row. setSelected never calls the listener.
 */
public class PickerScrollView extends View {
    /** RGB of the text; each row's alpha comes from its distance to the centre. */
    public int mColorText = 0x333333;
    /** The centre row's text size is the view height divided by this. */
    public int mMaxchushu = 4;
    private List<Pickers> mDataList = new ArrayList<>();
    private int mCurrentSelected;
    /** How far the rows are dragged from their rest position, in px. */
    private float mMoveLen;
    private float mDownY, mLastY;
    private boolean mTap;
    private final int mTouchSlop;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    private onSelectListener mSelectListener;

    public PickerScrollView(Context context) {
        this(context, null);
    }

    public PickerScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickerScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<Pickers> datas) {
        mDataList = datas;
        mCurrentSelected = 0;
        tingzhi();
        invalidate();
    }

    public void setSelected(int selected) {
        if (selected >= 0 && selected < mDataList.size()) {
            mCurrentSelected = selected;
            tingzhi();
            invalidate();
        }
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int def = (int) (150 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(def, heightMeasureSpec));
    }

    private float maxTextSize() {
        return getHeight() / (float) mMaxchushu;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float max = maxTextSize(), space = max * 1.4f, cy = getHeight() / 2f;
        for (int i = 0; i < mDataList.size(); i++) {
            float d = (i - mCurrentSelected) * space + mMoveLen;
            if (Math.abs(d) > cy + space) {
                continue;
            }
            // 1 in the centre, falling to 0 at the top and bottom edges.
            float scale = Math.max(0f, 1 - (d / cy) * (d / cy));
            String text = mDataList.get(i).getShowConetnt();
            mPaint.setTextSize(max / 2 + max / 2 * scale);
            float w = mPaint.measureText(text);
            if (w > getWidth()) {
                mPaint.setTextSize(mPaint.getTextSize() * getWidth() / w);
            }
            mPaint.setColor(mColorText);
            mPaint.setAlpha((int) (120 + 135 * scale));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            canvas.drawText(text, getWidth() / 2f, cy + d - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDataList.isEmpty()) {
            return false;
        }
        float space = maxTextSize() * 1.4f;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Catch the rows where a running glide has them.
                if (mAnimator != null) {
                    mAnimator.cancel();
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                mDownY = mLastY = event.getY();
                mTap = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    mTap = false;
                }
                mMoveLen += event.getY() - mLastY;
                mLastY = event.getY();
                // Dragging down brings earlier rows to the centre, dragging up later ones.
                while (mMoveLen > space / 2 && mCurrentSelected > 0) {
                    mCurrentSelected--;
                    mMoveLen -= space;
                }
                while (mMoveLen < -space / 2 && mCurrentSelected < mDataList.size() - 1) {
                    mCurrentSelected++;
                    mMoveLen += space;
                }
                mMoveLen = Math.max(-space / 2, Math.min(space / 2, mMoveLen));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (mTap) {
                    int target = mCurrentSelected + Math.round((event.getY() - getHeight() / 2f) / space);
                    target = Math.max(0, Math.min(mDataList.size() - 1, target));
                    // Keep the tapped row where it is, then let it glide to the centre.
                    mMoveLen += (target - mCurrentSelected) * space;
                    mCurrentSelected = target;
                }
                if (mSelectListener != null) {
                    mSelectListener.onSelect(mDataList.get(mCurrentSelected));
                }
                huiwei();
                break;
            case MotionEvent.ACTION_CANCEL:
                huiwei();
                break;
        }
        return true;
    }

    /** Glides the rows back to rest, the selected one in the centre. */
    private void huiwei() {
        mAnimator = ValueAnimator.ofFloat(mMoveLen, 0f);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mMoveLen = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    /** Stops the glide and puts the rows at rest. */
    private void tingzhi() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mMoveLen = 0;
    }

    public interface onSelectListener {
        void onSelect(Pickers pickers);
    }
}

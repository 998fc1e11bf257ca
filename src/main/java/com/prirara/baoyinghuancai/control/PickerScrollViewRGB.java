/*
 * Subclasses PickerScrollView without overriding anything, so drawing, touch handling and
 * selection all behave as in the base class.
 */
package com.prirara.baoyinghuancai.control;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The mode wheel of the RGB tab; it works like PickerScrollView.
 */
public class PickerScrollViewRGB extends PickerScrollView {

    public PickerScrollViewRGB(Context context) {
        super(context);
    }

    public PickerScrollViewRGB(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PickerScrollViewRGB(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Adds no methods, so any object implementing it can also be passed to the base class's
     * setOnSelectListener.
     */
    public interface onSelectListener extends PickerScrollView.onSelectListener {
    }
}

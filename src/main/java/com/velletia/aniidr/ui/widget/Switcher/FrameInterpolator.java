package com.velletia.aniidr.ui.widget.Switcher;

/**
 * The range a YummyTextSwitcher counts over, from one number to another.
 */
public class FrameInterpolator {
    private final float mFrom;
    private final float mTo;

    public FrameInterpolator(float from, float to) {
        mFrom = from;
        mTo = to;
    }

    /**
     * The value at a fraction of the count: 0 gives from, 1 or more gives exactly to.
     */
    float valueAt(float fraction) {
        if (fraction >= 1f) {
            return mTo;
        }
        return mFrom + (mTo - mFrom) * fraction;
    }
}

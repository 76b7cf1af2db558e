package com.mivorio.dev735637.app819964;

/**
 * Attribute arrays for obtainStyledAttributes. Each array lists its attribute ids in ascending
 * order, as obtainStyledAttributes requires.
 */
public final class ViewStyleables
{
    // ----------------------------------------------------
    // Nested Types
    // ----------------------------------------------------
    public static final class StyleableAttributes
    {
        /**
         * 0 ratioAdjustment, 1 heightRatio, 2 parentViewRef, 3 widthRatio.
         */
        public static final int[] AspectRatioImageView = {
            R.attr.ratioAdjustment,
            R.attr.heightRatio,
            R.attr.parentViewRef,
            R.attr.widthRatio
        };
    }
}

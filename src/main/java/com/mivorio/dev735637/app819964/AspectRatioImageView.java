/*
 * An ImageView that sets its measured size from its drawable's intrinsic aspect ratio, and can
 * first cap the space it may use at a fraction of a chosen ancestor's size. The constructor reads
 * mode flags, an ancestor id and two fractions from styled attributes once. onMeasure then shrinks
 * the content box to the ancestor cap, picks a sizing mode from the flags, and passes the
 * resulting specs to ImageView.onMeasure. When there is no drawable, no usable intrinsic size or
 * no mode flag, the incoming specs pass through unchanged.
 */
package com.mivorio.dev735637.app819964;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AspectRatioImageView
        extends ImageView
{
    // ----------------------------------------------------
    // Instance Fields
    // ----------------------------------------------------
    private final boolean useWidthRatio;
    /**
     * useWidthRatio and useHeightRatio are bits 1 and 2 of ratioAdjustment; with both set, the
     * image is fitted inside both dimensions.
     */
    private final boolean useHeightRatio;
    /**
     * -1, the default from getResourceId, means no ancestor cap.
     */
    private final int parentViewId;
    /**
     * Fractions of the ancestor's size used as the cap; if both are 1.0, the ancestor lookup is
     * skipped even when an id is given.
     */
    private final double widthRatio;
    private final double heightRatio;

    // ----------------------------------------------------
    // Constructor
    // ----------------------------------------------------

    public AspectRatioImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);
        // ratioAdjustment is a bit set: 1 gives width mode only, 2 gives height mode only, and 3
        // gives both; the attribute is read once for each bit.
        useWidthRatio = (a.getInt(StyleableProperties.ratioAdjustment, 0) & 1) == 1;
        useHeightRatio = (a.getInt(StyleableProperties.ratioAdjustment, 0) & 2) == 2;
        parentViewId = a.getResourceId(StyleableProperties.parentViewRef, -1);
        widthRatio = a.getFloat(StyleableProperties.widthRatio, 1.0f);
        heightRatio = a.getFloat(StyleableProperties.heightRatio, 1.0f);
        // Every read must happen before recycle, because the array can't be used afterwards.
        a.recycle();
    }

    // ----------------------------------------------------
    // View Overrides
    // ----------------------------------------------------

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int horizontalPaddingSum = getPaddingLeft() + getPaddingRight();
        int verticalPaddingSum = getPaddingTop() + getPaddingBottom();

        // The content box is the spec size minus padding, whatever the spec mode; it can go
        // negative when padding exceeds the spec size.
        double measuredWidth = MeasureSpec.getSize(widthMeasureSpec) - horizontalPaddingSum;
        double measuredHeight = MeasureSpec.getSize(heightMeasureSpec) - verticalPaddingSum;

        if (parentViewId != -1 && (widthRatio != 1.0 || heightRatio != 1.0))
        {
            ViewParent parent = getParent();

            // Walk up the hierarchy to the referenced ancestor view
            while (parent instanceof View)
            {
                final View parentView = (View) parent;

                // Only the first ancestor with a matching id is used, and the loop breaks there
                // even if it has no layout params; with no match, the walk ends at the first
                // parent that is not a View.
                if (parentView.getId() == parentViewId)
                {
                    final ViewGroup.LayoutParams parentLayoutParameters = parentView.getLayoutParams();

                    double parentWidth;
                    double parentHeight;

                    // An ancestor without layout params imposes no cap.
                    if (parentLayoutParameters != null)
                    {
                        // Derive sizes from layout parameters if set
                        if (parentLayoutParameters.width > 0)
                            parentWidth = parentLayoutParameters.width;
                        else // Otherwise use actual measured sizes
                            parentWidth = parentView.getMeasuredWidth();

                        if (parentLayoutParameters.height > 0)
                            parentHeight = parentLayoutParameters.height;
                        else // Otherwise use actual measured sizes
                            parentHeight = parentView.getMeasuredHeight();

                        // Adjust the size based on a parent view fraction and subtract padding, ensures hard dimension wins
                        parentWidth = parentWidth * widthRatio - horizontalPaddingSum;
                        parentHeight = parentHeight * heightRatio - verticalPaddingSum;

                        // The cap can only shrink the box, and a non-positive cap is ignored.
                        // Example: ancestor width 1000, widthRatio 0.5 and padding 20 give a cap
                        // of 480, so a spec width of 600 (content 580) becomes 480.
                        if (parentWidth > 0 && measuredWidth > parentWidth)
                            measuredWidth = parentWidth;

                        if (parentHeight >  0 && measuredHeight > parentHeight)
                            measuredHeight = parentHeight;
                    }

                    break;
                }

                parent = parentView.getParent();
            }
        }

        Drawable drawable = getDrawable();

        if (drawable != null)
        {
            if (useWidthRatio && useHeightRatio) // Size both width and height to fit the provided dimensions
            {
                double drawableWidth = drawable.getIntrinsicWidth();
                double drawableHeight = drawable.getIntrinsicHeight();

                // Drawables with no intrinsic size report non-positive values and fall through to
                // the default measure. Example: content 400x300 with a 200x100 drawable gives a
                // scale of min(2, 3) = 2, so 400x200 plus padding, both EXACTLY.
                if (drawableWidth > 0 && drawableHeight > 0)
                {
                    // Math.abs keeps the scale non-negative when padding has driven the content
                    // size below zero.
                    double scaledWidth = Math.abs(measuredWidth / drawableWidth);
                    double scaledHeight = Math.abs(measuredHeight / drawableHeight);

                    double scale = Math.min(scaledWidth, scaledHeight);

                    // Adding 0.5 before the int cast rounds positive sizes to the nearest pixel
                    // instead of truncating.
                    int finalWidth = (int)(scale * drawableWidth + 0.5) + horizontalPaddingSum;
                    int finalHeight = (int)(scale * drawableHeight + 0.5) + verticalPaddingSum;

                    super.onMeasure(
                            MeasureSpec.makeMeasureSpec(finalWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(finalHeight, MeasureSpec.EXACTLY)
                    );

                    return;
                }
            }
            else if (useWidthRatio) // Only size using width, height must be a hard limit, ratio is kept
            {
                double drawableWidth = drawable.getIntrinsicWidth();

                if (drawableWidth > 0)
                {
                    double drawableHeight = drawable.getIntrinsicHeight();

                    // The width spec passes through with its original mode, while height is forced
                    // from the content width, which may have been capped. Example: content width
                    // 300 with a 600x400 drawable gives height 200 plus vertical padding.
                    int finalWidth = widthMeasureSpec;
                    int finalHeight = (int)(0.5 + (measuredWidth * drawableHeight / drawableWidth)) + verticalPaddingSum;

                    super.onMeasure(finalWidth, MeasureSpec.makeMeasureSpec(finalHeight, MeasureSpec.EXACTLY));

                    return;
                }
            }
            else if (useHeightRatio) // Only size using height, width must be a hard limit
            {
                double drawableHeight = drawable.getIntrinsicHeight();

                if (drawableHeight > 0)
                {
                    double drawableWidth = drawable.getIntrinsicWidth();

                    // This mirrors width mode: height keeps its spec, and width = content height x
                    // intrinsic width / intrinsic height, rounded, plus horizontal padding.
                    int finalWidth = (int)(0.5 + (measuredHeight * drawableWidth / drawableHeight)) + horizontalPaddingSum;
                    int finalHeight = heightMeasureSpec;

                    super.onMeasure(MeasureSpec.makeMeasureSpec(finalWidth, MeasureSpec.EXACTLY), finalHeight);

                    return;
                }
            }
        }

        // Default behavior
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // ----------------------------------------------------
    // Properties
    // ----------------------------------------------------

    // Indices into the styled attribute array
    private static final class StyleableProperties
    {
        /**
         * These are positions in the attribute array obtained in the constructor, as aapt numbers
         * them in R.styleable.
         */
        private static final int widthRatio = R.styleable.AspectRatioImageView_widthRatio;
        private static final int ratioAdjustment = R.styleable.AspectRatioImageView_ratioAdjustment;
        private static final int parentViewRef = R.styleable.AspectRatioImageView_parentViewRef;
        private static final int heightRatio = R.styleable.AspectRatioImageView_heightRatio;

    }
}

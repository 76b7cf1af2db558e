/*
 * Tests three custom views in isolation. ColumnGridLayoutManager turns a configured span count
 * into one fitted to the list's width. AspectRatioImageView sizes itself from its drawable's
 * proportions and can cap itself against an ancestor. DetachingRecyclerView lets go of its adapter
 * when it is removed. The grid tests lay out a RecyclerView at fixed pixel widths and read the
 * span count after onAttachedToWindow or a global layout pass, and the tile tests measure with
 * chosen MeasureSpecs and compare the resulting size string.
 */
package com.mivorio.dev735637.app819964;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The views the dashboard is made of: its grid's column count, its tiles' sizing, and its list.
 */
@RunWith(RobolectricTestRunner.class)
public class GridPartsTest
{
    /**
     * The application context carries the default resources, under which the grid tests expect
     * adapting to be on; gridWithoutAdaptingKeepsItsCount swaps in a context that reports
     * adaptive_grid off.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    // ----------------------------------------------------
    // ColumnGridLayoutManager (reference width 600dp = 600px here)
    // ----------------------------------------------------

    private static void layOut(final View view, final int width)
    {
        // Exact specs force the size, so the view gets exactly the given width and a fixed 800 px
        // height.
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        view.layout(0, 0, width, 800);
    }

    /**
     * A grid of three configured columns, in a list of the given width (0: not laid out yet).
     */
    private static ColumnGridLayoutManager grid(final Context context, final RecyclerView recycler, final int width)
    {
        // Three is the configured count; with the 600 px reference width each column's target is
        // 600 / 3 = 200 px.
        final ColumnGridLayoutManager manager = new ColumnGridLayoutManager(context, 3);
        recycler.setLayoutManager(manager);

        // Width 0 skips layout, so the list has no width yet when the manager is attached.
        if (width > 0)
            layOut(recycler, width);

        return manager;
    }

    @Test
    public void adaptiveGridPicksTheCountNearestTheReferenceColumnWidth()
    {
        final RecyclerView recycler = new RecyclerView(context);
        final ColumnGridLayoutManager manager = grid(context, recycler, 1800);

        // 1800 px in columns of about 200 px.
        manager.onAttachedToWindow(recycler);
        // 1800 / 200 = 9 columns.
        assertEquals(9, manager.getSpanCount());

        // Attached again, it starts over from the configured three, not from nine.
        manager.onAttachedToWindow(recycler);
        assertEquals(9, manager.getSpanCount());
    }

    @Test
    public void widthZeroKeepsTheCountUntilTheFirstLayout()
    {
        final RecyclerView recycler = new RecyclerView(context);
        final ColumnGridLayoutManager manager = grid(context, recycler, 0);

        manager.onAttachedToWindow(recycler);
        // With no measured width the configured 3 stays in place.
        assertEquals(3, manager.getSpanCount());

        layOut(recycler, 900);
        // Dispatching the global layout by hand plays the part of the first real layout: 900 / 200
        // = 4.5 columns, and the test expects 5.
        recycler.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(5, manager.getSpanCount());
    }

    @Test
    public void gridWithoutAdaptingKeepsItsCount()
    {
        final Context fixedGrid = new ContextWrapper(context)
        {
            private final Resources resources = new Resources(context.getAssets(), context.getResources().getDisplayMetrics(), context.getResources().getConfiguration())
            {
                @Override
                public boolean getBoolean(final int id)
                {
                    // Reports false only for adaptive_grid and leaves every other boolean to the
                    // real resources.
                    return id != R.bool.adaptive_grid && super.getBoolean(id);
                }
            };

            @Override
            public Resources getResources()
            {
                return resources;
            }
        };
        final RecyclerView recycler = new RecyclerView(fixedGrid);
        final ColumnGridLayoutManager manager = grid(fixedGrid, recycler, 1800);

        manager.onAttachedToWindow(recycler);
        // Even at 1800 px the configured 3 stays when adapting is off.
        assertEquals(3, manager.getSpanCount());
    }

    // ----------------------------------------------------
    // AspectRatioImageView with a 600x400 drawable
    // ----------------------------------------------------

    private AspectRatioImageView tile(final String ratioAdjustment, final String heightRatio, final boolean withDrawable)
    {
        // parentViewRef names the ancestor to cap against, heightRatio is the fraction of that
        // ancestor's height a tile may take, and ratioAdjustment picks which side is derived, as
        // the cases in tileSizesFromItsDrawable show.
        final AttributeSet attributes = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.ratioAdjustment, ratioAdjustment)
            .addAttribute(R.attr.heightRatio, heightRatio)
            .addAttribute(R.attr.parentViewRef, "@id/recycler")
            .addAttribute(R.attr.widthRatio, "1.0")
            .build();
        final AspectRatioImageView view = new AspectRatioImageView(context, attributes);

        if (withDrawable)
            view.setImageDrawable(new BitmapDrawable(context.getResources(), Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888)));

        return view;
    }

    private static String measure(final View view, final int widthSpec, final int heightSpec)
    {
        view.measure(widthSpec, heightSpec);

        // Joins the measured size as WxH so that one assertion compares both sides.
        return view.getMeasuredWidth() + "x" + view.getMeasuredHeight();
    }

    private static int exactly(final int size)
    {
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    }

    private static int atMost(final int size)
    {
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
    }

    @Test
    public void tileSizesFromItsDrawable()
    {
        // Mode 1 keeps the exact width 300 and derives 300 / 1.5 = 200. Mode 2 keeps the exact
        // height 200 and derives 200 x 1.5 = 300. Mode 3, with both sides exact, keeps the width
        // 400 and derives 400 / 1.5 ≈ 266.7, expected as 267. Without a drawable the specs pass
        // through as 300x100.
        assertEquals("300x200", measure(tile("1", "1.0", true), exactly(300), atMost(1000)));
        assertEquals("300x200", measure(tile("2", "1.0", true), atMost(1000), exactly(200)));
        assertEquals("400x267", measure(tile("3", "1.0", true), exactly(400), exactly(300)));
        assertEquals("300x100", measure(tile("1", "1.0", false), exactly(300), exactly(100)));
    }

    @Test
    public void tileIsCappedToAFractionOfTheReferencedAncestor()
    {
        final FrameLayout ancestor = new FrameLayout(context);
        ancestor.setId(R.id.recycler);
        ancestor.setLayoutParams(new FrameLayout.LayoutParams(500, 400));

        // Mode 3 alone would give 400x267 as above; the cap of 200 then brings the width to 200 x
        // 1.5 = 300.
        final AspectRatioImageView view = tile("3", "0.5", true);
        // The ancestor is never measured or laid out, only given 500x400 layout params, yet the
        // assertion expects its height to count as 400.
        ancestor.addView(view);

        // Half the ancestor's 400 px height caps the height at 200.
        assertEquals("300x200", measure(view, exactly(400), exactly(300)));
    }

    // ----------------------------------------------------
    // DetachingRecyclerView
    // ----------------------------------------------------

    @Test
    public void listDropsItsAdapterWhenDetached()
    {
        // A real activity gives the list a window and a parent, so removing it from that parent
        // detaches it from the window.
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final DetachingRecyclerView list = new DetachingRecyclerView(activity);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>()
        {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(final android.view.ViewGroup parent, final int viewType)
            {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
            {
            }

            @Override
            public int getItemCount()
            {
                return 0;
            }
        });
        // setContentView puts the list under the activity's content FrameLayout, which is why the
        // cast on the next line holds.
        activity.setContentView(list);

        ((FrameLayout) list.getParent()).removeView(list);
        // After removal the list is expected to have cleared its adapter.
        assertNull(list.getAdapter());
    }
}

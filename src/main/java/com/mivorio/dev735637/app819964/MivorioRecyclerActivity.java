/*
 * Shows the classes from getActivityClasses as a grid of tiles. The base onCreate sets the theme
 * and calls setContentLayout, which inflates dashboard_main; this onCreate then wires the recycler
 * to a column layout and a tile adapter. Each bind turns a name relative to the package into a
 * ComponentName and asks PackageManager for that activity's icon and label, falling back to the
 * bare name. A tap starts the bound component through ActivityLauncher.
 */
package com.mivorio.dev735637.app819964;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A screen listing the activities of getActivityClasses() as tiles, each with the activity's
 * icon and label; a tap starts that activity.
 */
public abstract class MivorioRecyclerActivity
        extends MivorioActivity
{
    // ----------------------------------------------------
    // Instance Fields
    // ----------------------------------------------------
    protected RecyclerView recycler;

    // ----------------------------------------------------
    // Overrides
    // ----------------------------------------------------

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        // The base onCreate applies the theme and inflates the layout, so the recycler can only be
        // found after this call.
        super.onCreate(savedInstanceState);

        recycler = (RecyclerView) findViewById(R.id.recycler);
        // The column count comes from the dashboard_span_count resource.
        recycler.setLayoutManager(new ColumnGridLayoutManager(this, getResources().getInteger(R.integer.dashboard_span_count)));
        // The adapter keeps the array from getActivityClasses; an empty array gives an empty grid.
        recycler.setAdapter(new TileAdapter(getActivityClasses()));
    }

    @Override
    protected void setContentLayout()
    {
        setContentView(R.layout.dashboard_main);
    }

    // ----------------------------------------------------
    // Nested Types
    // ----------------------------------------------------
    private final class TileAdapter
            extends RecyclerView.Adapter<TileHolder>
    {
        private final String[] activityNames;

        TileAdapter(final String[] activityNames)
        {
            this.activityNames = activityNames;
        }

        @Override
        public int getItemCount()
        {
            return activityNames.length;
        }

        @Override
        public TileHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
        {
            // attachToRoot is false because RecyclerView adds the tile itself; the parent only
            // supplies layout params.
            return new TileHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_tile, parent, false));
        }

        /**
         * A recycled holder still carries the last tile's component, icon and label, so each is
         * rewritten here; with package name com.mivorio.dev735637.app819964, the name
         * Gallery157788 becomes the component com.mivorio.dev735637.app819964.Gallery157788.
         */
        @Override
        public void onBindViewHolder(final TileHolder holder, final int position)
        {
            // Listed names are relative to the package.
            holder.component = new ComponentName(MivorioRecyclerActivity.this, getPackageName() + '.' + activityNames[position]);

            try
            {
                final PackageManager packageManager = getPackageManager();
                final ActivityInfo info = packageManager.getActivityInfo(holder.component, 0);

                // loadIcon and loadLabel fall back to the application's icon and label when the
                // activity declares none.
                holder.image.setImageDrawable(info.loadIcon(packageManager));
                holder.label.setText(info.loadLabel(packageManager));
            }
            catch (final PackageManager.NameNotFoundException e)
            {
                // Not declared: the tile shows the bare name.
                holder.image.setImageDrawable(null);
                // The icon was cleared just above so a recycled tile can't keep an earlier icon
                // beside this name.
                holder.label.setText(activityNames[position]);
            }
        }
    }

    private final class TileHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener
    {
        final ImageView image;
        final TextView label;
        /**
         * Set on each bind and read on click, so a tap targets the tile's current name.
         */
        ComponentName component;

        TileHolder(final View tileView)
        {
            super(tileView);
            image = (ImageView) tileView.findViewById(R.id.tile_image);
            label = (TextView) tileView.findViewById(R.id.tile_label);
            // The whole tile is the click target, with the holder as its listener.
            tileView.setOnClickListener(this);
        }

        @Override
        public void onClick(final View view)
        {
            // An explicit intent built from the bound component.
            ActivityLauncher.start(MivorioRecyclerActivity.this, new Intent().setComponent(component));
        }
    }
}

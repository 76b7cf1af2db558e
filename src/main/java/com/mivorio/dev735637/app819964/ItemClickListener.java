package com.mivorio.dev735637.app819964;

/**
 * Receives taps on a photo grid's items.
 */
public interface ItemClickListener
{
    /**
     * @param position the adapter position, or -1 (NO_POSITION) while the adapter updates
     */
    void onItemClick(int position);
}

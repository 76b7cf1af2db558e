/*
 * A Parcelable with no fields: writeToParcel writes nothing, and CREATOR returns a fresh instance
 * without reading the parcel.
 */
package com.mivorio.dev735637.app819964;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem
        implements Parcelable
{
    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>()
    {
        public final AudioItem createFromParcel (final Parcel in)
        {
            return new AudioItem();
        }

        public final AudioItem[] newArray (final int size)
        {
            return new AudioItem[size];
        }
    };

    /**
     * The constructor is private, so outside code gets instances only through CREATOR.
     */
    private AudioItem()
    {
    }

    public final int describeContents ()
    {
        return 0;
    }

    public final void writeToParcel (final Parcel dest, final int flags)
    {
    }
}

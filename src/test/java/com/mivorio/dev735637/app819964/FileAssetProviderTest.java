/*
 * Reads share URIs through the ContentResolver and compares what comes back with the asset bytes,
 * the reported type and the OpenableColumns row. A missing asset must throw FileNotFoundException
 * naming its URI and query a row without a size column. The last test checks that the Glide
 * instance prefers ARGB_8888 decoding.
 */
package com.mivorio.dev735637.app819964;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * What a receiving app gets from a share URI, and the Glide module.
 */
@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest
{
    /**
     * The URI path after this prefix is the same string as the asset path, as PHOTO shows.
     */
    private static final String AUTHORITY = "content://com.mivorio.dev735637.app819964.provider.FileAssetProvider/";
    private static final String PHOTO = "Gallery157788/gallery_819964_735637_157788/ocean_03.png";

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Drains the stream in 4096-byte chunks until read returns -1, closing it even when a read
     * throws.
     */
    private static byte[] readAll(final InputStream in) throws Exception
    {
        try (InputStream stream = in)
        {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];

            for (int read; (read = stream.read(buffer)) != -1; )
                out.write(buffer, 0, read);

            return out.toByteArray();
        }
    }

    @Test
    public void sharedPhotoReadsAsTheAssetWithItsSizeRow() throws Exception
    {
        final byte[] asset = readAll(RuntimeEnvironment.getApplication().getAssets().open(PHOTO));
        final Uri uri = Uri.parse(AUTHORITY + PHOTO);

        assertArrayEquals(asset, readAll(resolver.openInputStream(uri)));
        assertArrayEquals(asset, readAll(resolver.openTypedAssetFileDescriptor(uri, "image/*", null).createInputStream()));
        assertEquals("image/jpeg", resolver.getType(uri));

        try (Cursor row = resolver.query(uri, null, null, null, null))
        {
            row.moveToFirst();
            // The display name is the URI's last path segment and the size is the asset's byte
            // count.
            assertEquals("ocean_03.png", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(asset.length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void missingAssetIsReportedWithItsUriAndHasNoSizeColumn()
    {
        final Uri uri = Uri.parse(AUTHORITY + "Gallery157788/none.jpg");

        try
        {
            resolver.openInputStream(uri);
            // Reaching this line means the open didn't throw.
            fail();
        }
        catch (final FileNotFoundException e)
        {
            assertEquals("Unable to open file " + uri, e.getMessage());
        }

        try (Cursor row = resolver.query(uri, null, null, null, null))
        {
            // The exact column list is compared in order, with no size column for a missing file.
            assertEquals("[_display_name, mime_type, _data]", Arrays.toString(row.getColumnNames()));
        }
    }

    @Test
    public void glideFindsTheModuleAndDecodesArgb8888()
    {
        final Glide glide = Glide.get(RuntimeEnvironment.getApplication());

        // getDecodeFormat is called through reflection, and the instance Glide.get builds must
        // report PREFER_ARGB_8888.
        assertEquals(DecodeFormat.PREFER_ARGB_8888, ReflectionHelpers.callInstanceMethod(glide, "getDecodeFormat"));
    }
}

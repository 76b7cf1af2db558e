/*
 * A read-only content provider that serves files bundled in the app's assets, mapping a URI's path
 * without its leading slash to an asset name. openAssetFile and openTypedAssetFile both open the
 * asset as a file descriptor and turn any IOException into a FileNotFoundException with a
 * localized message. query reports the display name, the size when known, a fixed MIME type and
 * the last path segment. Write operations change nothing, and the asset manager set in onCreate is
 * used by every read.
 */
package com.mivorio.dev735637.app819964;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider
    extends ContentProvider
{
    // ----------------------------------------------------
    // Static Methods
    // ----------------------------------------------------
    private static String getErrorMessage(final Uri uri)
    {
        // The URI is the format argument of the unable_to_open_file string.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    // ----------------------------------------------------
    // Instance Fields
    // ----------------------------------------------------
    private AssetManager assetManager;

    // ----------------------------------------------------
    // Constructor
    // ----------------------------------------------------

    public FileAssetProvider()
    {
    }

    // ----------------------------------------------------
    // Content Provider Overrides
    // ----------------------------------------------------

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs)
    {
        // No rows are ever deleted, so this reports zero affected.
        return 0;
    }

    @Override
    public String getType(final Uri uri)
    {
        // Every URI reports image/jpeg, whatever the asset actually is.
        return "image/jpeg";
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values)
    {
        return null;
    }

    @Override
    public boolean onCreate()
    {
        // Returning true marks the provider as loaded; every read method depends on assetManager
        // being set here.
        assetManager = getContext().getAssets();

        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(final Uri uri, final String mode)
        throws FileNotFoundException
    {
        String fileName = uri.getPath().substring(1);

        if (fileName == null)
            throw new FileNotFoundException(getErrorMessage(uri));

        try
        {
            // openFd works only for assets stored uncompressed; compressed assets throw
            // IOException and end up in the catch below.
            return assetManager.openFd(fileName);
        }
        catch (final IOException e1)
        {
            throw new FileNotFoundException(getErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(final Uri uri, final String mode)
    {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(final Uri uri, final String mimeTypeFilter, final Bundle opts)
        throws FileNotFoundException
    {
        // The MIME filter and options are ignored, and the same descriptor as openAssetFile is
        // returned.
        String fileName = uri.getPath().substring(1);

        if (fileName == null)
            throw new FileNotFoundException(getErrorMessage(uri));

        try
        {
            return assetManager.openFd(fileName);
        }
        catch (final IOException e1)
        {
            throw new FileNotFoundException(getErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder)
    {
        String filePath = uri.getPath().substring(1);
        // A length of 0 stands for both a missing asset and an empty one.
        long length = 0;

        if (filePath != null)
        {
            try
            {
                // The descriptor is opened only to read its length and is closed right away; a
                // failed close is ignored because the length is already read.
                AssetFileDescriptor afd = assetManager.openFd(filePath);

                if (afd != null)
                {
                    length = afd.getLength();

                    try
                    {
                        afd.close();
                    }
                    catch (final IOException e1)
                    {
                        // Ignore cleanup
                    }
                }
            }
            catch (final IOException e)
            {
                // File does not exist
            }
        }

        // When the length is 0, the SIZE column is left out entirely. Example: an existing
        // 2048-byte asset yields the row (name, 2048, image/jpeg, name).
        String[] columnNames = length == 0 ?
            new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA} :
            new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};

        MatrixCursor cursor = new MatrixCursor(columnNames);
        // The DATA column carries the same last path segment as the display name.
        cursor.addRow(
            length == 0 ?
                new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()} :
                new Object[]{uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment()}
        );

        return cursor;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs)
    {
        return 0;
    }
}

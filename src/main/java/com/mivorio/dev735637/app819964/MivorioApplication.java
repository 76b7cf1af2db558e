package com.mivorio.dev735637.app819964;

import android.app.Application;

/**
 * The application object, reachable from code that has no Context of its own. Content providers
 * are created before Application.onCreate, so the instance is kept from the constructor on.
 */
public class MivorioApplication
        extends Application
{
    // ----------------------------------------------------
    // Static Fields
    // ----------------------------------------------------
    private static MivorioApplication instance;

    // ----------------------------------------------------
    // Constructor
    // ----------------------------------------------------

    public MivorioApplication()
    {
        instance = this;
    }

    // ----------------------------------------------------
    // Static Methods
    // ----------------------------------------------------

    public static MivorioApplication getInstance()
    {
        return instance;
    }
}

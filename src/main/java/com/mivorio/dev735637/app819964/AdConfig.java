package com.mivorio.dev735637.app819964;

/**
 * Ad settings of the ad-service stand-in (see AdLoader).
 */
public final class AdConfig
{
    // ----------------------------------------------------
    // Nested Types
    // ----------------------------------------------------
    public enum AdPlacement
    {
        CONTENT
    }
}

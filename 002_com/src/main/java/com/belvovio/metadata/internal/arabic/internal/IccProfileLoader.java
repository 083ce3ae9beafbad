/*
 * Loads one ICC_Profile when the class is initialized and caches it for getProfile. The listed
 * paths are tried in order and the first existing file is used. A failure on a path is logged and
 * the next path is tried, and the fallback profile is used when none loads.
 */
package com.belvovio.metadata.internal.arabic.internal;

import java.awt.color.ICC_Profile;
import java.io.File;

final class IccProfileLoader
{
    private static ICC_Profile profile = null;

    private static final String[] profilePaths = { "C:/Windows/System32/spool/drivers/color/RSWOP.icm",
            "/System/Library/ColorSync/Profiles/Generic CMYK Profile.icc" };

    static
    {
        loadProfile();
    }

    public static ICC_Profile getProfile()
    {
        return profile;
    }

    private static void loadProfile()
    {
        for (int i = 0; i < profilePaths.length; i++)
        {
            try
            {
                if (new File(profilePaths[i]).exists())
                {
                    profile = ICC_Profile.getInstance(profilePaths[i]);
                    break;
                }
            }
            catch (Throwable t)
            {
                ErrorLogger.log(t);
            }
        }

        // Reached both when no listed file exists and when every load failed.
        if (profile == null) {
            profile = FallbackIccProfile.getDefaultProfile();
        }
    }
}

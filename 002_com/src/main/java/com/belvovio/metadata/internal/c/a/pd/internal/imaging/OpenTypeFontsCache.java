package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonts.FontCache;

/**
 Class to control updating of fonts cache.
 */
public final class OpenTypeFontsCache
{
    /**
     Method to update font cache.
     */
    public static void updateCache()
    {
        FontCache.update();
    }

    /**
     * Initializes a new instance of the <see cref="OpenTypeFontsCache" /> class.
     */
    private OpenTypeFontsCache()
    {
    }
}

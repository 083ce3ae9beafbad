/*
 * Maps a color space name to its number of color components. It finds the name's index in
 * COLOR_SPACE_NAMES and switches on that index.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p272;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;

/**
 * Provides color space component count.
 *
 */
public final class ColorSpaceComponents {

    /**
     * The order matters because each position is a case number in getComponentCount. Reordering or
     * inserting names would change the counts returned.
     */
    public static final KeywordTable COLOR_SPACE_NAMES = new KeywordTable(
            "DeviceRGB",
            "DeviceCMYK",
            "DeviceGray",
            "Indexed"
    );

    /**
     * DeviceRGB gives 3, DeviceCMYK gives 4, and DeviceGray and Indexed give 1 each. A null or
     * empty name throws ArgumentException, and any name whose index matches no case throws
     * NotSupportedException.
     */
    public static int getComponentCount(String colorSpaceName) {
        if (StringHelper.isNullOrEmpty(colorSpaceName))
            throw new ArgumentException("colorSpaceName");

        switch (COLOR_SPACE_NAMES.indexOf(colorSpaceName)) {
            case 0: {
                return 3;
            }
            case 1: {
                return 4;
            }
            case 2:
            case 3: {
                return 1;
            }
        }
        throw new NotSupportedException(StringHelper.format("Color space '{0}' is not supported", new Object[]{colorSpaceName}));
    }

    private ColorSpaceComponents() {
    }
}

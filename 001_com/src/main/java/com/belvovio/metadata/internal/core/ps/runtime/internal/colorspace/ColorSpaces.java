/*
 * Maps a color space name to the number of color components it carries, by looking up the name's
 * index in KNOWN_NAMES and switching on that index.
 */
package com.belvovio.metadata.internal.core.ps.runtime.internal.colorspace;

import com.belvovio.metadata.internal.core.ps.runtime.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.core.ps.runtime.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.core.ps.runtime.internal.helpers.StringSwitchMap;
import com.belvovio.metadata.internal.core.ps.runtime.internal.lang.StringConcat;

public final class ColorSpaces {

    /**
     * The order of these names matters: the switch in getComponentCount maps each index to a
     * count, so reordering the names changes the results.
     */
    public static final StringSwitchMap KNOWN_NAMES = new StringSwitchMap("DeviceRGB", "DeviceCMYK", "DeviceGray", "Indexed");

    public static int getComponentCount(String colorSpaceName) {
        // A null or empty name throws RecordException. A name that is not in the list falls
        // through the switch and throws NotSupportedException.
        if (StringConcat.isNullOrEmpty(colorSpaceName))
            throw new RecordException("colorSpaceName");

        // Index 0 (RGB) gives 3, index 1 (CMYK) gives 4, and gray and Indexed each give 1.
        switch (KNOWN_NAMES.getIndex(colorSpaceName)) {
            case 0:
                return 3;
            case 1:
                return 4;
            case 2:
                return 1;
            case 3:
                return 1;
        }
        throw new NotSupportedException(StringConcat
                .format("Color space '{0}' is not supported", new Object[] { colorSpaceName }));
    }
}

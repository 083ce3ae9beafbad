/*
 * Maps a color space name to a new converter instance. The name is looked up in a keyword table,
 * and its position there selects the switch case that builds the converter. Each call returns a
 * fresh object.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorspace;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorconverters.DeviceCmykColorSpace;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorconverters.DeviceGrayColorSpace;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorconverters.DeviceRgbColorSpace;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.StringHelper;

public final class ColorSpaceFactory {
    /**
     * The switch in create depends on this order (RGB at 0, CMYK at 1, Gray at 2); inserting or
     * reordering names here changes which converter each case returns.
     */
    public static final KeywordTable colorSpaceNames = new KeywordTable("DeviceRGB", "DeviceCMYK", "DeviceGray");

    private ColorSpaceFactory() {
    }

    public static ColorSpace create(String colorSpaceName) {
        // Null and empty names fail here with an argument error, before any lookup, rather than
        // with the unsupported-name error.
        if (StringHelper.isNullOrEmpty(colorSpaceName)) {
            throw new ArgumentException("colorSpaceName");
        }

        switch (colorSpaceNames.indexOf(colorSpaceName)) {
            case 0:
                return new DeviceRgbColorSpace();
            case 1:
                return new DeviceCmykColorSpace();
            case 2:
                return new DeviceGrayColorSpace();
            // Any name not at positions 0 to 2 of the table ends here, and the name is included in
            // the message.
            default:
                throw new NotSupportedException(StringHelper.format(
                        "Color space '{0}' is not supported", new Object[]{colorSpaceName}));
        }
    }
}

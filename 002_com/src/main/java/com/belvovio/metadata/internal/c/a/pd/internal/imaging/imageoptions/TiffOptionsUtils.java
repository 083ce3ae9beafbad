/*
 * Provides a static helper that counts the usable entries in an array of TIFF tag values; the
 * class cannot be instantiated.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.TiffDataType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.tiff.tifftagtypes.TiffUnknownType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;

/**
 * Helper methods for TiffOptions and its helper classes
 **/
public final class TiffOptionsUtils {
    public static int getValidTagsCount(final TiffDataType[] tiffDataTypes) {
        int result = 0;
        if (tiffDataTypes != null) {
            for (final TiffDataType tiffDataType : tiffDataTypes) {
                // An entry counts only if it is non-null, not a TiffUnknownType and isValid. The
                // checks short-circuit, so isValid is never called on null or unknown entries.
                // Example: {valid, null, unknown, invalid} gives 1, and a null array gives 0.
                if (tiffDataType != null && !TypeHelper.isOfType(tiffDataType, TiffUnknownType.class) && tiffDataType.isValid()) {
                    ++result;
                }
            }
        }
        return result;
    }

    private TiffOptionsUtils() {

    }
}

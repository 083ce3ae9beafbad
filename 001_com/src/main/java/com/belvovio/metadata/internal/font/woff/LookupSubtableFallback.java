/*
 * Stands in for lookup subtables that have no dedicated reader for their type and format.
 * readFields only places the reader just past the format word, at offset + 2, and reads nothing
 * further.
 */
package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.conversion.ColorMath;

class LookupSubtableFallback extends LookupSubtable {
    LookupSubtableFallback(long offset, int format) {
        super(offset, format);
    }

    @Override
    String getFormatName() {
        return "TTFGPOSLookupSAPTable";
    }

    @Override
    void readFields(BigEndianReader reader) {
        if (reader.getPosition() != ColorMath.checkLong(ColorMath.checkLong(offset, 10) + 2, 10))
            reader.seek(ColorMath.checkIndex(ColorMath.checkLong(offset, 10) + 2, 10));

    }
}

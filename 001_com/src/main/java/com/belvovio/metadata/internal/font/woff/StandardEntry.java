package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.imaging.raster2.internal.lang.StringConcat;

class StandardEntry extends AbstractFontEntry {

    /**
     * Gets the name of the encoding.
     */
    public String getEncodingName(AfmNode node) {
        // Returns StringConcat.EMPTY for every node, null included.
        return StringConcat.EMPTY;
    }
}

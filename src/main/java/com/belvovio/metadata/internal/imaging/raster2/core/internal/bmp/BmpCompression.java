/*
 * Holds the BMP compression type names in order, starting from BI_RGB.
 */
package com.belvovio.metadata.internal.imaging.raster2.core.internal.bmp;

class BmpCompression {

    /**
     * Names of the BMP compression types.
     */
    static final String []compressionNames={"BI_RGB",
            "BI_RLE8",
            "BI_RLE4",
            "BI_BITFIELDS"
            ,"BI_JPEG",
            "BI_PNG",
    };
}

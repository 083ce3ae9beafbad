/*
 * Holds compression names in a fixed order; index 0 is BI_RGB.
 */
package com.belvovio.metadata.internal.compat.dotnet.ms.core.System.Drawing.imagecodecs.bmp;

class CompressionNames {
    static final String[] names = {"BI_RGB", "BI_RLE8", "BI_RLE4", "BI_BITFIELDS", "BI_JPEG", "BI_PNG"};
}

/*
 * Lists six BMP compression names as a shared, package-private constant.
 */
package com.belvovio.metadata.internal.c.a.e.internal.bmp;

class BmpCompressionNames {
    final static String[] compressionNames = new String[]{"BI_RGB", "BI_RLE8", "BI_RLE4", "BI_BITFIELDS", "BI_JPEG", "BI_PNG"};
}

/*
 * Names of the BMP compression types, indexed by codes 0 through 5.
 */
package com.belvovio.metadata.internal.imaging.formats.psd.internal.bmp;

class BmpCompressionNames {
	static final String[] compressionNames = new String[]{"BI_RGB", "BI_RLE8", "BI_RLE4", "BI_BITFIELDS",
			"BI_JPEG", "BI_PNG"};
}

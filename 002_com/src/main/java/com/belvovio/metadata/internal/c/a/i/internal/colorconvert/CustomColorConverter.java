/*
 * Hands each clipped region, in one call, to the supplied custom color converter, after prepare
 * has checked that a converter was given and that the licensing conditions allow it.
 */
package com.belvovio.metadata.internal.c.a.i.internal.colorconvert;

import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.hashing.ObjectHasher;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.licensing.LicenseManager;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.licensing.LicenseMode;

/**
 * Raw pixel converter;
 * direct convert pixel color by supplied converter.
 */
public class CustomColorConverter extends PixelConverterBase {
	@Override
	protected void prepare() {
		if (this.customColorConverter == null) {
			throw new ArgumentNullException("customColorConverter");
		}
		int tagHash = 0;
		if (this.converterTag != null) {
			tagHash = ObjectHasher.hashOf(this.converterTag);
		}
		// The call is rejected when the tag's hash is zero or there is no tag, the mode is 0, and
		// the license mode is not Licensed; a nonzero hash or a nonzero mode passes.
		if (tagHash == 0 && this.converterMode == 0 && LicenseManager
				.getLicenseMode() != LicenseMode.Licensed) {
			throw new ArgumentNullException("customColorConverter",
					"The custom converter cannot be used in non-licensed mode.");
		}
	}

	@Override
	protected void convertRow(byte[] data, int dataOffset, int bitDataOffset, int width, int rowCount, byte[] outputData,
			int outputDataOffset, int outputLineSize) {
		// outputLineSize is not passed on, so the custom converter lays out the rows itself.
		this.customColorConverter
				.convert(this.srcFormat, data, dataOffset, bitDataOffset, width, rowCount,
						this.destFormat, outputData, outputDataOffset);
	}

}

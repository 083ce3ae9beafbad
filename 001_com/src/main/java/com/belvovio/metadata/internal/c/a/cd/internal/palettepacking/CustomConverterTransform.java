/*
 * Passes row conversion on to an object held in PixelConverter state. Initialization refuses to
 * proceed when that object is absent, or when the license value is zero and the current mode is
 * not Licensed. After that, convertRow forwards each row along with both formats.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

import com.belvovio.metadata.internal.external.graphics.cad.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.external.graphics.cad.internal.codec2.LicenseContext;
import com.belvovio.metadata.internal.external.graphics.cad.internal.codec2.LicenseMode;
import com.belvovio.metadata.internal.external.graphics.cad.internal.licensing.LicenseCheck;

/**
 * Converter that hands each row to the user-supplied custom color converter.
 */
public class CustomConverterTransform extends PixelConverter {
	
	@Override
	protected void onInitialized() {
		if (converterOptions == null) {
			throw new ArgumentNullException("customColorConverter");
		}
		int minSize = 0;
		if (customConverter != null) {
			minSize = LicenseCheck.getLicenseValue(customConverter);
		}
		// A zero value, including the case with no customConverter at all, is only accepted in
		// Licensed mode.
		if (minSize == 0 && LicenseContext.currentMode() != LicenseMode.Licensed) {
			throw new ArgumentNullException("customColorConverter",
                    "The custom converter cannot be used in non-licensed mode.");
		}
	}
	
	@Override
	protected void convertRow(byte[] sourceRow, int startSrc, int numBits, int mask, int srcBitOffset,
                              byte[] destRow, int startDest, int destBitOffset) {
		// Arguments are reordered for the callee: destFormat leads, and sourceFormat follows the
		// source-row arguments.
		converterOptions.convertRow(destFormat, sourceRow, startSrc, numBits, mask, srcBitOffset, sourceFormat, destRow, startDest);
	}
}

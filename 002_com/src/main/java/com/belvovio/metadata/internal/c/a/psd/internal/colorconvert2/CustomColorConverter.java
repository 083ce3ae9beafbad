/*
 * Hands every conversion to a caller-supplied callback, which receives the whole clipped region
 * along with both pixel formats. Setup runs inside initialize before the initialized flag is set,
 * so if it throws, later convert calls fail with the not-initialized error.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconvert2;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.LicenseChecker;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.LicenseMode;
import com.belvovio.metadata.internal.imaging.core.psd.internal.security.LicenseContext;

public class CustomColorConverter extends BaseColorConverter
{
	@Override
	protected void setup()
	{
		if (this.customConverter == null)
		{
			throw new ArgumentNullException("customColorConverter");
		}

		//check if converter callback is licensed
		int licenseStatus = 0;
		// A status is read only when a context was given; with no context the status stays 0, and
		// the global license mode alone decides.
		if (this.converterContext != null)
		{
			licenseStatus = LicenseContext.getLicenseStatus(this.converterContext);
		}

		if (licenseStatus == 0 && LicenseChecker.getLicenseMode() != LicenseMode.Licensed)
		{
			throw new ArgumentNullException("customColorConverter", "The custom converter cannot be used in non-licensed mode.");
		}
	}

	@Override
	protected void convertLine(byte[] lineSource, int sourceOffset, int bitPosition, int count, int height, byte[] result, int resultOffset, int destLineSize)
	{
		this.customConverter.convert(this.srcFormat, lineSource, sourceOffset, bitPosition, count, height, this.destFormat, result, resultOffset);
	}
}

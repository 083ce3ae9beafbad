/*
 * Encodes each license value as UTF-8, runs it through StreamTransform.process with shared key
 * material, and compares the output byte-for-byte with each KnownSignatures entry. It returns 0 at
 * the first match and 3 otherwise, including when values is null or any Throwable is raised.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.licensing.StreamTransform;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

class SignatureValidator implements ActivationCodeSource
{
	@Override
	public int validate(MetadataProvider.LicenseData licenseData)
	{
		try
		{
			String[] data = licenseData.values;
			if (data != null)
			{
				byte[] key = LicenseBlacklistValidator.keyMaterial;

				for (String activationCodes : data)
				{
					ByteArrayOutputStream dst= new ByteArrayOutputStream();
					StreamTransform.process
					   (
						new ByteArrayInputStream(activationCodes.getBytes("UTF-8")),
						dst,
						key
					   );
	
					for (int i = 0; i < KnownSignatures.values.length; i++)
					{
						if (Arrays.equals(dst.toByteArray(), KnownSignatures.values[i]))
						{
							return 0;
						}
					}
				}
			}
		}
		catch(Throwable e)
		{
		}

		return 3;
	}
}

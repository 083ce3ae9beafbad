/*
 * An ImageFormat subtype whose only overridden operation, throwUnsupported, throws
 * NotSupportedException2 on every call instead of returning a format; it also publishes two byte
 * signatures.
 */
package com.belvovio.metadata.internal.streams2.internal.eps;

import com.belvovio.metadata.internal.streams2.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.streams2.internal.formats.ImageFormat;

public class AngleRange extends ImageFormat
{
	public static final byte[] signatureA = new byte[] { -59, -48, -45, -58 };

	public static final byte[] signatureB = new byte[] { 37, 33 };

	@Override
	public ImageFormat throwUnsupported
            (
            )
	{
		throw new NotSupportedException2();
	}
}

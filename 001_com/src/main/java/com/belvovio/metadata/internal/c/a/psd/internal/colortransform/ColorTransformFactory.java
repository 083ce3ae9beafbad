package com.belvovio.metadata.internal.c.a.psd.internal.colortransform;

import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ReservedValueException;
import com.belvovio.metadata.internal.c.a.psd.internal.text.MessageFormatter;

/**
 * Maps the type numbers chosen in ColorTransform.create to subclasses. Types 1 and 2 both yield
 * CurveColorTransform, and unknown types throw ReservedValueException.
 */
final class ColorTransformFactory
{
	//
	// Interface
	
	/**
	 * Creates color transform by given properties.
	 * @param type Type of transformation.
	 * @param first First Argument.
	 * @param second Second Argument.
	 * @return Color transform implementation.
	 */
	public static ColorTransform createTransform(int type, com.belvovio.metadata.internal.c.a.psd.internal.icctags.IccTag first, com.belvovio.metadata.internal.c.a.psd.internal.icctags.IccTag second)
	{
		switch (type)
		{
			case 0: // matrix
				return new MatrixColorTransform();

			case 1:
			case 2:
				return new CurveColorTransform(first, second);

			case 6: // gray
				return new GrayColorTransform();

			default:
				throw new ReservedValueException(MessageFormatter.format("Not supported transformation type: {0}", new Object[]{Integer.valueOf(type)})); //$NON-NLS-1$
		}
	}
	
}

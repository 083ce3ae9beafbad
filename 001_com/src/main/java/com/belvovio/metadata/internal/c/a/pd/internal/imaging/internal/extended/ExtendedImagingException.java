package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.extended;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.FormatException2;

/**
 * Extended-layer error that adds nothing to FormatException2.
 */
public class ExtendedImagingException extends FormatException2
{
	/**
	 * New ExtendedImagingException.
	 *
	 * @param message Error message.
	 */
	public ExtendedImagingException(String message)
	{
		super(message);
	}

	/**
	 * New ExtendedImagingException.
	 *
	 * @param message        Error message.
	 * @param innerException Wrapped exception.
	 */
	public ExtendedImagingException(String message, Exception innerException)
	{
		super(message, innerException);
	}
}

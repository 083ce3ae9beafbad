package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception;

/**
 * Format error in the imaging layer. Like its siblings it only passes the message and the wrapped
 * exception to FormatException2.
 */
public class ImagingFormatException extends FormatException2
{
	/**
	 * New ImagingFormatException.
	 *
	 * @param message Error message.
	 */
	public ImagingFormatException(String message)
	{
		super(message);
	}

	/**
	 * New ImagingFormatException.
	 *
	 * @param message        Error message.
	 * @param innerException Wrapped exception.
	 */
	public ImagingFormatException(String message, Exception innerException)
	{
		super(message, innerException);
	}
}

package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception;

/**
 * State error in the imaging layer. It has no state of its own, and catching FormatException2 also
 * catches it.
 */
public class ImagingStateException extends FormatException2
{
	/**
	 * New ImagingStateException.
	 *
	 * @param message Error message.
	 */
	public ImagingStateException(String message)
	{
		super(message);
	}

	/**
	 * New ImagingStateException.
	 *
	 * @param message        Error message.
	 * @param innerException Wrapped exception.
	 */
	public ImagingStateException(String message, Exception innerException)
	{
		super(message, innerException);
	}
}

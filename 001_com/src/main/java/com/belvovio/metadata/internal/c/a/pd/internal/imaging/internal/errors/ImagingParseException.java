package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception;

/**
 * Parse error in the imaging layer. It adds nothing to FormatException2, so callers tell it apart
 * from its siblings only by its type.
 */
public class ImagingParseException extends FormatException2
{
	/**
	 * New ImagingParseException.
	 *
	 * @param message Error message.
	 */
	public ImagingParseException(String message)
	{
		super(message);
	}

	/**
	 * New ImagingParseException.
	 *
	 * @param message        Error message.
	 * @param innerException Wrapped exception.
	 */
	public ImagingParseException(String message, Exception innerException)
	{
		super(message, innerException);
	}
}

package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.legacy;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingBaseException;

/**
 * Unlike the FormatException2 types, this one derives from ImagingBaseException, so handlers that
 * catch FormatException2 do not catch it.
 */
public class LegacyImagingException extends ImagingBaseException
{
	/**
	 * New LegacyImagingException.
	 *
	 * @param message Error message.
	 */
	public LegacyImagingException(String message)
	{
		super(message);
	}

	/**
	 * New LegacyImagingException.
	 *
	 * @param message        Error message.
	 * @param innerException Wrapped exception.
	 */
	public LegacyImagingException(String message, Exception innerException)
	{
		super(message, innerException);
	}
}

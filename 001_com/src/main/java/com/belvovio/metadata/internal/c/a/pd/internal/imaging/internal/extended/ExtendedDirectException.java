package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.extended;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception;

/**
 * Extends the library Exception directly, so handlers that catch FormatException2 do not catch it.
 */
public class ExtendedDirectException extends Exception
{
	/**
	 * New ExtendedDirectException.
	 *
	 * @param message Error message.
	 */
	public ExtendedDirectException(String message)
	{
		super(message);
	}

	/**
	 * New ExtendedDirectException.
	 *
	 * @param message        Error message.
	 * @param innerException Wrapped exception.
	 */
	public ExtendedDirectException(String message, Exception innerException)
	{
		super(message, innerException);
	}
}

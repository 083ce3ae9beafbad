package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.extended;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.FormatException2;

/**
 * Despite its name, this is a plain FormatException2 subclass and not a base for the other
 * extended exceptions shown.
 */
public class ExtendedBaseException extends FormatException2
{
	/**
	 * ExtendedBaseException.
	 *
	 * @param message Error message.
	 */
	public ExtendedBaseException(String message)
	{
		super(message);
	}

	/**
	 * ExtendedBaseException.
	 *
	 * @param message        Error message.
	 * @param innerException Wrapped exception.
	 */
	public ExtendedBaseException(String message, Exception innerException)
	{
		super(message, innerException);
	}
}

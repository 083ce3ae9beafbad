package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.extended;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ErrorCode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.FormatException2;
import com.belvovio.metadata.internal.c.a.pd.internal.helpers.EnumHelper;

public class ExtendedCodedException extends FormatException2
{

	/**
	 * This field stays 0 when a message-only constructor is used.
	 */
	private int errorCode;


	/**
	 * New ExtendedCodedException.
	 *
	 * @param message Error message.
	 */
	public ExtendedCodedException(String message)
	{
		super(message);
	}

	/**
	 * New ExtendedCodedException.
	 *
	 * @param message        Error message.
	 * @param innerException Wrapped exception.
	 */
	public ExtendedCodedException(String message, Exception innerException)
	{
		super(message, innerException);
	}

	/**
	 * New ExtendedCodedException.
	 *
	 * @param message    The error message.
	 * @param errorCode  The error code.
	 */
	public ExtendedCodedException(String message, int errorCode)
	{
		super(message);
		this.errorCode = errorCode;
	}

	/**
	 * New ExtendedCodedException with the name of the error code as message.
	 *
	 * @param errorCode The error code.
	 */
	public ExtendedCodedException(int errorCode)
	{
		// The message is the ErrorCode constant name that EnumHelper finds for this code.
		super(EnumHelper.getName(ErrorCode.class, errorCode));
		this.errorCode = errorCode;
	}

	/**
	 * Gets the error code.
	 *
	 * @return the error code.
	 */
	public int getErrorCode()
	{
		return errorCode;
	}
}

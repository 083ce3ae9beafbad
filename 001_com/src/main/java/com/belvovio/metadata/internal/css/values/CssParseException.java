package com.belvovio.metadata.internal.css.values;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.common.BaseException;

/**
 * Holds only a message; no cause is passed on.
 */
public class CssParseException extends BaseException
{

	/**
	 * Initializes a new instance of the CssParseException class.
	 * 
	 * @param message
	 *            The error message.
	 */
	public CssParseException(String message)
	{
		super(message);
	}

}

package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception;

/**
 * Exception that can contain information about the place of the error.
 */
public class ImagingIndexedException extends ImageException2
{
	/**
	 * Both fields stay 0 when a constructor without position arguments is used, so 0 can mean
	 * either "not given" or "at the start".
	 */
	private int position;
	private int length;

	/**
	 * New ImagingIndexedException.
	 *
	 * @param message String that describes error.
	 */
	public ImagingIndexedException(String message)
	{
		super(message);
	}

	/**
	 * New ImagingIndexedException.
	 *
	 * @param message        {@code String} that describes error.
	 * @param innerException Wrapped-in exception.
	 */
	public ImagingIndexedException(String message, Exception innerException)
	{
		super(message, innerException);
	}

	/**
	 * New ImagingIndexedException.
	 *
	 * @param message        {@code String} that describes error.
	 * @param innerException Wrapped-in exception.
	 * @param atPosition     Position of the error.
	 * @param ofLength       Length of the area which data causes error.
	 */
	public ImagingIndexedException(String message, Exception innerException, int atPosition, int ofLength)
	{
		// The position and length are stored exactly as passed, with no range check; negative
		// values are kept as they are.
		super(message, innerException);
		setPosition(atPosition);
		setLength(ofLength);
	}

	/**
	 * New ImagingIndexedException.
	 *
	 * @param message     The error message.
	 * @param atPosition  Position of the error.
	 * @param ofLength    Length of the area which data causes error.
	 */
	public ImagingIndexedException(String message, int atPosition, int ofLength)
	{
		super(message);
		setPosition(atPosition);
		setLength(ofLength);
	}

	/**
	 * Gets position of the error.
	 *
	 * @return Position of the error.
	 */
	public int getPosition()
	{
		return position;
	}

	/**
	 * The setters are private, so position and length are fixed once the exception is built.
	 */
	private void setPosition(int value)
	{
		position = value;
	}

	/**
	 * Gets length of the area which data causes error.
	 *
	 * @return Length of the area which data causes error.
	 */
	public int getLength()
	{
		return length;
	}

	private void setLength(int value)
	{
		length = value;
	}
}

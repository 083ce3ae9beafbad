/*
 * Exception that holds either one unknown char or a high/low surrogate pair, together with an
 * index. The constructor used decides which of those fields are set. isUnknownSurrogate reports
 * which of the two cases applies, so callers know which getters carry data.
 */
package com.aspose.psd.internal.ms.System.Text;

import com.aspose.psd.internal.Exceptions.ArgumentException;
import com.aspose.psd.p.i;

@i
public final class EncoderFallbackException extends ArgumentException
{
	private char charUnknown;
	private char charUnknownHigh;
	private char charUnknownLow;
	/**
	 * Stays -1 when a constructor without an index is used, so -1 means no position was given.
	 */
	private int index = -1;

	public EncoderFallbackException()
	{
		super("Value does not fall within the expected range.");
	}

	public EncoderFallbackException(String message)
	{
		super(message);
	}

	public EncoderFallbackException(String message, Throwable innerException)
	{
		super(message, innerException);
	}

	public EncoderFallbackException(String message, char charUnknown, int index)
	{
		super(message);
		this.charUnknown = charUnknown;
		this.index = index;
	}

	public EncoderFallbackException(String message, char charUnknownHigh, char charUnknownLow, int index)
	{
		super(message);
		this.charUnknownHigh = charUnknownHigh;
		this.charUnknownLow = charUnknownLow;
		this.index = index;
	}

	public char getCharUnknown()
	{
		return charUnknown;
	}

	public char getCharUnknownHigh()
	{
		return charUnknownHigh;
	}

	public char getCharUnknownLow()
	{
		return charUnknownLow;
	}

	public int getIndex()
	{
		return index;
	}

	/**
	 * True only when the surrogate constructor set a non-zero high char. A single-char exception,
	 * or a pair whose high char is '\0', reports false.
	 */
	public boolean isUnknownSurrogate()
	{
		return charUnknownHigh != '\0';
	}
}

/*
 * Classifies PDF bytes with five 256-entry boolean tables built in the constructor from the byte
 * lists below, so each test is one array lookup. Every lookup masks with & 255, so negative Java
 * bytes index entries 128 to 255. Two skip methods move past whitespace, one over a
 * RandomAccessStream and one inside a ParserBuffer.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.xref;

import com.belvovio.metadata.internal.psd.core.RandomAccessStream;
import com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.ParserBuffer;

/// <summary>
/// PDF lexer.
/// </summary>
public class Lexer
{
	/**
	 * NUL, tab, line feed, form feed, carriage return and space.
	 */
	private static final byte[] WHITESPACE_BYTES = { 0x00, 0x09, 0x0A, 0x0C, 0x0D, 0x20 };

	/**
	 * Digits plus the sign and decimal-point bytes, so every byte of "-3.5" counts as a number
	 * character.
	 */
	private static final byte[] NUMBER_BYTES = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+', '-', '.' };

	/**
	 * Delimiters that end a token besides whitespace.
	 */
	private static final byte[] DELIMITER_BYTES = { '(', ')', '<', '>', '[', ']', '{', '}', '/', '%' };

	private static final byte[] HEX_DIGIT_BYTES = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * The lookup tables are built by the constructor for each Lexer instance, so no instance
	 * replaces the arrays used by another.
	 */
	private boolean[] isWhitespace;

	private boolean[] isNumberChar;

	/**
	 * Only ASCII A to Z and a to z are marked.
	 */
	private boolean[] isLetter;

	/**
	 * Union of the whitespace and delimiter lists, used to find where a token ends.
	 */
	private boolean[] isWhitespaceOrDelimiter;

	/**
	 * Union of the hex digit and whitespace lists, so whitespace between hex digits also passes.
	 */
	private boolean[] isHexOrWhitespace;

	/// <summary>
	/// Initializes the character class lookup tables.
	/// </summary>
	public Lexer()
	{
		isWhitespace = new boolean[256];
		for (byte b : WHITESPACE_BYTES)
		{
			// Example: a byte value -23 masks to 233, so high bytes never produce a negative
			// index.
			isWhitespace[b & 255] = true;
		}

		isNumberChar = new boolean[256];
		for (byte b : NUMBER_BYTES)
		{
			isNumberChar[b & 255] = true;
		}

		isLetter = new boolean[256];
		for (int b = 'A'; b <= 'Z'; ++b)
		{
			isLetter[b] = true;
		}

		for (int b = 'a'; b <= 'z'; ++b)
		{
			isLetter[b] = true;
		}

		isWhitespaceOrDelimiter = new boolean[256];
		for (byte b : WHITESPACE_BYTES)
		{
			isWhitespaceOrDelimiter[b & 255] = true;
		}

		for (byte b : DELIMITER_BYTES)
		{
			isWhitespaceOrDelimiter[b & 255] = true;
		}

		isHexOrWhitespace = new boolean[256];
		for (byte b : WHITESPACE_BYTES)
		{
			isHexOrWhitespace[b & 255] = true;
		}

		for (byte b : HEX_DIGIT_BYTES)
		{
			isHexOrWhitespace[b & 255] = true;
		}
	}

	/// <summary>
	/// Skips the whitespace symbols in stream.
	/// </summary>
	/// <param Name="stream">The stream.</param>
	public final void skipWhitespace(RandomAccessStream stream)
	{
		// Reads one byte at a time and restores the saved position at the first non-whitespace
		// byte, leaving the stream on that byte; at end of stream it stops after the last
		// whitespace.
		while (stream.canRead())
		{
			long position = stream.getPosition();
			byte current = (byte)stream.readByte();
			if (!isWhitespace[current & 255])
			{
				stream.setPosition(position);
				break;
			}
		}
	}

	/// <summary>
	/// Skips the whitespace symbols in stream.
	/// </summary>
	/// <param name="buffer">The buffer.</param>
	public final void skipWhitespaceInBuffer(ParserBuffer buffer)
	{
		if (buffer == null || buffer.getBuffer() == null)
		{
			return;
		}

		// Never moves past the last byte of the buffer, even when that byte is whitespace, which
		// callers use as their cue to refill.
		while (buffer.getPosition() < buffer.getBuffer().length - 1 && isWhitespace[buffer.getBuffer()[buffer.getPosition()] & 255])
		{
			buffer.setPosition(buffer.getPosition() + 1);
		}
	}

	public final boolean isNumberChar(byte b)
	{
		return isNumberChar[b & 255];
	}

	public final boolean isLetter(byte b)
	{
		return isLetter[b & 255];
	}

	public final boolean isWhitespaceOrDelimiter(byte b)
	{
		return isWhitespaceOrDelimiter[b & 255];
	}

	public final boolean isHexOrWhitespace(byte b)
	{
		return isHexOrWhitespace[b & 255];
	}
}

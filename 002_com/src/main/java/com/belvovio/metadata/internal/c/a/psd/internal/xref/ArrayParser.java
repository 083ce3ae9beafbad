/*
 * Parses a PDF array from a ParserBuffer by repeatedly skipping whitespace, refilling the buffer
 * when needed and handing each element to ObjectParser until it returns null. A top-level call
 * consumes the opening '[' and requires a closing ']', while a nested call consumes neither
 * bracket.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.xref;

import com.belvovio.metadata.internal.imaging.core.psd.internal.parsing.ParseException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.objects.PdfArray;
import com.belvovio.metadata.internal.imaging.core.psd.internal.objects.PdfObject;
import com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.ParserBuffer;
import com.belvovio.metadata.internal.imaging.core.psd.system.collections.Generic.GenericList;

/// <summary>
/// Parser for arrays.
/// </summary>
public final class ArrayParser
{
	/// <summary>
	/// Parses the array.
	/// </summary>
	///
	/// <param name="buffer">The buffer.</param>
	/// <param name="lexer">The lexer.</param>
	/// <returns>Array object.</returns>
	public static PdfArray parseArray(ParserBuffer buffer, Lexer lexer)
	{
		return parseArray(buffer, lexer, false);
	}

	/// <summary>
	/// Parses the array.
	/// </summary>
	///
	/// <param name="buffer">The buffer.</param>
	/// <param name="lexer">The lexer.</param>
	/// <param name="nestedArray">Is this a nested array.</param>
	/// <returns>Parsed array.</returns>
	public static PdfArray parseArray(ParserBuffer buffer, Lexer lexer, boolean nestedArray)
	{
		// For a nested array the caller handles both brackets, so nothing is skipped here.
		if (!nestedArray)
		{
			buffer.setPosition(buffer.getPosition() + 1);
		}

		GenericList<PdfObject> items = new GenericList<PdfObject>();

		while (true)
		{
			lexer.skipWhitespaceInBuffer(buffer);

			// Refills when there is no buffer yet or the position sits on its last byte, so the
			// next element can be read from the following chunk.
			if (buffer.getBuffer() == null || buffer.getPosition() == buffer.getBuffer().length - 1)
			{
				buffer.fillBuffer();
			}

			PdfObject element = ObjectParser.parseObject(buffer, lexer);
			// A null element marks the end of the items rather than an error.
			if (element == null)
			{
				break;
			}

			items.addItem(element);
		}

		if (!nestedArray)
		{
			// Only a top-level array checks the closing bracket; anything other than ']' at this
			// point is reported as an unexpected end.
			if (isArrayEnd(buffer))
			{
				buffer.advance();
			}
			else
			{
				throw new ParseException("Unexpected end of array");
			}
		}

		return new PdfArray(items);
	}

	private static boolean isArrayEnd(ParserBuffer buffer)
	{
		// Tests the byte at the current position, which is left there by the null element that
		// ended the loop.
		return buffer.getBuffer().length >= buffer.getPosition() + 1 &&
			buffer.getBuffer()[buffer.getPosition()] == ']';
	}
}

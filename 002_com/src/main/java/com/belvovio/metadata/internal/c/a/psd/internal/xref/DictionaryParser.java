/*
 * Parses a PDF dictionary from a ParserBuffer: after stepping over one opening byte it reads key
 * and value objects in turn through ObjectParser. A null in a key slot ends the dictionary only
 * when the buffer sits on ">>", and the names and values, kept in two parallel lists, are given to
 * PdfDictionary.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.xref;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.parsing.ParseException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.imaging.core.psd.internal.objects.PdfName;
import com.belvovio.metadata.internal.imaging.core.psd.internal.objects.PdfObject;
import com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.ParserBuffer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.types.TypeUtils;
import com.belvovio.metadata.internal.imaging.core.psd.system.collections.Generic.GenericList;

/// <summary>
/// Parser for dictionaries.
/// </summary>
public final class DictionaryParser
{
	/// <summary>
	/// Parses the dictionary.
	/// </summary>
	///
	/// <param name="buffer">The buffer.</param>
	/// <param name="reader">The reader.</param>
	/// <returns>Parsed dictionary.</returns>
	public static PdfDictionary parseDictionary(ParserBuffer buffer, Lexer reader)
	{
		buffer.setPosition(buffer.getPosition() + 1);

		GenericList<String> keys = new GenericList<String>();
		GenericList<PdfObject> values = new GenericList<PdfObject>();

		while (true)
		{
			PdfName name = null;

			reader.skipWhitespaceInBuffer(buffer);

			// Refills when positioned on the last byte so the next key can come from the following
			// chunk.
			if (buffer.getPosition() == buffer.getBuffer().length - 1)
			{
				buffer.fillBuffer();
			}

			// A null key is valid only at ">>"; anywhere else it is reported as an unexpected end.
			PdfObject key = ObjectParser.parseObject(buffer, reader);
			if (key == null)
			{
				if (isDictionaryEnd(buffer))
				{
					// skip both closing '>' characters
					buffer.advance();
					buffer.advance();
					break;
				}

				throw new ParseException("Unexpected end of dictionary");
			}

			// Keys must be name objects; a number or string in key position raises a
			// ParseException.
			name = TypeUtils.cast(key, PdfName.class);
			if (name == null)
			{
				throw new ParseException(StringFormatter.concat(new String[]{"Dictionary key should have a name object instead of. Name is null"}));
			}

			// A key followed directly by the closing ">>" has no value and is rejected.
			PdfObject value = ObjectParser.parseObject(buffer, reader);
			if (value == null)
			{
				throw new ParseException(StringFormatter.concat(new String[]{"Dictionary key ", name.getName(), " should have a value object."}));
			}

			// Key and value are added together so the same index in both lists always refers to
			// one pair.
			keys.addItem(name.getName());
			values.addItem(value);
		}

		return new PdfDictionary(keys, values);
	}

	private static boolean isDictionaryEnd(ParserBuffer buffer)
	{
		// Both closing bytes must be '>' at the current position and the one after it.
		return buffer.getBuffer().length >= buffer.getPosition() + 1 &&
				buffer.getBuffer()[buffer.getPosition()] == '>' &&
				buffer.getBuffer()[buffer.getPosition() + 1] == '>';
	}
}

/*
 * Decodes a CFF DICT byte sequence into a map from operator code to its operand list. Operand
 * bytes are decoded into the current list until an operator byte arrives. That list is then stored
 * under the operator and a fresh one begins. Parsing runs lazily inside getDictionaries and keeps
 * its place in position, so a second call finds nothing left to read and returns the same map.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.font;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GlyphEntryList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting2.LocaleFormatter;

public class CffTopDictParser
{

	private static final short OPERATOR_10 = 10;
	private static final short OPERATOR_11 = 11;
	private static final short OPERATOR_12 = 12;
	private static final short OPERATOR_13 = 13;
	private static final short OPERATOR_14 = 14;
	private static final short OPERATOR_15 = 15;
	private final byte[] data;
	private final GlyphEntryList<Integer, IGenericList<Double>> dictionaries;
	/**
	 * The whole byte array is consumed on the first call. Later calls skip the loop because
	 * position already equals data.length.
	 */
	public GlyphEntryList<Integer, IGenericList<Double>> getDictionaries()
	{
		while (position < data.length)
		{
			readEntry();
		}

		return dictionaries;
	}
	private int position;
	private GenericList<Double> operands;

	public CffTopDictParser(byte[] data)
	{
		this.operands = new GenericList<Double>();
		this.data = data;
		{
			this.dictionaries = new Dictionary2<Integer, IGenericList<Double>>();
		}
	}

	private void readEntry()
	{
		// This buffer holds the up to five bytes of one entry; only as many as the encoding needs
		// are read.
		byte[] op = new byte[5];
		op[0] = readByte();

		// Operator
		if ((op[0] & 0xFF) >= 0 && (op[0] & 0xFF) <= 21)
		{
			// Escape byte 12 forms a two-byte operator, stored as 1200 plus the second byte. For
			// example, 12 followed by 30 becomes key 1230.
			if ((op[0] & 0xFF) == 12)
			{
				// 2-byte operator
				dictionaries.addItem(1200 + (readByte() & 0xFF), operands);
			}
			else
			{
				// 1-byte operator
				dictionaries.addItem(op[0] & 0xFF, operands);
			}
			// A new list is needed because the old one is now owned by the map; reusing it would
			// change operands that were already stored.
			operands = new GenericList<Double>(); // Start a new operand list.

		}
		else if ((op[0] & 0xFF) == 30)
		{
			// We have a real number operand.
			operands.addItem(readReal());
			return;
		}
		else if ((op[0] & 0xFF) >= 32 && (op[0] & 0xFF) <= 246)
		{
			// We have an integer between -107 and 107, inclusive.
			operands.addItem(((double)(op[0] & 0xFF)) - 139);
			return;
		}
		else
		{
			op[1] = readByte();

			if ((op[0] & 0xFF) >= 247 && (op[0] & 0xFF) <= 250)
			{
				// We have an integer between 108 and 1131, inclusive.
				operands.addItem(((double)((op[0] & 0xFF) - 247) * 256) + (op[1] & 0xFF) + 108);
				return;
			}
			else if ((op[0] & 0xFF) >= 251 && (op[0] & 0xFF) <= 254)
			{
				// We have an integer between -1131 and -108, inclusive.
				operands.addItem((((double)-1 * ((op[0] & 0xFF) - 251)) * 256) - (op[1] & 0xFF) - 108);
				return;
			}
			else
			{
				op[2] = readByte();
				if ((op[0] & 0xFF) == 28)
				{
					// The shortint, 16-bit number containing a signed number.
					operands.addItem((double)(short)((((op[1] & 0xFF) << 8) | (op[2] & 0xFF))));
					return;
				}
				else
				{
					op[3] = readByte();
					op[4] = readByte();
					if ((op[0] & 0xFF) == 29)
					{
						// The longint, 32-bit number containing a signed
						// number.
						operands.addItem((double)((((op[1] & 0xFF) << 24) | ((op[2] & 0xFF) << 16) | ((op[3] & 0xFF) << 8) | (op[4] & 0xFF))));
						return;
					}
					else
					{
						// Lead bytes 22 to 27, 31 and 255 end up here, after four more bytes have
						// been read.
						throw new ArgumentException("DICT operand does not fall in either of acceptable values.");
					}
				}
			}
		}
	}

	/**
	 * Builds the number as text, one nibble at a time, and parses it at the end. For example,
	 * bytes 0x1A 0x25 0xFF give "1.", then "25", then the end marker, which parses to 1.25.
	 */
	private double readReal()
	{
		// Operand is real number. First byte: 30
		// Followed by n bytes, where each nibble represents a digit.
		// Nibbles: 0-9 represents digits 0 - 9
		// Nibbles: 10 represents decimal point '.'
		// Nibble: 11 represents 'E'
		// Nibble: 12 represents 'E-'
		// Nibble: 13, reserved.
		// Nibble: 14 represents '-'
		// Nibble: 15 represents end of value.

		boolean done = false;
		TextBuilder real = new TextBuilder();

		while (!done)
		{
			int b0 = readByte() & 0xFF;
			// The high nibble comes first, so the digits stay in the order they are written.
			int[] nibbles = new int[] { (b0 & 0xF0) >> 4, b0 & 0xF };

			for (int nibble : nibbles)
			{
				if (nibble >= 0 && nibble <= 9)
				{
					real.append(LocaleFormatter.formatIntInvariant(nibble));
				}
				else
				{
					switch (nibble)
					{
						case 10:
							real.append(".");
							break;
						case 11:
							real.append("E");
							break;
						case 12:
							real.append("E-");
							break;
						case 13:
							throw new ArgumentException("Reserved nibble value.");
						case 14:
							real.append("-");
							break;
						case 15:
							done = true; // end of number.
							break;
					}
				}
			}
		}

		// The text is parsed in invariant form, matching the '.' appended for nibble 10.
		return LocaleFormatter.parseDouble(real.toString());
	}

	private byte readByte()
	{
		// There is no bounds check, so a DICT that stops in the middle of an entry ends with an
		// ArrayIndexOutOfBoundsException.
		return data[position++];
	}

}

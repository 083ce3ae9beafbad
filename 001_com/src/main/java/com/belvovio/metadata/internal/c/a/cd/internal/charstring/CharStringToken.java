/*
 * Decodes one Type 1 charstring element at the current position of a ByteReader. Bytes 0 to 31 are
 * operators, and every other byte starts an integer, so getKind never reports Real. getNumber and
 * getOperatorName move position onto the last extra byte they read for multi-byte numbers and
 * escaped operators.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.charstring;

import com.belvovio.metadata.internal.external.rendering.fonts.internal.errors.FontFormatException;
import com.belvovio.metadata.internal.external.rendering.fonts.internal.io.ByteReader;
import com.belvovio.metadata.internal.c.a.cd.internal.postscript.parser.ParseCursor;

public class CharStringToken extends ParseCursor
{
	public CharStringToken(ByteReader stream)
	{
		super(stream);
	}

	public final int getKind()
	{
		if ((stream.getByte(this.position) & 0xff) <= 31)
		{
			return TokenKinds.Operator;
		}

		return TokenKinds.Int;
	}

	public final int getNumber()
	{
		byte code = stream.getByte(this.position);

		if ((code & 0xff) <= 31)
		{
			throw new FontFormatException("Unexpected PS object type in PS program.");
		}

		// Bytes 32 to 246 stand alone: 139 gives 0, 32 gives -107 and 246 gives 107.
		if ((code & 0xff) <= 246)
		{
			return (code & 0xff) - 139;
		}

		// Bytes 247 to 250 take one more byte w, giving (v - 247) * 256 + w + 108; so 247,0 gives
		// 108 and 250,255 gives 1131.
		if ((code & 0xff) <= 250)
		{
			if (this.position + 1 < this.stream.getLength())
			{
				return ((code & 0xff) - 247) * 256 + (stream.getByte(++this.position) & 0xff) + 108;
			}
		}
		else if ((code & 0xff) <= 254)
		{
			// Bytes 251 to 254 mirror that downward: 251,0 gives -108 and 254,255 gives -1131.
			if (this.position + 1 < this.stream.getLength())
			{
				return -(((code & 0xff) - 251) * 256) - (stream.getByte(++this.position) & 0xff) - 108;
			}
		}
		else if (this.position + 4 < this.stream.getLength())
		{
			// Byte 255 is followed by four bytes, read big-endian into a signed 32-bit int.
			return ((stream.getByte(++this.position) & 0xff) << 24) | ((stream.getByte(++this.position) & 0xff) << 16) | ((stream.getByte(++this.position) & 0xff) << 8) | (stream.getByte(++this.position) & 0xff);
		}

		// Reached when the bytes a prefix needs lie past the end. The result is 0 and position is
		// not advanced.
		return 0;
	}

	public final double getReal()
	{
		// Real numbers are not read from Type 1 charstrings.
		return 0;
	}

	public final String getOperatorName()
	{
		byte code = stream.getByte(this.position);

		if ((code & 0xff) <= 31)
		{
			switch (code)
			{
				case 1:
					return "hstem";
				case 3:
					return "vstem";
				case 4:
					return "vmoveto";
				case 5:
					return "rlineto";
				case 6:
					return "hlineto";
				case 7:
					return "vlineto";
				case 8:
					return "rrcurveto";
				case 9:
					return "closepath";
				case 10:
					return "callsubr";
				case 11:
					return "return";

				case 12:
					// Byte 12 is an escape: the next byte picks the operator, and position moves
					// onto it. An unlisted second byte, or an escape at the end of the data, gives
					// "N/A".
					if (this.position + 1 < this.stream.getLength())
					{
						this.position++;

						switch (stream.getByte(this.position) & 0xff)
						{
							case 0:
								return "dotsection";
							case 1:
								return "vstem3";
							case 2:
								return "hstem3";
							case 6:
								return "seac";
							case 7:
								return "sbw";
							case 12:
								return "div";
							case 16:
								return "callothersubr";
							case 17:
								return "pop";
							case 33:
								return "setcurrentpoint";
							default:
								return "N/A";
						}
					}
					else
						return "N/A";

				case 13:
					return "hsbw";
				case 14:
					return "endchar";
				case 21:
					return "rmoveto";
				case 22:
					return "hmoveto";
				case 30:
					return "vhcurveto";
				case 31:
					return "hvcurveto";
				default:
					return "N/A";
			}
		}

		throw new FontFormatException("Unexpected PS object type in PS program.");
	}

	public static class TokenKinds
	{
		public static final int Operator = 0;
		public static final int Int = 1;
		public static final int Real = 2;
	}
}

/*
 * Decodes CFF-style operands and dictionary keys from a ByteSource, starting at the shared
 * position inherited from CharStringReaderBase. getOperandLength sorts the byte at that position
 * into integer, real or operator. readNumber and readRealNumber then decode the value and leave
 * the position on the last byte they consumed, and getDictKeyName names an operator byte.
 */
package com.belvovio.metadata.internal.c.a.i.internal.font;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.DoubleHelper;
import com.belvovio.metadata.internal.encoding.NumberStringBuilder;
import com.belvovio.metadata.internal.c.a.i.internal.globalization.CultureInfo;

class Report extends CharStringReaderBase
{
	public Report( ByteSource source )
	{
		super( source );
	}

	/**
	 * Returns 1 for an integer lead byte (28, 29 or 32 to 254), 2 for the real-number lead byte
	 * 30, and 0 for anything else, which is treated as an operator.
	 */
	public int getOperandLength( )
	{
		byte op = source.getByte( this.position );

		if ( ( op & 0xFF ) >= 28 && ( op & 0xFF ) <= 29 || ( op & 0xFF ) >= 32 && ( op & 0xFF ) <= 254 )
		{
			return 1;
		}

		if ( op == 30 )
		{
			return 2;
		}

		return 0;
	}

	// Decodes an integer operand; returns 0 when the data ends too early.
	public int readNumber( )
	{
		// Reads the lead byte without advancing. Only the multi-byte forms step the position
		// forward, using pre-increment.
		byte op = source.getByte( this.position );

		if ( op == 28 )
		{
			if ( this.position + 2 < source.getLength( ) )
			{
				// Two big-endian bytes are cast to short so the sign is kept. For example, bytes
				// 0xFF 0xFE give -2.
				return ( short ) ( ( ( source.getByte( ++this.position ) & 0xFF ) << 8 ) | ( source.getByte( ++this.position ) & 0xFF ) );
			}
		}
		else if ( op == 29 )
		{
			if ( this.position + 4 < source.getLength( ) )
			{
				return ( ( source.getByte( ++this.position ) & 0xFF ) << 24 ) | ( ( source.getByte( ++this.position ) & 0xFF ) << 16 ) | ( ( source.getByte( ++this.position ) & 0xFF ) << 8 ) | ( source.getByte( ++this.position ) & 0xFF );
			}
		}
		else
		{
			if ( ( op & 0xFF ) <= 246 )
			{
				// Single-byte form: 32 to 246 map to -107 to 107, so byte 139 gives 0. Lead bytes
				// that are not numbers also fall into this branch, because nothing here checks for
				// them.
				return ( ( op & 0xFF ) - 139 );
			}

			if ( ( op & 0xFF ) <= 250 )
			{
				if ( this.position + 1 < source.getLength( ) )
				{
					// Lead bytes 247 to 250 with the next byte b give 108 to 1131. For example,
					// 0xF7 0x00 gives 0*256 + 0 + 108 = 108, and 0xFA 0xFF gives 3*256 + 255 + 108
					// = 1131.
					return ( ( op & 0xFF ) - 247 ) * 256 + ( source.getByte( ++this.position ) & 0xFF ) + 108;
				}
			}
			else if ( ( op & 0xFF ) <= 254 )
			{
				if ( this.position + 1 < source.getLength( ) )
				{
					// Lead bytes 251 to 254 are the negative mirror of the form above, covering
					// -108 down to -1131.
					return -( ( op & 0xFF ) - 251 ) * 256 - ( source.getByte( ++this.position ) & 0xFF ) - 108;
				}
			}
		}

		return 0;
	}

	// Decodes a real number stored as nibbles (high nibble first) until the 0xF terminator.
	public double readRealNumber( )
	{
		// Skips past the lead byte 30 to the first data byte. Each byte holds two nibbles, and the
		// high nibble is read first.
		int b0 = source.getByte( ++this.position ) & 0xFF;
		NumberStringBuilder nsb = new NumberStringBuilder( );
		boolean done = false;

		byte nibble = 0;
		boolean high = true;
		while ( !done )
		{
			if ( high )
			{
				nibble = ( byte ) ( b0 >> 4 );
			}
			else
			{
				nibble = ( byte ) ( b0 & 0x0F );
			}

			// b0 is masked to 0 to 255, so each nibble is 0 to 15. Nibble 0xD has no case, so it
			// adds nothing to the number.
			if ( nibble >= 0 && nibble <= 9 )
			{
				nsb.appendDigit( nibble );
			}
			else
			{
				switch ( nibble )
				{
					case 0xA:
						nsb.append( CultureInfo.getInvariantCulture( ).getNumberFormat( ).getNumberDecimalSeparator( ) );
						break;

					case 0xB:
						nsb.append( "E" );
						break;

					case 0xC:
						nsb.append( "E-" );
						break;

					case 0xE:
						nsb.append( "-" );
						break;

					case 0xF:
						done = true;
						break;
				}
			}

			if ( done )
			{
				break;
			}

			high = !high;
			// A new byte is fetched only after both nibbles are used. For example, bytes 0x2A 0x5F
			// build "2", ".", "5" and then stop, which gives 2.5 with the position left on the
			// 0x5F byte.
			if ( high )
			{
				b0 = source.getByte( ++this.position ) & 0xFF;
			}
		}

		return DoubleHelper.parse( nsb.toString( ), CultureInfo.getInvariantCulture( ) );
	}

	public String getDictKeyName( )
	{
		// Only bytes 0 to 31 are operators. Any higher byte is an operand and raises
		// CffFormatException.
		byte b0 = source.getByte( this.position );

		if ( ( b0 & 0xFF ) <= 31 )
		{
			switch ( b0 )
			{
				case 6:
					return "BlueValues";

				case 7:
					return "OtherBlues";

				case 8:
					return "FamilyBlues";

				case 9:
					return "FamilyOtherBlues";

				case 10:
					return "StdHW";

				case 11:
					return "StdVW";

				case 12:
				{
					// Operator 12 is an escape, so the name comes from the next byte, which is
					// consumed. If no byte follows, or the second byte is unknown, the result is
					// "N/A".
					if ( position + 1 < source.getLength( ) )
					{
						switch ( source.getByte( ++position ) & 0xFF )
						{
							case 9:
								return "BlueScale";

							case 10:
								return "BlueShift";

							case 11:
								return "BlueFuzz";

							case 12:
								return "StemSnapH";

							case 13:
								return "StemSnapV";

							case 14:
								return "ForceBold";

							case 17:
								return "LanguageGroup";

							case 18:
								return "ExpansionFactor";

							case 19:
								return "initialRandomSeed";

							default:
								return "N/A";
						}
					}

					return "N/A";
				}

				case 19:
					return "Subrs";

				case 20:
					return "defaultWidthX";

				case 21:
					return "nominalWidthX";

				default:
					return "N/A";
			}
		}

		throw new CffFormatException( "Unexpected PS object type in PS program." );
	}
}

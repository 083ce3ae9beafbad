/*
 * Encodes bytes to standard Base64 text with "=" padding, and can insert a newline after every 76
 * output characters. encode works through encodeStream over in-memory streams. A static block also
 * builds a 256-entry reverse table that marks letters with their 6-bit value, whitespace with -2,
 * "=" with -3 and every other byte with -1.
 */
package com.belvovio.metadata.internal.c.a.i.internal.rest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class Base64
{
	protected static final byte[] ENCODE_TABLE =
	{
		'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
		'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z',
		'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+', '/'
	};

	protected static final byte[] DECODE_TABLE = new byte[256];

	static
	{
		for ( int i = 0; i < DECODE_TABLE.length; i++ )
		{
			DECODE_TABLE[i] = ( byte ) -1;
		}

		for ( byte i = 0; i < ENCODE_TABLE.length; i++ )
		{
			// Every alphabet character is ASCII, so each one is a valid non-negative index into
			// the 256-entry table.
			DECODE_TABLE[ENCODE_TABLE[i]] = i;
		}

		DECODE_TABLE[' '] = ( byte ) -2;
		DECODE_TABLE['\n'] = ( byte ) -2;
		DECODE_TABLE['\r'] = ( byte ) -2;
		DECODE_TABLE['\t'] = ( byte ) -2;
		DECODE_TABLE['\f'] = ( byte ) -2;
		DECODE_TABLE['='] = ( byte ) -3;
	}

	public static byte[] encode( byte[] data )
	{
		return Base64.encode( data, false );
	}

	public static byte[] encode( byte[] data, boolean lineBreaks )
	{

		ByteArrayInputStream bais = new ByteArrayInputStream( data );
		// Only sizes the buffer: the length is rounded up to a multiple of 3 and scaled by 4/3.
		// For example, 4 bytes become 6 and then 8 characters. Newlines are not counted, and the
		// stream grows if it needs more room.
		int length = data.length;
		int mod = length % 3;

		if ( mod != 0 )
		{
			length += 3 - mod;
		}

		int outputLength = ( length * 4 ) / 3;
		ByteArrayOutputStream baos = new ByteArrayOutputStream( outputLength );

		try
		{
			encodeStream( bais, baos, lineBreaks );
		}
		catch ( IOException e )
		{
			// In-memory streams do not throw IOException in practice, so the checked exception is
			// wrapped in an unchecked one to keep encode's signature free of it.
			throw new RuntimeException( e );
		}

		return baos.toByteArray( );
	}

	public static void encodeStream( InputStream in, OutputStream out, boolean lineBreaks ) throws IOException
	{

		boolean lineEnd = false;
		int linePos = 0;
		int[] b0 = new int[3];

		// Reads one 3-byte group per pass, where read returns -1 past the end. Once a padded group
		// has been written, lineEnd stops the loop without reading again.
		while ( lineEnd == false && ( b0[0] = in.read( ) ) != -1 )
		{
			b0[1] = in.read( );
			b0[2] = in.read( );

			out.write( ENCODE_TABLE[b0[0] >> 2] );

			if ( b0[1] != -1 )
			{
				// The low 2 bits of the first byte join the high 4 bits of the second. For
				// example, "Ma" (0x4D 0x61) encodes to "T", "W", then "E" from (0x61 << 2) & 0x3c
				// = 4, followed by "=".
				out.write( ENCODE_TABLE[( ( b0[0] << 4 ) & 0x30 ) | ( b0[1] >> 4 )] );

				if ( b0[2] != -1 )
				{
					out.write( ENCODE_TABLE[( ( b0[1] << 2 ) & 0x3c ) | ( b0[2] >> 6 )] );
					out.write( ENCODE_TABLE[b0[2] & 0x3f] );
				}
				else
				{
					out.write( ENCODE_TABLE[( b0[1] << 2 ) & 0x3c] );
					out.write( '=' );
					lineEnd = true;
				}
			}
			else
			{
				out.write( ENCODE_TABLE[( b0[0] << 4 ) & 0x30] );
				out.write( '=' );
				out.write( '=' );
				lineEnd = true;
			}

			linePos += 4;

			// 76 characters is 19 groups of 4 per line.
			if ( lineBreaks && linePos >= 76 )
			{
				out.write( '\n' );
				linePos = 0;
			}
		}

		// When line breaks are on, the last partial line also ends with a newline. Empty input
		// writes nothing.
		if ( lineBreaks && linePos >= 1 )
		{
			out.write( '\n' );
			linePos = 0;
		}

		out.flush( );
	}

}

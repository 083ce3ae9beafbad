package com.belvovio.metadata.internal.c.a.i.internal.colorconvert;

import com.belvovio.metadata.internal.vendor.imaging.core.internal.numeric.ObjectConverter;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.png.DecodeBuffer;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.png.DecodeBufferFactory;

/**
 * Base class for YCbCr converters.
 */
public abstract class YcbcrConverterBase extends PixelConverterBase
{
	protected DecodeBuffer decodeBuffer;
	/**
	 * The tables are static and filled once when the class loads, then shared by all instances.
	 */
	protected static int[] cbToBlueTable;
	protected static int[] cbToGreenTable;
	protected static int[] crToGreenTable;
	protected static int[] crToRedTable;

	public YcbcrConverterBase() {
	    decodeBuffer = new DecodeBuffer();
    }

	static {
		initTables();
	}

	/**
	 * Perform before converting.
	 */
	@Override
	protected void prepare()
	{
		// Each prepare replaces the buffer made in the constructor with a new default one.
		decodeBuffer = DecodeBufferFactory.createDefault();
	}

	/*
	* Fills in conversion tables.
	*/
	private static void initTables()
	{
	    int component = 0;
		int tableSize = 256;
		crToRedTable = new int[tableSize];
		cbToBlueTable = new int[tableSize];
		crToGreenTable = new int[tableSize];
		cbToGreenTable = new int[tableSize];

		int tableInd = 0;
		// Table index i stands for the chroma value i - 128, so index 128 means zero chroma.
		int x = -128;
        /* Cb and Cr components are centered on zero, so the values of x vary from -128 to +127. */
		while (tableInd < tableSize)
		{
			// Adding 32768, half of 65536, rounds to nearest before the shift. Example: x = 127
			// gives 1.402 * 127, about 178.
			component = toFixed16(1.402) * x + 32768;
			crToRedTable[tableInd] = component >> 16;
			component = toFixed16(1.772) * x + 32768;
			cbToBlueTable[tableInd] = component >> 16;
			// The Cr green term is left unshifted; its rounding constant is carried in the Cb
			// green term, so their sum rounds once.
			crToGreenTable[tableInd] = -toFixed16(0.71414) * x;
			cbToGreenTable[tableInd] = -toFixed16(0.34414) * x + 32768;
			tableInd++;
			x++;
		}
	}

	/// <summary>
	/// Converts a double value to a fixed-point number with a precision of 16 bits.
	/// The fractional part is rounded to nearest value.
	/// </summary>
	/// <param name="value">The value.</param>
	/// <returns>Fixed point number in form: y = x * 2^-16</returns>
	static int toFixed16(double value)
	{
		// Example: 1.402 * 65536 + 0.5 gives 91881, which is 1.402 in 16.16 fixed point.
		int result = ObjectConverter.doubleToInt(value * 65536 + 0.5);
		return result;
	}
}

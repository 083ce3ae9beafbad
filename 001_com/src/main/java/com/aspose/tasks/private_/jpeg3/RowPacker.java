package com.aspose.tasks.private_.jpeg3;

import com.aspose.tasks.exceptions.ArgumentNullException3;
import com.aspose.tasks.private_.errors.ImageException2;
import com.aspose.tasks.private_.diagnostics.Logger2;

/**
 * Provides operations on rows to compress them or decompress them.
 */
public class RowPacker
{
	/**
	 * Packs a row of 64 values into 8 values by keeping every eighth value.
	 * The row can be packed only if all other values are zero.
	 * The method returns false if the data does not fit in a 
	 * container.
	 * @param data Full row data
	 * @param packed The packed data
	 * @return True if the row data can be packed, false otherwise.
	 * @exception ArgumentNullException3 data  is null.
	 */
	public static boolean splitRows(short[] data, short[][] packed)
	{
		// Mask 7 and shift 3 pick every eighth index of a 64-entry row, so the packed row has 8
		// entries.
		final int mask = 7;
		final int shift = 3;
		final int length = 64;
		// packed[0] is cleared before any check, so a caller never sees a stale result after a
		// false return or an exception.
		packed[0] = null;
		if (data == null)
		{
			throw new ArgumentNullException3("data");
		}
		if (data.length != length)
		{
			return false;
		}
		packed[0] = new short[mask + 1];
		for (int i = 0; i < length; i++)
		{
			if ((i & mask) == 0)
			{
				packed[0][i >> shift] = data[i];
			}
			else
			{
				if (data[i] != 0)
				{
					// Returning here leaves a partly filled packed[0] behind, so the caller must
					// check the result first.
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Expand a packed row containing the input row data only to the row containing
	 * values of all corresponding items.
	 * @param packedData Packed row data.
	 * @param data Resultant row data
	 * @return True if the row data can be unpacked, false otherwise.
	 * @exception ArgumentNullException3 packedData  is null.
	 */
	public static boolean spreadRow(short[] packedData, short[] data)
	{
		final int mask = 7;
		final int shift = 3;
		final int length = 64;
		if (packedData == null)
		{
			throw new ArgumentNullException3("packedData");
		}
		if (packedData.length != mask + 1)
		{
			return false;
		}
		Logger2.check(data.length == length);
		for (int i = 0; i < packedData.length; i++)
		{
			// Only every eighth position is written. The other entries of data keep their earlier
			// values, so the caller must supply a zeroed row.
			data[i << shift] = packedData[i];
		}
		return true;
	}

	/**
	 * Remove trailing zero values from the input array.
	 * @param data Row data.
	 * @return Array with reduced data size. Minimal array size is 1 for non-empty input.
	 * @exception ArgumentNullException3 data  is null.
	 */
	public static short[] trimTrailingZeros(short[] data)
	{
		if (data == null)
		{
			throw new ArgumentNullException3("data");
		}
		short[] value = new short[0];
		if (data.length < 2)
		{
			if (data.length == 1)
			{
				value = new short[1];

				value[0] = data[0];
			}
			return value;
		}
		int i = 0;
		// The loop stops at index 0, so at least one element remains: a row of all zeros trims to
		// a single zero.
		for (int n = data.length - 1; n != 0 && data[n] == 0; n--)
		{
			i++;
		}
		// For example, {5, 0, 3, 0, 0} gives i = 2 and the result {5, 0, 3}.
		value = new short[data.length - i];
		for (int n = 0; n < value.length; n++)
		{
			value[n] = data[n];
		}
		return value;
	}

	/**
	 * Undo trailing removal performed by trimTrailingZeros() method.
	 * @param data Trimmed row data.
	 * @param length Length of the unpacked row.
	 * @param unpacked Row that will contain the unpacked data.
	 * @exception ArgumentNullException3 data  is null.
	 * @exception ImageException2 Data length is greater than unpacked length.
	 */
	public static void unpackTo(short[] data, int length, short[] unpacked)
	{
		if (data == null)
		{
			throw new ArgumentNullException3("data");
		}
		if (data.length > length)
		{
			throw new ImageException2("Data length is greater than unpacked length");
		}
		Logger2.check(unpacked.length == length);
		// Only the first data.length entries are written. The trailing positions must already be
		// zero, or they keep their old values.
		for (int i = 0; i < data.length; i++)
		{
			unpacked[i] = data[i];
		}
	}
}

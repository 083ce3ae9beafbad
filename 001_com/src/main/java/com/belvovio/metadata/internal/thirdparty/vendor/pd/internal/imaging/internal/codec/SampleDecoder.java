/*
 * Converts a tile's packed raw bytes into samples stored in the first row of a float or int
 * matrix. Both entry points choose a reader by sampleFormat: 0 reads 2-byte integers, 1 reads
 * 4-byte integers, 2 reads 4-byte floats and 3 reads 8-byte doubles. Each private overload walks
 * rawData from offset 0, reading tileLength samples and advancing by the sample size.
 */
package com.belvovio.metadata.internal.thirdparty.vendor.pd.internal.imaging.internal.codec;

import com.belvovio.metadata.internal.thirdparty.vendor.pd.internal.imaging.internal.packets.PacketHelper;
import com.belvovio.metadata.internal.thirdparty.vendor.pd.internal.imaging.internal.text.TypeConverter;

public final class SampleDecoder
{
	public static void decodeToFloat(int sampleFormat, byte[] rawData, float[][] imageData, long tileLength)
	{
		// A sampleFormat outside 0 to 3 matches no case, so imageData is left untouched and no
		// error is raised.
		switch (sampleFormat)
		{
			case 0:
				decodeInt16(rawData, imageData, tileLength);
				break;
			case 1:
				decodeInt32(rawData, imageData, tileLength);
				break;
			case 2:
				decodeFloat32(rawData, imageData, tileLength);
				break;
			case 3:
				decodeFloat64(rawData, imageData, tileLength);
				break;
		}
	}

	/**
	 * Same dispatch as decodeToFloat, but each value bound for an int array goes through
	 * TypeConverter.
	 */
	public static void decodeToInt(int sampleFormat, byte[] rawData, int[][] imageData, long tileLength)
	{
		switch (sampleFormat)
		{
			case 0:
				decodeInt16(rawData, imageData, tileLength);
				break;
			case 1:
				decodeInt32(rawData, imageData, tileLength);
				break;
			case 2:
				decodeFloat32(rawData, imageData, tileLength);
				break;
			case 3:
				decodeFloat64(rawData, imageData, tileLength);
				break;
		}
	}

	private static void decodeFloat32(byte[] rawData, float[][] imageData, long tileLength)
	{
		int size = 4;
		long offset = 0;
		// tileLength is read as unsigned 32-bit. rawData must hold tileLength * 4 bytes from the
		// start, so 10 samples need 40 bytes, and imageData[0] needs at least tileLength slots.
		for (int index = 0; index < (tileLength & 0xffffffffL); index++)
		{
			float value = PacketHelper.readFloat(rawData, offset);
			offset += size;
			imageData[0][index] = value;
		}
	}

	private static void decodeFloat32(byte[] rawData, int[][] imageData, long tileLength)
	{
		int size = 4;
		long offset = 0;
		for (int index = 0; index < (tileLength & 0xffffffffL); index++)
		{
			float value = PacketHelper.readFloat(rawData, offset);
			offset += size;
			imageData[0][index] = TypeConverter.toInt32(Float.valueOf(value));
		}
	}

	private static void decodeFloat64(byte[] rawData, float[][] imageData, long tileLength)
	{
		// Each sample takes 8 bytes, so 10 samples need 80 bytes; narrowing to float rounds each
		// value to float precision.
		int size = 8;
		long offset = 0;
		for (int index = 0; index < (tileLength & 0xffffffffL); index++)
		{
			double value = PacketHelper.readDouble(rawData, offset);
			offset += size;
			imageData[0][index] = (float)value;
		}
	}

	private static void decodeFloat64(byte[] rawData, int[][] imageData, long tileLength)
	{
		int size = 8;
		long offset = 0;
		for (int index = 0; index < (tileLength & 0xffffffffL); index++)
		{
			double value = PacketHelper.readDouble(rawData, offset);
			offset += size;
			imageData[0][index] = TypeConverter.toInt32(Double.valueOf(value));
		}
	}

	private static void decodeInt16(byte[] rawData, float[][] imageData, long tileLength)
	{
		long offset = 0;
		for (int index = 0; index < (tileLength & 0xffffffffL); index++)
		{
			// The offset advances 2 bytes per sample, so sample 0 is read at 0, sample 1 at 2 and
			// sample 2 at 4.
			long value = PacketHelper.readUInt32(rawData, offset, 2L);
			offset += 2;
			imageData[0][index] = value;
		}
	}

	private static void decodeInt16(byte[] rawData, int[][] imageData, long tileLength)
	{
		long offset = 0;
		for (int index = 0; index < (tileLength & 0xffffffffL); index++)
		{
			long value = PacketHelper.readUInt32(rawData, offset, 2L);
			offset += 2;
			imageData[0][index] = TypeConverter.castToInt32(Long.valueOf(value));
		}
	}

	private static void decodeInt32(byte[] rawData, float[][] imageData, long tileLength)
	{
		long offset = 0;
		for (int index = 0; index < (tileLength & 0xffffffffL); index++)
		{
			long value = PacketHelper.readUInt32(rawData, offset, 4L);
			offset += 4;
			// A float keeps only 24 significant bits, so a value such as 16777217 is stored as
			// 16777216.0f.
			imageData[0][index] = value;
		}
	}

	private static void decodeInt32(byte[] rawData, int[][] imageData, long tileLength)
	{
		long offset = 0;
		for (int index = 0; index < (tileLength & 0xffffffffL); index++)
		{
			long value = PacketHelper.readUInt32(rawData, offset, 4L);
			offset += 4;
			imageData[0][index] = TypeConverter.castToInt32(Long.valueOf(value));
		}
	}

	private SampleDecoder()
	{
	}
}

package com.belvovio.metadata.internal.c.a.s.internal.binary;

import com.belvovio.metadata.internal.c.a.s.internal.codes.CodeTables;
import com.belvovio.metadata.internal.c.a.s.internal.threading.SyncRootProvider;
import com.belvovio.metadata.internal.c.a.s.internal.numerics.IntRational;
import com.belvovio.metadata.internal.c.a.s.internal.tiffsource.Rational;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.TiffStreamWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.ByteConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

/**
 * Writes typed values at the stream's current position, advancing it; the element byte widths must
 * match what ArrayReader reads back.
 */
public class BinaryWriter implements SyncRootProvider
{
	private final TiffStreamWriter stream;

	public BinaryWriter(TiffStreamWriter stream)
	{
		this.stream = stream;
	}

	@Override
	public final Object getSyncRoot()
	{
		return stream.getSyncRoot();
	}

	// (Get,Set): Position
	public final long getPosition()
	{
		return stream.getPosition();
	}

	public final void setPosition(long value)
	{
		stream.setPosition(value);
	}

	// (get) Public Property Stream As Stream
	public TiffStreamWriter getStream()
	{
		return stream;
	}

	/**
	 * Writes the specified array of bytes at the current position.
	 *
	 * @param data
	 *            Array of bytes to write
	 * @param start
	 *            Index into data to start writing from
	 * @param length
	 *            Number of bytes to write
	 */
	public final void writeRange(byte[] data, int start, int length)
	{
		stream.write(data, start, length);
	}

	/**
	 * Writes the specified array of bytes at the current position.
	 *
	 * @param data
	 *            Array of bytes to write
	 */
	public final void writeBuffer(byte[] data)
	{
		stream.writeBytes(data);
	}

	/**
	 * Writes the specified array of doubles at the current position.
	 *
	 * @param values
	 *            Array of doubles to write.
	 */
	public final void writeDoubles(double[] values)
	{
		// The element size comes from the shared CodeTables type-size table, not a literal; it
		// must agree with the eight bytes encodeDoubles copies per value.
		byte[] data = new byte[values.length * CodeTables.getTypeSizes()[12]];
		encodeDoubles(values, data);
		stream.writeBytes(data);
	}

	/**
	 * Writes the specified array of floats at the current position.
	 *
	 * @param values
	 *            Array of floats to write.
	 */
	public final void writeSingles(float[] values)
	{
		byte[] data = new byte[values.length * 4];
		encodeSingles(values, data);
		stream.writeBytes(data);
	}

	/**
	 * Writes the specified array of rationals at the current position.
	 *
	 * @param rationals
	 *            Array of rationals to write.
	 */
	public final void writeRationals(Rational[] rationals)
	{
		for (int i = 0; i < rationals.length; i++)
		{
			Rational value = rationals[i];
			// Fresh arrays are zero-filled, so a null rational still writes eight zero bytes and
			// keeps the element layout aligned.
			byte[] data1 = new byte[4];
			byte[] data2 = new byte[4];
			if (value != null)
			{
				// Numerator and denominator are each stored as four unsigned bytes, matching the
				// four-byte elements that readRationals expects.
				encodeInt64s(new long[] { value.getNumerator() }, data1);
				encodeInt64s(new long[] { value.getDenominator() }, data2);
			}
			stream.writeBytes(data1);
			stream.writeBytes(data2);
		}
	}

	/**
	 * Writes the specified array of int rationals at the current position.
	 *
	 * @param rationals
	 *            Array of int rationals to write.
	 */
	public final void writeIntRationals(IntRational[] rationals)
	{
		for (int i = 0; i < rationals.length; i++)
		{
			IntRational value = rationals[i];
			byte[] data1 = new byte[4];
			byte[] data2 = new byte[4];
			if (value != null)
			{
				encodeInt32s(new int[] { value.getNumerator() }, data1);
				encodeInt32s(new int[] { value.getDenominator() }, data2);
			}
			stream.writeBytes(data1);
			stream.writeBytes(data2);
		}
	}

	/**
	 * Writes a copy of the specified array of bytes at the current position.
	 *
	 * @param data
	 *            Array of bytes to write
	 */
	public final void writeByteArrayCopy(byte[] data)
	{
		byte[] buffer = new byte[(int) data.length];
		SystemArray.blockCopy(data, 0, buffer, 0, buffer.length);
		stream.writeBytes(buffer);
	}

	/**
	 * Writes the specified array of int32 at the current position.
	 *
	 * @param values
	 *            Array of int32 to write.
	 */
	public final void writeInt32s(int[] values)
	{
		byte[] buffer = new byte[values.length * CodeTables.getTypeSizes()[9]];
		encodeInt32s(values, buffer);
		stream.writeBytes(buffer);
	}

	/**
	 * Writes a short integer value to stream; and advances the position within the stream.
	 *
	 * @param value
	 *            Value to write.
	 */
	public final void writeInt16(short value)
	{
		short[] values = new short[]
		{ value };
		writeInt16s(values);
	}

	/**
	 * Writes the specified array of int16 at the current position.
	 *
	 * @param values
	 *            Array of int16 to write.
	 */
	public final void writeInt16s(short[] values)
	{
		byte[] buffer = new byte[values.length * CodeTables.getTypeSizes()[8]];
		encodeInt16s(values, buffer);
		stream.writeBytes(buffer);
	}

	/**
	 * Writes an integer value to stream; and advances the position within the stream.
	 *
	 * @param value
	 *            Value to write.
	 */
	public final void writeInt32(int value)
	{
		int[] values = new int[]
		{ value };
		writeInt32s(values);
	}

	/**
	 * Writes a long integer value to stream; and advances the position within the stream.
	 *
	 * @param value
	 *            Value to write.
	 */
	public final void writeInt64(long value)
	{
		long[] values = new long[]
		{ value };
		writeInt64s(values);
	}

	/**
	 * Writes an array of long integers; and advances the position within the stream.
	 *
	 * @param values
	 *            Array of long integers to write.
	 */
	public final void writeInt64s(long[] values)
	{
		// Its size must be four bytes per value for encodeInt64s to fill the buffer exactly and
		// not overrun it.
		byte[] buffer = new byte[values.length * CodeTables.getTypeSizes()[4]];
		encodeInt64s(values, buffer);
		stream.writeBytes(buffer);
	}

	/**
	 * Writes an unsigned short integer value to stream; and advances the position within the stream.
	 *
	 * @param value
	 *            Value to write.
	 */
	public final void writeUInt16(int value)
	{
		int[] values = new int[]
		{ value };
		writeUInt16s(values);
	}

	/**
	 * Writes the specified array of uint16 at the current position.
	 *
	 * @param values
	 *            Array of uint to write.
	 */
	public final void writeUInt16s(int[] values)
	{
		// encodeUInt16s writes two bytes per value, so this table entry must be two.
		byte[] buffer = new byte[values.length * CodeTables.getTypeSizes()[3]];
		encodeUInt16s(values, buffer);
		stream.writeBytes(buffer);
	}

	protected void encodeInt32s(int[] values, byte[] data)
	{
		SystemArray.copyFromInt32s(values, 0, data, 0, values.length * 4);
	}

	// Each value is stored in four bytes.
	protected void encodeInt64s(long[] values, byte[] data)
	{
		for (int i = 0; i < values.length; i++)
		{
			byte[] convert = ByteConverter.getUInt32Bytes(values[i]);
			data[4 * i + 0] = convert[0];
			data[4 * i + 1] = convert[1];
			data[4 * i + 2] = convert[2];
			data[4 * i + 3] = convert[3];
		}
	}

	protected void encodeInt16s(short[] values, byte[] data)
	{
		SystemArray.copyFromInt16s(values, 0, data, 0, values.length * 2);
	}

	protected void encodeUInt16s(int[] values, byte[] data)
	{
		for (int i = 0; i < values.length; i++)
		{
			byte[] convert = ByteConverter.getUInt16Bytes(values[i]);
			data[i * 2 + 0] = convert[0];
			data[i * 2 + 1] = convert[1];
		}
	}

	protected void encodeSingles(float[] values, byte[] data)
	{
		SystemArray.copyFromSingles(values, 0, data, 0, values.length * 4);
	}

	protected void encodeDoubles(double[] values, byte[] data)
	{
		SystemArray.copyFromDoubles(values, 0, data, 0, values.length * 8);
	}
}

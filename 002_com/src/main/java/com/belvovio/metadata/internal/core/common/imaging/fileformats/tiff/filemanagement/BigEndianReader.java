package com.belvovio.metadata.internal.core.common.imaging.fileformats.tiff.filemanagement;

import com.belvovio.metadata.internal.streams2.OffsetStream;
import com.belvovio.metadata.internal.core.common.imaging.internal.binary.ArrayConverter;
import com.belvovio.metadata.internal.imaging.pixels.BitConverter;

/// <summary>
/// Reads values from Big-endian bytes.
/// </summary>
public class BigEndianReader extends TiffReader
{
	/// <summary>
	/// Initializes a new instance of the <see cref="BigEndianReader" /> class.
	/// </summary>
	/// <param name="data">The data byte array.</param>
	/// <param name="startIndex">The start index.</param>
	/// <param name="dataLength">Length of the data.</param>
	public BigEndianReader(byte[] data, int startIndex, int dataLength) {
	    super(data, startIndex, dataLength);
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="BigEndianReader" /> class.
	/// </summary>
	/// <param name="stream">The TIFF stream.</param>
	public BigEndianReader(OffsetStream stream) {
	    super(stream);
	}

	/// <summary>
	/// Gets the byte order.
	/// </summary>
	/// <value>
	/// The byte order.
	/// </value>
	@Override
	protected int getByteOrder() {
		// "MM" (big-endian) byte order mark
		return 19789;
	}

	/// <summary>
	/// Process read DOUBLE data.
	/// </summary>
	/// <param name="dataArg">The data.</param>
	/// <returns>Array of DOUBLE values.</returns>
	@Override
	protected double[] processReadDataDouble(byte[] dataArg) {
		final byte[] data = dataArg;

		// Trailing bytes that do not fill a whole 8-byte value are dropped, so 20 bytes give 2
		// values and an empty array gives an empty result.
		double[] values = new double[data.length / 8];
		for (int i = 0; i < data.length / 8; i++) {
			// BitConverter is assumed to decode in big-endian order here, so that this override
			// differs from the little-endian base reader.
			values[i] = BitConverter.toDouble(data, i * 8);
		}

		return values;
	}

	/// <summary>
	/// Process read FLOAT data.
	/// </summary>
	/// <param name="dataArg">The data.</param>
	/// <returns>Array of FLOAT values.</returns>
	@Override
	protected float[] processReadDataFloat(byte[] dataArg) {
		final byte[] data = dataArg;

		// Any remainder below 4 bytes is ignored; for example 10 bytes give 2 floats.
		float[] values = new float[data.length / 4];
		for (int i = 0; i < data.length / 4; i++) {
			values[i] = BitConverter.toSingle(data, i * 4);
		}

		return values;
	}

	/// <summary>
	/// Process read LONG data.
	/// </summary>
	/// <param name="dataArg">The data.</param>
	/// <returns>Array of LONG values.</returns>
	@Override
	protected int[] processReadDataInt(byte[] dataArg) {
		final byte[] data = dataArg;

		int[] values = new int[data.length / 4];
		for (int i = 0; i < data.length / 4; i++) {
			values[i] = BitConverter.toInt32(data, i * 4);
		}

		return values;
	}

	/// <summary>
	/// Process read SHORT data.
	/// </summary>
	/// <param name="dataArg">The data.</param>
	/// <returns>Array of SHORT values.</returns>
	@Override
	protected short[] processReadDataShort(byte[] dataArg) {
		final byte[] data = dataArg;

		// An odd trailing byte is ignored, so 5 bytes give 2 shorts.
		short[] values = new short[data.length / 2];
		for (int i = 0; i < data.length / 2; i++) {
			values[i] = BitConverter.toInt16(data, i * 2);
		}

		return values;
	}

	/// <summary>
	/// Process read ULONG data.
	/// </summary>
	/// <param name="dataArg">The data byte array.</param>
	/// <returns>Array of ULONG values.</returns>
	@Override
	protected long[] processReadDataUInt(byte[] dataArg) {
		final byte[] data = dataArg;

		long[] values = new long[data.length / 4];
		for (int i = 0; i < data.length / 4; i++) {
			// The mask widens the signed 32-bit result to its unsigned value, so bytes FF FF FF FF
			// read as 4294967295 rather than -1.
			values[i] = BitConverter.toInt32(data, i * 4) & 0xffffffffL;
		}

		return values;
	}

	/// <summary>
	/// Process read USHORT data.
	/// </summary>
	/// <param name="dataArg">The data byte array.</param>
	/// <returns>Array of USHORT values.</returns>
	@Override
	protected int[] processReadDataUShort(byte[] dataArg) {
		final byte[] data = dataArg;

		int[] values = new int[data.length / 2];
		for (int i = 0; i < data.length / 2; i++) {
			// The mask keeps 16 bits, so a raw -1 becomes 65535.
			values[i] = BitConverter.toInt16(data, i * 2) & 0xffff;
		}

		return values;
	}
	
	@Override
	protected long[] processReadDataLong(byte[] dataArg) {
		final byte[] data = dataArg;

		return ArrayConverter.BIG_ENDIAN.readInt64s(data);
	}
	
	@Override
	protected long[] processReadDataULong(byte[] data) {
		// Unsigned 64-bit values share the signed decoding, because Java has no wider primitive to
		// hold them; values above Long.MAX_VALUE come out negative.
		return ArrayConverter.BIG_ENDIAN.readInt64s(data);
	}

}

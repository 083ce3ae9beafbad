package com.belvovio.metadata.internal.core.common.imaging.fileformats.tiff.filemanagement;

import com.belvovio.metadata.internal.streams2.OffsetStream;
import com.belvovio.metadata.internal.fileformats.tiff.TiffRational;
import com.belvovio.metadata.internal.fileformats.tiff.TiffSRational;
import com.belvovio.metadata.internal.core.common.imaging.internal.binary.ArrayConverter;
import com.belvovio.metadata.internal.core.common.imaging.system.io.ByteStream;
import com.belvovio.metadata.internal.core.common.imaging.internal.streams.StreamBase;
import com.belvovio.metadata.internal.core.common.imaging.internal.sync.SyncRootProvider;

import java.util.Arrays;

/// <summary>
/// General functionality for writing TIFF.
/// </summary>
public class TiffWriter extends StreamBase implements SyncRootProvider
{
	private final OffsetStream stream;
	/**
	 * These one-element buffers are reused between calls, which makes a TiffWriter unsafe to use
	 * from several threads without locking.
	 */
	private final long[] longBuffer = new long[1];
	private final int[] intBuffer = new int[1];

	/**
	 * Initializes a new instance of the <see cref="TiffWriter" /> class.
	 *
	 * @param stream The OffsetStream.
	 */
	public TiffWriter(OffsetStream stream) 
	{
		this.stream = stream;
	}

	@Override
	public Object getSyncRoot()
	{
		return this.stream.getSyncRoot();
	}

	/**
	 * Gets the position.
	 *
	 * @return The position within the current stream.
	 */
	public long getPosition() 
	{
		return this.stream.getPosition();
	}

	/**
	 * Sets the position.
	 *
	 * @param value The position within the current stream.
	 */
	public void setPosition(long value) 
	{
		// The stream is left untouched when it is already at the target, which avoids a needless
		// seek.
		if (this.stream.getPosition() != value) 
		{
			this.stream.setPosition(value);
		}
	}

	/**
	 * Copies the contents of the specified byte stream to the underlying stream.
	 *
	 * @param stream The <see cref="ByteStream" /> whose contents will be copied.
	 */
	public final void writeTo(ByteStream stream) 
	{
		// This copies to the base stream, not through the offset wrapper.
		stream.writeTo(this.stream.getBaseStream());
	}

	/**
	 * Writes the raw bytes.
	 *
	 * @param array Source array.
	 * @param offset The starting position in the array.
	 * @param count The number of bytes to be copied from the array to the stream.
	 */
	public void write(byte[] array, int offset, int count) 
	{
		this.stream.write(array, offset, count);
	}

	/**
	 * Writes the raw bytes.
	 *
	 * @param array Source array.
	 */
	public void write(byte[] array) 
	{
		this.stream.write(array);
	}

	/**
	 * Writes the DOUBLE array.
	 *
	 * @param values Array of DOUBLE values.
	 */
	public void writeDoubleArray(double[] values) 
	{
		// The buffer holds 8 bytes per value; a very large array makes this int product overflow.
		byte[] bytes = new byte[values.length * 8];

		this.processWriteDataDouble(values, bytes);

		this.stream.write(bytes);
	}

	/**
	 * Writes the REAL (FLOAT) array.
	 *
	 * @param values Array of REAL values.
	 */
	public void writeFloatArray(float[] values) 
	{
		byte[] bytes = new byte[values.length * 4];

		this.processWriteDataFloat(values, bytes);

		this.stream.write(bytes);
	}

	/**
	 * Writes the URATIONAL array.
	 *
	 * @param values Array of URATIONAL values.
	 */
	public void writeURationalArray(TiffRational[] values) 
	{
		final byte[] bytes0 = new byte[4];
		final byte[] bytes1 = new byte[4];

		for (TiffRational value : values) 
		{
			if (value != null) 
			{
				this.longBuffer[0] = value.getNominator();
				// Numerator and denominator go through the byte-order hook, so subclasses decide
				// the byte order.
				this.processWriteDataUInt(this.longBuffer, bytes0);
				this.longBuffer[0] = value.getDenominator();
				this.processWriteDataUInt(this.longBuffer, bytes1);
			}
			else 
			{
				// A null rational is written as 0/0, so every entry still takes exactly 8 bytes
				// and later offsets stay aligned.
				Arrays.fill(bytes0, (byte) 0);
				Arrays.fill(bytes1, (byte) 0);
			}

			this.stream.write(bytes0);
			this.stream.write(bytes1);
		}
	}

	/**
	 * Writes the SRATIONAL array.
	 *
	 * @param values Array of SRATIONAL values.
	 */
	public void writeSRationalArray(TiffSRational[] values) 
	{
		final byte[] bytes0 = new byte[4];
		final byte[] bytes1 = new byte[4];
		final int[] ints = this.intBuffer;

		for (TiffSRational value : values) 
		{
			if (value != null) 
			{
				ints[0] = value.getNominator();
				this.processWriteDataInt(ints, bytes0);
				ints[0] = value.getDenominator();
				this.processWriteDataInt(ints, bytes1);
			}
			else 
			{
				// A null entry is written as eight zero bytes, keeping the layout of the array.
				Arrays.fill(bytes0, (byte) 0);
				Arrays.fill(bytes1, (byte) 0);
			}

			this.stream.write(bytes0);
			this.stream.write(bytes1);
		}
	}

	/**
	 * Writes the SBYTE.
	 *
	 * @param value The SBYTE value.
	 */
	public void writeSByte(byte value) 
	{
		this.stream.writeByte(value);
	}

	/**
	 * Writes the SBYTE array.
	 *
	 * @param values Array of SBYTE values.
	 */
	public void writeSByteArray(byte[] values) 
	{
		this.stream.write(values);
	}

	/**
	 * Writes the SLONG array.
	 *
	 * @param values Array of SLONG values.
	 */
	public void writeSLongArray(int[] values) 
	{
		byte[] bytes = new byte[values.length * 4];

		this.processWriteDataInt(values, bytes);

		this.stream.write(bytes);
	}

	/**
	 * Writes the SSHORT.
	 *
	 * @param value The SSHORT value.
	 */
	public void writeSShort(short value) 
	{
		short[] sshorts = new short[1];
		sshorts[0] = value;
		this.writeSShortArray(sshorts);
	}

	/**
	 * Writes the SSHORT array.
	 *
	 * @param values Array of SSHORT values.
	 */
	public void writeSShortArray(short[] values) 
	{
		byte[] bytes = new byte[values.length * 2];

		this.processWriteDataShort(values, bytes);

		this.stream.write(bytes);
	}

	/**
	 * Writes the LONG.
	 *
	 * @param value The LONG value.
	 */
	public void writeUInt32(long value) 
	{
		// This uses the shared buffer, so it must not be called while longBuffer is in use, such
		// as from inside writeURationalArray.
		this.longBuffer[0] = value;
		this.writeUInt32Array(this.longBuffer);
	}

	/**
	 * Writes the ULONG array.
	 *
	 * @param values Array of ULONG values.
	 */
	public void writeUInt32Array(long[] values) 
	{
		byte[] bytes = new byte[values.length * 4];

		this.processWriteDataUInt(values, bytes);

		this.stream.write(bytes);
	}

	/**
	 * Writes USHORT.
	 *
	 * @param value The USHORT value.
	 */
	public void writeUShort(int value) 
	{
		int[] ushorts = new int[1];
		ushorts[0] = value;
		this.writeUShortArray(ushorts);
	}

	/**
	 * Writes the USHORT array.
	 *
	 * @param values Array of USHORT values.
	 */
	public void writeUShortArray(int[] values) 
	{
		byte[] bytes = new byte[values.length * 2];

		this.processWriteDataUShort(values, bytes);

		this.stream.write(bytes);
	}

	// Writes the LONG8 array.
	/**
	 * Writes the LONG8 array.
	 *
	 * @param values Array of LONG8 values.
	 */
	public final void writeInt64Array(long[] values) 
	{
		byte[] bytes = new byte[values.length * 8];

		this.processWriteDataLong(values, bytes);

		this.stream.write(bytes);
	}

	// Writes the ULONG8.
	/**
	 * Writes the ULONG8.
	 *
	 * @param value The ULONG8 value.
	 */
	public final void writeUInt64(long value) 
	{
		long[] values = new long[1];
		values[0] = value;
		this.writeUInt64Array(values);
	}

	// Writes the ULONG8 array.
	/**
	 * Writes the ULONG8 array.
	 *
	 * @param values Array of ULONG8 values.
	 */
	public final void writeUInt64Array(long[] values) 
	{
		byte[] bytes = new byte[values.length * 8];
		this.processWriteDataULong(values, bytes);
		this.stream.write(bytes);
	}

	/**
	 * Fills by zeros empty space from the current stream position to the stream length, if current position is greater than the stream length.
	 */
	public final void padToPosition() 
	{
		OffsetStream s = this.stream;
		long position = s.getPosition();
		long length = s.getLength();
		// Only gaps beyond the end are filled; the stream is left at the old position again,
		// because the zeros end there.
		if (position > length) 
		{
			s.setPosition(length);
			// The gap must fit in an int-sized array; a larger gap overflows the cast.
			s.write(new byte[(int) (position - length)]);
		}
	}

	// Writes the pointer to offset (long position within TIFF file).
	/**
	 * Writes the pointer to offset (long position within TIFF file).
	 *
	 * @param value The pointer value.
	 */
	public void writeOffset(long value) {
		// Only the low 32 bits are kept, so offsets of 4 GiB and above wrap around.
		this.writeUInt32(value & 0xffffffffL);
	}

	/**
	 * Writes the pointer to offset of IFD (long position within TIFF file).
	 * @param value The pointer value.
	 */
	public void writeIfdOffset(long value){
		this.writeUInt32(value & 0xffffffffL);
	}

	/**
	 * Writes the value as USHORT.
	 * @param value The value to write.
	 */
	public void writeUInt16(long value){
		// Keeps the low 16 bits, so 70000 is written as 4464.
		this.writeUShort((int) (value & (long) 0xffff));
	}

	/**
	 * Writes TIFF header bytes.
	 */
	protected void writeHeader()
	{
		// 2 bytes
		this.writeUShort(this.getByteOrder() & 0xFFFF);

		// 2 bytes, TIFF magic number
		this.writeSShort((short) 42);

		// 4 bytes
		this.writeOffset(this.getPosition() + (this.getOffsetSize() & 0xFF));
	}

	/**
	 * Header layout: a 2-byte byte-order mark, the value 42, then a 4-byte offset to the first
	 * IFD; writeHeader computes that offset from the current position plus getOffsetSize().
	 */
	public final void writeFileHeader()
	{
		this.writeHeader();
	}

	/**
	 * Process write LONG data to the byte array.
	 *
	 * @param src The source data array.
	 * @param dst The destination byte array.
	 */
	protected void processWriteDataInt(int[] src, byte[] dst) 
	{
		ArrayConverter.LITTLE_ENDIAN.writeInt32s(src, dst);
	}

	/**
	 * Process write ULONG data to the byte array.
	 *
	 * @param src The source data array.
	 * @param dst The destination byte array.
	 */
	protected void processWriteDataUInt(long[] src, byte[] dst) 
	{
		ArrayConverter.LITTLE_ENDIAN.writeUInt32s(src, dst);
	}

	/**
	 * Process write SHORT data to the byte array.
	 *
	 * @param src The source data array.
	 * @param dst The destination byte array.
	 */
	protected void processWriteDataShort(short[] src, byte[] dst) 
	{
		ArrayConverter.LITTLE_ENDIAN.writeInt16s(src, dst);
	}

	/**
	 * Process write USHORT data to the byte array.
	 *
	 * @param src The source data array.
	 * @param dst The destination byte array.
	 */
	protected void processWriteDataUShort(int[] src, byte[] dst) 
	{
		ArrayConverter.LITTLE_ENDIAN.writeUInt16s(src, dst);
	}

	/**
	 * Process write REAL (FLOAT) data to the byte array.
	 *
	 * @param src The source data array.
	 * @param dst The destination byte array.
	 */
	protected void processWriteDataFloat(float[] src, byte[] dst) 
	{
		ArrayConverter.LITTLE_ENDIAN.writeSingles(src, dst);
	}

	/**
	 * Process write DOUBLE data to the byte array.
	 *
	 * @param src The source data array.
	 * @param dst The destination byte array.
	 */
	protected void processWriteDataDouble(double[] src, byte[] dst) 
	{
		ArrayConverter.LITTLE_ENDIAN.writeDoubles(src, dst);
	}

	// Process long data.
	protected void processWriteDataLong(long[] src, byte[] dst)
	{
		ArrayConverter.LITTLE_ENDIAN.writeInt64s(src, dst);
	}

	// Process long data.
	protected void processWriteDataULong(long[] src, byte[] dst)
	{
		// ULONG8 uses the signed encoder, because both give the same bytes.
		ArrayConverter.LITTLE_ENDIAN.writeInt64s(src, dst);
	}
}

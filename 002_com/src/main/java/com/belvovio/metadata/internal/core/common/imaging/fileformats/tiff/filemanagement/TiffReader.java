package com.belvovio.metadata.internal.core.common.imaging.fileformats.tiff.filemanagement;

import com.belvovio.metadata.internal.streams2.OffsetStream;
import com.belvovio.metadata.internal.fileformats.tiff.TiffRational;
import com.belvovio.metadata.internal.fileformats.tiff.TiffSRational;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.Int64Formatter;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.core.common.imaging.internal.binary.ArrayConverter;
import com.belvovio.metadata.internal.core.common.imaging.internal.binary.ValueConverter;
import com.belvovio.metadata.internal.core.common.imaging.internal.constants.EmptyInts;
import com.belvovio.metadata.internal.encoding.Encoding;
import com.belvovio.metadata.internal.core.common.imaging.internal.pixels.SyncHelper;
import com.belvovio.metadata.internal.core.common.imaging.system.io.ByteStream;
import com.belvovio.metadata.internal.core.common.imaging.system.io.Stream2;
import com.belvovio.metadata.internal.core.common.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.common.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.common.imaging.internal.streams.StreamBase;

/**
 * General TIFF stream reader.
 */
public class TiffReader extends StreamBase
{
	private OffsetStream stream;
	private final byte[] data;
	private int dataOffset;
	private final long dataLength;
	/**
	 * When false, reads that go out of range or have a negative size return truncated or null
	 * results instead of throwing.
	 */
	private boolean throwExceptions = true;

	/**
	 * Initializes a new instance of the <see cref="TiffReader" /> class.
	 *
	 * @param data The data byte array.
	 * @param startIndex The start index.
	 * @param dataLength The data length.
	 */
	public TiffReader(byte[] data, int startIndex, int dataLength) 
	{
		if (data == null) 
		{
			throw new ArgumentNullException("data");
		}

		if (startIndex < 0) 
		{
			throw new ArgumentException("startIndex", "The start index should be positive number.");
		}

		// A start index at the end of the array is allowed only for an empty range, so a
		// zero-length reader can sit after the last byte.
		if (startIndex >= data.length && dataLength > 0) 
		{
			throw new ArgumentException("startIndex", "The start index should be less than the byte array data length.");
		}

		if (dataLength < 0) 
		{
			throw new ArgumentException("dataLength", "The data length should be positive number.");
		}

		// Together with the earlier checks this keeps startIndex..startIndex+dataLength inside the
		// array; the int sum is assumed not to overflow.
		if (startIndex + dataLength > data.length) 
		{
			throw new ArgumentException("dataLength", "The data length is out of byte array bounds.");
		}

		this.data = data;
		this.dataOffset = startIndex;
		this.dataLength = dataLength;
	}

	/**
	 * Initializes a new instance of the <see cref="TiffReader" /> class.
	 *
	 * @param stream The TIFF stream.
	 */
	public TiffReader(OffsetStream stream) 
	{
		// The stream path leaves dataOffset at 0, so positions are passed to the stream unchanged.
		this.stream = stream;
		this.data = null;
		this.dataLength = stream.getLength();
	}

	/**
	 * Gets the data length.
	 *
	 * @return The data length.
	 */
	public long getLength() 
	{
		return this.dataLength;
	}

	/**
	 * Sets a value indicating whether exceptions should be thrown if requested data cannot be read.
	 *
	 * @param value If set to <c>true</c> throws exceptions.
	 */
	public void setThrowExceptions(boolean value) 
	{
		this.throwExceptions = value;
	}

	/**
	 * Reads the raw bytes from the TIFF.
	 *
	 * @param array The destination array.
	 * @param offset The offset in the destination array.
	 * @param position The position of the requested data in the TIFF.
	 * @param count The number of bytes to be read.
	 * @return The number of bytes copied.
	 */
	public long readBytes(byte[] array, int offset, long position, long count)
	{
		if (array == null)
		{
			throw new ArgumentNullException("array");
		}

		// Bounds are checked against the requested count, not against the possibly shorter count
		// actually read.
		if (count + offset > array.length)
		{
			throw new ArgumentException("count", "The number of bytes to retrieve exceeds the array bounds.");
		}

		if (position < 0)
		{
			throw new ArgumentException("position", "Incorrect position specified. Must be positive number.");
		}

		long start = position + this.dataOffset;
		// The read is clipped to the data end: with dataLength 100, position 90 and count 20, only
		// 10 bytes are read.
		long bytesToRead = MathHelper.max(0L, count - MathHelper.max(0L, position + count - this.dataLength));

		if (this.data != null)
		{
			System.arraycopy(this.data, (int) start, array, offset, (int) bytesToRead);
		}
		else
		{
			// The lock is held from seek to restore, so concurrent readers of the same stream
			// cannot move its position in between.
			synchronized (this.stream.getSyncRoot())
			{
				long oldPosition = this.stream.getPosition();
				if (oldPosition != position)
				{
					this.stream.seek(position, 0);
				}

				// A short read from the stream always throws, whatever throwExceptions is set to.
				if (this.stream.read(array, offset, (int) bytesToRead) != bytesToRead)
				{
					throw new ArgumentException("count", StringHelper.concatAll(new String[]{"Cannot read ", Int64Formatter.format(bytesToRead), " bytes from stream."}));
				}

				// The caller's stream position is restored, so reading here does not change where
				// other users of the stream are.
				this.stream.setPosition(oldPosition);
			}
		}

		return bytesToRead;
	}

	/**
	 * Reads the raw byte array from the TIFF at specified position.
	 *
	 * @param position The position of the requested data in the TIFF.
	 * @param count The number of bytes to be read.
	 * @return the read data byte array
	 */
	public byte[] readBytes(long position, long count) 
	{
		// This gives the bytes left after position; a negative position is treated as 0, and a
		// position beyond the end gives 0.
		long available = MathHelper.max(0L, this.dataLength - MathHelper.max(0L, position));
		if (count < 0 || count > available)
		{
			if (this.throwExceptions)
			{
				throw new ArgumentException("count", StringHelper.concatAll(new String[]{"Cannot read ", Int64Formatter.format(count), " bytes, only ", Int64Formatter.format(available), " bytes available."}));
			}

			// With exceptions off, the count is clamped to 0..available, so a negative count
			// returns an empty array.
			count = MathHelper.max(0L, MathHelper.min(count, available));
		}

		byte[] bytes = new byte[(int) count];
		this.readBytes(bytes, 0, position, count);
		return bytes;
	}

	/**
	 * Reads the DOUBLE array from the TIFF at specified position.
	 *
	 * @param position The position of the requested data in the TIFF.
	 * @param count The number of DOUBLE values.
	 * @return Array of DOUBLE values.
	 */
	public double[] readDoubleArray(long position, long count) 
	{
		double[] values = null;

		// The long product wraps to a negative value for very large counts, and the check below
		// catches that case.
		long totalBytes = count * 8;
		if (totalBytes < 0) 
		{
			if (this.throwExceptions) 
			{
				throw new ArgumentException("count", StringHelper.concatAll(new String[]{"Total bytes count is negative. ", Int64Formatter.format(count), "x8=", Int64Formatter.format(totalBytes)}));
			} 
			else 
			{
				return values;
			}
		}

		byte[] bytes = this.readBytes(position, totalBytes);
		if (bytes != null) 
		{
			values = this.processReadDataDouble(bytes);
		}

		return values;
	}

	/**
	 * Reads the FLOAT array from the TIFF at specified position.
	 *
	 * @param position The position of the requested data in the TIFF.
	 * @param count The number of FLOAT values.
	 * @return Array of FLOAT values.
	 */
	public float[] readFloatArray(long position, long count) 
	{
		float[] values = null;

		long totalBytes = count * 4;
		if (totalBytes < 0) 
		{
			if (this.throwExceptions) 
			{
				throw new ArgumentException("count", StringHelper.concatAll(new String[]{"Total bytes count is negative. ", Int64Formatter.format(count), "x4=", Int64Formatter.format(totalBytes)}));
			} 
			else 
			{
				return values;
			}
		}

		byte[] bytes = this.readBytes(position, totalBytes);
		if (bytes != null) 
		{
			values = this.processReadDataFloat(bytes);
		}

		return values;
	}

	/**
	 * Reads the 'TIFF_URATIONAL' values from the array at specified position.
	 *
	 * @param position The position of the requested TIFF_URATIONAL value.
	 * @param count The number of values.
	 * @return Array of TIFF_RATIONAL values.
	 */
	public TiffRational[] readURationalArray(long position, long count) 
	{
		TiffRational[] rationals = null;

		long totalBytes = count * 8;
		if (totalBytes < 0) 
		{
			if (this.throwExceptions) 
			{
				throw new ArgumentException("count", StringHelper.concatAll(new String[]{"Total bytes count is negative. ", Int64Formatter.format(count), "x8=", Int64Formatter.format(totalBytes)}));
			} else {
				return rationals;
			}
		}

		byte[] bytes = this.readBytes(position, totalBytes);
		if (bytes != null) 
		{
			int i;
			long[] longs = this.processReadDataUInt(bytes);
			// Each rational needs two 32-bit words, so the count is capped at the number of whole
			// pairs actually read.
			int rationalCount = (int) MathHelper.min(count, (long) (longs.length / 2));
			rationals = new TiffRational[rationalCount];
			for (i = 0; i < rationalCount; i++) 
			{
				// Element 2i is passed as the numerator and element 2i+1 as the denominator.
				rationals[i] = new TiffRational(longs[i * 2], longs[i * 2 + 1]);
			}
		}

		return rationals;
	}

	// Reads the 'TIFF_SRATIONAL' values from the array at specified position.
	/**
	 * Reads the 'TIFF_SRATIONAL' values from the array at specified position.
	 *
	 * @param position The position of the requested TIFF_SRATIONAL value.
	 * @param count The number of values.
	 * @return Array of TIFF_SRATIONAL values.
	 */
	public TiffSRational[] readSRationalArray(long position, long count) 
	{
		TiffSRational[] rationals = null;

		long totalBytes = count * 8;
		if (totalBytes < 0) {
			if (this.throwExceptions) {
				throw new ArgumentException("count", StringHelper.concatAll(new String[]{"Total bytes count is negative. ", Int64Formatter.format(count), "x8=", Int64Formatter.format(totalBytes)}));
			} else {
				return rationals;
			}
		}

		byte[] bytes = this.readBytes(position, totalBytes);
		if (bytes != null) {

			int i;
			int[] ints = this.processReadDataInt(bytes);
			// As for unsigned rationals, only whole numerator and denominator pairs are built.
			int rationalCount = (int) MathHelper.min(count, (long) (ints.length / 2));
			rationals = new TiffSRational[rationalCount];
			for (i = 0; i < rationalCount; i++) {
				rationals[i] = new TiffSRational(ints[i * 2], ints[i * 2 + 1]);
			}
		}

		return rationals;
	}

	/**
	 * Reads the array of SBYTE values.
	 *
	 * @param position The position of the array in the TIFF.
	 * @param count The number of values.
	 * @return Array of SBYTE values.
	 */
	public byte[] readSByteArray(long position, long count) 
	{
		return this.readBytes(position, count);
	}

	/**
	 * Reads the array of SLONG values.
	 *
	 * @param position The position of the array in the TIFF.
	 * @param count The number of values.
	 * @return Array of SLONG values.
	 */
	public int[] readSLongArray(long position, long count) {
		int[] values = null;

		long totalBytes = count * 4;
		if (totalBytes < 0) {

			if (this.throwExceptions) {
				throw new ArgumentException("count", StringHelper.concatAll(new String[]{"Total bytes count is negative. ", Int64Formatter.format(count), "x4=", Int64Formatter.format(totalBytes)}));
			} else {
				return values;
			}
		}

		byte[] bytes = this.readBytes(position, totalBytes);
		if (bytes != null) {

			values = this.processReadDataInt(bytes);
		}

		return values;
	}

	/**
	 * Reads the array of SSHORT values.
	 *
	 * @param position The position of the array in the TIFF.
	 * @param count The number of values.
	 * @return Array of SSHORT values.
	 */
	public short[] readSShortArray(long position, long count) {
		short[] values = null;

		long totalBytes = count * 2;
		if (totalBytes < 0) {

			if (this.throwExceptions) {
				throw new ArgumentException("count", StringHelper.concatAll(new String[]{"Total bytes count is negative. ", Int64Formatter.format(count), "x2=", Int64Formatter.format(totalBytes)}));
			} else {
				return values;
			}
		}

		byte[] bytes = this.readBytes(position, totalBytes);
		if (bytes != null) {

			values = this.processReadDataShort(bytes);
		}

		return values;
	}

	/**
	 * Read ULONG value at the specified position.
	 *
	 * @param position Read position.
	 * @return Value of ULONG type.
	 */
	public long readUInt32(long position) {
		// A missing or short value gives 0, so 0 cannot be told apart from a failed read when
		// exceptions are off.
		long[] values = this.readUInt32Array(position, 1);
		long value = 0;
		if (values != null && values.length == 1) {
			value = values[0];
		}

		return value;
	}

	/**
	 * Reads the ULONG values.
	 *
	 * @param position The position of the array in the TIFF.
	 * @param count The number of values.
	 * @return Array of ULONG values.
	 */
	public long[] readUInt32Array(long position, long count) {
		long[] values = null;

		long totalBytes = count * 4;
		if (totalBytes < 0) {

			if (this.throwExceptions) {
				throw new ArgumentException("count", StringHelper.concatAll(new String[]{"Total bytes count is negative. ", Int64Formatter.format(count), "x4=", Int64Formatter.format(totalBytes)}));
			} else {
				return values;
			}
		}

		byte[] bytes = this.readBytes(position, totalBytes);
		if (bytes != null) {

			values = this.processReadDataUInt(bytes);
		}

		return values;
	}

	/**
	 * Reads the USHORT value.
	 *
	 * @param position The position of the value in the TIFF.
	 * @return The USHORT value.
	 */
	public int readUShort(long position) {
		int[] values = this.readUShortArray(position, 1);
		int value = 0;
		if (values != null && values.length == 1) {

			value = values[0];
		}

		return value;
	}

	/**
	 * Reads the USHORT array.
	 *
	 * @param position The position of the array in the TIFF.
	 * @param count The number of values.
	 * @return Array USHORT values.
	 */
	public int[] readUShortArray(long position, long count) {
		int[] values = null;

		long totalBytes = count * 2;
		if (totalBytes < 0) {

			if (this.throwExceptions) {
				throw new ArgumentException("count", StringHelper.concatAll(new String[]{"Total bytes count is negative. ", Int64Formatter.format(count), "x2=", Int64Formatter.format(totalBytes)}));
			} else {
				return values;
			}
		}

		byte[] bytes = this.readBytes(position, totalBytes);
		if (bytes != null) {

			values = this.processReadDataUShort(bytes);
		}

		return values;
	}

	// Read LONG8 value at the specified position.
	/**
	 * Read LONG8 value at the specified position.
	 *
	 * @param position Read position.
	 * @return Value of LONG8 type.
	 */
	public final long readInt64(long position) {
		long[] values = this.readInt64Array(position, 1);
		return values != null && values.length == 1 ? values[0] : 0;
	}

	/**
	 * Reads the LONG8 array.
	 *
	 * @param position The position of the array in the TIFF.
	 * @param count The number of values.
	 * @return Array of LONG8 values.
	 */
	public final long[] readInt64Array(long position, long count) {
		long[] values = null;

		long totalBytes = count * 8;
		if (totalBytes < 0) {

			if (this.throwExceptions) {
				throw new ArgumentException("count", StringHelper.concatAll(new String[]{"Total bytes count is negative. ", Int64Formatter.format(count), "x8=", Int64Formatter.format(totalBytes)}));
			} else {
				return values;
			}
		}

		byte[] bytes = this.readBytes(position, totalBytes);
		if (bytes != null) {

			values = this.processReadDataLong(bytes);
		}

		return values;
	}

	// Read ULONG8 value at the specified position.
	/**
	 * Read ULONG8 value at the specified position.
	 *
	 * @param position Read position.
	 * @return Value of ULONG8 type.
	 */
	public final long readUInt64(long position) {
		long[] values = this.readUInt64Array(position, 1);
		return values != null && values.length == 1 ? values[0] : 0;
	}

	/**
	 * Reads the ULONG8 array.
	 *
	 * @param position The position of the array in the TIFF.
	 * @param count The number of values.
	 * @return Array of ULONG8 values.
	 */
	public final long[] readUInt64Array(long position, long count) {
		long[] values = null;

		long totalBytes = count * 8;
		if (totalBytes < 0) {

			if (this.throwExceptions) {
				throw new ArgumentException("count", StringHelper.concatAll(new String[]{"Total bytes count is negative. ", Int64Formatter.format(count), "x8=", Int64Formatter.format(totalBytes)}));
			} else {
				return values;
			}
		}

		byte[] bytes = this.readBytes(position, totalBytes);
		if (bytes != null) {

			values = this.processReadDataULong(bytes);
		}

		return values;
	}

	/**
	 * Gets the sub-stream at specified position with left data length. 
	 *
	 * @param position The position where the sub-stream begins.
	 * @return The sub-stream.
	 */
	public OffsetStream getSubStream(long position) {
		OffsetStream subStream;

		// With a byte array the lock object comes from SyncHelper.getLock(null).
		synchronized (SyncHelper.getLock(this.stream == null ? null : this.stream.getBaseStream())) {
			if (this.data != null) {

				// The sub-stream covers from position to the end of the data.
				int length = (int) (this.dataLength - position);
				ByteStream byteStream = new ByteStream(this.data, this.dataOffset + (int) position, length);
				subStream = new OffsetStream(byteStream, true);
			} else {
				// This moves the shared stream, and the new OffsetStream wraps the base stream
				// from that point.
				this.stream.seek(position, 0);
				Stream2 baseStream = this.stream.getBaseStream();
				subStream = new OffsetStream(baseStream);
			}
		}

		return subStream;
	}

	// Reads the ASCII string from the TIFF array.
	/**
	 * Reads the ASCII string from the TIFF array.
	 *
	 * @param position The position of the string array in the TIFF.
	 * @param count Length of the string.
	 * @return The ASCII string.
	 */
	public final String readString(long position, long count) {
		byte[] bytes = this.readBytes(position, count);
		// The bytes are decoded exactly as read, so any terminating zero byte stays in the
		// returned string.
		return Encoding.getAscii().getString(bytes);
	}

	/// <summary>
	/// Reads the unsigned SHORT value from the beginning of the OffsetStream.
	/// </summary>
	/// <param name="streamArg">The stream.</param>
	/// <returns>Value of SHORT type.</returns>
	public static int readUShortFromStream(OffsetStream streamArg)
	{
		final OffsetStream stream = streamArg;

		byte[] bytes = new byte[2];
		synchronized (stream.getSyncRoot())
		{
			// The first two bytes are always read from offset 0, and the stream is left after
			// them, not restored.
			stream.seek(0L, 0);
			stream.read(bytes);
		}

		// Little-endian is used whatever the file's byte order, so the TIFF marks "II" and "MM"
		// can be compared as raw values.
		return ValueConverter.LITTLE_ENDIAN.readUInt16(bytes, 0);
	}

	// Read offset at the specified position.
	/**
	 * Read offset at the specified position.
	 *
	 * @param position Read position.
	 * @return Value containing Tiff file offset.
	 */
	public long readUInt32Offset(long position) {
		// The mask does nothing to a value that readUInt32 already returned unsigned.
		return this.readUInt32(position) & 0xffffffffL;
	}

	// Read offset at the specified position.
	/**
	 * Read offset at the specified position.
	 *
	 * @param position Read position.
	 * @return Value containing Tiff file offset.
	 */
	public long readUInt16(long position) {
		return this.readUShort(position) & 0xffff;
	}


	// Read pointer to data at the specified position.
	/**
	 * Read pointer to data at the specified position.
	 * Pointer to data in case of value more then 4 bytes. Offset from begging of file.
	 *
	 * @param position Read position.
	 * @return Value containing Tiff file offset to data.
	 */
	public long readUInt32Pointer(long position) {
		return this.readUInt32(position) & 0xffffffffL;
	}

	/**
	 * Process read DOUBLE data.
	 *
	 * @param data The data.
	 * @return Array of DOUBLE values.
	 */
	protected double[] processReadDataDouble(byte[] data) 
	{
		return ArrayConverter.LITTLE_ENDIAN.readDoubles(data);
	}

	/**
	 * Process read FLOAT data.
	 *
	 * @param data The data.
	 * @return Array of FLOAT values.
	 */
	protected float[] processReadDataFloat(byte[] data) 
	{
		return ArrayConverter.LITTLE_ENDIAN.readSingles(data);
	}

	/**
	 * Process read LONG data.
	 *
	 * @param data The data.
	 * @return Array of LONG values.
	 */
	protected int[] processReadDataInt(byte[] data) 
	{
		return ArrayConverter.LITTLE_ENDIAN.readInt32s(data);
	}

	/**
	 * Process read SHORT data.
	 *
	 * @param data The data.
	 * @return Array of SHORT values.
	 */
	protected short[] processReadDataShort(byte[] data) 
	{
		return ArrayConverter.LITTLE_ENDIAN.readInt16s(data);
	}

	/**
	 * Process read ULONG data.
	 *
	 * @param data The data byte array.
	 * @return Array of ULONG values.
	 */
	protected long[] processReadDataUInt(byte[] data) 
	{
		// An empty input returns the shared empty array rather than a new one.
		if (data.length == 0) return EmptyInts.LONGS;
		return ArrayConverter.LITTLE_ENDIAN.readUInt32s(data);
	}

	/**
	 * Process read USHORT data.
	 *
	 * @param data The data byte array.
	 * @return Array of USHORT values.
	 */
	protected int[] processReadDataUShort(byte[] data) 
	{
		if (data.length == 0) return EmptyInts.INTS;
		return ArrayConverter.LITTLE_ENDIAN.readUInt16s(data);
	}

	protected long[] processReadDataLong(byte[] data)
	{
		return ArrayConverter.LITTLE_ENDIAN.readInt64s(data);
	}

	protected long[] processReadDataULong(byte[] data)
	{
		// ULONG8 values share the signed decoding, so values of 2^63 and above read as negative.
		return ArrayConverter.LITTLE_ENDIAN.readInt64s(data);
	}
}

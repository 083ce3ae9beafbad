package com.belvovio.metadata.internal.c.a.s.internal.binary;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.s.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.c.a.s.internal.io.SeekableStream;
import com.belvovio.metadata.internal.c.a.s.internal.numerics.IntRational;
import com.belvovio.metadata.internal.c.a.s.internal.tiffsource.Rational;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.StreamReader;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.TiffStreamWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.ArrayWrapper;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.ByteConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.ScalingAwareElement;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

/**
 * Reads typed values at absolute positions from either a byte range of an array or a
 * TiffStreamWriter; exactly one of array and stream is set, depending on the constructor used.
 */
public class ArrayReader
{
	private TiffStreamWriter stream;
	private byte[] array;
	private int offset;
	private final long length;

	public ArrayReader(byte[] array, int offset, int length)
	{
		if (array == null)
		{
			throw new ArgumentNullException("data");
		}
		if (offset < 0)
		{
			throw new ArgumentException2("startIndex", "The start index should be positive number.");
		}
		// An offset equal to the array length is allowed only for an empty range, so a zero-length
		// reader can sit at the end of the array.
		if (offset >= array.length && length > 0)
		{
			throw new ArgumentException2("startIndex",
					"The start index should be less than the byte array data length.");
		}
		if (length < 0)
		{
			throw new ArgumentException2("dataLength", "The data length should be positive number.");
		}
		// Both values are already non-negative here, so this keeps offset + length within the
		// array, barring int overflow of the sum.
		if (offset + length > array.length)
		{
			throw new ArgumentException2("dataLength", "The data length is out of byte array bounds.");
		}
		this.array = array;
		this.offset = offset;
		this.length = length;
	}

	/**
	 * The length is captured once, so later growth of the stream is not visible to reads through
	 * this reader.
	 */
	public ArrayReader(TiffStreamWriter stream)
	{
		this.stream = stream;
		this.length = stream.getLength();
	}

	public final long getLength()
	{
		return length;
	}

	/**
	 * Whether a negative total byte count throws instead of yielding a null result.
	 */
	private boolean strictCounts = true;

	/**
	 * When false, the typed readers return null for a negative byte total instead of throwing.
	 */
	public final void setStrictCounts(boolean value)
	{
		strictCounts = value;
	}

	/**
	 * Reads bytes at the given position into the destination array starting from the given index. If fewer bytes
	 * than requested remain in the data, only the available bytes are read.
	 *
	 * @param destination
	 *            Array of bytes to write to.
	 * @param destIndex
	 *            Index into destination array to start writing from.
	 * @param position
	 *            Position to read from.
	 * @param count
	 *            Number of bytes to read.
	 * @return Number of bytes read
	 */
	public final long readInto(byte[] destination, int destIndex, long position, long count)
	{
		if (destination == null)
		{
			throw new ArgumentNullException("array");
		}
		if (count + destIndex > ArrayWrapper.wrap(destination).getLongLength())
		{
			throw new ArgumentException2("count", "The number of bytes to retrieve exceeds the array bounds.");
		}
		if (position < 0)
		{
			throw new ArgumentException2("position", "Incorrect position specified. Must be positive number.");
		}

		// The array branch indexes from the constructor's offset, while the stream branch below
		// seeks to position alone, so the two backings differ by that offset.
		long start = position + offset;
		// Number of requested bytes past the end of the data
		long remaining = MathHelper.max(0, position + count - length);
		long bytesToRead = MathHelper.max(0, count - remaining);

		if (array != null)
		{
			synchronized (array)
			{
				// Locking on the shared backing array lets several readers over the same bytes
				// copy without interleaving with other code that also locks on it.
				System.arraycopy(array, (int) start, destination, destIndex, (int) bytesToRead);
			}
		}
		else
		{
			synchronized (stream.getSyncRoot())
			{
				// The caller's stream position is saved so that this read leaves it unchanged; it
				// is restored only if the read succeeds, since a short read throws first.
				long pos = stream.getPosition();

				// Seek to bytes start pos
				stream.seek(position, 0);

				// Read bytes
				if (stream.read(destination, destIndex, (int) bytesToRead) != bytesToRead)
				{
					// A short read from the stream is an error here, while the array path silently
					// returns fewer bytes than requested.
					throw new ArgumentException2("count",
							StringHelper.concat("Cannot read ", ScalingAwareElement.toString(bytesToRead),
									" bytes from stream."));
				}

				// Set back to previous position
				stream.setPosition(pos);
			}

		}

		return bytesToRead;
	}

	/**
	 * Reads an array of bytes from given position.
	 *
	 * @param position
	 *            Initial byte position
	 * @param count
	 *            Number of bytes to read
	 * @return An array of bytes from given position, holding no more bytes than remain in the data
	 */
	public final byte[] readBytes(long position, long count)
	{
		// The result is truncated to the bytes that remain, so callers may get fewer elements than
		// requested; a position past the end yields an empty array.
		long available = MathHelper.max(0, length - position);
		long size = Math.min(count, available);
		byte[] buffer = new byte[(int) size];
		readInto(buffer, 0, position, size);
		return buffer;
	}

	/**
	 * Reads an array of doubles from given position.
	 *
	 * @param position
	 *            Initial byte position
	 * @param count
	 *            Number of doubles to read
	 * @return An array of doubles from given position
	 */
	public final double[] readDoubles(long position, long count)
	{
		double[] result = null;
		// A negative count or an overflowing product gives a negative total, which is handled by
		// strictCounts below.
		long length = count * 8;
		if (length < 0)
		{
			if (strictCounts)
			{
				throw new ArgumentException2("count", StringHelper.concat("Total bytes count is negative. ",
						ScalingAwareElement.toString(count), "x8=", ScalingAwareElement.toString(length)));
			}
		}
		else
		{
			byte[] data = readBytes(position, length);
			if (data != null)
			{
				result = toDoubles(data);
			}
		}

		return result;
	}

	/**
	 * Reads an array of floats from given position.
	 *
	 * @param position
	 *            Initial byte position
	 * @param count
	 *            Number of floats to read
	 * @return An array of floats from given position
	 */
	public final float[] readSingles(long position, long count)
	{
		float[] result = null;
		long length = count * 4;
		if (length < 0)
		{
			if (strictCounts)
			{
				throw new ArgumentException2("count", StringHelper.concat("Total bytes count is negative. ",
						ScalingAwareElement.toString(count), "x4=", ScalingAwareElement.toString(length)));
			}
		}
		else
		{
			byte[] data = readBytes(position, length);
			if (data != null)
			{
				result = toSingles(data);
			}
		}

		return result;
	}

	/**
	 * Reads an array of rationals from given position.
	 *
	 * @param position
	 *            Initial byte position
	 * @param count
	 *            Number of rationals to read
	 * @return An array of rationals from given position
	 */
	public final Rational[] readRationals(long position, long count)
	{
		Rational[] result = null;
		long length = count * 8;
		if (length < 0)
		{
			if (strictCounts)
			{
				throw new ArgumentException2("count", StringHelper.concat("Total bytes count is negative. ",
						ScalingAwareElement.toString(count), "x8=", ScalingAwareElement.toString(length)));
			}
		}
		else
		{
			byte[] data = readBytes(position, length);
			if (data != null)
			{
				long[] ints = toInt64s(data);
				// Each rational takes two of the four-byte values produced by toInt64s, numerator
				// first and denominator second; an odd trailing value is dropped.
				result = new Rational[ints.length / 2];
				for (int i = 0; i < result.length; i++)
				{
					result[i] = new Rational(ints[i * 2], ints[i * 2 + 1]);
				}
			}
		}

		return result;
	}

	/**
	 * Reads an array of int rationals from given position.
	 *
	 * @param position
	 *            Initial byte position
	 * @param count
	 *            Number of rationals to read
	 * @return An array of int rationals from given position
	 */
	public final IntRational[] readIntRationals(long position, long count)
	{
		IntRational[] result = null;
		long length = count * 8;

		if (length < 0)
		{
			if (strictCounts)
			{
				throw new ArgumentException2("count", StringHelper.concat("Total bytes count is negative. ",
						ScalingAwareElement.toString(count), "x8=", ScalingAwareElement.toString(length)));
			}
		}
		else
		{
			byte[] data = readBytes(position, length);
			if (data != null)
			{
				int[] ints = toInt32s(data);
				result = new IntRational[ints.length / 2];
				for (int i = 0; i < result.length; i++)
				{
					result[i] = new IntRational(ints[i * 2], ints[i * 2 + 1]);
				}
			}
		}

		return result;
	}

	public final byte[] readByteArrayCopy(long position, long count)
	{
		byte[] destinationArray = null;
		// readBytes already returns a new array, so this performs a second copy.
		byte[] buffer = readBytes(position, count);
		if (buffer != null)
		{
			destinationArray = new byte[buffer.length];
			SystemArray.blockCopy(buffer, 0, destinationArray, 0, buffer.length);
		}

		return destinationArray;
	}

	/**
	 * Reads an array of int32 from given position.
	 *
	 * @param position
	 *            Initial byte position
	 * @param count
	 *            Number of integers to read
	 * @return An array of int32 from given position
	 */
	public final int[] readInt32s(long position, long count)
	{
		int[] result = null;
		long length = count * 4;
		if (length < 0)
		{
			if (strictCounts)
			{
				throw new ArgumentException2("count", StringHelper.concat("Total bytes count is negative. ",
						ScalingAwareElement.toString(count), "x4=", ScalingAwareElement.toString(length)));
			}
		}
		else
		{
			byte[] data = readBytes(position, length);
			if (data != null)
			{
				result = toInt32s(data);
			}
		}

		return result;
	}

	/**
	 * Reads an array of int16 from given position.
	 *
	 * @param position
	 *            Initial byte position
	 * @param count
	 *            Number of integers to read
	 * @return An array of int16 from given position
	 */
	public final short[] readInt16s(long position, long count)
	{
		short[] result = null;
		long length = count * 2;
		if (length < 0)
		{
			if (strictCounts)
			{
				throw new ArgumentException2("count", StringHelper.concat("Total bytes count is negative. ",
						ScalingAwareElement.toString(count), "x2=", ScalingAwareElement.toString(length)));
			}
		}
		else
		{
			byte[] data = readBytes(position, length);
			if (data != null)
			{
				result = toInt16s(data);
			}
		}

		return result;
	}

	public final long readInt64(long position)
	{
		long result = 0;
		// Returns 0 when nothing can be read, so a stored zero cannot be told apart from reading
		// past the end.
		long[] resultAsArray = readInt64s(position, 1L);
		if ((resultAsArray != null) && (resultAsArray.length == 1))
		{
			result = resultAsArray[0];
		}

		return result;
	}

	/**
	 * Reads long integers from given position, each stored in four bytes.
	 *
	 * @param position
	 *            Initial byte position
	 * @param count
	 *            Number of long integers to read
	 * @return An array of long integers from given position
	 */
	public final long[] readInt64s(long position, long count)
	{
		long[] result = null;
		// Elements here are four bytes wide, matching toInt64s, not eight.
		long length = count * 4;
		if (length < 0)
		{
			if (strictCounts)
			{
				throw new ArgumentException2("count", StringHelper.concat("Total bytes count is negative. ",
						ScalingAwareElement.toString(count), "x4=", ScalingAwareElement.toString(length)));
			}
		}
		else
		{
			byte[] data = readBytes(position, length);
			if (data != null)
			{
				result = toInt64s(data);
			}
		}

		return result;
	}

	/**
	 * Reads an unsigned short integer value from given position.
	 *
	 * @param position
	 *            Initial byte position
	 * @return The value read, or 0 if nothing was read
	 */
	public final int readUInt16(long position)
	{
		int result = 0;
		int[] resultAsArray = readUInt16s(position, 1L);

		if ((resultAsArray != null) && (resultAsArray.length == 1))
		{
			result = resultAsArray[0];
		}

		return result;
	}

	/**
	 * Reads an array of unsigned shorts from given position.
	 *
	 * @param position
	 *            Initial byte position
	 * @param count
	 *            Number of unsigned shorts to read
	 * @return An array of unsigned shorts from given position
	 */
	public final int[] readUInt16s(long position, long count)
	{
		int[] result = null;
		long length = count * 2;
		if (length < 0)
		{
			if (strictCounts)
			{
				throw new ArgumentException2("count", StringHelper.concat("Total bytes count is negative. ",
						ScalingAwareElement.toString(count), "x2=", ScalingAwareElement.toString(length)));
			}
		}
		else
		{
			byte[] data = readBytes(position, length);
			if (data != null)
			{
				result = toUInt16s(data);
			}
		}

		return result;
	}

	/**
	 * Gets the image data slice starting from the specified position to the end of image data.
	 *
	 * @param position
	 *            Initial byte position
	 * @return Stream reader view
	 */
	public final TiffStreamWriter slice(long position)
	{
		// Locks on the base stream's sync root; for array-backed readers the root is taken from
		// null.
		synchronized (StreamReader.getSyncRoot(stream == null ? null
				: stream.getBaseStream()))
		{
			TiffStreamWriter writer;

			if (array != null)
			{
				// The slice runs to the end of the reader's range; for example, length 100 and
				// position 30 give 70 bytes starting at offset + 30.
				int size = (int) (this.length - position);
				MemoryStream2 substream = new MemoryStream2(array, offset + (int) position, size);
				writer = new TiffStreamWriter(substream, true);
			}
			else
			{
				// Seek to slice start pos
				stream.seek(position, 0);
				SeekableStream substream = stream.getBaseStream();
				writer = new TiffStreamWriter(substream);
			}
			return writer;
		}
	}

	protected double[] toDoubles(byte[] bytes)
	{
		// Integer division drops trailing bytes that do not fill a whole element; a 10-byte input
		// gives one double.
		double[] result = new double[(int)(bytes.length / 8)];
		SystemArray.copyToDoubles(bytes, 0, result, 0, bytes.length);
		return result;
	}

	protected float[] toSingles(byte[] bytes)
	{
		float[] result = new float[(int)(bytes.length / 4)];
		SystemArray.copyToSingles(bytes, 0, result, 0, bytes.length);
		return result;
	}

	protected int[] toInt32s(byte[] bytes)
	{
		int[] result = new int[(int)(bytes.length / 4)];
		SystemArray.copyToInt32s(bytes, 0, result, 0, bytes.length);
		return result;
	}

	protected short[] toInt16s(byte[] bytes)
	{
		short[] result = new short[(int)(bytes.length / 2)];
		SystemArray.copyToInt16s(bytes, 0, result, 0, bytes.length);
		return result;
	}

	protected long[] toInt64s(byte[] bytes)
	{
		// Each element is read as an unsigned 32-bit value widened to long, so values range from 0
		// to 4294967295.
		long[] result = new long[(int)(bytes.length / 4)];
		for (int i = 0; i < result.length; i++)
		{
			result[i] = ByteConverter.toUInt32(bytes, i * 4);
		}
		return result;
	}

	protected int[] toUInt16s(byte[] bytes)
	{
		int[] args = new int[bytes.length / 2];
		for (int i = 0; i < bytes.length / 2; i++)
		{
			args[i] = ByteConverter.toUInt16(bytes, i * 2);
		}
		return args;
	}
}

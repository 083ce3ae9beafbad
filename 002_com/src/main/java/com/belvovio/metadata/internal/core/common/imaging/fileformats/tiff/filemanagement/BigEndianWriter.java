package com.belvovio.metadata.internal.core.common.imaging.fileformats.tiff.filemanagement;

import com.belvovio.metadata.internal.streams2.OffsetStream;
import com.belvovio.metadata.internal.core.common.imaging.internal.binary.ArrayConverter;
import com.belvovio.metadata.internal.imaging.pixels.BitConverter;

/// <summary>
/// Writes big-endian values of primitive datatypes.
/// </summary>
public class BigEndianWriter extends TiffWriter
{
	/// <summary>
	/// Initializes a new instance of the <see cref="BigEndianWriter" /> class.
	/// </summary>
	/// <param name="stream">The TIFF stream.</param>
	public BigEndianWriter(OffsetStream stream) {
	    super(stream);
	}

	/// <summary>
	/// Gets the byte order that the stream uses for writing primitive values.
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
	/// Process write LONG data to the byte array.
	/// </summary>
	/// <param name="src">The source data array.</param>
	/// <param name="dest">The destination byte array.</param>
	@Override
	protected void processWriteDataInt(int[] src, byte[] dest) {
		for (int i = 0; i < src.length; i++) {
			// The caller must size dest to at least 4 bytes per source value, or the write runs
			// past the end of the array.
			BitConverter.putInt32(src[i], dest, i * 4);
		}
	}

	/// <summary>
	/// Process write ULONG data to the byte array.
	/// </summary>
	/// <param name="src">The source data array.</param>
	/// <param name="dest">The destination byte array.</param>
	@Override
	protected void processWriteDataUInt(long[] src, byte[] dest) {
		for (int i = 0; i < src.length; i++) {
			// Each value takes 4 bytes, so only its low 32 bits fit into the output.
			BitConverter.putUInt32(src[i], dest, i * 4);
		}
	}

	/// <summary>
	/// Process write SHORT data to the byte array.
	/// </summary>
	/// <param name="src">The source data array.</param>
	/// <param name="dest">The destination byte array.</param>
	@Override
	protected void processWriteDataShort(short[] src, byte[] dest) {
		for (int i = 0; i < src.length; i++) {
			BitConverter.putInt16(src[i], dest, i * 2);
		}
	}

	/// <summary>
	/// Process write USHORT data to the byte array.
	/// </summary>
	/// <param name="src">The source data array.</param>
	/// <param name="dest">The destination byte array.</param>
	@Override
	protected void processWriteDataUShort(int[] src, byte[] dest) {
		for (int i = 0; i < src.length; i++) {
			// Each value takes 2 bytes, so only its low 16 bits are stored, for example 65535 and
			// -1 give the same bytes.
			BitConverter.putUInt16(src[i], dest, i * 2);
		}
	}

	/// <summary>
	/// Process write REAL (FLOAT) data to the byte array.
	/// </summary>
	/// <param name="src">The source data array.</param>
	/// <param name="dest">The destination byte array.</param>
	@Override
	protected void processWriteDataFloat(float[] src, byte[] dest) {
		for (int i = 0; i < src.length; i++) {
			BitConverter.putSingle(src[i], dest, i * 4);
		}
	}

	/// <summary>
	/// Process write DOUBLE data to the byte array.
	/// </summary>
	/// <param name="src">The source data array.</param>
	/// <param name="dest">The destination byte array.</param>
	@Override
	protected void processWriteDataDouble(double[] src, byte[] dest) {
		ArrayConverter.BIG_ENDIAN.writeDoubles(src, dest);
	}
	
	@Override
	protected void processWriteDataLong(long[] src, byte[] dest) {
		for(int i = 0; i < src.length; i++) {
			// Each value takes 8 bytes, so dest must hold src.length * 8 bytes.
			BitConverter.putInt64(src[i], dest, i * 8);
		}
	}
	
	@Override
	protected void processWriteDataULong(long[] src, byte[] dest) {
		// Unsigned 64-bit values are written with the signed encoder, because both share the same
		// bit pattern.
		ArrayConverter.BIG_ENDIAN.writeInt64s(src, dest);
	}
}

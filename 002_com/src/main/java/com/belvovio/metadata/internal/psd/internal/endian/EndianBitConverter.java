package com.belvovio.metadata.internal.psd.internal.endian;

import com.belvovio.metadata.internal.file.format.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.file.format.psd.internal.Exceptions.ArgumentNullException;

public abstract class EndianBitConverter {

	/**
	 * Shared static instances: every caller asking for the same byte order gets the same object.
	 */
	private static LittleEndianBitConverter littleEndianConverter = new LittleEndianBitConverter();
	private static BigEndianBitConverter bigEndianConverter = new BigEndianBitConverter();

	public static BigEndianBitConverter getBigEndianConverter() {

		return bigEndianConverter;
	}

	/**
	 * All signed and unsigned variants pass through here, so the null and bounds checks happen
	 * before writeValue runs. For example, a 16-byte buffer with pos 12 and size 8 needs 20 bytes
	 * and throws.
	 */
	private void writeChecked(long value, int size, byte[] buf, int pos) {
		if (buf == null) {
			throw new ArgumentNullException("buffer", "Byte array must not be null");
		}
		if (buf.length < pos + size) {
			throw new ArgumentException("Buffer not big enough for value");
		}
		writeValue(value, size, buf, pos);
	}

	/**
	 * Subclasses write the value in their own byte order. It is reached only after writeChecked
	 * has validated buf and pos.
	 */
	protected abstract void writeValue(long value, int size, byte[] buf, int pos);

	/**
	 * Writes a Int16 to a byte array,
	 * writing it in the appropriate order
	 */
	public void writeInt16(short value, byte[] buf, int pos) {
		writeChecked(value, 2, buf, pos);
	}

	/**
	 * Writes a Int32 to a byte array,
	 * writing it in the appropriate order
	 */
	public void writeInt32(int value, byte[] buf, int pos) {
		writeChecked(value, 4, buf, pos);
	}

	/**
	 * Writes an Int64 to a byte array,
	 * writing it in the appropriate order
	 */
	public void writeInt64(long value, byte[] buf, int pos) {
		writeChecked(value, 8, buf, pos);
	}

	/**
	 * Writes a UInt16 to a byte array,
	 * writing it in the appropriate order
	 */
	public void writeUInt16(int value, byte[] buf, int pos) {
		writeChecked(value, 2, buf, pos);
	}

	/**
	 * Writes a UInt32 to a byte array,
	 * writing it in the appropriate order
	 */
	public void writeUInt32(long value, byte[] buf, int pos) {
		writeChecked(value, 4, buf, pos);
	}
}

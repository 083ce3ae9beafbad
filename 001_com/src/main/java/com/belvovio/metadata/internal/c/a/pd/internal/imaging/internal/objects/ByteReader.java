/*
 * Sequential cursor over a byte array; every read first checks that the position lies inside the
 * array, and single-byte reads then advance it by one.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeConverter;

public class ByteReader {

	private byte[] data;
	private long position;

	public ByteReader(byte[] bytes) {
		this.data = bytes;
		this.position = 0;
	}

	public long remaining() {
		return data.length - position;
	}

	public boolean hasRemaining() {
		return remaining() > 0;
	}

	/**
	 * Returns the current byte as 0–255 without advancing; readByte returns it signed, so 0xFF
	 * gives 255 here and -1 there.
	 */
	public int peekByte() {
		checkBounds();
		return data[(int) position] & 0xff;
	}

	private void checkBounds() {
		if (position < 0 || position >= data.length) {
			throw new IndexOutOfRangeException("Can not peek data. Out of bounds");
		}
	}

	public byte readByte() {
		checkBounds();
		return data[(int) position++];
	}

	public char readChar() {
		checkBounds();
		return TypeConverter.toChar2(data[(int) position++]);
	}

	/**
	 * Copies countBytes bytes from the position, casting each to char, without moving the
	 * position; the bounds check runs first, so even a zero count throws once the data is used up.
	 */
	public char[] readChars(int countBytes) {
		checkBounds();
		if (countBytes > remaining()) {
			throw new IndexOutOfRangeException(StringHelper.format("Can not take {0} bytes from source", new Object[]{countBytes}));
		}
		char[] result = new char[countBytes];
		int resultIndex = 0;
		int dataIndex = (int) position;
		int endDataIndex = (int) (position + (long) countBytes);
		while (dataIndex < endDataIndex) {
			result[resultIndex++] = (char) data[dataIndex++];
		}
		return result;
	}
}

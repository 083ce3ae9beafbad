package com.belvovio.metadata.internal.c.a.pd.internal.fonttable2;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;

/**
 * A font source whose data is kept in memory as one byte array.
 */
public class ByteArrayFontSource extends FontSource {

	private final byte[] data;

	public byte[] getData() {
		return data;
	}

	/**
	 * Initializes a new instance of the {@link ByteArrayFontSource} class.
	 * 
	 * @param data
	 *            The very font binary data.
	 */
	public ByteArrayFontSource(byte[] data) {
		this(data, false);
	}

	/**
	 * Initializes a new instance of the {@link ByteArrayFontSource} class.
	 * 
	 * @param data
	 *            The font data.
	 * @param sealed
	 *            If set to <c> true </c> then this font source can assume the
	 *            {@link #getData} data wont be further modified.
	 */
	public ByteArrayFontSource(byte[] data, boolean sealed) {
		// The array is kept as given; a null array is allowed and reported by hasData.
		this.data = data;
		setSealed(sealed);
	}

	@Override
	public Stream openStream() {
		// Each call gives a new stream over the same array.
		return new MemoryStream(getData());
	}

	@Override
	public int getLength() {
		// A null array counts as length 0 and does not throw.
		if (!hasData())
			return 0;
		return getData().length;
	}

	@Override
	public boolean hasData() {
		return getData() != null;
	}

	private boolean sealed;

	boolean isSealed() {
		return sealed;
	}

	private void setSealed(boolean value) {
		this.sealed = value;
	}
}

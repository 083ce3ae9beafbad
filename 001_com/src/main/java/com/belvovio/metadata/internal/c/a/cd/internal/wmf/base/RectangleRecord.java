package com.belvovio.metadata.internal.c.a.cd.internal.wmf.base;

import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.exceptions.RecordException;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.BinaryIO;

import java.awt.Rectangle;
import java.io.IOException;

/**
 * Base class for WMF records containing rectangle
 */
public abstract class RectangleRecord extends Record {
	/**
	 * Rectangle point of record
	 */
	protected Rectangle bounds;

	/**
	 * Creates instance of class
	 */
	protected RectangleRecord() {
	}

	/**
	 * Creates instance of class
	 *
	 * @param bounds Rectangle point of record
	 */
	public RectangleRecord(Rectangle bounds) {
		this.bounds = bounds;
	}

	/**
	 * Reads data from binary stream.
	 *
	 * @param list List of values previously parsed from binary stream(without size and type)
	 */
	@Override
	public void readData(byte[] list, int start, int aSizeInWords) throws RecordException, IOException {
		// The four shorts are stored in reverse order, last field first.
		short x1 = BinaryIO.readShort(list, start + 6);
		short y1 = BinaryIO.readShort(list, start + 4);
		short x2 = BinaryIO.readShort(list, start + 2);
		short y2 = BinaryIO.readShort(list, start + 0);
		// Height is always made non-negative by taking the smaller y as the top; width is not
		// normalized, so x2 less than x1 gives a negative width.
		bounds = new Rectangle(x1, y1 < y2 ? y1 : y2, x2 - x1, y1 < y2 ? y2 - y1 : y1 - y2);
	}

	/**
	 * Gets size of record.
	 *
	 * @return int
	 */
	@Override
	public int getSize() {
		return 8;
	}

	/**
	 * Writes data to binary stream.
	 *
	 * @param data Buffer to write data to
	 */
	@Override
	public int writeData(byte[] data, int start) {
		// Must write the same eight bytes that getSize reports.
		BinaryIO.writeRectangle(data, start, bounds);
		return start + 8;
	}
}

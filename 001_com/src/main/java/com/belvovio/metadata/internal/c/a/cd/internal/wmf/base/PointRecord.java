package com.belvovio.metadata.internal.c.a.cd.internal.wmf.base;

import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.exceptions.RecordException;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.BinaryIO;

import java.awt.Point;
import java.io.IOException;

/**
 * Base class for records containing only 2 short parameters
 */
public abstract class PointRecord extends Record {
	/**
	 * Point parameter of record
	 */
	protected Point point;

	/**
	 * Creates instance of class
	 */
	protected PointRecord() {
	}

	/**
	 * Creates instance of class
	 *
	 * @param aS0 First short parameter of record
	 * @param aS1 Second short parameter of record
	 */
	public PointRecord(int aS0, int aS1) {
		this.point = new Point(aS0, aS1);
	}

	/**
	 * Reads data from binary stream.
	 *
	 * @param list List of values previously parsed from binary stream(without size and type)
	 */
	@Override
	public void readData(byte[] list, int start, int aSizeInWords) throws RecordException, IOException {
		// The stream stores y before x, so the second short becomes x.
		this.point = new Point(BinaryIO.readShort(list, start + 2), BinaryIO.readShort(list, start + 0));
	}

	/**
	 * Gets size of record.
	 *
	 * @return int
	 */
	@Override
	public int getSize() {
		return 4;
	}

	/**
	 * Writes data to binary stream.
	 *
	 * @param data Buffer to write data to
	 */
	@Override
	public int writeData(byte[] data, int start) {
		// Written in reverse order, y then x, to mirror readData; each coordinate is cut to 16
		// bits.
		BinaryIO.writeShort(data, start, (short) this.point.y);
		start += 2;
		BinaryIO.writeShort(data, start, (short) this.point.x);
		start += 2;
		return start;
	}
}

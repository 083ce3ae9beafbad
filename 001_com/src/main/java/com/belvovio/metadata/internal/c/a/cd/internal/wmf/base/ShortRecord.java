package com.belvovio.metadata.internal.c.a.cd.internal.wmf.base;

import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.exceptions.RecordException;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.BinaryIO;

import java.io.IOException;

public abstract class ShortRecord extends Record {
	/**
	 * Short parameter of record
	 */
	protected short value;

	/**
	 * Creates instance of class
	 */
	protected ShortRecord() {
	}

	/**
	 * Creates instance of class
	 *
	 * @param aShort0 Short parameter of record
	 */
	protected ShortRecord(int aShort0) {
		// Values above the short range are truncated; for example 0x10001 is stored as 1.
		this.value = (short) aShort0;
	}

	/**
	 * Reads data from binary stream.
	 *
	 * @param list List of values previously parsed from binary stream(without size and type)
	 */
	@Override
	public void readData(byte[] list, int start, int aSizeInWords) throws RecordException, IOException {
		// Reads only the first two bytes; aSizeInWords is ignored, so any extra data in the record
		// is dropped.
		value = BinaryIO.readShort(list, start + 0);
	}

	/**
	 * Gets type of record.
	 *
	 * @return int Record type, 0 unless overridden
	 */
	@Override
	public int getType() {
		return 0;
	}

	/**
	 * Adjusts object indexes with argument indexes table.
	 *
	 * @param indexes Indexes table
	 */
	@Override
	public void remap(int[] indexes) {
		// The single parameter is treated as an object index and passed through the table.
		value = remapIndex(indexes, value);
	}

	/**
	 * Gets size of record.
	 *
	 * @return int
	 */
	@Override
	public int getSize() {
		// Must match the two bytes written by writeData.
		return 2;
	}

	/**
	 * Writes data to binary stream.
	 *
	 * @param data Buffer to write data to
	 */
	@Override
	public int writeData(byte[] data, int start) {
		BinaryIO.writeShort(data, start + 0, value);
		return start + 2;
	}

	/**
	 * Short record parameter.
	 *
	 * @return short Parameter of record
	 */
	public short getValue() {
		return value;
	}
}

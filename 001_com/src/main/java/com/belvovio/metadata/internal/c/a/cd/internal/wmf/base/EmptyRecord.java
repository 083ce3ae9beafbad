package com.belvovio.metadata.internal.c.a.cd.internal.wmf.base;

import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.exceptions.RecordException;

import java.io.IOException;

/**
 * Base for records that carry no parameters, so only the header is read or written.
 */
public abstract class EmptyRecord extends Record {
	/**
	 * Reads data from binary stream.
	 *
	 * @param list List of values previously parsed from binary stream(without size and type)
	 */
	@Override
	public void readData(byte[] list, int start, int aSizeInWords) throws RecordException, IOException {
	}

	/**
	 * Gets size of record.
	 *
	 * @return int
	 */
	@Override
	public int getSize() {
		// The total size is therefore just the six-byte header.
		return 0;
	}

	/**
	 * Writes data to binary stream.
	 *
	 * @param data Buffer to write data to
	 */
	@Override
	public int writeData(byte[] data, int start) {
		return start;
	}
}

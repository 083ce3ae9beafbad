package com.belvovio.metadata.internal.c.a.cd.internal.rawrecord;

import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.metafile.MetafileBase;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.exceptions.RecordException;
import com.belvovio.metadata.internal.imaging.drawing.metafiles.internal.canvas.CanvasConstants;
import com.belvovio.metadata.internal.c.a.cd.internal.wmf.base.Record;

import java.io.IOException;

public final class RawRecord extends Record {
	/**
	 * Gets type of record.
	 *
	 * @return int Record type
	 */
	@Override
	public int getType() {
		return type;
	}

	private short type;

	/**
	 * Gets size of record.
	 *
	 * @return int
	 */
	@Override
	public int getSize() {
		// Throws if readData has not run yet, because the constructor leaves data null.
		return data.length;
	}

	private byte[] data;

	public RawRecord(short aType) {
		this.type = aType;
		this.data = null;
	}

	/**
	 * Reads data from binary stream.
	 *
	 * @param list List of values previously parsed from binary stream(without size and type)
	 * @param aSize Number of bytes to copy
	 */
	@Override
	public void readData(byte[] list, int start, int aSize) throws RecordException, IOException {
		// Guards against a negative size or start and a copy past the end; written as a
		// subtraction so start + aSize cannot overflow.
		if (aSize < 0 || start < 0 || start > list.length || aSize > list.length - start) {
			throw new IOException("Record size exceeds available data");
		}
		data = new byte[aSize];
		for (int i = 0; i < aSize; i++) {
			data[i] = list[start + i];
		}
	}

	/**
	 * Writes data to binary stream.
	 *
	 * @param data Buffer to write data to
	 */
	@Override
	public int writeData(byte[] data, int start) {
		// The payload is written back byte for byte, so an unknown record round-trips unchanged;
		// the caller must size the buffer from getSize().
		for (int i = 0; i < this.data.length; i++) {
			data[start + i] = this.data[i];
		}
		return start + this.data.length;
	}

	/**
	 * Renders the record with single metafile canvas.
	 *
	 * @param aCanvas Base canvas.
	 */
	@Override
	public void render(CanvasConstants aCanvas, MetafileBase aMetafile, int last) throws RecordException {
		super.render(aCanvas, aMetafile, last);
	}
}

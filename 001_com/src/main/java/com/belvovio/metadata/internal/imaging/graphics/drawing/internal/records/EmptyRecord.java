/*
 * Base for records with no payload: read consumes nothing, getSize is 0 so getRecordSize gives 6,
 * and write returns offset unchanged, while getType stays abstract.
 */
package com.belvovio.metadata.internal.imaging.graphics.drawing.internal.records;

import java.io.IOException;

import com.belvovio.metadata.internal.imaging.graphics.drawing.internal.exceptions.CodecException;

public abstract class EmptyRecord extends BaseRecord {
	@Override
	public void read(byte[] data, int offset, int size) throws CodecException, IOException {
	}

	@Override
	public int getSize() {
		return 0;
	}

	@Override
	public int write(byte[] data, int offset) {
		return offset;
	}
}

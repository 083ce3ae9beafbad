/*
 * Common base for metafile records. Subclasses provide read, getType, getSize and the byte layout,
 * and this class supplies getRecordSize and a render that draws nothing.
 */
package com.belvovio.metadata.internal.imaging.graphics.drawing.internal.records;

import java.io.IOException;

import com.belvovio.metadata.internal.imaging.graphics.drawing.internal.metafile.Record;
import com.belvovio.metadata.internal.imaging.graphics.drawing.internal.metafile.RenderContext2;
import com.belvovio.metadata.internal.imaging.graphics.drawing.internal.exceptions.CodecException;
import com.belvovio.metadata.internal.imaging.graphics.drawing.internal.rendering.Canvas2;

public abstract class BaseRecord implements Record {
	protected BaseRecord() {
	}

	public abstract void read(byte[] data, int offset, int size) throws CodecException, IOException;

	@Override
	public abstract int getType();

	public abstract int getSize();

	@Override
	public int getRecordSize() {
		// Adds 6 to the payload size, so a PointRecord, with 4 payload bytes, reports 10.
		return 6 + this.getSize();
	}

	/**
	 * Draws nothing. The image records call it after their own drawImage, so anything added here
	 * runs after each of those draws.
	 */
	@Override
	public void render(Canvas2 context, RenderContext2 state, int offset) throws CodecException {
	}
}

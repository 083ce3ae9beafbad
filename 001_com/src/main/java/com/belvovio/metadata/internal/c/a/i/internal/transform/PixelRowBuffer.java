/*
 * Records what one render call delivers: the pixel array is kept by reference, and the frame and
 * two points are copied into objects owned here, each call overwriting the last.
 */
package com.belvovio.metadata.internal.c.a.i.internal.transform;

import com.belvovio.metadata.internal.core.imaging.engine.Int32PixelSink;
import com.belvovio.metadata.internal.core.imaging.engine.Point2;
import com.belvovio.metadata.internal.core.imaging.engine.Rectangle2;

public class PixelRowBuffer implements Int32PixelSink {
	private final Rectangle2 inputState;
	/**
	 * Null until the first render; getValues hands out this same array, not a copy.
	 */
	private int[] values;
	private final Point2 firstSpan;
	private final Point2 secondSpan;

	public final int[] getValues() {
		return this.values;
	}
    
	public PixelRowBuffer() {
		this.inputState = new Rectangle2();
		this.firstSpan = new Point2();
		this.secondSpan = new Point2();
	}
    
	private void setInputState(Rectangle2 value) {
		value.copyTo(this.inputState);
	}
    
	@Override
	public final void render(Rectangle2 frame, int[] renderContext, Point2 offset, Point2 step) {
		this.values = renderContext;
		setInputState(frame);
		offset.copyTo(this.firstSpan);
		step.copyTo(this.secondSpan);
	}
}

/*
 * Base class for the encoders. It accepts packed ARGB ints as a PixelDataSink, has the subclass
 * turn them into raw channel bytes, and passes those to a RawDataSink. When a StateGuard is
 * obtained from the sink, the sink's state is saved before each write and restored if encoding or
 * writing throws.
 */
package com.belvovio.metadata.internal.imaging.psd.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.core.psd.Rectangle;
import com.belvovio.metadata.internal.imaging.core.psd.PixelDataParameters;
import com.belvovio.metadata.internal.imaging.core.psd.PixelDataSink;
import com.belvovio.metadata.internal.imaging.core.psd.RawDataSink;
import com.belvovio.metadata.internal.c.a.psd.internal.annotation.ByteRounder;
import com.belvovio.metadata.internal.imaging.core.psd.internal.state.StateGuard;

public abstract class PixelEncoderBase implements PixelDataSink {

	private final RawDataSink sink;
	private final StateGuard stateGuard;

	protected PixelEncoderBase(RawDataSink sink) {
		this.sink = sink;
		// A null result here means each write goes straight to the sink without save or restore.
		stateGuard = ByteRounder.asType(sink, StateGuard.class);
	}

	@Override
	public void write(PixelDataParameters parameters, int[] pixels, Rectangle sourceRect, Rectangle destRect) {
		if (stateGuard == null) {
			sink.write(parameters, encodePixels(pixels), sourceRect, destRect);
		} else {
			Object saveHandle = stateGuard.save();
			// The flag starts true so that a throw from encodePixels or sink.write leaves it set.
			// The exception still propagates after the restore.
			boolean exceptionOccured = true;
			try {
				sink.write(parameters, encodePixels(pixels), sourceRect, destRect);
				exceptionOccured = false;
			} finally {
				// roll the sink back to its saved state if writing failed
				if (exceptionOccured) {
					stateGuard.restore(saveHandle);
				}
			}
		}
	}

	protected abstract byte[] encodePixels(int[] pixels);
}

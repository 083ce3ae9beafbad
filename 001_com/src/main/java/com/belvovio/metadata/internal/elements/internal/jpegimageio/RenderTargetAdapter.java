package com.belvovio.metadata.internal.elements.internal.jpegimageio;

import com.belvovio.metadata.internal.core.support.DataBlock;
import com.belvovio.metadata.internal.elements.internal.imaging.Rectangle2;
import com.belvovio.metadata.internal.elements.internal.pixels.IPixelTransform;
import com.belvovio.metadata.internal.elements.internal.pixels.PixelSink;

/**
 * Represents a pixel sink adapter to an {@link IPixelTransform} interface.
 */
class RenderTargetAdapter implements PixelSink {

	private final IPixelTransform renderTarget;

	public RenderTargetAdapter(IPixelTransform renderTarget) {
		this.renderTarget = renderTarget;
	}

	/**
	 * Accepts the pixels of a block.
	 */
	@Override
	public void accept(Rectangle2 blockRect, byte[] rgba, DataBlock alpha, DataBlock depth) {
		// The rgba bytes are not forwarded; null is passed instead. alpha and depth must be
		// non-null because copies of them are taken.
		this.renderTarget.transform(blockRect.getBounds(), null, alpha.copy(), depth.copy());
	}
}

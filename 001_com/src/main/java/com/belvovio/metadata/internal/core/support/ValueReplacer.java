package com.belvovio.metadata.internal.core.support;

import com.belvovio.metadata.internal.core.platform.imaging.internal.transforms.IPixelTransform;

/**
 * Replaces the target value by the replacement value.
 */
public class ValueReplacer implements IPixelTransform {

	private final IPixelTransform inner;
	private final int target;
	private final int replacement;

	/**
	 * Initializes a new instance of the {@link ValueReplacer} class.
	 *
	 * @param target      The target value.
	 * @param replacement The replacement value.
	 * @param inner       The inner transform.
	 */
	public ValueReplacer(int target, int replacement, IPixelTransform inner) {
		this.target = target;
		this.replacement = replacement;
		this.inner = inner;
	}

	/**
	 * Makes the transformation.
	 *
	 * @param region      The region.
	 * @param pixels      The array of the pixels.
	 * @param source      The source data block.
	 * @param destination The destination data block.
	 */
	@Override
	public void transform(Rectangle2 region, int[] pixels, DataBlock source, DataBlock destination) {
		for (int i = 0; i < pixels.length; i++) {
			// Zero is always replaced too, in addition to target, whatever the target value is.
			if (pixels[i] == this.target || pixels[i] == 0) {
				pixels[i] = this.replacement;
			}
		}

		// Pixels are changed in place before the inner transform runs; the other arguments are
		// passed as copies.
		this.inner.transform(region.duplicate(), pixels, source.duplicate(), destination.duplicate());
	}
}

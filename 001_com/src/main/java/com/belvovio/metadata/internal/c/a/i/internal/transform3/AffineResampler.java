/*
 * Resamples an image through an affine transform. It uses AffineTransformOp unless ImageTypeCheck
 * flags the source, and switches to InterpolatingAffineOp when the source is flagged or when
 * AffineTransformOp throws anything.
 */
package com.belvovio.metadata.internal.c.a.i.internal.transform3;

import com.belvovio.metadata.internal.c.a.i.internal.imagetype.ImageTypeCheck;

import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;

public class AffineResampler {

	private AffineTransformOp affineOp;
	private InterpolatingAffineOp fallbackOp;

	public AffineResampler(AffineTransform transform, int mode) {
		this.affineOp = new AffineTransformOp(transform, mode);
		// Both ops are built up front, so InterpolatingAffineOp rejects a zero-determinant
		// transform here already.
		this.fallbackOp = new InterpolatingAffineOp(transform, mode);
	}

	public BufferedImage Apply(BufferedImage source, BufferedImage target) {
		if (this.canUseAffineOp(source))
			return this.fallbackOp.filter(source, target);

		try {
			return this.affineOp.filter(source, target);
		} catch (Throwable ex) {
			return this.fallbackOp.filter(source, target);
		}
	}

	/**
	 * Returns true when ImageTypeCheck says the source needs the fallback; Apply then goes
	 * straight to InterpolatingAffineOp.
	 */
	private boolean canUseAffineOp(BufferedImage source) {
		return ImageTypeCheck.needsFallback(source);
	}
}

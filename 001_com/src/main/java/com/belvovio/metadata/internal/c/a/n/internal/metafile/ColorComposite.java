package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.Color;
import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;

/**
 * A composite that passes a fixed color to each context it creates.
 */
final class ColorComposite implements Composite {
	private int rgb;

	/**
	 * Constructs an ColorComposite.
	 * 
	 * @param color
	 *            <code>Color</code> used for compositing.
	 */
	ColorComposite(Color color) {
		// The color is stored as packed ARGB, so later changes to the Color object have no effect.
		this.rgb = color.getRGB();
	}

	/**
	 * Creates a context for the compositing operation using this composite's color.
	 * 
	 * @param srcColorModel
	 *            The <code>ColorModel</code> of the source
	 * @param dstColorModel
	 *            The <code>ColorModel</code> of the destination
	 * @param hints
	 *            The <code>RenderingHints</code> that might be used in the
	 *            compositing operation.
	 * @return A {@link CompositeContext} object that specifies the compositing
	 *         operation that is used together with <code>Raster</code> objects.
	 */
	@Override
	public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
		return new ColorCompositeContext(rgb, srcColorModel, dstColorModel, hints);
	}
}

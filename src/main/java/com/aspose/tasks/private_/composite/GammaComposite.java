/*
 * Returns a context that wraps the base composite's own context. For each compose call the context
 * copies source and destination pixels into fresh rasters, converting pixels whose source is not
 * opaque to linear values. The base context then blends those copies into the output, and the
 * converted pixels of the output are turned back with the inverse table. Fully opaque source
 * pixels are recorded in a map so the second pass can skip them.
 */
package com.aspose.tasks.private_.composite;

import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.HashMap;
import java.util.Map;

/**
 * Composite that moves non-opaque source pixels and their destination pixels into linear colour space
 * before delegating to a base composite, and moves the result back afterwards.
 * Fully opaque source pixels are composed unchanged.
 */
public class GammaComposite implements Composite {
	private Composite base;

	public GammaComposite(Composite base) {
		this.base = base;
	}

	@Override
	public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints) {
		return new GammaCompositeContext(base.createContext(srcColorModel, dstColorModel, hints), srcColorModel, dstColorModel, hints);
	}

	public static class GammaTable {
		/**
		 * The two shared tables are inverses of each other up to rounding: toLinear maps 128 to 56
		 * and toSrgb maps 56 back to 128.
		 */
		private static final GammaTable toLinear = new GammaTable(2.2);
		private static final GammaTable toSrgb = new GammaTable(1/2.2);

		private int[] table;

		private GammaTable(double gamma) {
			table = buildTable(gamma);
		}

		private int[] buildTable(double gamma) {
			final int size = 256;
			final double max = size - 1;
			int[] table = new int[size];
			for(int i = 0 ; i < table.length; i++) {
				// Each entry rounds 255 * (i / 255)^gamma, so 0 and 255 map to themselves in both
				// tables.
				table[i] = (int) Math.round(max * Math.pow(i / max, gamma));
			}
			return table;
		}

		public int apply(int argb) {
			// Alpha passes through unchanged while red, green and blue are each looked up in the
			// table.
			return ((argb >> 24) & 0xff) << 24 |
					table[(argb >> 16) & 0xff] << 16 |
					table[(argb >> 8) & 0xff] << 8 |
					table[(argb >> 0) & 0xff] << 0;
		}
	}

	private static class GammaCompositeContext implements CompositeContext {
		private CompositeContext base;
		private ColorModel srcModel;
		private ColorModel dstModel;
		private RenderingHints hints;

		public GammaCompositeContext(CompositeContext base, ColorModel srcModel, ColorModel dstModel, RenderingHints hints) {
			this.base = base;
			this.srcModel = srcModel;
			this.dstModel = dstModel;
			this.hints = hints;
		}

		@Override
		public void dispose() {
		}

		@Override
		public void compose(Raster srcOrigin, Raster dstInOrigin, WritableRaster dstOut) {
			// Working on copies leaves the caller's input rasters untouched; the base composite
			// reads the adjusted copies instead.
			WritableRaster srcRaster = srcOrigin.createCompatibleWritableRaster();
			WritableRaster dstRaster = dstInOrigin.createCompatibleWritableRaster();

			Rectangle area = srcRaster.getBounds().intersection(dstRaster.getBounds());
			// These element buffers are reused for every pixel read and write below, avoiding an
			// allocation per pixel.
			Object srcElements = srcModel.getDataElements(0, null);
			Object dstElements = dstModel.getDataElements(0, null);

			final int maxX = area.x + area.width;
			final int maxY = area.y + area.height;

			final int width = maxX - area.x;
			final int height = maxY - area.y;

			// pixels whose source is fully opaque and therefore left uncorrected
			Map<Integer, Boolean> map = new HashMap<>();
			for(int x = area.x; x < maxX; x++) {
				for(int y = area.y; y < maxY; y++) {
					int srcRgb = srcModel.getRGB(srcOrigin.getDataElements(x, y, srcElements));
					int dstRgb = dstModel.getRGB(dstInOrigin.getDataElements(x, y, dstElements));

					int srcAlpha = (srcRgb >> 24) & 0xff;
					int dstAlpha = (dstRgb >> 24) & 0xff;

					if(srcAlpha == 255) {
						map.put(x + y * width, true);
					} else {
						srcRgb = GammaTable.toLinear.apply(srcRgb);
						dstRgb = GammaTable.toLinear.apply(dstRgb);
					}

					srcRaster.setDataElements(x, y, srcModel.getDataElements(srcRgb, srcElements));
					dstRaster.setDataElements(x, y, dstModel.getDataElements(dstRgb, dstElements));
				}
			}

			base.compose(srcRaster, dstRaster, dstOut);
			// When every pixel in the area had an opaque source, nothing was linearised and the
			// base output is already final.
			if(map.size() == width * height) {
				return;
			}

			// Only pixels that were linearised are converted back, reading and rewriting dstOut
			// through the destination colour model.
			for(int x = area.x; x < maxX; x++) {
				for(int y = area.y; y < maxY; y++) {
					if(!map.containsKey(x + y * width)) {
						int outRgb = dstModel.getRGB(dstOut.getDataElements(x, y, dstElements));
						int encoded = GammaTable.toSrgb.apply(outRgb);
						dstOut.setDataElements(x, y, dstModel.getDataElements(encoded, dstElements));
					}
				}
			}
		}
	}
}

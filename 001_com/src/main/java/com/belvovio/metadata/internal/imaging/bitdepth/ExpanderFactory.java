/*
 * Picks the row adapter for a sample depth: 1, 2 and 4 bits get an unpacking expander that honours
 * keepPaletted, 16 bits gets the reducer, and any other depth, such as 8, gives null.
 */
package com.belvovio.metadata.internal.imaging.bitdepth;

import com.belvovio.metadata.internal.codecs.imaging.core.PixelSink;

public final class ExpanderFactory {
	public static PixelSink createExpander(int depth, boolean keepPaletted, PixelSink targetSink) {
		PixelSink resultPixelSink = null;
		switch (depth) {
			case 1:
				resultPixelSink = new Depth1Expander(keepPaletted, targetSink);
				break;
			case 2:
				resultPixelSink = new Depth2Expander(keepPaletted, targetSink);
				break;
			case 4:
				resultPixelSink = new Depth4Expander(keepPaletted, targetSink);
				break;
			case 16:
				resultPixelSink = new Depth16Reducer(targetSink);
				break;
		}
		return resultPixelSink;
	}
}

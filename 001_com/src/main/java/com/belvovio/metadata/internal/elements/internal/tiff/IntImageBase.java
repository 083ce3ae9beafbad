/*
 * Abstract base for images decoded as int pixels: construction only forwards the options and size
 * to ImageBase, and subclasses implement decodeIntRegion to decode a rectangle given the frame's
 * int pixel array and an IntPixelSink.
 */
package com.belvovio.metadata.internal.elements.internal.tiff;

import com.belvovio.metadata.internal.elements.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.elements.internal.options.DataOptions;
import com.belvovio.metadata.internal.elements.internal.sinks.IntPixelSink;

public abstract class IntImageBase extends ImageBase {
	protected IntImageBase(DataOptions dataOptions, int width, int height) {
        super(dataOptions, width, height);
    }

    public abstract void decodeIntRegion(int[] framePixels, Rectangle2 rect, IntPixelSink sink);
}

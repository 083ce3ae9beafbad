/*
 * Base for converters that fill a BufferedImage from a DecodeContext. By default render fetches
 * each row in order, lets the subclass fill an int line of packed ARGB values through decodeRow,
 * and stores it with setRGB. Subclasses that write raster bytes directly override render and
 * writeRow together.
 */
package com.belvovio.metadata.internal.c.a.e.internal.pixelconv;

import com.belvovio.metadata.internal.mime.internal.scanline.DecodeContext;
import com.belvovio.metadata.internal.mime.internal.scanline.ScanRow;
import com.belvovio.metadata.internal.mime.system.exceptions.NotSupportedException;

import java.awt.image.BufferedImage;

public abstract class ModuleContext {
    protected DecodeContext source;
    protected BufferedImage image;

    protected ModuleContext(DecodeContext source, BufferedImage image) {
        this.source = source;
        this.image = image;
    }

    public void render() {
        int width = source.header.width;
        int height = source.header.height;
        // One buffer of width ints is reused for every row, so decodeRow must overwrite every
        // entry.
        int[] line = new int[source.header.width];
        for (int lineIndex = 0; lineIndex < height; lineIndex++) {
            ScanRow scanRow = source.getRow(lineIndex);
            decodeRow(scanRow, line);
            image.setRGB(0, lineIndex, width, 1, line, 0, 1);
        }
    }

    protected abstract void decodeRow(ScanRow row, int[] line);

    protected void writeRow(ScanRow row, BufferedImage image) {
        // Any subclass whose render calls writeRow must override it, because this default only
        // throws.
        throw new NotSupportedException();
    }
}

/*
 * Base for the row converters: by default convertImage reads each row as int samples, has the
 * subclass's decodeRow fill one reused ARGB buffer, and writes that buffer with setRGB. Subclasses
 * that override convertImage write bytes directly through encodeRow instead.
 */
package com.belvovio.metadata.internal.c.a.s.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.s.internal.ui.ImageRow;
import com.belvovio.metadata.internal.c.a.s.internal.ui.PngImageReader;

import java.awt.image.BufferedImage;

public abstract class ScanlineConverter {

    protected PngImageReader source;
    protected BufferedImage target;

    protected ScanlineConverter(PngImageReader source, BufferedImage target) {

        this.source = source;
        this.target = target;
    }

    public void convertImage() {

        int width = source.imageInfo.width;
        int height = source.imageInfo.height;

        int[] outputScanline = new int[source.imageInfo.width];

        for (int rowNum = 0; rowNum < height; rowNum++) {
            ImageRow row = source.readRowInt(rowNum);

            decodeRow(row, outputScanline);

            // Because the height is 1, the scansize argument does not affect which buffer elements
            // are read.
            target.setRGB(0, rowNum, width, 1, outputScanline, 0, 1);
        }
    }

    protected abstract void decodeRow(ImageRow row, int[] outputScanline);

    protected void encodeRow(ImageRow row, BufferedImage target) {
        // A converter that does not override this throws NotSupportedException whenever it is
        // called.
        throw new NotSupportedException();
    }
}

/*
 * Collects a whole image in a Thumbnail encoder, set up with a color type derived from the
 * photometric value and a JfifHeader, then emits it as one strip. writeRow hands each pixel
 * rectangle to the encoder and counts down the pixels still expected. When the count reaches zero,
 * the encoded image goes to the StripOutput in a single write, with the full height as its row
 * count.
 */
package com.belvovio.metadata.internal.codec.tiff;

import com.belvovio.metadata.internal.imaging.core.engine.internal.encoding.JfifHeader;
import com.belvovio.metadata.internal.imaging.core.engine.internal.encoding.Thumbnail;
import com.belvovio.metadata.internal.imaging.core.engine.internal.options.SaveOptions;
import com.belvovio.metadata.internal.imaging.core.engine.internal.options.TiffOptions;
import com.belvovio.metadata.internal.imaging.core.engine.internal.tiffio.StripOutput;
import com.belvovio.metadata.internal.c.a.e.internal.memcache.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.engine.internal.memcache.RowGrid;
import com.belvovio.metadata.internal.imaging.core.engine.system.io.MemoryStream;

public class TiffStripWriter {
    private final StripOutput output;
    private final int width;
    private final int height;
    private int remainingPixels;
    private final Thumbnail encoder;

    public TiffStripWriter(int width, int height, StripOutput output, TiffOptions options) {
        this.width = width;
        this.height = height;
        this.output = output;
        remainingPixels = this.height * this.width;
        SaveOptions saveOptions = new SaveOptions();
        saveOptions.setColorType(RowGrid.fromPhotometric(options.getPhotometric()));
        encoder = new Thumbnail(saveOptions, width, height);
        encoder.setHeader(new JfifHeader());
    }

    public void writeRow(int[] pixels, Rectangle2 rect) {
        encoder.setPixels(rect.copy(), pixels);
        remainingPixels -= rect.getWidth() * rect.getHeight();
        // Output happens only on the call that brings the count to exactly zero, such as after 12
        // pixels of rectangles for a 4x3 image; earlier calls only accumulate.
        if (remainingPixels == 0) {
            MemoryStream ms = new MemoryStream();
            try {
                encoder.writeTo(ms);
                byte[] bytes = ms.toArray();
                output.write(bytes, bytes.length);
                output.setRows(height);
            } finally {
                if (ms != null)
                    ms.dispose();
            }
        }
    }
}

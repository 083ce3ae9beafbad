/*
 * Encodes a page as one JPEG strip. The constructor builds a JpegImage whose context options come
 * from the photometric value, and writeRow feeds it pixel regions. Once the regions' areas add up
 * to width times height, the whole encoding is written to a memory stream and handed to the
 * output, followed by the page height as the row count.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoders;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.BitMasks;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codec.BufferProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.JfifHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.JpegImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffoptions.DecodeContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffoptions.DecoderOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.io.MemoryStream;

public class TiffPageWriter {
    private final int width;
    private final int height;
    private final BufferProcessor output;
    private final JpegImage encoder;
    private int pendingPixels;

    public TiffPageWriter(int width, int height, BufferProcessor output, DecoderOptions options) {
        this.width = width;
        this.height = height;
        this.output = output;
        // Counts the pixels not yet received; output is produced only on the call that brings this
        // count to exactly 0.
        this.pendingPixels = this.height * this.width;
        DecodeContext context = new DecodeContext();
        context.setOptions(BitMasks.forPhotometric(options.getPhotometric()));
        this.encoder = new JpegImage(context, width, height);
        this.encoder.setJfifData(new JfifHeader());
    }

    public void writeRow(int[] samples, Rectangle  rect) {
        this.encoder.encodeRow(rect.copy(), samples);

        this.pendingPixels -= rect.getWidth() * rect.getHeight();
        if (this.pendingPixels == 0) {
            MemoryStream ms = new MemoryStream();
            try {
                this.encoder.writeTo(ms);

                byte[] buffer = ms.getBuffer();
                // The stream's length is passed as the count, so only the written bytes of the
                // returned buffer are meant to be used. The finally block disposes the stream even
                // when writing fails.
                this.output.process(buffer, (int)ms.getLength());
                this.output.process(height);
            } finally {
                ms.dispose();
            }
        }
    }
}

/*
 * Collects image parts into one full-image buffer and forwards that buffer once to the next sink.
 * A part that already has the full image size is forwarded at once instead. The buffer is
 * allocated on the first partial write, and written sums the bytes received so far.
 */
package com.belvovio.metadata.internal.c.a.e.internal.png.encode;

import com.belvovio.metadata.internal.core.support.DataBlock;
import com.belvovio.metadata.internal.imaging.engine.elements.internal.support.Rectangle2;
import com.belvovio.metadata.internal.imaging.engine.elements.internal.support.Size2;
import com.belvovio.metadata.internal.imaging.engine.elements.internal.errors.ImageProcessingException;
import com.belvovio.metadata.internal.imaging.engine.elements.internal.image.ImageHeader;
import com.belvovio.metadata.internal.imaging.engine.elements.internal.pixels.PixelSink;
import com.belvovio.metadata.internal.imaging.engine.elements.internal.conversion.TypeUtil;

public class RowBufferWriter implements PixelSink {

    private final ImageHeader header;
    private final PixelSink next;
    private int written;
    private Rectangle2 region = new Rectangle2();

    private byte[] buffer;

    public RowBufferWriter(ImageHeader header, PixelSink next) {
        this.header = header;
        this.next = next;
        this.region = new Rectangle2(new DataBlock(), new Size2(TypeUtil.toInt32(Long.valueOf(this.header.getWidth()), 10), TypeUtil.toInt32(Long.valueOf(this.header.getHeight()), 10)));
    }

    @Override
    public void write(Rectangle2 partRegion, byte[] buffer, DataBlock bufferPosition, DataBlock bufferSize) {
        if (partRegion.getWidth() == this.region.getWidth() && partRegion.getHeight() == this.region.getHeight()) {
            this.next.write(partRegion.copy(), buffer, bufferPosition.copy(), bufferSize.copy());
            return;
        }

        if (this.buffer == null) {
            try {
                // The size is width times height times filter bytes per pixel, for example 100 x
                // 50 x 3 = 15000. Running out of memory is reported as an
                // ImageProcessingException.
                this.buffer = new byte[this.region.getHeight() * this.header.getFilterBytesPerPixel() * this.region.getWidth()];
            } catch (OutOfMemoryError ex) {
                throw new ImageProcessingException("Not enough memory to process image.", ex);
            }
        }

        for (int i = 0; i < partRegion.getHeight(); i++) {
            // Each row lands at the part's top offset in full-width rows, plus the byte offset of
            // its left edge; with 300-byte full rows, row 0 of a part at top 20 starts at 6000
            // plus rowBytes(left).
            System.arraycopy(buffer, i * this.header.getRowBytes(partRegion.getWidth()), this.buffer, (partRegion.getTop() + i) * this.header.getRowBytes(this.region.getWidth()) + this.header.getRowBytes(partRegion.getLeft()), this.header.getRowBytes(partRegion.getWidth()));
        }

        // This counts incoming bytes rather than distinct pixels, so the forward happens only when
        // the part sizes add up exactly to the buffer length.
        this.written += buffer.length;

        // Pass the whole image on once every part has arrived
        if (this.written == this.buffer.length) {
            this.next.write(this.region.copy(), this.buffer, new DataBlock(), new DataBlock(TypeUtil.toInt32(Long.valueOf(this.header.getWidth()), 10), TypeUtil.toInt32(Long.valueOf(this.header.getHeight()), 10)));
        }
    }
}

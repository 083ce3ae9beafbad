/*
 * Collects pixel colours into one bitmap that is sized to a block, and writes that bitmap to a
 * tile sink only when the object is disposed. Call writeColors as many times as needed before
 * calling dispose. On dispose, the bitmap is saved as JPEG into the sink's image data at block
 * index 0, and then the bitmap is released.
 */
package com.belvovio.metadata.internal.common.api.imaging.internal.rendering;

import com.belvovio.metadata.internal.common.api.imaging.internal.arrays.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.BitmapImage2;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.IntRectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.IntSize;
import com.belvovio.metadata.internal.imaging.codec.ImageFormat2;
import com.belvovio.metadata.internal.drawing.path.ImageElement;
import com.belvovio.metadata.internal.shared.engine.core.internal.raster.RasterImage2;
import com.belvovio.metadata.internal.common.api.imaging.system.io.MemoryStream;

public class PixelDataWriter implements Disposable {
    private final ImageElement tileSink;
    /**
     * Colours accumulate in this bitmap. Nothing reaches tileSink until dispose calls writeBlock.
     */
    private final BitmapImage2 buffer;

    public PixelDataWriter(IntSize blockSize, ImageElement tileSink) {
        this.tileSink = tileSink;
        this.buffer = new BitmapImage2(blockSize.getWidth(), blockSize.getHeight());
    }

    public final void writeColors(int[] colors, IntRectangle rect) {
        ImageElement.setPixels(this.buffer, colors, rect);
    }

    @Override
    public final void dispose() {
        // The bitmap is encoded before buffer.dispose() because writeBlock reads from the buffer.
        this.writeBlock(0, ImageFormat2.getJpeg());
        this.buffer.dispose();
    }

    private void writeBlock(int index, ImageFormat2 format) {
        // The block index is set on the sink before the image bytes are stored.
        this.tileSink.setBlockIndex(index);
        MemoryStream memoryStream = new MemoryStream();
        try {
            this.buffer.save(memoryStream, format);
            this.tileSink.setImageData(memoryStream.toArray());

            // The stored bytes are converted again only for BMP. For every other format, including
            // the JPEG that dispose passes, the bytes from save are kept as they are.
            if (format.equals(ImageFormat2.getBmp())) {
                this.tileSink.setImageData(RasterImage2.asBytes(this.tileSink.getImageData()));
            }
        } finally {
            // The stream is released whether saving or storing succeeds or throws.
            memoryStream.dispose();
        }
    }
}

/*
 * Gathers partial rectangles of an image into one full-size buffer and passes the complete image
 * to the next PixelWriter. A rectangle already the size of the whole image goes straight through.
 * Smaller ones are copied into place, and the buffer is forwarded once the received byte count
 * matches its length. The buffer and counter are never reset, so one instance serves a single
 * image.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imagedecode;

import com.belvovio.metadata.internal.c.a.pd.internal.imageexceptions.ImageException2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Extent;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.png.PngState;
import com.belvovio.metadata.internal.c.a.pd.internal.imageio.PixelWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException3;

public class InterlaceAssembler implements PixelWriter {
    private final PngState imageInfo;
    private final PixelWriter next;
    private ImageRectangle subImage = new ImageRectangle();
    private byte[] interlaceBuffer;
    private int rowsReceived;

    public InterlaceAssembler(PngState imageInfo, PixelWriter next2) {
        this.imageInfo = imageInfo;
        this.next = next2;
        // The full-image size takes its width from getPixelsPerUnit and its height from
        // getDataLength, each clamped to int.
        this.subImage = new ImageRectangle(new ImageRegion(), new Extent(ValueConverter.toIntClamped(Long.valueOf(this.imageInfo.getPixelsPerUnit()), 10), ValueConverter.toIntClamped(Long.valueOf(this.imageInfo.getDataLength()), 10)));
    }

    @Override
    public void writeRow(ImageRectangle imageRectangle, byte[] data, ImageRegion imageRegion, ImageRegion imageRegion2) {
        if (imageRectangle.getWidth() == this.subImage.getWidth() && imageRectangle.getHeight() == this.subImage.getHeight()) {
            this.next.writeRow(imageRectangle.getRegion(), data, imageRegion.toPoint(), imageRegion2.toPoint());
            return;
        }
        // The buffer is allocated only on the first partial rectangle, at height times
        // getBytesPerPixel times width bytes; an allocation failure becomes ImageException2.
        if (this.interlaceBuffer == null) {
            try {
                this.interlaceBuffer = new byte[(this.subImage.getHeight() * this.imageInfo.getBytesPerPixel() * this.subImage.getWidth())];
            } catch (OutOfMemoryError e) {
                throw new ImageException2("Not enough memory to process image.", e);
            }
        }
        for (int i = 0; i < imageRectangle.getHeight(); i++) {
            // Each source row is placed at its target row times the full row's byte width, plus
            // the byte width of the column offset. If getBytesForWidth(w) were 3w on a
            // 10-pixel-wide image, row 2 at column 4 would land at 2*30+12=72.
            System.arraycopy(data, i * this.imageInfo.getBytesForWidth(imageRectangle.getWidth()), this.interlaceBuffer, ((imageRectangle.getOffsetRow() + i) * this.imageInfo.getBytesForWidth(this.subImage.getWidth())) + this.imageInfo.getBytesForWidth(imageRectangle.getOffsetColumn()), this.imageInfo.getBytesForWidth(imageRectangle.getWidth()));
        }
        // This counts bytes, not rows, so completion depends on the total data length of all
        // rectangles received.
        this.rowsReceived += data.length;
        // Forward the whole image once every byte of it has arrived.
        if (this.rowsReceived == this.interlaceBuffer.length) {
            this.next.writeRow(this.subImage.getRegion(), this.interlaceBuffer, new ImageRegion(), new ImageRegion(ValueConverter.toIntClamped(Long.valueOf(this.imageInfo.getPixelsPerUnit()), 10), ValueConverter.toIntClamped(Long.valueOf(this.imageInfo.getDataLength()), 10)));
        }
    }

    @Override
    public void writeRowWithProgress(ImageRectangle imageRectangle, byte[] data, ImageRegion imageRegion, ImageRegion imageRegion2, ColorInfo colorInfo) {
        throw new NotSupportedException3();
    }
}

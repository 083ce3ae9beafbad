/*
 * Holds the pixels of the script-visible ImageData object as a width, a height and a flat byte
 * array with four bytes per pixel, stored row after row. The array is either taken as given or
 * built by locking a region of a bitmap, copying its bytes and swapping the first and third byte
 * of each pixel to turn BGRA into RGBA.
 */
package com.belvovio.metadata.internal.html.dom.canvas;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.BitmapImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.DecodeOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.memory.MemoryAccess;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;

@DOMObjectAttribute
@DOMNameAttribute(name = "ImageData")
public class CanvasImageData extends DOMObject implements IImageData {
    private long width;
    private long height;
    private byte[] data;

    /**
     * Stores the array as given, with no check that its length equals width * height * 4.
     */
    public CanvasImageData(long width, long height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }

    public CanvasImageData(BitmapImage2 bitmap, Rectangle2 sourceRect) {
        int pixelSize = 4;
        if (sourceRect == null) {
            sourceRect = new Rectangle2(0, 0, bitmap.getWidth(), bitmap.getHeight());
        } else {
            // A null rectangle selects the whole bitmap. A rectangle that starts at or past the
            // right or bottom edge returns early, so width and height stay 0 and data stays null.
            if (sourceRect.getLeft() >= bitmap.getWidth() || sourceRect.getTop() >= bitmap.getHeight()) {
                return;
            } else if (sourceRect.getRight() > bitmap.getWidth() || sourceRect.getBottom() > bitmap.getHeight()) {
                // Clamps the far edges to the bitmap: with a 100 x 80 bitmap and left 90, top 10,
                // right 120, bottom 50, the new rectangle is 10 wide and 40 tall.
                sourceRect = new Rectangle2(sourceRect.getLeft(), sourceRect.getTop(),
                        Math.min(sourceRect.getRight(), bitmap.getWidth()) - sourceRect.getLeft(),
                        Math.min(sourceRect.getBottom(), bitmap.getHeight()) - sourceRect.getTop());
            }
        }

        DecodeOptions decodeOptions = bitmap.lockRegion(new Rectangle2(sourceRect.getX(), sourceRect.getY(), sourceRect.getWidth(), sourceRect.getHeight()), 3, bitmap.getPixelFormat());
        this.width = ValueConverter.toLongChecked(decodeOptions.getWidth(), 9);
        this.height = ValueConverter.toLongChecked(decodeOptions.getHeight(), 9);


        // Source rows are stride bytes apart, which need not equal width * 4, so the copy keeps
        // the stride while the destination packs rows tightly; a width of 10 gives destStride 40.
        int dataSize = decodeOptions.getStride() * (int) this.height;
        byte[] srcData = new byte[dataSize];

        int destStride = (int) this.width * pixelSize;
        this.data = new byte[destStride * (int) this.height];


        // Copies all locked rows into srcData before unlock, so the conversion loop reads only
        // this copy.
        MemoryAccess.readBytes(decodeOptions.getScan0(), srcData, 0, dataSize);
        bitmap.unlock(decodeOptions);

        // convert BGRA into RGBA
        for (int i = 0; i < sourceRect.getWidth(); i++) {
            for (int j = 0; j < sourceRect.getHeight(); j++) {
                // Pixel (i, j) starts at i * 4 + j * stride in the source and at i * 4 + j *
                // destStride in the destination; with width 10, pixel (2, 1) lands at 8 + 40 = 48.
                this.data[i * pixelSize + j * destStride] = srcData[i * pixelSize + j * decodeOptions.getStride() + 2];        // R
                this.data[i * pixelSize + j * destStride + 1] = srcData[i * pixelSize + j * decodeOptions.getStride() + 1];    // G
                this.data[i * pixelSize + j * destStride + 2] = srcData[i * pixelSize + j * decodeOptions.getStride()];        // B
                this.data[i * pixelSize + j * destStride + 3] = srcData[i * pixelSize + j * decodeOptions.getStride() + 3];    // A
            }
        }
    }


    @Override
    public long getWidth() {
        return this.width;
    }

    @Override
    public long getHeight() {
        return this.height;
    }

    /**
     * Returns the held array itself, so changes the caller makes show in this object.
     */
    @Override
    public byte[] getData() {
        return this.data;
    }

}

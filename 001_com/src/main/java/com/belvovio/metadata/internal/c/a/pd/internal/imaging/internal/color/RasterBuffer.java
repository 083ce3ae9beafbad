/*
 * Locks the whole bitmap and copies its pixel buffer into a byte array that callers read or
 * replace. syncToSource writes the array back into the locked buffer and returns the bitmap.
 * dispose unlocks the bits taken in the constructor.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.color;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.PixelBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmapdata.ColorPalette2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.marshal.MemoryMarshal;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

public class RasterBuffer implements Disposable {
    public int getWidth() {
        return raster.getWidth();
    };

    public RasterBuffer(Bitmap source) {
        this.source = source;
        // The rectangle spans the full bitmap, and the returned raster stays locked until dispose.
        raster = this.source.lockBits(new Rectangle2(0, 0, this.source.getWidth10(), this.source.getHeight11()), 3, 2498570);
        pixels = raster.getPixels();
        // The length is the raster width times the bitmap height, not the stride; a 4 by 3 bitmap
        // gives 12 bytes.
        dataLength = getWidth() * this.source.getHeight11();
        data = new byte[dataLength];
        MemoryMarshal.copyBufferToBytes(pixels, data, 0, dataLength);
    }

    private Bitmap source;
    private ColorPalette2 raster;
    private PixelBuffer pixels;
    private int dataLength;
    private byte[] data;

    public byte[] getData() {
        return data;
    }

    /**
     * The array is stored as given, and syncToSource copies dataLength bytes from it, so a
     * replacement needs at least that many.
     */
    public void setData(byte[] value) {
        data = value;
    }

    public Bitmap syncToSource() {
        // Returns the same bitmap so the caller can keep using it after the write-back.
        MemoryMarshal.copyBytesToBuffer(data, 0, pixels, dataLength);
        return source;
    }

    @Override
    public void dispose() {
        source.unlockBits(raster);
    }

    public int getHeight() {
        return raster.getHeight();
    }

    public int getStride() {
        return raster.getStride();
    }
}

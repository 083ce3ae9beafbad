/*
 * Base for raster codecs: it holds the image size, the bits per sample and the row stride derived
 * from them, and builds two checked entry points on the subclasses' decodeInto and encodeFrom.
 * readAll sizes a buffer of stride times height and decodes into it. encodeChecked requires an
 * array of exactly that length and passes a copy when copiesInput is true.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;

public abstract class RasterDataBase {
    private int bitsPerSample;
    private int bytesPerRow;
    private Size2 size;

    protected RasterDataBase(Size2 size, int bitsPerSample) {
        this.size = size.Clone();
        this.bitsPerSample = bitsPerSample;
        this.bytesPerRow = StreamStringHelper.getRowStride(size, bitsPerSample);
    }

    public int getBitsPerSample() {
        return this.bitsPerSample;
    }

    public int getBytesPerRow() {
        return this.bytesPerRow;
    }

    public Size2 getSize() {
        return this.size.Clone();
    }

    protected abstract boolean copiesInput();

    public byte[] readAll() {
        // Multiplied as long so a product above Integer.MAX_VALUE reaches the validation instead
        // of wrapping.
        long length = (long) this.bytesPerRow * (long) this.getSize().getHeight();
        StreamStringHelper.validateByteArrayLength(length);
        byte[] data = new byte[(int) length];
        this.decodeInto(data);
        return data;
    }

    public abstract byte[] readRawBytes();

    public void encodeChecked(byte[] data) {
        long length = (long) this.bytesPerRow * (long) this.getSize().getHeight();
        if (data.length != length) {
            throw new ArgumentException("Array length is not equal to image length.", "array");
        } else {
            if (this.copiesInput()) {
                // Subclasses that encode in place return true here, so the caller's array stays
                // unchanged.
                data = data.clone();
            }

            this.encodeFrom(data);
        }
    }

    public abstract void encodeFrom(byte[] source);

    public abstract void decodeInto(byte[] target);
}

/*
 * Mutable holder describing a raw pixel layout: palette codec, pixel and storage format, bits per
 * pixel, row stride and an x offset. Only setPalette validates, rejecting null; the other fields
 * take any value and default to 0 or null.
 */
package com.belvovio.metadata.internal.c.a.s.internal.streams;

import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.tablestyles.internal.pixels.ColorPalette;
import com.belvovio.metadata.internal.tablestyles.internal.pixels.PixelFormat;
import com.belvovio.metadata.internal.tablestyles.internal.pixels.StorageFormat;

public class RawDataSettings {
    private ColorPalette dataSource;
    private int xOffset;
    private PixelFormat pixelFormat;
    private StorageFormat storageFormat;
    private int bitsPerPixel;
    /**
     * Bytes per row: DefaultPixelSource sets width * 4, and createRawBytes uses it as the row
     * length for full-width regions.
     */
    private int rowStride;
    /**
     * Null until setPalette is called; createRawBytes needs it for partial-width regions.
     */
    private CodecTypes palette;

    public CodecTypes getPalette() {
        return palette;
    }

    public void setPalette(CodecTypes value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        palette = value;
    }

    public void setDataSource(ColorPalette value) {
        dataSource = value;
    }

    public int getXOffset() {
        return xOffset;
    }

    public void setXOffset(int value) {
        xOffset = value;
    }

    public void setPixelFormat(PixelFormat value) {
        pixelFormat = value;
    }

    public StorageFormat getStorageFormat() {
        return storageFormat;
    }

    public void setStorageFormat(StorageFormat value) {
        storageFormat = value;
    }

    public int getBitsPerPixel() {
        return bitsPerPixel;
    }

    public void setBitsPerPixel(int value) {
        bitsPerPixel = value;
    }

    public int getRowStride() {
        return rowStride;
    }

    public void setRowStride(int value) {
        rowStride = value;
    }
}

/*
 * A raster image whose width and height are plain fields and whose pixels come from the supplied
 * DataLoader; Page2 uses it to hold its derived images.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.multicast;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.RawPixelSource;
import com.belvovio.metadata.internal.c.a.pd.internal.images.DataLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RasterImage3;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream;

import java.io.OutputStream;

public final class RasterImage2 extends RasterImage3 {
    private int width;
    private int height;

    public RasterImage2(int width, int height, DataLoader dataLoader) {
        this.width = width;
        this.height = height;
        this.setDataLoader(dataLoader);
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public int getBitsPerPixel() {
        // Reports 8 bits per component when the loader is a RawPixelSource, and 32 for any other
        // loader.
        return ValueConverter.isInstanceOf(this.getDataLoader(), RawPixelSource.class)
                ? ((RawPixelSource) this.getDataLoader()).getComponentCount() * 8
                : 32;
    }

    public int getArea() {
        // Computed in int arithmetic, so very large sizes can exceed the int range.
        return this.width * this.height;
    }

    @Override
    protected void updateDimensions(int valueWidth, int valueHeight) {
        this.width = valueWidth;
        this.height = valueHeight;
    }

    @Override
    protected void saveData(OutputStream stream) {
        throw new NotImplementedException();
    }

    @Override
    protected void saveData(DataStream stream) {
        throw new NotImplementedException();
    }
}

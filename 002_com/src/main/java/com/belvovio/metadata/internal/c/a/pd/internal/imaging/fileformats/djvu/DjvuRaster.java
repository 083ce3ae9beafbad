/*
 * A raster image of fixed size whose pixels come from a supplied ARGB32 loader. Its size lives in
 * two fields that setCachedSize overwrites, and its bits per pixel follow the kind of loader it
 * was given.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.djvu;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IRasterImageArgb32PixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RasterCachedImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixels.PixelBufferLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.typing.TypeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.Stream;

import java.io.InputStream;

public final class DjvuRaster extends RasterCachedImage {
    private int width;
    private int height;

    public DjvuRaster(int width, int height, IRasterImageArgb32PixelLoader loader) {
        this.width = width;
        this.height = height;
        setPixelLoader(loader);
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    /**
     * A PixelBufferLoader reports its own bytes per pixel, so 1 byte gives 8 bits; any other
     * loader counts as 32 bits.
     */
    @Override
    public int getBitsPerPixel() {
        return TypeHelper.isInstanceOf(getPixelLoader(), PixelBufferLoader.class) ? ((PixelBufferLoader) getPixelLoader()).getBytesPerPixel() * 8 : 32;
    }

    /**
     * Pixel count, width times height, for example 5000 for 100 by 50. It uses int arithmetic, so
     * products above 2^31 - 1 wrap.
     */
    public int getLength() {
        return this.width * this.height;
    }

    /**
     * Stores the new size so that getWidth, getHeight and getLength report it afterwards.
     */
    @Override
    protected void setCachedSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    protected void loadData(InputStream inputStream) {
        throw new NotImplementedException();
    }

    @Override
    protected void saveData(Stream stream) {
        throw new NotImplementedException();
    }
}

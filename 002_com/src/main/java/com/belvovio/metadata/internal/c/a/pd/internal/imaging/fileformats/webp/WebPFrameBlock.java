/*
 * A single WebP animation frame held as a cached raster image, with its own width, height, bits
 * per pixel, display duration and left/top offset. One constructor builds it from parsed chunks
 * through a z5 loader, another wraps an existing RasterImage through a z6 loader, and a third
 * makes an empty frame of a given size at 32 bits per pixel. hasAlpha asks whichever loader is
 * reachable through lu().
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.webp;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RasterCachedImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RasterImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p203.z5;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p203.z6;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p204.z1;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p671.z4;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.Stream;

import java.io.OutputStream;

/**
 * The WebP frame.
 */
public class WebPFrameBlock extends RasterCachedImage implements IFrame {

    /**
     * Bits per pixel is final, so it is fixed at construction and is not changed by lI(int, int)
     * resizing.
     */
    private final int lk;
    private int lv;
    private int lc;
    private short ly;
    private short l0if;
    private short l0l;

    /**
     * The loader is handed to lI before any size is read from it; width comes from m2, height from
     * m1, bits per pixel from m3 and duration from m4.
     */
    WebPFrameBlock(z1[] chunks, int dimension) {
        z5 pixelLoader = new z5(this, chunks, dimension);
        lI(pixelLoader);

        this.lc = pixelLoader.m2();
        this.lv = pixelLoader.m1();
        this.lk = pixelLoader.m3();
        // The narrowing cast wraps large values, so a duration of 40000 is stored as -25536.
        this.ly = (short) pixelLoader.m4();
    }

    /**
     * Initializes a new instance of the {@link WebPFrameBlock} class.
     *
     * @param image The raster image.
     */
    public WebPFrameBlock(RasterImage image) {
        // Size and depth are copied from the source image before the z6 loader is created.
        this.lc = image.getWidth();
        this.lv = image.getHeight();
        this.lk = image.getBitsPerPixel();
        z6 pixelLoader = new z6(image);
        lI(pixelLoader);
    }

    /**
     * Initializes a new instance of the {@link WebPFrameBlock} class.
     *
     * @param width  The width.
     * @param height The height.
     */
    public WebPFrameBlock(int width, int height) {
        // No loader is attached here; left, top and duration keep their default of 0.
        this.lc = width;
        this.lv = height;
        this.lk = 32;
    }

    /**
     * Gets the bits per pixel.
     */
    @Override
    public int getBitsPerPixel() {
        return lk;
    }

    /**
     * Gets the height.
     */
    @Override
    public int getHeight() {
        return lv;
    }

    /**
     * Gets the width.
     */
    @Override
    public int getWidth() {
        return lc;
    }

    @Override
    public boolean hasAlpha() {
        // Tries z5 first and then RasterImage; it returns false when lu() is null or neither type
        // matches.
        if (lu() != null) {
            z5 webPFramePixelLoader = z4.m1(lu(), z5.class);
            if (webPFramePixelLoader != null) {
                return webPFramePixelLoader.m5();
            }
            RasterImage rasterImage = z4.m1(lu(), RasterImage.class);
            if (rasterImage != null) {
                return rasterImage.hasAlpha();
            }
        }

        return false;
    }

    @Override
    protected void lI(OutputStream stream) {
        throw new NotImplementedException();
    }

    @Override
    protected void saveData(Stream stream) {
        throw new NotImplementedException();
    }

    @Override
    protected void lI(int width, int height) {
        // Only width and height change; bits per pixel, offsets and duration stay as they were.
        this.lc = width;
        this.lv = height;
    }

    @Override
    public short getDuration() {
        return ly;
    }

    @Override
    public void setDuration(short value) {
        // The value is stored without any range check.
        ly = value;
    }

    @Override
    public short getLeft() {
        return l0if;
    }

    @Override
    public void setLeft(short value) {
        l0if = value;
    }

    @Override
    public short getTop() {
        return l0l;
    }

    @Override
    public void setTop(short value) {
        l0l = value;
    }

}

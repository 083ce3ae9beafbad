/*
 * Acts as a BufferedImage whose real pixels are built only when something first needs them.
 * Subclasses supply createImage. getDelegate calls it once, converts the result to the requested
 * pixel format when the formats differ, and caches it. Width, height and type come from fields, so
 * they never build anything. Pixel, raster, graphics and tile calls all go through getDelegate to
 * the cached image. The superclass is made as a 1x1 ARGB placeholder, so its own storage never
 * holds the real picture.
 */
package com.aspose.tasks.private_.imaging;

import com.aspose.tasks.private_.font2.BitmapImageEncoder;
import com.aspose.tasks.private_.font2.RasterImage2;
import com.aspose.tasks.private_.graphics.ImageUtils;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.ImageCapabilities;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.TileObserver;
import java.awt.image.WritableRaster;
import java.util.Vector;

public abstract class LazyBufferedImage extends BufferedImage {

    /**
     * This is the reported size of the lazily built image, while the superclass itself is only
     * 1x1.
     */
    protected final int width;
    protected final int height;
    /**
     * This is null until getDelegate first runs, and after that it holds the converted image that
     * all forwarding methods use.
     */
    protected BufferedImage delegate;
    /**
     * This is the pixel format code: getDelegate compares it with RasterImage2 formats, and
     * getType maps it to a BufferedImage type.
     */
    protected int colorType;

    /**
     * BufferedImage needs real storage when it is built, so a 1x1 ARGB image is passed up. The
     * full size is kept only in the fields, so nothing of full size is allocated here.
     */
    public LazyBufferedImage(int width, int height, int colorType) {
        super(1, 1, BufferedImage.TYPE_INT_ARGB);
        this.width = width;
        this.height = height;
        this.colorType = colorType;
    }

    /**
     * This builds the actual image and is called only while delegate is still null. Its result may
     * then be replaced by a converted copy.
     */
    protected abstract BufferedImage createImage();

    // Creates the backing image on first use and converts it to the requested pixel format.
    protected final synchronized BufferedImage getDelegate() {
        // Because the method is synchronized, two threads cannot both build the image. The null
        // check makes later calls return the cached instance without rebuilding.
        if (this.delegate == null) {
            this.delegate = createImage();

            // The new image is wrapped so its pixel format can be compared with colorType. If they
            // differ, a copy in colorType replaces it, so callers only ever see the requested
            // format.
            RasterImage2 rasterImage = RasterImage2.fromBufferedImage(this.delegate);
            if (rasterImage.getPixelFormat() != colorType) {
                this.delegate = RasterImage2.toBufferedImage(ImageUtils.copyImage(rasterImage, colorType));
            }
        }
        return this.delegate;
    }

    public abstract LazyBufferedImage withColorType(int colorType);

    /**
     * The answer comes from colorType through BitmapImageEncoder, without building the delegate.
     */
    @Override
    public int getType() {
        return BitmapImageEncoder.fromPixelFormat(this.colorType);
    }

    /**
     * Size queries read the fields, so they never trigger createImage or a format conversion.
     */
    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getWidth(ImageObserver observer) {
        return width;
    }

    @Override
    public int getHeight(ImageObserver observer) {
        return height;
    }

    /**
     * Properties are read from the placeholder superclass rather than the delegate, so these calls
     * do not build the image.
     */
    @Override
    public Object getProperty(String name, ImageObserver observer) {
        return super.getProperty(name, observer);
    }

    @Override
    public Object getProperty(String name) {
        return super.getProperty(name);
    }

    @Override
    public String[] getPropertyNames() {
        return super.getPropertyNames();
    }

    /**
     * From here on, each call builds the delegate if it does not exist yet. The first such call
     * therefore bears the cost of createImage and of any format conversion.
     */
    @Override
    public ColorModel getColorModel() {
        return getDelegate().getColorModel();
    }

    @Override
    public WritableRaster getRaster() {
        return getDelegate().getRaster();
    }

    @Override
    public WritableRaster getAlphaRaster() {
        return getDelegate().getAlphaRaster();
    }

    @Override
    public int getRGB(int x, int y) {
        return getDelegate().getRGB(x, y);
    }

    @Override
    public int[] getRGB(int startX, int startY, int w, int h, int[] rgbArray, int offset, int scansize) {
        return getDelegate().getRGB(startX, startY, w, h, rgbArray, offset, scansize);
    }

    @Override
    public synchronized void setRGB(int x, int y, int rgb) {
        getDelegate().setRGB(x, y, rgb);
    }

    @Override
    public void setRGB(int startX, int startY, int w, int h, int[] rgbArray, int offset, int scansize) {
        getDelegate().setRGB(startX, startY, w, h, rgbArray, offset, scansize);
    }

    @Override
    public ImageProducer getSource() {
        return getDelegate().getSource();
    }

    @Override
    public Graphics getGraphics() {
        return getDelegate().getGraphics();
    }

    @Override
    public Graphics2D createGraphics() {
        return getDelegate().createGraphics();
    }

    /**
     * The result is a plain BufferedImage cut from the delegate, not a LazyBufferedImage. As with
     * any BufferedImage subimage, it shares the delegate's pixel data.
     */
    @Override
    public BufferedImage getSubimage(int x, int y, int w, int h) {
        return getDelegate().getSubimage(x, y, w, h);
    }

    @Override
    public boolean isAlphaPremultiplied() {
        return getDelegate().isAlphaPremultiplied();
    }

    @Override
    public void coerceData(boolean isAlphaPremultiplied) {
        getDelegate().coerceData(isAlphaPremultiplied);
    }

    /**
     * Even printing this object builds the image, because the text describes the delegate.
     */
    @Override
    public String toString() {
        return getDelegate().toString();
    }

    @Override
    public Vector<RenderedImage> getSources() {
        return getDelegate().getSources();
    }

    @Override
    public int getMinX() {
        return getDelegate().getMinX();
    }

    @Override
    public int getMinY() {
        return getDelegate().getMinY();
    }

    @Override
    public SampleModel getSampleModel() {
        return getDelegate().getSampleModel();
    }

    @Override
    public int getNumXTiles() {
        return getDelegate().getNumXTiles();
    }

    @Override
    public int getNumYTiles() {
        return getDelegate().getNumYTiles();
    }

    @Override
    public int getMinTileX() {
        return getDelegate().getMinTileX();
    }

    @Override
    public int getMinTileY() {
        return getDelegate().getMinTileY();
    }

    @Override
    public int getTileWidth() {
        return getDelegate().getTileWidth();
    }

    @Override
    public int getTileHeight() {
        return getDelegate().getTileHeight();
    }

    @Override
    public int getTileGridXOffset() {
        return getDelegate().getTileGridXOffset();
    }

    @Override
    public int getTileGridYOffset() {
        return getDelegate().getTileGridYOffset();
    }

    @Override
    public Raster getTile(int tileX, int tileY) {
        return getDelegate().getTile(tileX, tileY);
    }

    @Override
    public Raster getData() {
        return getDelegate().getData();
    }

    @Override
    public Raster getData(Rectangle rect) {
        return getDelegate().getData(rect);
    }

    @Override
    public WritableRaster copyData(WritableRaster outRaster) {
        return getDelegate().copyData(outRaster);
    }

    @Override
    public void setData(Raster raster) {
        getDelegate().setData(raster);
    }

    @Override
    public void addTileObserver(TileObserver tileObserver) {
        getDelegate().addTileObserver(tileObserver);
    }

    @Override
    public void removeTileObserver(TileObserver tileObserver) {
        getDelegate().removeTileObserver(tileObserver);
    }

    @Override
    public boolean isTileWritable(int tileX, int tileY) {
        return getDelegate().isTileWritable(tileX, tileY);
    }

    @Override
    public Point[] getWritableTileIndices() {
        return getDelegate().getWritableTileIndices();
    }

    @Override
    public boolean hasTileWriters() {
        return getDelegate().hasTileWriters();
    }

    @Override
    public WritableRaster getWritableTile(int tileX, int tileY) {
        return getDelegate().getWritableTile(tileX, tileY);
    }

    @Override
    public void releaseWritableTile(int tileX, int tileY) {
        getDelegate().releaseWritableTile(tileX, tileY);
    }

    @Override
    public int getTransparency() {
        return getDelegate().getTransparency();
    }

    /**
     * Here the width and height parameters shadow the fields and are passed straight to the
     * delegate.
     */
    @Override
    public Image getScaledInstance(int width, int height, int hints) {
        return getDelegate().getScaledInstance(width, height, hints);
    }

    @Override
    public void flush() {
        // Only the delegate's resources are flushed. The delegate field keeps its reference, so
        // later calls reuse the same instance.
        getDelegate().flush();
    }

    @Override
    public ImageCapabilities getCapabilities(GraphicsConfiguration gc) {
        return getDelegate().getCapabilities(gc);
    }

    @Override
    public void setAccelerationPriority(float priority) {
        getDelegate().setAccelerationPriority(priority);
    }

    @Override
    public float getAccelerationPriority() {
        return getDelegate().getAccelerationPriority();
    }
}

/*
 * Presents a BufferedImage of a fixed size and pixel format whose pixel data is produced only when
 * first needed. A subclass supplies the pixels through createSource. resolveImage builds that
 * image once, converts it through Bitmap and LayoutBase when its pixel format differs from the
 * requested one, and caches it in the image field. Width, height and type come from the
 * constructor values without building anything. The pixel, raster, graphics, tile and capability
 * overrides forward to the resolved image, so the first of those calls pays for creation and
 * conversion.
 */
package com.belvovio.metadata.internal.imaging.pixels;

import com.belvovio.metadata.internal.imaging.awt.bridge.internal.layout.LayoutBase;
import com.belvovio.metadata.internal.imaging.awt.bridge.internal.bitmap.Bitmap;
import com.belvovio.metadata.internal.imaging.awt.bridge.internal.bitmap.ImageTypeMapper;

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
     * Reported size, returned by getWidth and getHeight without resolving the image, so it differs
     * from the superclass's 1x1 raster.
     */
    protected final int width;
    protected final int height;
    /**
     * Cached resolved image, null until resolveImage first runs and then returned by every later
     * call; protected, so subclasses can read or replace it.
     */
    protected BufferedImage image;
    /**
     * Target format in the same numbering that Bitmap.getPixelFormat returns; getType maps it to a
     * BufferedImage type constant through ImageTypeMapper.
     */
    protected int imageType;

    /**
     * width, height and imageType describe the image that resolveImage will yield; no pixel data
     * is produced here.
     */
    public LazyBufferedImage(int width, int height, int imageType) {
        // Placeholder backing image; the real one is created on first access
        super(1, 1, BufferedImage.TYPE_INT_ARGB);
        this.width = width;
        this.height = height;
        this.imageType = imageType;
    }

    /**
     * Called from resolveImage while image is still null; the result may be in any format
     * Bitmap.fromBufferedImage accepts, since resolveImage converts it afterwards.
     */
    protected abstract BufferedImage createSource();

    /**
     * Synchronized so concurrent first calls create and convert the source only once, and later
     * calls return the cached image. When the formats differ, the result is the converted copy and
     * not the object that createSource returned.
     */
    protected final synchronized BufferedImage resolveImage() {
        if (image == null) {
            image = createSource();
            Bitmap bitmap = Bitmap.fromBufferedImage(image);
            // If the source's Bitmap pixel format already equals imageType, the source is kept as
            // it is. Otherwise it goes through LayoutBase.convertPixelFormat and back to a
            // BufferedImage, which replaces the field.
            if (bitmap.getPixelFormat() != imageType) {
                image = Bitmap.toBufferedImage(LayoutBase.convertPixelFormat(bitmap, imageType));
            }
        }
        return image;
    }

    /**
     * Subclasses return a lazy image for the given target format, using the same numbering as
     * imageType.
     */
    public abstract LazyBufferedImage withType(int imageType);

    @Override
    public int getType() {
        // Derived from imageType alone, so asking for the type never triggers createSource.
        return ImageTypeMapper.toBufferedImageType(imageType);
    }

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

    @Override
    public Object getProperty(String name, ImageObserver observer) {
        // Property lookups go to the superclass, which holds the 1x1 placeholder, and do not
        // resolve the image.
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

    @Override
    public ColorModel getColorModel() {
        // From here to the end of the class every override calls resolveImage(), so the first of
        // them runs createSource and any format conversion.
        return resolveImage().getColorModel();
    }

    @Override
    public WritableRaster getRaster() {
        return resolveImage().getRaster();
    }

    @Override
    public WritableRaster getAlphaRaster() {
        return resolveImage().getAlphaRaster();
    }

    @Override
    public int getRGB(int x, int y) {
        return resolveImage().getRGB(x, y);
    }

    @Override
    public int[] getRGB(int startX, int startY, int w, int h, int[] rgbArray, int offset, int scansize) {
        return resolveImage().getRGB(startX, startY, w, h, rgbArray, offset, scansize);
    }

    /**
     * Also synchronized on this instance, the same lock that resolveImage takes.
     */
    @Override
    public synchronized void setRGB(int x, int y, int rgb) {
        resolveImage().setRGB(x, y, rgb);
    }

    @Override
    public void setRGB(int startX, int startY, int w, int h, int[] rgbArray, int offset, int scansize) {
        resolveImage().setRGB(startX, startY, w, h, rgbArray, offset, scansize);
    }

    @Override
    public ImageProducer getSource() {
        return resolveImage().getSource();
    }

    @Override
    public Graphics getGraphics() {
        return resolveImage().getGraphics();
    }

    @Override
    public Graphics2D createGraphics() {
        return resolveImage().createGraphics();
    }

    @Override
    public BufferedImage getSubimage(int x, int y, int w, int h) {
        // The subimage is taken from the resolved image, not from the superclass placeholder, so a
        // BufferedImage subimage shares that image's data.
        return resolveImage().getSubimage(x, y, w, h);
    }

    @Override
    public boolean isAlphaPremultiplied() {
        return resolveImage().isAlphaPremultiplied();
    }

    @Override
    public void coerceData(boolean isAlphaPremultiplied) {
        resolveImage().coerceData(isAlphaPremultiplied);
    }

    @Override
    public String toString() {
        // Even toString resolves, so logging an instance that has never been used creates its
        // image.
        return resolveImage().toString();
    }

    @Override
    public Vector<RenderedImage> getSources() {
        return resolveImage().getSources();
    }

    @Override
    public int getMinX() {
        return resolveImage().getMinX();
    }

    @Override
    public int getMinY() {
        return resolveImage().getMinY();
    }

    @Override
    public SampleModel getSampleModel() {
        return resolveImage().getSampleModel();
    }

    @Override
    public int getNumXTiles() {
        return resolveImage().getNumXTiles();
    }

    @Override
    public int getNumYTiles() {
        return resolveImage().getNumYTiles();
    }

    @Override
    public int getMinTileX() {
        return resolveImage().getMinTileX();
    }

    @Override
    public int getMinTileY() {
        return resolveImage().getMinTileY();
    }

    @Override
    public int getTileWidth() {
        return resolveImage().getTileWidth();
    }

    @Override
    public int getTileHeight() {
        return resolveImage().getTileHeight();
    }

    @Override
    public int getTileGridXOffset() {
        return resolveImage().getTileGridXOffset();
    }

    @Override
    public int getTileGridYOffset() {
        return resolveImage().getTileGridYOffset();
    }

    @Override
    public Raster getTile(int tileX, int tileY) {
        return resolveImage().getTile(tileX, tileY);
    }

    @Override
    public Raster getData() {
        return resolveImage().getData();
    }

    @Override
    public Raster getData(Rectangle rect) {
        return resolveImage().getData(rect);
    }

    @Override
    public WritableRaster copyData(WritableRaster outRaster) {
        return resolveImage().copyData(outRaster);
    }

    @Override
    public void setData(Raster r) {
        resolveImage().setData(r);
    }

    @Override
    public void addTileObserver(TileObserver to) {
        resolveImage().addTileObserver(to);
    }

    @Override
    public void removeTileObserver(TileObserver to) {
        resolveImage().removeTileObserver(to);
    }

    @Override
    public boolean isTileWritable(int tileX, int tileY) {
        return resolveImage().isTileWritable(tileX, tileY);
    }

    @Override
    public Point[] getWritableTileIndices() {
        return resolveImage().getWritableTileIndices();
    }

    @Override
    public boolean hasTileWriters() {
        return resolveImage().hasTileWriters();
    }

    @Override
    public WritableRaster getWritableTile(int tileX, int tileY) {
        return resolveImage().getWritableTile(tileX, tileY);
    }

    @Override
    public void releaseWritableTile(int tileX, int tileY) {
        resolveImage().releaseWritableTile(tileX, tileY);
    }

    @Override
    public int getTransparency() {
        return resolveImage().getTransparency();
    }

    @Override
    public Image getScaledInstance(int width, int height, int hints) {
        return resolveImage().getScaledInstance(width, height, hints);
    }

    @Override
    public void flush() {
        // flush resolves first, so flushing an instance that was never used still builds the image
        // before it is flushed.
        resolveImage().flush();
    }

    @Override
    public ImageCapabilities getCapabilities(GraphicsConfiguration gc) {
        return resolveImage().getCapabilities(gc);
    }

    @Override
    public void setAccelerationPriority(float priority) {
        resolveImage().setAccelerationPriority(priority);
    }

    @Override
    public float getAccelerationPriority() {
        return resolveImage().getAccelerationPriority();
    }
}

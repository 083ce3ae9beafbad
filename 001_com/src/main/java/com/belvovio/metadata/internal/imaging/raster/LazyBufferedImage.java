/*
 * Presents an image of a given width and height as a BufferedImage while putting off building its
 * pixel data until something needs it. The superclass is built as a 1x1 ARGB placeholder, and the
 * real size and requested type are kept in fields, so getWidth, getHeight and getType answer
 * without building anything. Almost every other override forwards to getBackingImage. On its first
 * call it asks the subclass for a base image through createBaseImage and, if that image's type
 * differs from imageType, converts it once through ColorTypeConverter. Subclasses supply
 * createBaseImage and withImageType, and the property methods stay on the placeholder.
 */
package com.belvovio.metadata.internal.imaging.raster;

import com.belvovio.metadata.internal.imaging.core.shared.internal.color.ColorTypeConverter;
import com.belvovio.metadata.internal.imaging.core.shared.internal.image.ImageTypeMapper;
import com.belvovio.metadata.internal.imaging.core.shared.internal.image.ImageDescriptor;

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

/// Lazy BufferedImage.
public abstract class LazyBufferedImage extends BufferedImage {

    /**
     * Reported size, independent of the 1x1 placeholder passed to super; it is not checked against
     * the size of the image createBaseImage returns.
     */
    protected final int imageWidth;
    protected final int imageHeight;

    /**
     * Null until the first getBackingImage call, then holds the possibly converted image; within
     * this class only getBackingImage assigns it.
     */
    protected BufferedImage cachedImage;

    /**
     * Internal type code, not a BufferedImage TYPE_ constant: getType maps it through
     * ImageTypeMapper, and getBackingImage compares it with the ImageDescriptor type. It is read
     * at conversion time only, so a change after the backing image exists does not reconvert it.
     */
    protected int imageType;

    public LazyBufferedImage(int width, int height, int type) {
        // The superclass needs a real raster, so a 1x1 ARGB one is allocated here; the requested
        // width and height go only into the fields, so construction stays small whatever the image
        // size.
        super(1, 1, BufferedImage.TYPE_INT_ARGB);
        imageWidth = width;
        imageHeight = height;
        imageType = type;
    }

    /**
     * Method for creation 'base' of the inner image.
     *
     * @return Image.
     */
    protected abstract BufferedImage createBaseImage();

    /**
     * Gets backing image, creating it on first use and converting it to the image type.
     *
     * @return Backing image.
     */
    protected final synchronized BufferedImage getBackingImage() {
        // The method is synchronized, so concurrent first calls build the base image only once;
        // later calls return the cached image with no further work.
        if (cachedImage == null) {
            cachedImage = createBaseImage();

            // The base image is wrapped to read its internal type. When that type already equals
            // imageType the base image is kept as it is; otherwise it is converted and turned back
            // into a BufferedImage, and this happens only on the first call.
            final ImageDescriptor imageConverter = ImageDescriptor.fromBufferedImage(cachedImage);
            if (imageConverter.getImageType() != imageType) {
                cachedImage = ImageDescriptor.toBufferedImage(ColorTypeConverter.convert(imageConverter, imageType));
            }
        }
        return cachedImage;
    }

    /**
     * Returns an image of the given image type.
     *
     * @param imageType Image type.
     * @return Image.
     */
    public abstract LazyBufferedImage withImageType(int imageType);

    /**
     * Maps the image type to a BufferedImage type.
     *
     * @return BufferedImage type.
     */
    @Override
    public int getType() {
        // Answered from imageType alone, so asking for the type does not create the backing image.
        return ImageTypeMapper.toBufferedImageType(imageType);
    }

    @Override
    public int getWidth() {
        return imageWidth;
    }

    @Override
    public int getHeight() {
        return imageHeight;
    }

    @Override
    public int getWidth(ImageObserver observer) {
        return imageWidth;
    }

    @Override
    public int getHeight(ImageObserver observer) {
        return imageHeight;
    }

    @Override
    public Object getProperty(String name, ImageObserver observer) {
        // Properties come from the 1x1 placeholder superclass, not from the backing image, and so
        // do not trigger its creation.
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
        // From here on each override forwards to the backing image, so whichever of them runs
        // first pays for createBaseImage and any type conversion.
        return getBackingImage().getColorModel();
    }

    @Override
    public WritableRaster getRaster() {
        // Returns the backing image's own raster, so writes through it change the cached pixels
        // that every later call sees.
        return getBackingImage().getRaster();
    }

    @Override
    public WritableRaster getAlphaRaster() {
        return getBackingImage().getAlphaRaster();
    }

    @Override
    public int getRGB(int x, int y) {
        return getBackingImage().getRGB(x, y);
    }

    @Override
    public int[] getRGB(int startX, int startY, int w, int h, int[] rgbArray, int offset, int scansize) {
        return getBackingImage().getRGB(startX, startY, w, h, rgbArray, offset, scansize);
    }

    @Override
    public synchronized void setRGB(int x, int y, int rgb) {
        // Synchronized on this object, the same lock getBackingImage takes; the other forwarding
        // methods hold that lock only while obtaining the image.
        getBackingImage().setRGB(x, y, rgb);
    }

    @Override
    public void setRGB(int startX, int startY, int w, int h, int[] rgbArray, int offset, int scansize) {
        getBackingImage().setRGB(startX, startY, w, h, rgbArray, offset, scansize);
    }

    @Override
    public ImageProducer getSource() {
        return getBackingImage().getSource();
    }

    @Override
    public Graphics getGraphics() {
        return getBackingImage().getGraphics();
    }

    @Override
    public Graphics2D createGraphics() {
        return getBackingImage().createGraphics();
    }

    @Override
    public BufferedImage getSubimage(int x, int y, int w, int h) {
        return getBackingImage().getSubimage(x, y, w, h);
    }

    @Override
    public boolean isAlphaPremultiplied() {
        return getBackingImage().isAlphaPremultiplied();
    }

    @Override
    public void coerceData(boolean isAlphaPremultiplied) {
        getBackingImage().coerceData(isAlphaPremultiplied);
    }

    @Override
    public String toString() {
        // Describes the backing image, so printing this object creates it.
        return getBackingImage().toString();
    }

    @Override
    public Vector<RenderedImage> getSources() {
        return getBackingImage().getSources();
    }

    @Override
    public int getMinX() {
        return getBackingImage().getMinX();
    }

    @Override
    public int getMinY() {
        return getBackingImage().getMinY();
    }

    @Override
    public SampleModel getSampleModel() {
        return getBackingImage().getSampleModel();
    }

    @Override
    public int getNumXTiles() {
        return getBackingImage().getNumXTiles();
    }

    @Override
    public int getNumYTiles() {
        return getBackingImage().getNumYTiles();
    }

    @Override
    public int getMinTileX() {
        return getBackingImage().getMinTileX();
    }

    @Override
    public int getMinTileY() {
        return getBackingImage().getMinTileY();
    }

    @Override
    public int getTileWidth() {
        return getBackingImage().getTileWidth();
    }

    @Override
    public int getTileHeight() {
        return getBackingImage().getTileHeight();
    }

    @Override
    public int getTileGridXOffset() {
        return getBackingImage().getTileGridXOffset();
    }

    @Override
    public int getTileGridYOffset() {
        return getBackingImage().getTileGridYOffset();
    }

    @Override
    public Raster getTile(int tileX, int tileY) {
        return getBackingImage().getTile(tileX, tileY);
    }

    @Override
    public Raster getData() {
        return getBackingImage().getData();
    }

    @Override
    public Raster getData(Rectangle rect) {
        return getBackingImage().getData(rect);
    }

    @Override
    public WritableRaster copyData(WritableRaster outRaster) {
        return getBackingImage().copyData(outRaster);
    }

    @Override
    public void setData(Raster r) {
        getBackingImage().setData(r);
    }

    @Override
    public void addTileObserver(TileObserver to) {
        getBackingImage().addTileObserver(to);
    }

    @Override
    public void removeTileObserver(TileObserver to) {
        getBackingImage().removeTileObserver(to);
    }

    @Override
    public boolean isTileWritable(int tileX, int tileY) {
        return getBackingImage().isTileWritable(tileX, tileY);
    }

    @Override
    public Point[] getWritableTileIndices() {
        return getBackingImage().getWritableTileIndices();
    }

    @Override
    public boolean hasTileWriters() {
        return getBackingImage().hasTileWriters();
    }

    @Override
    public WritableRaster getWritableTile(int tileX, int tileY) {
        return getBackingImage().getWritableTile(tileX, tileY);
    }

    @Override
    public void releaseWritableTile(int tileX, int tileY) {
        getBackingImage().releaseWritableTile(tileX, tileY);
    }

    @Override
    public int getTransparency() {
        return getBackingImage().getTransparency();
    }

    @Override
    public Image getScaledInstance(int width, int height, int hints) {
        return getBackingImage().getScaledInstance(width, height, hints);
    }

    @Override
    public void flush() {
        // Flushing acts on the backing image, but cachedImage stays set, so later calls reuse that
        // object rather than calling createBaseImage again.
        getBackingImage().flush();
    }

    @Override
    public ImageCapabilities getCapabilities(GraphicsConfiguration gc) {
        return getBackingImage().getCapabilities(gc);
    }

    @Override
    public void setAccelerationPriority(float priority) {
        getBackingImage().setAccelerationPriority(priority);
    }

    @Override
    public float getAccelerationPriority() {
        return getBackingImage().getAccelerationPriority();
    }
}

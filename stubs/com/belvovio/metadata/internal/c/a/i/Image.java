/*
 * Stand-in for the imaging engine's Image class: the engine and its image loaders stand nowhere
 * in the tree. It hands on to javax.imageio, reading at load only the size of the first image (and,
 * for a BMP, its info header, for a GIF or TIFF its frames) without decoding pixels; ImageHeaders
 * reads the formats that it has no reader for. Saving writes the image (or its active frame) as a
 * PNG through javax.imageio; an image that javax.imageio cannot draw (WMF, EMF, DjVu ...) gives a
 * blank PNG of its size.
 */
package com.belvovio.metadata.internal.c.a.i;

import com.belvovio.metadata.internal.c.a.i.c.ImageLoadException;
import com.belvovio.metadata.internal.c.a.i.ff.bmp.BmpImage;

import com.belvovio.metadata.internal.c.a.i.o.PngSaveOptions;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

public class Image {
    private final int width;
    private final int height;
    /** The file that javax.imageio draws, and the index of this image's frame in it. */
    private byte[] data;
    private int frame;

    protected Image(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** A frame of a multi-frame image: the frame at the index in the file's data. */
    protected Image(int width, int height, byte[] data, int frame) {
        this(width, height);
        this.data = data;
        this.frame = frame;
    }

    /**
     * Loads an image from the stream's current position.
     *
     * @throws f When no reader knows the format or the data is broken.
     */
    public static Image load(InputStream stream) {
        try {
            byte[] data = stream.readAllBytes();
            Image image = read(data);
            image.data = data;
            return image;
        } catch (IOException ex) {
            throw new ImageLoadException("Image loading failed", ex);
        }
    }

    private static Image read(byte[] data) throws IOException {
        Image header = ImageHeaders.read(data);
        if (header != null) {
            return header;
        }
        ImageInputStream input = ImageIO.createImageInputStream(new java.io.ByteArrayInputStream(data));
        Iterator<ImageReader> readers = ImageIO.getImageReaders(input);
        if (!readers.hasNext()) {
            throw new ImageLoadException("Image loading failed: the format is not supported");
        }
        ImageReader reader = readers.next();
        try {
            reader.setInput(input);
            int width = reader.getWidth(0);
            int height = reader.getHeight(0);
            if ("bmp".equalsIgnoreCase(reader.getFormatName())) {
                return new BmpImage(width, height, new com.belvovio.metadata.internal.c.a.i.ff.bmp.BmpInfoHeader(data));
            }
            if ("gif".equalsIgnoreCase(reader.getFormatName())) {
                return new com.belvovio.metadata.internal.c.a.i.ff.gif.GifImage(width, height, frameSizes(reader), data);
            }
            if ("tif".equalsIgnoreCase(reader.getFormatName())) {
                return new com.belvovio.metadata.internal.c.a.i.ff.tiff.TiffImage(width, height, frameSizes(reader), data);
            }
            return new Image(width, height);
        } finally {
            reader.dispose();
        }
    }

    /** The width and height of each frame, in order. */
    private static int[][] frameSizes(ImageReader reader) throws IOException {
        int[][] sizes = new int[reader.getNumImages(true)][];
        for (int i = 0; i < sizes.length; i++) {
            sizes[i] = new int[]{reader.getWidth(i), reader.getHeight(i)};
        }
        return sizes;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Rectangle getBounds() {
        return new Rectangle(0, 0, width, height);
    }

    /** The image is held in memory from its load on. */
    public boolean isCached() {
        return true;
    }

    public void cacheData() {
    }

    /** Writes the image as a PNG. */
    public void save(OutputStream stream, PngSaveOptions options) {
        save(stream, options, getBounds());
    }

    /** Writes the part of the image within the bounds (of the active frame, for a multi-frame image) as a PNG. */
    public void save(OutputStream stream, PngSaveOptions options, Rectangle bounds) {
        try {
            BufferedImage image = activeFrame().draw(options);
            java.awt.Rectangle area = new java.awt.Rectangle(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight())
                    .intersection(new java.awt.Rectangle(image.getWidth(), image.getHeight()));
            ImageIO.write(image.getSubimage(area.x, area.y, area.width, area.height), "png", stream);
        } catch (IOException ex) {
            throw new RuntimeException("Image saving failed", ex);
        }
    }

    /** The frame that save draws: the image itself, unless it holds several frames. */
    protected Image activeFrame() {
        return this;
    }

    /**
     * Draws the image's frame through javax.imageio; an image that it cannot draw gives a blank
     * image of its size, filled with the background colour of the vector rasterization options.
     */
    private BufferedImage draw(PngSaveOptions options) throws IOException {
        if (data != null) {
            ImageInputStream input = ImageIO.createImageInputStream(new ByteArrayInputStream(data));
            Iterator<ImageReader> readers = ImageIO.getImageReaders(input);
            if (readers.hasNext()) {
                ImageReader reader = readers.next();
                try {
                    reader.setInput(input);
                    return reader.read(frame);
                } finally {
                    reader.dispose();
                }
            }
        }
        BufferedImage blank = new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_ARGB);
        if (options.getVectorRasterizationOptions() != null) {
            fill(blank, options.getVectorRasterizationOptions().getBackgroundColor().toArgb());
        }
        return blank;
    }

    /**
     * Writes a blank white page of the size in pixels as a PNG: the stand-ins of the engines that
     * lay out no pages (words, cells, diagram, note) draw their pages so.
     */
    public static void saveBlank(int width, int height, OutputStream stream) {
        BufferedImage blank = new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_RGB);
        fill(blank, 0xFFFFFFFF);
        try {
            ImageIO.write(blank, "png", stream);
        } catch (IOException ex) {
            throw new RuntimeException("Image saving failed", ex);
        }
    }

    private static void fill(BufferedImage image, int argb) {
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new java.awt.Color(argb, true));
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.dispose();
    }

    public void dispose() {
    }
}

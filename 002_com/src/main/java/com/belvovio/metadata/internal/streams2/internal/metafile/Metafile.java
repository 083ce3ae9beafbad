/*
 * Base class for WMF and EMF metafiles. It detects the format from the first 64 bytes of a stream,
 * returns the matching subclass, and turns any subclass into a raster image. toRenderedImage
 * builds a transform that maps the metafile bounds to the image origin. renderToImage prepares an
 * image with the merged rendering hints and background, calls the subclass play, and
 * addImageProperties then attaches pixel-format and resolution values. Subclasses supply bounds,
 * sizes and playback, and dispatchRecord gives them a shared per-record error policy.
 */
package com.belvovio.metadata.internal.streams2.internal.metafile;

import com.belvovio.metadata.internal.streams2.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Canvas;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RasterImage;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.Matrix;
import com.belvovio.metadata.internal.streams2.internal.hints.RenderingKey;
import com.belvovio.metadata.internal.streams2.internal.rendering.RenderObject;
import com.belvovio.metadata.internal.streams2.internal.rendering.RenderOperation;
import com.belvovio.metadata.internal.streams2.internal.errors.MetafileException;
import com.belvovio.metadata.internal.streams2.internal.render.RenderContext;
import com.belvovio.metadata.internal.streams2.internal.bytes.ByteUtils;
import com.belvovio.metadata.internal.streams2.internal.records.RecordIterator;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Base implementation for Windows metafiles (WMF and EMF).
 */
public abstract class Metafile implements Cloneable {

    public static RenderingHints.Key RENDERING_KEY = new RenderingKey(3, "");

    /**
     * Set by subclasses while reading; getX, getY, getWidth4 and getHeight4 read it directly and
     * need it to be non-null.
     */
    protected Rectangle2D.Float bounds;

    /**
     * Filled by EmfMetafile.play with the operations its render context produced.
     */
    protected RenderOperation[] records = null;

    /**
     * Instance-wide hints, merged into every renderToImage call ahead of the per-call hints; clone
     * gives each copy its own instance.
     */
    protected RenderingHints renderingHints = null;

    protected int recordCount;

    protected int recordLimit;

    /**
     * When null or translucent, rendered images get an alpha-capable pixel format and no
     * background fill.
     */
    protected Color backgroundColor;

    protected RenderObject[] objectTable = null;

    protected int pixelFormat = 139273;

    protected Metafile() {
        recordCount = 0;
        recordLimit = 10000000;
    }

    public static Metafile fromStream(final InputStream stream) throws MetafileException {
        // The buffer is larger than the 64-byte mark limit, so reset after the header read returns
        // to the first byte, and the subclass constructor reads the stream from its start.
        InputStream fileStream = new BufferedInputStream(stream, 68);
        fileStream.mark(64);

        byte[] buffer = new byte[64];
        try {
            // A stream shorter than 64 bytes leaves the rest of the buffer zero; an identifier of
            // 0 then fails both checks and ends in the unknown-format error.
            Metafile.readHeader(fileStream, buffer);
            fileStream.reset();
        } catch (Exception ex) {
            throw new MetafileException("Internal error.", ex);
        }

        // EMF: header record type 1 and the " EMF" signature at offset 40
        if (ByteUtils.readInt(buffer, 0x00) == 1 && ByteUtils.readInt(buffer, 0x28) == 1179469088) {
            try {
                return new EmfMetafile(fileStream);
            } catch (Exception ex) {
                throw new MetafileException("Error reading EMF metafile.", ex);
            }
        }

        // WMF detection uses the first two bytes: values 1 through 8, or the single negative
        // value, pass.
        short identifier = ByteUtils.readShort(buffer, 0x00);

        if (identifier > 0 && identifier <= 8 || identifier == -12841) {
            try {
                return new WmfMetafile(fileStream);
            } catch (Exception ex) {
                throw new MetafileException("Error reading WMF metafile.", ex);
            }
        }
        throw new MetafileException("Unknown format.");
    }

    private static int readHeader(InputStream in, byte[] buffer) throws IOException {
        return readFully(in, buffer, 0, buffer.length);
    }

    /**
     * Loops until the requested length is read or a read returns no bytes; a -1 at end of stream
     * counts as zero and ends the loop, and the return value is the number of bytes that arrived.
     */
    private static int readFully(InputStream in, byte[] buffer, int offset, int length) throws IOException {
        int totalCount = 0;
        int count = 1;
        while (length > 0 && count > 0) {
            count = in.read(buffer, offset, length);
            if (count < 0)
                count = 0;
            totalCount += count;
            offset += count;
            length -= count;
        }
        return totalCount;
    }

    public abstract boolean isVectorOnly();

    public abstract int getMetafileType();

    public abstract float getLogicalWidth();

    public abstract float getLogicalHeight();

    /**
     * Retrieves the x-coordinate of the upper-left corner of the metafile bounds.
     *
     * @return A float that represents the x-coordinate of the upper-left corner of this metafile.
     */
    public float getX() {
        return bounds.x;
    }

    /**
     * Retrieves the y-coordinate of the upper-left corner of the metafile bounds.
     *
     * @return A float that represents the y-coordinate of the upper-left corner of this metafile.
     */
    public float getY() {
        return bounds.y;
    }

    /**
     * Retrieves the width of the metafile bounds.
     *
     * @return An int representing the width of this metafile.
     */
    public int getWidth4() {
        return (int) bounds.width;
    }

    /**
     * Retrieves the height of the metafile bounds.
     *
     * @return An int that represents the height of this metafile.
     */
    public int getHeight4() {
        return (int) bounds.height;
    }

    public Rectangle2D.Float getFloatBounds() {
        return bounds;
    }

    public abstract Iterator<MetafileRecord> startPlayback(Canvas canvas);

    public abstract void endPlayback(Canvas canvas);

    public abstract void playRecord(int index, MetafileRecord record, Canvas canvas);

    public abstract void play(final Canvas canvas, final AffineTransform metafileTransformation) throws MetafileException;

    public abstract void addRecord(MetafileRecord record);

    /**
     * A MetafileException from a record disposes the renderer and is rethrown wrapped in
     * ArgumentException3, which stops playback. Any other exception goes to the iterator's
     * reportError, and playback moves on to the next record.
     */
    protected void dispatchRecord(MetafileRecord record, RenderContext renderer, RecordIterator iterator, int recNo) {
        try {
            record.play(renderer, this, recNo);
        } catch (MetafileException ex) {
            renderer.dispose();
            throw new ArgumentException3("Error playing metafile", new MetafileException("Error rendering record number " + record.getType(), ex));
        } catch (Exception ex) {
            iterator.reportError(ex);
        }
    }

    /**
     * Maps the top-left corner of the bounds to pixel (0,0) and sizes the image by the rounded
     * bounds; the three destination points are the top-left, top-right and bottom-left corners.
     * Example: bounds at x 10, y 20 with width 795 map (10,20) to (0,0) and (805,20) to (795,0).
     */
    public RenderedImage toRenderedImage() {
        Rectangle2D.Float bounds = getFloatBounds();
        RectangleF src = new RectangleF(getX(), getY(), getWidth4(), getHeight4());
        PointF2[] dest = new PointF2[]
                {
                        new PointF2(0, 0),
                        new PointF2((float) bounds.getWidth(), 0),
                        new PointF2(0, (float) bounds.getHeight()),
                };

        Matrix matrix = new Matrix(src, dest);
        return this.renderToImage(
                Math.round(bounds.width),
                Math.round(bounds.height),
                null,
                matrix.getTransform());
    }

    private RenderedImage renderToImage(int width,
                                        int height,
                                        RenderingHints renderingHints,
                                        AffineTransform matrix) {
        // Instance hints go in first, then per-call hints; RenderingHints.add replaces existing
        // keys, so per-call values win.
        RenderingHints res = new RenderingHints(new HashMap<>());
        if (this.renderingHints != null) {
            res.add(this.renderingHints);
        }

        if (renderingHints != null) {
            res.add(renderingHints);
        }

        int pixelFormat = 139273;
        Color backgroundColor = this.backgroundColor;

        // a missing or translucent background needs an alpha-capable pixel format
        if (backgroundColor == null || backgroundColor.getAlpha() < 255) {
            pixelFormat = 2498570;
        }

        RasterImage raster = new RasterImage(width, height, pixelFormat);

        // The cast assumes that an object reporting type 4 or 5 is an EmfMetafile; the raster then
        // takes its resolution from the physical sizes.
        int metafileType = getMetafileType();
        if (metafileType == 4
                || metafileType == 5
        ) {
            EmfMetafile emf = (EmfMetafile) this;
            raster.setResolution(emf.getPhysicalWidth(), emf.getPhysicalHeight());
        }

        BufferedImage img = raster.getBufferedImage();

        Canvas canvas = Canvas.create(raster);
        Graphics2D g = canvas.getGraphics3();

        g.addRenderingHints(res);
        // Set after the merge, so these two values override any merged hints for the same keys.
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);

        try {
            Composite composite = g.getComposite();
            // Clear wipes the image to transparent first, and the fill starts at -1 with two extra
            // pixels so edge pixels are covered. The background is drawn with SrcOver only when it
            // has some opacity, and the original composite is restored before playback.
            g.setComposite(AlphaComposite.Clear);
            g.fillRect(-1, -1, width + 2, height + 2);

            if (backgroundColor != null && backgroundColor.getAlpha() > 0) {
                g.setComposite(AlphaComposite.SrcOver);
                g.setPaint(backgroundColor);
                g.fillRect(-1, -1, width + 2, height + 2);
            }
            g.setComposite(composite);

            // A MetafileException makes this method return null instead of a partly drawn image.
            this.play(canvas, matrix);
        } catch (MetafileException e) {
            return null;
        }

        img = addImageProperties(img, pixelFormat);
        return img;
    }

    /**
     * Wraps the same color model and raster in a new BufferedImage whose property table carries
     * the pixel format, the bits per pixel, and the logical width and height as dpiX and dpiY.
     */
    private BufferedImage addImageProperties(BufferedImage image, int pixelFormat) {
        Hashtable<String, Object> table = new Hashtable<>();
        table.put("pixelFormat", pixelFormat);
        table.put("bitspPixel", image.getColorModel().getPixelSize());
        table.put("dpiX", getLogicalWidth());
        table.put("dpiY", getLogicalHeight());

        return new BufferedImage(image.getColorModel(), image.getRaster(), image.isAlphaPremultiplied(), table);
    }

    /**
     * Sets the pixel format for the metafile object.
     *
     * @param pixelFormat the pixel format value
     */
    public void setPixelFormat(final int pixelFormat) {
        // Stored only here; renderToImage picks its own format from the background color and does
        // not read this field.
        this.pixelFormat = pixelFormat;
    }

    public int getPixelFormat() {
        return this.pixelFormat;
    }

    @Override
    public Object clone() {
        Metafile copy = null;
        try {
            // super.clone makes a shallow copy, so arrays such as records and objectTable stay
            // shared with the original.
            copy = (Metafile) super.clone();
        } catch (CloneNotSupportedException ignored) {
        }

        if (this.renderingHints != null) {
            // use clone to prevent changes to the original hints
            copy.renderingHints = (RenderingHints) copy.renderingHints.clone();
        }

        return copy;
    }
}

/*
 * A shared base for metafile formats. It detects the format from the first 64 bytes of a stream
 * and builds the matching subclass. It also holds pixel bounds and rendering settings, and renders
 * a metafile to an image. renderImage prepares a cleared bitmap, fills it with the background if
 * there is one, and calls the subclass's play. playRecordSafe gives every subclass the same error
 * split: metafile errors abort playback, while other exceptions are handed to the record cursor.
 * Subclasses must set bounds while loading, since the size getters and renderToImage read it.
 */
package com.belvovio.metadata.internal.metafile.render;

import com.belvovio.metadata.internal.core.imaging.drawing.internal.objects.GlyphRun;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.objects.MetafileObject;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.playback.RecordCursor;
import com.belvovio.metadata.internal.awt.colors.Graphics;
import com.belvovio.metadata.internal.awt.colors.FloatPoint;
import com.belvovio.metadata.internal.awt.colors.PixelBitmap;
import com.belvovio.metadata.internal.awt.colors.RectangleD;
import com.belvovio.metadata.internal.c.a.e.internal.geometry.AffineMatrix;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.hints.RenderingKey;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.bytes.ByteReader;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.errors.MetafileException;
import com.belvovio.metadata.internal.c.a.e.internal.bj.CanvasRenderer;
import com.belvovio.metadata.internal.core.imaging.drawing.system.exceptions.InvalidOperationException;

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

public abstract class MetafileBase implements Cloneable {

    public static RenderingHints.Key textAntialiasKey = new RenderingKey(3, "");

    /**
     * Extra rendering hints merged into every image render; clone gives the copy its own instance.
     */
    protected RenderingHints hints = null;

    /**
     * Pixel-space bounds, set by subclasses while loading; the position and size getters read it
     * directly.
     */
    protected Rectangle2D.Float bounds;
    /**
     * Glyph runs left by the last play call, if any.
     */
    protected GlyphRun[] renderedObjects = null;

    protected int lowerLimit;
    protected int upperLimit;

    protected Color background;

    protected MetafileObject[] objects = null;

    /**
     * Default only; renderImage picks its own format from the background colour and does not read
     * this field.
     */
    protected int pixelFormat = 139273;

    protected MetafileBase() {
        lowerLimit = 0;
        upperLimit = 10000000;
    }

    /**
     * Loads metafile instance form specified stream.
     *
     * @param stream Input metafile data stream.
     */
    public static MetafileBase load(InputStream stream) throws MetafileException {
        // A 68-byte buffer, so marking 64 keeps the header bytes available for reset and the
        // chosen parser can start at byte 0.
        InputStream bufstream = new BufferedInputStream(stream, 4 + 64);
        bufstream.mark(64);

        byte[] header = new byte[64];
        try {
            readHeader(bufstream, header);
            bufstream.reset();
        } catch (Exception ex) {
            throw new MetafileException("Internal error.", ex);
        }

        // EMF files start with a header record whose type field is 1 and whose signature sits at
        // byte 40.
        long type = ByteReader.readInt32(header, 0);

        // looks for EMF signature
        if (type == 1) {
            int magic = ByteReader.readInt32(header, 40);
            if (magic == 0x464D4520) { //  ENHMETA_SIGNATURE
                try {
                    // If the signature does not match, control falls through to the WMF test
                    // below.
                    return new EmfMetafile(bufstream);
                } catch (Exception ex) {
                    throw new MetafileException("Error reading EMF metafile.", ex);
                }
            }
        }

        // looks for non-placeable WMF metafile
        short differentiator = ByteReader.readInt16(header, 0);
        // A first 16-bit value in 1..8, or equal to -12841, selects the WMF parser; anything else
        // ends in the unknown-format error.
        if ((differentiator > 0 && differentiator <= 8) || differentiator == -12841) {
            try {
                return new WmfImage(bufstream);
            } catch (Exception ex) {
                throw new MetafileException("Error reading WMF metafile.", ex);
            }
        }

        throw new MetafileException("Unknown format.");
    }

    private static int readHeader(InputStream stream, byte[] header) throws IOException {
        return readFully(stream, header, 0, header.length);
    }

    /**
     * Keeps reading until length bytes are in or a read returns -1 (counted as 0) or 0. It returns
     * the number of bytes actually read, which is less than requested on a short stream.
     */
    private static int readFully(InputStream stream, byte[] header, int offset, int length) throws IOException {
        int total = 0, read = 1;
        for (; length > 0 && read > 0; ) {
            if ((read = stream.read(header, offset, length)) < 0)
                read = 0;

            total += read;
            length -= read;
            offset += read;
        }

        return total;
    }

    /**
     * Determines whether this metafile is rasterized.
     */
    public abstract boolean isRasterized();

    /**
     * Retrieves metafile type.
     */
    public abstract int getType();

    /**
     * Gets the horizontal resolution, in pixels-per-inch.
     */
    public abstract float getDpiX();

    /**
     * Gets the vertical resolution, in pixels-per-inch.
     */
    public abstract float getDpiY();

    /**
     * Gets X coordinate of the metafile's bounding rect.
     */
    public float getX() {
        return bounds.x;
    }

    /**
     * Gets Y coordinate of the metafile's bounding rect.
     */
    public float getY() {
        return bounds.y;
    }

    /**
     * Gets the width of the metafile.
     */
    public int getPixelWidth() {
        return (int) bounds.width;
    }

    /**
     * Gets the height of the metafile.
     */
    public int getPixelHeight() {
        return (int) bounds.height;
    }

    /**
     * Gets the bounds of the metafile.
     */
    public Rectangle2D.Float getBounds() {
        return bounds;
    }

    /**
     * Initiates playback of the metafile.
     * This method call prepares renderer for playing records of the metafile.
     *
     * @param graphics Graphics object to render into.
     */
    public abstract Iterator<MetafileRecord> beginPlayback(Graphics graphics);

    /**
     * Concludes playback of the metafile.
     *
     * @param graphics Graphics object to render into.
     */
    public abstract void endPlayback(Graphics graphics);

    /**
     * Renders specified metafile record into graphics device context.
     *
     * @param recordIndex Index of the record to be rendered.
     * @param record      Metafile record to be rendered.
     * @param graphics    Graphics object to render into.
     */
    public abstract void playRecord(int recordIndex, MetafileRecord record, Graphics graphics);

    /**
     * Plays the metafile into specified graphics.
     *
     * @param graphics      Graphics to render into.
     * @param initTransform Transformation matrix to be applied to the initial graphics state.
     */
    public abstract void play(Graphics graphics, AffineTransform initTransform) throws MetafileException;

    /**
     * Adds a record into the records collection.
     *
     * @param record The record to add.
     */
    public abstract void addRecord(MetafileRecord record);

    /**
     * Passes recordIndex to the record. A MetafileException disposes the renderer and is rethrown
     * unchecked as InvalidOperationException, naming the record's own number. Any other exception
     * goes to cursor.handleError, so the caller's loop continues or stops as the cursor decides.
     */
    protected void playRecordSafe(MetafileRecord record, CanvasRenderer renderer, RecordCursor cursor, int recordIndex) {
        try {
            record.play(renderer, this, recordIndex);
        } catch (MetafileException inner) {
            renderer.dispose();
            throw new InvalidOperationException("Error playing metafile",
                    new MetafileException("Error rendering record number " + record.getRecordNumber(), inner)
            );
        } catch (Exception ex) {
            cursor.handleError(ex);
        }
    }

    /**
     * Renders metafile into {@link RenderedImage} instance.
     *
     * @return Image instance containing metafile graphics.
     */
    public RenderedImage renderToImage() {
        Rectangle2D.Float bounds = getBounds();

        // The source is the metafile's own position and truncated pixel size. The three points
        // give the top-left, top-right and bottom-left corners of a destination at the origin with
        // the size of the bounds.
        RectangleD srcRect = new RectangleD(getX(), getY(), getPixelWidth(), getPixelHeight());
        FloatPoint[] ps = {
                new FloatPoint(0, 0),
                new FloatPoint((float) bounds.getWidth(), 0),
                new FloatPoint(0, (float) bounds.getHeight())
        };

        //apply transformations
        AffineMatrix mx = new AffineMatrix(srcRect, ps);
        // Passes no extra hints; Math.round of the bounds sizes gives the bitmap size.
        return renderImage(Math.round(bounds.width), Math.round(bounds.height), null, mx.toAffineTransform());
    }

    private RenderedImage renderImage(int destWidth, int destHeight, RenderingHints imgHints, AffineTransform initTransform) {
        // Instance hints go in first and imgHints second, so imgHints win on equal keys; the two
        // hints set on the graphics below override both.
        RenderingHints hints = new RenderingHints(new HashMap());
        if (this.hints != null)
            hints.add(this.hints);
        if (imgHints != null)
            hints.add(imgHints);

        // create image
        Color bgColor = this.background;
        // pick the pixel format by background opacity
        boolean flag = (bgColor == null || bgColor.getAlpha() < 255);

        int format = (flag) ? 2498570 : 139273;
        PixelBitmap bmp = new PixelBitmap(destWidth, destHeight, format);

        // EMF+ metafiles (types 4 and 5) pass their EMF+ header values to the bitmap
        int type = this.getType();
        if ((type == 4 || type == 5)) {
            EmfMetafile emf = (EmfMetafile) this;
            bmp.setResolution(emf.getWidth(), emf.getHeight());
        }

        // get the image itself
        BufferedImage bufImage = bmp.getImage();

        // get graphics object and set settings
        Graphics graphics = Graphics.fromImage(bmp);
        final Graphics2D g = graphics.getGraphics2D();
        g.addRenderingHints(hints);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);

        try {
            // fill with background color
            Composite prevComposite = g.getComposite();
            // clearing image
            g.setComposite(AlphaComposite.Clear);
            // The Clear composite zeroes every pixel, including alpha; the rectangle reaches one
            // pixel past each edge.
            g.fillRect(-1, -1, destWidth + 2, destHeight + 2);

            // The background is drawn only when it has some opacity; a translucent colour blends
            // over the cleared pixels.
            if (bgColor != null && bgColor.getAlpha() > 0) {
                g.setComposite(AlphaComposite.SrcOver);
                g.setPaint(bgColor);
                g.fillRect(-1, -1, destWidth + 2, destHeight + 2);
            }

            // Restored so records draw with the graphics' original composite, not Clear or
            // SrcOver.
            g.setComposite(prevComposite);

            // play metafile contents
            play(graphics, initTransform);

        } catch (MetafileException ex) {
            // A playback failure yields null rather than a partly drawn image; unchecked errors
            // from playRecordSafe still propagate.
            return null;
        }

        return withFormatInfo(bufImage, format);
    }

    private BufferedImage withFormatInfo(BufferedImage bufImage, int format) {
        Hashtable<String, Object> props = new Hashtable<String, Object>();
        props.put("pixelFormat", format);
        props.put("bitspPixel", bufImage.getColorModel().getPixelSize());
        props.put("dpiX", this.getDpiX());
        props.put("dpiY", this.getDpiY());

        // The new image shares the colour model and raster of bufImage, so no pixels are copied;
        // only the properties table with format, bits per pixel and DPI is added.
        return new BufferedImage(bufImage.getColorModel(), bufImage.getRaster(), bufImage.isAlphaPremultiplied(), props);
    }

    /**
     * Specifies the pixel format for the image.
     *
     * @param value Pixel format value.
     */
    public void setPixelFormat(int value) {
        this.pixelFormat = value;
    }

    /**
     * Gets the pixel format for the image.
     *
     * @return Pixel format value.
     */
    public int getPixelFormat() {
        return this.pixelFormat;
    }

    @Override
    public Object clone() {
        MetafileBase newobj = null;
        try {
            // Object.clone makes a shallow copy, so bounds, objects and renderedObjects stay
            // shared with the original; only hints is copied.
            newobj = (MetafileBase) super.clone();
        } catch (CloneNotSupportedException ex) {
        }

        if (this.hints != null)
            newobj.hints = (RenderingHints) this.hints.clone();

        return newobj;
    }
}

/*
 * Loads a metafile from a stream and renders it to a raster image. load peeks at the first 64
 * bytes to choose between the EmfImage and WmfImage subclasses, then rewinds the stream so the
 * chosen constructor parses it from the start. Subclasses supply bounds, resolution and record
 * playback. toRenderedImage maps the bounds onto a new Bitmap, clears it and fills the background,
 * then calls play. Each record is drawn through playRecordOn, which stops playback on format
 * errors and records other errors on the cursor so playback can continue.
 */
package com.belvovio.metadata.internal.c.a.s.internal.metafile;

import com.belvovio.metadata.internal.c.a.s.exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.bmp.GdiObject;
import com.belvovio.metadata.internal.bmp.GdiTool;
import com.belvovio.metadata.internal.c.a.s.internal.errors.FormatException;
import com.belvovio.metadata.internal.c.a.s.internal.hints.RenderingKey;
import com.belvovio.metadata.internal.core.imaging.render.internal.canvas.GraphicsCanvas;
import com.belvovio.metadata.internal.c.a.s.internal.records.RecordCursor;
import com.belvovio.metadata.internal.c.a.s.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.drawing.brush.Matrix;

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

public abstract class MetafileImage implements Cloneable
{
    /**
     * Shared by all instances and set once in the static initializer below.
     */
    public static RenderingHints.Key renderHintKey;
    /**
     * Instance-wide hints that renderToImage merges in before any per-call hints, so per-call
     * values win on conflicting keys.
     */
    protected RenderingHints renderingHints;
    protected Rectangle2D.Float bounds;
    protected GdiObject[] brushes;
    protected int version;
    protected int mapMode;
    /**
     * A null or partly transparent background makes renderToImage pick the transparent pixel
     * format and skip or blend the background fill.
     */
    protected Color background;
    protected GdiTool[] objectTable;
    protected int pixelFormat;
    
    protected MetafileImage() {
        this.renderingHints = null;
        this.brushes = null;
        this.objectTable = null;
        // Matches the value renderToImage uses for an opaque background.
        this.pixelFormat = 139273;
        this.version = 0;
        this.mapMode = 10000000;
    }
    
    public static MetafileImage load(final InputStream stream) throws FormatException {
        // The mark limit of 64 covers exactly the header bytes read below, so reset stays valid
        // and the subclass constructor sees the stream from its first byte.
        final BufferedInputStream bis = new BufferedInputStream(stream, 68);
        bis.mark(64);
        final byte[] buf = new byte[64];
        try {
            // A stream shorter than 64 bytes leaves the rest of buf zeroed, so the checks below
            // read zeros there instead of failing.
            readHeader(bis, buf);
            bis.reset();
        }
        catch (Exception ex) {
            throw new FormatException("Internal error.", ex);
        }
        // EMF: header record type 1 and the " EMF" signature at offset 40
        final int magic = BinaryReader.toInt32(buf, 0);
        if (magic == 1) {
            final int word = BinaryReader.toInt32(buf, 40);
            if (word == 1179469088) {
                try {
                    return new EmfImage(bis);
                }
                catch (Exception ex) {
                    throw new FormatException("Error reading EMF metafile.", ex);
                }
            }
        }
        // WMF: file type in the first word, or the placeable header key
        final short val16 = BinaryReader.toInt16(buf, 0);
        // Only a first 16-bit word in the range 1 to 8, or the placeable key, gets past this
        // check. Anything else fails here before any WMF parsing starts.
        if ((val16 <= 0 || val16 > 8) && val16 != -12841) {
            throw new FormatException("Unknown format.");
        }
        try {
            return new WmfImage(bis);
        }
        catch (Exception ex) {
            throw new FormatException("Error reading WMF metafile.", ex);
        }
    }
    
    private static int readHeader(final InputStream stream, final byte[] buffer) throws IOException {
        return readFully(stream, buffer, 0, buffer.length);
    }
    
    /**
     * Repeats read until length bytes arrive or the stream ends, because one read may return fewer
     * bytes. A -1 from read is counted as 0, which ends the loop. For example, a 40-byte stream
     * read into a 64-byte buffer returns 40.
     */
    private static int readFully(final InputStream stream, final byte[] buffer, int offset, int length) throws IOException {
        int read = 1;
        int finished = 0;
        while (length > 0 && read > 0) {
            read = stream.read(buffer, offset, length);
            if (read < 0) {
                read = 0;
            }
            finished += read;
            offset += read;
            length -= read;
        }
        return finished;
    }
    
    public abstract boolean isVector();
    
    public abstract int getKind();
    
    public abstract float getHorizontalDpi();
    
    public abstract float getVerticalDpi();
    
    public float getBoundsX() {
        return this.bounds.x;
    }
    
    public float getBoundsY() {
        return this.bounds.y;
    }
    
    public int getBoundsWidth() {
        return (int)this.bounds.width;
    }
    
    public int getBoundsHeight() {
        return (int)this.bounds.height;
    }
    
    public Rectangle2D.Float getBounds() {
        return this.bounds;
    }
    
    public abstract Iterator<Record> beginPlayback(final Canvas p0);
    
    public abstract void endPlayback(final Canvas p0);
    
    public abstract void playRecord(final int p0, final Record p1, final Canvas p2);
    
    public abstract void play(final Canvas p0, final AffineTransform p1) throws FormatException;
    
    public abstract void addRecord(final Record p0);
    
    /**
     * A FormatException flushes what has been drawn and ends playback with an unchecked exception
     * naming the record type. Any other exception is only logged on the cursor, so the caller's
     * loop goes on to the next record.
     */
    protected void playRecordOn(final Record record, final GraphicsCanvas surface, final RecordCursor iter, final int index) {
        try {
            record.render(surface, this, index);
        }
        catch (FormatException ex) {
            surface.flush();
            throw new InvalidOperationException2("Error playing metafile", new FormatException("Error rendering record number " + record.getType(), ex));
        }
        catch (Exception ex2) {
            iter.addError(ex2);
        }
    }
    
    public RenderedImage toRenderedImage() {
        final Rectangle2D.Float boundsF = this.getBounds();
        // The destination points send the bounds' top-left corner to (0,0), its top-right to
        // (width,0) and its bottom-left to (0,height). Content at the bounds origin therefore
        // lands at the image origin.
        final RectF dstRect = new RectF(this.getBoundsX(), this.getBoundsY(), this.getBoundsWidth(), this.getBoundsHeight());
        final PointF[] dstPoints = { new PointF(0.0f, 0.0f), new PointF((float)boundsF.getWidth(), 0.0f), new PointF(0.0f, (float)boundsF.getHeight()) };
        final Matrix matrix = new Matrix(dstRect, dstPoints);
        // Float bounds are rounded to whole pixels, so a width of 99.5 gives a 100-pixel image.
        return this.renderToImage(Math.round(boundsF.width), Math.round(boundsF.height), null, matrix.toAffineTransform());
    }
    
    private RenderedImage renderToImage(final int width, final int height, final RenderingHints renderingHints, final AffineTransform transform) {
        final RenderingHints hints = new RenderingHints(new HashMap());
        if (this.renderingHints != null) {
            hints.add(this.renderingHints);
        }
        if (renderingHints != null) {
            hints.add(renderingHints);
        }
        final Color background = this.background;
        // An opaque background (alpha 255) selects the opaque format. Null or any alpha below 255
        // selects the alpha-capable format.
        final boolean transparent = background == null || background.getAlpha() < 255;
        int pixelFormat;
        if (transparent) {
            pixelFormat = 2498570;
        }
        else {
            pixelFormat = 139273;
        }
        final Bitmap cloned = new Bitmap(width, height, pixelFormat);
        final int kind = this.getKind();
        // Only kinds 4 and 5 are cast to EmfImage to copy its resolution. WmfImage reports only 1
        // or 2, so it never takes this branch.
        if (kind == 4 || kind == 5) {
            final EmfImage emf = (EmfImage)this;
            cloned.setResolution(emf.getResolutionX(), emf.getResolutionY());
        }
        final BufferedImage image = cloned.getBufferedImage();
        final Canvas canvas = Canvas.fromImage(cloned);
        final Graphics2D g2d = canvas.getNativeGraphics();
        g2d.addRenderingHints(hints);
        // These two hints are set after the merged hints, so they override any caller value for
        // the same keys.
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
        try {
            final Composite orgComposite = g2d.getComposite();
            // Clearing, and filling one pixel past every edge, guarantees fully transparent edge
            // pixels even with antialiasing. A partly transparent background is then blended over
            // that cleared base.
            g2d.setComposite(AlphaComposite.Clear);
            g2d.fillRect(-1, -1, width + 2, height + 2);
            if (background != null && background.getAlpha() > 0) {
                g2d.setComposite(AlphaComposite.SrcOver);
                g2d.setPaint(background);
                g2d.fillRect(-1, -1, width + 2, height + 2);
            }
            // The original composite is restored so records draw with the canvas's normal
            // compositing.
            g2d.setComposite(orgComposite);
            this.play(canvas, transform);
        }
        catch (FormatException ex) {
            // A format error during playback gives null instead of a partial image.
            return null;
        }
        return this.createImageWithMetadata(image, pixelFormat);
    }
    
    /**
     * The new image wraps the same color model and raster, so it shares pixels with the rendered
     * bitmap. The property table adds pixel format, bits per pixel and the subclass's DPI.
     */
    private BufferedImage createImageWithMetadata(final BufferedImage image, final int pixelFormat) {
        final Hashtable props = new Hashtable();
        props.put("pixelFormat", pixelFormat);
        props.put("bitspPixel", image.getColorModel().getPixelSize());
        props.put("dpiX", this.getHorizontalDpi());
        props.put("dpiY", this.getVerticalDpi());
        return new BufferedImage(image.getColorModel(), image.getRaster(), image.isAlphaPremultiplied(), props);
    }
    
    public void setPixelFormat(final int pixelFormat) {
        this.pixelFormat = pixelFormat;
    }
    
    public int getPixelFormat() {
        return this.pixelFormat;
    }
    
    @Override
    public Object clone() {
        MetafileImage copy = null;
        try {
            copy = (MetafileImage)super.clone();
        }
        catch (CloneNotSupportedException ex) {}
        if (this.renderingHints != null) {
            copy.renderingHints = (RenderingHints)copy.renderingHints.clone();
        }
        return copy;
    }
    
    static {
        MetafileImage.renderHintKey = new RenderingKey(3, "");
    }
}

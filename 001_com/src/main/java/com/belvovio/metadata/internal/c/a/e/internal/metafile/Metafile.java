/*
 * Base type for metafile formats. load reads the first 64 bytes of a stream to choose the EMF or
 * WMF subclass. Subclasses fill the shared state (pixel bounds, captured records), and the render
 * path also reads background, hints and the pixel format code. toImage maps the bounds onto a
 * bitmap, clears it and may fill it with the background, runs the subclass's playAll, then wraps
 * the raster with DPI and format properties. playRecordChecked is the shared per-record guard: a
 * MetafileException releases the canvas and aborts as an unchecked exception, and any other
 * exception goes to the enumerator so playback goes on.
 */
package com.belvovio.metadata.internal.c.a.e.internal.metafile;

import com.belvovio.metadata.internal.core.graphics.engine.internal.canvas.PlaybackCanvas;
import com.belvovio.metadata.internal.core.graphics.engine.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.core.graphics.engine.internal.drawing.GraphicsCanvas;
import com.belvovio.metadata.internal.core.graphics.engine.internal.drawing.PointF;
import com.belvovio.metadata.internal.core.graphics.engine.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.core.graphics.engine.internal.errors.MetafileException;
import com.belvovio.metadata.internal.core.graphics.engine.internal.hints.HintKey;
import com.belvovio.metadata.internal.core.graphics.engine.internal.objects.CapturedRecord;
import com.belvovio.metadata.internal.imaging.bmp.GdiObject;
import com.belvovio.metadata.internal.core.graphics.engine.internal.playback.RecordEnumerator;
import com.belvovio.metadata.internal.core.graphics.engine.internal.transform.Matrix;
import com.belvovio.metadata.internal.core.graphics.engine.internal.util.ByteReader;
import com.belvovio.metadata.internal.core.graphics.engine.system.exceptions.WrappedRuntimeException;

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

public abstract class Metafile implements Cloneable {
    public static RenderingHints.Key FORMAT_HINT_KEY = new HintKey(3, "");
    protected RenderingHints hints = null;
    protected Rectangle2D.Float bounds;
    /**
     * Stays null until EmfMetafile.playAll copies the canvas's captured records into it.
     */
    protected CapturedRecord[] records = null;
    protected int playedCount;
    protected int maxRecords;
    /**
     * Unless it is non-null with alpha 255, renderToImage picks the transparent pixel format; only
     * alpha above 0 fills the bitmap.
     */
    protected Color background;
    protected GdiObject[] gdiObjects = null;
    protected int format = 139273;

    /**
     * Starts the played count at zero and sets the record cap to 10,000,000.
     */
    protected Metafile() {
        playedCount = 0;
        maxRecords = 10000000;
    }

    public static Metafile load(InputStream data)
            throws MetafileException {
        // The mark limit of 64 covers the 64 bytes read below, so reset() can rewind and the
        // chosen subclass reads the stream from its first byte.
        InputStream stream = new BufferedInputStream(data, 68);
        stream.mark(64);
        byte[] headerBuffer = new byte[64];
        try {
            readHeaderBytes(stream, headerBuffer);
            stream.reset();
        } catch (Exception ex) {
            throw new MetafileException("Internal error.", ex);
        }
        // EMF is recognised when the 32-bit value at offset 0 is 1 and the one at offset 40 equals
        // the fixed signature constant.
        if ((ByteReader.readInt32(headerBuffer, 0) == 1) && (ByteReader.readInt32(headerBuffer, 40) == 1179469088)) {
            try {
                return new EmfMetafile(stream);

            } catch (Exception ex) {
                throw new MetafileException("Error reading EMF metafile.", ex);
            }
        }
        // Checked only when the EMF test fails: a 16-bit value of 1 to 8, or exactly -12841,
        // selects LayoutBase.
        short numberOfItems = ByteReader.readInt16(headerBuffer, 0);
        // WMF
        if ((numberOfItems > 0) && (numberOfItems <= 8) || (numberOfItems == -12841)) {
            try {
                return new LayoutBase(stream);
            } catch (Exception ex) {
                throw new MetafileException("Error reading WMF metafile.", ex);
            }

        }
        throw new MetafileException("Unknown format.");

    }

    private static int readHeaderBytes(InputStream stream,  byte[] buffer)
            throws IOException {
        // The byte count is ignored by load; a short stream leaves the end of the buffer unfilled.
        return readFully(stream, buffer, 0, buffer.length);
    }

    /**
     * Loops because one read may return fewer bytes than asked; -1 is counted as 0, which ends the
     * loop. Example: asking for 64 from a stream that yields 40 and then -1 returns 40.
     */
    private static int readFully(InputStream stream, byte[] buffer, int offset, int size)
            throws IOException {
        int total = 0;
        int bytesRead = 1;
        while ((size > 0) && (bytesRead > 0)) {
            bytesRead = stream.read(buffer, offset, size);
            if (bytesRead < 0) {
                bytesRead = 0;
            }
            total += bytesRead;
            offset += bytesRead;
            size -= bytesRead;
        }
        return total;
    }

    public abstract boolean isWmf();

    public abstract int getMetafileType();

    public abstract float getDpiX();

    public abstract float getDpiY();

    public float getBoundsX() {
        return bounds.x;
    }

    public float getBoundsY() {
        return bounds.y;
    }

    public int getPixelWidth() {
        // Truncates toward zero, so a width of 201.7 gives 201.
        return (int) bounds.width;
    }

    public int getPixelHeight() { return (int) bounds.height; }

    public Rectangle2D.Float getBounds() {
        return bounds;
    }

    public abstract Iterator<RecordPlayer> iterateRecords(GraphicsCanvas g);

    public abstract void releaseCanvas(GraphicsCanvas g);

    public abstract void playRecord(int i, RecordPlayer recordPlayer, GraphicsCanvas g);

    public abstract void playAll(GraphicsCanvas g, AffineTransform context)
            throws MetafileException;

    public abstract void addRecord(RecordPlayer recordPlayer);

    protected void playRecordChecked(RecordPlayer recordPlayer, PlaybackCanvas canvas, RecordEnumerator recordEnum, int pos) {
        try {
            // pos is passed to the record as its index; the message below names the record type,
            // not the position.
            recordPlayer.play(canvas, this, pos);
        } catch (MetafileException je) {
            canvas.release();
            throw new WrappedRuntimeException("Error playing metafile",
                    new MetafileException("Error rendering record number " + recordPlayer.getRecordType(),
                            je));
        } catch (Exception any) {
            recordEnum.reportError(any);
        }
    }

    public RenderedImage toImage() {
        Rectangle2D.Float bounds = getBounds();
        // The source box uses the truncated pixel size, while the image size below uses Math.round
        // of the same bounds.
        RectangleF box = new RectangleF(getBoundsX(), getBoundsY(),
                getPixelWidth(),
                getPixelHeight());

        PointF[] dstCoords = {
                new PointF(0, 0),
                new PointF((float) bounds.getWidth(), 0),
                new PointF(0, (float) bounds.getHeight())
        };

        // Built from the bounds box and three destination points: the origin, the right edge and
        // the bottom edge of the image.
        Matrix matrix = new Matrix(box, dstCoords);

        return renderToImage((int) Math.round(bounds.width),
                (int) Math.round(bounds.height),
                null,
                matrix.toAffineTransform());
    }

    private RenderedImage renderToImage(int width, int height, RenderingHints context, AffineTransform trans) {
        // Stored hints are added first and context second, so context values win on shared keys.
        RenderingHints userHints = new RenderingHints(new HashMap());
        if (hints != null) {
            userHints.add(hints);
        }

        if (context != null) {
            userHints.add(context);
        }

        boolean isTransparent = !(background != null && background.getAlpha() >= 255);
        int pixelFormat = isTransparent ? 2498570 : 139273;

        Bitmap bitmap = new Bitmap(width, height, pixelFormat);

        int format = this.getMetafileType();
        // Only types 4 and 5 set the bitmap resolution, and the cast needs the object to be an
        // EmfMetafile.
        if (format == 4 ||
                format == 5) {
            EmfMetafile emfImage = (EmfMetafile) this;
            bitmap.setResolution(emfImage.getRenderDpiX(), emfImage.getRenderDpiY());
        }

        BufferedImage result = bitmap.getBufferedImage();

        GraphicsCanvas renderingGraphics = GraphicsCanvas.fromBitmap(bitmap);
        Graphics2D gr = renderingGraphics.getGraphics2D();

        // These two hints are set after the user hints, so they override any user value for the
        // same keys.
        gr.addRenderingHints(userHints);
        gr.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);

        gr.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);

        try {
            Composite oldComp = gr.getComposite();
            gr.setComposite(AlphaComposite.Clear);
            // Clear composite with a one-pixel margin past each edge leaves every pixel fully
            // transparent before the background and records are drawn.
            gr.fillRect(-1, -1, width + 2, height + 2);
            if (background != null && background.getAlpha() > 0) {
                gr.setComposite(AlphaComposite.SrcOver);
                gr.setPaint(background);
                gr.fillRect(-1, -1, width + 2, height + 2);
            }
            // Restores the original composite so records draw with it, not with Clear or SrcOver.
            gr.setComposite(oldComp);
            this.playAll(renderingGraphics, trans);
        }
        catch (MetafileException ex){
            // Only MetafileException gives null; a WrappedRuntimeException from playRecordChecked
            // propagates to the caller.
            return null;
        }

        return attachProperties(result, pixelFormat);
    }

    private BufferedImage attachProperties(BufferedImage image, int pixelFormat) {
        Hashtable properties = new Hashtable();
        properties.put("pixelFormat", pixelFormat);
        properties.put("bitspPixel", image.getColorModel().getPixelSize());
        properties.put("dpiX", this.getDpiX());
        properties.put("dpiY", this.getDpiY());
        // The new image shares the color model and raster of the drawn bitmap and adds the
        // property table.
        return new BufferedImage(image.getColorModel(), image.getRaster(), image.isAlphaPremultiplied(), properties);
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public int getFormat() {
        return this.format;
    }

    @Override
    public Object clone() {
        Metafile metafile = null;
        try {
            // Object.clone makes a shallow copy, so bounds, records and the GDI object array are
            // shared with the original.
            metafile = (Metafile)super.clone();
        } catch (CloneNotSupportedException cloneNotSupportedException) {
            // empty catch block
        }
        if (this.hints != null) {
            // Only the hints are copied, so changes to the copy's hints leave the original's
            // unchanged.
            metafile.hints = (RenderingHints)metafile.hints.clone();
        }
        return metafile;
    }
}

package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.GraphicsCanvas;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2.GraphicsRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model.BmpImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model.ByteSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model.ImageData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model.TextGlyphRun;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.awt.RenderingHintKey;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.playback.RecordEnumerator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes2.BoundsCollector;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Represents graphic file in vector format. Allows render metafiles to raster format.
 */
public abstract class Metafile implements Cloneable {
    public static RenderingHints.Key HINT_KEY = new RenderingHintKey(3, "");

    protected RenderingHints renderingHints = null;

    protected Rectangle2D.Float bounds;
    protected TextGlyphRun[] records = null;
    protected int minSize;
    protected int maxSize;
    protected Color backgroundColor;
    protected ImageData[] items = null;
    protected int defaultPixelFormat = 139273;

    private static final int HEADER_SIZE = 64;

    protected Metafile() {
        minSize = 0;
        maxSize = 10000000;
    }

    /**
     * Loads metafile from path
     *
     * @param path Path
     * @return Loaded metafile
     * @throws ImagingException
     * @throws FileNotFoundException
     */
    public static Metafile load(String path) throws ImagingException, FileNotFoundException {
        InputStream is = null;
        try {
            is = new FileInputStream(path);
            return readMetafile(is);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Loads metafile from file
     *
     * @param file File
     * @return Loaded metafile
     * @throws ImagingException
     * @throws FileNotFoundException
     */
    public static Metafile load(File file) throws ImagingException, FileNotFoundException {
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            return readMetafile(is);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Loads metafile from InputStream
     *
     * @param is InputStream
     * @return Loaded metafile
     * @throws ImagingException
     */
    public static Metafile readMetafile(InputStream is) throws ImagingException {
        // The buffer holds the header plus a few spare bytes so mark/reset can rewind after the
        // peek; the reader passed on to the parsers must be this buffered stream, not the raw one,
        // or the header bytes would be lost.
        InputStream bis = new BufferedInputStream(is, HEADER_SIZE + 4);
        // The mark limit equals the header size, so reading exactly HEADER_SIZE bytes keeps the
        // mark valid for the reset below.
        bis.mark(HEADER_SIZE);

        byte[] header = new byte[HEADER_SIZE];
        try {
            // A stream shorter than 64 bytes leaves the tail of the header zeroed; detection then
            // falls through to the checks below rather than failing here.
            fillHeader(bis, header);
            // Rewinding is required because both metafile constructors parse from the first byte,
            // including the header just peeked.
            bis.reset();
        } catch (Exception e) {
            throw new ImagingException("Internal error.", e);
        }

        // EMF: header record type 1 with the " EMF" signature at offset 40
        int type = ByteConverter.readInt(header, 0);
        // The signature is compared as a little-endian int read from offset 40, so the value
        // matches the four signature bytes in file order.
        if (type == 1 && ByteConverter.readInt(header, 40) == 0x464D4520) {
            try {
                return new EmfMetafile(bis);
            } catch (Exception e) {
                throw new ImagingException("Error reading EMF metafile.", e);
            }
        } else {
            // WMF: small type value or the placeable metafile key
            type = ByteConverter.readShort(header, 0);
            // Types 1 through 8 are accepted as a plain header; the other value is compared after
            // narrowing to short because readShort yields a signed value.
            if ((type > 0 && type <= 8) || type == (short) 0xCDD7) {
                try {
                    return new WmfMetafile(bis);
                } catch (Exception e) {
                    throw new ImagingException("Error reading WMF metafile.", e);
                }
            }
        }
        // Reached for any header that matches neither test, including an empty or truncated
        // stream.
        throw new ImagingException("Unknown format.");
    }


    private static int fillHeader(InputStream bis, byte[] buf) throws IOException {
        return readFully(bis, buf, 0, buf.length);
    }

    /**
     * Loops because a single read may return fewer bytes than asked; stops at end of stream,
     * returning the count actually read, which may be less than len.
     */
    private static int readFully(InputStream in, byte[] buf, int off, int len) throws IOException {
        int total = 0;
        int cnt = 1;
        while (len > 0 && cnt > 0) {
            cnt = in.read(buf, off, len);
            // End of stream is turned into a zero count so the totals stay correct and the loop
            // condition ends the loop.
            if (cnt < 0) {
                cnt = 0;
            }
            total += cnt;
            off += cnt;
            len -= cnt;
        }

        return total;
    }

    /**
     * Gets whether this metafile list is empty.
     *
     * @return Returns true if metafile list is empty.
     */
    public abstract boolean isEmpty2();

    public abstract int getRecordCount();

    /**
     * Get dpi horizontal
     *
     * @return value in dots per inch
     */
    public abstract float getDpiX();

    /**
     * Get dpi vertical
     *
     * @return value in dots per inch
     */
    public abstract float getDpiY();

    /**
     * Gets the x-coordinate of the upper left of the metafile rectangle.
     *
     * @return The x-coordinate of the upper left corner of metafile rectangle.
     */
    public float getX() {
        return bounds.x;
    }

    /**
     * Gets the y-coordinate of the upper left of the metafile rectangle.
     *
     * @return The y-coordinate of the upper left corner of metafile rectangle.
     */
    public float getY() {
        return bounds.y;
    }

    /**
     * Gets width of metafile rectangle.
     *
     * @return Width of metafile rectangle.
     */
    public int getWidth12() {
        return (int) bounds.width;
    }

    /**
     * Gets height of metafile rectangle.
     *
     * @return Height of metafile rectangle.
     */
    public int getHeight12() {
        return (int) bounds.height;
    }


    /**
     * Gets metafile type.
     *
     * @return Metafile type.
     */
    public abstract Rectangle2 getType();

    /**
     * Gets metafile rectangle.
     *
     * @return Metafile rectangle.
     */
    public Rectangle2D.Float getBounds12() {
        return bounds;
    }

    /**
     * Gets enumerator for graphic operation records in this metafile.
     *
     * @param canvas Graphics canvas.
     * @return Enumerator for graphic operation records in this metafile.
     */
    public abstract Iterator<MetafileRecord> enumerateRecords(GraphicsCanvas canvas);

    /**
     * Plays metafile with current transformation.
     *
     * @param canvas Canvas
     */
    public abstract void play(GraphicsCanvas canvas);

    /**
     * Draws a specific record.
     *
     * @param index  Record index.
     * @param record The record to be drawn.
     * @param canvas Canvas
     */
    public abstract void playRecord(int index, MetafileRecord record, GraphicsCanvas canvas);

    /**
     * Plays metafile with current transformation.
     *
     * @param canvas Canvas
     * @throws ImagingException
     */
    public abstract void draw(GraphicsCanvas canvas) throws ImagingException;

    /**
     * Plays metafile with additional transformation.
     *
     * @param canvas
     * @param transform
     * @throws ImagingException
     */
    public abstract void playWithTransform(GraphicsCanvas canvas, AffineTransform transform)
            throws ImagingException;

    /**
     * Gets enumerator for raw metafile records in this metafile.
     *
     * @return Enumerator for raw metafile records in this metafile.
     */
    public abstract Iterator<MetafileRecord> getRecordIterator();

    public abstract void addRecord(MetafileRecord record);

    /**
     * Renders a single record; rendering errors abort playback, other errors go to the enumerator.
     *
     * @param record
     * @param g
     * @param enumerator
     * @param index
     */
    protected void playRecord(final MetafileRecord record, GraphicsRenderer g,
                              RecordEnumerator enumerator, int index) {
        // Rendering failures stop the whole playback; any other exception is handed to the
        // enumerator and playback continues with the next record.
        try {
            record.render(g, this, index);
        } catch (ImagingException e) {
            // The renderer is finished before rethrowing so its state is closed even though
            // playback is abandoned.
            g.finish();
            throw new InvalidOperationException("Error playing metafile", new ImagingException("Error rendering record number " + record.getRecordNumber(), e));
        } catch (Exception e) {
            enumerator.onError(e);
        }
    }

    /**
     * Render metafile to image
     *
     * @return RenderedImage Java image.
     */
    public RenderedImage toRenderedImage() {
        Rectangle2D.Float bounds = getBounds12();

        // Source rectangle uses truncated integer width and height, while the destination points
        // below use the float bounds, so fractional sizes map slightly unevenly.
        RectangleF2 source = new RectangleF2(getX(), getY(), getWidth12(), getHeight12());

        FloatPoint[] destParams = new FloatPoint[]{
                new FloatPoint(0f, 0f),
                new FloatPoint((float) bounds.getWidth(), 0f),
                new FloatPoint(0f, (float) bounds.getHeight())
        };
        Matrix2 m = new Matrix2(source, destParams);
        // Output size is rounded, e.g. bounds 100.6 by 50.4 give a 101 by 50 image.
        return renderToImage(Math.round(bounds.width), Math.round(bounds.height),
                null, m.getAffineTransform());
    }

    private RenderedImage renderToImage(int width, int height, RenderingHints hints, AffineTransform transform) {
        // Instance hints are added first and per-call hints second, so per-call hints win on
        // shared keys; the two settings after this override both.
        RenderingHints rendHints = new RenderingHints(new HashMap());

        if (renderingHints != null) {
            rendHints.add(renderingHints);
        }

        if (hints != null) {
            rendHints.add(hints);
        }

        Color bkgColor = backgroundColor;
        // Any background that is missing or not fully opaque needs an alpha pixel format so
        // uncovered areas stay transparent.
        boolean isAlphaNeeded = (bkgColor == null || bkgColor.getAlpha() < 255);
        int pixelFormat = isAlphaNeeded ? 2498570 : 139273;
        Bitmap result = new Bitmap(width, height, pixelFormat);
        int metafileType = getRecordCount();
        // Only record counts 4 and 5 trigger the cast; this assumes such instances are always
        // EmfMetafile, otherwise a ClassCastException follows.
        if (metafileType == 4 || metafileType == 5) {
            EmfMetafile emf = (EmfMetafile) this;
            result.setResolution(emf.getWidthMm(), emf.getHeightMm());
        }

        BufferedImage img = result.getFrameDimensions();
        GraphicsCanvas canvas = GraphicsCanvas.forSurface(result);
        Graphics2D g = canvas.getGraphics2D();
        g.addRenderingHints(rendHints);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);

        try {
            Composite composite = g.getComposite();
            // The surface is first cleared to fully transparent, one pixel past every edge, so no
            // stale pixels remain along the borders.
            g.setComposite(AlphaComposite.Clear);
            g.fillRect(-1, -1, width + 2, height + 2);
            // A fully transparent background is skipped, leaving the cleared surface as is.
            if (bkgColor != null && bkgColor.getAlpha() > 0) {
                g.setComposite(AlphaComposite.SrcOver);
                g.setPaint(bkgColor);
                g.fillRect(-1, -1, width + 2, height + 2);
            }
            // The original composite is restored so record playback is not drawn with SrcOver
            // forced by the background fill.
            g.setComposite(composite);
            playWithTransform(canvas, transform);
        } catch (ImagingException e) {
            // A playback failure yields null instead of an exception; callers must handle a null
            // image.
            return null;
        }

        return applyPixelProperties(img, pixelFormat);
    }

    private BufferedImage applyPixelProperties(BufferedImage img, int pixelFormat) {
        Hashtable properties = new Hashtable();
        properties.put("pixelFormat", pixelFormat);
        properties.put("bitspPixel", img.getColorModel().getPixelSize());
        properties.put("dpiX", getDpiX());
        properties.put("dpiY", getDpiY());
        // Wraps the same raster and color model in a new image only to attach properties; pixels
        // are shared, not copied.
        return new BufferedImage(img.getColorModel(), img.getRaster(), img.isAlphaPremultiplied(), properties);
    }

    /**
     * Gets pixel format associated with an object.
     *
     * @param img Image, for which you want to retrieve the format of its pixel.
     * @return Pixel format
     */
    public static int getPixelFormat(BufferedImage img) {
        Object pixelFormat = img.getProperty("pixelFormat");
        // Images without the property, such as those not produced by this class, report -1.
        if (pixelFormat != Image.UndefinedProperty)
            return (Integer) pixelFormat;
        return -1;
    }

    /**
     * Render metafile into image with requested size
     *
     * @param width Width of the destination image, width = 0 - Scale Proportional
     * @param height Height of the destination image, height = 0 - Scale Proportional
     * @param hints RenderingHints
     * @return RenderedImage Java image.
     */
    public RenderedImage render(int width, int height, RenderingHints hints) {
        // A zero dimension is derived from the other one keeping the aspect ratio, e.g. a 200 by
        // 100 metafile with width 0 and height 50 gives width 100.
        if (width == 0 && height == 0) {
            throw new IllegalArgumentException("width and height cannot be zero both");
        } else if (width == 0)
            width = Math.round(height * ((float) getWidth12() / getHeight12()));
        else if (height == 0)
            height = Math.round(width * ((float) getHeight12() / getWidth12()));

        // Scale is applied after the translation, so the metafile origin maps to pixel 0,0 and
        // then the bounds are stretched to the requested size.
        AffineTransform transform = AffineTransform.getScaleInstance((double) width / getWidth12(), (double) height / getHeight12());
        transform.translate(-getX(), -getY());

        return renderToImage(width, height, hints, transform);
    }

    /**
     * Set rendering hints
     *
     * @param hints RenderingHints
     */
    public void setRenderingHints(RenderingHints hints) {
        this.renderingHints = hints;
    }

    /**
     * Get rendering hints
     *
     * @return RenderingHints
     */
    public RenderingHints getRenderingHints() {
        return renderingHints;
    }

    /**
     * Gets a copy of the metafile records, collecting them on first use.
     *
     * @return Array of the records
     */
    public TextGlyphRun[] getRecords() throws ImagingException {
        initRecords();
        // A clone of the array is returned so callers cannot replace entries in the cached array.
        return (TextGlyphRun[]) this.records.clone();
    }

    public String[] getRecordNames() throws ImagingException {
        initRecords();
        String[] result = new String[records.length];
        for (int i = 0; i < records.length; i++) {
            result[i] = records[i].getText();
        }
        return result;
    }

    private void initRecords() throws ImagingException {
        // Records are collected once; later calls reuse them.
        if (records != null)
            return;
        BoundsCollector boundsCollector = new BoundsCollector();
        final GraphicsCanvas canvas = GraphicsCanvas.forBoundsCollector(boundsCollector);
        // Drawing onto a bounds-collecting canvas is what fills the records; nothing is rasterized
        // here.
        draw(canvas);
    }

    public int getMinSize() {
        return minSize;
    }

    public void setMinSize(int value) {
        // Negative minimum sizes are clamped to zero, and a minimum above the maximum raises the
        // maximum to keep min not above max.
        if (value < 0)
            value = 0;

        this.minSize = value;

        if (value > this.maxSize)
            this.maxSize = value;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(int value) {
        // The maximum is at least 1; lowering it below the minimum lowers the minimum too.
        if (value < 0 || value < 1)
            value = 1;

        this.maxSize = value;

        if (value < this.minSize)
            this.minSize = value;
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Sets the background color used when rendering.
     *
     * @param value The background color
     */
    public void setBackgroundColor(Color value) {
        backgroundColor = value;
    }

    /**
     * @param defaultPixelFormat the new defaultPixelFormat value to set
     */
    public void setDefaultPixelFormat(int defaultPixelFormat) {
        this.defaultPixelFormat = defaultPixelFormat;
    }

    /**
     * @return the defaultPixelFormat
     */
    public int getDefaultPixelFormat() {
        return defaultPixelFormat;
    }

    public abstract ByteSource[] getObjects();

    public ImageData[] getItems() {
        // Lazy initialization is guarded by this object's lock so items are filled only once under
        // concurrent calls.
        synchronized (this) {
            if (this.items == null) {
                this.initItems();
            }
        }
        // Callers get a copy of the array, so the cached array stays unchanged.
        return items.clone();
    }

    /**
     * Fills the items array.
     */
    protected abstract void initItems();

    protected void addItemIfPresent(ArrayList items, BmpImage image) {
        if (image != null && image.getBytes() != null) {
            items.add(new ImageData(image.getBytes(), image.getImage()));
        }
    }

    @Override
    public Object clone() {
        Metafile cloned = null;
        try {
            cloned = (Metafile) super.clone();
        } catch (CloneNotSupportedException ignored) {
        }
        if (this.renderingHints != null) {
            // Rendering hints are copied so the clone and original do not share a mutable hint
            // map; other fields remain shared.
            cloned.renderingHints = (RenderingHints) cloned.renderingHints.clone();
        }
        return cloned;
    }

    private static byte[] readAllBytes(InputStream is) throws IOException {
        int K = 8192;
        ByteArrayOutputStream baos = new ByteArrayOutputStream(K);
        byte buf[] = new byte[K];
        int n;
        while (-1 != (n = is.read(buf)))
            baos.write(buf, 0, n);
        return baos.toByteArray();
    }

    private static byte[] readMapped(FileInputStream fis) throws IOException {
        FileChannel chan = fis.getChannel();
        // The length is narrowed to int, so files over 2 GB are not supported here.
        int len = (int) chan.size();
        MappedByteBuffer buff = chan.map(FileChannel.MapMode.READ_ONLY, 0, len);
        byte[] buffer = new byte[len];
        while (buff.hasRemaining()) {
            buff.get(buffer, 0, Math.min(buff.remaining(), len));
        }
        return buffer;
    }

    private static byte[] readChannel(FileInputStream fis) throws IOException {
        FileChannel chan = fis.getChannel();
        int len = (int) chan.size();
        ByteBuffer buff = ByteBuffer.allocateDirect(len);

        int count;
        byte[] buffer = new byte[(int) chan.size()];
        while ((count = chan.read(buff)) != -1) {
            if (count == 0)
                continue;
            buff.position(0);
            buff.limit(count);
            while (buff.hasRemaining()) {
                buff.get(buffer, 0, Math.min(buff.remaining(), len));
            }
            buff.clear();
        }
        return buffer;
    }

    private static byte[] readChannelChecked(FileInputStream fis) throws IOException {
        FileChannel chan = fis.getChannel();

        // The array is sized to the channel length and filled through a wrapping buffer.
        byte[] buffer = new byte[(int) chan.size()];
        ByteBuffer buff = ByteBuffer.wrap(buffer);
        long sum = 0;
        int count;
        while ((count = chan.read(buff)) != -1) {
            for (int i = 0; i < count; i++) {
                sum += buffer[i];
            }
            buff.clear();
        }
        return buffer;
    }
}

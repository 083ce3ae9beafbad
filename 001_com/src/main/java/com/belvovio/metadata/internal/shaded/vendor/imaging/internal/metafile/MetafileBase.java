/*
 * Detects whether an input stream holds one of two metafile formats by peeking at its first 64
 * bytes, builds the matching subclass (MetafileCore or Metafile), and supplies shared rendering
 * and data-access logic on top of abstract playback methods. load and fromStream buffer the input,
 * read the header, rewind, and pass the whole stream to the chosen constructor. Rendering runs
 * through renderToImage: it merges rendering hints, clears a bitmap to transparent and optionally
 * fills the background, plays the records under an affine transform, and attaches pixel-format and
 * resolution properties to the result. Pages and parsed records are built lazily on first request.
 * The coordinate limit setters keep lowerLimit no greater than upperLimit.
 */
package com.belvovio.metadata.internal.shaded.vendor.imaging.internal.metafile;

import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.BitmapImage2;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.GraphicsContext;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.RectangleF2;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.paths.Matrix;
import com.belvovio.metadata.internal.bmp.EscapeRecordInfo;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.bmp.PageInfo;
import com.belvovio.metadata.internal.bmp.ParsedRecord;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.bmp.RecordData;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Rectangle2;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.diagnostics.ErrorHandler;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.hints.MetafileHintKey;
import com.belvovio.metadata.internal.graphics.awt.BoundsRecorder;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.errors.RecordException;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.canvas.CanvasConstants;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.BinaryIO;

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

public abstract class MetafileBase implements Cloneable
{
    public static RenderingHints.Key hintKey = new MetafileHintKey(3, "");

    /**
     * Instance-level hints, merged into every render before the per-call hints; clone gives the
     * copy its own RenderingHints object.
     */
    protected RenderingHints hints = null;
    /**
     * Frame rectangle used by all the bounds getters; the width and height getters truncate it to
     * int.
     */
    protected Rectangle2D.Float bounds;
    /**
     * A null value means pages have not been gathered yet; ensureLoaded uses that null as its only
     * check.
     */
    protected PageInfo[] pages = null;
    /**
     * Default range is 0 to 10000000; setLowerLimit and setUpperLimit keep the pair ordered.
     */
    protected int lowerLimit;
    protected int upperLimit;
    /**
     * A null color, or one with alpha below 255, makes renderToImage choose the alpha-capable
     * pixel format.
     */
    protected Color backgroundColor;
    protected ParsedRecord[] parsedRecords = null;

    /**
     * Stored and exposed through its accessors, but renderToImage picks its own format from
     * backgroundColor instead of reading this field.
     */
    protected int pixelFormat = 139273;
    /**
     * size of the metafile header
     */
    private final static int HEADER_SIZE = 64;

    protected MetafileBase()
    {
        lowerLimit = 0;
        upperLimit = 10000000;
    }

    /**
     * Opens the file, delegates to fromStream and closes the stream in finally whether parsing
     * succeeds or fails; an error on close is ignored.
     */
    public static MetafileBase load(String path) throws RecordException, FileNotFoundException
    {
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(path);
            return fromStream((InputStream)stream);
        } finally {
            if (stream != null) {
                try { stream.close(); } catch (IOException e) {}
            }
        }
    }

    public static MetafileBase load(File file) throws RecordException, FileNotFoundException
    {
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(file);
            return fromStream((InputStream)stream);
        } finally {
            if (stream != null) {
                try { stream.close(); } catch (IOException e) {}
            }
        }
    }

    public static MetafileBase fromStream(InputStream stream) throws RecordException
    {
        // Wrapping gives mark/reset support even when the caller's stream has none; the buffer is
        // four bytes larger than the header peek.
        stream = new BufferedInputStream(stream, HEADER_SIZE + 4);
        // The mark stays valid for exactly HEADER_SIZE bytes, which is all readFully consumes
        // before reset.
        stream.mark(HEADER_SIZE);

        byte[] bs = new byte[HEADER_SIZE];
        try {
            // A stream shorter than 64 bytes does not fail here; the bytes not read stay zero and
            // simply fail or pass the signature tests below.
            readFully(stream, bs);
            // Rewinding lets the constructor parse from byte 0, header included.
            stream.reset();
        } catch (Exception e) {
            throw new RecordException("Internal error.", e);
        }
        // A 32-bit value of 1 at offset 0 together with a fixed 32-bit signature at offset 40
        // selects MetafileCore; any constructor failure is wrapped as an EMF read error.
        if (BinaryIO.readInt32(bs, 0) == 1 && BinaryIO.readInt32(bs, 40) == 1179469088)
        {
            try
            {
                return new MetafileCore(stream);
            }
            catch (Exception e) {
                throw new RecordException("Error reading EMF metafile.", e);
            }
        }
        else
        {
            // Otherwise the first 16-bit field decides: values 1 through 8 go to Metafile, and
            // 0xcdd7 is tested separately because casting it to short makes it negative, so it
            // falls outside the 1..8 range.
            short type = BinaryIO.readInt16(bs, 0);

            if (type > 0 && type <= 8 ||
                type == (short) 0xcdd7)
            {
                try
                {
                    return new Metafile(stream);
                }
                catch (Exception e) {
                    throw new RecordException("Error reading WMF metafile.", e);
                }
            }
            else
            {
                throw new RecordException("Unknown format.");
            }
        }
    }

    private static int readFully(InputStream stream, byte[] bs) throws IOException {
        return readFully(stream, bs, 0, bs.length);
    }

    /**
     * Repeats read until length is used up or a read returns nothing; -1 is mapped to 0 so count
     * never shrinks. Example: a 40-byte stream and a 64-byte request give one read of 40, then -1
     * becomes 0, the loop stops and 40 is returned.
     */
    private static int readFully(InputStream stream, byte[] bs, int offset, int length) throws IOException {
        int count = 0;
        int read = 1;
        while (length > 0 && read > 0) {
            read = stream.read(bs, offset, length);
            if (read < 0) read = 0;
            count += read;
            length -= read;
            offset += read;
        }
        return count;
    }

    public abstract boolean isPlayable();
    public abstract int getMetafileType();
    public abstract float getHorizontalResolution();
    public abstract float getVerticalResolution();

    public float getBoundsX()
    {
        return bounds.x;
    }

    public float getBoundsY()
    {
        return bounds.y;
    }

    /**
     * The cast truncates, so a frame width of 99.7 reports 99.
     */
    public int getFrameWidth()
    {
        return (int)bounds.width;
    }

    public int getFrameHeight()
    {
        return (int)bounds.height;
    }

    public abstract Rectangle2 getIntBounds() ;

    /**
     * Returns the field itself, so changes a caller makes to the rectangle alter this metafile's
     * bounds.
     */
    public Rectangle2D.Float getBounds2D()
    {
        return bounds;
    }

    public abstract Iterator<BinaryRecord> enumerateRecords(GraphicsContext context);
    public abstract void restoreState(GraphicsContext context);
    public abstract void playRecordAt(int index, BinaryRecord record, GraphicsContext context);
    public abstract void play(GraphicsContext context) throws RecordException;
    public abstract void playWithTransform(GraphicsContext context, AffineTransform transform) throws RecordException;
    public abstract Iterator<BinaryRecord> getRecordIterator();
    public abstract void addRecord(BinaryRecord record);

    /**
     * A RecordException is fatal: the canvas is released and an unchecked
     * InvalidOperationException carrying the record number is thrown. Any other exception goes to
     * errorHandler and the method returns normally.
     */
    protected void playRecord(BinaryRecord record, CanvasConstants canvas, ErrorHandler errorHandler, int indexInArray)
    {
        try {
            record.play(canvas, this, indexInArray);
        } catch (RecordException ex1) {
            //try to dispose the graphics object
            canvas.release();

            throw new InvalidOperationException("Error playing metafile",
                new RecordException("Error rendering record number " + record.getRecordNumber(), ex1));
        } catch (Exception ex2) {
            errorHandler.handleError(ex2);
        }
    }

    public RenderedImage toRenderedImage()
    {
        java.awt.geom.Rectangle2D.Float frame = getBounds2D();
        // The source uses the truncated frame size while the destination uses the float size.
        // Example: bounds (10, 20, 100.6, 50) map a source 100 wide onto 100.6, and the image
        // becomes round(100.6) x 50 = 101 x 50.
        RectangleF2 source = new RectangleF2(getBoundsX(), getBoundsY(),
            getFrameWidth(), getFrameHeight());

        // for metafile, frame should equal to entire image
        FloatPoint[] destPoints = new FloatPoint[] {
            new FloatPoint(0, 0), new FloatPoint((float)frame.getWidth(), 0), new FloatPoint(0, (float)frame.getHeight()) };

        // The three points fix the image's top-left, top-right and bottom-left corners, which is
        // enough to define the affine transform.
        Matrix matrix = new Matrix(source, destPoints);
        return renderToImage(Math.round(frame.width),
            Math.round(frame.height),
            null, matrix.getTransform());
    }

    private RenderedImage renderToImage(int width, int height, RenderingHints hints, AffineTransform transform)
    {
        // Instance hints go in first and call hints second, so a call hint overrides an instance
        // hint with the same key.
        RenderingHints merged = new RenderingHints(new HashMap());
        if (this.hints != null) merged.add(this.hints);
        if (hints != null) merged.add(hints);

        Color background = this.backgroundColor;
        boolean transparent = (background == null || background.getAlpha() < 255);

        // Chooses between two pixel format codes based only on transparency; the pixelFormat field
        // plays no part.
        int pf = transparent ? 2498570 : 139273;
        BitmapImage2 bitmap = new BitmapImage2(width, height, pf);
        int metafileType = getMetafileType();

        // For these two type codes this object must be a MetafileCore, or the cast throws
        // ClassCastException; the bitmap is then resized to the core's reference width and height.
        if (metafileType == 4 || metafileType == 5)
        {
            MetafileCore emf = (MetafileCore)this;
            bitmap.setSize(emf.getReferenceWidth(), emf.getReferenceHeight());
        }

        BufferedImage image = bitmap.getNativeImage();

        GraphicsContext context = GraphicsContext.createFromBitmap(bitmap);
        Graphics2D graphics = context.getGraphics2D();

        graphics.addRenderingHints(merged);
        // Set after the merge, so interpolation and text antialiasing always end up at these
        // values, whatever hints were supplied.
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);

        try {

            Composite composite = graphics.getComposite();
            // The Clear composite makes every pixel fully transparent; the fill extends one pixel
            // past each edge.
            graphics.setComposite(AlphaComposite.Clear);
            graphics.fillRect(-1, -1, width + 2, height + 2);
            // A fully transparent background color is skipped, leaving the cleared pixels as they
            // are.
            if (background != null && background.getAlpha() > 0)
            {
                graphics.setComposite(AlphaComposite.SrcOver);
                graphics.setPaint(background);
                graphics.fillRect(-1, -1, width + 2, height + 2);
            }

            // The original composite is restored so record playback is not affected by the Clear
            // or SrcOver composites set above.
            graphics.setComposite(composite);
            playWithTransform(context, transform);

        } catch (RecordException ex) { return null; }

        return withMetadata(image, pf);
    }

    /**
     * The new BufferedImage wraps the same color model and raster, adding only the property table;
     * pixelFormatOf reads the "pixelFormat" entry back.
     */
    private BufferedImage withMetadata(BufferedImage image, int pf)
    {
        Hashtable hashtable = new Hashtable();
        hashtable.put("pixelFormat", pf);
        hashtable.put("bitspPixel", image.getColorModel().getPixelSize());
        hashtable.put("dpiX", this.getHorizontalResolution());
        hashtable.put("dpiY", this.getVerticalResolution());

        return new BufferedImage(image.getColorModel(),
            image.getRaster(), image.isAlphaPremultiplied(), hashtable);
    }

    /**
     * Returns -1 for images that lack the "pixelFormat" property, for example ones not produced by
     * withMetadata.
     */
    public static int pixelFormatOf(BufferedImage image)
    {
        Object property = image.getProperty("pixelFormat");
        if (property != Image.UndefinedProperty) {
            return (Integer)property;
        }
        return -1;
    }

    public RenderedImage render(int width, int height, RenderingHints hints)
    {
        if (width == 0 && height == 0)
            throw new IllegalArgumentException("width and height cannot be zero both");

        // A zero dimension is derived from the frame's aspect ratio. Example: a 200x100 frame with
        // render(0, 50) gives width = round(50 * 2.0) = 100.
        if (width == 0)
            width = Math.round(height *
            (getFrameWidth() / (float)getFrameHeight()));

        if (height == 0)
            height = Math.round(width *
                (getFrameHeight() / (float)getFrameWidth()));

        AffineTransform scaleInstance = AffineTransform.getScaleInstance(
            width / (float)getFrameWidth(), height / (float)getFrameHeight());

        // The translation applies to points before the scale, so the bounds origin moves to 0,0
        // and is then scaled. Example: bounds (10, 20, 200, 100) at width 100 and height 50 map
        // (10,20) to (0,0) and (210,120) to (100,50).
        scaleInstance.translate(-getBoundsX(), -getBoundsY());

        return renderToImage(width, height, hints, scaleInstance);
    }

    public void setHints(RenderingHints hints)
    {
        this.hints = hints;
    }

    public RenderingHints getHints()
    {
        return this.hints;
    }

    public PageInfo[] getPages() throws RecordException
    {
        ensureLoaded();

        // Clones the array only; the PageInfo elements are shared with this metafile.
        return (PageInfo[])pages.clone();
    }

    public String[] getPageNames() throws RecordException
    {
        ensureLoaded();

        String[] names = new String[pages.length];
        for (int i = 0; i < pages.length; i++)
            names[i] = pages[i].getName();

        return names;
    }

    private void ensureLoaded() throws RecordException
    {
        if (pages != null) return;

        // Plays into a recorder-backed context with no target image, only so playback fills in
        // pages.
        play(GraphicsContext.createFromRecorder(new BoundsRecorder()));
    }

    //------ limits of numbers which are allowed to process

	/**
     * limit of number size
     */
    public int getLowerLimit()
    {
        return lowerLimit;
    }

    /**
     * limit of number size
     */
    public void setLowerLimit(int lowerLimit)
    {
        // Negative values are clamped to 0, and the upper limit is raised to match when needed.
        // Example: setLowerLimit(50) with an upper limit of 20 sets both to 50.
        if (lowerLimit < 0) lowerLimit = 0;
        this.lowerLimit = lowerLimit;
        if (lowerLimit > upperLimit) this.upperLimit = lowerLimit;
    }

    /**
     * limit of number size
     */
    public int getUpperLimit()
    {
        return upperLimit;
    }

    /**
     * Update limits of numbers of coordinates.
     */
    public void setUpperLimit(int upperLimit)
    {
        // Values below 1 are clamped to 1, and the lower limit is dropped to match when needed.
        // Example: setUpperLimit(0) with a lower limit of 5 sets both to 1.
        if (upperLimit < 1) upperLimit = 1;
        this.upperLimit = upperLimit;
        if (upperLimit < lowerLimit) this.lowerLimit = upperLimit;
    }

    public Color getBackgroundColor()
    {
        return backgroundColor;
    }

    /**
     * Set transparent to render to alpha-channel image
     * @param backgroundColor
     */
    public void setBackgroundColor(Color backgroundColor)
    {
        this.backgroundColor = backgroundColor;
    }

    public void setPixelFormat(int pixelFormat)
    {
        this.pixelFormat = pixelFormat;
    }

    public int getPixelFormat()
    {
        return pixelFormat;
    }

    //------- extract data

    /**
     * get the escape records
     */
    public abstract EscapeRecordInfo[] getEscapeRecords();

    public ParsedRecord[] getParsedRecords()
    {
        synchronized (this) // to be sure parsedRecords is not null
        {
            // buildTextIndex must assign parsedRecords, or the clone below fails on null; the lock
            // covers only the build, not the clone.
            if (parsedRecords == null)
                buildTextIndex();
        }
        return (ParsedRecord[])parsedRecords.clone();
    }

    /**
     * builds the parsed records
     */
    protected abstract void buildTextIndex();

    protected void addParsedRecord(ArrayList list, RecordData record)
    {
        // Records with no data are skipped silently, so the list may contain fewer entries than
        // there are records offered.
        if (record == null || record.getData() == null) {
            return;
        }
        list.add(new ParsedRecord(record.getData(), record.getType()));
    }

    @Override
    public Object clone()
    {
        MetafileBase copy = null;
        try {
            // Object.clone makes a shallow copy: bounds, pages and parsedRecords are shared with
            // the copy, and only the hints are duplicated.
            copy = (MetafileBase)super.clone();
        } catch (CloneNotSupportedException ex1) {}
        if (hints != null)
            copy.hints = (RenderingHints)copy.hints.clone();
        return copy;
    }

    private static byte[] readAll(InputStream stream) throws IOException
    {
        // Reads in 8 KB chunks until read returns -1, growing the output buffer as needed.
        int bufferSize = 8*1024;
        ByteArrayOutputStream output = new ByteArrayOutputStream(bufferSize);

        byte[] bs = new byte[bufferSize];
        int read;

        while (-1 != (read = stream.read(bs))) {
            output.write(bs, 0, read);
        }

        return output.toByteArray();
    }

    private static byte[] readMapped(FileInputStream stream) throws IOException
    {
        FileChannel channel = stream.getChannel();

        // The channel size is cast to int before the whole file is mapped read-only and copied
        // into a byte array.
        int size = (int) channel.size();
        MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, size);
        byte [] bs = new byte[size];

        while (buffer.hasRemaining()) {
            buffer.get(bs, 0, Math.min(buffer.remaining(), size));
        }

        return bs;
    }

    private static byte[] readDirect(FileInputStream stream) throws IOException
    {
        FileChannel channel = stream.getChannel();

        int size = (int) channel.size();
        // Allocates a direct buffer of file size; each non-empty read is flipped by hand with
        // position and limit, then drained into bs.
        ByteBuffer buffer = ByteBuffer.allocateDirect(size);
        byte [] bs = new byte[(int)channel.size()];

        for (int read = 0; (read = channel.read(buffer)) != -1; ) {
            if (read == 0) continue;
            buffer.position(0);
            buffer.limit(read);
            while (buffer.hasRemaining()) {
                 buffer.get(bs, 0, Math.min(buffer.remaining(), size));
            }
            buffer.clear();
        }

        return bs;
    }

    private static byte[] readWrapped(FileInputStream stream) throws IOException
    {
        FileChannel channel = stream.getChannel();
        byte [] bs = new byte[(int)channel.size()];
        // Wrapping the array makes channel.read write straight into bs; clearing the buffer after
        // each read resets its position to 0.
        ByteBuffer buffer = ByteBuffer.wrap(bs);

        long checksum = 0;

        for (int read = 0; (read = channel.read(buffer)) != -1; ) {
            for (int k = 0; k < read; k++) checksum += (long)bs[k];
            buffer.clear();
        }

        return bs;
    }
}

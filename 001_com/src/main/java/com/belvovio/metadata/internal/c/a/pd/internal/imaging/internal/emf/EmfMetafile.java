/*
 * Loads, plays, measures and saves an EMF-style metafile that is held as an ordered record store
 * with the header as its first entry. Records come from a stream, a file or an in-memory array.
 * The constructors derive a pixel-space bounds rectangle from the header frame, which is in
 * hundredths of a millimetre, scaled by device pixels per millimetre. Playback walks the store and
 * hands each record to playItem together with a render context built from an optional transform.
 * enumerateRecords must be called before playRecord and play, because it sets the playback context
 * and iterator they share. Saving recomputes the header totals and writes each record padded;
 * static factories wrap a bitmap in records spliced into a bundled template.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ChannelRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes.ImageHeaderBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.base.RecordBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.GraphicsCanvas;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonts.ColorMath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.comment.GdiCommentRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.DrawRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.TextRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes2.BoundsCollector;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes2.RectangleShapeWrapper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf2.EmfEofRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.headers.EmfHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mapping.OffsetRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mapping.PageSizeRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mapping.PlaybackMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model.BmpImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model.ByteSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model.HintedRenderedImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model.ImageData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model.TextGlyphRun;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2.GraphicsRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.RecordReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records4.BitmapRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records4.DibBitsRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records4.DibBlitRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records4.DibPatternRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records4.DibRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records4.FillRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records4.ImageRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.store.RecordEnumerator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.store.RecordIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.store.RecordStore;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.awt.AwtStyleSource;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderContext;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Represents EMF file format.
 */
public final class EmfMetafile extends Metafile {
    /**
     * Ordered records with the header first; every query, playback and save reads from this store.
     */
    private RecordStore records2;
    /**
     * Set by enumerateRecords and reused by playRecord and play, so both of those depend on a
     * prior enumerateRecords call.
     */
    private RenderContext2 playbackContext;
    /**
     * Iterator paired with playbackContext; it is handed to playItem during record-by-record
     * playback.
     */
    private RecordIterator recordIterator;

    /**
     * Leaves records2 unset; the public stream constructors fill it through readRecords.
     */
    private EmfMetafile() {
    }

    public EmfMetafile(InputStream stream) throws ImagingException {
        this();
        this.readRecords(stream);
    }

    /**
     * Opens the file, reads all records, and closes the stream in finally even when reading
     * throws; a failure while closing is ignored.
     */
    public EmfMetafile(String fileName) throws ImagingException, FileNotFoundException {
        this();
        FileInputStream in = new FileInputStream(fileName);
        try {
            this.readRecords(in);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Builds from an in-memory array whose first element supplies the header. It sets bounds from
     * the frame, then plays the records into a bounds collector to find the extent actually drawn.
     * That extent, rounded outward to whole pixels, is stored as the header's bounds.
     */
    public EmfMetafile(RecordBase[] records) {
        this.records2 = new RecordStore(records);

        final EmfHeader header = loadRecords();
        // Pixels per millimetre; for example, 1280 px over 333 mm gives about 3.844.
        final double horizontalScale = header.devicePixels.getWidth() / header.deviceMillimeters.getWidth();
        final double verticalScale = header.devicePixels.getHeight() / header.deviceMillimeters.getHeight();

        // The frame is in hundredths of a millimetre: dividing by 100 gives millimetres, and
        // multiplying by the scale gives pixels. A frame 10000 wide at 3.844 px/mm is about 384.4
        // px.
        this.bounds = new Rectangle2D.Float((float) (header.frame.getX() / 100.0 * horizontalScale),
                (float) (header.frame.getY() / 100.0 * verticalScale),
                (float) (header.frame.getWidth() / 100.0 * horizontalScale),
                (float) (header.frame.getHeight() / 100.0 * verticalScale));

        // Measures the drawn area to get the header bounds.
        BoundsCollector boundsCollector = new BoundsCollector();
        try {
            // Playback errors are swallowed so that measuring still yields whatever extent was
            // collected before the failure.
            this.draw(GraphicsCanvas.forWrappedSurface(boundsCollector));
        } catch (ImagingException exc) {
        }

        Rectangle2D bounds = boundsCollector.getBounds();

        // Nothing was drawn, so a zero-size rectangle at the frame origin is used instead.
        if (bounds == null) {
            bounds = new Rectangle2D.Float(header.frame.x, header.frame.y, 0, 0);
        }

        // Left and top use floor while right and bottom use ceil, so the integer rectangle covers
        // the whole fractional extent; x from 1.3 to 5.2 becomes left 1, right 6, width 5.
        final int left = (int) Math.floor(bounds.getX());
        final int top = (int) Math.floor(bounds.getY());

        final int right = (int) Math.ceil(bounds.getX() + bounds.getWidth());
        final int bottom = (int) Math.ceil(bounds.getY() + bounds.getHeight());

        // Writes into the header object held by the store, so later getType calls return this
        // rectangle.
        this.loadRecords().bounds = new java.awt.Rectangle(left, top, right - left, bottom - top);
    }

    /**
     * Reads the header, then records until an EOF record is stored or the reader returns null;
     * afterwards sets bounds from the header frame.
     */
    private void readRecords(InputStream stream) throws ImagingException {
        RecordReader reader = new RecordReader();
        reader.setStream(stream);

        EmfHeader header;

        try {
            // The first record must be the header; a failed read or cast is reported below as a
            // missing header.
            header = (EmfHeader) reader.readNext();

            // The header's declared total size limits how far the reader goes; when that size is
            // not positive, a fixed 16 MiB limit applies instead.
            if (header.totalSize > 0) {
                reader.setLimit(header.totalSize);
            } else {
                reader.setLimit(16 * 1024 * 1024);
            }
        } catch (Exception e) {
            // Any exception, including a failed cast, becomes this one message, and the cause is
            // not attached.
            throw new ImagingException("EMF header not found.");
        }

        this.records2 = new RecordStore(header);

        RecordBase record;
        // The EOF record is added before the loop condition stops, so it stays as the last stored
        // record.
        do {
            record = reader.readNext();
            if (record == null) {
                break;
            }

            this.records2.add(record);
        }
        while (!(record instanceof EmfEofRecord));

        this.records2.finish();

        final double horizontalScale = header.devicePixels.getWidth() / header.deviceMillimeters.getWidth();
        final double verticalScale = header.devicePixels.getHeight() / header.deviceMillimeters.getHeight();

        // Unlike the array constructor, width and height here use the absolute frame size, add 0.5
        // and round up; 384.4 px becomes ceil(384.9) = 385.
        this.bounds = new Rectangle2D.Float((float) (header.frame.getX() / 100.0 * horizontalScale),
                (float) (header.frame.getY() / 100.0 * verticalScale),
                (float) Math.ceil(Math.abs(header.frame.getWidth()) / 100.0 * horizontalScale + 0.5f),
                (float) Math.ceil(Math.abs(header.frame.getHeight()) / 100.0 * verticalScale + 0.5f));
    }

    /**
     * Gets the header record of the metafile.
     *
     * @return The header record of the metafile.
     */
    public EmfHeader loadRecords() {
        return this.records2.getHeader();
    }

    /**
     * Gets the color depth of the metafile.
     *
     * @return The color depth.
     */
    public int getColorDepth() {
        // Only the first GdiCommentRecord is examined: the loop breaks after it, whether or not it
        // yields a depth.
        for (MetafileRecord record : this.records2.getRecords()) {
            if (!(record instanceof GdiCommentRecord)) {
                continue;
            }

            GdiCommentRecord gdiCommentRecord = (GdiCommentRecord) record;
            // A comment without the EMF+ id, or with no embedded records, ends the search and
            // falls back to the header value.
            if (!gdiCommentRecord.hasEmfPlusId() || (gdiCommentRecord.getRecords() == null) || gdiCommentRecord.getRecords().isEmpty()) {
                break;
            }

            ImageHeaderBase embeddedRecord = (ImageHeaderBase) gdiCommentRecord.getRecords().get(0);
            if (embeddedRecord instanceof ChannelRecord) {
                final ChannelRecord channelRecord = (ChannelRecord) embeddedRecord;
                // The high part is shifted left by 12 bits and the low part is added; high 2 and
                // low 8 give 8192 + 8 = 8200.
                return (channelRecord.getData().getHigh() << 12) + channelRecord.getData().getLow();
            }
            break;
        }

        // Reached when no qualifying comment record supplied a depth.
        final EmfHeader header = this.loadRecords();

        return header.colorDepth;
    }

    public float getWidthMm() {
        // Uses the channel record's index when the store has one; otherwise returns getDpiX.
        final ChannelRecord record = this.records2.findChannelRecord();

        if (record != null) {
            return record.getIndex();
        }

        return this.getDpiX();
    }

    public float getHeightMm() {
        // Uses the channel record's offset when the store has one; otherwise returns getDpiY.
        final ChannelRecord record = this.records2.findChannelRecord();

        if (record != null) {
            return record.getOffset();
        }

        return this.getDpiY();
    }

    @Override
    public boolean isEmpty2() {
        // Reports non-empty whatever the records contain.
        return false;
    }

    @Override
    public int getRecordCount() {
        // Gives 5 or 4 from isActive when a channel record exists, and 3 otherwise;
        // buildScaleTransform treats 3 as a case that needs rescaling.
        final ChannelRecord record = this.records2.findChannelRecord();

        if (record != null) {
            return record.isActive() ? 5 : 4;
        }

        return 3;
    }

    @Override
    public float getDpiX() {
        final EmfHeader header = this.loadRecords();

        // Pixels per millimetre times 25.4 mm per inch; 1280 px over 333 mm gives about 97.6 DPI.
        return (float) ((header.devicePixels.getWidth() / header.deviceMillimeters.getWidth()) * 25.4f);
    }

    @Override
    public float getDpiY() {
        final EmfHeader header = this.loadRecords();

        return (float) ((header.devicePixels.getHeight() / header.deviceMillimeters.getHeight()) * 25.4f);
    }

    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2 getType() {
        // Reads the header bounds set by the array constructor; each loadRecords call returns the
        // store's same header.
        return new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2(
                loadRecords().bounds.x,
                loadRecords().bounds.y,
                loadRecords().bounds.width,
                loadRecords().bounds.height);
    }

    private AffineTransform buildScaleTransform() {
        // Rescales when the record count is 3, or when both DPI values fall below the minimums
        // from ColorMath; otherwise an identity transform is returned.
        if ((this.getRecordCount() == 3) || ((this.getDpiY() < ColorMath.getMinDpiY()) && (this.getDpiX() < ColorMath.getMinDpiX()))) {
            java.awt.geom.AffineTransform transform = new java.awt.geom.AffineTransform();

            final EmfHeader header = this.loadRecords();
            final double horizontalScale = header.devicePixels.getWidth() / header.deviceMillimeters.getWidth();
            final double verticalScale = header.devicePixels.getHeight() / header.deviceMillimeters.getHeight();

            final float width = (float) (header.frame.getWidth() / 100.0 * horizontalScale);
            final float height = (float) (header.frame.getHeight() / 100.0 * verticalScale);

            // Maps the frame-derived pixel size onto getWidth12 and getHeight12; a frame of 400 px
            // against a getWidth12 of 200 gives an x scale of 0.5.
            transform.scale(this.getWidth12() / width, this.getHeight12() / height);

            return transform;
        }
        return new AffineTransform();
    }

    /**
     * Combines the local scale with an optional world transform; preConcatenate applies the scale
     * after the world transform and changes the object passed in.
     */
    private RenderContext2 createPlaybackContext(GraphicsCanvas canvas, java.awt.geom.AffineTransform worldTransform) {
        java.awt.geom.AffineTransform localTransform = this.buildScaleTransform();
        if (worldTransform == null) {
            worldTransform = localTransform;
        } else {
            worldTransform.preConcatenate(localTransform);
        }

        return new RenderContext2(canvas, Matrix2.fromTransform(worldTransform));
    }

    @Override
    public Iterator<MetafileRecord> enumerateRecords(GraphicsCanvas target) {
        // Must run before playRecord and play, which read these two fields; calling it again
        // replaces both.
        this.playbackContext = this.createPlaybackContext(target, null);
        this.recordIterator = (RecordIterator) this.records2.iterator();
        return this.recordIterator;
    }

    @Override
    public void play(GraphicsCanvas target) {
        // Only restores the context prepared by enumerateRecords; the records themselves are
        // played one by one through playRecord.
        this.playbackContext.restore();
    }

    @Override
    public void playRecord(int number, MetafileRecord record, GraphicsCanvas target) {
        // The number and target arguments are not used here; the record is played with the shared
        // context and iterator and with 0 as its number.
        playItem(record, this.playbackContext, this.recordIterator, 0);
    }

    /**
     * Plays the metafile into given graphics object.
     *
     * @param target The destination graphics object.
     */
    @Override
    public void draw(GraphicsCanvas target) throws ImagingException {
        this.playWithTransform(target, null);
    }

    /**
     * Plays the metafile into given graphics object with a transformation specified
     * as an AffineTransform instance.
     * Transforms the drawn world coordinates by the given affine transform matrix.
     *
     * @param graphicsCanvas    The destination graphics object.
     * @param transform  A AffineTransform matrix that represents the geometric
     *                   transformation to apply to the world coordinate system.
     */
    @Override
    public void playWithTransform(GraphicsCanvas graphicsCanvas, java.awt.geom.AffineTransform transform) throws ImagingException {
        // This path uses the caller's transform as given and does not apply buildScaleTransform,
        // unlike enumerateRecords.
        GraphicsRenderer context = new RenderContext2(graphicsCanvas, Matrix2.fromTransform(transform));
        RecordEnumerator recordIterator = this.records2.iterator();

        // Zero-based count of records played, so an error can name the record that failed.
        int recordNumber = 0;

        try {
            while (recordIterator.hasNext()) {
                MetafileRecord record = recordIterator.next();
                this.playItem(record, context, recordIterator, recordNumber);
                recordNumber++;
            }
        } catch (ImagingException e) {
            // Nests the failure under an outer error whose inner message names the failing
            // record's zero-based number.
            throw new ImagingException("Error playing metafile", new ImagingException("Error rendering record number " + recordNumber, e));
        } finally {
            // Restores the context whether playback finished or threw.
            context.restore();
        }

        // Text runs gathered during playback are copied into records, replacing any earlier
        // contents; when the context collected none, records is left as it was.
        if (context.textRuns != null) {
            final int size = context.textRuns.size();
            this.records = new TextGlyphRun[size];

            for (int i = 0; i < size; i++) {
                this.records[i] = context.textRuns.get(i);
            }
        }
    }

    /**
     * Gets the Metafile records.
     */
    @Override
    public Iterator<MetafileRecord> getRecordIterator() {
        return this.records2.iterator();
    }

    @Override
    public void addRecord(MetafileRecord record) {
        // Appending records is not supported; any call throws.
        throw new NotImplementedException();
    }

    /**
     * Saves the metafile to a stream.
     *
     * @param stream Stream where the metafile will be saved. The stream must be writeable.
     * @throws IOException Error writing to stream.
     */
    public void save(OutputStream stream) throws IOException {
        this.writeRecords(stream);
    }

    /**
     * Saves the metafile to a dataStream.
     *
     * @param dataStream Stream where the metafile will be saved. The stream must be writeable.
     * @throws IOException Error writing to stream.
     */
    public void save(DataStream dataStream) throws IOException {
        // Writes through the OutputStream view that the DataStream provides.
        this.writeRecords(dataStream.toOutputStream());
    }

    /**
     * Saves the metafile to a file.
     *
     * @param file File where the metafile will be saved.
     * @throws IOException Error writing to file.
     */
    public void save(File file) throws IOException {
        OutputStream fs = null;
        try {
            fs = new FileOutputStream(file);
            this.writeRecords(fs);
        } finally {
            if (fs != null) {
                fs.close();
            }
        }
    }

    /**
     * Saves the metafile to a file.
     *
     * @param fileName Name of the file where the metafile will be saved.
     * @throws IOException Error writing to file.
     */
    public void save(String fileName) throws IOException {
        OutputStream fs = null;
        try {
            fs = new FileOutputStream(fileName);
            this.writeRecords(fs);
        } finally {
            if (fs != null) {
                fs.close();
            }
        }
    }

    /**
     * Writes all EMF records into a stream.
     *
     * @param stream Output stream.
     * @throws IOException Error writing to stream.
     */
    protected void writeRecords(OutputStream stream) throws IOException {
        // The first pass sums the padded sizes, counts the records and finds the largest. These
        // totals go into the header before writing, so the header record, written first, carries
        // current values.
        int recordCount = 0;
        int totalSize = 0;
        int maxSize = 0;

        for (MetafileRecord record : this.records2.getRecords()) {
            final int size = ByteConverter.align4(record.getSize());
            if (size > maxSize) {
                maxSize = size;
            }

            totalSize += size;
            recordCount++;
        }

        this.records2.getHeader().totalSize = totalSize;
        this.records2.getHeader().recordCount = recordCount;

        // One buffer sized for the largest padded record plus four spare bytes is reused for every
        // record.
        final byte[] buffer = new byte[maxSize + 4];

        for (MetafileRecord record : this.records2.getRecords()) {
            final int size = record.getSize();
            final int paddedSize = ByteConverter.align4(size);

            // Each record starts with its type and padded size in the first eight bytes; the body
            // is written from offset 8.
            ByteConverter.writeInt(buffer, 0, record.getRecordType());
            ByteConverter.writeInt(buffer, 4, paddedSize);

            // Zeroes the four bytes after the record's size so that the padding is not left over
            // from a previous, larger record.
            if (size < paddedSize) {
                Arrays.fill(buffer, size, size + 4, (byte) 0);
            }

            // The byte count returned by write must equal getSize; a mismatch stops saving with an
            // AssertionError.
            if (record.write(buffer, 8) != size) {
                throw new java.lang.AssertionError("Internal error: EMF record size does not match actual number of bytes written.");
            }

            // Emits the padded length, so every record begins at the padded boundary that the
            // header totals assume.
            stream.write(buffer, 0, paddedSize);
        }
    }

    /**
     * Renders the metafile into a new bitmap covering the area of interest. The transform from
     * renderContext maps bounds into device space, and a translation then moves the area's
     * top-left corner to the bitmap origin.
     */
    public RenderedImage render(RenderContext renderContext) {
        Rectangle areaOfInterest;
        AffineTransform imageToObjectTransform = renderContext.getTransform();
        // Starts as null, so the checks below always fall back to this.bounds.
        Shape areaShape = null;

        if (imageToObjectTransform == null) {
            if (areaShape != null) {
                areaOfInterest = areaShape.getBounds();
            } else {
                areaOfInterest = this.bounds.getBounds();
            }
        } else {
            if (areaShape == null) {
                areaShape = this.bounds;
            }

            // Bounds of 0,0,100,50 under a 2x scale give an area of 0,0,200,100.
            areaOfInterest = imageToObjectTransform.createTransformedShape(areaShape).getBounds();
        }

        final Bitmap bitmap = new Bitmap(areaOfInterest.width, areaOfInterest.height,
                2498570); // 32bpp ARGB pixel format
        final GraphicsCanvas surface = GraphicsCanvas.forSurface(bitmap);
        final java.awt.Graphics2D g = surface.getGraphics2D();
        // Starts from empty hints; the instance hints are added first and the user hints second,
        // so user values replace instance values for the same keys.
        java.awt.RenderingHints hints = new java.awt.RenderingHints(new java.util.HashMap<RenderingHints.Key, Object>());

        if (this.renderingHints != null) {
            hints.add(this.renderingHints);
        }

        java.awt.RenderingHints userRenderingHints = renderContext.getRenderingHints();

        if (userRenderingHints != null) {
            hints.add(userRenderingHints);
        }

        g.addRenderingHints(hints);


        // The image wrapper is created before drawing and records the area's origin and the user
        // hints.
        final HintedRenderedImage image = new HintedRenderedImage(bitmap.getFrameDimensions(), areaOfInterest.x, areaOfInterest.y, userRenderingHints);

        try {
            if (imageToObjectTransform == null) {
                // The translation puts the area's top-left corner on bitmap pixel (0,0); an area
                // at x=10 shifts drawing 10 pixels left.
                imageToObjectTransform = java.awt.geom.AffineTransform.getTranslateInstance(-areaOfInterest.x, -areaOfInterest.y);
            } else {
                // preConcatenate applies the translation after the caller's transform.
                imageToObjectTransform.preConcatenate(java.awt.geom.AffineTransform.getTranslateInstance(-areaOfInterest.x, -areaOfInterest.y));
            }

            final java.awt.Color background = this.backgroundColor;
            // The background is filled only when it is set and not fully transparent; it covers
            // the transformed bounds before the records draw on top.
            if (background != null && background.getAlpha() > 0) {
                g.setPaint(background);
                g.fill(imageToObjectTransform.createTransformedShape(this.bounds));
            }

            this.playWithTransform(surface, imageToObjectTransform);
        } catch (ImagingException e) {
            // A playback failure yields null instead of an image.
            return null;
        }

        return image;
    }


    /**
     * Creates a {@link EmfMetafile} instance from a given {@link BufferedImage} instance.
     */
    public static EmfMetafile fromImage(BufferedImage image) throws ImagingException {
        int[] width = new int[1];

        BmpImage bmpImage = new BmpImage(image, false, width);
        final Rectangle bounds = new Rectangle(image.getMinX(), image.getMinY(), image.getWidth(), image.getHeight());
        // Images with an alpha channel use mode 114, which becomes a BitmapRecord; others use 81,
        // which becomes an ImageRecord.
        final int mode = bmpImage.getImage().getColorModel().hasAlpha() ? 114 : 81;

        return createFromTemplate(bmpImage, bounds, bounds, mode);
    }

    /**
     * Creates a {@link EmfMetafile} instance from a list of bytes that represent a bitmap image.
     */
    public static EmfMetafile fromBytes(byte[] bytes) throws ImagingException {
        int[] width = new int[1];

        BmpImage bmpImage = new BmpImage(bytes, width);
        final Rectangle bounds = new Rectangle(bmpImage.getImage().getMinX(), bmpImage.getImage().getMinY(),
                bmpImage.getImage().getWidth(), bmpImage.getImage().getHeight());

        final int mode = bmpImage.getImage().getColorModel().hasAlpha() ? 114 : 81;

        return createFromTemplate(bmpImage, bounds, bounds, mode);
    }

    /**
     * Loads the bundled template and rewrites its header for a 1280x1024-pixel, 333x266-mm device,
     * with a frame that matches the bitmap. It then builds a new record list: the template records
     * up to the first GdiCommentRecord, a PlaybackMarker, one image record, and the template
     * records after that comment.
     */
    private static EmfMetafile createFromTemplate(BmpImage bmpImage, Rectangle source, Rectangle target, int mode) {
        try {
            EmfMetafile template = new EmfMetafile(new ByteArrayInputStream(loadTemplate()));
            List<RecordBase> records = new ArrayList<RecordBase>();

            int i = 0;
            final EmfHeader header = template.loadRecords();
            // These device values give about 3.844 px/mm horizontally and 3.850 px/mm vertically.
            header.devicePixels = new Dimension(1280, 1024);
            header.deviceMillimeters = new Dimension(333, 266);

            final double horizontalScale = header.devicePixels.getWidth() / header.deviceMillimeters.getWidth();
            final double verticalScale = header.devicePixels.getHeight() / header.deviceMillimeters.getHeight();

            // The frame is in hundredths of a millimetre; a bitmap 384 px wide gives round(38400 /
            // 3.844), which is about 9990.
            header.frame = new Rectangle(0, 0, (int) Math.round(bmpImage.getImage().getWidth() * 100 / horizontalScale), (int) Math.round(bmpImage.getImage().getHeight() * 100 / verticalScale));
            template.bounds = new Rectangle2D.Float((float) (header.frame.getX() / 100.0 * horizontalScale),
                    (float) (header.frame.getY() / 100.0 * verticalScale),
                    (float) (header.frame.getWidth() / 100.0 * horizontalScale),
                    (float) (header.frame.getHeight() / 100.0 * verticalScale));

            // i counts the template records copied before the first comment record.
            for (MetafileRecord record : template.records2.getRecords()) {
                if (record instanceof GdiCommentRecord) {
                    break;
                }

                records.add(record);
                i++;
            }
            // The extra increment makes the second pass skip the comment record itself as well.
            i++;

            records.add(new PlaybackMarker());

            switch (mode) {
                case 81:
                    records.add(new ImageRecord(bmpImage, source, target));
                    break;

                case 114:
                    records.add(new BitmapRecord(bmpImage, source, target, (byte) 255));
                    break;

                default:
                    // Only 81 and 114 are passed by the factories in this class.
                    throw new java.lang.AssertionError("com.aspose.metafiles internal error.");
            }

            // The second pass resets offsets to the origin and sets page sizes to the bitmap size
            // on every template record, including skipped ones. It then appends only the records
            // that come after the first i.
            for (MetafileRecord record : template.records2.getRecords()) {
                if (record instanceof OffsetRecord) {
                    ((OffsetRecord) record).setOffset(new Point(0, 0));
                } else if (record instanceof PageSizeRecord) {
                    ((PageSizeRecord) record).setPageSize(new Dimension(bmpImage.getImage().getWidth(), bmpImage.getImage().getHeight()));
                }

                if (i > 0) {
                    i--;
                } else {
                    records.add(record);
                }
            }

            // The array constructor recomputes bounds from the rewritten header and from the
            // measured drawing.
            return new EmfMetafile(records.toArray(new RecordBase[records.size()]));
        } catch (ImagingException e) {
            // Any failure reading the template is turned into an AssertionError.
            throw new java.lang.AssertionError("Error reading template EMF");
        }
    }

    public static RectangleShapeWrapper createFrame(Rectangle location, Dimension size, float widthDpi, float heightDpi) {
        // Delegates with no style source.
        return createFrame(location, size, widthDpi, heightDpi, null);
    }

    /**
     * Converts a pixel location into hundredths of a millimetre and a pixel size into whole
     * millimetres; both DPI values must be positive.
     */
    public static RectangleShapeWrapper createFrame(Rectangle location, Dimension size, float widthDpi, float heightDpi, AwtStyleSource properties) {
        if ((widthDpi <= 0) || (heightDpi <= 0)) {
            throw new java.lang.IllegalArgumentException("Both dpiX and dpiY must be greater than 0");
        }

        // 2540 hundredths of a millimetre per inch, divided by DPI; at 96 DPI that is about 26.46
        // per pixel, so x = 96 becomes 2540.
        final float scaleFactorX = 2540f / widthDpi;
        final float scaleFactorY = 2540f / heightDpi;

        return new RectangleShapeWrapper(
                new Rectangle(Math.round(location.x * scaleFactorX),
                        Math.round(location.y * scaleFactorY),
                        Math.round(location.width * scaleFactorX),
                        Math.round(location.height * scaleFactorY)),
                size,
                new Dimension((int) Math.round(size.width / widthDpi * 25.4),
                        (int) Math.round(size.height / heightDpi * 25.4)),
                properties);
    }

    /**
     * Gets a ByteSource array of embedded metafiles for this metafile.
     *
     * @return The objects.
     */
    @Override
    public ByteSource[] getObjects() {
        List<ByteSource> objects = new ArrayList<ByteSource>();

        int i = 0;
        // Wraps each GdiCommentRecord in store order; other record types contribute nothing.
        for (MetafileRecord record : this.records2.getRecords()) {
            if (record instanceof GdiCommentRecord) {
                objects.add(new ByteSource((GdiCommentRecord) record));
            }
        }

        ByteSource[] result = new ByteSource[objects.size()];
        objects.toArray(result);

        return result;
    }

    /**
     * Collects list of images embedded into the EMF metafile.
     */
    @Override
    protected void initItems() {
        List<ImageData> images = new ArrayList<ImageData>();

        // Record types are tested in a fixed order and the first matching branch wins, so each
        // record contributes at most one image.
        for (MetafileRecord record : this.records2.getRecords()) {
            if (record instanceof DibBitsRecord) {
                addItemIfPresent(images, ((DibBitsRecord) record).getImage());
            } else if (record instanceof ImageRecord) {
                addItemIfPresent(images, ((ImageRecord) record).getImage());
            } else if (record instanceof DrawRecord) {
                addItemIfPresent(images, ((DrawRecord) record).getImage());
            } else if (record instanceof FillRecord) {
                addItemIfPresent(images, ((FillRecord) record).getImage());
            } else if (record instanceof TextRecord) {
                addItemIfPresent(images, ((TextRecord) record).getImage());
            } else if (record instanceof DibRecord) {
                addItemIfPresent(images, ((DibRecord) record).getImage());
            } else if (record instanceof DibPatternRecord) {
                addItemIfPresent(images, ((DibPatternRecord) record).getImage());
            } else if (record instanceof DibBlitRecord) {
                addItemIfPresent(images, ((DibBlitRecord) record).getImage());
            } else if (record instanceof BitmapRecord) {
                addItemIfPresent(images, ((BitmapRecord) record).getBitmapImage());
            }
        }

        // Replaces any earlier items with the images collected in store order.
        this.items = new ImageData[images.size()];
        images.toArray(this.items);
    }

    /**
     * Template bytes, loaded on first need and then shared by all instances.
     */
    private static byte[] templateBytes = null;

    private static byte[] loadTemplate() {
        // The resource is read only while the cache is empty; later calls reuse the cached array.
        if (templateBytes == null) {
            InputStream stream = null;

            try {
                stream = EmfMetafile.class.getResourceAsStream("/com/belvovio/metadata/internal/c/a/pd/internal/imaging/internal/template.emf");
                ByteArrayOutputStream memoryStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;

                // Copies 4096-byte chunks until read returns -1.
                while ((read = stream.read(buffer, 0, buffer.length)) >= 0) {
                    memoryStream.write(buffer, 0, read);
                }

                // Cached only after the whole read succeeds; after an IOException the cache stays
                // null, so null is returned and the next call reads again.
                templateBytes = memoryStream.toByteArray();
            } catch (IOException e) {
            }
        }

        return templateBytes;
    }
}

/*
 * Loads a WMF metafile from a stream into a record store, reports its size and resolution, plays
 * its records onto a canvas and can write it back out. When load ends, one Surface is chosen: with
 * no placeable header but an EMF view in the store, DelegatingSurface forwards every call to that
 * view; otherwise DirectSurface replays the stored records through a RenderSession. Bounds in
 * metafile units (bounds3), in default-DPI units (bounds) and dpi are computed lazily together,
 * and computing them may itself render every record into a BoundsCalculator. Stepwise playback
 * must begin with startPlayback, which sets the session and iterator fields that playRecord and
 * endPlayback then read.
 */
package com.belvovio.metadata.internal.streams2.internal.metafile;

import com.belvovio.metadata.internal.c.a.i.internal.drawing.Canvas;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.Matrix;
import com.belvovio.metadata.internal.streams2.internal.rendering.RenderSession;
import com.belvovio.metadata.internal.streams2.internal.headers.FileHeader;
import com.belvovio.metadata.internal.streams2.internal.headers.PlaceableHeader;
import com.belvovio.metadata.internal.streams2.internal.wmfrecords.SetWindowExtRecord;
import com.belvovio.metadata.internal.streams2.internal.store.ForwardRecordIterator;
import com.belvovio.metadata.internal.streams2.internal.store.RecordIterator;
import com.belvovio.metadata.internal.streams2.internal.store.RecordStore;
import com.belvovio.metadata.internal.streams2.internal.records.BinaryRecord;
import com.belvovio.metadata.internal.streams2.internal.records.ObjectRecord;
import com.belvovio.metadata.internal.imaging.metafiles.wmf.internal.reader.WmfReader;
import com.belvovio.metadata.internal.streams2.internal.exceptions.MetafileException;
import com.belvovio.metadata.internal.streams2.internal.bytes.ByteUtils;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.font2.GraphicsUtils;
import com.belvovio.metadata.internal.streams2.internal.bounds.BoundsCalculator;
import com.belvovio.metadata.internal.streams2.internal.viewport.ViewportRecord;
import com.belvovio.metadata.internal.streams2.internal.settings.Settings;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

public final class WmfMetafile
        extends Metafile {
    /**
     * Holds both headers and every record read by load; the bounds logic, playback and writeTo all
     * read from it.
     */
    private RecordStore records2;
    /**
     * Picture bounds in metafile units at resolution dpi; null until computeBounds runs, and set
     * back to null at the start of each recomputation.
     */
    private Rectangle bounds3;
    /**
     * Units per inch of bounds3, taken from the placeable header, from the picture's map mode, or
     * from defaultDpi.
     */
    private float dpi;
    private float defaultDpi;
    private float defaultDpiVertical;
    /**
     * Device page rectangle, first the screen size; computeBounds may replace it with the
     * placeable bounds and computeBoundsFromRecords may shift its origin, and createSession copies
     * it into each session.
     */
    private Rectangle pageBounds;
    /**
     * Shared by iterateRecords, renderRecord and endRender of DirectSurface; only iterateRecords
     * assigns it, together with iterator.
     */
    private RenderSession session;
    private ForwardRecordIterator iterator;
    /**
     * When non-null, endRender applies it to the destination canvas after the session finishes.
     */
    private AffineTransform transform;
    /**
     * Chosen once at the end of load; every size and playback method forwards to it, so none of
     * them works before load completes, which the public constructor ensures.
     */
    private Surface surface;

    /**
     * Operations whose behaviour differs between forwarding to an EMF view and replaying this
     * object's own records.
     */
    private interface Surface {
        float getDpiX();

        float getDpiY();

        int getWidth5();

        int getHeight5();

        float getX();

        float getY();

        ArrayEntry getBoundingBox();

        Rectangle2D.Float getFloatBounds();

        Iterator<MetafileRecord> iterateRecords(Canvas canvas);

        void endRender(Canvas canvas);

        void renderRecord(int index, MetafileRecord record, Canvas canvas);

        void render(Canvas canvas, AffineTransform transform) throws MetafileException;
    }

    /**
     * Sets the defaults first so pageBounds and both DPI values exist before load and any bounds
     * computation.
     */
    private WmfMetafile() {
        initDefaults();
    }

    /**
     * Initializes a new instance of the {@link WmfMetafile} class.
     * <p>
     * The metafile is read from the given stream.
     */
    public WmfMetafile(InputStream input)
            throws MetafileException {
        this();
        load(input);
    }

    private void load(InputStream stream)
            throws MetafileException {
        // A fresh reader per load, so nothing from a previous stream carries over.
        WmfReader reader = new WmfReader();
        reader.open(stream);
        // A stream without a file header is rejected before any record is stored.
        if (reader.getFileHeader() == null)
            throw new MetafileException("Not WMF metafile");

        records2 = new RecordStore(reader.getFileHeader(), reader.getPlaceableHeader());
        BinaryRecord record = null;
        // The add happens before the loop test, so the terminating type-0 record is stored as
        // well; for records A, B, type 0, C the store gets A, B and the type-0 record, and C is
        // never read.
        do {
            record = reader.readRecord();
            if (record != null)
                records2.add(record);
        }
        while (record != null && record.getType() != 0);

        // Runs before createSurface, because shouldDelegate queries the store for the placeable
        // header and the EMF view.
        records2.complete();

        createSurface();
    }

    private void createSurface() {
        // Delegates only when there is no placeable header and the store yields an EMF view; every
        // other case, including neither, plays the records directly.
        if (shouldDelegate()) {
            surface = new DelegatingSurface(records2.getEmfMetafile());
        } else {
            surface = new DirectSurface();
        }
    }

    private void ensureBounds() {
        // Both caches are filled together by computeBounds, so either one being null forces a full
        // recomputation.
        if (bounds3 == null || bounds == null)
            computeBounds();
    }

    /**
     * Chooses the source in order: placeable header, then picture info with its map mode, then the
     * rendered records; afterwards it derives the other rectangle by scaling between dpi and
     * defaultDpi.
     */
    private void computeBounds() {
        dpi = defaultDpi;
        bounds3 = null;
        bounds = null;
        if (hasPlaceableHeader()) {
            bounds3 = getPlaceableHeader().bounds;
            dpi = getPlaceableHeader().unitsPerInch;
            // pageBounds now refers to the same Rectangle as bounds3, so a later change to one
            // shows in the other.
            pageBounds = bounds3;
        } else if (records2.getPictureInfo() != null) {
            // units per inch of the picture's mapping mode
            switch (records2.getPictureInfo().getMapMode()) {
                case 2:
                    dpi = 254f;
                    break;

                case 3:
                case 7:
                case 8:
                    dpi = 2540f;
                    break;

                case 4:
                    dpi = 100f;
                    break;

                case 5:
                    dpi = 1000f;
                    break;

                case 6:
                    dpi = 1440f;
                    break;

                default:
                    dpi = defaultDpi;
                    break;
            }
            // Extents can be negative, so absolute values are used and the origin is fixed at 0,0.
            bounds3 = new Rectangle(0, 0, Math.abs(records2.getPictureInfo().getExtentX()),
                    Math.abs(records2.getPictureInfo().getExtentY()));
        }

        // computeBoundsFromRecords leaves bounds3 null when the width or height comes out as 0,
        // which sends control to the rendered-box branch below.
        if (bounds3 == null) {
            computeBoundsFromRecords();
        }

        if (bounds3 == null) {
            // The rendered box is taken as default-DPI units and scaled into dpi units: a width of
            // 96 with dpi 2540 and defaultDpi 96 gives round(96 / 96 * 2540) = 2540.
            Rectangle rectangle = new Rectangle(getBoundingBox().getX(),
                    getBoundingBox().getY(),
                    getBoundingBox().getWidth(),
                    getBoundingBox().getHeight());
            bounds = new Rectangle2D.Float(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
            bounds3 = new Rectangle(Math.round(bounds.x / defaultDpi * dpi),
                    Math.round(bounds.y / defaultDpi * dpi),
                    Math.round(bounds.width / defaultDpi * dpi),
                    Math.round(bounds.height / defaultDpi * dpi));
        } else {
            // Scales metafile units down to default-DPI units: a placeable width of 1440 at 1440
            // units per inch with defaultDpi 96 gives 1440 / 1440 * 96 = 96.
            bounds = new Rectangle2D.Float(bounds3.x / dpi * defaultDpi,
                    bounds3.y / dpi * defaultDpi,
                    bounds3.width / dpi * defaultDpi,
                    bounds3.height / dpi * defaultDpi);
        }
    }

    /**
     * Starts from the rendered box, or a 1x1 box when rendering failed, then finds the extent set
     * by the last record of type 524 or 9 and, when there is none or it fits the page, clamps the
     * box to the page and centres it.
     */
    private void computeBoundsFromRecords() {
        ArrayEntry box = getBoundingBox();
        if (box == null)
            bounds3 = new Rectangle(0, 0, 1, 1);
        else
            bounds3 = new Rectangle(box.getX(), box.getY(), box.getWidth(), box.getHeight());

        // Clearing the cache makes the next getBoundingBox call render the records again.
        cachedBounds = null;
        Dimension dimension = null;
        Iterator iterator = getRecordIterator();
        // Every record is visited, so a later extent record overrides an earlier one.
        while (iterator.hasNext()) {
            MetafileRecord record = (MetafileRecord) iterator.next();
            if (record.getType() == 524)
                dimension = ((SetWindowExtRecord) record).getExtent();
            else if (record.getType() == 9) {
                dimension = ((ViewportRecord) record).getExtent();
            }
        }

        if (dimension == null || dimension.width <= pageBounds.width && dimension.height <= pageBounds.height) {
            if (bounds3.width > pageBounds.width) {
                // The page origin moves left by half the excess: a box 1200 wide on a page 1000
                // wide moves page x from 0 to -100, and the box width becomes 1000.
                pageBounds.x = (int) (pageBounds.x - (float) (bounds3.width - pageBounds.width) / 2.0f);
                bounds3.width = pageBounds.width;
            }
            if (bounds3.height > pageBounds.height) {
                pageBounds.y = (int) (pageBounds.y - (float) (bounds3.height - pageBounds.height) / 2.0f);
                bounds3.height = pageBounds.height;
            }
        }
        // A zero-sized result is discarded so computeBounds falls back to the rendered box.
        if (bounds3.width == 0 || bounds3.height == 0) {
            bounds3 = null;
        }
    }

    private void initDefaults() {
        // Both DPI defaults are 96, and these values divide every unit conversion in this class.
        defaultDpiVertical = 96.0f;
        defaultDpi = 96.0f;
        Dimension dimension = GraphicsUtils.getScreenSize();
        // The page starts as the screen size reported by GraphicsUtils.
        pageBounds = new Rectangle(dimension);
    }

    public FileHeader getHeader() {
        return records2.getFileHeader();
    }

    private PlaceableHeader getPlaceableHeader() {
        return records2.getPlaceableHeader();
    }

    public boolean hasPlaceableHeader() {
        return getPlaceableHeader() != null;
    }

    public boolean hasWmfHeader() {
        return records2.getEmfMetafile() != null;
    }

    public boolean isUnknownFormat() {
        // True when neither a placeable header nor an EMF view is present; DirectSurface then may
        // report a fixed 72 DPI.
        return !hasPlaceableHeader() && !hasWmfHeader();
    }

    private boolean shouldDelegate() {
        return !hasPlaceableHeader() && hasWmfHeader();
    }

    @Override
    public boolean isVectorOnly() {
        return true;
    }

    /**
     * Returns the image type.
     *
     * @return 2 if the metafile has a placeable header, otherwise 1.
     */
    @Override
    public int getMetafileType() {
        return hasPlaceableHeader() ? 2 : 1;
    }

    /**
     * Returns graphics units (DPI).
     *
     * @return Returns graphics units (DPI).
     */
    @Override
    public float getLogicalWidth() {
        return surface.getDpiX();
    }

    /**
     * Returns graphics units (DPI).
     *
     * @return Returns graphics units (DPI).
     */
    @Override
    public float getLogicalHeight() {
        return surface.getDpiY();
    }

    /**
     * Returns the x-coordinate of the {@link WmfMetafile} bounding box, in logical (metafile) units.
     *
     * @return Returns the x-coordinate of the {@link WmfMetafile} bounding box, in logical (metafile) units.
     */
    @Override
    public float getX() {
        return surface.getX();
    }

    /**
     * Returns the y-coordinate of the {@link WmfMetafile} bounding box, in logical (metafile) units.
     *
     * @return Returns the y-coordinate of the {@link WmfMetafile} bounding box, in logical (metafile) units.
     */
    @Override
    public float getY() {
        return surface.getY();
    }

    /**
     * Returns the width, in logical (metafile) units, of the {@link WmfMetafile} bounding box.
     *
     * @return Returns the width, in logical (metafile) units, of the {@link WmfMetafile} bounding box.
     */
    @Override
    public int getWidth4() {
        return surface.getWidth5();
    }

    /**
     * Returns the height, in logical (metafile) units, of the {@link WmfMetafile} bounding box.
     *
     * @return Returns the height, in logical (metafile) units, of the {@link WmfMetafile} bounding box.
     */
    @Override
    public int getHeight4() {
        return surface.getHeight5();
    }

    /**
     * Returns the bounding rectangle of the {@link WmfMetafile} image.
     *
     * @return Returns the bounding rectangle of the {@link WmfMetafile} image.
     */
    public ArrayEntry getBoundingBox() {
        return surface.getBoundingBox();
    }

    @Override
    public Rectangle2D.Float getFloatBounds() {
        return surface.getFloatBounds();
    }

    /**
     * Begins a playback session for the {@link WmfMetafile} image.
     *
     * @return Returns an enumeration of metafile records that comprise the image.
     * <p>
     * Use the {@link WmfMetafile#playRecord(int,MetafileRecord,Canvas)} method to play individual records and the
     * {@link WmfMetafile#endPlayback(Canvas)} method to end the playback session.
     */
    @Override
    public Iterator<MetafileRecord> startPlayback(Canvas canvas) {
        return surface.iterateRecords(canvas);
    }

    /**
     * Ends a playback session.
     */
    @Override
    public void endPlayback(Canvas canvas) {
        surface.endRender(canvas);
    }

    /**
     * Plays a metafile record.
     * <p>
     * The <i>record</i> parameter specifies a metafile record to play.
     */
    @Override
    public void playRecord(int index, MetafileRecord record, Canvas dst) {
        surface.renderRecord(index, record, dst);
    }

    /**
     * Renders the {@link WmfMetafile} image to the specified canvas and applies the specified <i>transform</i>.
     *
     * @param dst       The canvas on which to render the image.
     * @param transform The transform to apply to the image.
     */
    @Override
    public void play(Canvas dst, AffineTransform transform)
            throws MetafileException {
        surface.render(dst, transform);
    }

    /**
     * Returns the enumeration of metafile records comprising the image.
     *
     * @return Returns the {@link RecordIterator} of metafile records comprising the image.
     */
    public Iterator<MetafileRecord> getRecordIterator() {
        // Each call returns a new iterator from the store, so separate iterations do not share a
        // position.
        return records2.recordIterator();
    }

    /**
     * Adds a metafile record to the image.
     *
     * @param record The {@link MetafileRecord} to add to the image.
     */
    @Override
    public void addRecord(MetafileRecord record) {
        records2.addRecord(record);
    }

    private Rectangle getBounds() {
        // May trigger a full bounds computation, including a render into a BoundsCalculator.
        ensureBounds();
        return bounds3;
    }

    private Rectangle2D.Float getScaledBounds() {
        ensureBounds();
        return bounds;
    }

    /**
     * Returns the default DPI used for unit conversion.
     */
    public float getDefaultDpi() {
        return defaultDpi;
    }

    public float getDpi() {
        ensureBounds();
        return dpi;
    }

    /**
     * Rounded result of rendering into a BoundsCalculator; getBoundingBox reuses it until
     * computeBoundsFromRecords clears it.
     */
    private Rectangle cachedBounds = null;

    public void save(Stream2 outStream)
            throws IOException {
        writeTo(outStream.toOutputStream());
    }

    /**
     * Runs two passes: the first sums sizes and finds the highest object index so the header can
     * be updated, and the second writes the headers and then every record from one reused buffer.
     */
    private void writeTo(OutputStream out)
            throws IOException {
        // scan through the records, find the biggest header and record sizes and the highest object index
        int maxHeaderSize = 0;
        int maxRecordSize = 0;
        int totalSize = 0;
        int placeableSize = 0;
        if (hasPlaceableHeader()) {
            int headerSize = getPlaceableHeader().getSize();
            totalSize += headerSize;
            maxHeaderSize = headerSize > maxHeaderSize ? headerSize : maxHeaderSize;
            placeableSize += headerSize;
        }

        if (getHeader() != null) {
            int headerSize = getHeader().getSize();
            totalSize += headerSize;
            maxHeaderSize = headerSize > maxHeaderSize ? headerSize : maxHeaderSize;
        }

        int maxObjectIndex = 0;
        for (MetafileRecord record : records2.getRecords()) {
            // Records of these two types carry an object index; the header's object count becomes
            // the highest index plus one, so indices 0, 3 and 1 give 4.
            if (record.getType() == 301
                    || record.getType() == 496)
            {
                maxObjectIndex = Math.max(((ObjectRecord) record).getObjectIndex() + 1, maxObjectIndex);
            }

            // Sizes are word-aligned before summing, matching the aligned lengths the write loop
            // emits.
            int recordBytes = ByteUtils.alignToWord(record.getSize());
            totalSize += recordBytes;
            maxRecordSize = recordBytes > maxRecordSize ? recordBytes : maxRecordSize;
        }

        records2.getFileHeader().setNumberOfObjects((short) maxObjectIndex);
        // Header sizes are in 16-bit words and leave out the placeable header: a 22-byte
        // placeable, an 18-byte header and records of 6 and 10 bytes give (56 - 22 + 1) / 2 = 17.
        records2.getFileHeader().setFileSize((totalSize - placeableSize + 1) / 2);
        records2.getFileHeader().setMaxRecordSize(maxRecordSize / 2);

        int position = 0;
        // Streams other than these three are wrapped in a BufferedOutputStream; the finally block
        // flushes the stream but never closes it.
        if (!(out instanceof FileOutputStream)
                && !(out instanceof ByteArrayOutputStream)
                && !(out instanceof BufferedOutputStream)) {
            out = new BufferedOutputStream(out);
        }

        try {
            byte[] buffer =
                    new byte[Math.max(maxHeaderSize, maxRecordSize)]; // large enough for the biggest header or record

            if (hasPlaceableHeader()) {
                int headerSize = getPlaceableHeader().getSize();
                int bytesWritten = getPlaceableHeader().write(buffer, position);
                // A header must write exactly getSize bytes, otherwise the sizes stored in the
                // file header would not match the output.
                if (headerSize != bytesWritten) {
                    throw new AssertionError("Internal error writing WmfPlaceableHeader");
                }

                out.write(buffer, 0, bytesWritten);
            }

            if (getHeader() != null) {
                int headerSize = getHeader().getSize();
                int bytesWritten = getHeader().write(buffer, position);
                if (headerSize != bytesWritten) {
                    throw new AssertionError("Internal error writing WmfHeader");
                }

                out.write(buffer, 0, bytesWritten);
            }

            for (MetafileRecord record : records2.getRecords()) {
                int recordLength = record.getSize();
                short recordFunction = (short) record.getType();
                // Each record is framed as a 4-byte size in words at offset 0 and a 2-byte
                // function at offset 4, with the body from offset 6; a 7-byte length is stored as
                // (7 + 1) / 2 = 4 words.
                ByteUtils.write(buffer, position, (recordLength + 1) / 2);
                ByteUtils.write(buffer, position + 4, recordFunction);
                int bytesWritten = record.write(buffer, position + 6);
                if (recordLength != bytesWritten) {
                    throw new AssertionError("Internal error writing WMF record (" + record.getType() + ")");
                }

                // The written length is aligned to a word boundary in step with the size sum of
                // the first pass.
                bytesWritten = ByteUtils.alignToWord(bytesWritten);
                out.write(buffer, 0, bytesWritten);
            }
        } finally {
            out.flush();
        }
    }

    /**
     * Replays the stored records through a RenderSession whose window, viewport and device size
     * come from pageBounds.
     */
    private class DirectSurface
            implements Surface {
        @Override
        public float getDpiX() {
            // With the Settings flag on and neither header present, a fixed 72 is reported;
            // otherwise getDpi, which may compute the bounds first.
            return Settings.useFixedDpiForUnknownFormat && WmfMetafile.this.isUnknownFormat()
                    ? 72.0f
                    : WmfMetafile.this.getDpi();
        }

        @Override
        public float getDpiY() {
            return Settings.useFixedDpiForUnknownFormat && WmfMetafile.this.isUnknownFormat()
                    ? 72.0f
                    : WmfMetafile.this.getDpi();
        }

        @Override
        public int getWidth5() {
            return (int) WmfMetafile.this.getBounds().getWidth();
        }

        @Override
        public int getHeight5() {
            return (int) WmfMetafile.this.getBounds().getHeight();
        }

        @Override
        public float getX() {
            // The minimum x is truncated to int and then widened back to float.
            return (int) WmfMetafile.this.getBounds().getMinX();
        }

        @Override
        public float getY() {
            return (int) WmfMetafile.this.getBounds().getMinY();
        }

        @Override
        public ArrayEntry getBoundingBox() {
            // Renders every record once, with no transform, into a BoundsCalculator and caches the
            // result; a MetafileException yields null rather than an exception.
            try {
                if (cachedBounds == null) {
                    BoundsCalculator calc = new BoundsCalculator();
                    render(Canvas.wrap(calc), null);
                    Rectangle2D bounds = calc.getBounds();
                    if (bounds == null) {
                        // An empty rendering falls back to a 1x1 box at the origin.
                        bounds = new Rectangle2D.Float(0.0f, 0.0f, 1.0f, 1.0f);
                    }

                    // Adds 0.5 and truncates, which rounds positive values to nearest but moves
                    // negatives toward zero: -2.7 becomes -2.
                    cachedBounds = new Rectangle(
                            (int) (bounds.getX() + 0.5),
                            (int) (bounds.getY() + 0.5),
                            (int) (bounds.getWidth() + 0.5),
                            (int) (bounds.getHeight() + 0.5));
                }

                // Returns a new ArrayEntry on each call, so callers cannot alter the cached
                // rectangle through it.
                return new ArrayEntry(
                        cachedBounds.x,
                        cachedBounds.y,
                        cachedBounds.width,
                        cachedBounds.height);
            } catch (MetafileException ex) {
                return null;
            }
        }

        @Override
        public Rectangle2D.Float getFloatBounds() {
            return WmfMetafile.this.getScaledBounds();
        }

        @Override
        public Iterator<MetafileRecord> iterateRecords(Canvas dst) {
            // Overwrites any earlier session and iterator, so only one stepwise playback can run
            // at a time; the cast relies on the store returning a ForwardRecordIterator.
            session = createSession(dst, null);
            iterator = (ForwardRecordIterator) records2.recordIterator();
            return iterator;
        }

        @Override
        public void endRender(Canvas dst) {
            if (session != null)
                session.finish();
            if (transform != null)
                dst.setTransform5(Matrix.wrap(transform));
        }

        @Override
        public void renderRecord(int index, MetafileRecord record, Canvas canvas) {
            // Dispatches through the session and iterator set by iterateRecords, so iterateRecords
            // must run before this.
            dispatchRecord(record, session, iterator, 0);
        }

        @Override
        public void render(Canvas canvas, AffineTransform transform)
                throws MetafileException {
            // Uses a local session rather than the shared field, so a full render leaves stepwise
            // playback state untouched.
            RenderSession session = createSession(canvas, Matrix.wrap(transform));
            RecordIterator recordIterator = records2.recordIterator();
            session.setRecords(records2.getRecords());
            int recordNumber = 0;
            try {
                while (recordIterator.hasNext()) {
                    MetafileRecord record = recordIterator.next();
                    // The number is incremented as it is passed, so on failure the message shows
                    // the 1-based position: an error in the first record reports number 1.
                    WmfMetafile.this.dispatchRecord(record, session, recordIterator, recordNumber++);
                }
            } catch (MetafileException ex) {
                throw new MetafileException("Error playing metafile",
                        new MetafileException("Error rendering record number " + recordNumber, ex));
            } finally {
                // The session finishes even when a record fails.
                session.finish();
            }
        }

        private RenderSession createSession(Canvas canvas, Matrix matrix) {
            RenderSession session = new RenderSession(canvas, matrix);
            // Bounds are skipped while measuring, because computeBounds reaches this method
            // through getBoundingBox and render, and calling ensureBounds here would recurse while
            // the caches are still null.
            if (!(canvas.getGraphics3() instanceof BoundsCalculator)) {
                WmfMetafile.this.ensureBounds();
            }

            session.getState().mapMode = 8;
            // Clones keep changes made by the session to its window or viewport from altering
            // pageBounds.
            session.getState().viewport = (Rectangle) pageBounds.clone();
            session.getState().window = (Rectangle) pageBounds.clone();
            session.setActive(true);
            session.setDeviceSize(pageBounds.getSize());
            // Device size in millimetres uses 25 per inch: a 1920x1080 page at 96 DPI gives 1920 *
            // 25 / 96 = 500 and round(281.25) = 281.
            session.setDeviceSizeMm(
                    new Dimension(
                            (int) Math.round((pageBounds.getWidth() * 25.0) / (double) defaultDpi),
                            (int) Math.round((pageBounds.getHeight() * 25.0) / (double) defaultDpiVertical)));
            // Device units per millimetre, for example 1920 / 500 = 3.84.
            session.setUnitsPerMmX(session.getDeviceSize().getWidth() / session.getDeviceSizeMm().getWidth());
            session.setUnitsPerMmY(session.getDeviceSize().getHeight() / session.getDeviceSizeMm().getHeight());
            // Ratio of metafile resolution to default resolution, for example 1440 / 96 = 15.
            session.setDpiScale(dpi / defaultDpi);
            return session;
        }
    }

    /**
     * Forwards every call to the EMF view unchanged, so the stored WMF records are not played by
     * this class.
     */
    private class DelegatingSurface
            implements Surface {
        private EmfMetafile view;

        public DelegatingSurface(EmfMetafile view) {
            this.view = view;
        }

        @Override
        public float getDpiX() {
            return view.getLogicalWidth();
        }

        @Override
        public float getDpiY() {
            return view.getLogicalHeight();
        }

        @Override
        public int getWidth5() {
            return view.getWidth4();
        }

        @Override
        public int getHeight5() {
            return view.getHeight4();
        }

        @Override
        public float getX() {
            return view.getX();
        }

        @Override
        public float getY() {
            return view.getY();
        }

        @Override
        public ArrayEntry getBoundingBox() {
            return view.getBoundingBox();
        }

        @Override
        public Rectangle2D.Float getFloatBounds() {
            return view.getFloatBounds();
        }

        @Override
        public Iterator<MetafileRecord> iterateRecords(Canvas dst) {
            return view.startPlayback(dst);
        }

        @Override
        public void endRender(Canvas dst) {
            view.endPlayback(dst);
        }

        @Override
        public void renderRecord(int index, MetafileRecord record, Canvas dst) {
            view.playRecord(index, record, dst);
        }

        @Override
        public void render(Canvas dst, AffineTransform transform)
                throws MetafileException {
            view.play(dst, transform);
        }
    }

    private static byte[] scratchBuffer = null;
}

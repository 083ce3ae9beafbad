/*
 * Loads a Windows Metafile from a stream into a record reader, works out its resolution and bounds
 * on demand, plays its records through a metafile renderer, and writes it back with recomputed
 * header counts. The public getters all delegate to one ImageSource chosen right after loading.
 * That source wraps the embedded EMF metafile when there is no placeable header but an embedded
 * metafile exists; otherwise an inner class renders the WMF records itself. Layout state (dpi,
 * imageBounds, bounds, deviceBounds) lives in shared fields filled on first use by ensureLayout,
 * and the rendered frame is cached in pixelBounds after one playback into a bounds recorder.
 * openRecords must come before playIndexedRecord and finish, because they share the renderer and
 * playbackRecords fields.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles;

import com.belvovio.metadata.internal.vendor.image.psd.internal.settings.GlobalSettings;
import com.belvovio.metadata.internal.imaging.psd.internal.rendering.GraphicsHelper;
import com.belvovio.metadata.internal.vendor.image.psd.internal.bounds.BoundsRecorder;
import com.belvovio.metadata.internal.vendor.image.psd.internal.emf.DimensionRecord;
import com.belvovio.metadata.internal.vendor.image.psd.internal.exceptions.PsdFormatException;
import com.belvovio.metadata.internal.vendor.image.psd.internal.playback.MetafileRenderer;
import com.belvovio.metadata.internal.vendor.image.psd.internal.io.BinaryIO;
import com.belvovio.metadata.internal.vendor.image.psd.internal.parser.WmfParser;
import com.belvovio.metadata.internal.vendor.image.psd.internal.records.IndexedRecord;
import com.belvovio.metadata.internal.vendor.image.psd.internal.records.Record;
import com.belvovio.metadata.internal.vendor.image.psd.internal.headers.PlaceableHeader;
import com.belvovio.metadata.internal.vendor.image.psd.internal.headers.WmfHeader;
import com.belvovio.metadata.internal.vendor.image.psd.internal.wmf.SetWindowExtRecord;
import com.belvovio.metadata.internal.vendor.image.psd.internal.reader.MetafileReader;
import com.belvovio.metadata.internal.vendor.image.psd.internal.reader.RecordCursor;
import com.belvovio.metadata.internal.vendor.image.psd.internal.reader.RecordList;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.AffineMatrix;
import com.belvovio.metadata.internal.c.a.psd.internal.imaging.PixelFormat;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.Renderer;
import com.belvovio.metadata.internal.vendor.image.psd.system.io.Stream;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

/**
 * A Windows Metafile (*.wmf) image.
 */
public final class WmfImage extends Metafile {
    /**
     * Set by load, so it is non-null on every instance built through the public constructor; holds
     * the headers, the record list and any embedded metafile.
     */
    private MetafileReader reader;           // Access to underlying WMF records
    /**
     * Stored in the units given by dpi, not pixels; null means layout has not run yet or the clip
     * bounds came out empty.
     */
    private Rectangle imageBounds;          // Visual bounding rectangle of image in device units
    /**
     * Cache of the frame measured by playing all records into a BoundsRecorder; null means the
     * next getFrameBounds call plays the records again.
     */
    private Rectangle pixelBounds = null;   // Bounds of complete (unclipped) rendered frame in pixels
    /**
     * Units per inch of imageBounds, taken from the placeable header or the map mode; equals
     * baseDpi until computeLayout finds either.
     */
    private float dpi;                  // Device Resolution (dots per inch)
    private float baseDpi;              // Base horizontal resolution (dots per inch)
    private float baseDpiY;             // Base vertical resolution (dots per inch)
    /**
     * Starts as the screen size at the origin; with a placeable header it becomes the very same
     * Rectangle object as imageBounds and the header's bounding box, and computeClipBounds may
     * shift its origin.
     */
    private Rectangle deviceBounds;         // Bounds of device coordinates
    /**
     * Set by createRecordIterator and then used by playRecord and finish of RenderingSource, so
     * those calls depend on openRecords having run first.
     */
    private MetafileRenderer renderer;
    private RecordList playbackRecords;
    private AffineTransform transform;
    private ImageSource source;

    private static byte[] scratchBuffer = null;

    /**
     * Creates an new WmfImage with default properties.
     */
    private WmfImage() {
        // Runs before load so that baseDpi and deviceBounds already exist when layout and playback
        // read them.
        initDefaults();
    }

    /**
     * Creates a WmfImage from the supplied input stream.
     *
     * @param input The WMF image data.
     * @throws PsdFormatException The data is not a WMF metafile.
     */
    public WmfImage(InputStream input) throws PsdFormatException {
        this();
        load(input);
    }

    /**
     * Parses the header, copies every record into the reader, and only then picks the image
     * source, which needs the reader's embedded metafile.
     */
    private void load(InputStream input) throws PsdFormatException {
        WmfParser p = new WmfParser();
        p.read(input);

        // A parser that finds no WMF header means the stream is not a WMF metafile, so loading
        // stops before any reader exists.
        if (p.getWmfHeader() == null) {
            throw new PsdFormatException("Not WMF metafile");
        }
        reader = new MetafileReader(p.getWmfHeader(), p.getPlaceableHeader());

        // Appends each record, including the end-of-file record itself, and stops either at that
        // record or when the parser returns null on truncated input.
        Record r = null;
        do {
            r = p.readRecord();
            if (r != null) {
                reader.appendRecord(r);
            }
        } while (r != null && r.getRecordType() != 0); // 0 is the end-of-file record
        // Called once after the last record is appended, so the reader works on the full list
        // before initSource queries it.
        reader.finishLoading();

        initSource();

    }

    /**
     * The choice is made once; a placeable header takes precedence over an embedded metafile, so
     * such a file is rendered from its WMF records.
     */
    private void initSource() {
        if (usesEmbeddedMetafile()) {
            source = new WrappedMetafile(reader.getEmbeddedMetafile());
        } else {
            source = new RenderingSource();
        }
    }

    /**
     * Either field being null forces a full recompute, so layout runs once and later calls reuse
     * the stored values.
     */
    private void ensureLayout() {
        if (imageBounds == null || bounds == null) {
            computeLayout();
        }
    }

    /**
     * Fills imageBounds in dpi units and bounds in baseDpi units from the first source available:
     * placeable header, metafile picture, then the rendered frame. Example: a placeable box 2880
     * units wide at 1440 units per inch gives bounds width 2880 / 1440 * 96 = 192.
     */
    private void computeLayout() {
        dpi = baseDpi;
        imageBounds = null;
        bounds = null;

        // First, use any placeable or header information
        if (hasPlaceableHeader()) {
            imageBounds = getPlaceableHeader().boundingBox;
            dpi = getPlaceableHeader().unitsPerInch;

            // Use the paper size from the placeable header as the device bounds.
            deviceBounds = imageBounds;
        } else if (reader.getMetafilePict() != null) {
            // Units per inch of the map mode
            switch (reader.getMetafilePict().getMapMode()) {
                // Each map mode sets the units per inch used to scale the extents. Example: mode 2
                // gives 254, so an x extent of 2540 becomes bounds width 2540 / 254 * 96 = 960.
                case 2:
                    dpi = 254.0f;
                    break;
                case 3:
                case 7:
                case 8:
                    dpi = 2540.0f;
                    break;
                case 4:
                    dpi = 100.0f;
                    break;
                case 5:
                    dpi = 1000.0f;
                    break;
                case 6:
                    dpi = 1440.0f;
                    break;
                default:
                    dpi = baseDpi;
                    break;
            }
            // Extents are taken as absolute values, so a negative extent still gives a positive
            // size; the origin is always 0,0.
            imageBounds = new Rectangle(0, 0, Math.abs(reader.getMetafilePict().getXExt()), Math.abs(reader.getMetafilePict().getYExt()));
        }

        // Otherwise derive the bounds from the rendered frame and the window extent records
        if (imageBounds == null) {
            // Only reached with neither a placeable header nor a metafile picture, so dpi is still
            // baseDpi here.
            computeClipBounds();
        }

        if (imageBounds == null) {
            // Reached when computeClipBounds found an empty rectangle; since dpi equals baseDpi on
            // this path, the scale factor is 1 and imageBounds equals the frame rounded.
            Rectangle _bounds = new Rectangle(getFrameBounds().getX(), getFrameBounds().getY(),
                    getFrameBounds().getWidth(), getFrameBounds().getHeight());
            bounds = new Rectangle2D.Float(_bounds.x, _bounds.y, _bounds.width, _bounds.height);
            imageBounds = new Rectangle(Math.round(bounds.x / baseDpi * dpi), Math.round(bounds.y / baseDpi * dpi), Math.round(bounds.width / baseDpi * dpi), Math.round(bounds.height / baseDpi * dpi));
        } else {
            bounds = new Rectangle2D.Float(imageBounds.x / dpi * baseDpi, imageBounds.y / dpi * baseDpi, imageBounds.width / dpi * baseDpi, imageBounds.height / dpi * baseDpi);
        }
    }


    /**
     * Starts from the rendered frame, or 1x1 if it cannot be measured, then trims it to the device
     * bounds. The last window-extent or type 9 dimension record in the list decides whether
     * trimming happens.
     */
    private void computeClipBounds() {
        PixelFormat frame = getFrameBounds();
        imageBounds = (frame == null) ? new Rectangle(0, 0, 1, 1)
                : new Rectangle(frame.getX(),
                frame.getY(),
                frame.getWidth(),
                frame.getHeight());
        // Clears the frame cache right after reading it, so a later getFrameBounds call plays the
        // records again.
        pixelBounds = null;

        // Adjust the bounds to fit into space defined by the device bounds.
        Dimension dimRecord = null;
        Iterator<DrawItem> iter = getRecords();
        while (iter.hasNext()) {
            DrawItem next = iter.next();
            if (next.getRecordType() == 524) { // WMF set-window-extent record
                dimRecord = ((SetWindowExtRecord) next).getExtent();
            } else if (next.getRecordType() == 9)
                dimRecord = ((DimensionRecord) next).getDimension();
        }

        // The && binds tighter than ||, so trimming happens when there is no extent record or when
        // the extent fits within the device in both directions.
        if (dimRecord == null || dimRecord.width <= deviceBounds.width
                && dimRecord.height <= deviceBounds.height) {
            // Adjust the device bounds based on the difference between
            // the frame bounds and the device bounds, and clip the clip bounds to the device bounds.
            if (imageBounds.width > deviceBounds.width) {
                // Moves the device origin back by half the overflow and caps the width. Example: a
                // frame 2000 wide on a 1920 device moves x by -40 and sets the width to 1920.
                deviceBounds.x = (int) (deviceBounds.x - (imageBounds.width - deviceBounds.width) / 2.0f);
                imageBounds.width = deviceBounds.width;
            }
            if (imageBounds.height > deviceBounds.height) {
                deviceBounds.y = (int) (deviceBounds.y - (imageBounds.height - deviceBounds.height) / 2.0f);
                imageBounds.height = deviceBounds.height;
            }
        }

        // An empty rectangle gives no usable bounds
        if (imageBounds.width == 0 || imageBounds.height == 0) {
            // A null result makes computeLayout fall back to the frame-derived bounds.
            imageBounds = null;
        }

    }

    // Initializes the WmfImage with default settings
    private void initDefaults() {
        // Both axes start at 96, the resolution that bounds are expressed in and the default for
        // dpi.
        baseDpi = baseDpiY = 96;
        Dimension dim = GraphicsHelper.getScreenSize();
        deviceBounds = new Rectangle(dim);
    }

    /**
     * Returns the header contained in the Wmf image.
     */
    public WmfHeader getWmfHeader() {
        return reader.getWmfHeader();
    }

    // Gets the placeable header contained in the Wmf image
    private PlaceableHeader getPlaceableHeader() {
        return reader.getPlaceableHeader();
    }

    /**
     * Returns true if the image has a Placeable Header.
     */
    public boolean hasPlaceableHeader() {
        return getPlaceableHeader() != null;
    }

    /**
     * Determines whether the image contains an embedded metafile.
     */
    public boolean hasEmbeddedMetafile() {
        return reader.getEmbeddedMetafile() != null;
    }

    /**
     * Determines whether the image has neither a placeable header nor an embedded metafile.
     */
    public boolean isBare() {
        return (!hasPlaceableHeader() && !hasEmbeddedMetafile());
    }

    private boolean usesEmbeddedMetafile() {
        return (!hasPlaceableHeader() && hasEmbeddedMetafile());
    }

    /**
     * Returns true whether or not a placeable header is present.
     */
    @Override
    public boolean isPlaceable() {
        return true;
    }

    @Override
    public int getFormatKind() {
        // 2 when a placeable header is present, otherwise 1.
        return hasPlaceableHeader() ? 2 : 1;
    }

    /**
     * Gets the horizontal presentation resolution (dots per inch).
     */
    @Override
    public float getWidthMm() {
        // Returns the source's horizontal resolution; for RenderingSource this triggers layout
        // through getDpi.
        return source.getDpiX();
    }

    /**
     * Gets the vertical presentation resolution (dots per inch).
     */
    @Override
    public float getHeightMm() {
        return source.getDpiY();
    }

    /**
     * Gets the smallest x-coordinate of the image bounds.
     */
    @Override
    public float getX() {
        return source.getOriginX();
    }

    /**
     * Gets the smallest y-coordinate of the image bounds.
     */
    @Override
    public float getY() {
        return source.getOriginY();
    }

    /**
     * Gets the logical width in pixels.
     */
    @Override
    public int getPixelWidth() {
        return source.getPixelWidth();
    }

    /**
     * Gets the logical height in pixels.
     */
    @Override
    public int getPixelHeight() {
        return source.getPixelHeight();
    }

    /**
     * Gets the pixel bounds of the complete rendered frame.
     */
    public PixelFormat getFrameBounds() {
        // May return null when RenderingSource cannot play the records; computeClipBounds treats
        // null as a 1x1 frame.
        return source.getFrameBounds();
    }

    /**
     * Gets the exact bounds defined by the wmf image.
     */
    @Override
    public java.awt.geom.Rectangle2D.Float getBounds() {
        return source.getRawBounds();
    }

    /**
     * Returns an iterator that enumerates the records in the underlying metafile.
     */
    @Override
    public Iterator<DrawItem> openRecords(Renderer image) {
        // With RenderingSource this also creates and stores the renderer that playIndexedRecord
        // and finish later use, so call it first.
        return source.createRecordIterator(image);
    }

    /**
     * Frees any resources allocated for playing the metafile.
     *
     * @see #openRecords
     */
    @Override
    public void finish(Renderer image) {
        source.finish(image);
    }

    /**
     * Draws an individual record to an image.
     */
    @Override
    public void playIndexedRecord(int n, DrawItem item, Renderer r) {
        // RenderingSource ignores n and r and uses the renderer and list stored by openRecords;
        // WrappedMetafile passes both on.
        source.playRecord(n, item, r);
    }

    /**
     * Draws the record list into the specified image renderer.
     */
    @Override
    public void playRecords(Renderer image, AffineTransform transform) throws PsdFormatException {
        source.play(image, transform);
    }

    /**
     * Gets the list of records contained in the Wmf image.
     */
    public Iterator<DrawItem> getRecords() {
        return reader.getRecordIterator();
    }

    /**
     * Adds a record to the Metafile.
     */
    @Override
    public void addRecord(DrawItem item) {
        reader.addRecord(item);
    }

    /**
     * Triggers layout on first use, so the renderer, pixel sizes and origins all see the same
     * computed rectangle.
     */
    private Rectangle getBoundsRect() {
        ensureLayout();
        return imageBounds;
    }

    private Rectangle2D.Float getRawBoundsRect() {
        ensureLayout();
        return bounds;
    }

    /**
     * Gets the base resolution of the Wmf image.
     */
    public float getBaseDpi() {
        return baseDpi;
    }

    /**
     * Gets the resolution of the Wmf image.
     */
    public float getDpi() {
        // Layout must run first, because dpi holds baseDpi until computeLayout reads the headers.
        ensureLayout();
        return dpi;
    }

    /**
     * Save this image to the specified stream.
     *
     * @param output The output stream to save to.
     * @throws IOException An I/O error occured saving the WMF image.
     */
    public void saveTo(Stream output) throws IOException {
        writeRecords(output.toOutputStream());
    }

    /**
     * Makes two passes: the first sums sizes to fill in the header counts, the second writes the
     * headers and then each record from one shared buffer. Example: a 22-byte placeable header, an
     * 18-byte WMF header and padded records of 10 and 14 bytes give a file size of (64 - 22 + 1) /
     * 2 = 21 words.
     */
    private void writeRecords(OutputStream output) throws IOException {
        int buf_size = 0, metaRecordSize = 0,
                bufSize = 0, headerSize = 0;

        if (hasPlaceableHeader()) {
            int sz = getPlaceableHeader().getByteSize();
            bufSize += sz;
            buf_size = (sz > buf_size) ? sz : buf_size;
            // Only the placeable header is subtracted later, so the file size in words counts the
            // WMF header and the records.
            headerSize += sz;
        }
        if (getWmfHeader() != null) {
            int sz = getWmfHeader().getByteSize();
            bufSize += sz;
            buf_size = (sz > buf_size) ? sz : buf_size;
        }

        int max_fcn = 0;

        for (DrawItem next : reader.getRecordList()) {
            // Select-object and delete-object records reference an object index
            if (next.getRecordType() == 301 || next.getRecordType() == 496)
                max_fcn = Math.max(((IndexedRecord) next).getObjectIndex() + 1, max_fcn);
            // The padded size is used here so that the sums match what the write pass emits.
            int sz = BinaryIO.paddedSize(next.getByteSize());
            bufSize += sz;
            metaRecordSize = (sz > metaRecordSize) ? sz : metaRecordSize;
        }

        reader.getWmfHeader().setObjectCount((short) max_fcn);
        reader.getWmfHeader().setFileSizeWords((bufSize - headerSize + 1) / 2);
        // The largest padded record size, in 16-bit words.
        reader.getWmfHeader().setMaxRecordWords(metaRecordSize / 2);

        OutputStream outStream = output;

        // Wraps the stream in a buffer unless it is already a file, byte-array or buffered stream;
        // the stream is flushed but never closed, so the caller still owns it.
        if (!(outStream instanceof java.io.FileOutputStream)
                && !(outStream instanceof java.io.ByteArrayOutputStream)
                && !(outStream instanceof java.io.BufferedOutputStream)) {
            outStream = new java.io.BufferedOutputStream(outStream);
        }
        try {
            // One buffer sized to the larger of the biggest header and the biggest record is
            // reused for every write.
            byte[] buf = new byte[Math.max(buf_size, metaRecordSize)];

            if (hasPlaceableHeader()) {
                int sz = getPlaceableHeader().getByteSize();
                int n = getPlaceableHeader().write(buf, 0);
                // Thrown unconditionally rather than through assert, so a writer whose count
                // disagrees with its declared size always stops the save.
                if (sz != n) {
                    throw new AssertionError("Internal error writing WmfPlaceableHeader");
                }
                outStream.write(buf, 0, n);
            }
            if (getWmfHeader() != null) {
                int sz = getWmfHeader().getByteSize();
                int n = getWmfHeader().write(buf, 0);
                if (sz != n) {
                    throw new AssertionError("Internal error writing WmfHeader");
                }
                outStream.write(buf, 0, n);
            }

            for (DrawItem next : reader.getRecordList()) {
                int sz = next.getByteSize();
                // Each record starts with its size in words as a 32-bit value, rounded up, then
                // the 16-bit type at offset 4, with the body from offset 6. Example: 7 bytes gives
                // 4 words.
                BinaryIO.writeInt(buf, 0, (sz + 1) / 2);
                BinaryIO.writeShort(buf, 4, (short) next.getRecordType());
                int n = next.write(buf, 6);
                if (sz != n) {
                    throw new AssertionError("Internal error writing WMF record (" + next.getRecordType() + ")");
                }
                n = BinaryIO.paddedSize(n);
                outStream.write(buf, 0, n);
            }
        } finally {
            // Runs even when a write throws, so bytes already buffered are pushed to the caller's
            // stream.
            outStream.flush();
        }
    }

    /**
     * The operations the public getters and playback methods forward to, so that a WMF rendered
     * directly and an embedded metafile behave alike to callers.
     */
    private interface ImageSource {
        float getDpiX();

        float getDpiY();

        int getPixelWidth();

        int getPixelHeight();

        float getOriginX();

        float getOriginY();

        PixelFormat getFrameBounds();

        Rectangle2D.Float getRawBounds();

        Iterator<DrawItem> createRecordIterator(Renderer image);

        void finish(Renderer image);

        void playRecord(int n, DrawItem item, Renderer r);

        void play(Renderer image, AffineTransform transform)
                throws PsdFormatException;
    }

    /**
     * Renders the WMF records directly, using the outer fields for layout and the shared renderer
     * state.
     */
    private class RenderingSource implements ImageSource {
        @Override
        public float getDpiX() {
            // A bare image (no placeable header and no embedded metafile) reports 72 when the
            // global setting is on; otherwise getDpi runs layout first.
            return (GlobalSettings.bareWmfUses72Dpi && isBare()) ? 72.0f : getDpi();
        }

        @Override
        public float getDpiY() {
            return (GlobalSettings.bareWmfUses72Dpi && isBare()) ? 72.0f : getDpi();
        }

        @Override
        public int getPixelWidth() {
            // The width is truncated to int from the rectangle's double value.
            return (int) getBoundsRect().getWidth();
        }

        @Override
        public int getPixelHeight() {
            return (int) getBoundsRect().getHeight();
        }

        @Override
        public float getOriginX() {
            // The minimum x is truncated to an int and then returned as a float.
            return (int) getBoundsRect().getMinX();
        }

        @Override
        public float getOriginY() {
            return (int) getBoundsRect().getMinY();
        }

        @Override
        public PixelFormat getFrameBounds() {
            // The first call plays every record into a BoundsRecorder with no transform and caches
            // the result. Each value is rounded by adding 0.5 and truncating, so 3.6 gives 4, and
            // a recorder with no bounds gives 1x1.
            try {
                if (pixelBounds == null) {
                    BoundsRecorder bc = new BoundsRecorder();
                    play(Renderer.wrap(bc), null);

                    Rectangle2D b = bc.getBounds();
                    if (b == null) b = new Rectangle2D.Float(0, 0, 1, 1);
                    pixelBounds = new Rectangle(
                            (int) (b.getX() + 0.5),
                            (int) (b.getY() + 0.5),
                            (int) (b.getWidth() + 0.5),
                            (int) (b.getHeight() + 0.5)
                    );
                }
                return new PixelFormat(pixelBounds.x, pixelBounds.y,
                        pixelBounds.width, pixelBounds.height);
            } catch (PsdFormatException p) {
                // Bounds could not be determined
            }
            return null;
        }

        @Override
        public Rectangle2D.Float getRawBounds() {
            return getRawBoundsRect();
        }

        @Override
        public Iterator<DrawItem> createRecordIterator(Renderer image) {
            // Creates the renderer with no base transform and stores it, together with the
            // iterator, in outer fields for playRecord and finish.
            renderer = createRenderer(image, null);
            playbackRecords = (RecordList) reader.getRecordIterator();
            return playbackRecords;
        }

        @Override
        public void finish(Renderer image) {
            if (renderer != null)
                renderer.dispose();
            if (transform != null)
                image.setTransform(
                        AffineMatrix.wrap(transform));
        }

        @Override
        public void playRecord(int n, DrawItem item, Renderer r) {
            WmfImage.this.playRecord(item, renderer, playbackRecords, 0);
        }

        @Override
        public void play(
                Renderer image,
                AffineTransform transform) throws PsdFormatException {
            // A null transform is passed through as-is, as the frame measurement does.
            MetafileRenderer mr = createRenderer(image, AffineMatrix.wrap(transform));

            int index = 0;
            RecordCursor rcor = reader.getRecordIterator();
            mr.setRecords(reader.getRecordList());
            try {
                while (rcor.hasNext()) {
                    DrawItem item = rcor.next();

                    // index is incremented as it is passed, so when a record fails the message
                    // reports that record's 1-based position.
                    WmfImage.this.playRecord(item, mr, rcor, index++);
                }
            } catch (PsdFormatException err) {
                // The original error is nested under two exceptions, one for the playback and one
                // naming the record.
                throw new PsdFormatException(
                        "Error playing metafile",
                        new PsdFormatException(
                                "Error rendering record number " + index,
                                err
                        )
                );

            } finally {
                // The renderer is disposed on success and on failure.
                mr.dispose();
            }
        }

        /**
         * Sets up the device context in anisotropic mode with window and viewport both equal to
         * the device bounds, then derives sizes and scales from baseDpi and dpi.
         */
        private MetafileRenderer createRenderer(
                Renderer image,
                AffineMatrix baseTransform) {
            MetafileRenderer mr = new MetafileRenderer(image, baseTransform);

            // If being rendered to the bounds recorder then skip layout...
            if (!(image.getDevice() instanceof BoundsRecorder)) {
                ensureLayout();
            }

            mr.getDeviceContext().mapMode = 8; // anisotropic map mode
            // Clones keep the renderer's changes to its window and viewport from altering
            // deviceBounds.
            mr.getDeviceContext().windowRect = (Rectangle) deviceBounds.clone();
            mr.getDeviceContext().viewportRect = (Rectangle) deviceBounds.clone();
            mr.setDeviceContextEnabled(true);

            mr.setDeviceSize(deviceBounds.getSize());

            // The device size in millimetres uses a factor of 25 per inch. Example: 1920 pixels at
            // 96 gives round(1920 * 25 / 96) = 500, so the horizontal scale becomes 1920 / 500 =
            // 3.84.
            mr.setDeviceSizeMm(new Dimension((int) Math.round(deviceBounds.getWidth() * 25.0 / baseDpi),
                    (int) Math.round(deviceBounds.getHeight() * 25.0 / baseDpiY)));
            mr.setHorizontalScale(mr.getDeviceSize().getWidth() / mr.getDeviceSizeMm().getWidth());
            mr.setVerticalScale(mr.getDeviceSize().getHeight() / mr.getDeviceSizeMm().getHeight());
            // The vertical scale that stays in effect is dpi over baseDpi. Example: 1440 units per
            // inch at a base of 96 gives 15.
            mr.setVerticalScale(dpi / baseDpi);
            return mr;
        }
    }

    /**
     * Forwards every operation to the embedded EMF metafile, which keeps its own layout and
     * playback state; none of the outer WMF fields are used.
     */
    private class WrappedMetafile implements ImageSource {
        private EmfMetafile metafile;

        public WrappedMetafile(EmfMetafile metafile) {
            this.metafile = metafile;
        }

        @Override
        public float getDpiX() {
            // The horizontal resolution comes from the embedded metafile's getWidthMm.
            return metafile.getWidthMm();
        }

        @Override
        public float getDpiY() {
            return metafile.getHeightMm();
        }

        @Override
        public int getPixelWidth() {
            return metafile.getPixelWidth();
        }

        @Override
        public int getPixelHeight() {
            return metafile.getPixelHeight();
        }

        @Override
        public float getOriginX() {
            return metafile.getX();
        }

        @Override
        public float getOriginY() {
            return metafile.getY();
        }

        @Override
        public PixelFormat getFrameBounds() {
            return metafile.getFrame();
        }

        @Override
        public Rectangle2D.Float getRawBounds() {
            return metafile.getBounds();
        }

        @Override
        public Iterator<DrawItem> createRecordIterator(Renderer image) {
            return metafile.openRecords(image);
        }

        @Override
        public void finish(Renderer image) {
            metafile.finish(image);
        }

        @Override
        public void playRecord(int n, DrawItem item, Renderer r) {
            // Passes the record index and renderer through unchanged, unlike RenderingSource.
            metafile.playIndexedRecord(n, item, r);
        }

        @Override
        public void play(
                Renderer image,
                AffineTransform transform) throws PsdFormatException {
            metafile.playRecords(image, transform);
        }


    }
}

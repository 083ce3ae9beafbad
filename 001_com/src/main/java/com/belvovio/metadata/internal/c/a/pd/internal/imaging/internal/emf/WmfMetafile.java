package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.GraphicsCanvas;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model.BmpImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model.ByteSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model.HintedRenderedImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model.ImageData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2.PlaybackContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.awt.AwtStyleSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes2.BoundsCollector;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes2.TextShapeWrapper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfrecords.ViewportRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.settings.RenderingFlags;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonts.ColorMath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf3.WmfReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.IndexedRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.Record;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.BitmapRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.EllipseRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.PathRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.PieRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.PolygonRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.PolylineRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.headers.EndOfFileRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.headers.PlaceableHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.headers.StandardHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfplus.OpaqueDataRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfobjects.TextRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfrecords.SetTextAlignRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfrecords.SetWindowOriginRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfrecords.WindowExtentRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.RecordCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.RecordEnumerator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.RecordIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderContext;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Contains functionality to process staff related to Windows Metafile (*.wmf) format
 */
public final class WmfMetafile extends Metafile {
    /**
     * Collection of metadata records
     */
    private RecordCollection records3;

    /**
     * Metadata bounds
     */
    private Rectangle bounds3;

    /**
     * Cached bounds of the metafile
     */
    private Rectangle cachedBounds = null;

    /**
     * Metadata units per inch
     */
    private float unitsPerInch;

    /**
     * The horizontal DPI
     */
    private float horizontalDpi;

    /**
     * The vertical DPI
     */
    private float verticalDpi;

    /**
     * Metadata device bounds
     */
    private Rectangle deviceBounds;

    /**
     * Current playback context
     */
    private PlaybackContext playback;

    /**
     * Current record iterator
     */
    private RecordIterator recordIterator;

    /**
     * Current metadata's transform
     */
    private AffineTransform transform;

    /**
     * Render source
     */
    private RenderSource source;

    /**
     * Metadata template bytes.
     */
    private static byte[] templateBytes = null;

    /**
     * Initializes a new instance of the {@link WmfMetafile} class.
     */
    private WmfMetafile() {
        resetDefaults();
    }

    /**
     * Initializes a new instance of the {@link WmfMetafile} class.
     *
     * @param stream Metadata stream
     * @throws ImagingException if there was an error processing the metadata stream.
     */
    public WmfMetafile(InputStream stream) throws ImagingException {
        this();
        readAllBytes(stream);
    }

    /**
     * Initializes a new instance of the {@link WmfMetafile} class.
     *
     * @param fileName Metadata file name
     * @throws ImagingException      if there was an error processing the metadata stream.
     * @throws FileNotFoundException Metadata file not found.
     */
    public WmfMetafile(String fileName) throws ImagingException, FileNotFoundException {
        this();
        FileInputStream stream = null;
        try {
            try {
                stream = new FileInputStream(fileName);
                readAllBytes(stream);
            } finally {
                if (stream != null) {
                    stream.close();
                }
            }
        } catch (IOException e) {
            // A missing file is rethrown as it is. Any other I/O failure, including one raised
            // while closing the stream, is wrapped as an ImagingException.
            if (e instanceof FileNotFoundException) {
                throw (FileNotFoundException) e;
            }
            throw new ImagingException("IO error occured during metafile reading", e);
        }
    }

    /**
     * Initializes a new instance of the {@link WmfMetafile} class.
     *
     * @param placeable WMF placeable header
     * @param header    WMF standard header
     * @param records   Metadata records
     */
    public WmfMetafile(PlaceableHeader placeable, StandardHeader header, Record[] records) {
        // This constructor skips resetDefaults(). The DPI comes only from the placeable header,
        // which must be non-null, and deviceBounds is left unset here.
        records3 = new RecordCollection(records, header, placeable);
        horizontalDpi = verticalDpi = placeable.dpi;
        selectSource();
        computeBounds();
    }

    /**
     * Reads metadata stream into records collection
     *
     * @param stream Metadata stream
     * @throws ImagingException if there was an error processing the metadata stream.
     */
    private void readAllBytes(InputStream stream) throws ImagingException {
        WmfReader reader = new WmfReader();
        reader.open(stream);

        if (reader.getMetafileHeader() == null) {
            throw new ImagingException("Not WMF metafile");
        }

        records3 = new RecordCollection(reader.getMetafileHeader(), reader.getPlaceable());

        Record record = null;
        do {
            record = reader.nextRecord();
            if (record != null) {
                records3.addRecord(record);
            }
        }
        while ((null != record) && (record.getFunction() != 0));

        // complete() runs before selectSource() because the choice of source depends on the
        // embedded EMF and header state that the collection holds after loading.
        records3.complete();
        selectSource();
    }

    /**
     * Selects appropriate render source
     */
    private void selectSource() {
        // A file with a standard header but no placeable header is rendered by delegating to the
        // embedded EMF. Every other file is played back record by record.
        if (hasStandardHeaderOnly()) {
            source = new MetafileDelegate(records3.getEmbeddedEmf());
        } else {
            source = new PlaybackSource();
        }
    }

    /**
     * Initializes or reinitializes bounds if needed
     */
    private void ensureBounds() {
        if ((bounds3 == null) || (bounds == null)) {
            computeBounds();
        }
    }

    /**
     * Computes internal bounds for the metafile
     */
    private void computeBounds() {
        // This order matters. unitsPerInch falls back to the horizontal DPI and both bounds are
        // cleared before any source is tried, so that ensureBounds sees a fresh result.
        unitsPerInch = horizontalDpi;
        bounds3 = null;
        bounds = null;
        if (hasPlaceableHeader()) {
            // A placeable header takes precedence over any mapping-mode record, and its bounds
            // also become the device bounds.
            bounds3 = getPlaceableHeader().bounds;
            unitsPerInch = getPlaceableHeader().dpi;
            deviceBounds = bounds3;
        } else if (records3.getUnitsRecord() != null) {
            switch (records3.getUnitsRecord().getUnits()) {
                case 2:
                    unitsPerInch = 254.0F;
                    break;
                case 3:
                case 7:
                case 8:
                    unitsPerInch = 2540.0F;
                    break;
                case 4:
                    unitsPerInch = 100.0F;
                    break;
                case 5:
                    unitsPerInch = 1000.0F;
                    break;
                case 6:
                    unitsPerInch = 1440.0F;
                    break;
                default:
                    unitsPerInch = horizontalDpi;
                    break;
            }


            // Extents are taken as absolute values, because a negative extent flips an axis but
            // does not change the size.
            bounds3 = new Rectangle(0, 0, Math.abs(records3.getUnitsRecord().getExtentX()), Math.abs(records3.getUnitsRecord().getExtentY()));
        }

        if (bounds3 == null) {
            clampToDevice();
        }

        if (bounds3 == null) {
            Rectangle rectangle = new Rectangle(this.getType().getX(), this.getType().getY(), this.getType().getWidth(), this.getType().getHeight());
            bounds = new Rectangle2D.Float(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
            // No placeable header or units record gave bounds, so the pixel bounds from getType()
            // are scaled back into metafile units by unitsPerInch / horizontalDpi. For example, a
            // width of 96 pixels at 96 DPI with 1440 units per inch becomes 1440 units.
            bounds3 = new Rectangle(Math.round((bounds.x / this.horizontalDpi) * this.unitsPerInch), Math.round((bounds.y / this.horizontalDpi) * this.unitsPerInch), Math.round((bounds.width / this.horizontalDpi) * this.unitsPerInch), Math.round((bounds.height / this.horizontalDpi) * this.unitsPerInch));
        } else {
            // Metafile units are converted to pixels at horizontalDpi. A placeable width of 2880
            // units at 1440 units per inch and 96 DPI gives 192.0 pixels. The vertical axis also
            // uses horizontalDpi.
            bounds = new Rectangle2D.Float((bounds3.x / this.unitsPerInch) * this.horizontalDpi, (bounds3.y / this.unitsPerInch) * this.horizontalDpi, (bounds3.width / this.unitsPerInch) * this.horizontalDpi, (bounds3.height / this.unitsPerInch) * this.horizontalDpi);
        }
    }

    /**
     * Clamps bounds of the metafile to match the device size
     */
    private void clampToDevice() {
        Rectangle2 rect2 = this.getType();

        // This starts from the rendered bounds, or a 1x1 rectangle when those could not be
        // computed. Clearing cachedBounds forces the next getBounds14 call to replay the records.
        this.bounds3 = ((rect2 == null)) ? new Rectangle(0, 0, 1, 1) : new Rectangle(rect2.getX(), rect2.getY(), rect2.getWidth(), rect2.getHeight());
        this.cachedBounds = null;
        Dimension viewportExtent = null;
        Iterator iterator = this.getRecordIterator();
        // The last extent record found in record order wins, and either record type can override
        // the other.
        while (iterator.hasNext()) {
            MetafileRecord record = (MetafileRecord) iterator.next();
            if (record.getFunction() == 524) {
                viewportExtent = ((WindowExtentRecord) record).getSize();
            } else if (record.getFunction() == 9) {
                viewportExtent = ((ViewportRecord) record).getSize();
            }

        }

        // clamp only when no extent is set or the extent fits the device
        if ((viewportExtent == null) || ((viewportExtent.width <= this.deviceBounds.width) && (viewportExtent.height <= this.deviceBounds.height))) {
            if (this.bounds3.width > this.deviceBounds.width) {
                Rectangle deviceRect = this.deviceBounds;
                // When the content is wider than the device, the device rectangle is shifted left
                // by half the excess so the content stays centred. The shift is applied to
                // deviceBounds itself, not to a copy.
                deviceRect.x = (int) (deviceRect.x - ((this.bounds3.width - this.deviceBounds.width) / 2.0F));
                this.bounds3.width = this.deviceBounds.width;
            }
            if (this.bounds3.height > this.deviceBounds.height) {
                Rectangle deviceRect = this.deviceBounds;
                deviceRect.y = (int) (deviceRect.y - ((this.bounds3.height - this.deviceBounds.height) / 2.0F));
                this.bounds3.height = this.deviceBounds.height;
            }
        }

        // A zero-sized result is discarded. computeBounds then falls back to the rendered bounds.
        if ((this.bounds3.width == 0) || (this.bounds3.height == 0)) {
            this.bounds3 = null;
        }
    }

    /**
     * Resets the metadata to defaults
     */
    private void resetDefaults() {
        verticalDpi = 96.0F;
        horizontalDpi = 96.0F;
        Dimension dimension = ColorMath.defaultSize();

        deviceBounds = new Rectangle(dimension);
    }

    /**
     * Gets the standard header of the metadata.
     *
     * @return Returns the standard header or null for placeable only metadata
     */
    public StandardHeader loadRecords() {
        return records3.getStandardHeader();
    }

    /**
     * Gets the placeable header of the metadata.
     *
     * @return Placeable header
     */
    private PlaceableHeader getPlaceableHeader() {
        return records3.getPlaceableHeader();
    }

    /**
     * Gets a value indicating whether this metadata has a placeable header.
     *
     * @return Returns {@codetrue} if metadata has a placeable header; otherwise  {@codefalse} .
     */
    public boolean hasPlaceableHeader() {
        return getPlaceableHeader() != null;
    }

    /**
     * Gets a value indicating whether this metadata has a standard header.
     *
     * @return Returns {@codetrue} if metadata has a standard header; otherwise  {@codefalse} .
     */
    public boolean hasStandardHeader() {
        return records3.getEmbeddedEmf() != null;
    }

    /**
     * Gets a value indicating whether this instance is delegating.
     *
     * @return Returns {@codetrue} if delegating; otherwise  {@codefalse} .
     */
    public boolean isDelegating() {
        return source instanceof MetafileDelegate;
    }

    /**
     * Gets a value indicating whether this instance has no  {@link PlaceableHeader}  or  {@link StandardHeader} .
     *
     * @return Returns {@codetrue} if has no header; otherwise  {@codefalse} .
     */
    public boolean hasNoHeader() {
        return !hasPlaceableHeader() && !hasStandardHeader();
    }

    /**
     * Gets a value indicating whether this metadata has only standard header (EMF).
     *
     * @return Returns {@codetrue} if metadata has only standard header; otherwise  {@codefalse} .
     */
    private boolean hasStandardHeaderOnly() {
        return !hasPlaceableHeader() && hasStandardHeader();
    }

    /**
     * Gets a value indicating whether this metadata has only placeable header.
     *
     * @return Returns {@codetrue} if metadata has only placeable header; otherwise  {@codefalse} .
     */
    public boolean hasPlaceableHeaderOnly() {
        return hasPlaceableHeader() && !hasStandardHeader();
    }

    /**
     * Gets a value indicating whether this metadata has both placeable header and standard header.
     *
     * @return Returns {@codetrue} if has both headers; otherwise  {@codefalse} .
     */
    private boolean hasBothHeaders() {
        return hasPlaceableHeader() && hasStandardHeader();
    }

    /**
     * Gets a value indicating whether this metadata is empty.
     *
     * @return Returns {@codetrue} if empty; otherwise  {@codefalse} .
     */
    @Override
    public boolean isEmpty2() {
        return true;
    }

    /**
     * Gets the number of metadata records.
     *
     * @return Metadata record count
     */
    @Override
    public int getRecordCount() {
        // The count reflects headers only: 2 with a placeable header and 1 without. It does not
        // count drawing records.
        return hasPlaceableHeader() ? 2 : 1;
    }

    /**
     * Gets the image horizontal dpi.
     *
     * @return Horizontal resolution in pixels per inch of the image
     */
    @Override
    public float getDpiX() {
        return source.getHorizontalDpi();
    }

    /**
     * Gets the image vertical dpi.
     *
     * @return Vertical resolution in pixels per inch of the image
     */
    @Override
    public float getDpiY() {
        return source.getVerticalDpi();
    }

    /**
     * Gets the X co-ordinate of the top left corner of the image.
     *
     * @return Returns the X co-ordinate of the top left corner of the image
     */
    @Override
    public float getX() {
        return source.getMinX2();
    }

    /**
     * Gets the Y co-ordinate of the top left corner of the image.
     *
     * @return Returns the Y co-ordinate of the top left corner of the image
     */
    @Override
    public float getY() {
        return source.getMinY2();
    }

    /**
     * Gets the image width.
     *
     * @return Returns image width
     */
    @Override
    public int getWidth12() {
        return source.getPixelWidth();
    }

    /**
     * Gets the image height.
     *
     * @return Returns image height
     */
    @Override
    public int getHeight12() {
        return source.getPixelHeight();
    }

    /**
     * Gets the specified bounds of the metadata.
     *
     * @return Returns metafile bounds
     */
    @Override
    public Rectangle2 getType() {
        return source.getBounds14();
    }

    /**
     * Gets the specified bounds of the metadata.
     *
     * @return Returns metafile bounds
     */
    @Override
    public Rectangle2D.Float getBounds12() {
        return source.getFloatBounds();
    }

    /**
     * Starts enumerating metadata records
     *
     * @param canvas Graphics canvas
     * @return An {@link Iterator} to enumerate metafile records
     */
    @Override
    public Iterator<MetafileRecord> enumerateRecords(GraphicsCanvas canvas) {
        return source.openRecords(canvas);
    }

    /**
     * Completes metafile enumeration
     *
     * @param canvas Graphics canvas
     */
    @Override
    public void play(GraphicsCanvas canvas) {
        source.finish(canvas);
    }

    /**
     * Plays the record.
     *
     * @param recordIndex The record index.
     * @param record      The record.
     * @param canvas      Graphics surface to play metafile record
     */
    @Override
    public void playRecord(int recordIndex, MetafileRecord record, GraphicsCanvas canvas) {
        source.playRecord(recordIndex, record, canvas);
    }

    /**
     * Converts metadata data into bitmap using specified graphics surface
     *
     * @param canvas Graphics surface to play metafile records
     * @throws ImagingException if there was an error converting metadata stream to bitmap.
     */
    @Override
    public void draw(GraphicsCanvas canvas) throws ImagingException {
        playWithTransform(canvas, null);
    }

    /**
     * Converts metadata data into bitmap using specified graphics surface and a custom matrix
     *
     * @param canvas    Graphics surface to play metafile records
     * @param transform The metafile to device transform
     * @throws ImagingException if there was an error converting metadata stream to bitmap.
     */
    @Override
    public void playWithTransform(GraphicsCanvas canvas, AffineTransform transform) throws ImagingException {
        source.play(canvas, transform);
    }

    /**
     * Returns an iterator over elements of type {@code MetafileRecord}.
     *
     * @return An {@link Iterator} to enumerate metafile records
     */
    @Override
    public Iterator<MetafileRecord> getRecordIterator() {
        return records3.getRecordEnumerator();
    }

    /**
     * Adds the record to metadata records collection
     *
     * @param record Metadata record
     */
    @Override
    public void addRecord(MetafileRecord record) {
        records3.insertRecord(record);
    }

    /**
     * Gets the bounds of the metafile.
     *
     * @return Metafile bounds
     */
    public Rectangle getBounds13() {
        // A copy is returned so that callers cannot change the cached bounds.
        return (Rectangle) getComputedBounds().clone();
    }

    /**
     * Gets the bounds of the metafile.
     *
     * @return Bounds of the metafile
     */
    private Rectangle getComputedBounds() {
        ensureBounds();
        return bounds3;
    }

    /**
     * Gets the bounds of the metafile.
     *
     * @return Bounds of the metafile
     */
    private Rectangle2D.Float getComputedFloatBounds() {
        ensureBounds();
        return bounds;
    }

    /**
     * Gets the horizontal DPI.
     *
     * @return Horizontal dpi.
     */
    public float getHorizontalDpi() {
        return horizontalDpi;
    }

    /**
     * Gets the metadata units per inch.
     *
     * @return Units per inch of the metadata.
     */
    public float getUnitsPerInch() {
        ensureBounds();
        return unitsPerInch;
    }

    /**
     * Creates an image with the specified width and height.
     *
     * @param width  The horizontal size to use
     * @param height The vertical size to use
     * @return Returns a new image with the specified width and height.
     */
    public static WmfMetafile create(int width, int height) {
        PlaceableHeader placeable = new PlaceableHeader();
        placeable.bounds = new Rectangle(0, 0, width, height);
        placeable.dpi = 96;

        StandardHeader header = new StandardHeader();
        header.setFileType((short) 1);
        header.setVersion((short) 768);

        SetTextAlignRecord alignRecord = new SetTextAlignRecord((short) 8);
        SetWindowOriginRecord originRecord = new SetWindowOriginRecord(0, 0);
        WindowExtentRecord extentRecord = new WindowExtentRecord(width, height);
        EndOfFileRecord eofRecord = new EndOfFileRecord();

        return new WmfMetafile(placeable, header, new Record[]{alignRecord, originRecord, extentRecord, eofRecord});
    }

    /**
     * Saves the image to the specified stream.
     *
     * @param stream The output stream
     * @throws IOException An I/O error has occurred.
     */
    public void save(OutputStream stream) throws IOException {
        writeTo(stream);
    }

    /**
     * Saves the image to the specified data stream.
     *
     * @param dataStream Data stream to save the metadata document into
     * @throws IOException An I/O error has occurred.
     */
    public void save(DataStream dataStream) throws IOException {
        writeTo(dataStream.toOutputStream());
    }

    /**
     * Saves the image to the specified file.
     *
     * @param file The file
     * @throws IOException An I/O error has occurred.
     */
    public void save(File file) throws IOException {
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(file);
            writeTo(stream);
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }

    /**
     * Saves the image to the specified file.
     *
     * @param fileName The file path
     * @throws IOException An I/O error has occurred.
     */
    public void save(String fileName) throws IOException {
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(fileName);
            writeTo(stream);
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }

    /**
     * Writes WMF metadata to the specified output stream.
     * @param stream The output stream
     * @throws IOException An I/O error has occurred.
     */
    private void writeTo(OutputStream stream) throws IOException {
        int maxHeaderSize = 0;
        int maxRecordSize = 0;
        int totalSize = 0;
        int placeableHeaderSize = 0;

        if (hasPlaceableHeader()) {
            int sz = getPlaceableHeader().getSize();
            totalSize += sz;
            maxHeaderSize = (sz > maxHeaderSize) ? sz : maxHeaderSize;
            placeableHeaderSize += sz;
        }

        if (loadRecords() != null) {
            int sz = loadRecords().getSize();
            totalSize += sz;
            maxHeaderSize = (sz > maxHeaderSize) ? sz : maxHeaderSize;
        }

        int objectCount = 0;
        for (MetafileRecord record : records3.getRecords()) {
            // Only these two functions contribute an object index. The object count is the highest
            // index plus one, so an empty file reports 0.
            if ((record.getFunction() == 0x12d) || (record.getFunction() == 0x1f0)) {
                objectCount = Math.max(((IndexedRecord) record).getIndex() + 1, objectCount);
            }


            int recordSize = ByteConverter.byteSizeOf(record.getByteSize());
            totalSize += recordSize;
            maxRecordSize = (recordSize > maxRecordSize) ? recordSize : maxRecordSize;
        }

        records3.getStandardHeader().setObjectCount((short) objectCount);
        // The total word count excludes the placeable header and rounds an odd byte count up. For
        // example, 22 + 18 + 31 bytes gives (71 - 22 + 1) / 2 = 25 words.
        records3.getStandardHeader().setTotalWords((totalSize - placeableHeaderSize + 1) / 2);
        records3.getStandardHeader().setMaxRecordSize(maxRecordSize / 2);
        int position = 0;

        // Stream types that already buffer or write directly are left as they are. Any other
        // stream is wrapped so that the many small writes are batched.
        if (!(stream instanceof FileOutputStream) && !(stream instanceof ByteArrayOutputStream) && !(stream instanceof BufferedOutputStream)) {
            stream = new BufferedOutputStream(stream);
        }

        try {
            // One scratch buffer is reused for every header and record, so it must be as large as
            // the biggest of them.
            byte[] buffer = new byte[Math.max(maxHeaderSize, maxRecordSize)];
            if (hasPlaceableHeader()) {
                int expected = getPlaceableHeader().getSize();
                int written = getPlaceableHeader().writeHeader(buffer, 0);
                if (expected != written) {
                    throw new AssertionError("Internal error writing WmfPlaceableHeader");
                }
                stream.write(buffer, 0, written);
            }

            if (loadRecords() != null) {
                int expected = loadRecords().getSize();
                int written = loadRecords().writeHeader(buffer, 0);
                if (expected != written) {
                    throw new AssertionError("Internal error writing WmfHeader");
                }
                stream.write(buffer, 0, written);
            }

            for (MetafileRecord record : records3.getRecords()) {
                int size = record.getByteSize();
                short function = (short) record.getFunction();
                // The size field is in 16-bit words and rounds up. A 7-byte record writes 4.
                int result = (size + 1) / 2;

                ByteConverter.writeInt(buffer, 0, result);
                ByteConverter.writeShort(buffer, 4, function);

                int written = record.writeParams(buffer, 6);
                // writeParams must return exactly the byte size the record declared. A mismatch
                // stops the write rather than produce a file with inconsistent sizes.
                if (size != written) {
                    throw new AssertionError("Internal error writing WMF record (" + record.getFunction() + ")");
                }

                int pad = ByteConverter.byteSizeOf(written);

                stream.write(buffer, 0, pad);
            }
        } finally {
            // The stream is flushed even when writing fails, but it is not closed, because the
            // caller owns it.
            stream.flush();
        }
    }

    /**
     * Sets size of the device the metadata
     *
     * @param dimension Device size
     */
    public void setDeviceSize(Dimension dimension) {
        if (dimension == null) {
            throw new IllegalArgumentException("Null isn't allowed");
        }

        if ((dimension.width <= 0) || (dimension.height <= 0)) {
            throw new IllegalArgumentException("Device extents must be positive");
        }

        // Files with a placeable header keep the device size fixed by that header, so the call is
        // ignored for them.
        if (!hasPlaceableHeader()) {
            deviceBounds = new Rectangle(0, 0, dimension.width, dimension.height);
            computeBounds();
        }
    }

    /**
     * Sets dpi of horizontal and vertical resolution
     *
     * @param dpi New dpi
     */
    public void setDpi(float dpi) {
        // NaN, infinity, zero and negative values are all rejected, because each of them would
        // corrupt the unit scaling in computeBounds.
        if ((dpi <= 0.0F) || Float.isNaN(dpi) || Float.isInfinite(dpi)) {
            throw new IllegalArgumentException("dpi must be positive value");
        }

        // The DPI of a file with a placeable header comes from the header, so the setter has no
        // effect on it.
        if (!hasPlaceableHeader()) {
            verticalDpi = dpi;
            horizontalDpi = dpi;
            computeBounds();
        }
    }

    /**
     * Sets vertical dpi of metadata printing device
     *
     * @param dpi New dpi
     */
    public void setVerticalDpi(float dpi) {
        if ((dpi <= 0.0F) || Float.isNaN(dpi) || Float.isInfinite(dpi)) {
            throw new IllegalArgumentException("dpi must be positive value");
        }

        if (!hasPlaceableHeader()) {
            verticalDpi = dpi;
            computeBounds();
        }
    }

    /**
     * Resets metadata structure
     */
    public void reset() {
        records3.reset();
        resetDefaults();
    }

    /**
     * Defines viewport
     *
     * @param rectangle Viewport
     * @param dpi       The viewport dpi
     */
    public void setViewport(Rectangle rectangle, short dpi) {
        // Resetting clears the DPI and device bounds back to 96 and the default size before the
        // viewport is applied.
        this.resetDefaults();
        records3.setViewport(rectangle, dpi);
    }

    /**
     * Converts metadata to bitmap with custom render settings
     *
     * @param context The render context for the rendering operation.
     * @return The rendered image, or null if playback fails.
     */
    public RenderedImage render(RenderContext context) {
        AffineTransform transform = context.getTransform();
        Shape clip = null;

        // obtain destination area
        Rectangle area;
        if (transform == null) {
            if (clip != null) {
                area = clip.getBounds();
            } else {
                area = getBounds12().getBounds();
            }
        } else {
            if (clip == null) {
                // With a transform, the destination area is the transformed float bounds. Without
                // one, it is those bounds rounded out to whole pixels.
                clip = getComputedFloatBounds();
            }
            area = transform.createTransformedShape(clip).getBounds();
        }

        // initialize new bitmap to store result
        Bitmap bitmap = new Bitmap(area.width, area.height, 2498570);

        GraphicsCanvas canvas = GraphicsCanvas.forSurface(bitmap);

        Graphics2D graphics = canvas.getGraphics2D();

        RenderingHints hints2 = new RenderingHints(new HashMap());
        if (renderingHints != null) {
            hints2.add(renderingHints);
        }

        RenderingHints rHints = context.getRenderingHints();

        if (rHints != null) {
            hints2.add(rHints);
        }

        graphics.addRenderingHints(hints2);
        HintedRenderedImage image = new HintedRenderedImage(bitmap.getFrameDimensions(), -area.x, -area.y, rHints);

        // play the metafile records
        try {
            if (transform == null) {
                // The translation by the area origin is prepended to the caller's transform, which
                // changes the context's transform object in place.
                transform = AffineTransform.getTranslateInstance(-area.x, -area.y);
            } else {
                transform.preConcatenate(AffineTransform.getTranslateInstance(-area.x, -area.y));
            }

            // draw background color of this image
            Color color = this.backgroundColor;
            if ((color != null) && (color.getAlpha() > 0)) {
                graphics.setPaint(color);
                graphics.fill(transform.createTransformedShape(bounds));
            }

            playWithTransform(canvas, transform);


            return image;
        } catch (ImagingException e) {
            // Playback failures are not reported to the caller. The method returns null instead.
            return null;
        }
    }

    /**
     * Loads metadata from an image.
     *
     * @param image   The image
     * @return Returns the new metadata loaded from a serialized image
     * @throws ImagingException if there was an error loading metadata data from buffered image.
     */
    public static WmfMetafile load(BufferedImage image) throws ImagingException {
        int[] bpp = new int[1];
        BmpImage containedImage = new BmpImage(image, false, bpp);

        Rectangle bounds = new Rectangle(image.getMinX(), image.getMinY(), image.getWidth(), image.getHeight());

        return fromRecords(containedImage, bounds, bounds, 3907);
    }

    /**
     * Loads metadata from serialized image data.
     *
     * @param data   Byte array for image data
     * @return Returns the new metadata loaded from a serialized image
     * @throws ImagingException if there was an error loading metadata  from byte array.
     */
    public static WmfMetafile load(byte[] data) throws ImagingException {
        int[] bpp = new int[1];
        BmpImage containedImage = new BmpImage(data, bpp);

        Rectangle bounds = new Rectangle(containedImage.getImage().getMinX(), containedImage.getImage().getMinY(), containedImage.getImage().getWidth(), containedImage.getImage().getHeight());

        return fromRecords(containedImage, bounds, bounds, 3907);
    }

    /**
     * Creates the new metafile from specified records.
     *
     * @param image     Record, which will be put in metafile
     * @param srcBounds The image bounds in source coordinates.
     * @param dstBounds The image bounds in destination coordinates.
     * @param kind      Kind of the record to put in metafile.
     * @return Newly created metafile.
     */
    private static WmfMetafile fromRecords(BmpImage image, Rectangle srcBounds, Rectangle dstBounds, int kind) {
        try {
            // New raster metafiles are built on a bundled template, which is read once and kept in
            // a static field. The placeable header built here is used only for its bounds and DPI.
            WmfMetafile metafile = new WmfMetafile(new ByteArrayInputStream(loadTemplate()));
            List<MetafileRecord> secondRecords = new ArrayList<MetafileRecord>();
            PlaceableHeader placeableHeader = new PlaceableHeader();
            placeableHeader.bounds = new Rectangle(0, 0, image.getImage().getWidth(), image.getImage().getHeight());
            placeableHeader.dpi = 96;

            metafile.records3.setViewport(placeableHeader.bounds, placeableHeader.dpi);
            metafile.bounds = new Rectangle2D.Float(placeableHeader.bounds.x, placeableHeader.bounds.y, placeableHeader.bounds.width, placeableHeader.bounds.height);

            switch (kind) {
                case 3907: {
                    secondRecords.add(new BitmapRecord(image, srcBounds, dstBounds));
                    secondRecords.add(new EndOfFileRecord());
                    break;
                }
                default:
                    throw new AssertionError("com.aspose.metafiles internal error.");
            }

            metafile.records3.addRecords(secondRecords);

            metafile.computeBounds();

            return metafile;
        } catch (ImagingException e) {
            throw new AssertionError("Error reading template EMF");
        }
    }

    /**
     * Loads metadata template.
     *
     * @return The template bytes.
     */
    private static byte[] loadTemplate() {
        // If loading fails, the field stays null and the load is tried again on the next call.
        if (templateBytes == null) {
            try {
                InputStream stream = EmfMetafile.class.getResourceAsStream("/com/belvovio/metadata/internal/c/a/pd/internal/imaging/internal/template.wmf");
                ByteArrayOutputStream memoryStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int nRead;

                // Reading stops only when read returns -1. A read of zero bytes keeps the loop
                // going.
                while ((nRead = stream.read(buffer, 0, buffer.length)) >= 0) {
                    memoryStream.write(buffer, 0, nRead);
                }

                templateBytes = memoryStream.toByteArray();
            } catch (IOException e) {
            }
        }

        return templateBytes;
    }

    /**
     * Collects byte sources from the opaque data records whose flags equal 0xf.
     *
     * @return Byte sources of the matching records.
     */
    @Override
    public ByteSource[] getObjects() {
        List<ByteSource> byteSrcs = new ArrayList<ByteSource>();
        int i = 0;
        for (MetafileRecord record : records3.getRecords()) {
            if ((record instanceof OpaqueDataRecord) && (((OpaqueDataRecord) record).getFlags() == 0xf)) {
                byteSrcs.add(new ByteSource((OpaqueDataRecord) record));
            }
        }

        ByteSource[] byteSrcsArray = new ByteSource[byteSrcs.size()];
        byteSrcs.toArray(byteSrcsArray);

        return byteSrcsArray;
    }

    /**
     * Collects the drawable items of the metafile records.
     *
     */
    @Override
    protected void initItems() {
        List<ImageData> lists = new ArrayList<ImageData>();
        for (MetafileRecord record : records3.getRecords()) {
            if (record instanceof PolygonRecord) {
                addItemIfPresent(lists, ((PolygonRecord) record).getPoints());
            } else if (record instanceof TextRecord) {

                addItemIfPresent(lists, ((TextRecord) record).getText());
            } else if (record instanceof PolylineRecord) {
                addItemIfPresent(lists, ((PolylineRecord) record).getPoints());
            } else if (record instanceof PathRecord) {
                addItemIfPresent(lists, ((PathRecord) record).getPoints());
            } else if (record instanceof EllipseRecord) {
                addItemIfPresent(lists, ((EllipseRecord) record).getBounds());
            } else if (record instanceof PieRecord) {
                addItemIfPresent(lists, ((PieRecord) record).getBounds());
            } else if (record instanceof BitmapRecord) {
                addItemIfPresent(lists, ((BitmapRecord) record).getImage());
            }
        }
        items = new ImageData[lists.size()];
        lists.toArray(items);

    }

    /**
     * Creates text shape wrapper using specified bounds
     * @param image The bounds to create graphics from
     * @param dpi The image DPI
     * @return Text shape.
     */
    public static TextShapeWrapper createGraphics(Rectangle image, int dpi) {
        return createGraphics(image, dpi, null, null);
    }

    /**
     * Creates text shape wrapper using specified bounds
     * @param image The bounds to create graphics from
     * @param dpi The image DPI
     * @param encoding The fonts encoding
     * @param styleSource The styles source
     * @return Text shape.
     */
    public static TextShapeWrapper createGraphics(Rectangle image, int dpi, Charset encoding, AwtStyleSource styleSource) {
        // The DPI must fit into an unsigned 16-bit value, because it is narrowed to short.
        if ((dpi <= 0) || (dpi >= 65536)) {
            throw new IllegalArgumentException("Dpi must be greater than 0 and less than 65536");
        }
        return new TextShapeWrapper(image, (short) dpi, encoding, styleSource);
    }

    /**
     * This class delegates operations to EMF metafile
     */
    private class MetafileDelegate implements RenderSource {
        private EmfMetafile metafile;

        public MetafileDelegate(EmfMetafile metafile2) {
            metafile = metafile2;
        }

        @Override
        public float getHorizontalDpi() {
            return metafile.getDpiX();
        }

        @Override
        public float getVerticalDpi() {
            return metafile.getDpiY();
        }

        @Override
        public int getPixelWidth() {
            return metafile.getWidth12();
        }

        @Override
        public int getPixelHeight() {
            return metafile.getHeight12();
        }

        @Override
        public float getMinX2() {
            return metafile.getX();
        }

        @Override
        public float getMinY2() {
            return metafile.getY();
        }

        @Override
        public Rectangle2 getBounds14() {
            return metafile.getType();
        }

        @Override
        public Rectangle2D.Float getFloatBounds() {
            return metafile.getBounds12();
        }

        @Override
        public Iterator<MetafileRecord> openRecords(GraphicsCanvas canvas) {
            return metafile.enumerateRecords(canvas);
        }

        @Override
        public void finish(GraphicsCanvas canvas) {
            metafile.play(canvas);
        }

        @Override
        public void playRecord(int recordIndex, MetafileRecord record, GraphicsCanvas canvas) {
            metafile.playRecord(recordIndex, record, canvas);
        }

        @Override
        public void play(GraphicsCanvas canvas, AffineTransform transform) throws ImagingException {
            metafile.playWithTransform(canvas, transform);
        }
    }

    /**
     * This class contains methods for metafile playback.
     */
    private class PlaybackSource implements RenderSource {
        @Override
        public float getHorizontalDpi() {
            // When the default-DPI flag is on and the file has neither header, both DPI getters
            // report 72 instead of the units per inch derived from the records.
            return (RenderingFlags.useDefaultDpi && hasNoHeader()) ? 72 : getUnitsPerInch();
        }

        @Override
        public float getVerticalDpi() {
            return (RenderingFlags.useDefaultDpi && hasNoHeader()) ? 72 : getUnitsPerInch();
        }

        @Override
        public int getPixelWidth() {
            return (int) getComputedBounds().getWidth();
        }

        @Override
        public int getPixelHeight() {
            return (int) getComputedBounds().getHeight();
        }

        @Override
        public float getMinX2() {
            return (int) getComputedBounds().getMinX();
        }

        @Override
        public float getMinY2() {
            return (int) getComputedBounds().getMinY();
        }

        @Override
        public Rectangle2 getBounds14() {
            try {
                // Computing the bounds requires a full playback into a bounds collector, so the
                // result is cached. Coordinates are rounded half up, and an empty drawing gives a
                // 1x1 rectangle.
                if (cachedBounds == null) {
                    BoundsCollector collector = new BoundsCollector();
                    play(GraphicsCanvas.wrapGraphicsBuffered(collector), (AffineTransform) null);
                    Rectangle2D b2d = collector.getBounds();

                    if (b2d == null) {
                        b2d = new Rectangle2D.Float(0, 0, 1, 1);
                    }

                    cachedBounds = new Rectangle((int) (b2d.getX() + 0.5), (int) (b2d.getY() + 0.5),
                            (int) (b2d.getWidth() + 0.5), (int) (b2d.getHeight() + 0.5));
                }

                return new Rectangle2(cachedBounds.x, cachedBounds.y, cachedBounds.width, cachedBounds.height);
            } catch (ImagingException e) {
            }
            return null;
        }

        @Override
        public Rectangle2D.Float getFloatBounds() {
            return getComputedFloatBounds();
        }

        @Override
        public Iterator<MetafileRecord> openRecords(GraphicsCanvas canvas) {
            // The context and iterator are stored in fields so that later calls to playRecord and
            // finish can reuse them. Only one stepwise enumeration can be active at a time.
            playback = createContext(canvas, null);
            recordIterator = (RecordIterator) records3.getRecordEnumerator();

            return recordIterator;
        }

        @Override
        public void finish(GraphicsCanvas canvas) {
            if (playback != null) {
                playback.dispose();
            }

            if (transform != null) {
                canvas.applyTransformSnapshot(Matrix2.fromTransform(transform));
            }
        }

        @Override
        public void playRecord(int recordIndex, MetafileRecord record, GraphicsCanvas canvas) {
            // The record index passed in is ignored, and the stored iterator and context are used
            // instead.
            playRecordWith(record, playback, recordIterator, 0);
        }

        @Override
        public void play(GraphicsCanvas canvas, AffineTransform transform) throws ImagingException {
            PlaybackContext context = createContext(canvas, Matrix2.fromTransform(transform));
            RecordEnumerator enumerator = records3.getRecordEnumerator();
            context.setRecords(records3.getRecords());

            int i = 0;
            try {
                while (enumerator.hasNext()) {
                    MetafileRecord record = enumerator.next();
                    playRecordWith(record, context, enumerator, i++);
                }
            } catch (ImagingException exp) {
                // The index reported in the error is that of the record that failed, because i is
                // only incremented after the call returns.
                throw new ImagingException("Error playing metafile", new ImagingException("Error rendering record number " + i, exp));
            } finally {
                context.dispose();
            }
        }

        private PlaybackContext createContext(GraphicsCanvas g, Matrix2 transform) {
            PlaybackContext context = new PlaybackContext(g, transform);
            // Bounds are computed only for real drawing. computeBounds can replay into a bounds
            // collector itself, so skipping it here avoids recursion while that replay runs.
            if (!(g.getGraphics2D() instanceof BoundsCollector)) {
                ensureBounds();
            }

            context.getSettings().bitDepth = 8;
            // The clip and viewport get their own copies, because the device bounds can later be
            // shifted in place.
            context.getSettings().clipRect = (Rectangle) deviceBounds.clone();
            context.getSettings().viewportRect = (Rectangle) deviceBounds.clone();

            context.setFlag(true);
            context.setViewSize(deviceBounds.getSize());
            // The pixel size is the device size multiplied by 25 and divided by the DPI. For
            // example, 960 by 720 at 96 DPI gives 250 by 188.
            context.setPixelSize(new Dimension((int) Math.round(deviceBounds.getWidth() * 25.0 / horizontalDpi),
                    (int) Math.round(deviceBounds.getHeight() * 25.0 / verticalDpi)));
            context.setScaleX(context.getSourceBounds().getWidth() / context.getTargetBounds().getWidth());
            context.setScaleY(context.getSourceBounds().getHeight() / context.getTargetBounds().getHeight());
            // The unit scale converts metafile units to pixels. For example, 1440 units per inch
            // at 96 DPI gives a scale of 15.
            context.setUnitScale(unitsPerInch / horizontalDpi);

            return context;
        }
    }

    /**
     * Defines render source methods, which are common to the
     * different ways to render the metafile
     */
    private interface RenderSource {
        float getHorizontalDpi();

        float getVerticalDpi();

        int getPixelWidth();

        int getPixelHeight();

        float getMinX2();

        float getMinY2();

        Rectangle2 getBounds14();

        Rectangle2D.Float getFloatBounds();

        Iterator<MetafileRecord> openRecords(GraphicsCanvas canvas);

        void finish(GraphicsCanvas canvas);

        void playRecord(int recordIndex, MetafileRecord record, GraphicsCanvas canvas);

        void play(GraphicsCanvas canvas, AffineTransform transform) throws ImagingException;
    }
}

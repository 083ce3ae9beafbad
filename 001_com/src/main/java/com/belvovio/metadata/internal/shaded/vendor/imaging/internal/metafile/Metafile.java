/*
 * Holds a WMF metafile as a RecordList and answers resolution, bounds and playback queries through
 * one of two MetafileView strategies, chosen once the records are loaded. Records come from a
 * stream reader, from a caller-supplied array, or from a bundled template plus a DibRecord built
 * from a bitmap. writeRecords serializes them back after recomputing the header counters.
 * computeBounds derives scale, frameBounds (scale units) and floatBounds (pixels at defaultDpi)
 * from the placeable header, from the header's map mode, or by replaying the records into a
 * BoundsRecorder; ensureBounds reruns it whenever either bound is null. Playback builds a
 * PlaybackContext from pageBounds and the DPI fields, then passes each record in order to
 * playRecord.
 */
package com.belvovio.metadata.internal.shaded.vendor.imaging.internal.metafile;

import com.belvovio.metadata.internal.thirdparty.imaging.metafiles.internal.paths.Matrix;
import com.belvovio.metadata.internal.bmp.BmpImage;
import com.belvovio.metadata.internal.bmp.EscapeRecordInfo;
import com.belvovio.metadata.internal.bmp.ImageResult;
import com.belvovio.metadata.internal.bmp.ParsedRecord;
import com.belvovio.metadata.internal.thirdparty.imaging.metafiles.internal.records.MoveTo;
import com.belvovio.metadata.internal.thirdparty.imaging.metafiles.internal.records.InitRecord;
import com.belvovio.metadata.internal.thirdparty.imaging.metafiles.internal.records.LineTo;
import com.belvovio.metadata.internal.thirdparty.imaging.metafiles.internal.viewport.ViewportExtRecord;
import com.belvovio.metadata.internal.thirdparty.imaging.metafiles.internal.playback.PlaybackContext;
import com.belvovio.metadata.internal.thirdparty.imaging.metafiles.internal.header.BeginRecord;
import com.belvovio.metadata.internal.thirdparty.imaging.metafiles.internal.header.BlobFunction;
import com.belvovio.metadata.internal.thirdparty.imaging.metafiles.internal.header.ResourceTable;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Rectangle2;
import com.belvovio.metadata.internal.thirdparty.imaging.metafiles.internal.collections.RecordCursor;
import com.belvovio.metadata.internal.thirdparty.imaging.metafiles.internal.collections.RecordList;
import com.belvovio.metadata.internal.thirdparty.imaging.metafiles.internal.collections.RecordIterator;
import com.belvovio.metadata.internal.thirdparty.imaging.metafiles.internal.exceptions.RecordException;
import com.belvovio.metadata.internal.c.a.cd.internal.wmf.WmfReader;
import com.belvovio.metadata.internal.c.a.cd.internal.wmf.base.Record;
import com.belvovio.metadata.internal.c.a.cd.internal.wmf.base.ShortRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.BinaryIO;
import com.belvovio.metadata.internal.c.a.cd.internal.util.GraphicsUtils;
import com.belvovio.metadata.internal.thirdparty.imaging.metafiles.internal.config.RenderConfig;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.BitmapImage2;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.GraphicsContext;
import com.belvovio.metadata.internal.graphics.awt.BoundsRecorder;
import com.belvovio.metadata.internal.graphics.awt.MetafileCanvas;
import com.belvovio.metadata.internal.thirdparty.imaging.metafiles.internal.fonts.FontSubstitution;
import com.belvovio.metadata.internal.thirdparty.imaging.metafiles.internal.escape.EscapeRecord;
import com.belvovio.metadata.internal.thirdparty.imaging.metafiles.internal.shapes.RectangleRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.chartrecord.BitmapPlaceholder;
import com.belvovio.metadata.internal.c.a.cd.internal.chartrecord.ChartGroupRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.chartrecord.DibRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.chartrecord.LinkedDataRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.chartrecord.ObjectTextRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.chartrecord.SceneFrameRecord;
import com.belvovio.metadata.internal.thirdparty.imaging.metafiles.system.io.Stream;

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

/**
 * Metafile - primary class for metafile representation.
 * <p>
 * The Metafile class can create, save (as WMF), draw metafiles into some
 * Graphics element and create metafiles from images.
 */
public final class Metafile extends MetafileBase {

    /**
     * Record store that reading appends to, writing serializes and playback iterates; whether it
     * has a placeable header and a core decides which view selectView picks.
     */
    private RecordList records;
    /**
     * Frame in scale units per inch; null means the bounds must be recomputed, which ensureBounds
     * checks together with floatBounds.
     */
    private Rectangle frameBounds;
    /**
     * Integer record-space bounds measured once by LiveView.getIntBounds through a BoundsRecorder
     * replay; null until measured, and cleared again by computeFrameFromRecords.
     */
    private Rectangle cachedBounds = null;
    /**
     * Metafile units per inch for frameBounds, set by computeBounds; e.g. 1440 for map mode 6, or
     * the placeable header's dpi.
     */
    private float scale;
    /**
     * Reference pixel DPI used to convert between frameBounds and floatBounds and to size the
     * viewport width; 96 after resetDefaults.
     */
    private float defaultDpi;
    /**
     * Used only for the viewport height in createPlayback; setReferenceDpi changes it without
     * touching defaultDpi.
     */
    private float dpi;
    /**
     * Logical page, the screen size at the origin by default; used as window and viewport bounds
     * during playback and to clip the frame in computeFrameFromRecords, which may shift its
     * origin.
     */
    private Rectangle pageBounds;
    /**
     * Step-wise playback state created by LiveView.enumerateRecords, used by later playRecordAt
     * calls and disposed by restoreState.
     */
    private PlaybackContext playback;
    /**
     * Iterator handed out by enumerateRecords; playRecordAt passes it to playRecord so that
     * step-wise playback shares one cursor with the caller.
     */
    private RecordIterator recordIterator;
    /**
     * When non-null, restoreState writes it back into the context as a Matrix.
     */
    private AffineTransform viewTransform;
    /**
     * Strategy that the resolution, bounds and playback queries forward to; set by selectView
     * after records are loaded.
     */
    private MetafileView view;
    /**
     * Bytes of the bundled template WMF, loaded on first use and shared by all instances through
     * createFromSource.
     */
    private static byte[] templateBytes = null;

    /**
     * Sets the DPI defaults and the screen-sized page before the stream and path constructors read
     * records, since readStream sets neither.
     */
    private Metafile() {
        this.resetDefaults();
    }

    /**
     * Creates new Metafile by reading WMF data from a stream
     *
     * @param wmfFile - stream to read from
     * @throws RecordException
     */
    public Metafile(InputStream wmfFile) throws RecordException {
        this();
        this.readStream(wmfFile);
    }

    /**
     * Creates new Metafile by reading WMF data from a file by path
     *
     * @param wmfFile - string path to file
     *
     * @throws RecordException
     * @throws FileNotFoundException
     */
    public Metafile(String wmfFile) throws RecordException, FileNotFoundException {
        this();

        // The inner finally closes the stream whether or not reading succeeds; a failure while
        // closing is also an IOException and is reported the same way as a read failure.
        FileInputStream stream = null;
        try {
            try {
                stream = new FileInputStream(wmfFile);
                this.readStream(stream);
            }
            finally {
                if (stream != null) {
                    stream.close();
                }
            }
        } catch (IOException ex) {
            // A missing file keeps its own exception type so callers can tell it from a malformed
            // stream; other IO errors are wrapped in RecordException.
            if (ex instanceof FileNotFoundException) {
                throw (FileNotFoundException) ex;
            }
            throw new RecordException("IO error occured during metafile reading", ex);
        }
    }

    /**
     * Builds a metafile directly from header objects and records, as createEmpty does; the
     * placeable header must be non-null because its dpi is read immediately, and bounds are
     * computed eagerly here rather than lazily.
     */
    public Metafile(BlobFunction placeableHeader, ResourceTable wmfHeader, Record[] records1) {
        this.records = new RecordList(records1, wmfHeader, placeableHeader);
        this.defaultDpi = this.dpi = placeableHeader.dpi;
        this.selectView();
        this.computeBounds();
    }

    /**
     * Parses WMF data with WmfReader and rejects input without window info, then appends records
     * until the reader returns null or a record of type 0, which is itself kept. The list is
     * finished before the view is chosen; bounds are left for ensureBounds to compute on first
     * use.
     */
    private void readStream(InputStream st) throws RecordException {
        WmfReader reader = new WmfReader();
        reader.open(st);
        if (reader.getWindowInfo() == null) {
            throw new RecordException("Not WMF metafile");
        }

        this.records = new RecordList(reader.getWindowInfo(), reader.getPlaceableHeader());
        Record rec = null;
        do {
            rec = reader.readRecord();
            if (rec != null) {
                this.records.add(rec);
            }
        } while ((rec != null) && (rec.getType() != 0));

        this.records.finish();
        this.selectView();
    }

    /**
     * Records without a placeable header are served by DelegatingView over the list's core; any
     * other combination, including an empty metafile, uses LiveView, which computes from this
     * object's fields.
     */
    private void selectView() {
        if (this.isRecordsOnly()) {
            this.view = new DelegatingView(this.records.getCore());
        } else {
            this.view = new LiveView();
        }
    }

    /**
     * Callers of getFrameBounds, getFloatBounds and getScale come through here, so setting
     * frameBounds or floatBounds to null is enough to force a recompute.
     */
    private void ensureBounds() {
        if ((this.frameBounds == null) || (this.floatBounds == null)) {
            this.computeBounds();
        }
    }

    /**
     * Picks scale and frameBounds from the first available source: the placeable header (its
     * bounds and dpi, and its bounds also become pageBounds), else the header's map mode and
     * absolute width and height, else a replay of the records. Example: map mode 6 with a 2880 x
     * 1440 header at defaultDpi 96 gives scale 1440 and floatBounds 192 x 96.
     */
    private void computeBounds() {
        // Both bounds are cleared first so the fallback tests below see no stale frame.
        this.scale = this.defaultDpi;
        frameBounds = null;
        floatBounds = null;

        if (this.hasPlaceableHeader()) {
            this.frameBounds = this.getPlaceableHeader().bounds;
            this.scale = this.getPlaceableHeader().dpi;
            this.pageBounds = this.frameBounds;
        }

        else if (this.records.getHeaderInfo() != null) {
            // frames must be calculated in Pixels
            switch (this.records.getHeaderInfo().getMapMode()) {
                case 1: // MM_TEXT:
                {
                    // pixels
                    this.scale = this.defaultDpi;
                    break;
                }
                case 2: // MM_LOMETRIC:
                {
                    // Each case sets how many logical units make one inch for the header's map
                    // mode, e.g. 254 units per inch here.
                    this.scale = 254.0f;
                    break;
                }
                case 3: // MM_HIMETRIC:
                case 7: // MM_ISOTROPIC:
                // Mode 8, which createPlayback labels anisotropic, shares the 2540 units per inch
                // of the HIMETRIC and ISOTROPIC modes.
                case 8:
                {
                    this.scale = 2540.0f;
                    break;
                }
                case 4: // MM_LOENGLISH:
                {
                    this.scale = 100.0f;
                    break;
                }
                case 5: // MM_HIENGLISH:
                {
                    this.scale = 1000.0f;
                    break;
                }
                case 6: // MM_TWIPS:
                {
                    this.scale = 1440.0f;
                    break;
                }
                // Unknown map modes fall back to the reference DPI, treating units as pixels like
                // MM_TEXT.
                default: {
                    this.scale = this.defaultDpi;
                    break;
                }
            }
            // Header extents may be negative, so absolute values are taken; on this path the
            // origin is always 0,0.
            this.frameBounds = new Rectangle(0, 0, Math.abs(this.records.getHeaderInfo().getWidth()), Math.abs(this.records.getHeaderInfo().getHeight()));
        }

        // Neither header gave a frame, so the drawn records are measured instead.
        if (this.frameBounds == null) {
            this.computeFrameFromRecords();
        }

        // computeFrameFromRecords nulls the frame when the measured width or height is 0; the
        // replayed integer bounds are then taken as pixels and scaled into frame units, e.g. x 10
        // px at defaultDpi 96 and scale 1440 gives 150.
        if (this.frameBounds == null) {
            Rectangle bounds = new Rectangle(this.getIntBounds().getX(), this.getIntBounds().getY(), this.getIntBounds().getWidth(), this.getIntBounds().getHeight());
            this.floatBounds = new Rectangle2D.Float((float) bounds.x, (float) bounds.y, (float) bounds.width, (float) bounds.height);
            this.frameBounds = new Rectangle(Math.round(this.floatBounds.x / this.defaultDpi * this.scale), Math.round(this.floatBounds.y / this.defaultDpi * this.scale), Math.round(this.floatBounds.width / this.defaultDpi * this.scale), Math.round(this.floatBounds.height / this.defaultDpi * this.scale));
        } else {
            // Converts frame units to pixels at defaultDpi, e.g. 1440 units at scale 1440 and
            // defaultDpi 96 is 96 px.
            this.floatBounds = new Rectangle2D.Float((float) this.frameBounds.x / this.scale * this.defaultDpi, (float) this.frameBounds.y / this.scale * this.defaultDpi, (float) this.frameBounds.width / this.scale * this.defaultDpi, (float) this.frameBounds.height / this.scale * this.defaultDpi);
        }
    }

    /**
     * Takes the replayed integer bounds as the frame, or a 1 x 1 rectangle if measuring failed,
     * then scans the records of type 524 or 9 and keeps the d() value of the last one. When no
     * such value exists or it fits within pageBounds, a frame larger than the page is cut to the
     * page size and the page origin moves back by half the excess; e.g. a frame 1200 wide on a
     * page 1000 wide shifts the page x by -100.
     */
    private void computeFrameFromRecords() {
        Rectangle2 bounds = this.getIntBounds();
        this.frameBounds = (bounds == null) ? new Rectangle(0, 0, 1, 1) : new Rectangle(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
        // The measurement is dropped right after use, so a later getIntBounds call replays the
        // records again.
        this.cachedBounds = null;  // we don't invalidate dpi here
        Dimension maxBounds = null;

        Iterator enumNum = this.getRecordIterator();
        while (enumNum.hasNext()) {
            BinaryRecord rec = (BinaryRecord) enumNum.next();
            // Types are matched by number and then cast, so the list must hold LineTo objects for
            // type 524 and ViewportExtRecord objects for type 9.
            if (rec.getType() == 524)
            {
                LineTo exto = (LineTo) rec;
                // It may store real bounds, not frame bounds; 
                // so clip framebounds by logical page size in the end of method
                maxBounds = exto.d();
            } else if (rec.getType() == 9) {
                ViewportExtRecord rh = (ViewportExtRecord) rec;
                maxBounds = rh.d();
            }
        }

        // && binds tighter than ||, so clipping runs when maxBounds is null or fits the page in
        // both dimensions.
        if ((maxBounds == null) || (maxBounds.width <= this.pageBounds.width) && (maxBounds.height <= this.pageBounds.height)) {
            // clip frame by page bounds; may reduce its size
            if (this.frameBounds.width > this.pageBounds.width) {
                this.pageBounds.x = (int) (this.pageBounds.x - (this.frameBounds.width - this.pageBounds.width) / 2.0f);
                this.frameBounds.width = this.pageBounds.width;
            }
            if (this.frameBounds.height > this.pageBounds.height) {
                this.pageBounds.y = (int) (this.pageBounds.y - (this.frameBounds.height - this.pageBounds.height) / 2.0f);
                this.frameBounds.height = this.pageBounds.height;
            }
        }
        // A zero-sized frame sends computeBounds to its pixel-based fallback.
        if ((this.frameBounds.width == 0) || (this.frameBounds.height == 0)) {
            this.frameBounds = null; // no visible records found
        }
    }

    /**
     * Restores both DPIs to 96 and sizes the page to the screen at 0,0; the bounds fields are not
     * cleared here.
     */
    private void resetDefaults() {
        this.dpi = 96;
        this.defaultDpi = 96;
        Dimension screensize = GraphicsUtils.getScreenSize2();
        this.pageBounds = new Rectangle(screensize);
    }

    // Metafile properties:
    /**
     * Gets the WMF header if it exists; null otherwise
     *
     * @return The ResourceTable object
     */
    public ResourceTable getWmfHeader() {
        return this.records.getResourceTable();
    }

    /**
     * Gets the Placeable header if it exists; null otherwise
     *
     * @return The placeable header object
     */
    private BlobFunction getPlaceableHeader() {
        return this.records.getPlaceable();
    }

    /**
     * Gets a value indicating whether this metafile has a placeable header
     */
    public boolean hasPlaceableHeader() {
        return (this.getPlaceableHeader() != null);
    }

    /**
     * Gets a value indicating whether this metafile has records.
     */
    public boolean hasRecords()
    {
        return (this.records.getCore() != null);
    }

    /**
     * True when selectView chose the delegating view, i.e. records without a placeable header at
     * the last selection.
     */
    public boolean isWrappedView() {
        return (this.view instanceof DelegatingView);
    }

    /**
     * Gets a value indicating whether it has neither header nor records
     */
    public boolean isEmpty() {
        return ((!this.hasPlaceableHeader()) && (!this.hasRecords()));
    }

    private boolean isRecordsOnly() {
        return ((!this.hasPlaceableHeader()) && (this.hasRecords()));
    }

    public boolean isPlaceableOnly() {
        return ((this.hasPlaceableHeader()) && (!this.hasRecords()));
    }

    /**
     * Gets a value indicating whether the metafile has both a placeable header
     * and records
     */
    private boolean isPlaceableWithRecords() {
        return ((this.hasPlaceableHeader()) && (this.hasRecords()));
    }

    // MetafileBase members:
    @Override
    public boolean isPlayable() {
        return true;
    }

    /**
     * Gets the type of the metafile
     */
    @Override
    public int getMetafileType() {
        return (this.hasPlaceableHeader()) ? 2 : 1;
    }

    // MetafileCore members:
    @Override
    public float getHorizontalResolution() {
        // LiveView reports the bounds scale here, so the value is units per inch of the frame,
        // which can differ from a screen DPI.
        return this.view.getHorizontalDpi();
    }

    @Override
    public float getVerticalResolution() {
        return this.view.getVerticalDpi();
    }

    @Override
    public float getBoundsX() {
        return this.view.getBoundsX();
    }

    @Override
    public float getBoundsY() {
        return this.view.getBoundsY();
    }

    /**
     * Gets the width in pixels
     */
    @Override
    public int getFrameWidth() {
        // In LiveView this is the frameBounds width in scale units, truncated to int.
        return this.view.getFrameWidth();
    }

    /**
     * Gets the height in pixels
     */
    @Override
    public int getFrameHeight() {
        return this.view.getFrameHeight();
    }

    /**
     * Gets the main viewport bounds in record Integer coordinates.
     *
     * @return the rectangle Integer bounds of the Metafile object.
     */
    @Override
    public Rectangle2 getIntBounds() {
        // LiveView measures these by replaying the records into a BoundsRecorder once and caching
        // the result; it returns null if the replay fails.
        return this.view.getIntBounds();
    }

    /**
     * Gets the main viewport bounds in record float coordinates.
     */
    @Override
    public Rectangle2D.Float getBounds2D() {
        return this.view.getBounds2D();
    }

    /**
     * Returns an iterator over the metafile records and initializes iterator
     * graphics context.
     *
     * @param prepareContext Context to initialize
     */
    @Override
    public Iterator<BinaryRecord> enumerateRecords(GraphicsContext prepareContext) {
        // In LiveView this also creates the shared playback state that playRecordAt uses, so call
        // it before playRecordAt and finish with restoreState.
        return this.view.enumerateRecords(prepareContext);
    }

    /**
     * Restores GDI state after records replay
     *
     * @param context
     */
    @Override
    public void restoreState(GraphicsContext context) {
        this.view.restoreState(context);
    }

    /**
     * (Re)plays single record with specified playback state
     *
     * @param recordIndex Index of record to play
     * @param record Record to play
     * @param context Context of metafile
     */
    @Override
    public void playRecordAt(int recordIndex, BinaryRecord record, GraphicsContext context) {
        this.view.playRecordAt(recordIndex, record, context);
    }

    /**
     * Plays the metafile loaded into this instance
     *
     * @param graphicsContext
     * @throws RecordException
     */
    @Override
    public void play(GraphicsContext graphicsContext) throws RecordException {
        // Plays without an extra bounds transform.
        this.playWithTransform(graphicsContext, null);
    }

    @Override
    public void playWithTransform(GraphicsContext graphicsContext, AffineTransform toBounds) throws RecordException {
        this.view.playWithTransform(graphicsContext, toBounds);
    }

    // MetafileCore core members:
    /**
     * Returns an iterator over the records that core this metafile
     */
    @Override
    public Iterator<BinaryRecord> getRecordIterator() {
        return this.records.getIterator();
    }

    @Override
    public void addRecord(BinaryRecord record) {
        // Only appends to the list; frameBounds and floatBounds keep any values computed earlier
        // until something clears or recomputes them.
        this.records.addRecord(record);
    }

    // Metafile specific members:
    /**
     * Gets the bounds in logical pixels.
     */
    public Rectangle getBoundsCopy() {
        // Returns a clone so callers cannot change the stored frame; bounds are computed first if
        // needed.
        return (Rectangle) this.getFrameBounds().clone();
    }

    /**
     * Gets the bounds calculated for current DPI
     *
     * @return the frame bounds
     */
    private Rectangle getFrameBounds() {
        this.ensureBounds();
        return this.frameBounds;
    }

    private Rectangle2D.Float getFloatBounds() {
        this.ensureBounds();
        return this.floatBounds;
    }

    /**
     * Get reference Dpi of Metafile
     *
     * @return the dpi
     */
    public float getDpi() {
        // Returns defaultDpi, not the dpi field that setReferenceDpi changes.
        return this.defaultDpi;
    }

    /**
     * Gets the number of metafile units per inch for the current bounds
     */
    public float getScale() {
        this.ensureBounds();
        return this.scale;
    }

    /**
     * Creates an empty Metafile with viewport size, set by parameters
     *
     * @param width Frame width
     * @param height Frame height
     * @return the new metafile
     */
    public static Metafile createEmpty(int width, int height) {
        // Builds a 96 DPI placeable header covering width x height, a type 1, version 0x0300
        // header, and four records: an InitRecord, a move to the origin, a line to the far corner
        // and a BeginRecord.
        BlobFunction bf = new BlobFunction();
        bf.bounds = new Rectangle(0, 0, width, height);
        bf.dpi = 96;
        ResourceTable wh = new ResourceTable();
        // write WMF type of meta file
        wh.setType((short) 1);
        wh.setVersion((short) 0x0300);

        InitRecord br = new InitRecord((short) 8);
        // The line from (0,0) to (width,height) makes a measuring replay span the whole frame.
        MoveTo mt = new MoveTo(0, 0);
        LineTo lt = new LineTo(width, height);
        BeginRecord eof = new BeginRecord();
        Record[] recs = new Record[4];
        recs[0] = br;
        recs[1] = mt;
        recs[2] = lt;
        recs[3] = eof;

        return new Metafile(bf, wh, recs);
    }

    /**
     * Save the Metafile to a Stream
     */
    public void writeTo(OutputStream outputStream) throws IOException {
        this.writeRecords(outputStream);
    }

    /**
     * Save the Metafile to a Stream
     */
    public void saveTo(Stream outputStream) throws IOException {
        // Adapts the Stream wrapper to a java.io stream; writeRecords flushes it but does not
        // close it.
        this.writeRecords(outputStream.toOutputStream());
    }

    /**
     * Saves the Metafile to a File
     */
    public void saveToFile(File file) throws IOException {
        // Unlike writeTo, this opens and closes the file itself; an existing file is overwritten.
        FileOutputStream fs = null;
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
     * Save the Metafile to a file by path
     */
    public void saveToPath(String fileName) throws IOException {
        // Same as saveToFile, but the file is named by a path string.
        FileOutputStream fs = null;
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
     * Save the Metafile to a Stream
     *
     * @param stream Where to save metafile
     */
    private void writeRecords(OutputStream stream) throws IOException {
        // Works in two passes. The first adds up the header sizes and the padded record sizes,
        // tracks the largest piece and the object count, and stores object count, total words
        // (without the placeable header) and max record words in the WMF header. The second
        // serializes each piece into one reused buffer and writes it. Example: a 22-byte placeable
        // header, an 18-byte header and records padded to 8 and 10 give total words (58 - 22 + 1)
        // / 2 = 18.
        byte[] maxBytes = null;
        int limEof = 0;
        int maxPlaceableSize = 0, maxHeaderSize = 0, maxRecordSize = 0;
        if (this.hasPlaceableHeader()) {
            int size = this.getPlaceableHeader().getSize();
            limEof += size;
            maxHeaderSize = (size > maxHeaderSize) ? size : maxHeaderSize;
            maxPlaceableSize += size;
        }
        if (this.getWmfHeader() != null) {
            int size = this.getWmfHeader().getSize();
            limEof += size;
            maxHeaderSize = (size > maxHeaderSize) ? size : maxHeaderSize;
        }
        int numObjects = 0;
        for (BinaryRecord r : this.records.getRecords()) {
            // update WMF-header fields
            if ((r.getType() == 0x012D) || (r.getType() == 0x01F0))
            {
                // The object count is one more than the largest value carried by records of these
                // two types, and stays 0 if there are none.
                numObjects = Math.max(((ShortRecord) r).getValue() + 1, numObjects);
            }
            // Records are counted at their padded size, matching the length the second pass
            // writes.
            int size = BinaryIO.paddedSize(r.getTotalSize());
            limEof += size;
            maxRecordSize = (size > maxRecordSize) ? size : maxRecordSize;
        }
        this.records.getResourceTable().setObjectCount((short) numObjects);
        // The +1 rounds an odd byte count up to whole 16-bit words; the placeable header is left
        // out of the word count.
        this.records.getResourceTable().setTotalWords((limEof - maxPlaceableSize + 1) / 2);
        // Halved to words, measured on padded sizes.
        this.records.getResourceTable().setMaxRecordWords(maxRecordSize / 2);
        // now progress spool 
        int written = 0;
        // Streams other than file, byte-array and buffered streams are wrapped in a
        // BufferedOutputStream; the flush in finally pushes out what it holds.
        if (!((stream instanceof FileOutputStream)
                || (stream instanceof ByteArrayOutputStream)
                || (stream instanceof BufferedOutputStream))) {
            stream = new BufferedOutputStream(stream);
        }
        try {
            // A single buffer sized to the largest header or padded record is reused for each
            // write.
            maxBytes = new byte[Math.max(maxHeaderSize, maxRecordSize)];
            // write Header
            if (this.hasPlaceableHeader()) {
                int sz = this.getPlaceableHeader().getSize();
                int sz1 = this.getPlaceableHeader().writeData(maxBytes, 0);
                // A mismatch means the size used for the totals differs from the bytes written,
                // which would make the header word counts wrong, so writing stops with an error.
                if (sz != sz1) {
                    throw new AssertionError("Internal error writing WmfPlaceableHeader");
                }
                stream.write(maxBytes, 0, sz1);
            }
            if (this.getWmfHeader() != null) {
                int sz = this.getWmfHeader().getSize();
                int sz1 = this.getWmfHeader().writeData(maxBytes, 0);
                if (sz != sz1) {
                    throw new AssertionError("Internal error writing WmfHeader");
                }
                stream.write(maxBytes, 0, sz1);
            }
            // write records
            for (BinaryRecord r : this.records.getRecords()) {
                int sz = r.getTotalSize();
                short typeid = (short) r.getType();
                // Each record starts with its size in 16-bit words as a 4-byte int and its type as
                // a short at offset 4, with the body at offset 6; e.g. a total size of 15 is
                // stored as 8 words.
                BinaryIO.writeInt(maxBytes, 0, (sz + 1) / 2); // write size in words
                BinaryIO.writeShort(maxBytes, 4, typeid);
                int sz1 = r.writeData(maxBytes, 6);
                if (sz != sz1) {
                    throw new AssertionError("Internal error writing WMF record (" + r.getType() + ")");
                }
                // Writing the padded length keeps the output consistent with the word counts from
                // the first pass.
                sz1 = BinaryIO.paddedSize(sz1);
                stream.write(maxBytes, 0, sz1);
            }
        } finally {
            // Flushed even when writing fails so buffered bytes reach the underlying stream; the
            // stream is not closed here.
            stream.flush();
        }
    }

    /**
     * Sets target device extents.
     *
     * @param size The device size
     */
    public void setDeviceSize(Dimension size) {
        // Rejects null or non-positive sizes. With a placeable header the call has no effect,
        // because computeBounds takes the page from that header; otherwise the page becomes the
        // size at the origin and bounds are recomputed at once.
        if (size == null) {
            throw new IllegalArgumentException("Null isn't allowed");
        }
        if ((size.width <= 0) || (size.height <= 0)) {
            throw new IllegalArgumentException("Device extents must be positive");
        }

        if (!this.hasPlaceableHeader()) {
            this.pageBounds = new Rectangle(0, 0, size.width, size.height);
            this.computeBounds();
        }
    }

    /**
     * Sets target device DPI.
     *
     * @param value The image resolution
     */
    public void setDpi(float value) {
        // NaN and infinity are tested separately because NaN <= 0 is false.
        if ((value <= 0) || Float.isNaN(value) || Float.isInfinite(value)) {
            throw new IllegalArgumentException("dpi must be positive value");
        }

        // Ignored when a placeable header supplies its own dpi; otherwise both DPIs change and
        // bounds are recomputed, e.g. a HIMETRIC frame of 2540 units becomes 192 px at 192 DPI
        // instead of 96 px.
        if (!this.hasPlaceableHeader()) {
            this.dpi = value;
            this.defaultDpi = value;
            this.computeBounds();
        }
    }

    /**
     * Force sets internal reference DPI
     *
     * @param value
     */
    public void setReferenceDpi(float value) {
        // Changes only dpi, which createPlayback uses for the viewport height; defaultDpi stays
        // the same, so the recomputed bounds come out as before.
        if ((value <= 0) || Float.isNaN(value) || Float.isInfinite(value)) {
            throw new IllegalArgumentException("dpi must be positive value");
        }
        if (!this.hasPlaceableHeader()) {
            this.dpi = value;
            this.computeBounds();
        }
    }

    /**
     * Resets the list and the DPI and page defaults; frameBounds and floatBounds are not cleared
     * here, so earlier values remain until bounds are recomputed.
     */
    public void reset() {
        this.records.reset();
        this.resetDefaults();
    }

    /**
     * Restores defaults first, then hands the frame and unit value to the list; createFromSource
     * passes the dpi 96 as this value.
     */
    public void setFrame(Rectangle frame, short metrixUnit) {
        this.resetDefaults();
        this.records.setFrame(frame, metrixUnit);
    }

    /**
     * Rasterizes metafile into internal image
     *
     * @param context
     * @return return null if rendering fails
     */
    public RenderedImage render(RenderContext context) {
        // Renders into an ARGB bitmap sized to the bounds, transformed by the context's transform
        // when there is one, and shifts drawing so the bounds' top-left corner lands at the image
        // origin. The background is filled first if it has any alpha, then the records are played;
        // a RecordException yields null rather than a partial image.
        AffineTransform af = context.getTransform();
        Shape bounds = null;
        Rectangle maxBounds;
        // Without a transform the float bounds are used as they are; with one, the bounds are
        // transformed and their enclosing integer rectangle is taken, e.g. 100 x 50 bounds scaled
        // by 2 give a 200 x 100 image.
        if (af == null) {
            if (bounds != null) {
                maxBounds = bounds.getBounds();
            } else {
                maxBounds = this.getBounds2D().getBounds();
            }
        } else {
            if (bounds == null) {
                // The bounds are computed here if they have not been computed yet.
                bounds = this.getFloatBounds();
            }
            maxBounds = af.createTransformedShape(bounds).getBounds();
        }
        BitmapImage2 b = new BitmapImage2(maxBounds.width, maxBounds.height, 0x26200a); // PixelFormat.Format32bppArgb
        GraphicsContext gr = GraphicsContext.create(b);
        Graphics2D g2d = gr.getGraphics2D();
        // Hints are merged in order, so hints from the render context override base hints with the
        // same key.
        RenderingHints hints = new RenderingHints(new HashMap());
        if (baseHints != null) {
            hints.add(baseHints);
        }
        RenderingHints hints1 = context.getRenderingHints();
        if (hints1 != null) {
            hints.add(hints1);
        }

        g2d.addRenderingHints(hints);
        // The negated origin is passed along with the image, matching the translation applied to
        // drawing below.
        RenderedImage f = new ImageResult(b.getNativeImage(), -maxBounds.x, -maxBounds.y, hints1);
        try {
            if (af == null) {
                af = AffineTransform.getTranslateInstance(-maxBounds.x, -maxBounds.y);
            } else {
                // preConcatenate applies the shift after the context transform, so it happens in
                // device space.
                af.preConcatenate(AffineTransform.getTranslateInstance(-maxBounds.x, -maxBounds.y));
            }
            Color bgColor = this.background;
            if ((bgColor != null) && (bgColor.getAlpha() > 0)) {
                g2d.setPaint(bgColor);
                // floatBounds is filled through the same transform, so the background covers the
                // area the frame maps to.
                g2d.fill(af.createTransformedShape(floatBounds));
            }
            this.playWithTransform(gr, af);
        } catch (RecordException ex) {
            f = null;
        }

        return f;
    }

    /**
     * Creates a metafile containing the given image
     *
     * @param bitmap The source image
     * @return the new metafile
     */
    public static Metafile fromImage(final BufferedImage bitmap) throws RecordException {
        // Wraps the bitmap as a BmpImage and embeds it at its own bounds, passing kind 3907, the
        // only one createFromSource accepts.
        int[] imageDpi = new int[1];
        BmpImage image = new BmpImage(bitmap, false, imageDpi);
        Rectangle bounds = new Rectangle(bitmap.getMinX(), bitmap.getMinY(), bitmap.getWidth(), bitmap.getHeight());
        return createFromSource(image, bounds, bounds, 3907);
    }

    /**
     * Creates the WMF by a bitmap from byte array
     *
     * @param bitmap
     * @return the new metafile
     */
    public static Metafile fromBytes(byte[] bitmap) throws RecordException {
        // Same as fromImage, but decodes the bitmap from bytes; source and destination bounds are
        // the decoded image's own bounds.
        int[] imageDpi = new int[1];
        BmpImage image = new BmpImage(bitmap, imageDpi);
        Rectangle bounds = new Rectangle(image.getImage().getMinX(), image.getImage().getMinY(), image.getImage().getWidth(), image.getImage().getHeight());
        return createFromSource(image, bounds, bounds, 3907);
    }

    private static Metafile createFromSource(BmpImage image, Rectangle sourceBounds, Rectangle destBounds, int typeid) {
        // Loads the template WMF, sets its frame to the image size at 96 DPI, appends a DibRecord
        // mapping sourceBounds to destBounds followed by a BeginRecord, and recomputes bounds. A
        // failure to read the template surfaces as an AssertionError, not as a RecordException.
        try {
            byte[] bytes = getTemplate();
            Metafile result = new Metafile(new ByteArrayInputStream(bytes));
            ArrayList uptrecords = new ArrayList();

            BlobFunction placeable = new BlobFunction();
            placeable.bounds = new Rectangle(0, 0, image.getImage().getWidth(), image.getImage().getHeight());
            placeable.dpi = 96;
            result.records.setFrame(placeable.bounds, placeable.dpi);
            // Set directly to the image size; computeBounds below replaces it.
            result.floatBounds = new Rectangle2D.Float((float) placeable.bounds.x, (float) placeable.bounds.y, (float) placeable.bounds.width, (float) placeable.bounds.height);

            int flag = 0;
            switch (typeid) {
                case 3907: {
                    DibRecord brush = new DibRecord(image, sourceBounds, destBounds);
                    uptrecords.add(brush);
                    BeginRecord eof = new BeginRecord();
                    uptrecords.add(eof);
                    // The new records follow the template's own records.
                    result.records.addAll(uptrecords);
                    result.computeBounds();
                    break;
                }
                default: {
                    throw new AssertionError("com.aspose.metafiles internal error.");
                }
            }
            return result;
        } catch (RecordException ex) {
            throw new AssertionError("Error reading template EMF");

        }
    }

    /**
     * Reads the resource in 4096-byte chunks on first use and caches the bytes in the static
     * field; an IOException leaves the cache null, so the next call tries again.
     */
    private static byte[] getTemplate() {
        if (Metafile.templateBytes == null) {
            try {
                InputStream inst = MetafileCore.class.getResourceAsStream("/com/belvovio/metadata/internal/c/a/i/internal/template.wmf");
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();

                int nRead;
                byte[] data = new byte[4096];

                // read returns -1 only at end of stream, so a zero-length read keeps the loop
                // going.
                while ((nRead = inst.read(data, 0, data.length)) >= 0) {
                    buffer.write(data, 0, nRead);
                }
                Metafile.templateBytes = buffer.toByteArray();
            } catch (IOException ex) {
            }
        }
        return Metafile.templateBytes;
    }

    @Override
    public EscapeRecordInfo[] getEscapeRecords() {
        // Collects escape records whose code is 0x000F, in record order; returns an empty array
        // when there are none.
        ArrayList<EscapeRecordInfo> listEscape = new ArrayList();
        for (BinaryRecord rec : this.records.getRecords()) {
            if (((rec instanceof EscapeRecord)) && (((EscapeRecord) rec).getEscapeCode() == 0x000F))
            {
                listEscape.add(new EscapeRecordInfo((EscapeRecord) rec));
            }
        }
        EscapeRecordInfo[] recs = new EscapeRecordInfo[listEscape.size()];
        listEscape.toArray(recs);
        return recs;
    }

    @Override
    protected void buildTextIndex() {
        // Passes the payload of each record of the listed kinds to addParsedRecords in record
        // order and stores the result in parsedRecords; the first matching instanceof test
        // decides, and other records add nothing.
        ArrayList texts = new ArrayList();
        for (BinaryRecord rec : this.records.getRecords()) {
            if ((rec instanceof LinkedDataRecord)) {
                addParsedRecords(texts, ((LinkedDataRecord) rec).getPayload());
            } else if ((rec instanceof RectangleRecord)) {
                addParsedRecords(texts, ((RectangleRecord) rec).getPayload());
            } else if ((rec instanceof ObjectTextRecord)) {
                addParsedRecords(texts, ((ObjectTextRecord) rec).getPayload());
            } else if ((rec instanceof SceneFrameRecord)) {
                addParsedRecords(texts, ((SceneFrameRecord) rec).getPayload());
            } else if ((rec instanceof ChartGroupRecord)) {
                addParsedRecords(texts, ((ChartGroupRecord) rec).getPayload());
            } else if ((rec instanceof BitmapPlaceholder)) {
                addParsedRecords(texts, ((BitmapPlaceholder) rec).getPayload());
            } else if ((rec instanceof DibRecord)) {
                addParsedRecords(texts, ((DibRecord) rec).getPayload());
            }
        }
        ParsedRecord[] uptrecords = new ParsedRecord[texts.size()];
        texts.toArray(uptrecords);
        this.parsedRecords = uptrecords;
    }

	 /**
     * Create a MetafileCanvas instance that may be used to generate high quality image from
     * any text.
     * @param bounds Rectangle, default canvas size.
     * @param dpi - must be greater than 0 and less than 65536.
     * @return MetafileCanvas instance
     */
    public static MetafileCanvas createCanvas(Rectangle bounds, int dpi) {
        // Delegates with no text encoding and no font substitution.
        return createCanvas(bounds, dpi, null, null);
    }

    /**
     * Create a MetafileCanvas instance that may be used to generate high quality image from any text.
     * @param bounds Rectangle, default canvas size.
     * @param dpi - must be greater than 0 and less than 65536.
     * @param textEncoding - text encoding to be used for all strings written through canvas; null is accepted
     * @param fontSubstitution - font substitution mechanism; may be null
     * @return MetafileCanvas instance
     */
    public static MetafileCanvas createCanvas(Rectangle bounds, int dpi, Charset textEncoding, FontSubstitution fontSubstitution) {
        // The upper bound keeps dpi within 16 bits before it is narrowed to short.
        if ((dpi <= 0 || dpi >= 0x10000)) {
            throw new IllegalArgumentException("Dpi must be greater than 0 and less than 65536");
        }
        return new MetafileCanvas(bounds, (short) dpi, textEncoding, fontSubstitution);
    }

 /**
  * Strategy behind the outer class's resolution, bounds and playback queries: DelegatingView
  * forwards to another core object, while LiveView computes from the outer instance's fields and
  * records.
  */
 @SuppressWarnings("unchecked")
    private interface MetafileView {
        float getHorizontalDpi();

        float getVerticalDpi();

        int getFrameWidth();

        int getFrameHeight();

        float getBoundsX();

        float getBoundsY();

        Rectangle2 getIntBounds();

        Rectangle2D.Float getBounds2D();

        Iterator<BinaryRecord> enumerateRecords(GraphicsContext prepareContext);

        void restoreState(GraphicsContext context);

        void playRecordAt(int recordIndex, BinaryRecord record, GraphicsContext context);

        void playWithTransform(GraphicsContext graphicsContext, AffineTransform toBounds) throws RecordException;
    }

    /**
     * Forwards each call unchanged to the core taken from the record list, so the outer bounds and
     * DPI fields do not affect its answers.
     */
    @SuppressWarnings("unchecked")
    private class DelegatingView implements MetafileView {
        /**
         * Set once by the constructor.
         */
        private MetafileCore wrapped;

        public DelegatingView(MetafileCore wrapDelegate) {
            this.wrapped = wrapDelegate;

        }

        @Override
        public float getHorizontalDpi() {
            return this.wrapped.getHorizontalResolution();
        }

        @Override
        public float getVerticalDpi() {
            return this.wrapped.getVerticalResolution();
        }

        @Override
        public int getFrameWidth() {
            return this.wrapped.getFrameWidth();
        }

        @Override
        public int getFrameHeight() {
            return this.wrapped.getFrameHeight();
        }

        @Override
        public Rectangle2 getIntBounds() {
            return this.wrapped.getIntBounds();
        }

        @Override
        public Rectangle2D.Float getBounds2D() {
            return this.wrapped.getBounds2D();
        }

        @Override
        public float getBoundsX() {
            return this.wrapped.getBoundsX();
        }

        @Override
        public float getBoundsY() {
            return this.wrapped.getBoundsY();
        }

        @Override
        public Iterator<BinaryRecord> enumerateRecords(GraphicsContext prepareContext) {
            return this.wrapped.enumerateRecords(prepareContext);
        }

        @Override
        public void restoreState(GraphicsContext context) {
            this.wrapped.restoreState(context);
        }

        @Override
        public void playRecordAt(int recordIndex, BinaryRecord record, GraphicsContext context) {
            this.wrapped.playRecordAt(recordIndex, record, context);
        }

        @Override
        public void playWithTransform(GraphicsContext graphicsContext, AffineTransform toBounds) throws RecordException {
            this.wrapped.playWithTransform(graphicsContext, toBounds);
        }
    }

    /**
     * Answers from the outer Metafile: DPI and frame from the lazily computed bounds, integer
     * bounds from a measuring replay, and playback by walking the record list.
     */
    @SuppressWarnings("unchecked")
    private class LiveView implements MetafileView {

        public LiveView() {
        }

        @Override
        public float getHorizontalDpi() {
            // With RenderConfig.fixedDpi set, an empty metafile reports 72; otherwise the bounds
            // scale, such as 1440 for twips, is reported.
            return (RenderConfig.fixedDpi && Metafile.this.isEmpty() ? 72 : Metafile.this.getScale());
        }

        @Override
        public float getVerticalDpi()
        {
            return (RenderConfig.fixedDpi && Metafile.this.isEmpty() ? 72 : Metafile.this.getScale());
        }

        @Override
        public int getFrameWidth() {
            // Truncates the frame width, in scale units, to int.
            return (int) Metafile.this.getFrameBounds().getWidth();
        }

        @Override
        public int getFrameHeight() {
            return (int) Metafile.this.getFrameBounds().getHeight();
        }

        // MetafileCore View
        @Override
        public float getBoundsX() {
            // The frame origin is truncated to a whole number of units even though the return type
            // is float.
            return (int) Metafile.this.getFrameBounds().getMinX();
        }

        @Override
        public float getBoundsY() {
            return (int) Metafile.this.getFrameBounds().getMinY();
        }

        @Override
        public Rectangle2 getIntBounds() {
            // Measures once by replaying into a BoundsRecorder with no transform and caches the
            // rounded rectangle; an empty recording becomes 0,0,1,1, and a replay error returns
            // null.
            try {
                if (Metafile.this.cachedBounds == null) {
                    BoundsRecorder recorder = new BoundsRecorder();
                    GraphicsContext c = GraphicsContext.createOffscreen(recorder);
                    this.playWithTransform(c, null);
                    Rectangle2D rec = recorder.getBounds();
                    rec = (rec != null) ? rec : new Rectangle2D.Float(0, 0, 1, 1);
                    // Adding 0.5 and truncating rounds positive values to the nearest integer,
                    // e.g. 10.4 becomes 10 and 20.6 becomes 21; a negative -2.7 becomes -2.
                    Metafile.this.cachedBounds = new Rectangle((int) (rec.getX() + 0.5), (int) (rec.getY() + 0.5), (int) (rec.getWidth() + 0.5), (int) (rec.getHeight() + 0.5));
                }
                // A new Rectangle2 is built on each call, so callers do not share the cached
                // rectangle.
                return new Rectangle2(Metafile.this.cachedBounds.x, Metafile.this.cachedBounds.y,
                        Metafile.this.cachedBounds.width, Metafile.this.cachedBounds.height);
            } catch (RecordException ex) {
                return null;
            }
        }

        @Override
        public Rectangle2D.Float getBounds2D() {
            return Metafile.this.getFloatBounds();
        }

        @Override
        public Iterator<BinaryRecord> enumerateRecords(GraphicsContext baseContext) {
            // Playback state and iterator are stored in the outer fields so later playRecordAt
            // calls continue from them.
            Metafile.this.playback = this.createPlayback(baseContext, null);
            Metafile.this.recordIterator = (RecordIterator) Metafile.this.records.getIterator();
            return Metafile.this.recordIterator;
        }

        @Override
        public void restoreState(GraphicsContext context) {
            // Disposes the playback created by enumerateRecords, if any.
            if (Metafile.this.playback != null) {
                Metafile.this.playback.dispose();
            }

            if (Metafile.this.viewTransform != null) {
                context.setTransform4(Matrix.fromAffine(Metafile.this.viewTransform));
            }
        }

        @Override
        public void playRecordAt(int recordIndex, BinaryRecord record, GraphicsContext context) {
            // Plays against the state from enumerateRecords, passing the shared iterator and index
            // 0.
            Metafile.this.playRecord(record, Metafile.this.playback, Metafile.this.recordIterator, 0);

        }

        @Override
        public void playWithTransform(GraphicsContext baseContext, AffineTransform toBounds)
                throws RecordException {
            // Each full replay uses its own PlaybackContext, separate from the step-wise one, and
            // disposes it in finally even when a record fails.
            PlaybackContext playback = this.createPlayback(baseContext, Matrix.fromAffine(toBounds));

            RecordCursor iter = Metafile.this.records.getIterator();
            // The context receives the complete record list before the loop starts.
            playback.setRecords(Metafile.this.records.getRecords());
            int index = 0;
            BinaryRecord record;
            try {
                while (iter.hasNext()) {
                    record = (BinaryRecord) iter.next();
                    // index++ is evaluated before playRecord runs, so a failure in the first
                    // record is reported as record number 1.
                    Metafile.this.playRecord(record, playback, iter, index++);
                }
            } catch (RecordException ex) {
                // Wrapped twice: the inner exception names the record number, the outer one gives
                // the general message.
                throw new RecordException("Error playing metafile", new RecordException("Error rendering record number " + index, ex));
            } finally {
                playback.dispose();
            }
        }

        /**
         * Sets up an anisotropic mapping whose window and viewport start as copies of pageBounds,
         * then sizes the window to the page and the viewport to the page at 25 units per inch
         * (width by defaultDpi, height by dpi), and sets scale to scale / defaultDpi. E.g. a 960 x
         * 480 page at 96 DPI gives a 250 x 125 viewport.
         */
        private PlaybackContext createPlayback(GraphicsContext baseContext, Matrix toBounds) {
            PlaybackContext playback = new PlaybackContext(baseContext, toBounds);
            // Skipped when the target is a BoundsRecorder, which is the measuring replay that
            // getIntBounds starts during computeBounds.
            if (!(baseContext.getGraphics2D() instanceof BoundsRecorder)) {
                Metafile.this.ensureBounds(); // could be called recursively
            }

            playback.getPageSettings().mapMode = 8; // MM_ANISOTROPIC
            // Clones keep playback from changing pageBounds itself.
            playback.getPageSettings().windowBounds = (Rectangle) Metafile.this.pageBounds.clone();
            playback.getPageSettings().viewportBounds = (Rectangle) Metafile.this.pageBounds.clone();
            playback.setCaptureBounds(true);

            playback.setWindowSize(Metafile.this.pageBounds.getSize());
            playback.setViewportSize(new Dimension((int) Math.round((Metafile.this.pageBounds.getWidth() * 25.0 / Metafile.this.defaultDpi)), (int) Math.round(Metafile.this.pageBounds.getHeight() * 25.0 / Metafile.this.dpi)));

            // Scale factors are the viewport size divided by the device size that the playback
            // context reports.
            playback.setScaleX(playback.getViewport().getWidth() / playback.getDeviceSize().getWidth());
            playback.setScaleY(playback.getViewport().getHeight() / playback.getDeviceSize().getHeight());
            // E.g. scale 1440 at defaultDpi 96 gives 15 units per pixel.
            playback.setScale(Metafile.this.scale / Metafile.this.defaultDpi);
            return playback;
        }
    }
}

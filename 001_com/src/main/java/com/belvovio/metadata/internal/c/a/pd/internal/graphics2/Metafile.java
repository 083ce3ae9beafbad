/*
 * Holds a WMF metafile as an array of records with optional placeable and scale headers, and turns
 * it into bounds, rendered output and bytes. Reading parses the headers and records and finds the
 * end-of-file record. It may also pick an embedded resource as a delegate, and many size, page and
 * render calls then forward to that delegate. updateLayout derives bounds, floatBounds and
 * referenceDpi from whichever header is present, or else from a bounds-tracking playback, and must
 * rerun whenever dpi, device size or the placeable header change. Playback scales the graphics
 * transform by dpi over referenceDpi and feeds records to a GraphicsCanvas, either all at once
 * through play or one at a time between beginRender and endRender. Both writers recompute the
 * header's size fields before they write the headers and the word-aligned records.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.graphics2;

import com.belvovio.metadata.internal.c.a.pd.internal.palette.ImageRectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.units.UnitConverter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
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
import java.util.HashSet;
import java.util.List;

/**
 * Represents a Windows metafile (WMF) as a sequence of records that can be read,
 * rendered and saved.
 */
public final class Metafile extends ImageBase {
    /**
     * Canvas created by beginRender and used by playRecord and endRender, so beginRender must run
     * first.
     */
    private GraphicsCanvas renderer;
    /**
     * Transform of the caller's Graphics2D captured in beginRender and put back in endRender.
     */
    private AffineTransform savedTransform;
    /**
     * When set, the overridden size, page and playback methods forward to this image instead of
     * using the records.
     */
    private ImageBase delegate;

    /**
     * Package-visible so createTemplate can replace the record array directly.
     */
    MetafileRecord[] records = null;

    private WmfHeader header = null;
    private PlaceableHeader placeableHeader = null;
    private ScaleHeader scaleHeader = null;
    /**
     * Metafile bounds in reference units, meaning units of referenceDpi rather than dpi.
     */
    private Rectangle bounds;
    /**
     * Memoised result of the bounds-tracking playback in getBoundingBox; null means it must be
     * recomputed.
     */
    private Rectangle cachedBounds = null;
    /**
     * referenceDpi is the unit scale of the bounds, while dpi is the output resolution; playback
     * scales by dpi / referenceDpi.
     */
    private float referenceDpi, dpi;
    /**
     * The low two bits select the mapping variant that updateLayout inserts, and bit 2 is read as
     * flipDown.
     */
    private int flags = 0;
    private Rectangle deviceSize;
    private float verticalDpi;
    /**
     * recordEnd and recordIndex bound the slice that updateLayout replaces with generated records;
     * after reading, both point at the end-of-file record.
     */
    private int recordEnd;
    private int recordIndex;
    private int extraRecords;

    /**
     * Lazily loaded bytes of the bundled template metafile, shared by every instance.
     */
    private static byte[] templateBytes = null;
    /**
     * Order in which updateLayout tries scale factors until the converted rectangle fits 16-bit
     * coordinates.
     */
    private static int[] scaleFactors = new int[] {6, 5, 3, 4, 2};
    private static int[] weights = new int[] {0, 1, 1, 1, 1, 1, 2, 3};

    private Metafile() {
        initDefaults();
    }

    /**
     * Constructs metafile from the WMF data stream.
     *
     * @param stream  metafile stream.
     * @throws PaintUnsupportedException  if the stream does not hold a WMF metafile.
     */
    public Metafile(InputStream stream)
            throws PaintUnsupportedException
    {
        // Defaults must be in place before read, because updateLayout uses dpi and deviceSize.
        this();
        read(stream);
    }

    /**
     * Constructs metafile from the file.
     *
     * @param path of file.
     * @throws PaintUnsupportedException  if the file does not hold a WMF metafile
     *                              or an IO error occurs while reading.
     */
    public Metafile(String path)
        throws PaintUnsupportedException, FileNotFoundException
    {
        this();

        FileInputStream metaStream = null;
        try {
            // The inner try closes the stream even when read throws; the outer catch also sees
            // IOExceptions raised by close.
            try {
                metaStream = new FileInputStream(path);
                read(metaStream);
            } finally {
                if (metaStream != null)
                    metaStream.close();
            }
        } catch (IOException e) {
            // A missing file is rethrown unchanged so callers can tell it apart from other IO
            // errors, which are wrapped.
            if (e instanceof FileNotFoundException)
                throw (FileNotFoundException)e;
            throw new PaintUnsupportedException("IO error occured during metafile reading", e);
        }
    }

    Metafile(PlaceableHeader placeHdr, WmfHeader wmfHdr, MetafileRecord[] records) {
        // Calls super() rather than this(), so dpi and verticalDpi are taken from the placeable
        // header below instead of the defaults.
        super();

        placeableHeader = placeHdr;
        header = wmfHdr;

        this.records = records;

        // The last record is taken as the end-of-file position. Example: with four records, both
        // indexes become 3.
        recordIndex = recordEnd = this.records.length - 1;
        // placeHdr must be non-null because its unitsPerInch is read here.
        dpi = verticalDpi = placeableHeader.unitsPerInch;
        updateLayout();
    }

    /**
     * Determines whether the file is a metafile.
     *
     * @return always return 'true'
     */
    @Override
    public boolean isMetafile() {
        return true;
    }

    /**
     * Creates the metafile.
     * @param bounds frame bounds
     * @param dpiX reference horizontal DPI
     * @return metafile image object
     */
    public static MetafileImage createMetafile(Rectangle bounds, int dpiX) {
        return createMetafileWithOptions(bounds, dpiX, null, null);
    }

    /**
     * Creates the metafile.
     * @param bounds frame bounds
     * @param dpiX reference horizontal DPI
     * @param charset charset (may be null)
     * @param resolver resource resolver (may be null)
     * @return metafile image object
     */
    public static MetafileImage createMetafileWithOptions(Rectangle bounds, int dpiX, Charset charset,
            ResourceResolver resolver)
    {
        // Accepts dpiX only in 1..65535 before the short cast.
        if (dpiX <= 0 || dpiX >= 65536)
            throw new IllegalArgumentException("Dpi must be greater than 0 and less than 65536");

        return new MetafileImage(bounds, (short)dpiX, charset, resolver);
    }

    private void read(InputStream stream) throws PaintUnsupportedException {
        MetafileReader reader = new MetafileReader();

        // The reader fills its header fields as it reads; only the WMF header is mandatory.
        reader.read(stream);

        header = reader.wmfHeader;
        if (header == null) throw new PaintUnsupportedException("Not WMF metafile");

        placeableHeader = reader.placeableHeader;
        scaleHeader = reader.scaleHeader;

        ArrayList<MetafileRecord> recordList = new ArrayList<MetafileRecord>();

        MetafileRecord record = null;
        Dimension vpExt = null;

        // Reading stops at the end of the data or after a record of type 0, and that type-0 record
        // is kept in the list.
        do {
            record = reader.readRecord();
            if (record != null) {
                recordList.add(record);

                if (record instanceof WindowExtentRecord && vpExt == null)
                    vpExt = (Dimension)(((WindowExtentRecord)record).extent.clone());
            }
        } while (record != null && record.getType() != 0);

        int i;

        records = new MetafileRecord[recordList.size()];
        recordList.toArray(records);

        // recordIndex becomes the position of the first EndOfFileRecord, or records.length when
        // there is none.
        for (i = 0; i < records.length; ++i)
            if (records[i] instanceof EndOfFileRecord)
                break;

        recordIndex = i;
        recordEnd = recordIndex;

        // The first resource anchor found becomes the delegate, so the rest of the class then
        // defers to it.
        this.recordList = AnchorFinder.find(records);
        if (!this.recordList.isEmpty())
            delegate = this.recordList.get(0);

        updateLayout();
    }

    /**
     * Recomputes bounds, floatBounds and referenceDpi, and then, only when recordEnd is below
     * recordIndex, splices a generated block of records into the array.
     */
    private void updateLayout() {
        referenceDpi = dpi;

        bounds = null;
        floatBounds = null;
        // The placeable header wins: its bounds are already in its own units per inch, and they
        // also become the device size.
        if (placeableHeader != null) {
            bounds = placeableHeader.bounds;
            referenceDpi = placeableHeader.unitsPerInch;
            deviceSize = bounds;
        } else if (scaleHeader != null) {
            // Each unit code maps to a fixed number of units per inch, for example 3 gives 2540
            // and 6 gives 1440; codes 7 and 8 also use 2540, and any other code falls back to dpi.
            switch (scaleHeader.unit) {
            case 2:
                referenceDpi = 254;
                break;

            case 3:
                referenceDpi = 2540;
                break;

            case 4:
                referenceDpi = 100;
                break;

            case 5:
                referenceDpi = 1000;
                break;

            case 6:
                referenceDpi = 1440;
                break;

            case 7:
            case 8:
                referenceDpi = 2540;
                break;

            default:
                referenceDpi = dpi;
                break;
            }

            bounds = new Rectangle(0, 0, Math.abs(scaleHeader.width), Math.abs(scaleHeader.height));
        }

        // Without a usable header, bounds come from a tracked playback; a zero width or height
        // leaves bounds null so the next branch handles it.
        if (bounds == null) {
            bounds = new Rectangle(getBoundingBox().getX(), getBoundingBox().getY(), getBoundingBox().getWidth(), getBoundingBox().getHeight());

            // Clearing the cache makes the next getBoundingBox call replay the records instead of
            // reusing this result.
            cachedBounds = null;
            if (bounds.width == 0 || bounds.height == 0)
                bounds = null;
        }

        if (bounds == null) {
            Rectangle bbox = new Rectangle(getBoundingBox().getX(), getBoundingBox().getY(), getBoundingBox().getWidth(), getBoundingBox().getHeight());

            floatBounds = new Rectangle2D.Float(bbox.x, bbox.y, bbox.width, bbox.height);

            // Converts tracked bounds from dpi units to reference units. Example: width 96 at dpi
            // 96 with referenceDpi 1440 gives 1440.
            bounds = new Rectangle((int)Math.round(floatBounds.x / dpi * referenceDpi), (int)Math.round(floatBounds.y / dpi * referenceDpi), (int)Math.round(floatBounds.width / dpi * referenceDpi), (int)Math.round(floatBounds.height / dpi * referenceDpi));
        } else {
            // Converts reference units back to dpi units. Example: width 1440 at 1440 units per
            // inch with dpi 96 gives 96.
            floatBounds = new Rectangle2D.Float(
                bounds.x / referenceDpi * dpi, bounds.y / referenceDpi * dpi,
                bounds.width / referenceDpi * dpi, bounds.height / referenceDpi * dpi);
        }

        // Only this case rewrites the record array; read, the package constructor and
        // createTemplate all leave both indexes equal.
        if (recordEnd < recordIndex) {
            // needToSave is extraRecords + 1 when extraRecords is zero or less, else 1;
            // needToRestore is max(extraRecords, 0) + 1. Example: extraRecords 0 gives 1 and 1.
            int needToSave = extraRecords > 0 ? 0 : extraRecords;

            needToSave++;

            int needToRestore = extraRecords > 0 ? extraRecords : 0;

            needToRestore++;

            ArrayList<MetafileRecord> newList =
                new ArrayList<MetafileRecord>(records.length + 30 - recordIndex + recordEnd);
            int idx = 0;

            if (recordEnd == recordIndex) {
                recordEnd += needToSave;
                recordIndex += needToSave;

                while (needToSave-- > 0)
                    newList.add(new NoOpRecord());
            }

            // The new array is built from the records before recordEnd, then the generated block,
            // then the records from the old recordIndex onwards; anything between the two indexes
            // is dropped.
            for (int i = 0; i < recordEnd; ++i)
                newList.add(records[i]);

            idx = recordEnd;

            ShortValueRecord rec = new ShortValueRecord();
            // Stores the negated restore count. Example: needToRestore 1 gives -1.
            rec.value = (short)(-needToRestore);
            newList.add(idx++, rec);

            int mode = (flags & 0x03);
            boolean flipDown = (flags & 0x04) != 0;

            Rectangle newBounds;
            // Mode 1 searches scale factors, mode 0 uses map mode 1 with the plain bounds, and
            // modes 2 and 3 use map modes 7 and 8 with a window taken from deviceSize.
            if (mode == 1) {
                // scale
                Rectangle vpExt = new Rectangle((int)(floatBounds.getMinX() * referenceDpi / dpi + 0.5), (int)(floatBounds.getMinY() * referenceDpi / verticalDpi + 0.5),
                    (int)(floatBounds.getWidth() * referenceDpi / dpi + 0.5), (int)(floatBounds.getHeight() * referenceDpi / verticalDpi + 0.5));

                // Scale per unit of the conversion. Example: dpi 96 gives 3.84.
                double hScale = dpi / 25.0f;
                double vScale = verticalDpi / 25.0f;

                // lastUsed ends as the factor that fitted, or as the last factor tried if none
                // fitted.
                int lastUsed = scaleFactors[0];
                newBounds = null;
                int i;
                for (i = 0; i < scaleFactors.length; ++i) {
                    int weightIdx = scaleFactors[i];
                    lastUsed = weightIdx;
                    Rectangle2D.Float rc = GraphicsCanvas.convertRectangle(vpExt, weightIdx, hScale, vScale);

                    // the converted rectangle must fit into 16-bit coordinates
                    double val = rc.getX();
                    if (val < -32768 || val > 32767) continue;

                    val = rc.getY();
                    if (val < -32768 || val > 32767) continue;

                    val = rc.getWidth();
                    if (val < -32768 || val > 32767) continue;

                    val = rc.getHeight();
                    if (val < -32768 || val > 32767) continue;

                    newBounds = new Rectangle((int)(rc.getX() + 0.5f), (int)(rc.getY() + 0.5f),
                        (int)(rc.getWidth() + 0.5f), (int)(rc.getHeight() + 0.5f));
                    break;
                }

                SetMapModeRecord fakeRecord = new SetMapModeRecord();
                fakeRecord.mode = (short)lastUsed;

                newList.add(idx++, fakeRecord);
            } else if (mode == 0) {
                SetMapModeRecord fakeRecord = new SetMapModeRecord();
                fakeRecord.mode = 1;

                newList.add(idx++, fakeRecord);
                newBounds = bounds;
            } else {
                SetMapModeRecord fakeRecord = new SetMapModeRecord();
                fakeRecord.mode = (short)(mode == 2 ? 7 : 8);

                newList.add(idx++, fakeRecord);
                newBounds = bounds;

                // set window size
                WindowExtentRecord windowRecord = new WindowExtentRecord();
                windowRecord.extent = deviceSize.getSize();

                newList.add(idx++, windowRecord);

                WindowOriginRecord windowOrgRecord = new WindowOriginRecord();
                windowOrgRecord.origin = deviceSize.getLocation();

                newList.add(idx++, windowOrgRecord);
            }

            RestoreStateRecord restoreRecord = new RestoreStateRecord();
            restoreRecord.value = 0;

            newList.add(idx++, restoreRecord);

            SelectFontRecord selFontRecord = new SelectFontRecord();

            selFontRecord.font = new FontFamilyRecord();
            selFontRecord.font.pitch = 2;
            selFontRecord.font.faceName = "Courier";

            // Font height is the smaller of height / 22 and width / 30, clamped below at 1.
            // Example: bounds 600 by 220 give min(10, 20) = 10.
            selFontRecord.font.height = Math.min(
                Math.abs(newBounds.height / 22),
                Math.abs(newBounds.width / 30));

            if (selFontRecord.font.height == 0) selFontRecord.font.height = 1;

            selFontRecord.font.outPrecision = 1;
            selFontRecord.font.quality = 2;
            selFontRecord.font.weight = 400;

            newList.add(idx++, selFontRecord);

            SaveStateRecord saveRecord = new SaveStateRecord();
            saveRecord.value = 0;
            newList.add(idx++, saveRecord);

            SetTextCharExtraRecord textCharRecord = new SetTextCharExtraRecord();
            textCharRecord.extra = 30;

            newList.add(idx++, textCharRecord);

            SetTextAlignRecord textAlignRecord = new SetTextAlignRecord();
            textAlignRecord.align = 0;
            newList.add(idx++, textAlignRecord);

            SetTextColorRecord textColorRecord = new SetTextColorRecord();
            textColorRecord.color = new Color(255, 160, 200, 255);
            newList.add(idx++, textColorRecord);

            SetStretchModeRecord strRecord = new SetStretchModeRecord();
            strRecord.mode = 1;
            newList.add(idx++, strRecord);

            SetRop2Record rop2Record = new SetRop2Record();
            rop2Record.rop = 13;
            newList.add(idx++, rop2Record);

            String[] texts = new String[3];

            // Example: bounds 390 wide and 300 high give fontSize min(30, 30) = 30.
            int fontSize = Math.min(Math.abs(newBounds.height / 10), Math.abs(newBounds.width / 13));
            if (fontSize == 0) fontSize = 1;

            for (int i = 0; i < texts.length; ++i) {
                DrawStringRecord drawStrRecord = new DrawStringRecord();

                drawStrRecord.textRecord = new DrawTextRecord();

                drawStrRecord.textRecord.bytes = texts[i].getBytes();
                drawStrRecord.textRecord.position = new Point((int)Math.round(newBounds.getCenterX()),
                    newBounds.y + (newBounds.height - texts.length * fontSize) / 2 + i * fontSize);

                newList.add(idx++, drawStrRecord);
            }

            for (int i = recordIndex; i < records.length; ++i)
                newList.add(records[i]);

            // recordIndex now points just past the generated block within the new array.
            recordIndex = idx;

            records = new MetafileRecord[newList.size()];
            records = (MetafileRecord[])newList.toArray(records);
        }
    }

    /**
     * Sets the device size, in device units. Applicable only for non-placeable metafiles.
     * @param size device size, must be of positive extents
     * @exception IllegalArgumentException the given argument is null or size is not positive
     */
    public void setDeviceSize(Dimension size) {
        if (size == null) {
            throw new IllegalArgumentException("Null isn't allowed");
        } else if (size.width <= 0 || size.height <= 0) {
            throw new IllegalArgumentException("Device extents must be positive");
        }

        // The size is validated first but ignored for placeable metafiles, whose header fixes the
        // device size.
        if (placeableHeader == null) {
            deviceSize = new Rectangle(0, 0, size.width, size.height);
            updateLayout();
        }
    }

    /**
     * Sets DPI. Applicable only for non-placeable metafiles.
     * @param dpi value, must be positive.
     * @exception IllegalArgumentException dpi is invalid (zero, negative or infinite or NaN)
     */
    public void setDpi(float dpi) {
        if (dpi <= 0f || Float.isNaN(dpi) || Float.isInfinite(dpi)) {
            throw new IllegalArgumentException("dpi must be positive value");
        }

        // Sets both axes; for different axes call this first and setVerticalDpi afterwards, since
        // this overwrites verticalDpi.
        if (placeableHeader == null) {
            verticalDpi = dpi;
            this.dpi = dpi;
            updateLayout();
        }
    }

    /**
     * Sets vertical DPI. Applicable only for non-placeable metafiles.
     * @param dpi value, must be positive.
     * @exception IllegalArgumentException dpi is invalid (zero, negative or infinite or NaN)
     */
    public void setVerticalDpi(float dpi) {
        if (dpi <= 0f || Float.isNaN(dpi) || Float.isInfinite(dpi)) {
            throw new IllegalArgumentException("dpi must be positive value");
        }

        if (placeableHeader == null) {
            verticalDpi = dpi;
            updateLayout();
        }
    }

    /** Removes the placeable header and restores the default DPI and device size. */
    public void reset() {
        // Does not call updateLayout, so bounds and referenceDpi keep their old values until a
        // later call recomputes them.
        placeableHeader = null;
        initDefaults();
    }

    /**
     * Sets reference bounds which make the metafile placeable.
     * @param bounds reference bounds.
     * @param unitsPerInch the number of units in one inch.
     */
    public void setPlaceableBounds(Rectangle bounds, short unitsPerInch) {
        // The defaults are reset before the new header is installed, then the layout is
        // recomputed from it.
        initDefaults();

        placeableHeader = new PlaceableHeader();
        // The rectangle is stored as given, so later changes by the caller to that object affect
        // this metafile.
        placeableHeader.bounds = bounds;
        placeableHeader.unitsPerInch = unitsPerInch;
        updateLayout();
    }

    /**
     * Identifies whether the metafile is placeable.
     */
    public boolean isPlaceable() { return placeableHeader != null; }

    private void initDefaults() {

        // Both axes default to 96, and the device area is the screen size placed at origin 0,0.
        verticalDpi = dpi = 96;

        Dimension screenSize = UnitConverter.getScreenSize();
        deviceSize = new Rectangle(screenSize);
    }

    /** Gets the number of records, or the page count of the embedded image. */
    @Override
    public int getPageCount() {
        // Counts every record, including the end-of-file record.
        if (delegate != null)
            return delegate.getPageCount();

        if (records == null)
            return 0;

        return records.length;
    }

    /**
     * Gets the record by index.
     *
     * @return the item with the given index in the collection.
     */
    @Override
    public PageItem getPage(int index) {
        if (delegate != null)
            return delegate.getPage(index);

        // Indexes at or above the count raise ArgumentException; a negative index reaches the
        // array access and throws ArrayIndexOutOfBoundsException.
        if (index >= getPageCount()) {
            String msg = "index out of range";
            throw new ArgumentException(msg);
        }

        return records[index];
    }

    public PageItem[] getRecords() {
        // Returns the live array, not a copy, so changes by callers alter this metafile.
        return records;
    }

    /** horizontal resolution in dots per inch. */
    @Override
    public float getHorizontalDpi() {
        if (delegate != null)
            return delegate.getHorizontalDpi();

        // Both axes report referenceDpi, because bounds are stored in reference units.
        return getReferenceDpi();
    }

    /** vertical resolution in dots per inch. */
    @Override
    public float getVerticalDpi() {
        if (delegate != null)
            return delegate.getVerticalDpi();

        return getReferenceDpi();
    }

    /** the width of the metafile bounds. */
    @Override
    public int getWidth() {
        if (delegate != null)
            return delegate.getWidth();

        // Truncates the reference-unit bounds to an int.
        return (int)bounds.getWidth();
    }

    /** the height of the metafile bounds. */
    @Override
    public int getHeight() {
        if (delegate != null)
            return delegate.getHeight();

        return (int)bounds.getHeight();
    }

    /** the horizontal position of the upper left corner of the bounds. */
    @Override
    public float getX() {
        if (delegate != null)
            return delegate.getX();

        return (float)bounds.getMinX();
    }

    /** the vertical position of the upper left corner of the bounds. */
    @Override
    public float getY() {
        if (delegate != null)
            return delegate.getY();

        return (float)bounds.getMinY();
    }

    @Override
    protected Rectangle2D.Float getBoundsF() {
        if (delegate != null)
            return delegate.getBoundsF();

        return super.getBoundsF();
    }

    /**
     * Saves the metafile into an output stream in WMF format.
     * @param stream the destination stream.
     * @exception IOException
     */
    public void save(OutputStream stream) throws IOException {
        writeTo(stream);
    }

    /**
     * Saves the metafile into a new file in WMF format.
     * @param file the destination file.
     * @exception IOException
     */
    public void save(File file) throws IOException {
        FileOutputStream outStream = null;

        try {
            outStream = new FileOutputStream(file);
            writeTo(outStream);
        } finally {
            if (outStream != null) {
                outStream.close();
            }
        }
    }

    /**
     * Saves the metafile into a new file in WMF format.
     * @param fileName path to the destination file.
     * @exception IOException
     */
    public void save(String fileName) throws IOException {
        FileOutputStream outStream = null;

        try {
            outStream = new FileOutputStream(fileName);
            writeTo(outStream);
        } finally {
            if (outStream != null) {
                outStream.close();
            }
        }
    }

    /**
     * Writes the optional placeable header, the WMF header and every record, after updating the
     * header's object count, file size and largest record size.
     */
    private void writeTo(OutputStream stream) throws IOException {
        int maxSize = 0;
        int i;
        int size;

        int maxRecordSize = 0;
        int totalSize = 0;
        int extraOffset = 0;

        if (placeableHeader != null) {
            size = placeableHeader.getSize();

            // Every size is counted in totalSize, but extraOffset excludes the placeable header
            // from the file size stored in the WMF header.
            totalSize += size;

            maxSize = size > maxSize ? size : maxSize;
            extraOffset += size;
        }

        if (header != null) {
            size = header.getSize();

            totalSize += size;

            maxSize = size > maxSize ? size : maxSize;
        }

        int maxSave = 0;

        for (i = 0; i < records.length; ++i) {
            // find the highest object index used by select/delete object records
            if (records[i].getType() == 0x012D || records[i].getType() == 0x01F0)
                maxSave = Math.max(((SaveDcRecord)records[i]).objectIndex + 1, maxSave);

            // Records are counted at their aligned size, matching the bytes written later.
            size = RecordUtil.alignedSize(records[i].getSize());

            totalSize += size;

            maxRecordSize = size > maxRecordSize ? size : maxRecordSize;
        }

        // maxSave is one more than the highest objectIndex seen on records of the two listed
        // types, or 0 when there are none.
        header.numberOfObjects = (short)maxSave;
        // The file size is stored in 16-bit words, rounded up. Example: 18 header bytes plus 50
        // record bytes give (68 + 1) / 2 = 34.
        header.fileSize = (totalSize - extraOffset + 1) / 2;
        header.maxRecordSize = maxRecordSize / 2;

        byte[] buffer;

        int offset = 0;

        // Other stream types are wrapped in a BufferedOutputStream; the flush in the finally block
        // pushes its bytes through, and the caller's stream is left open.
        if (!(stream instanceof FileOutputStream || stream instanceof ByteArrayOutputStream
                || stream instanceof BufferedOutputStream))
        {
            stream = new BufferedOutputStream(stream);
        }

        try {
            // One scratch buffer is reused for every header and record, so it is sized to the
            // largest of them.
            buffer = new byte[Math.max(maxSize, maxRecordSize)];

            if (placeableHeader != null) {
                size = placeableHeader.getSize();

                offset = placeableHeader.write(buffer, 0);

                if(size != offset)
                    throw new java.lang.AssertionError("Internal error writing WmfPlaceableHeader");

                stream.write(buffer, 0, offset);
            }

            if (header != null) {
                size = header.getSize();

                offset = header.write(buffer, 0);

                if (size != offset)
                    throw new java.lang.AssertionError("Internal error writing WmfHeader");

                stream.write(buffer, 0, offset);
            }

            for (i = 0; i < records.length; ++i) {
                // record header: size in words, then the record type
                int recSize = records[i].getSize();
                short tag = (short)records[i].getType();

                // The size word at offset 0 is rounded up to whole words. Example: a 13-byte
                // record stores 7.
                RecordUtil.write(buffer, 0, (recSize + 1) / 2);
                RecordUtil.write(buffer, 4, tag);

                offset = records[i].write(buffer, 6);

                // The value returned by write must equal getSize, otherwise an AssertionError
                // stops the save.
                if (recSize != offset) {
                    throw new java.lang.AssertionError("Internal error writing WMF record (" + records[i].getType() + ")");
                }

                offset = RecordUtil.alignedSize(offset);

                stream.write(buffer, 0, offset);
            }
        } finally {
            stream.flush();
        }
    }

    @Override
    public ImageRectangle getBoundingBox() {
        if (delegate != null)
            return delegate.getBoundingBox();

        try {
            // The playback runs only once; later calls reuse cachedBounds until updateLayout
            // clears it.
            if (cachedBounds == null) {
                BoundsTracker tracker = new BoundsTracker();

                play(tracker);
                Rectangle2D rc = tracker.getTrackedBounds();

                // If nothing was drawn, the tracker gives no rectangle and a 1 by 1 box at 0,0 is
                // used instead.
                if (rc == null) rc = new Rectangle2D.Float(0, 0, 1, 1);

                // Each component is rounded half-up. Example: x 2.5 and width 9.4 become 3 and 9.
                cachedBounds = new Rectangle((int)(rc.getX() + 0.5), (int)(rc.getY() + 0.5),
                    (int)(rc.getWidth() + 0.5), (int)(rc.getHeight() + 0.5));
            }

            return new ImageRectangle(cachedBounds.x, cachedBounds.y, cachedBounds.width, cachedBounds.height);
        } catch (PaintUnsupportedException e) {
            return null;
        }
    }

    /**
     * Gets a copy of the metafile bounds in metafile coordinates, or null if not set.
     */
    public Rectangle getRectangle() {
        return bounds == null ? null : (Rectangle)bounds.clone();
    }

    /** Gets the DPI of current metafile. */
    public float getDpi() {
        return dpi;
    }

    /** Gets the reference DPI of current metafile. */
    public float getReferenceDpi() {
        return referenceDpi;
    }

    private List<ResourceAnchor> recordList;
    public List<ResourceAnchor> getRecordList() { return recordList; }

    @Override
    public void beginRender(Graphics2D g) {
        if (delegate != null) {
            delegate.beginRender(g);
            return;
        }

        savedTransform = g.getTransform();

        // Maps reference units to dpi units on both axes, applied before the caller's existing
        // transform.
        AffineTransform newTransform = AffineTransform.getScaleInstance(
            dpi / referenceDpi, dpi / referenceDpi);

        if (savedTransform != null)
            newTransform.preConcatenate(savedTransform);

        g.setTransform(newTransform);

        renderer = new GraphicsCanvas(g);

        renderer.currentState.mapMode = 8; // MM_ANISOTROPIC
        renderer.currentState.windowRect = (Rectangle)bounds.clone();
        renderer.currentState.viewportRect = (Rectangle)renderer.currentState.windowRect.clone();

        renderer.resources.ensureCapacity(header.numberOfObjects);
        renderer.useFallbackRendering = true;
        // A fixed 1024 by 768 source is converted to millimetres at referenceDpi. Example:
        // referenceDpi 96 gives 271 by 203.
        renderer.sourceSize = new Dimension(1024, 768);
        renderer.targetSize = new Dimension(
            (int)(renderer.sourceSize.width / referenceDpi * 25.4 + 0.5),
            (int)(renderer.sourceSize.height / referenceDpi * 25.4 + 0.5));

        // Line width in reference units that corresponds to one unit at dpi.
        renderer.lineWidth = referenceDpi / dpi;
    }

    @Override
    public void endRender(Graphics2D g) {
        if (delegate != null) {
            delegate.endRender(g);
            return;
        }

        // The canvas restores its own graphics state before the saved transform is put back.
        renderer.restoreGraphics();

        if (savedTransform != null)
            g.setTransform(savedTransform);
    }

    @Override
    public void playRecord(int i, PageItem pageItem, Graphics2D g)
    {
        if (delegate != null) {
            delegate.playRecord(i, pageItem, g);
            return;
        }

        // The item must be a MetafileRecord, otherwise the cast throws ClassCastException.
        MetafileRecord record = (MetafileRecord)pageItem;

        try {
            record.play(renderer, this, 0);
        } catch (PaintUnsupportedException e) {
            // Graphics state is restored before the failure is rethrown as an unchecked exception
            // that names the index i.
            renderer.restoreGraphics();
            throw new InvalidOperationException("Error playing metafile",
                new PaintUnsupportedException("Error rendering record type " + i, e));
        }
    }

    @Override
    public void play(Graphics2D g) throws PaintUnsupportedException {
        if (delegate != null) {
            delegate.play(g);
            return;
        }

        AffineTransform oldTransform = g.getTransform();
        // Unlike beginRender, the vertical axis is scaled by verticalDpi, so the two axes can
        // differ.
        AffineTransform newTransform = AffineTransform.getScaleInstance(
            dpi / referenceDpi, verticalDpi / referenceDpi);

        if (oldTransform != null)
            newTransform.preConcatenate(oldTransform);

        g.setTransform(newTransform);

        playRecords(g);

        // Restores the caller's transform only when playRecords returns normally.
        g.setTransform(oldTransform);
    }

    /**
     * Plays every record, in order, on a fresh canvas whose window and viewport both start as the
     * device size.
     */
    private void playRecords(Graphics2D g) throws PaintUnsupportedException {
        GraphicsCanvas renderer = new GraphicsCanvas(g);

        renderer.currentState.mapMode = 8; // MM_ANISOTROPIC
        renderer.currentState.windowRect = (Rectangle)deviceSize.clone();
        renderer.currentState.viewportRect = (Rectangle)deviceSize.clone();

        renderer.resources.ensureCapacity(header.numberOfObjects);

        renderer.useFallbackRendering = true;
        renderer.sourceSize = deviceSize.getSize();
        // The device size is converted using 25 units per inch. Example: 1920 by 1080 at dpi 96
        // gives 500 by 281.
        renderer.targetSize = new Dimension(
            (int)Math.round(deviceSize.getWidth() * 25.0 / dpi),
            (int)Math.round(deviceSize.getHeight() * 25.0 / verticalDpi));

        // Source units per target unit. Example: 1920 / 500 = 3.84.
        renderer.pageWidth = renderer.sourceSize.getWidth() / renderer.targetSize.getWidth();
        renderer.pageHeight = renderer.sourceSize.getHeight() / renderer.targetSize.getHeight();

        renderer.lineWidth = referenceDpi / dpi;

        int count = records.length;
        int e = 0;

        try {
            for (e = 0; e < count; ++e) {
                // Each record receives its own index, and e still holds the failing index when the
                // catch reports it.
                records[e].play(renderer, this, e);
            }
        } catch (PaintUnsupportedException e0_) {
            renderer.restoreGraphics();
            throw new PaintUnsupportedException("Error playing metafile", 
                new PaintUnsupportedException("Error rendering record number " + e, e0_));
        }

        renderer.restoreGraphics();
    }

    @Override
    public void playWithTransform(Graphics2D g, AffineTransform tr) throws PaintUnsupportedException {
        if(delegate != null)
        {
            delegate.playWithTransform(g, tr);
            return;
        }

        if(tr == null) 
            play(g);
        else 
        {
            AffineTransform oldTransform = g.getTransform();
            // tr is concatenated after the current transform, so tr acts on drawing coordinates
            // first; play then adds its own dpi scale on top.
            AffineTransform newTransform = (oldTransform == null) ? (new AffineTransform()) : (AffineTransform)oldTransform.clone();

            newTransform.concatenate(tr);
            g.setTransform(newTransform);

            play(g);
            g.setTransform(oldTransform);
        }
    }

    /**
     * Renders floatBounds, mapped through the context transform, into an ARGB image whose size is
     * the pixel bounds of the result.
     */
    public RenderedImage render(RenderContext context) {
        AffineTransform xform = context.getTransform();
        Shape roi = null;

        // get render rectangle
        Rectangle r = null;

        // roi is always null here, so the rectangle comes from floatBounds. Example: floatBounds
        // (10, 20, 100, 50) and no transform give a 100 by 50 image.
        if(xform == null) {
            if(roi != null) {
                r = roi.getBounds();
            } else {
                r = floatBounds.getBounds();
            }
        } else {
            Shape shape;

            if (roi != null) {
                shape = roi;
            } else {
                shape = floatBounds;
            }

            shape = xform.createTransformedShape(shape);

            r = shape.getBounds();
        }

        // prepare image
        BufferedImage image = new BufferedImage(r.width, r.height, BufferedImage.TYPE_INT_ARGB);

        Graphics2D g2d = image.createGraphics();

        // construct hints
        RenderingHints hints = new RenderingHints(new HashMap<RenderingHints.Key, Object>());

        // Hints are merged with this object's hintKey first and the context's hints second, so
        // context values replace matching keys.
        if (hintKey != null)
            hints.add(hintKey);

        RenderingHints hintsFromContext = context.getRenderingHints();

        if (hintsFromContext != null)
            hints.add(hintsFromContext);

        g2d.addRenderingHints(hints);

        // The offset image records where the pixel rectangle starts in device space, since the
        // drawing itself is shifted to the image origin.
        OffsetImage output = new OffsetImage(image, -r.x, -r.y, hintsFromContext);

        // concatenate transforms
        try {
            if (xform == null) {
                // Shifts the rectangle's corner to pixel 0,0. Example: r at (10, 20) is translated
                // by (-10, -20).
                xform = AffineTransform.getTranslateInstance(-r.x, -r.y);
            } else {
                xform.preConcatenate(AffineTransform.getTranslateInstance(-r.x, -r.y));
            }

            // clear background
            Color bgColor = backgroundColor;

            // The background is filled only when a colour is set and it is not fully transparent.
            if (bgColor != null && bgColor.getAlpha() > 0) {
                g2d.setPaint(bgColor);
                g2d.fill(xform.createTransformedShape(floatBounds));
            }

            playWithTransform(g2d, xform);
            return output;
        } catch (PaintUnsupportedException e) {
            // A playback failure gives null instead of a partly drawn image.
            return null;
        }
    }

    /**
     * Fixed set of record type codes, filled once when the class loads.
     */
    private static HashSet<Integer> skippedRecordTypes = new HashSet<Integer>();

    static {
        skippedRecordTypes.add(1078);
        skippedRecordTypes.add(764);
        skippedRecordTypes.add(763);
        skippedRecordTypes.add(247);
        skippedRecordTypes.add(505);
        skippedRecordTypes.add(762);
        skippedRecordTypes.add(1791);
        skippedRecordTypes.add(496);
        skippedRecordTypes.add(322);
        skippedRecordTypes.add(0);
        skippedRecordTypes.add(1574);
        skippedRecordTypes.add(529);
        skippedRecordTypes.add(527);
        skippedRecordTypes.add(53);
        skippedRecordTypes.add(313);
        skippedRecordTypes.add(295);
        skippedRecordTypes.add(30);
        skippedRecordTypes.add(1042);
        skippedRecordTypes.add(1040);
        skippedRecordTypes.add(301);
        skippedRecordTypes.add(564);
        skippedRecordTypes.add(513);
        skippedRecordTypes.add(258);
        skippedRecordTypes.add(329);
        skippedRecordTypes.add(259);
        skippedRecordTypes.add(561);
        skippedRecordTypes.add(262);
        skippedRecordTypes.add(261);
        skippedRecordTypes.add(260);
        skippedRecordTypes.add(263);
        skippedRecordTypes.add(302);
        skippedRecordTypes.add(264);
        skippedRecordTypes.add(521);
        skippedRecordTypes.add(522);
        skippedRecordTypes.add(526);
        skippedRecordTypes.add(525);
        skippedRecordTypes.add(524);
        skippedRecordTypes.add(523);
    }

    public static Metafile fromImage(BufferedImage image)
            throws PaintUnsupportedException {
        int[] outSize = new int[1];
        // outSize is a one-element array passed to the BmpImage constructor.
        BmpImage bmpImage = new BmpImage(image, false, outSize);
        // The same rectangle serves as source and destination, so the image is drawn at its own
        // size.
        Rectangle frontRect = new Rectangle(image.getMinX(), image.getMinY(), image.getWidth(), image.getHeight());

        // 3907 is the META_STRETCHDIB record type
        return createTemplate(bmpImage, frontRect, frontRect, 3907);
    }

    public static Metafile fromBytes(byte[] buffer) throws PaintUnsupportedException {
        int[] outSize = new int[1];
        BmpImage bmpImage = new BmpImage(buffer, outSize);
        Rectangle frontRect = new Rectangle(bmpImage.image.getMinX(), bmpImage.image.getMinY(), bmpImage.image.getWidth(), bmpImage.image.getHeight());

        return createTemplate(bmpImage, frontRect, frontRect, 3907);
    }

    /**
     * Reads the bundled template, then replaces its placeable header and records so the result
     * draws just the given bitmap.
     */
    private static Metafile createTemplate(BmpImage bmpImage, Rectangle srcRect, Rectangle destRect, int recordType) {
        try {
            // Parsing the template runs read, so the template must hold a WMF header or a
            // PaintUnsupportedException follows.
            Metafile metaWriter = new Metafile(new ByteArrayInputStream(loadTemplate()));
            ArrayList<MetafileRecord> recordList = new ArrayList<MetafileRecord>();

            WmfHeader hdr = metaWriter.header;

            PlaceableHeader plh = metaWriter.placeableHeader = new PlaceableHeader();

            // The bounds are the bitmap size in pixels at 96 units per inch, so one unit equals
            // one pixel at the default dpi.
            plh.bounds = new Rectangle(0, 0, bmpImage.image.getWidth(), bmpImage.image.getHeight());
            plh.unitsPerInch = 96;
            metaWriter.floatBounds = new Rectangle2D.Float(
                plh.bounds.x, plh.bounds.y, plh.bounds.width, plh.bounds.height);

            int i = 0;

            switch (recordType) {
            case 3907:

                DrawImageRecord r9 = new DrawImageRecord(bmpImage, srcRect, destRect);

                recordList.add(r9);

                recordList.add(new EndOfFileRecord());

                metaWriter.records = (MetafileRecord[])recordList.toArray(new MetafileRecord[recordList.size()]);

                // Both indexes point at the end-of-file record, index 1, so updateLayout
                // recomputes bounds without splicing any records.
                metaWriter.recordEnd = metaWriter.recordIndex = recordList.size() - 1;

                metaWriter.updateLayout();
                break;

            default:
                // Any record type other than 3907 is rejected.
                throw new java.lang.AssertionError("com.aspose.metafiles internal error.");
            }

            return metaWriter;
        } catch (PaintUnsupportedException e) {
            throw new java.lang.AssertionError("Error reading template EMF");
        }
    }

    private static byte[] loadTemplate() {
        // Loads once and caches; if an IOException occurs, templateBytes stays null, null is
        // returned, and the next call tries again.
        if (templateBytes == null) {
            try {
                InputStream strm = ResourceAnchor.class.getResourceAsStream(
                    "/com/belvovio/metadata/internal/c/a/pd/internal/imaging/internal/template.wmf");
                ByteArrayOutputStream outStrm = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n = 0;

                // Copies 4096-byte chunks until read returns -1.
                while ((n = strm.read(buffer, 0, buffer.length)) >= 0)
                    outStrm.write(buffer, 0, n);

                templateBytes = outStrm.toByteArray();
            } catch (IOException e) { }
        }

        return templateBytes;
    }

    @Override
    public PlaceholderItem[] getPlaceholders() {
        if (delegate != null)
            return delegate.getPlaceholders();

        ArrayList<PlaceholderItem> list = new ArrayList<PlaceholderItem>();

        // Each placeholder is identified by its record index, and only records of placeholderType
        // 15 are collected.
        for (int i = 0; i < records.length; ++i) {
            if (records[i] instanceof PlaceholderRecord) {
                if (((PlaceholderRecord)records[i]).placeholderType == 15) {
                    list.add(new PlaceholderItem(this, i));
                }
            }
        }

        PlaceholderItem[] result = new PlaceholderItem[list.size()];

        list.toArray(result);

        return result;
    }

    @Override
    void buildLinks() {
        if (delegate != null) {
            delegate.buildLinks();
            return;
        }

        ArrayList<LinkItem> tmp = new ArrayList<LinkItem>();

        // The checks run in this order and each record adds at most one link, taken from the first
        // type that matches.
        for (int i = 0; i < records.length; ++i) {
            if (records[i] instanceof PolygonRecord) {
                addLink(tmp, ((PolygonRecord)records[i]).link);
            } else if (records[i] instanceof PolyPolygonRecord) {
                addLink(tmp, ((PolyPolygonRecord)records[i]).link);
            } else if (records[i] instanceof PolylineRecord) {
                addLink(tmp, ((PolylineRecord)records[i]).link);
            } else if (records[i] instanceof PolyBezierRecord) {
                addLink(tmp, ((PolyBezierRecord)records[i]).link);
            } else if (records[i] instanceof ExtTextOutRecord) {
                addLink(tmp, ((ExtTextOutRecord)records[i]).link);
            } else if (records[i] instanceof DrawBitsRecord) {
                addLink(tmp, ((DrawBitsRecord)records[i]).link);
            } else if (records[i] instanceof DrawImageRecord) {
                addLink(tmp, ((DrawImageRecord)records[i]).link);
            }
        }

        links = new LinkItem[tmp.size()];

        tmp.toArray(links);
    }

    public WmfHeader getHeader() {
        return header;
    }

    /**
     * Same layout as writeTo, but it leaves numberOfObjects unchanged and uses one maximum for
     * both headers and records.
     */
    @Override
    protected  void writeToStream(Stream streamToWrite) {
        int maxSize = 0;
        int i;
        int size;

        int totalSize = 0;
        int extraOffset = 0;

        if (placeableHeader != null) {
            size = placeableHeader.getSize();

            totalSize += size;

            maxSize = size > maxSize ? size : maxSize;
            extraOffset += size;
        }

        if (header != null) {
            size = header.getSize();

            totalSize += size;

            maxSize = size > maxSize ? size : maxSize;
        }

        for (i = 0; i < records.length; ++i) {
            size = RecordUtil.alignedSize(records[i].getSize());

            totalSize += size;

            maxSize = size > maxSize ? size : maxSize;
        }

        // The file size is stored in words and excludes the placeable header. The record size is
        // half the largest size counted.
        header.fileSize = (totalSize - extraOffset + 1) / 2;
        header.maxRecordSize = maxSize / 2;

        byte[] buffer;

        int offset = 0;

        try {
            buffer = new byte[maxSize];

            if (placeableHeader != null) {
                size = placeableHeader.getSize();

                offset = placeableHeader.write(buffer, 0);

                if(size != offset)
                    throw new java.lang.AssertionError("Internal error writing WmfPlaceableHeader");

                streamToWrite.write(buffer, 0, offset);
            }

            if (header != null) {
                size = header.getSize();

                offset = header.write(buffer, 0);

                if (size != offset)
                    throw new java.lang.AssertionError("Internal error writing WmfHeader");

                streamToWrite.write(buffer, 0, offset);
            }

            for (i = 0; i < records.length; ++i) {
                // record header: size in words, then the record type
                int recSize = records[i].getSize();
                short tag = (short)records[i].getType();

                RecordUtil.write(buffer, 0, (recSize + 1) / 2);
                RecordUtil.write(buffer, 4, tag);

                offset = records[i].write(buffer, 6);

                if (recSize != offset) {
                    throw new java.lang.AssertionError("Internal error writing WMF record (" + records[i].getType() + ")");
                }

                offset = RecordUtil.alignedSize(offset);

                streamToWrite.write(buffer, 0, offset);
            }
        } finally {
            streamToWrite.flush();
        }
    }

    /**
     * Builds a placeable metafile at 96 units per inch that sets map mode 8 with a window of width
     * by height at origin 0,0, followed only by an end-of-file record.
     */
    public static Metafile createEmpty(int width, int height) {
        PlaceableHeader plh = new PlaceableHeader();

        plh.bounds = new Rectangle(0, 0, width, height);

        plh.unitsPerInch = 96;

        WmfHeader hdr = new WmfHeader();

        hdr.type = 1;
        hdr.version = 0x0300;

        SetMapModeRecord record1 = new SetMapModeRecord((short)8);
        WindowOriginRecord record2 = new WindowOriginRecord(0, 0);
        WindowExtentRecord record3 = new WindowExtentRecord(width, height);
        EndOfFileRecord record4 = new EndOfFileRecord();

        MetafileRecord[] records = new MetafileRecord[4];

        records[0] = record1;
        records[1] = record2;
        records[2] = record3;
        records[3] = record4;

        // The package constructor sets recordIndex and recordEnd to 3, the end-of-file position,
        // and dpi to 96.
        return new Metafile(plh, hdr, records);
    }

    @Override
    public void addRecord(PageItem record) {
        // Inserts the new record just before the last one, which keeps the end-of-file record
        // last. Example: [A, B, EOF] plus R becomes [A, B, R, EOF].
        MetafileRecord[] recordArray = new MetafileRecord[records.length + 1];

        for (int i = 0; i < records.length - 1; i++) {
            recordArray[i] = records[i];
        }

        // At least one existing record is required; with none, the store at index -1 throws
        // ArrayIndexOutOfBoundsException.
        recordArray[records.length - 1] = (MetafileRecord)record;
        recordArray[records.length] = records[records.length - 1];

        records = recordArray;
    }
}

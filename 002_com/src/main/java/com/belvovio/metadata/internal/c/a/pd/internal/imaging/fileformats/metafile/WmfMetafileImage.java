/*
 * Loads, edits, renders and saves Windows Metafile (WMF) drawings held as an array of
 * MetafileRecord objects. The stream and file constructors parse headers and records through
 * WmfReader. recalculate then derives the metafile-unit frame, the pixel bounds and units per
 * inch. In evaluation mode, or when insertIndex is before eofIndex, it also splices a block of
 * extra records in front of the end record. Playback scales metafile units to pixels and renders
 * every record into an EmfPlaybackContext, and getBounds caches the extent it finds by playing
 * into a BoundsCalculatorGraphics2D. saveData writes headers and records to a stream, temporarily
 * merging recorded drawing and crop edits, then puts the original record array back.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.metafile;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.BuildVersionInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.MetafilesException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.extensions.RectangleExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ToolMethod;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.LicenseProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.LicenseState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.EmptyData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.Stream;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderContext;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Stack;

public final class WmfMetafileImage extends MetafileImage {

    /**
     * Records in playback order. After readRecords it ends with the record whose id is 0, when the
     * reader reached one. insertIndex and eofIndex are positions in this array, so any code that
     * replaces it must keep them in step.
     */
    MetafileRecord[] records;

    /**
     * Parsed WMF header. readRecords throws if the reader produced none, and saveData rewrites its
     * size and object-count fields before writing it.
     */
    private WmfHeader header = null;
    /**
     * When present, this header's bounds and inch values fix the frame, device size and units per
     * inch, and the dpi setters leave the image unchanged.
     */
    private WmfPlaceableHeader placeableHeader = null;
    /**
     * Unit information from the reader. recalculate uses it only when there is no placeable
     * header, to choose mupi and the frame size.
     */
    private WmfUnitInfo unitInfo = null;
    /** Contains either muFrame provided in WMFPLACEABLEHEADER or muFrame calculated according to the mapping units */
    private Rectangle muFrame;
    /**
     * Pixel bounds found by a bounds-calculation playback. Setting it to null makes the next
     * getBounds replay the records; readRecords may also seed it straight from a large window
     * extent.
     */
    private Rectangle cachedBounds = null;
    private float mupi;     // muPixelsPerInch calculated depending on <mapping-units> and current DPI
    private float dpi;      // current DPI
    /**
     * Set only in evaluation mode. The low two bits hold the mapModeStates value under which the
     * most drawing records ran, and bit 4 marks that a SetRopRecord came before them. recalculate
     * chooses its inserted map-mode records from it.
     */
    private int dominantMapMode = 0;
    /**
     * Window and viewport extent used for playback. It comes from the screen size or a 1024x768
     * default, from the placeable bounds (the same Rectangle object), or from setDeviceSize.
     */
    private Rectangle deviceSize;
    private float verticalDpi;
    /**
     * Start of the block that recalculate inserts. While it equals eofIndex, nothing has been
     * inserted yet.
     */
    private int insertIndex;
    /**
     * After readRecords this is the index of the first EndOfFileRecord2, or records.length if
     * there is none. After an insertion it is the first record past the inserted block, so the
     * next recalculate drops that block and rebuilds it instead of adding a second copy.
     */
    private int eofIndex;
    /**
     * Net save depth over the whole file: each SaveDCRecord adds 1 and each RestoreDCRecord adds
     * its savedDc value. recalculate uses it to size the saves and the restore around its block.
     */
    private int dcStackDelta;

    /**
     * Bytes of the template.wmf resource, loaded once and shared by every wrap call.
     */
    private static byte[] templateCache = null;

    /**
     * Map-mode values that recalculate tries in this order. The first one whose scaled frame fits
     * in 16-bit coordinates is used.
     */
    private static int[] scaleCandidates = new int[] { 6, 5, 3, 4, 2 };

    /**
     * Indexed by map mode minus one: mode 1 gives state 0, modes 2 to 6 give 1, mode 7 gives 2 and
     * mode 8 gives 3. Modes outside 1..8 give state 0 in readRecords.
     */
    private static int[] mapModeStates = new int[] { 0, 1, 1, 1, 1, 1, 2, 3 };

    /**
     * Record ids that readRecords leaves out of the per-state drawing count. Every other record
     * adds one to the count of the current state.
     */
    private static HashSet nonDrawingRecordIds = new HashSet();

    private List<EmfMetafileImage> embeddedMetafiles;

    static {
        // The ids are boxed as Short on purpose. contains(rec.getId()) autoboxes a short to Short,
        // and int literals would box to Integer, which never equals a Short.
        nonDrawingRecordIds.add((short) 1078);
        nonDrawingRecordIds.add((short) 764);
        nonDrawingRecordIds.add((short) 763);
        nonDrawingRecordIds.add((short) 247);
        nonDrawingRecordIds.add((short) 505);
        nonDrawingRecordIds.add((short) 762);
        nonDrawingRecordIds.add((short) 1791);
        nonDrawingRecordIds.add((short) 496);
        nonDrawingRecordIds.add((short) 322);
        nonDrawingRecordIds.add((short) 0);
        nonDrawingRecordIds.add((short) 1574);
        nonDrawingRecordIds.add((short) 529);
        nonDrawingRecordIds.add((short) 527);
        nonDrawingRecordIds.add((short) 53);
        nonDrawingRecordIds.add((short) 313);
        nonDrawingRecordIds.add((short) 295);
        nonDrawingRecordIds.add((short) 30);
        nonDrawingRecordIds.add((short) 1042);
        nonDrawingRecordIds.add((short) 1040);
        nonDrawingRecordIds.add((short) 301);
        nonDrawingRecordIds.add((short) 564);
        nonDrawingRecordIds.add((short) 513);
        nonDrawingRecordIds.add((short) 258);
        nonDrawingRecordIds.add((short) 329);
        nonDrawingRecordIds.add((short) 259);
        nonDrawingRecordIds.add((short) 561);
        nonDrawingRecordIds.add((short) 262);
        nonDrawingRecordIds.add((short) 261);
        nonDrawingRecordIds.add((short) 260);
        nonDrawingRecordIds.add((short) 263);
        nonDrawingRecordIds.add((short) 302);
        nonDrawingRecordIds.add((short) 264);
        nonDrawingRecordIds.add((short) 521);
        nonDrawingRecordIds.add((short) 522);
        nonDrawingRecordIds.add((short) 526);
        nonDrawingRecordIds.add((short) 525);
        nonDrawingRecordIds.add((short) 524);
        nonDrawingRecordIds.add((short) 523);
    }

    /**
     * Every public constructor chains here first, so dpi, verticalDpi and deviceSize hold their
     * defaults before any records are read.
     */
    private WmfMetafileImage() {
        records = null;
        resetDefaults();
    }

    /**
     * Reads the whole metafile at once. The stream is not closed here, so the caller still owns
     * it.
     */
    public WmfMetafileImage(InputStream in) throws MetafilesException {
        this();
        readRecords(in);
    }

    /**
     * The file stream is closed in finally even when parsing fails. A FileNotFoundException is
     * rethrown unchanged, and any other IOException, including one from close, is wrapped in a
     * MetafilesException.
     */
    public WmfMetafileImage(String fileName) throws MetafilesException, FileNotFoundException {
        this();
        FileInputStream fs = null;
        try {
            try {
                fs = new FileInputStream(fileName);
                readRecords(fs);
            }
            finally {
                if (fs != null) {
                    fs.close();
                }
            }
        }
        catch (IOException ex) {
            if (ex instanceof FileNotFoundException) {
                throw (FileNotFoundException) ex;
            }
            else {
                throw new MetafilesException("IO error occured during metafile reading", ex);
            }
        }
    }

    /**
     * Builds an image from parts that are already parsed and treats the last record as the end
     * record. With a placeable header, dpi comes from its inch field and deviceSize stays null
     * until recalculate sets it to the frame. Without one, the 96 dpi and screen-size defaults
     * apply.
     */
    WmfMetafileImage(WmfPlaceableHeader placeableHeader, WmfHeader header, MetafileRecord[] records) {
        this.placeableHeader = placeableHeader;
        this.header = header;
        this.records = records;

        this.eofIndex = this.insertIndex = records.length - 1;
        if (this.placeableHeader != null) {
            this.dpi = this.verticalDpi = this.placeableHeader.inch;
        }
        else {
            resetDefaults();
        }

        recalculate();
    }

    /**
     * Creates an instance of WmfRecorderGraphics2D that will be used to write new metafile in WMF format.
     */
    public static WmfRecorderGraphics2D createWmfRecorderGraphics(Rectangle frameSize, int horizontalDpi) {
        // Delegates with no text charset and no object converter.
        return createWmfRecorderGraphics(frameSize, horizontalDpi, null, null);
    }

    /// <summary>
    /// Creates an instance of WmfRecorderGraphics2D that will be used to write new metafile in WMF format.
    /// </summary>
    public static WmfRecorderGraphics2D createWmfRecorderGraphics(Rectangle frameSize, int horizontalDpi, Charset textCharset, GraphicObjectConverter objectConverter) {
        // The dpi must fit in an unsigned 16-bit value, 1 to 65535. The cast to short on the next
        // line keeps those bits, so values above 32767 become negative shorts.
        if ((horizontalDpi <= 0) || (horizontalDpi >= 65536)) {
            throw new IllegalArgumentException("Dpi must be greater than 0 and less than 65536");
        }
        return new WmfRecorderGraphics2D(frameSize, (short) horizontalDpi, textCharset, objectConverter);
    }

    private void readRecords(InputStream in) throws MetafilesException {
        WmfReader wmfReader = new WmfReader();

        // readHeaders fills header, placeableHeader and unitInfo on the reader. A null header
        // means the data did not start as a WMF file.
        wmfReader.readHeaders(in);
        header = wmfReader.header;
        if (header == null) {
            throw new MetafilesException("Not WMF metafile");
        }
        placeableHeader = wmfReader.placeableHeader;
        unitInfo = wmfReader.unitInfo;

        ArrayList<MetafileRecord> recs = new ArrayList<MetafileRecord>();
        MetafileRecord rec = null;
        Dimension devExt = null;
        boolean shouldUseMapping = false;
        // Reads until the reader returns null or a record with id 0; that record is kept in the
        // list. Along the way it notes the first window extent and whether any map-mode record
        // appears.
        do {
            rec = wmfReader.readRecord();
            if (rec != null) {
                recs.add(rec);
                if (rec instanceof SetWindowExtRecord && devExt == null) {
                    // The extent is cloned, so devExt does not follow later edits to the record.
                    devExt = (Dimension) (((SetWindowExtRecord) rec).extent.clone());
                }
                else if (rec instanceof SetMapModeRecord2) {
                    shouldUseMapping = true;
                }
            }
        }
        while ((rec != null) && (rec.getId() != 0));

        records = new MetafileRecord[recs.size()];
        recs.toArray(records);

        // Adjusts device size only for non-placeable files that both set a map mode and give a
        // window extent. If the extent area is over 10000, for example 200x100 = 20000, it becomes
        // the device size and seeds cachedBounds. A smaller portrait extent, such as 50x80,
        // instead swaps the default size, turning 1024x768 into 768x1024. deviceSize is non-null
        // here because the constructor already called resetDefaults.
        if (placeableHeader == null && shouldUseMapping && devExt != null) {
            if (devExt.getHeight() * devExt.getWidth() > 10000) {
                deviceSize.setSize(devExt);
                cachedBounds = new Rectangle(devExt);
            }
            else if (devExt.getWidth() < devExt.getHeight()) {

                int tmp = deviceSize.width;
                deviceSize.width = deviceSize.height;
                deviceSize.height = tmp;

            }
        }

        // The return value is ignored. The call is made for its side effect of storing the
        // previous watermark range, if any, in metrics.
        isFinished();

        // Finds the first EndOfFileRecord2. If there is none, i ends at records.length and nothing
        // is treated as past the end.
        int i = 0;
        for (; i < records.length; i++) {
            if (records[i] instanceof EndOfFileRecord2) {
                break;
            }
        }
        eofIndex = i;
        insertIndex = eofIndex;

        if (LicenseProvider.getLicenseState() == LicenseState.Evaluation) {
            // Finding the most used of the standard map modes regarding records count
            if (header.objectCount < 1) {
                header.objectCount = 1;
            }
            // Starts in state 3, which is mapModeStates[7], matching the map mode 8 that
            // playRecords sets on its context before the first record.
            int mapmode = 3;
            int[] usageStat = new int[8];
            Stack stack = new Stack();
            int dcDelta = 0;
            // Replays map-mode state without drawing. SaveDC pushes the current state, RestoreDC
            // pops as many entries as its negative savedDc says, SetRop sets bit 4 (so states
            // reach 7, hence 8 counters), and every other drawing record counts toward the current
            // state.
            for (int index = 0; index < records.length; index++) {
                rec = records[index];
                if (rec instanceof SetMapModeRecord2) {
                    int mode = ((SetMapModeRecord2) rec).mapMode;
                    mapmode = (mode >= 1 && mode <= 8) ? mapModeStates[mode - 1] : 0;
                }
                else if (rec instanceof SaveDCRecord) {
                    stack.add(mapmode);
                    dcDelta++;
                }
                else if (rec instanceof RestoreDCRecord) {
                    int saveId = ((RestoreDCRecord) rec).savedDc;
                    dcDelta += saveId;
                    Object obj = null;
                    // For savedDc -2 the loop runs while the counter is -2 and then -1, popping
                    // two entries, and the last one popped becomes the state. A positive savedDc
                    // pops nothing but still adds to dcDelta.
                    while (saveId++ < 0 && !stack.isEmpty()) {
                        obj = stack.pop();
                    }
                    if (obj != null) {
                        mapmode = (Integer) obj;
                    }
                }
                else if (rec instanceof SetRopRecord) {
                    mapmode |= 4;
                }
                else if (!nonDrawingRecordIds.contains(rec.getId())) {
                    usageStat[mapmode]++;
                }
            }
            // Only a strictly greater count replaces the leader, so on a tie the lower state index
            // wins.
            int maxUsage = usageStat[0];
            dcStackDelta = dcDelta;
            dominantMapMode = 0;
            for (int i2 = 1; i2 < usageStat.length; i2++) {
                if (maxUsage < usageStat[i2]) {
                    maxUsage = usageStat[i2];
                    dominantMapMode = i2;
                }
            }
        }

        // Embedded metafiles are collected from the final record list before recalculate may
        // splice in extra records.
        embeddedMetafiles = EmbeddedMetafileCollector.collect(records);
        recalculate();
    }

    private void recalculate() {

        // Starts from one unit per pixel and clears frame and bounds, so no value from an earlier
        // dpi or header survives this pass.
        this.mupi = this.dpi;
        this.muFrame = null;
        bounds = null;

        // A placeable header supplies both the frame and the units per inch. deviceSize is set to
        // the same Rectangle as muFrame, not a copy.
        if (placeableHeader != null) {
            muFrame = placeableHeader.bounds;
            mupi = placeableHeader.inch;
            deviceSize = muFrame;
        }
        else if (unitInfo != null) {
            // Fixed units per inch for each known unitsType: 6 gives 1440, 2 gives 254, 3, 7 and 8
            // give 2540, 4 gives 100 and 5 gives 1000. Any other type falls back to dpi, making
            // one unit one pixel.
            switch (unitInfo.unitsType) {
                case 6:
                    mupi = 1440;
                    break;
                case 2:
                    mupi = 254;
                    break;
                case 3:
                case 7:
                case 8:
                    mupi = 2540;
                    break;
                case 4:
                    mupi = 100;
                    break;
                case 5:
                    mupi = 1000;
                    break;
                default:
                    mupi = this.dpi;
                    break;
            }

            muFrame = new Rectangle(0, 0, Math.abs(unitInfo.width), Math.abs(unitInfo.height));
        }

        // With no frame from a header, the played bounds are taken as the frame. cachedBounds is
        // cleared afterwards so the next getBounds replays, and a zero width or height drops the
        // frame again.
        if (muFrame == null) {
            muFrame = new Rectangle(getBounds().getX(), getBounds().getY(), getBounds().getWidth(), getBounds().getHeight());
            cachedBounds = null;
            if (muFrame.width == 0 || muFrame.height == 0) {
                muFrame = null;
            }
        }

        // Reached when the frame is still empty. Pixel bounds are stored as they are and converted
        // to units: at dpi 96 and mupi 1440, a width of 96 px gives round(96 / 96 * 1440) = 1440
        // units.
        if (muFrame == null) {
            Rectangle frame = new Rectangle(getBounds().getX(), getBounds().getY(), getBounds().getWidth(), getBounds().getHeight());
            bounds = new Rectangle2D.Float(frame.x, frame.y, frame.width, frame.height);
            muFrame = new Rectangle(
                    Math.round((float) bounds.x / dpi * mupi),
                    Math.round((float) bounds.y / dpi * mupi),
                    Math.round((float) bounds.width / dpi * mupi),
                    Math.round((float) bounds.height / dpi * mupi));
        }
        else if (bounds == null) {
            // Otherwise the pixel bounds are derived from the frame: 2880 units at mupi 1440 and
            // dpi 96 give 2880 / 1440 * 96 = 192 px. The division is done in float because mupi is
            // a float.
            bounds = new Rectangle2D.Float(
                    (float) (
                            muFrame.x / mupi * dpi),
                    (float) (
                            muFrame.y / mupi * dpi),
                    (float) (
                            muFrame.width / mupi * dpi),
                    (float) (
                            muFrame.height / mupi * dpi));
        }

        // If width times height overflows int to a negative value, a fixed cap is used instead.
        this.maxPixelCount = getWidth() * getHeight();
        if (this.maxPixelCount < 0) {
            this.maxPixelCount = 214748364;
        }

        // Rebuilds the array as: saves (first time only), records before insertIndex, one
        // RestoreDC, state and font records, three text records, then everything from the old
        // eofIndex on. Because eofIndex ends up just after the inserted block, a repeat call
        // replaces the block rather than stacking a second one.
        if (LicenseProvider.getLicenseState() == LicenseState.Evaluation || this.insertIndex < this.eofIndex) {
            // Both counts include one extra level. With dcStackDelta 2 this gives 1 save and a
            // restore of 3, unwinding the file's two unmatched saves as well. With delta -1 it
            // gives 0 saves and a restore of 1.
            int gdiSaveCount = (dcStackDelta > 0 ? 0 : dcStackDelta) + 1;
            int gdiRestoreCount = (dcStackDelta > 0 ? dcStackDelta : 0) + 1;

            // The capacity is only an estimate for the list; it does not limit its size.
            ArrayList<MetafileRecord> recs = new ArrayList<MetafileRecord>(records.length + 30 - eofIndex + insertIndex);
            // Saves are prepended only when no block exists yet, and both indices move by the same
            // count.
            if (this.insertIndex == this.eofIndex) {
                insertIndex += gdiSaveCount;
                eofIndex += gdiSaveCount;
                while (gdiSaveCount-- > 0) {
                    recs.add(new SaveDCRecord());
                }
            }
            // Records from insertIndex up to the old eofIndex, which form the earlier inserted
            // block, are not copied.
            for (int i = 0; i < insertIndex; i++) {
                recs.add(records[i]);
            }
            int index = insertIndex;

            {
                // A negative savedDc restores relative to the current save depth, by
                // gdiRestoreCount levels.
                RestoreDCRecord restoreDCRecord = new RestoreDCRecord();
                restoreDCRecord.savedDc = (short) (-gdiRestoreCount);
                recs.add(index++, restoreDCRecord);
            }

            Rectangle evalWatermarkRect = null;
            boolean evalUseRop = (dominantMapMode & 4) != 0;
            // The low two bits pick the coordinate setup. State 1 searches scaleCandidates, state
            // 0 uses map mode 1 with the unit frame, and states 2 and 3 use map mode 7 or 8 with
            // window extent and origin taken from deviceSize.
            int mm = dominantMapMode & 3;
            if (mm == 1) {
                // Converts pixel bounds back to metafile units, rounding half up by adding 0.5
                // before truncating. Vertical values use verticalDpi.
                Rectangle metRect = new Rectangle((int) (bounds.getMinX() * mupi / dpi + 0.5), (int) (bounds.getMinY() * mupi / verticalDpi + 0.5),
                        (int) (bounds.getWidth() * mupi / dpi + 0.5), (int) (bounds.getHeight() * mupi / verticalDpi + 0.5));
                // At 96 dpi these factors are 96 / 25 = 3.84.
                double metPixelsPerInchX = dpi / 25.0F;
                double metPixelsPerInchY = verticalDpi / 25.0F;
                // Each candidate is tried in order and the first whose x, y, width and height all
                // lie in short range is taken. If none fit, nFoundScale ends as the last
                // candidate, 2.
                int nFoundScale = scaleCandidates[0];
                for (int i = 0; i < scaleCandidates.length; i++) {
                    int trialScale = scaleCandidates[i];
                    nFoundScale = trialScale;
                    Rectangle2D.Float trialRect = EmfPlaybackContext.scaleToMapMode(metRect, trialScale, metPixelsPerInchX, metPixelsPerInchY);
                    double trialRectX = trialRect.getX();
                    if (trialRectX < Short.MIN_VALUE || trialRectX > Short.MAX_VALUE) {
                        continue;
                    }
                    double trialRectY = trialRect.getY();
                    if (trialRectY < Short.MIN_VALUE || trialRectY > Short.MAX_VALUE) {
                        continue;
                    }
                    double trialRectWidth = trialRect.getWidth();
                    if (trialRectWidth < Short.MIN_VALUE || trialRectWidth > Short.MAX_VALUE) {
                        continue;
                    }
                    double trialRectHeight = trialRect.getHeight();
                    if (trialRectHeight < Short.MIN_VALUE || trialRectHeight > Short.MAX_VALUE) {
                        continue;
                    }

                    evalWatermarkRect = new Rectangle((int) (trialRect.getX() + 0.5), (int) (trialRect.getY() + 0.5),
                            (int) (trialRect.getWidth() + 0.5), (int) (trialRect.getHeight() + 0.5));
                    break;
                }

                // The map-mode record uses the candidate found by the loop above.
                SetMapModeRecord2 setMapModeRecord = new SetMapModeRecord2();
                setMapModeRecord.mapMode = (short) nFoundScale;
                recs.add(index++, setMapModeRecord);
            }
            else if (mm == 0) {
                SetMapModeRecord2 setMapModeRecord = new SetMapModeRecord2();
                setMapModeRecord.mapMode = 1;
                recs.add(index++, setMapModeRecord);
                // The unit frame is used directly as the area where the text is laid out.
                evalWatermarkRect = muFrame;
            }
            else {
                evalWatermarkRect = muFrame;
                SetMapModeRecord2 mapModeRecord = new SetMapModeRecord2();

                // State 2 selects map mode 7 and state 3 selects map mode 8.
                mapModeRecord.mapMode = (short) ((mm == 2 ? 7 : (byte) 8));
                recs.add(index++, mapModeRecord);

                SetWindowExtRecord setWindowExtRecord = new SetWindowExtRecord();
                // Window extent and origin come from deviceSize, so the inserted coordinates are
                // in device-size units.
                setWindowExtRecord.extent = deviceSize.getSize();
                recs.add(index++, setWindowExtRecord);

                SetWindowOrgRecord setWindowOrg = new SetWindowOrgRecord();
                setWindowOrg.origin = deviceSize.getLocation();
                recs.add(index++, setWindowOrg);
            }

            SelectObjectRecord selectObjectRecord = new SelectObjectRecord();
            selectObjectRecord.objectIndex = 0;
            recs.add(index++, selectObjectRecord);

            CreateFontRecord createFont = new CreateFontRecord();
            createFont.font = new EmfFont();

            createFont.font.pitchAndFamily = 2;
            createFont.font.faceName = "Courier";
            // The font height follows the text area: a 440x600 area gives min(440 / 22, 600 / 30)
            // = 20. The minimum is 1.
            createFont.font.height = Math.min(Math.abs(evalWatermarkRect.height / 22), Math.abs(evalWatermarkRect.width / 30));
            if (createFont.font.height == 0) {
                createFont.font.height = 1;
            }
            createFont.font.charSet = 1;
            createFont.font.italic = 2;
            createFont.font.weight = 400; // normal weight
            recs.add(index++, createFont);

            SetTextAlignRecord setTextAlign = new SetTextAlignRecord();
            setTextAlign.align = 0;
            recs.add(index++, setTextAlign);

            SetRelAbsRecord setRelAbsRecord = new SetRelAbsRecord();
            setRelAbsRecord.mode = 30;
            recs.add(index++, setRelAbsRecord);

            SetTextCharExtraRecord setTextCharExtra = new SetTextCharExtraRecord();
            setTextCharExtra.extra = 0;
            recs.add(index++, setTextCharExtra);

            SetBkColorRecord setBkColor = new SetBkColorRecord();
            setBkColor.color = new Color(255, 160, 200, 255);
            recs.add(index++, setBkColor);

            SetBkModeRecord setBkMode = new SetBkModeRecord();
            setBkMode.mode = 1;
            recs.add(index++, setBkMode);

            SetLayoutRecord setLayout = new SetLayoutRecord();
            setLayout.layout = 1 | 4 | 8;
            recs.add(index++, setLayout);

            // The three text lines are put together from EmfPlaybackContext parts and the build
            // version.
            String[] nonTransText = new String[3];

            // watermark evaluation text
            nonTransText[0] = EmfPlaybackContext.decodeText(EmfPlaybackContext.watermarkParts[0]);
            nonTransText[1] = (EmfPlaybackContext.decodeText(EmfPlaybackContext.watermarkParts[1])
                    + "Aspose.Imaging for Java"
                    + EmfPlaybackContext.decodeText(EmfPlaybackContext.watermarkParts[2]) + (BuildVersionInfo.ASSEMBLY_VERSION)
                    + EmfPlaybackContext.decodeText(EmfPlaybackContext.watermarkParts[3]));
            nonTransText[2] = EmfPlaybackContext.decodeText(EmfPlaybackContext.watermarkParts[4]) + EmfPlaybackContext.watermarkNotice + EmfPlaybackContext.decodeText(EmfPlaybackContext.watermarkParts[5]);

            // Line spacing: a 440x600 area gives min(440 / 10, 600 / 13) = min(44, 46) = 44. The
            // minimum is 1.
            int rows = Math.min(Math.abs(evalWatermarkRect.height / 10), Math.abs(evalWatermarkRect.width / 13));
            if (rows == 0) {
                rows = 1;
            }
            for (int npos = 0; npos < nonTransText.length; npos++) {
                DrawTextRecord drawTextRecord = new DrawTextRecord();
                drawTextRecord.text = new ByteTextData();
                // getBytes with no argument encodes in the platform default charset.
                drawTextRecord.text.bytes = nonTransText[npos].getBytes();
                // Each line is centred horizontally and the three are stacked in the middle
                // vertically. With y 0, height 440 and rows 44, the first line goes at (440 - 132)
                // / 2 = 154, then 198, then 242.
                drawTextRecord.text.position = new Point((int) Math.round(evalWatermarkRect.getCenterX()), (int) (evalWatermarkRect.y + (evalWatermarkRect.height - nonTransText.length * rows) / 2 + npos * rows));
                recs.add(index++, drawTextRecord);
            }
            // Copies the end record and anything after it from the old array.
            for (int i = this.eofIndex; i < records.length; i++) {
                recs.add(records[i]);
            }
            // eofIndex now marks the end of the new block, so the next recalculate knows what to
            // discard.
            eofIndex = index;
            records = recs.toArray(new MetafileRecord[0]);
        }
    }

    /** This method sets device extents.
     It only can be applied to metafiles that have no WmfPlaceableHeader.
     (Placeable metafile always has device extents specified in its header.
     Non-placeable metafiles have to specify device extents in SetWindowExtRecord records.)
     @param Extents Width and height of the metafile drawing area. */
    public void setDeviceSize(Dimension Extents) {

        if (Extents == null) {
            throw new IllegalArgumentException("Null isn't allowed");
        }

        if (Extents.width <= 0 || Extents.height <= 0) {
            throw new IllegalArgumentException("Device extents must be positive");
        }

        // For placeable metafiles the call is ignored without any error. Clearing cachedBounds
        // makes recalculate replay the records with the new extents.
        if (placeableHeader == null) {
            deviceSize = new Rectangle(0, 0, Extents.width, Extents.height);
            cachedBounds = null;

            recalculate();
        }
    }

    /// <summary>
    /// Sets horizontal dpi of the metafile. Supported for non-placeable metafiles only.
    /// </summary>
    public void setDpi(float dpi) {
        if (dpi <= 0 || Float.isNaN(dpi) || Float.isInfinite(dpi)) {
            throw new IllegalArgumentException("dpi must be positive value");
        }
        // Sets both horizontal and vertical dpi to the same value. For placeable metafiles the
        // call is ignored.
        if (placeableHeader == null) {
            verticalDpi = this.dpi = dpi;
            recalculate();
        }
    }

    /**
     * Sets vertical dpi of the metafile. Supported for non-placeable metafiles only
     */
    public void setVerticalDpi(float verticalDpi) {
        if (verticalDpi <= 0 || Float.isNaN(verticalDpi) || Float.isInfinite(verticalDpi)) {
            throw new IllegalArgumentException("dpi must be positive value");
        }
        // Changes only the vertical dpi; the horizontal dpi stays as it was.
        if (this.placeableHeader == null) {
            this.verticalDpi = verticalDpi;
            recalculate();
        }
    }

    /**
     * Drops the placeable header and restores 96 dpi and the default device size. It does not call
     * recalculate, so mupi, muFrame and bounds keep their old values until a later call
     * recalculates.
     */
    public void convertToNonplaceable() {

        placeableHeader = null;
        resetDefaults();
    }

    /**
     * The given rectangle is stored as it is, not copied, and becomes both muFrame and deviceSize.
     * The dpi argument becomes mupi while the dpi field stays 96. A 1440-unit width at dpi 1440
     * therefore gives 96 px.
     */
    public void convertToPlaceable(Rectangle deviceBounds, short dpi) {

        resetDefaults();
        placeableHeader = new WmfPlaceableHeader();
        placeableHeader.bounds = deviceBounds;
        placeableHeader.inch = dpi;
        recalculate();
    }

    public boolean isPlaceable() {
        return placeableHeader != null;
    }

    /**
     * Uses the screen size only when a toolkit exists and the environment is not headless. Any
     * exception, or a headless environment, leaves the 1024x768 default.
     */
    private void resetDefaults() {
        verticalDpi = dpi = 96;

        deviceSize = null;
        try {
            if ((Toolkit.getDefaultToolkit() != null) && !GraphicsEnvironment.isHeadless()) {
                deviceSize = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
            }
        }
        catch (Exception ex) {
        }
        finally {
            if (deviceSize == null) {
                deviceSize = new Rectangle(0, 0, 1024, 768); // 4:3
            }
        }
    }

    private int getRecordCount() {
        return records == null ? 0 : records.length;
    }

    /**
     * On a cache miss the records are played into a bounds calculator; an empty result becomes
     * 1x1. x and y are truncated while width and height are rounded up, so 10.2 x 5.7 becomes 11 x
     * 6. A playback failure returns null rather than throwing.
     */
    @Override
    public com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle getBounds() {
        try {
            if (cachedBounds == null) {
                BoundsCalculatorGraphics2D bcg = new BoundsCalculatorGraphics2D();
                playMetafile(bcg);
                Rectangle2D fRect = bcg.getCalculatedBounds();
                if (fRect == null) {
                    fRect = new Rectangle2D.Float(0, 0, 1, 1);
                }
                cachedBounds = new Rectangle((int) (fRect.getX()), (int) fRect.getY(),
                        (int) Math.ceil(fRect.getWidth()), (int) Math.ceil(fRect.getHeight()));
            }
            return new com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle(cachedBounds.x, cachedBounds.y,
                    cachedBounds.width, cachedBounds.height);
        }
        catch (MetafilesException me) {
            return null;
        }
    }

    /** Returns a copy of the rectangle specified in WmfPlaceableHeader, or of the rectangle calculated from the mapping units.
     @Return Rectangle describing the bounds of the metafile, or null if none is known */
    public Rectangle getMuFrame() {
        // Returns a clone, so callers cannot change the internal frame.
        return (muFrame == null) ? null : (Rectangle) muFrame.clone();
    }

    public float getDpi() {
        return dpi;
    }

    public float getMupi() {
        return mupi;
    }

    public List<EmfMetafileImage> getEmbeddedMetafiles() {
        return embeddedMetafiles;
    }

    @Override
    public void playMetafile(Graphics2D g) throws MetafilesException {
        AffineTransform old = g.getTransform();
        // Scales metafile units to pixels: with mupi 1440 and dpi 96 the factor is 1/15.
        // preConcatenate applies the caller's existing transform after this scale.
        AffineTransform trf = AffineTransform.getScaleInstance(dpi / mupi, verticalDpi / mupi);
        if (old != null) {
            trf.preConcatenate(old);
        }
        g.setTransform(trf);

        playRecords(g);

        // Returning original transform state
        g.setTransform(old);
    }

    /**
     * The context starts in map mode 8 with window and viewport both set to copies of deviceSize,
     * so the records' own map-mode and extent records adjust the mapping from there.
     */
    private void playRecords(Graphics2D g) throws MetafilesException {
        AffineTransform oldT = g.getTransform();
        EmfPlaybackContext context = new EmfPlaybackContext(g);
        context.dcState.mapMode = 8; //MM_ANISOTROPIC;
        context.dcState.windowBounds = (Rectangle) deviceSize.clone();
        context.dcState.viewportBounds = (Rectangle) deviceSize.clone();
        context.objectTable.ensureCapacity(header.objectCount);
        context.isWmf = true;

        // Initializing device size in pixels and millimeters
        context.devicePixels = deviceSize.getSize();
        // Device millimetres are rounded: 1024 px at 96 dpi gives round(1024 * 25 / 96) = 267 mm
        // and about 3.835 px per mm.
        context.deviceMillimeters = new Dimension((int) (Math.round(deviceSize.getWidth() * 25d / dpi)),
                (int) (Math.round(deviceSize.getHeight() * 25d / verticalDpi)));
        context.pixelsPerMmX = context.devicePixels.getWidth() / (double) context.deviceMillimeters.getWidth();
        context.pixelsPerMmY = context.devicePixels.getHeight() / (double) context.deviceMillimeters.getHeight();
        context.unitsPerPixel = mupi / dpi;

        int recCount = records.length;

        Object o1 = null, o2 = null, o3 = null;
        int recIndex = 0;
        try {
            for (recIndex = 0; recIndex < recCount; recIndex++) {
                // When a watermark drawer exists, records inside the watermark range found by
                // findWatermarkRange are skipped, so the new recording replaces the old one.
                if (metrics == null || watermarkDrawer == null || recIndex < metrics[0] || recIndex > metrics[1]) {
                    records[recIndex].render(context, this, recIndex);
                }
            }
        }
        catch (MetafilesException e) {
            // The temporary state is removed before the error is rethrown, and the failing
            // record's index goes into the message.
            context.removeTemporaryState();
            throw new MetafilesException("Error playing metafile", new MetafilesException("Error rendering record number " + recIndex, e));
        }

        // Removing temporary DcState in case it wasn't removed
        context.removeTemporaryState();

        // Saving text operations
        if (context.textOperations != null) {
            // Keeps the text operations collected during this playback, replacing those from any
            // earlier playback.
            int objCount = context.textOperations.size();
            textOperations = new RenderedObject[objCount];
            for (int i = 0; i < objCount; i++) {
                textOperations[i] = (RenderedObject) context.textOperations.get(i);
            }
        }

        // Recorded drawing is laid on top only for real playback, so it never changes the bounds
        // that are calculated.
        if (watermarkDrawer != null && !(g instanceof BoundsCalculatorGraphics2D)) {
            WmfMetafileImage wmfToApply = ((WmfRecorderGraphics2D) watermarkDrawer).endRecording();
            try {
                AffineTransform metWatermark = null;
                // Cuts the recorder's own inserted block out. With 20 records, insertIndex 5 and
                // eofIndex 12, the new array has 12 records: 4 copied from the start and 8 copied
                // from index 12.
                if (wmfToApply.insertIndex != wmfToApply.eofIndex) {
                    // Saving non-watermark drawing
                    MetafileRecord[] newRecords = new MetafileRecord[wmfToApply.records.length - (wmfToApply.eofIndex - wmfToApply.insertIndex + 1)];
                    System.arraycopy(wmfToApply.records, 0, newRecords, 0, wmfToApply.insertIndex - 1);
                    System.arraycopy(wmfToApply.records, wmfToApply.eofIndex, newRecords, wmfToApply.insertIndex - 1, newRecords.length - wmfToApply.insertIndex + 1);
                    wmfToApply.records = newRecords;
                }

                // oldT already contains the dpi/mupi scale from playMetafile. Multiplying by the
                // inverse scale cancels it, and the translation moves pixel coordinates to the
                // bounds origin.
                metWatermark = AffineTransform.getScaleInstance(mupi / dpi, mupi / verticalDpi);
                metWatermark.preConcatenate(oldT);
                metWatermark.concatenate(AffineTransform.getTranslateInstance(bounds.getX(), bounds.getY()));
                g.setTransform(metWatermark);

                wmfToApply.playMetafile(g);
            }
            finally {
                // The recorder result is disposed even if its playback throws.
                wmfToApply.dispose();
                wmfToApply = null;
            }
        }
    }

    /**
     * A null transform plays with the current transform. Otherwise trf is concatenated after the
     * current transform, so it acts on coordinates first, and the original transform is restored
     * afterwards.
     */
    @Override
    public void playMetafile(Graphics2D g, AffineTransform trf) throws MetafilesException {
        if (trf == null) {
            playMetafile(g);
        }
        else {
            AffineTransform old = g.getTransform();
            AffineTransform trf2 = (old == null) ? new AffineTransform() : (AffineTransform) old.clone();

            trf2.concatenate(trf);
            g.setTransform(trf2);

            playMetafile(g);

            // Returning original transform state
            g.setTransform(old);
        }
    }

    public RenderedImage createRendering(RenderContext renderContext) {
        AffineTransform transform = renderContext.getTransform();

        // useclip stays null, so the target area is the pixel bounds, transformed when a transform
        // is given.
        Shape useclip = null;
        Rectangle targetBounds;

        // Retrieving the bounds of the 'marked content' - i.e. transformed clip of transformed size.

        if (transform == null) {
            // The given transform is null - working in user coordinates
            if (useclip != null) {
                targetBounds = useclip.getBounds();
            }
            else {
                targetBounds = bounds.getBounds();
            }
        }
        else {
            // Transforming bounds or clip
            if (useclip == null) {
                useclip = bounds;
            }
            targetBounds = transform.createTransformedShape(useclip).getBounds();
        }

        // The image size is the target bounds; BufferedImage rejects a width or height of zero or
        // less.
        BufferedImage targetImage = new BufferedImage(targetBounds.width, targetBounds.height, BufferedImage.TYPE_INT_ARGB);

        Graphics2D g2d = targetImage.createGraphics();
        // Default hints are added first and the render context's hints after them, so the context
        // wins on any shared key.
        RenderingHints hints = new RenderingHints(new HashMap());
        if (defaultRenderingHints != null) {
            hints.add(defaultRenderingHints);
        }
        RenderingHints renderingHints = renderContext.getRenderingHints();
        if (renderingHints != null) {
            hints.add(renderingHints);
        }
        g2d.addRenderingHints(hints);

        // The offsets record where the image's top-left sits in target coordinates.
        RenderedMetafileImage bufImage = new RenderedMetafileImage(targetImage, -targetBounds.x, -targetBounds.y, renderingHints);

        try {
            // Inverting x and y of the targetBounds to move the metafile coordinates according to top-left point of the 'rendered' metafile
            if (transform == null) {
                // Shifts content so the top-left of the target bounds lands on the image origin;
                // bounds at (10, 20) give a shift of (-10, -20).
                transform = AffineTransform.getTranslateInstance(-targetBounds.x, -targetBounds.y);
            }
            else {
                transform.preConcatenate(AffineTransform.getTranslateInstance(-targetBounds.x, -targetBounds.y));
            }

            // Painting background if an alpha is set for it
            Color background = this.renderableBackgroundColor;
            // The background is filled only when it is set and not fully transparent, using the
            // same transformed bounds.
            if (background != null && background.getAlpha() > 0) {
                g2d.setPaint(background);
                g2d.fill(transform.createTransformedShape(bounds));
            }

            playMetafile(g2d, transform);

            return bufImage;
        }
        catch (MetafilesException mfe1) {
            // A playback failure returns null instead of an image.
            return null;
        }
    }

    /**
     * Wraps given Bitmap into WMF metafile
     * @param bitmap
     * @return WmfMetafileImage object
     * @throws MetafilesException
     */
    public static WmfMetafileImage wrap(BufferedImage bitmap) throws MetafilesException {
        int[] transBit = new int[1];
        BitmapSource bin = new BitmapSource(bitmap, false, transBit);
        // The same rectangle serves as both device bounds and frame. 3907 is the only case
        // createFromTemplate accepts.
        Rectangle newBounds = new Rectangle(bitmap.getMinX(), bitmap.getMinY(), bitmap.getWidth(), bitmap.getHeight());
        return createFromTemplate(bin, newBounds, newBounds, 3907);
    }

    /**
     * Wraps given BMP bytes into WMF metafile
     * @param bitmapBytes CAN NOT BE NULL!
     * @return WmfMetafileImage object
     * @throws MetafilesException
     */
    public static WmfMetafileImage wrap(byte[] bitmapBytes) throws MetafilesException {
        int[] transBit = new int[1];
        BitmapSource bin = new BitmapSource(bitmapBytes, transBit);
        // Bounds come from the image decoded by BitmapSource from the BMP bytes.
        Rectangle newBounds = new Rectangle(bin.image.getMinX(), bin.image.getMinY(), bin.image.getWidth(), bin.image.getHeight());
        return createFromTemplate(bin, newBounds, newBounds, 3907);
    }

    private static WmfMetafileImage createFromTemplate(BitmapSource bin, Rectangle deviceBounds, Rectangle frameRect, int templateMod) {
        try {
            // Parsing the template supplies a valid header. Its records are then replaced with a
            // single image record and an end record.
            WmfMetafileImage wmfMet = new WmfMetafileImage(new ByteArrayInputStream(loadTemplate()));

            ArrayList<MetafileRecord> recs = new ArrayList<MetafileRecord>();

            WmfHeader metHeader = wmfMet.header;

            wmfMet.placeableHeader = new WmfPlaceableHeader();
            WmfPlaceableHeader placeableHeader = wmfMet.placeableHeader;
            // The placeable header is sized to the bitmap at 96 units per inch, which makes one
            // unit one pixel. The bounds set on the next line are recomputed from it by
            // recalculate.
            placeableHeader.bounds = new Rectangle(0, 0, bin.image.getWidth(), bin.image.getHeight());
            placeableHeader.inch = 96;
            wmfMet.bounds = new Rectangle2D.Float(placeableHeader.bounds.x, placeableHeader.bounds.y, placeableHeader.bounds.width, placeableHeader.bounds.height);

            int index = 0;
            switch (templateMod) {
                case 3907: {
                    recs.add(new DrawImageRecord(bin, deviceBounds, frameRect));
                    recs.add(new EndOfFileRecord2());
                    wmfMet.records = (MetafileRecord[]) recs.toArray(new MetafileRecord[0]);
                    // Both indices point at the end record at index 1, so recalculate inserts its
                    // block only in evaluation mode.
                    wmfMet.insertIndex = wmfMet.eofIndex = recs.size() - 1;
                    wmfMet.recalculate();
                    break;
                }
                default:
                    // Any other template id is rejected as an internal error.
                    throw new AssertionError("com.aspose.metafiles internal error.");
            }
            return wmfMet;
        }
        catch (MetafilesException mfe) {
            // A MetafilesException while parsing the template becomes an AssertionError, so
            // callers never see it as a checked exception.
            throw new AssertionError("Error reading template EMF");
        }
    }

    /**
     * Reads the resource, found relative to ToolMethod's package, in 4096-byte chunks. An
     * IOException leaves the cache null, so the next call tries again.
     */
    private static byte[] loadTemplate() {
        if (templateCache == null) {
            try {
                InputStream baStream = ToolMethod.class.getResourceAsStream("template.wmf");
                ByteArrayOutputStream bao = new ByteArrayOutputStream();
                int b = 0;
                byte[] bbuf = new byte[4096];
                while ((b = baStream.read(bbuf, 0, bbuf.length)) >= 0) {
                    bao.write(bbuf, 0, b);
                }
                templateCache = bao.toByteArray();
            }
            catch (IOException ioe) {
            }
        }
        return templateCache;
    }

    @Override
    public MetafileComment[] getComments() {
        ArrayList<MetafileComment> comments = new ArrayList<MetafileComment>();
        for (int irec = 0; irec < records.length; irec++) {
            // Only CommentRecord2 records with commentType 15 count. Each MetafileComment keeps
            // the record's index, so the indices are tied to the current array.
            if (records[irec] instanceof CommentRecord2 && ((CommentRecord2) records[irec]).commentType == 15)
            {
                comments.add(new MetafileComment(this, irec));
            }
        }
        MetafileComment[] result = new MetafileComment[comments.size()];
        comments.toArray(result);
        return result;
    }

    /**
     * Collects bitmaps from every record type that carries one, in record order, through
     * appendImageRecords. The result replaces embeddedBitmaps.
     */
    @Override
    void loadEmbeddedBitmaps() {
        ArrayList<MetafileFontEntry> entries = new ArrayList<MetafileFontEntry>();
        for (int i = 0; i < records.length; i++) {
            if (records[i] instanceof BitmapObjectRecord) {
                appendImageRecords(entries, ((BitmapObjectRecord) records[i]).bitmap);
            }
            else if (records[i] instanceof TextRecordA) {
                appendImageRecords(entries, ((TextRecordA) records[i]).bitmap);
            }
            else if (records[i] instanceof PolyTextRecord) {
                appendImageRecords(entries, ((PolyTextRecord) records[i]).bitmap);
            }
            else if (records[i] instanceof StringRecord) {
                appendImageRecords(entries, ((StringRecord) records[i]).bitmap);
            }
            else if (records[i] instanceof ExtTextOutRecord) {
                appendImageRecords(entries, ((ExtTextOutRecord) records[i]).bitmap);
            }
            else if (records[i] instanceof BitmapRecord) {
                appendImageRecords(entries, ((BitmapRecord) records[i]).bitmap);
            }
            else if (records[i] instanceof DrawImageRecord) {
                appendImageRecords(entries, ((DrawImageRecord) records[i]).bitmap);
            }
        }
        embeddedBitmaps = new MetafileFontEntry[entries.size()];
        entries.toArray(embeddedBitmaps);
    }

    @Override
    public WatermarkDrawer getWatermarkDrawer() {
        // Created once, then reused. Its frame is the pixel bounds with width and height truncated
        // to int, and dpi is truncated too.
        if (watermarkDrawer == null) {
            getBounds();
            watermarkDrawer = createWmfRecorderGraphics(new Rectangle(0, 0, (int) bounds.width, (int) bounds.height), (int) dpi);
        }
        return watermarkDrawer;
    }

    @Override
    boolean isFinished() {
        // Stores the previous watermark range, or null, in metrics, which playRecords and saveData
        // both read.
        metrics = findWatermarkRange();
        return (metrics != null);
    }

    @Override
    protected void saveData(Stream stream) {
        int totalLength = 0;
        int maxPartAlignedLength = 0;
        int prePartLength = 0;
        // Holds the array as it was before saving. The finally block restores it, so merged and
        // cropped records exist only for this write.
        MetafileRecord[] recordsToSave = this.records;

        boolean newRecords = false;
        if (watermarkDrawer != null) {
            WmfMetafileImage wmfToApply = ((WmfRecorderGraphics2D) watermarkDrawer).endRecording();
            try {
                // A recording of 4 records or fewer is not merged.
                if (wmfToApply.records.length > 4)
                {

                    List<MetafileRecord> newRecordsList = new ArrayList<MetafileRecord>();

                    // With an earlier block, its records are left out; the loop stops before the
                    // last record in both cases. Without one, every record except the last is
                    // kept.
                    if (this.metrics != null) {
                        // Adding records that don't belong to watermark
                        // range corresponding (begin/end)
                        for (int index = 0; index < this.records.length - 1; index++) {
                            if (index < this.metrics[0] || index > this.metrics[1]) {
                                newRecordsList.add(this.records[index]);
                            }
                        }
                    }
                    else {
                        // Adding all records, except the last one (EOF)
                        Collections.addAll(newRecordsList, this.records);
                        newRecordsList.remove(newRecordsList.size() - 1);
                    }

                    appendWatermarkRecords(newRecordsList, wmfToApply);

                    // The record that was last in the array, normally the end record, is put back
                    // after the new block.
                    newRecordsList.add(this.records[this.records.length - 1]);

                    this.records = new MetafileRecord[newRecordsList.size()];
                    newRecordsList.toArray(this.records);
                    newRecords = true;
                }
            }
            finally {
                wmfToApply.dispose();
                wmfToApply = null;
            }
        }
        short objCount = 0;

        com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle croppingRect = getCroppingRectangle();
        // Cropping happens only for a non-empty crop rectangle that differs from the full
        // 0,0,width,height area.
        if (croppingRect != null
                && !croppingRect.isEmpty()
                && !croppingRect.equals(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle(0, 0, getWidth(), getHeight()))) {
            List<MetafileRecord> newRecordsList = new ArrayList<MetafileRecord>();
            Collections.addAll(newRecordsList, this.records);

            // Record edits for the crop use the pixel bounds origin and size together with the
            // crop rectangle.
            new CropRecordApplier(bounds.getBounds().getLocation(), bounds.getBounds().getSize(), RectangleExtensions.toGdiRectangle(croppingRect)).apply(newRecordsList);

            this.records = new MetafileRecord[newRecordsList.size()];
            newRecordsList.toArray(this.records);
            newRecords = true;
        }

        // The placeable header counts toward total and largest size, but prePartLength keeps it
        // out of sizeInWords.
        if (placeableHeader != null) {
            int partSize = placeableHeader.getLength();
            totalLength += partSize;
            if (partSize > maxPartAlignedLength) {
                maxPartAlignedLength = partSize;
            }
            prePartLength += partSize;
        }
        if (header != null) {
            int partSize = header.getLength();
            totalLength += partSize;
            if (partSize > maxPartAlignedLength) {
                maxPartAlignedLength = partSize;
            }
        }

        // Each record counts at its aligned size. Create-object records are counted only when the
        // list changed, and the header's object count is only ever raised, never lowered.
        for (int i = 0; i < records.length; i++) {
            int alignedSize = EmfByteUtils.alignSize(records[i].getSize());
            totalLength += alignedSize;
            if (alignedSize > maxPartAlignedLength) {
                maxPartAlignedLength = alignedSize;
            }

            if (newRecords) {
                // New records were added, so the object count in the header may have to grow
                if (records[i] instanceof WmfCreateObject) {
                    objCount++;
                }
            }
        }
        if (newRecords) {
            if (header.objectCount < objCount) {
                header.objectCount = objCount;
            }
        }

        // The size is in 16-bit words, rounded up and excluding the placeable header: an 18-byte
        // header plus 100 bytes of records gives (118 + 1) / 2 = 59. The largest part may be a
        // header.
        header.sizeInWords = (totalLength - prePartLength + 1) / 2;
        header.maxRecordSizeInWords = maxPartAlignedLength / 2;

        int errPos = 0;
        byte[] record;
        try {
            // One buffer, sized to the largest part, is reused for every header and record.
            record = new byte[maxPartAlignedLength];
            if (placeableHeader != null) {
                int wanted = placeableHeader.getLength();
                int written = placeableHeader.write(record, 0);
                if (wanted != written)
                {
                    throw new AssertionError("Internal error writing WmfPlaceableHeader");
                }
                stream.write(record, 0, written);
            }
            if (header != null) {
                int wanted = header.getLength();
                int written = header.write(record, 0);
                if (wanted != written)
                {
                    throw new AssertionError("Internal error writing WmfHeader");
                }
                stream.write(record, 0, written);
            }
            for (int i = 0; i < records.length; i++) {
                int recdwSize = records[i].getSize();
                short functionId = records[i].getId();

                // Each record starts with its size in words, rounded up (13 becomes 7), then its
                // function id at offset 4, with the body written from offset 6.
                EmfByteUtils.writeValue(record, 0, (recdwSize + 1) / 2);
                EmfByteUtils.writeValue(record, 4, functionId);
                int written = records[i].write(record, 6);
                // A record whose write count differs from its declared size stops the save with an
                // AssertionError.
                if (recdwSize != written)
                {
                    throw new AssertionError("Internal error writing WMF record (" + records[i].getId() + ")");
                }
                // The aligned length is written, so padding bytes come from the buffer as it
                // stands.
                written = EmfByteUtils.alignSize(written);
                stream.write(record, 0, written);
            }
        }
        finally {
            // Runs even after a failure, so the image keeps its pre-save records.
            records = recordsToSave;
            stream.flush();
        }
    }

    /**
     * Classes must match exactly; subclasses do not count. The upper bound keeps a match from
     * including the final record: with 10 records and 5 classes, starts 0 to 4 are checked.
     * Returns -1 when nothing matches.
     */
    int indexOfRecordSequence(Class[] recordClasses, int startPos) {
        int resIndex = -1;
        for (int i = startPos; i < records.length - recordClasses.length; i++) {
            boolean isSequence = true;
            for (int j = 0; j < recordClasses.length && isSequence; j++) {
                if (records[i + j].getClass() != recordClasses[j]) {
                    isSequence = false;
                }
            }
            if (isSequence) {
                resIndex = i;
                break;
            }
        }
        return resIndex;
    }

    private int[] findWatermarkRange() {
        int[] result = null;
        // A start marker at index 0 is treated the same as no marker.
        int bFirst = (int) indexOfRecordSequence(new Class[] { SelectObjectRecord.class, SelectPaletteRecord.class, SetTextAlignRecord.class, DrawTextRecord.class, SelectObjectRecord.class }, 0);
        if (bFirst <= 0) {
            return null;
        }

        // Every marker record must carry the values that appendWatermarkRecords writes. With the
        // non-short-circuit & all casts still run, which is safe because the classes already
        // matched.
        boolean flag = (((SelectObjectRecord) records[bFirst]).objectIndex == 0) & (((SelectPaletteRecord) records[bFirst + 1]).pen.style == 1) & (((SetTextAlignRecord) records[bFirst + 2]).align == 0) & (((DrawTextRecord) records[bFirst + 3]).text.bytes.length == 0) & (((SelectObjectRecord) records[bFirst + 4]).objectIndex == 0);
        if (!flag) {
            return null;
        }

        // The end marker is searched for only after the start marker's five records.
        int bLast = indexOfRecordSequence(new Class[] { SelectObjectRecord.class, SetTextColorRecord.class, SetTextAlignRecord.class, DrawTextRecord.class, SelectObjectRecord.class, RestoreDCRecord.class }, bFirst + 5);
        if (bLast <= 0) {
            return null;
        }

        flag = (((SelectObjectRecord) records[bLast]).objectIndex == 0) & (((SetTextColorRecord) records[bLast + 1]).color == 5)
                & (((SetTextAlignRecord) records[bLast + 2]).align == 0) & (((DrawTextRecord) records[bLast + 3]).text.bytes.length == 0) & (((SelectObjectRecord) records[bLast + 4]).objectIndex == 0);
        if (!flag) {
            return null;
        }
        // The range runs from the first start-marker record through the RestoreDC that closes the
        // end marker, both included.
        return new int[] { bFirst, bLast + 5 };
    }

    private void appendWatermarkRecords(List<MetafileRecord> target, WmfMetafileImage source) {
        // YES and NO are stored by reference, so the == comparison below holds for the same boxed
        // objects.
        Byte YES = (byte) 1, NO = 0;
        List<Byte> used = new ArrayList<Byte>();
        int recCount = target.size();
        // Tracks object slots: each create record takes the first NO slot or adds a new one, and
        // each select record marks its slot NO.
        for (int i = 0; i < recCount; i++) {
            MetafileRecord rec = target.get(i);
            if (rec instanceof WmfCreateObject) {
                int index = used.indexOf(NO);
                if (index == -1) {
                    used.add(YES);
                }
                else {
                    used.set(index, YES);
                }
            }
            else if (rec instanceof SelectObjectRecord) {
                used.set(((SelectObjectRecord) rec).objectIndex, NO);
            }
        }

        // This start marker is what findWatermarkRange looks for on a later load.
        target.add(new SelectObjectRecord(0));
        target.add(new SelectPaletteRecord(EmfPen.markerPen));
        target.add(new SetTextAlignRecord(0));
        target.add(new DrawTextRecord(new Point(0, 0), EmptyData.TEXT));
        target.add(new SelectObjectRecord(0));
        // The recorded drawing runs inside its own save, with map mode 8 and a window the size of
        // the pixel bounds at origin 0,0.
        target.add(new SaveDCRecord());
        target.add(new SetMapModeRecord2((short) 8));
        target.add(new SetWindowExtRecord((int) bounds.getWidth(), (int) bounds.getHeight()));
        target.add(new SetWindowOrgRecord(0, 0));

        // Reselects every slot from 1 on that is still marked YES.
        int index = 1;
        for (; index < used.size(); index++) {
            if (used.get(index) == YES) {
                target.add(new SelectObjectRecord(index));
            }
        }

        // Copies clones of the recorder's records, leaving out the first, the last, and
        // insertIndex through eofIndex inclusive.
        for (index = 1; index < source.records.length - 1; index++) {
            if (index < source.insertIndex || index > source.eofIndex) {
                target.add((MetafileRecord) source.records[index].clone());
            }
        }

        // The end marker, followed by a restore that undoes the save above.
        target.add(new SelectObjectRecord(0));
        target.add(new SetTextColorRecord(EmfPalette.markerColor));
        target.add(new SetTextAlignRecord(0));
        target.add(new DrawTextRecord(new Point(0, 0), EmptyData.TEXT));
        target.add(new SelectObjectRecord(0));
        target.add(new RestoreDCRecord((short) -1));
    }

    @Override
    public String[] getUsedFonts() {
        // Family names are resolved through EmfFontRenderer against a throwaway bounds context and
        // kept in first-seen order with no duplicates.
        List<String> fonts = new ArrayList<String>();
        BoundsCalculatorGraphics2D subst = new BoundsCalculatorGraphics2D();
        EmfPlaybackContext context = new EmfPlaybackContext(subst);
        for (int index = 0; index < records.length; index++) {
            if (records[index] instanceof CreateFontRecord) {
                CreateFontRecord createFr = (CreateFontRecord) records[index];
                String fontFamily = new EmfFontRenderer(context, createFr.font).familyName;
                if (!fonts.contains(fontFamily)) {
                    fonts.add(fontFamily);
                }
            }
        }
        return fonts.toArray(new String[0]);
    }

    @Override
    public String[] getMissedFonts() {
        List<String> fonts = new ArrayList<String>();
        BoundsCalculatorGraphics2D subst = new BoundsCalculatorGraphics2D();
        EmfPlaybackContext context = new EmfPlaybackContext(subst);
        for (int index = 0; index < records.length; index++) {
            if (records[index] instanceof CreateFontRecord) {
                CreateFontRecord createFr = (CreateFontRecord) records[index];
                EmfFontRenderer renderer = new EmfFontRenderer(context, createFr.font);
                // A font counts as missing when the family that was actually resolved differs,
                // ignoring case, from the requested family name.
                if (!renderer.font.getFamily().equalsIgnoreCase(renderer.familyName)) {
                    String fontFamily = renderer.familyName;
                    if (fonts.indexOf(fontFamily) == -1) {
                        fonts.add(fontFamily);
                    }
                }
            }
        }
        return fonts.toArray(new String[0]);
    }
}

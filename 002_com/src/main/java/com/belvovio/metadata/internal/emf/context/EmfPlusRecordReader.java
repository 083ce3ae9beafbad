/*
 * Parses a stream of EMF+ records and turns them into drawing calls, shapes and transform changes
 * on a renderer and its canvas. processRecords walks the records by their headers and sends each
 * type code to a private handler. After each handler it moves the stream to the next record by the
 * declared size, so a handler may read less than its whole record. Object records decode fills,
 * pens, paths, image bytes, fonts, string formats and brushes into the object table held by
 * DefaultSettings. Later draw and fill records fetch those objects by an index taken from their
 * flags, and objects split over several records are joined in a continuation buffer first.
 * Transform records change the canvas's current transform, and save and restore records push and
 * pop renderer state, so their order in the stream matters.
 */
package com.belvovio.metadata.internal.emf.context;

import com.belvovio.metadata.internal.imaging.engine.core.ArrowHelper;
import com.belvovio.metadata.internal.imaging.engine.core.ByteDecoder;
import com.belvovio.metadata.internal.visio.Color2;
import com.belvovio.metadata.internal.imaging.engine.core.GeometryFactory;
import com.belvovio.metadata.internal.imaging.engine.core.ImageAttributeSet;
import com.belvovio.metadata.internal.imaging.engine.core.ImageFormats;
import com.belvovio.metadata.internal.imaging.engine.core.metafile.conversion.BrushConverter;
import com.belvovio.metadata.internal.imaging.engine.core.metafile.conversion.ColorConverter;
import com.belvovio.metadata.internal.imaging.engine.core.metafile.conversion.MatrixConverter;
import com.belvovio.metadata.internal.imaging.engine.core.system.base.HashUtil;
import com.belvovio.metadata.internal.imaging.engine.core.system.base.drawing.BitmapImage;
import com.belvovio.metadata.internal.imaging.engine.core.system.base.drawing.Brush;
import com.belvovio.metadata.internal.imaging.engine.core.system.base.drawing.FontInfo;
import com.belvovio.metadata.internal.imaging.engine.core.system.base.drawing.Matrix;
import com.belvovio.metadata.internal.imaging.engine.core.system.base.drawing.PathPoint;
import com.belvovio.metadata.internal.imaging.engine.core.system.base.drawing.RasterImage;
import com.belvovio.metadata.internal.imaging.engine.core.system.base.drawing.Region;
import com.belvovio.metadata.internal.imaging.engine.core.system.base.drawing.SolidBrush;
import com.belvovio.metadata.internal.imaging.engine.core.system.base.drawing.StringFormatData;
import com.belvovio.metadata.internal.imaging.engine.core.system.base.drawing.drawing2d.BrushInfo;
import com.belvovio.metadata.internal.imaging.engine.core.system.base.drawing.drawing2d.ColorBlend;
import com.belvovio.metadata.internal.imaging.engine.core.system.base.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.imaging.engine.core.system.base.drawing.drawing2d.ImageOptions;
import com.belvovio.metadata.internal.imaging.engine.core.system.base.drawing.drawing2d.LinearGradientBrush;
import com.belvovio.metadata.internal.imaging.engine.core.system.base.drawing.drawing2d.compositingMode;
import com.belvovio.metadata.internal.imaging.engine.core.system.base.io.MemoryStream;

import java.util.HashMap;

public class EmfPlusRecordReader {
    /**
     * Supplies the object table, the header whose bounds and DPI drawImage uses, and the
     * continuation buffer that lets one object span several records; everything kept here outlives
     * a single record.
     */
    private DefaultSettings resources;

    /**
     * Receives every drawing call and owns the canvas. Transform records change the canvas's
     * current transform, and the fill handlers add their Geometry shapes to it.
     */
    private ClutBase renderer;

    /**
     * All reads go through getReader, so readObjectRecord can point this field at a temporary
     * reader over joined continuation data and every parser follows it. It must be set back before
     * processRecords realigns, because that realignment uses the same getter.
     */
    private ModuleMapper reader;

    /**
     * Pending reset of renderer
     */
    private boolean resetPending;

    /**
     * Returns a value indicating if end of records reached.
     */
    private boolean endOfRecords;

    private ChartTypeChecker transformState;


    /**
     * Initializes a new instance of the {@link EmfPlusRecordReader} class.
     *
     * @param resources The objects at shared resources.
     * @param reader    The BinaryReader at current record
     * @param renderer  The current renderer
     */

    public EmfPlusRecordReader(DefaultSettings resources, ModuleMapper reader, ClutBase renderer) {
        // Only stores the three collaborators and clears both flags; no bytes are read until
        // processRecords is called.
        this.resources = resources;
        this.reader = reader;
        this.renderer = renderer;

        resetPending = false;
        endOfRecords = false;
    }

    /**
     * Gets the shared resources, i.e. ObjectTable
     *
     * @return the object table
     */
    public HashMap getObjectTable() {
        // The map is shared across records, so an object defined by one record is found by the
        // draw and fill records that follow. Keys are Integer indexes taken from the low byte of
        // the record flags (0 to 255). Values are of mixed types, so callers cast to what they
        // expect, and a missing index returns null.
        return resources.getObjects();
    }

    /**
     * Gets the reader, i.e. current record
     *
     * @return ModuleMapper
     */
    public ModuleMapper getReader() {
        // While a completed continued object is being parsed, this returns the reader over the
        // joined segment bytes rather than the reader over the record stream.
        return reader;
    }

    /**
     * Gets a value indicating if reset is pending.
     *
     * @return boolean
     */
    public boolean isResetPending() {
        // processRecords clears the flag before every record and only type 16388 sets it, so after
        // processing it reflects the last record handled.
        return resetPending;
    }

    /**
     * Gets a value indicating if end of records reached.
     *
     * @return boolean
     */
    public boolean isEndOfRecords() {
        // setEndOfRecords sets the flag, but the loop in processRecords stops only on stream
        // position; callers check this getter to learn whether the end record was seen.
        return endOfRecords;
    }

    /**
     * Processes all records.
     *
     * @throws Exception
     */

    public void processRecords() throws Exception {
        // The first 32-bit value is the byte count of the records that follow; the second is read
        // into emfPlusVersion and goes no further.
        long size = this.getReader().readUInt32();
        int emfPlusVersion = (int) (this.getReader().readUInt32() & 0xFFFFFFFFL);
        // endPos is computed after both fields are read, so subtracting 4 yields the position just
        // after the size field plus size. For example, with size 200 and the size field ending at
        // 104, the version ends at 108 and endPos is 108 + 200 - 4 = 304.
        long endPos =
                this.getReader().getStream().getPosition() + (size & 0xFFFFFFFFL) - 4;

        while (this.getReader().getStream().getPosition() < endPos) {
            // startPos is the record's first byte; the realignment after the switch adds the
            // record size to it.
            long startPos = this.getReader().getStream().getPosition();

            int type = this.getReader().readUInt16() & 0xFFFF;
            int flags = this.getReader().readUInt16() & 0xFFFF;
            // The size counts from startPos, header included. The 6 bytes rewound next are the
            // flags and size fields, so each handler starts at its flags field, two bytes after
            // startPos, and its first 16-bit read takes the flags.
            long recordSize = this.getReader().readUInt32();
            // step back so that each record handler reads the flags itself
            this.getReader().getStream().setPosition(this.getReader().getStream().getPosition() - 6);

            // Cleared before dispatch so that a reset request from an earlier record is not
            // reported for this one.
            this.resetPending = false;

            // Each case reads from the flags field onward. How far a handler reads does not affect
            // the next record, because after the switch the stream is set to startPos plus the
            // record size: a record at 500 with size 28 is followed by one at 528.
            switch (type) {
                case 16385:
                    this.readHeaderRecord();
                    break;
                case 16386:
                    // Sets endOfRecords, but the loop keeps going until endPos, so records after
                    // this one are still handled.
                    this.setEndOfRecords();
                    break;
                case 16387:
                    logUnsupported(HashUtil.valueOf(Integer.valueOf(type)));
                    break;
                case 16388:
                    this.setResetPending();
                    break;
                // These types are only passed to logUnsupported, which does nothing, so their
                // bodies are skipped by the realignment after the switch.
                case 16389:
                case 16390:
                case 16391:
                case 16439:
                    logUnsupported(HashUtil.valueOf(Integer.valueOf(type)));
                    break;
                case 16392:
                    this.readObjectRecord();
                    break;
                case 16393:
                    this.drawImage();
                    break;
                case 16394:
                    this.fillRectsRecord();
                    break;
                case 16395:
                    this.drawPathsRecord();
                    break;
                case 16396:
                    this.fillPolygonRecord();
                    break;
                case 16397:
                    this.drawPolygon();
                    break;
                case 16398:
                    this.drawMatrixRecord();
                    break;
                case 16399:
                    this.drawImageAtRect();
                    break;
                case 16400:
                    this.fillPieRecord();
                    break;
                case 16401:
                    this.drawEllipse();
                    break;
                case 16402:
                    this.drawImagePoint();
                    break;
                case 16403:
                    this.fillRegionRecord();
                    break;
                case 16404:
                    this.fillPathObject();
                    break;
                case 16405:
                    this.fillPathRecord();
                    break;
                case 16406:
                    this.fillClosedCurveRecord();
                    break;
                case 16407:
                    this.readPointsFloatRecord();
                    break;
                case 16408:
                    this.drawLines();
                    break;
                case 16409:
                    this.readPointsRecord();
                    break;
                case 16410:
                    this.drawBitmap();
                    break;
                case 16411:
                    this.drawBitmapRegion();
                    break;
                case 16412:
                    this.drawStringFont();
                    break;
                case 16413:
                // Types 16413 to 16420 are skipped silently, without even a logUnsupported call.
                case 16414:
                case 16415:
                case 16416:
                case 16417:
                case 16418:
                case 16419:
                case 16420:
                    break;
                case 16421:
                    this.saveState();
                    break;
                case 16422:
                    this.restoreState();
                    break;
                case 16423:
                    logUnsupported(HashUtil.valueOf(Integer.valueOf(type)));
                    break;
                case 16424:
                    logUnsupported(HashUtil.valueOf(Integer.valueOf(type)));
                    break;
                case 16425:
                    logUnsupported(HashUtil.valueOf(Integer.valueOf(type)));
                    // Besides reporting the type, this replaces the canvas transform with a new
                    // one scaled by 96 / 72, about 1.333 on each axis, which drops any transform
                    // built up by earlier records.
                    this.renderer.getCanvas().setCurrentTransform(new ChartTypeChecker());
                    this.renderer.getCanvas().getCurrentTransform().scaleBy(96 / 72f, 96 / 72f);
                    break;
                case 16426:
                    this.setTransformMatrix();
                    break;
                case 16427:
                    this.resetTransform();
                    break;
                case 16428:
                    this.setWorldTransform();
                    break;
                case 16429:
                    this.translateTransform();
                    break;
                case 16430:
                    this.scaleTransform();
                    break;
                case 16431:
                    this.setPenWidth();
                    break;
                case 16432:
                    this.setRenderQuality();
                    break;
                case 16433:
                    this.skipSetting();
                    break;
                case 16434:
                    this.readRecordRef();
                    break;
                case 16435:
                    this.readPatternRecord();
                    break;
                case 16436:
                    this.readPointRecord();
                    break;
                case 16437:
                    this.skipOffsetClip();
                    break;
                case 16438:
                    this.drawStringRecord();
                    break;
                case 16440:
                    this.logSerializableObject();
                    break;
                case 16441:
                case 16442:
                    logUnsupported(HashUtil.valueOf(Integer.valueOf(type)));
                    break;
                default:
                    logUnsupported(HashUtil.valueOf(Integer.valueOf(type)));
                    break;
            }

            // align to next record
            this.getReader().getStream().setPosition(startPos + (recordSize & 0xFFFFFFFFL));
        }
    }

    /**
     * Reads the fill of a brush object by its type.
     *
     * @param recordSize Size of the record.
     * @return PatternKey
     * @throws Exception
     */
    private PatternKey readImage(int recordSize) throws Exception {
        // The 4 skipped bytes and the type field are the 8 bytes taken off recordSize below, so
        // the branch that needs a byte count, type 2, gets only what remains of the object.
        this.getReader().readBytes(4);
        int imageType = (int) (this.getReader().readUInt32() & 0xFFFFFFFFL);
        recordSize = recordSize - 8;

        PatternKey img = null;
        // Types 0 to 4 each build a different PatternKey; any other value leaves img null, and
        // readObjectRecord stores that null in the table as it is.
        switch (imageType) {
            case 0: // solid
                Color2 color1 = this.getReader().readColor();
                img = new SolidColor(ColorConverter.toDrawingColor(color1));
                break;
            case 1:
                // Type 1 reads a gradient kind and then two colors, in that order, and nothing
                // else.
                int gradType = (int) (this.getReader().readUInt32() & 0xFFFFFFFFL);
                Color2 color2 = this.getReader().readColor();
                Color2 color3 = this.getReader().readColor();

                img = new ImageData(gradType, ColorConverter.toDrawingColor(color2), ColorConverter.toDrawingColor(color3));
                break;
            case 2:
                img = readBitmapObject(recordSize);
                break;
            case 3:
                img = readPenObject();
                break;
            case 4:
                img = readStringFormat();
                break;
        }

        return img;
    }

    /**
     * Reads the EMF+ brush.
     *
     * @return BrushInfo
     * @throws Exception
     */
    private BrushInfo readBrush() throws Exception {
        // After 4 skipped bytes, a 32-bit type picks the layout: 1 is read as a linear gradient
        // brush, and every other value, unknown ones included, is read as an image brush.
        this.getReader().readBytes(4);
        int type = this.getReader().readInt32();

        BrushInfo brush = null;
        if (type == 1) {
            brush = this.readLinearGradientBrush();
        } else {
            brush = this.readImageBrush();
        }

        return brush;
    }

    /**
     * Reads the EMF+ font object.
     *
     * @return FontInfo
     * @throws Exception
     */
    private FontInfo readFontFamily() throws Exception {
        // After the 4-byte skip the fields come in a fixed order: em size, style bits, a name flag
        // passed to FontInfo, a reserved value, then the name length.
        this.getReader().readBytes(4);

        float emSize = this.getReader().readSingle();

        int styleFlag = (int) (this.getReader().readUInt32() & 0xFFFFFFFFL);
        int nameFlag = this.getReader().readInt32();

        // reserved
        this.getReader().readUInt32();

        // The name length counts UTF-16 code units and is doubled to get the byte count, so a
        // length of 5 reads 10 bytes.
        long nameLen = this.getReader().readUInt32();
        String name =
                ByteDecoder.getUnicode().getString(this.getReader().readBytes((int) (2 * (nameLen & 0xFFFFFFFFL))));

        return new FontInfo(name, emSize, nameFlag, styleFlag);
    }

    /**
     * Reads the EMF+ image object.
     *
     * @param recordSize Size of the record.
     * @return the image bytes
     * @throws Exception
     */
    private byte[] readImageBytes(int recordSize) throws Exception {
        // Uses the same 8-byte prefix as readImage. Type 2 goes to readCompressedBytes and type 1
        // to readBitmapBytes, each given the byte count left after the prefix; any other type
        // returns null.
        this.getReader().readBytes(4);
        int imageType = (int) (this.getReader().readUInt32() & 0xFFFFFFFFL);
        recordSize = recordSize - 8;
        byte[] f = null;
        if (imageType == 2) {
            f = this.readCompressedBytes(recordSize);
        } else if (imageType == 1) {
            f = this.readBitmapBytes(recordSize);
        }
        return f;
    }

    /**
     * Skips the data of an object of type 8.
     *
     * @return always null
     * @throws Exception
     */
    private ImageAttributeSet readUnusedRecord() throws Exception {
        // Every field is read only to move the stream: two 4-byte blocks, a type, a color, a
        // 32-bit value and 4 more bytes. The result is always null, so the table entry for this
        // index becomes null.
        this.getReader().readBytes(4);
        this.getReader().readBytes(4);

        int brushType = (int) (this.getReader().readUInt32() & 0xFFFFFFFFL);
        this.getReader().readColor();
        int deviceOrgX = this.getReader().readInt32();

        this.getReader().readBytes(4);

        return null;
    }

    /**
     * Reads a path made of points and point types.
     *
     * @return GraphicsPath
     * @throws Exception
     */
    private GraphicsPath readImageAttributes() throws Exception {
        // After 4 skipped bytes this reads the point count, then a 16-bit flags word whose bits
        // choose the point encoding, then a 16-bit value that is not kept.
        this.getReader().readBytes(4);
        int indexCount = this.getReader().readInt32();

        int curveStep = this.getReader().readUInt16() & 0xFFFF;

        this.getReader().readInt16();

        // Bit 11 (0x800) chooses the RLE type reader and is also the first readPoints argument;
        // bit 14 (0x4000) marks compressed points. For flags 0x4800 both are true, and for 0x0000
        // both are false.
        boolean isByteIndex = ((curveStep & 0xFFFF & 0x800) >> 11) > 0;
        boolean isCompressed = ((curveStep & 0xFFFF & 0x4000) >> 14) > 0;

        PathPoint[] pts =
                this.getReader().readPoints(isByteIndex, isCompressed, indexCount);

        // Point types are read only after all points, matching the data order, with one type byte
        // kept per point so pts and pathTypes have the same length.
        byte[] pathTypes = new byte[indexCount];

        for (int i = 0; i < indexCount; i++) {
            if (isByteIndex) {
                pathTypes[i] = (byte) this.readPathPointTypeRle();
            } else {
                pathTypes[i] = (byte) this.readPathPointType();
            }
        }

        return new GraphicsPath(pts, pathTypes);
    }

    /**
     * Reads the pen.
     *
     * @param recordSize Size of the record.
     * @return FormatSettings
     * @throws Exception
     */
    private FormatSettings readPen(int recordSize) throws Exception {
        // start lets the method work out how many bytes of the object remain for the fill at the
        // end, whichever optional fields were present.
        long start = this.getReader().getStream().getPosition();
        this.getReader().readBytes(4);
        this.getReader().readBytes(4);
        // Each bit of penDataFlags marks one optional field, and the fields follow in the order of
        // the bit tests below, lowest bit first. Testing them in another order would misread every
        // later field.
        int penDataFlags = (int) (this.getReader().readUInt32() & 0xFFFFFFFFL);
        int penUnit = (int) (this.getReader().readUInt32() & 0xFFFFFFFFL);
        float penWidth = this.getReader().readSingle();
        ImageOptions tform = null;

        if ((penDataFlags & 0x01) == 0x01) {
            tform = this.getReader().readTransform();
        }

        // The default values set here stay in the locals. Each pen setter further down is guarded
        // by the same bit, so FormatSettings keeps its own values for absent fields.
        int startCap = 0;
        if ((penDataFlags & 0x02) == 0x02) {
            startCap = this.getReader().readInt32();
        }

        int endCap = 0;
        if ((penDataFlags & 0x04) == 0x04) {
            endCap = this.getReader().readInt32();
        }

        int dashCap = 0;
        if ((penDataFlags & 0x08) == 0x08) {
            dashCap = this.getReader().readInt32();
        }

        float dashOffset = -1.0f;
        if ((penDataFlags & 0x10) == 0x10) {
            dashOffset = this.getReader().readSingle();
        }

        int dashStyle = 0;
        if ((penDataFlags & 0x20) == 0x20) {
            dashStyle = this.getReader().readInt32();
        }

        int cusLineCap = 0;
        if ((penDataFlags & 0x40) == 0x40) {
            cusLineCap = this.getReader().readInt32();
        }

        float miterLimit = 0.0f;
        if ((penDataFlags & 0x80) == 0x80) {
            miterLimit = this.getReader().readSingle();
        }

        float[] dashArray = null;
        if ((penDataFlags & 0x100) == 0x100) {
            int dashArrayLen = this.getReader().readInt32();

            // Each dash entry is a 4-byte float, so 3 entries need 12 bytes, which must not exceed
            // recordSize. A negative length gives a negative size and is rejected before the array
            // is allocated. The long product keeps a count of 0x40000001 at 4294967300 instead of
            // wrapping to 4.
            checkDataSize(4L * dashArrayLen, recordSize);
            dashArray = new float[dashArrayLen];
            for (int i = 0; i < dashArrayLen; i++) {
                dashArray[i] = this.getReader().readSingle();
            }
        }

        int lineJoin = 0;
        if ((penDataFlags & 0x200) == 0x200) {
            lineJoin = this.getReader().readInt32();
        }

        float[] comArray = null;
        if ((penDataFlags & 0x400) == 0x400) {
            int comArrayLen = this.getReader().readInt32();

            // Compound entries are checked the same way as dash entries, at 4 bytes each against
            // the record size.
            checkDataSize(4L * comArrayLen, recordSize);
            comArray = new float[comArrayLen];
            for (int i = 0; i < comArrayLen; i++) {
                comArray[i] = this.getReader().readSingle();
            }
        }

        BrushInfo startLineBrush = null;
        if ((penDataFlags & 0x800) == 0x800) {
            // The size before each line-cap brush is read only to move past it; readBrush itself
            // decides how many bytes it consumes.
            int startLineBrushSize = this.getReader().readInt32();
            startLineBrush = this.readBrush();
        }

        BrushInfo endLineBrush = null;
        if ((penDataFlags & 0x1000) == 0x1000) {
            int endLineBrushSize = this.getReader().readInt32();
            endLineBrush = this.readBrush();
        }

        // imageSize is whatever is left of the object after everything read since start: with
        // recordSize 60 and 28 bytes consumed, readImage receives 32 and then takes off its own
        // 8-byte prefix.
        int imageSize = recordSize - (int) (this.getReader().getStream().getPosition() - start);
        PatternKey item = this.readImage(imageSize);

        // The fill from readImage and the width always go into the constructor; each optional
        // setter below repeats the bit test used when reading.
        FormatSettings pen = new FormatSettings(item, penWidth);
        if ((penDataFlags & 0x02) == 0x02) {
            pen.setStartCap(startCap);
        }
        if ((penDataFlags & 0x04) == 0x04) {
            pen.setEndCap(endCap);
        }
        if ((penDataFlags & 0x08) == 0x08) {
            pen.setDashCap(dashCap);
        }
        if ((penDataFlags & 0x10) == 0x10) {
            pen.setDashOffset(dashOffset);
        }
        if ((penDataFlags & 0x20) == 0x20) {
            pen.setDashStyle(dashStyle);
        }
        if ((penDataFlags & 0x40) == 0x40) {
            pen.setCustomLineCap(cusLineCap);
        }
        if ((penDataFlags & 0x80) == 0x80) {
            pen.setMiterLimit(miterLimit);
        }
        if ((penDataFlags & 0x100) == 0x100) {
            pen.setDashArray(dashArray);
        }
        if ((penDataFlags & 0x400) == 0x400) {
            pen.setCompoundArray(comArray);
        }
        if ((penDataFlags & 0x800) == 0x800) {
            pen.setStartLineBrush(startLineBrush);
        }
        if ((penDataFlags & 0x1000) == 0x1000) {
            pen.setEndLineBrush(endLineBrush);
        }

        return pen;
    }

    /**
     * Reads the region. Regions are not supported, so nothing is returned.
     *
     * @return always null
     * @throws Exception
     */
    private Region readRegion() throws Exception {
        // Reads only the node count and reports the region as unsupported. The rest of the region
        // data stays unread, and the realignment in processRecords moves past it.
        this.getReader().readBytes(4);

        int regionNodeCount = this.getReader().readInt32();
        logUnsupported("EmfPlusRegionObject");
        return null;
    }

    /**
     * Reads the format object.
     *
     * @return StringFormatData
     * @throws Exception
     */
    private StringFormatData readMatrix() throws Exception {
        // After the 4-byte skip, the first value becomes the StringFormatData constructor
        // argument. Then 4 bytes are skipped, and the next two values become the alignment and the
        // line alignment, in that order.
        this.getReader().readBytes(4);

        int matrixX = (int) (this.getReader().readUInt32() & 0xFFFFFFFFL);
        this.getReader().readBytes(4);
        int matrixM11 = (int) (this.getReader().readUInt32() & 0xFFFFFFFFL);
        int matrixM12 = (int) (this.getReader().readUInt32() & 0xFFFFFFFFL);

        StringFormatData matrix = new StringFormatData(matrixX);
        matrix.setAlignment(matrixM11);
        matrix.setLineAlignment(matrixM12);
        return matrix;
    }

    /**
     * Reads the bytes of the EMF+ bitmap object.
     *
     * @param recordSize Size of the record.
     * @return the bitmap bytes
     * @throws Exception
     */
    private byte[] readBitmapBytes(int recordSize) throws Exception {

        // The five 32-bit header fields are the 20 bytes taken off recordSize below. decodePixels
        // treats pixelBytesCount as the stored length of one row, padding included.
        int width = this.getReader().readInt32();
        int height = this.getReader().readInt32();
        int pixelBytesCount = this.getReader().readInt32();
        int pixelFormat = (int) (this.getReader().readUInt32() & 0xFFFFFFFFL);
        int bitmapType = (int) (this.getReader().readUInt32() & 0xFFFFFFFFL);

        recordSize = recordSize - 20;
        byte[] bytes = null;

        // Type 0 is decoded pixel by pixel and re-encoded, type 1 passes the remaining bytes
        // through unchanged, and any other type returns null.
        if (bitmapType == 0) {
            logUnsupported("EmfPlusBitmapData");

            // Negative sizes are rejected before any arithmetic, so the size check below only
            // multiplies non-negative factors.
            if (width < 0 || height < 0) {
                throw new IllegalArgumentException("Invalid bitmap size: " + width + "x" + height);
            }
            // Bits per pixel sit in bits 8 to 15 of pixelFormat; for 137224 (0x21808) that is
            // 0x18, or 24. A 10 by 4 image then needs 24 * 10 / 8 * 4 = 120 bytes, which must fit
            // in recordSize, and the long cast keeps the product from overflowing int.
            checkDataSize(((pixelFormat & 0xFF00) >> 8) * (long) width / 8 * height, recordSize);

            // get the bitmap
            bytes = decodePixels(width, height, pixelBytesCount, pixelFormat, recordSize);
        } else if (bitmapType == 1) {
            bytes = this.getReader().readBytes(recordSize);
        }
        return bytes;
    }

    /**
     * Ensures that data of the given size fits into the available record bytes.
     */
    private static void checkDataSize(long size, int available) {
        // A negative size, which comes from a negative count, and a size larger than the available
        // bytes both raise IllegalArgumentException. Nothing in this class catches it, so it
        // leaves processRecords.
        if (size < 0 || size > available) {
            throw new IllegalArgumentException("Data size " + size + " exceeds record size " + available);
        }
    }

    /**
     * Decodes raw pixel rows into an image and returns the saved image bytes.
     */
    private byte[] decodePixels(int width, int height, int pixelBytesCount, int pixelFormat, int recordSize) throws Exception {

        // palette
        if ((pixelFormat & 0x00010000) > 0) {
            // When bit 0x10000 is set, a palette precedes the pixels. Its offset and count come
            // first, and the count is checked at 4 bytes per entry before the array is sized.
            int paletteOffset = (int) (this.getReader().readUInt32() & 0xFFFFFFFFL);
            int paletteEntryCount = this.getReader().readInt32();

            checkDataSize(4L * paletteEntryCount, recordSize);
            Color2[] palette = new Color2[paletteEntryCount];
            for (int i = 0; i < paletteEntryCount; i++) {
                palette[i] = this.getReader().readColor();
            }
        }

        // scanWidth is the number of pixel bytes per row and skipBytes the padding after them. At
        // 24 bits and width 10, scanWidth is 30, and with pixelBytesCount 32 each row is followed
        // by 2 skipped bytes.
        int scanWidth = (((pixelFormat & 0xFF00) >> 8) * width / 8);
        int skipBytes = pixelBytesCount - scanWidth;

        // rows are stored bottom-up, each followed by padding bytes
        byte[] bits = new byte[height * scanWidth];
        // The first row read is stored at the last row slot and the last row read at slot 0. bits
        // therefore ends up in top-to-bottom order without padding, which lets the pixel loops
        // walk it with one running offset.
        for (int y = (height - 1); y >= 0; y--) {
            this.getReader().read(bits, y * scanWidth, scanWidth);
            this.getReader().getStream().seek(skipBytes, 1);
        }

        // The target image is always created with format 2498570, the same value the RGBA case
        // handles, whatever the source format is.
        BitmapImage image = new BitmapImage(width, height, 2498570 /*RGBA*/);

        try {
            int offset = 0;
            // Every case reads bytes in blue, green, red order. The 24-bit case uses three bytes
            // per pixel, the 32-bit case four with the fourth skipped, and the RGBA case uses the
            // fourth as alpha. An unlisted format is reported, and its image is still saved with
            // pixels left as created.
            switch (pixelFormat) {
                case 137224: // 24bpp RGB
                    for (int y = 0; y < height; y++) {
                        for (int x = 0; x < width; x++) {
                            int blue = bits[offset++] & 0xFF & 0xFF;
                            int green = bits[offset++] & 0xFF & 0xFF;
                            // Red is the third byte, read inline after blue and green; Java
                            // evaluates the arguments left to right, so the bytes are still
                            // consumed in stream order.
                            image.setPixel(x, y, Color2.fromRgb(bits[offset++] & 0xFF & 0xFF, green, blue));
                        }
                    }
                    break;
                case 139273: // 32bpp RGB
                    for (int y = 0; y < height; y++) {
                        for (int x = 0; x < width; x++) {
                            int blue = bits[offset++] & 0xFF & 0xFF;
                            int green = bits[offset++] & 0xFF & 0xFF;
                            int red = bits[offset++] & 0xFF & 0xFF;
                            offset++;  // alpha is not used
                            image.setPixel(x, y, Color2.fromRgb(red, green, blue));
                        }
                    }
                    break;
                case 2498570: // 32bpp RGBA
                    for (int y = 0; y < height; y++) {
                        for (int x = 0; x < width; x++) {
                            int blue = bits[offset++] & 0xFF & 0xFF;
                            int green = bits[offset++] & 0xFF & 0xFF;
                            int red = bits[offset++] & 0xFF & 0xFF;
                            int alpha = bits[offset++] & 0xFF & 0xFF;
                            image.setPixel(x, y, Color2.fromArgb(alpha, red, green, blue));
                        }
                    }
                    break;

                default:
                    logUnsupported("EmfPlusBitmapData: " + pixelFormat);
                    break;
            }

            // save to outputStream
            MemoryStream stream = new MemoryStream();
            // The image is saved in the default format and its bytes returned; the finally block
            // disposes of it whether saving succeeds or throws.
            image.save(stream, ImageFormats.getDefault());
            return stream.toArray();
        } finally {
            if (image != null) {
                image.dispose();
            }
        }
    }

    /**
     * Reads a color blend.
     *
     * @return ColorBlend
     * @throws Exception
     */
    private ColorBlend readPathPoints() throws Exception {
        // The count N is followed by N float positions and then N colors, so all positions are
        // read before any color: with N = 3 that is 12 bytes of positions, then three colors.
        int blenPoints = this.getReader().readInt32();
        float[] positions = this.getReader().readSingles(blenPoints);

        Color2[] colors = new Color2[blenPoints];
        for (int i = 0; i < blenPoints; i++) {
            colors[i] = this.getReader().readColor();
        }

        ColorBlend stops = new ColorBlend();
        stops.setPositions(positions);
        stops.setColors(colors);
        return stops;
    }

    /**
     * Reads the blend.
     *
     * @return compositingMode
     * @throws Exception
     */
    private compositingMode readBlend() throws Exception {
        // Uses the same count-first layout as readPathPoints, but with N float factors followed by
        // N float positions.
        int blenPoints = this.getReader().readInt32();
        float[] factors = this.getReader().readSingles(blenPoints);
        float[] positions = this.getReader().readSingles(blenPoints);

        compositingMode blend = new compositingMode();
        blend.setFactors(factors);
        blend.setBlendPositions(positions);

        return blend;
    }

    /**
     * Reads the linear gradient brush.
     *
     * @return LinearGradientBrush
     * @throws Exception
     */
    private LinearGradientBrush readLinearGradientBrush() throws Exception {
        // Fields are read in a fixed order: size, angle, a gamma flag where any nonzero value
        // counts as true, two modes, the color count, focus and scale, then 16 reserved bytes.
        // Only size, gamma, angle, modes and count reach the brush.
        float rectWidth = this.getReader().readSingle();
        float rectHeight = this.getReader().readSingle();
        float gradientAngle = this.getReader().readSingle();
        boolean gammaCorrect = this.getReader().readInt32() != 0;

        int gradientMode = (int) (this.getReader().readUInt32() & 0xFFFFFFFFL);
        int wrapMode = this.getReader().readInt32();

        int colorCount = this.getReader().readInt32();
        float gradientFocus = this.getReader().readSingle();
        float gradientScale = this.getReader().readSingle();
        this.getReader().readBytes(8); // reserved

        this.getReader().readBytes(8); // reserved

        LinearGradientBrush brush =
                new LinearGradientBrush(rectWidth, rectHeight);
        brush.setGammaCorrected(gammaCorrect);
        brush.setAngle(gradientAngle);
        brush.setModes(gradientMode, wrapMode);
        brush.setColorCount(colorCount);
        return brush;
    }

    /**
     * Reads the image brush.
     *
     * @return BrushInfo
     * @throws Exception
     */
    private BrushInfo readImageBrush() throws Exception {
        // Bit 0x01 of flags adds an attribute block and bit 0x02 a crop block, each preceded by
        // its byte size. The fixed fields and 16 reserved bytes always come first.
        int flags = (int) (this.getReader().readUInt32() & 0xFFFFFFFFL);

        int wrapMode = (int) (this.getReader().readUInt32() & 0xFFFFFFFFL);
        float unused = this.getReader().readSingle();
        int resolutionX = (int) (this.getReader().readUInt32() & 0xFFFFFFFFL);
        int resolutionY = (int) (this.getReader().readUInt32() & 0xFFFFFFFFL);
        int pixelFormat = (int) (this.getReader().readUInt32() & 0xFFFFFFFFL);

        float frameX = this.getReader().readSingle();
        float frameY = this.getReader().readSingle();
        this.getReader().readBytes(8);

        this.getReader().readBytes(8);

        GraphicsPath imageAttribs = null;
        if ((flags & 0x01) == 0x01) {
            int imageAttribsSize = this.getReader().readInt32();
            // The block start is kept so that the stream moves to the start plus the declared
            // size, however far readImageAttributes read: with a size of 40 at position 100,
            // reading resumes at 140.
            long iaPos = this.getReader().getStream().getPosition();
            imageAttribs = this.readImageAttributes();
            this.getReader().getStream().setPosition(iaPos + imageAttribsSize);
        }

        GraphicsPath crop = null;
        if ((flags & 0x02) == 0x02) {
            int cropAttribsSize = this.getReader().readInt32();
            // The crop block follows the same rule, so a short or over-long parse of it cannot
            // shift the fields after it.
            long cropAttribsPos = this.getReader().getStream().getPosition();
            crop = this.readImageAttributes();
            this.getReader().getStream().setPosition(cropAttribsPos + cropAttribsSize);
        }

        // Wrap mode, resolution and pixel format are the values from the fixed part that reach the
        // brush.
        ImageBrush brush = new ImageBrush(imageAttribs, crop, wrapMode);
        brush.setResolution(resolutionX, resolutionY);
        brush.setPixelFormat(pixelFormat);
        return brush;
    }

    /**
     * Reads a point preceded by a flags value.
     *
     * @return PathPoint
     * @throws Exception
     */
    private PathPoint readPointF() throws Exception {
        // The leading flags value is read and not kept; only the two floats form the point.
        int flags = this.getReader().readInt32();
        float uX = this.getReader().readSingle();
        float uY = this.getReader().readSingle();

        return new PathPoint(uX, uY);
    }

    /**
     * Reads the gradient shape data.
     *
     * @return GradientShape
     * @throws Exception
     */
    private GradientShape readPenObject() throws Exception {
        // The fixed part comes first: flags, wrap mode, a rectangle, start and end colors, and 8
        // skipped bytes. After it, the optional parts follow in bit order: 0x02 transform, 0x04
        // color blend, then 0x08 and 0x10 blends, each read only when its bit is set.
        int penObjectFlags = this.getReader().readInt32();
        int wrapMode = this.getReader().readInt32();
        Matrix tfrom = this.getReader().readRect();
        Color2 startColor = this.getReader().readColor();
        Color2 endColor = this.getReader().readColor();
        this.getReader().readBytes(4);
        this.getReader().readBytes(4);

        ImageOptions attribs = null;
        // Bit 0x02 is tested with > 0 while the other bits are compared to themselves; for a
        // single bit the two tests agree.
        if ((penObjectFlags & 0x02) > 0) {
            attribs = this.getReader().readTransform();
        }

        ColorBlend colorBlend = null;
        if ((penObjectFlags & 0x04) == 0x04) {
            colorBlend = this.readPathPoints();
        }

        if ((penObjectFlags & 0x08) == 0x08) {
            this.readBlend();
        }

        if ((penObjectFlags & 0x10) == 0x10) {
            this.readBlend();
        }

        // Both colors are converted for the constructor, and a transform, when one was read, goes
        // through MatrixConverter before being set.
        GradientShape brush = new GradientShape(tfrom, ColorConverter.toDrawingColor(startColor), ColorConverter.toDrawingColor(endColor));
        brush.setWrapMode(wrapMode);
        if (attribs != null) {
            brush.setTransform(MatrixConverter.toTransform(attribs));
        }

        if (colorBlend == null) {
            ColorBlend blend = new ColorBlend();
            blend.setColors(new Color2[]{startColor, endColor});
            blend.setPositions(new float[]{0.0F, 1.0F});
        }

        // When the brush has stops, the first two are overwritten with the end color at position 0
        // and the start color at position 1, so the array must hold at least two entries.
        if (brush.getStops() != null) {
            brush.getStops()[0] = new GradientStop(DrColor2.fromColor(endColor), (float) 0.0);
            brush.getStops()[1] = new GradientStop(DrColor2.fromColor(startColor), 1.0f);
        }

        return brush;
    }

    /**
     * Reads the radial gradient data.
     *
     * @return RadialGradient
     * @throws Exception
     */
    private RadialGradient readStringFormat() throws Exception {

        // Reads flags, a mode, a color, a center point, and a count followed by that many colors.
        // Flag bits 0x02, 0x04, 0x08 and 0x40 then each add an optional part, read in that order.
        int versionFlags = this.getReader().readInt32();
        int gradientMode = this.getReader().readInt32();
        Color2 startColor = this.getReader().readColor();
        PathPoint center = this.getReader().readPoint();
        int brightnessCount = this.getReader().readInt32();

        Color2[] brightnessBlend = new Color2[brightnessCount];
        for (int i = 0; i < brightnessCount; i++) {
            brightnessBlend[i] = this.getReader().readColor();
        }

        Geometry hBrit = new Geometry();
        if ((versionFlags & 0x02) == 0x02) {
            this.getReader().readTransform();
        }

        // Color Blend
        ColorBlend clrblend = null;
        if ((versionFlags & 0x04) == 0x04) {
            clrblend = this.readPathPoints();
        }

        if ((versionFlags & 0x08) == 0x08) {
            this.readBlend();
        }

        if ((versionFlags & 0x40) == 0x40) {
            this.readPointF();
        }


        // The result is built only from an empty Geometry and the center point read above.
        RadialGradient format = new RadialGradient(hBrit, center);

        return format;
    }

    /**
     * Reads the path point type.
     *
     * @return int
     * @throws Exception
     */
    private int readPathPointType() throws Exception {
        // The low 4 bits give the point kind and the high 4 bits extra flags. Kinds 0, 1 and 3
        // pass through, and any other kind becomes 0.
        byte val = this.getReader().readByte();

        int ptLen = (val & 0xFF & 0xF0) >> 4;
        int pt = val & 0xFF & 0x0F;

        if (pt == 0) //Start
        {
            pt = 0;
        } else if (pt == 1) //line
        {
            pt = 1;
        } else if (pt == 3) //bezier curve
        {
            pt = 3;
        } else {
            pt = 0;
        }

        // set the close flag
        if ((ptLen & 0x08) == 0x08) {
            pt = pt | 0x80;
        }

        return pt;
    }

    /**
     * Reads the path point type RLE.
     *
     * @return int
     * @throws Exception
     */
    private int readPathPointTypeRle() throws Exception {
        // Each call consumes two bytes, a repeat byte whose fields are split out and a type byte
        // decoded by readPathPointType, and yields one type. The repeat count does not change how
        // many entries readImageAttributes fills.
        logUnsupported("EmfPlusPathPointTypeRLE");

        byte val = this.getReader().readByte();
        int repeatOn = (val & 0xFF & 0x80) >> 7;
        int repeat = val & 0xFF & 0x3F;

        int pt = this.readPathPointType();
        return pt;
    }

    /**
     * Reads the bitmap object.
     *
     * @param recordSize Size of the record.
     * @return EmbeddedMetafile
     * @throws Exception
     */
    private EmbeddedMetafile readBitmapObject(int recordSize) throws Exception {
        // Bit 0x02 of the first field signals a transform. The two 4-byte fields take 8 bytes and
        // a transform 24 more, so a count of 100 leaves 92, or 68 with a transform.
        int headerSize = (int) (this.getReader().readUInt32() & 0xFFFFFFFFL);
        int mapType = this.getReader().readInt32();
        recordSize = recordSize - 8;

        ImageOptions attribs = null;
        if ((headerSize & 0x02) == 0x02) {
            attribs = this.getReader().readTransform();
            recordSize = recordSize - 24;
        }

        byte[] data = null;

        // Image data is read only when more than 16 bytes remain; otherwise data stays null and
        // the metafile is built without bytes.
        if (recordSize > 16) {
            data = this.readImageBytes(recordSize);
        }

        // result Metafile object
        EmbeddedMetafile meatFile = new EmbeddedMetafile(data, mapType);

        if (attribs != null) {
            meatFile.setTransform(MatrixConverter.toTransform(attribs));
        }
        return meatFile;
    }

    /**
     * Reads the bytes of a compressed image object.
     *
     * @param recordSize Size of the record.
     * @return the image bytes
     * @throws Exception
     */
    private byte[] readCompressedBytes(int recordSize) throws Exception {
        // Two 32-bit values are skipped and taken off the count; the rest of the object is read as
        // one array.
        this.getReader().readUInt32();
        this.getReader().readUInt32();
        recordSize = recordSize - 8;
        byte[] bytes = this.getReader().readBytes(recordSize);

        // with this signature, drop the two zero bytes that follow the first 22 bytes
        if ((bytes[0] & 0xFF) == 215 && (bytes[1] & 0xFF) == 205 && (bytes[2] & 0xFF) == 198 && (bytes[3] & 0xFF) == 154
                && bytes[22] == 0 && bytes[23] == 0) {
            // When the first four bytes match and bytes 22 and 23 are zero, the copy keeps bytes 0
            // to 21 and everything from byte 24 on, so the result is two bytes shorter: 100 bytes
            // become 98.
            MemoryStream stream = new MemoryStream();
            stream.write(bytes, 0, 22);
            stream.write(bytes, 24, bytes.length - 22 - 2);
            stream.flush();
            bytes = stream.toArray();
        }
        return bytes;
    }

    /**
     * Skips the offset clip record.
     *
     * @throws Exception
     */
    private void skipOffsetClip() throws Exception {
        // ignore flags
        this.getReader().readUInt16();

        // no interest with reserverd values
        this.getReader().readInt32();
        // After the flags and the reserved values come two offset floats. They are read and then
        // only reported as unsupported, so the clip is left unchanged.
        this.getReader().readInt32();

        // x and y offset
        float x = this.getReader().readSingle();
        float y = this.getReader().readSingle();

        logUnsupported("EmfPlusOffsetClip");
    }


    /**
     * Performs no clip set with reserved data
     *
     * @throws Exception
     */
    private void skipSetting() throws Exception {
        // ignore flags
        this.getReader().readUInt16();

        // no interest with reserverd values
        this.getReader().readInt32();
        // Consumes the flags and 8 bytes and changes no clip or renderer state.
        this.getReader().readInt32();
    }

    /**
     * Reads a clip record that refers to a stored path.
     *
     * @throws Exception
     */
    private void readPatternRecord() throws Exception {
        // get the updated record
        int recordId1 = this.getReader().readUInt16() & 0xFFFF;

        // Bits 8 to 11 and the low byte of the flags are split out; the low byte is the object
        // index used for the path lookup.
        int colorMapMode = (recordId1 & 0xFFFF & 0xF00) >> 8;
        int fillId = recordId1 & 0xFFFF & 0xFF;

        // no interest with reserverd values
        this.getReader().readInt32();
        // After the 8 reserved bytes the path is looked up and cast to GraphicsPath, so an index
        // holding another kind of object throws ClassCastException, while a missing index yields
        // null.
        this.getReader().readInt32();

        // get the stored object
        GraphicsPath path = (GraphicsPath) this.getObjectTable().get(fillId);
    }

    /**
     * Reads a clip record that holds a rectangle.
     *
     * @throws Exception
     */
    private void readRecordRef() throws Exception {
        // get the updated record
        int recordId1 = this.getReader().readUInt16() & 0xFFFF;

        // Reads the flags, two 32-bit values and a rectangle; none of them changes renderer or
        // canvas state.
        int colorMapMode = (recordId1 & 0xFFFF & 0xFFFF & 0xF00) >> 8;
        int usageContext = this.getReader().readInt32();
        int brushId = this.getReader().readInt32();

        Matrix image = this.getReader().readRect();
    }

    /**
     * Reads a clip record that refers to a stored region.
     *
     * @throws Exception
     */
    private void readPointRecord() throws Exception {
        // get the updated record
        int recordId1 = this.getReader().readUInt16() & 0xFFFF;

        // The low byte indexes a stored region. When the index is missing, a new Region is used
        // instead, and it is held only in a local.
        int colorMapMode = (recordId1 & 0xFFFF & 0xF00) >> 8;
        int usageContext = recordId1 & 0xFFFF & 0xFF;

        // no interest with reserverd values
        this.getReader().readInt32();
        this.getReader().readInt32();

        // get the stored object
        Region region = (Region) this.getObjectTable().get(usageContext);
        if (region == null) {
            region = new Region();
        }
    }

    /**
     * Marks the end of the records.
     *
     * @throws Exception
     */
    private void setEndOfRecords() throws Exception {
        // Consumes 12 bytes starting at the flags field before setting the flag; the next record's
        // position still comes from processRecords.
        this.getReader().readBytes(12); // no interest
        this.endOfRecords = true;
    }

    /**
     * Reads the  EMF+ header record.
     *
     * @throws Exception
     */
    private void readHeaderRecord() throws Exception {
        // get the updated record
        int recordId1 = this.getReader().readUInt16() & 0xFFFF;

        // Bit 0x1 of the flags and the size and mode fields after it go only into locals, so the
        // header leaves no state in this reader.
        boolean IsDual = (recordId1 & 0xFFFF & 0x1) == 0x01;

        float microWidth = this.getReader().readUInt32();
        float microHeight = this.getReader().readUInt32();

        float mm100Width = this.getReader().readUInt32();
        float mm100Height = this.getReader().readUInt32();

        int version = this.getReader().readInt32();

        int dualMode = this.getReader().readInt32();
    }

    /**
     * Sets the Reset Pending
     *
     * @throws Exception
     */
    private void setResetPending() throws Exception {
        // Consumes 12 bytes starting at the flags field, then sets the flag that isResetPending
        // reports until the next record clears it.
        this.getReader().readBytes(12);
        this.resetPending = true;
    }

    /**
     * Fills the bounds of the header with the record's color.
     *
     * @throws Exception
     */
    private void drawImage() throws Exception {

        // Reads the flags, two 32-bit fields and a color; only the color is used, to fill the
        // header bounds.
        this.getReader().readUInt16();

        float displayWidth = this.getReader().readUInt32();
        float displayHeight = this.getReader().readUInt32();
        Color2 fillColor = this.getReader().readColor();
        // Any exception while reading the header or filling is swallowed, so a missing header
        // skips only this fill and processing goes on.
        try {
            // Fill rect 
            Matrix originalRect = this.resources.getHeader().getBounds();
            // The bounds are converted by 72 / DPI on each axis: an x of 192 at 96 DPI becomes
            // 144. The division is in float, so a DPI of zero gives infinity rather than an
            // exception.
            Matrix scaledRect = new Matrix(
                    originalRect.getX() * 72f / this.resources.getHeader().getDpiX(),
                    originalRect.getY() * 72f / this.resources.getHeader().getDpiY(),
                    originalRect.getWidth() * 72f / this.resources.getHeader().getDpiX(),
                    originalRect.getHeight() * 72f / this.resources.getHeader().getDpiY()
            );

            // Set filling parameters 
            SolidColor brush = new SolidColor(DrColor2.fromColor(fillColor));
            renderer.fillRectangle(scaledRect, brush);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Fills rectangles with a brush.
     *
     * @throws Exception
     */
    private void fillRectsRecord() throws Exception {
        // get the updated record
        int recordId1 = this.getReader().readUInt16() & 0xFFFF;

        // Bit 15 (0x8000) means the color is embedded in place of a brush index, and bit 14
        // (0x4000) makes readRects read integer rectangles.
        boolean useEmbeddedColor = ((recordId1 & 0xFFFF & 0x8000) >> 15) > 0;
        boolean useIntegerPoints = ((recordId1 & 0xFFFF & 0x4000) >> 14) > 0;

        float Unused1 = this.getReader().readUInt32();
        float Unused2 = this.getReader().readUInt32();

        Brush brush;
        // With an embedded color the next 4 bytes are that color; otherwise they are an index into
        // the object table, and the object stored there must be a Brush or the cast throws.
        if (useEmbeddedColor) {
            brush = new SolidBrush(this.getReader().readColor());
        } else {
            int brushIndex = this.getReader().readInt32();
            brush = (Brush) this.getObjectTable().get(brushIndex);
        }

        long rectCount = this.getReader().readUInt32();
        // Every rectangle component is divided by 72, so 144 becomes 2; the unscaled case below
        // multiplies back by 72 through the transform.
        for (Matrix rect : this.getReader().readRects(useIntegerPoints, (int) (rectCount & 0xFFFFFFFFL))) {
            Geometry obj = Geometry.fromRect(new Matrix(rect.getX() / 72f, rect.getY() / 72f,
                    rect.getWidth() / 72f, rect.getHeight() / 72f));
            obj.setTransform(renderer.getCanvas().getCurrentTransform().copy());
            // When the renderer is not in scaled mode and the first transform element is below
            // 0.005, the transform is scaled by 72 on both axes: an element of 0.001 triggers
            // this, 0.01 does not.
            if (!renderer.getOptions().isScaled() && obj.getTransform().getElements()[0] < 0.005F) {
                obj.getTransform().scale(72, 72, 1);
            }

            obj.setFill(BrushConverter.toFill(brush));

            renderer.getCanvas().addShape(obj);
        }
    }

    /**
     * Draws an arc within a rectangle.
     *
     * @throws Exception
     */
    private void drawImagePoint() throws Exception {
        // Bit 14 picks the rectangle encoding and the low byte is an object index. After two
        // 32-bit fields, two floats are read and passed, in that order, with the rectangle to
        // drawArc.
        int drawImageFlags = this.getReader().readUInt16() & 0xFFFF;
        boolean isForceCompressed = ((drawImageFlags & 0xFFFF & 0x4000) >> 14) > 0;
        int imageIndex = drawImageFlags & 0xFFFF & 0xFF;
        float imageUnused1 = this.getReader().readUInt32();
        float imageUnused2 = this.getReader().readUInt32();

        float imageAttributeIndex = this.getReader().readSingle();
        float imageSourceUnit = this.getReader().readSingle();

        Matrix imageRect = this.getReader().readRectangle(isForceCompressed);

        FormatSettings attribs = (FormatSettings) this.getObjectTable().get(imageIndex);
        renderer.drawArc(imageRect, imageAttributeIndex, imageSourceUnit);
    }

    /**
     * Reads a points record without drawing it.
     *
     * @throws Exception
     */
    private void readPointsRecord() throws Exception {
        // Decodes the flags and reads all the points so the whole record is parsed, but nothing is
        // drawn.
        int drawPointsRecord = this.getReader().readUInt16() & 0xFFFF;
        boolean isForceCompressed = ((drawPointsRecord & 0xFFFF & 0x4000) >> 14) > 0;
        boolean drawPointsUseBytes = ((drawPointsRecord & 0xFFFF & 0x800) >> 11) > 0;
        int drawPointsPenIndex = drawPointsRecord & 0xFFFF & 0xFF;
        float drawPointsUnused1 = this.getReader().readUInt32();
        float drawPointsUnused2 = this.getReader().readUInt32();
        long drawPointsPointCount = this.getReader().readUInt32();

        PathPoint[] imagePoints =
                this.getReader().readPoints(drawPointsUseBytes, isForceCompressed, (int) (drawPointsPointCount & 0xFFFFFFFFL));
    }

    /**
     * Reads a points record with a tension value without drawing it.
     *
     * @throws Exception
     */
    private void readPointsFloatRecord() throws Exception {
        // Same layout as readPointsRecord with one extra float before the point count; nothing is
        // drawn.
        int drawPointsFRecord = this.getReader().readUInt16() & 0xFFFF;
        boolean isForceCompressed = ((drawPointsFRecord & 0xFFFF & 0x4000) >> 14) > 0;
        boolean drawPointsUseBytes = ((drawPointsFRecord & 0xFFFF & 0x800) >> 11) > 0;
        int drawPointsPenIndex = drawPointsFRecord & 0xFFFF & 0xFF;
        float drawPointsUnused1 = this.getReader().readUInt32();
        float drawPointsUnused2 = this.getReader().readUInt32();
        float drawPointsUnused3 = this.getReader().readSingle();
        long drawPointsPointCount = this.getReader().readUInt32();

        PathPoint[] imagePoints =
                this.getReader().readPoints(drawPointsUseBytes, isForceCompressed, (int) (drawPointsPointCount & 0xFFFFFFFFL));
    }

    /**
     * Draws a curve through the points.
     *
     * @throws Exception
     */
    private void drawLines() throws Exception {
        // The flags are followed by two 32-bit values, a float, two more 32-bit values and the
        // count. The float goes to drawCurve with the points, which are read with the first
        // readPoints argument false.
        int drawLinesFlags = this.getReader().readUInt16() & 0xFFFF;
        boolean drawLinesForceCompressed = ((drawLinesFlags & 0xFFFF & 0x4000) >> 14) > 0;
        int drawLinesPenIndex = drawLinesFlags & 0xFFFF & 0xFF;
        int drawLinesUnused1 = (int) (this.getReader().readUInt32() & 0xFFFFFFFFL);
        int drawLinesUnused2 = (int) (this.getReader().readUInt32() & 0xFFFFFFFFL);

        float drawLinesPenStatus = this.getReader().readSingle();
        int drawLinesUnused3 = (int) (this.getReader().readUInt32() & 0xFFFFFFFFL);
        int drawLinesUnused4 = (int) (this.getReader().readUInt32() & 0xFFFFFFFFL);
        long drawLinesPointCount = this.getReader().readUInt32();

        PathPoint[] imagePoints =
                this.getReader().readPoints(false, drawLinesForceCompressed,
                        (int) (drawLinesPointCount & 0xFFFFFFFFL));

        renderer.drawCurve(imagePoints, drawLinesPenStatus);
    }

    /**
     * Draw the EMF+ String record.
     *
     * @throws Exception
     */
    private void drawStringRecord() throws Exception {

        // get the updated record
        int recordId1 = this.getReader().readUInt16() & 0xFFFF;

        // Shifting the 16-bit flags right by 15 isolates bit 15, the embedded-color bit, and the
        // low byte indexes the font in the object table.
        boolean useEmbeddedColor = ((recordId1 & 0xFFFF) >> 15) > 0;
        int fontIndex = recordId1 & 0xFFFF & 0xFF;

        // For non-Unicode text the font must be present, because its name and style pick the font
        // face used to map glyphs.
        FontInfo font = (FontInfo) this.getObjectTable().get(fontIndex);

        this.getReader().readUInt32();
        this.getReader().readUInt32();


        // Direct Brush color      
        Brush brush;
        if (useEmbeddedColor) {
            brush = new SolidBrush(this.getReader().readColor());
        } else {
            int brushIndex = this.getReader().readInt32();
            brush = (Brush) this.getObjectTable().get(brushIndex);
        }

        FontFace fontFace;
        // Bit 0x01 of the string attributes selects UTF-16 text. Bit 0x04, tested below, draws the
        // whole string at the first position instead of one character per position.
        int stringAttribs = (int) (this.getReader().readUInt32() & 0xFFFFFFFFL);
        boolean isUnicode = ((stringAttribs & 0x01) == 0x01);

        // A transform follows the positions only when hasMatrix is exactly 1; any other value
        // means there is none.
        int hasMatrix = this.getReader().readInt32();
        int realLength = this.getReader().readInt32();

        // Get Text
        String text;
        // Unicode text takes 2 bytes per character, so a length of 4 reads 8 bytes. Otherwise each
        // 16-bit value is a glyph index, turned into a character through the character map of the
        // face found by the font's name and style.
        if (isUnicode) {
            // UTF-16 string
            byte[] cpText = this.getReader().readBytes(realLength * 2);
            text = ByteDecoder.getUnicode().getString(cpText);

        } else {
            // glyph indices mapped to characters through the font face
            fontFace = FontFaceRegistry.getInstance().findFace(font.getName(), font.getStyle());
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < realLength; i++) {
                short val = this.getReader().readInt16();
                sb.append((char) fontFace.getCharMap().getEntry(val).getCode());
            }
            text = HashUtil.valueOf(sb);
        }

        // Read Positions
        PathPoint[] positions = this.getReader().readPoints(false, false, realLength);

        // set the transform
        ImageOptions formatTransform = null;
        // The transform is read after the realLength positions, matching the order of the data.
        if (hasMatrix == 1) {
            formatTransform = this.getReader().readTransform();
        }

        // pushState here and popState below use the same condition, so a pushed state is popped
        // after drawing unless drawing throws.
        if (formatTransform != null && !formatTransform.isIdentity()) {
            this.renderer.pushState();
        }

        // draw string
        if ((stringAttribs & 0x04) == 0x04) {
            // Single Length position
            this.renderer.drawText(positions[0], text);
        } else {
            // Character i is drawn at position i, which needs at least realLength characters and
            // realLength positions.
            for (int i = 0; i < realLength; i++) {
                String cT = Character.toString(text.charAt(i));
                this.renderer.drawText(positions[i], cT);
            }
        }

        if (formatTransform != null && !formatTransform.isIdentity()) {
            // reset the string transform
            this.renderer.popState();
        }

    }

    /**
     * Draws an ellipse.
     *
     * @throws Exception
     */
    private void drawImageAtRect() throws Exception {

        // get the emf+ record
        int recordId1 = this.getReader().readUInt16() & 0xFFFF;

        // Bit 14 picks the rectangle encoding for readRectangle; only the rectangle reaches
        // strokeEllipse.
        boolean isForceCompressed = ((recordId1 & 0xFFFF & 0x4000) >> 14) > 0;
        int imageIndex = recordId1 & 0xFFFF & 0xFF;

        float imageUnused1 = this.getReader().readUInt32();
        float imageUnused2 = this.getReader().readUInt32();
        Matrix imageRect = this.getReader().readRectangle(isForceCompressed);

        this.renderer.strokeEllipse(imageRect);
    }


    /**
     * Draws a stored image.
     *
     * @throws Exception
     */
    private void drawBitmap() throws Exception {
        // The low byte indexes an image stored as raw bytes by readObjectRecord type 5; the cast
        // to byte[] throws if another kind of object sits at that index.
        int drawImageFlags = this.getReader().readUInt16() & 0xFFFF;

        boolean isForceCompressed = ((drawImageFlags & 0xFFFF & 0x4000) >> 14) > 0;
        int drawImagePenIndex = drawImageFlags & 0xFFFF & 0xFF;

        float imageUnused1 = this.getReader().readUInt32();
        float imageUnused2 = this.getReader().readUInt32();

        // Two 32-bit integers are read and held as floats. Then comes the source rectangle in
        // plain form, and then the destination rectangle in the encoding chosen by bit 14.
        float drawImageSrcUint = this.getReader().readInt32();
        float drawImageSrcAttr = this.getReader().readInt32();

        Matrix sourceRect = this.getReader().readRect();

        Matrix destRect = getReader().readRectangle(isForceCompressed);

        byte[] imageBytes = (byte[]) this.getObjectTable().get(drawImagePenIndex);

        //Draw image to renderer
        renderer.renderImage(imageBytes, destRect, sourceRect);

    }

    /**
     * Draws a stored image into the area given by three points.
     *
     * @throws Exception
     */
    private void drawBitmapRegion() throws Exception {
        // Bits 14 and 11 choose the encoding of the destination points, and the low byte indexes
        // the stored image bytes.
        int drawImageFlags = this.getReader().readUInt16() & 0xFFFF;

        boolean isForceCompressed = ((drawImageFlags & 0xFFFF & 0x4000) >> 14) > 0;
        boolean isforceRegion = ((drawImageFlags & 0xFFFF & 0x2000) >> 13) > 0;

        boolean drawImageUsePoint = ((drawImageFlags & 0xFFFF & 0x800) >> 11) > 0;
        int drawImagePenIndex = drawImageFlags & 0xFFFF & 0xFF;

        float drawImageUnused1 = this.getReader().readUInt32();
        float drawImageUnused2 = this.getReader().readUInt32();
        float drawImageFrameUint = this.getReader().readUInt32();
        float drawImageFrameTexture = this.getReader().readInt32();

        Matrix sourceRect = this.getReader().readRect();
        long pointCount = this.getReader().readUInt32();
        // The destination comes from the first three points: the origin is point 0, the width
        // comes from point 1's x and the height from point 2's y. Points (10,20), (110,20) and
        // (10,70) give x 10, y 20, width 100 and height 50. At least three points are required.
        PathPoint[] imagePoints =
                this.getReader().readPoints(drawImageUsePoint, isForceCompressed, (int) (pointCount & 0xFFFFFFFFL));
        //Combine the points
        Matrix destRect = new Matrix(imagePoints[0].getX()
                , imagePoints[0].getY(), imagePoints[1].getX() - imagePoints[0].getX()
                , imagePoints[2].getY() - imagePoints[0].getY());

        byte[] imageBytes = (byte[]) this.getObjectTable().get(drawImagePenIndex);
        // The image is loaded from the stored bytes and disposed of in the finally block. When
        // detectAnyImageType returns 1 or 2, the source rectangle is moved to the origin and keeps
        // its size.
        RasterImage image = RasterImage.load(new MemoryStream(imageBytes));
        try {
            int format = ImageFormatDetector.detectAnyImageType(imageBytes);
            if (format == 1 || format == 2) {
                // source Rect
                sourceRect = new Matrix(0, 0, sourceRect.getWidth(), sourceRect.getHeight());
            }
        } finally {
            if (image != null) {
                image.dispose();
            }
        }

        //Draw image to renderer

        renderer.renderImage(imageBytes, destRect, sourceRect);
    }

    /**
     * Draws lines through the points.
     *
     * @throws Exception
     */
    private void drawPolygon() throws Exception {
        // Bit 13 marks a closed figure, bits 14 and 11 choose the point encoding, and the low byte
        // indexes the pen in the object table.
        int drawFlags = this.getReader().readUInt16() & 0xFFFF;
        boolean drawLinesForceCompressed = ((drawFlags & 0xFFFF & 0x4000) >> 14) > 0;
        boolean closedPath = ((drawFlags & 0xFFFF & 0x2000) >> 13) > 0;
        boolean drawIntegerArray = ((drawFlags & 0xFFFF & 0x800) >> 11) > 0;
        int penIndex = drawFlags & 0xFFFF & 0xFF;

        int drawUnused1 = (int) (this.getReader().readUInt32() & 0xFFFFFFFFL);
        int drawUnused2 = (int) (this.getReader().readUInt32() & 0xFFFFFFFFL);
        long drawPointCount = this.getReader().readUInt32();
        PathPoint[] imagePoints =
                this.getReader().readPoints(drawIntegerArray, drawLinesForceCompressed,
                        (int) (drawPointCount & 0xFFFFFFFFL));

        // A GraphicsPath is built and closed when flagged, while the renderer receives the raw
        // points, the pen and the closed flag directly.
        GraphicsPath shape = new GraphicsPath();
        shape.setPoints(imagePoints);
        if (closedPath) {
            shape.closeFigure();
        }

        FormatSettings pen = (FormatSettings) this.getObjectTable().get(penIndex);
        renderer.drawPolyline(imagePoints, pen, closedPath);
    }

    /**
     * Fills a polygon with a brush.
     *
     * @throws Exception
     */
    private void fillPolygonRecord() throws Exception {
        // get the updated record
        int recordId1 = this.getReader().readUInt16() & 0xFFFF;

        // Bit 15 embeds a color, and bits 14 and 11 set the point encoding. readPoints takes the
        // bit 11 flag first and the bit 14 flag second, the same order as in readImageAttributes.
        boolean useEmbeddedColor = ((recordId1 & 0xFFFF & 0x8000) >> 15) > 0;
        boolean useIntegerPoints = ((recordId1 & 0xFFFF & 0x4000) >> 14) > 0;
        boolean useShortPoints = ((recordId1 & 0xFFFF & 0x800) >> 11) > 0;

        float Unused1 = this.getReader().readUInt32();
        float Unused2 = this.getReader().readUInt32();

        Brush brush;
        if (useEmbeddedColor) {
            brush = new SolidBrush(this.getReader().readColor());
        } else {
            int brushIndex = this.getReader().readInt32();
            brush = (Brush) this.getObjectTable().get(brushIndex);
        }

        long pointCount = this.getReader().readUInt32();
        PathPoint[] points = this.getReader().readPoints(useShortPoints, useIntegerPoints, (int) (pointCount & 0xFFFFFFFFL));

        this.renderer.fillPolygon(points);
    }

    /**
     * Draws a stored path with a stored pen.
     *
     * @throws Exception
     */
    private void fillPathRecord() throws Exception {
        // only contain Path's
        int recordId1 = this.getReader().readUInt16() & 0xFFFF;
        // The low byte of the flags is the path index, while the pen index comes from the record
        // body after 8 skipped bytes.
        int recordId2 = recordId1 & 0xFFFF & 0xFFFF;
        int pathid = recordId2 & 0xFF;

        // skip reserve values
        this.getReader().readUInt32();
        this.getReader().readUInt32();
        int penIndex = this.getReader().readInt32();

        // get shapes
        GraphicsPath shape = (GraphicsPath) this.getObjectTable().get(pathid);
        FormatSettings pen = (FormatSettings) this.getObjectTable().get(penIndex);

        // The stored path becomes a Geometry that takes the canvas's current transform and the
        // pen.
        Geometry obj = GeometryFactory.fromPath(shape);
        obj.setTransform(renderer.getCanvas().getCurrentTransform().copy());
        if (pen != null) {
            // The width is divided by 72 on the pen object held in the object table itself, so the
            // stored pen keeps the reduced width after this record: 144 becomes 2.
            pen.setWidth((float) (pen.getWidth() / 72f));
        }

        obj.setPen(pen);

        //Arrows        
        if (pen != null && (pen.getDashCap() == 255 || pen.getEndCap() == 255)) {
            PathPoint[] imagePoints = shape.getPoints();
            if (imagePoints.length >= 1) {
                ArrowHelper.addArrow(obj, imagePoints[imagePoints.length - 1], false, 1.0f, pen);
            }
        }

        renderer.getCanvas().addShape(obj);
    }

    /**
     * Draws a pie.
     *
     * @throws Exception
     */
    private void drawEllipse() throws Exception {
        // get flags
        int drawFlags = this.getReader().readUInt16() & 0xFFFF;
        // Bit 14 picks the rectangle encoding. The start and sweep angles read after the two
        // skipped fields go with the rectangle to drawPie.
        boolean isLongform = ((drawFlags & 0xFFFF & 0x4000) >> 14) > 0;
        int penIndex = drawFlags & 0xFFFF & 0xFF;

        float imageUnused1 = this.getReader().readUInt32();
        float imageUnused2 = this.getReader().readUInt32();
        float drawArcStartAngle = this.getReader().readSingle();
        float drawArcSweepAngle = this.getReader().readSingle();

        Matrix rect = this.getReader().readRectangle(isLongform);
        renderer.drawPie(rect, drawArcStartAngle, drawArcSweepAngle);
    }

    /**
     * Fills a pie.
     *
     * @throws Exception
     */
    private void fillPieRecord() throws Exception {
        // get the updated record
        int recordId1 = this.getReader().readUInt16() & 0xFFFF;

        // The color or brush index is read before the angles, so both branches leave the stream at
        // the angles; fillPie receives only the rectangle and the two angles.
        boolean useEmbeddedColor = ((recordId1 & 0xFFFF & 0x8000) >> 15) > 0;
        boolean useIntegerPoints = ((recordId1 & 0xFFFF & 0x4000) >> 14) > 0;

        float Unused1 = this.getReader().readUInt32();
        float Unused2 = this.getReader().readUInt32();

        Brush brush;
        if (useEmbeddedColor) {
            brush = new SolidBrush(this.getReader().readColor());
        } else {
            int brushIndex = this.getReader().readInt32();
            brush = (Brush) this.getObjectTable().get(brushIndex);
        }

        float startAngle = this.getReader().readSingle();
        float sweepAngle = this.getReader().readSingle();
        Matrix rect = this.getReader().readRectangle(useIntegerPoints);

        this.renderer.fillPie(rect, startAngle, sweepAngle);
    }

    /**
     * Draws rectangles.
     *
     * @throws Exception
     */
    private void drawPathsRecord() throws Exception {
        // get flags
        int drawFlags = this.getReader().readUInt16() & 0xFFFF;

        boolean isLongform = ((drawFlags & 0xFFFF & 0x4000) >> 14) > 0;
        int penIndex = drawFlags & 0xFFFF & 0xFF;

        float imageUnused1 = this.getReader().readUInt32();
        float imageUnused2 = this.getReader().readUInt32();
        // The count says how many rectangles readRects decodes in the encoding chosen by bit 14;
        // each one is drawn with drawRectangle, so a count of 0 draws nothing.
        long drawPointsPointCount = this.getReader().readUInt32();

        Matrix[] rects = this.getReader().readRects(isLongform, (int) (drawPointsPointCount & 0xFFFFFFFFL));

        for (int i = 0; i < rects.length; i++) {
            renderer.drawRectangle(rects[i]);
        }
    }

    /**
     * Reads a string record without drawing it.
     *
     * @throws Exception
     */
    private void drawStringFont() throws Exception {
        // get the updated record
        int recordId1 = this.getReader().readUInt16() & 0xFFFF;

        // Parses the font index, a color or brush, a format index, the text length, a layout
        // rectangle and the UTF-16 text, in that order, without drawing; the casts still throw if
        // an index holds another kind of object.
        boolean useEmbeddedColor = ((recordId1 & 0xFFFF) >> 15) > 0;
        int fontIndex = recordId1 & 0xFFFF & 0xFF;

        FontInfo font = (FontInfo) this.getObjectTable().get(fontIndex);

        this.getReader().readUInt32();
        this.getReader().readUInt32();

        Brush brush;
        if (useEmbeddedColor) {
            brush = new SolidBrush(this.getReader().readColor());
        } else {
            int brushIndex = this.getReader().readInt32();
            brush = (Brush) this.getObjectTable().get(brushIndex);
        }

        int formatId = this.getReader().readInt32();
        StringFormatData format = (StringFormatData) this.getObjectTable().get(formatId);
        long realLength = this.getReader().readUInt32();
        Matrix layoutRect = this.getReader().readRect();
        // The length counts UTF-16 code units, so it is doubled: a length of 6 reads 12 bytes.
        byte[] cpText = this.getReader().readBytes((int) (2 * (realLength & 0xFFFFFFFFL)));
        String text = ByteDecoder.getUnicode().getString(cpText);
    }

    /**
     * Reads a fill closed curve record; it is not supported.
     *
     * @throws Exception
     */
    private void fillClosedCurveRecord() throws Exception {

        // get the updated record
        int recordId1 = this.getReader().readUInt16() & 0xFFFF;

        // Bits 15, 14, 13 and 11 are decoded as in the other fill records, with bit 13 kept as the
        // winding mode; the record is parsed through and then reported as unsupported.
        boolean useEmbeddedColor = ((recordId1 & 0xFFFF & 0x8000) >> 15) > 0;

        //  set coordinates mode
        boolean useIntegerPoints = ((recordId1 & 0xFFFF & 0x4000) >> 14) > 0;
        boolean usePoolPoints = ((recordId1 & 0xFFFF & 0x2000) >> 13) > 0;
        boolean useShortPoints = ((recordId1 & 0xFFFF & 0x800) >> 11) > 0;

        float Unused1 = this.getReader().readUInt32();
        float Unused2 = this.getReader().readUInt32();

        // Get graphics 
        Brush brush;
        if (useEmbeddedColor) {
            brush = new SolidBrush(this.getReader().readColor());
        } else {
            int brushIndex = this.getReader().readInt32();
            brush = (Brush) this.getObjectTable().get(brushIndex);
        }

        float tension = this.getReader().readSingle();
        long pointCount = this.getReader().readUInt32();
        PathPoint[] points = this.getReader().readPoints(useShortPoints, useIntegerPoints, (int) (pointCount & 0xFFFFFFFFL));

        boolean iswindingMode = usePoolPoints;
        logUnsupported("EmfPlusFillClosedCurve");
    }

    /**
     * Fills an ellipse.
     *
     * @throws Exception
     */
    private void drawMatrixRecord() throws Exception {
        // get the updated record
        int recordId1 = this.getReader().readUInt16() & 0xFFFF;

        // Resolves a color or brush, then a rectangle in the encoding given by bit 14, and fills
        // an ellipse in that rectangle through fillEllipse.
        boolean useEmbeddedColor = ((recordId1 & 0xFFFF & 0x8000) >> 15) > 0;
        //  set coordinates mode
        boolean useIntegerPoints = ((recordId1 & 0xFFFF & 0x4000) >> 14) > 0;

        float Unused1 = this.getReader().readUInt32();
        float Unused2 = this.getReader().readUInt32();

        //  fillBrush;
        Brush brush;
        if (useEmbeddedColor) {
            brush = new SolidBrush(this.getReader().readColor());
        } else {
            int brushIndex = this.getReader().readInt32();
            brush = (Brush) this.getObjectTable().get(brushIndex);
        }

        Matrix rect = this.getReader().readRectangle(useIntegerPoints);

        //fills the Rect bounds.
        this.renderer.fillEllipse(rect);
    }

    /**
     * Fills a stored path.
     *
     * @throws Exception
     */
    private void fillPathObject() throws Exception {
        // get the updated record
        int recordId1 = this.getReader().readUInt16() & 0xFFFF;

        // The low byte indexes the stored path. The brush comes from an embedded color or a table
        // index in the body, and then the same transform and 72 scaling rule as in fillRectsRecord
        // applies.
        boolean useEmbeddedColor = ((recordId1 & 0xFFFF & 0x8000) >> 15) > 0;
        int pathIndex = recordId1 & 0xFFFF & 0xFF;

        float Unused1 = this.getReader().readUInt32();
        float Unused2 = this.getReader().readUInt32();

        // Get graphics
        Brush brush;
        if (useEmbeddedColor) {
            brush = new SolidBrush(this.getReader().readColor());
        } else {
            int brushIndex = this.getReader().readInt32();
            brush = (Brush) this.getObjectTable().get(brushIndex);
        }


        GraphicsPath shape = (GraphicsPath) this.getObjectTable().get(pathIndex);
        Geometry obj = GeometryFactory.fromPath(shape);
        obj.setTransform(renderer.getCanvas().getCurrentTransform().copy());
        if (!renderer.getOptions().isScaled() && obj.getTransform().getElements()[0] < 0.005F) {
            obj.getTransform().scale(72, 72, 1);
        }

        // BrushConverter turns the resolved brush into the shape's fill before the shape goes onto
        // the canvas.
        obj.setFill(BrushConverter.toFill(brush));

        renderer.getCanvas().addShape(obj);
    }

    /**
     * Reads a fill region record; it is not supported.
     *
     * @throws Exception
     */
    private void fillRegionRecord() throws Exception {
        // get the updated record
        int recordId1 = this.getReader().readUInt16() & 0xFFFF;

        // Parses the flags and the color or brush and looks up the region, then only reports the
        // record as unsupported.
        boolean useEmbeddedColor = ((recordId1 & 0xFFFF) >> 15) > 0;
        int regionIndex = recordId1 & 0xFFFF & 0xFF;

        float Unused1 = this.getReader().readUInt32();
        float Unused2 = this.getReader().readUInt32();

        Brush brush;

        if (useEmbeddedColor) {
            brush = new SolidBrush(this.getReader().readColor());
        } else {
            int brushIndex = this.getReader().readInt32();
            brush = (Brush) this.getObjectTable().get(brushIndex);
        }

        // Stored Graphics Object
        Region region = (Region) this.getObjectTable().get(regionIndex);

        logUnsupported("EmfPlusFillRegion");
    }

    /**
     * Reads the EMF+ object.
     *
     * @throws Exception
     */
    private void readObjectRecord() throws Exception {
        // get the updated record
        int recordId1 = this.getReader().readUInt16() & 0xFFFF;

        // Bit 15 marks a segment of a continued object, bits 8 to 14 give the object type, and the
        // low byte gives the table index: flags 0x8305 mean a continued segment of type 3 for
        // index 5.
        boolean continuationFlag = ((recordId1 & 0xFFFF) >> 15) > 0;

        // get the object to populate
        int objectIndex = recordId1 & 0xFFFF & 0xFF;

        // the type of object
        int objectType = ((recordId1 & 0xFFFF) >> 8) & 0x7F;
        // Skips the record size field; the data lengths that matter come next.
        this.getReader().readUInt32();

        int dataLength;
        // A continued segment carries its own length and then the total object length. The 4 bytes
        // of the total length field are counted in the segment length, so a segment length of 104
        // leaves 100 data bytes.
        if (continuationFlag) {
            // the length of this segment, and the total length of the object
            int segmentLength = this.getReader().readInt32();
            dataLength = this.getReader().readInt32();

            // 4 is sizeof the total length field
            segmentLength = segmentLength - 4;

            // create a containment Object on the first record
            if (this.resources.getContinuation() == null) {
                // The buffer is created once, sized by the total length from the first segment;
                // later segments only append to it.
                this.resources.setContinuation(new ObjectContinuationBuffer(dataLength));
            }
            // When append returns false, the method returns before parsing, so nothing is stored
            // in the table for this segment.
            if (!this.resources.getContinuation().append(segmentLength, this.getReader())) {
                return;
            }
        } else {
            // A record without the continuation bit holds either a whole object or the last piece
            // of a continued one. When a buffer is pending and append returns true, dataLength
            // becomes the length of the collected data.
            dataLength = this.getReader().readInt32();
            // the final part of a continued object carries the continuation bit cleared
            if (this.resources.getContinuation() != null && this.resources.getContinuation().append(dataLength, this.getReader())) {
                dataLength = this.resources.getContinuation().getData().length;
            }
        }

        // store the current position
        ModuleMapper prevReader = this.getReader();
        // Once the buffer is complete, the parsers below read from a new reader over the joined
        // bytes instead of the record stream, and the previous reader is put back after the object
        // is stored.
        if (this.resources.getContinuation() != null && this.resources.getContinuation().isComplete()) {
            // read the object from the collected segments
            MemoryStream stream = new MemoryStream(this.resources.getContinuation().getData());
            this.reader = new ModuleMapper(stream);
        }

        // store the object for possible later use
        Object obj = null;

        // Types 1 to 9 pick the parser and so the kind of object stored: fills, pens, paths,
        // regions (always null), raw image bytes, fonts, string formats, an always-null entry, and
        // brushes. Any other type stores null. The result, null included, replaces whatever the
        // table held at that index.
        switch (objectType) {
            case 1:
                obj = this.readImage(dataLength);
                break;
            case 2:
                obj = this.readPen(dataLength);
                break;
            case 3:
                obj = this.readImageAttributes();
                break;
            case 4:
                obj = this.readRegion();
                break;
            case 5:
                byte[] imageBytes = this.readImageBytes(dataLength);
                obj = imageBytes;
                break;
            case 6:
                obj = this.readFontFamily();
                break;
            case 7:
                obj = this.readMatrix();
                break;
            case 8:
                obj = this.readUnusedRecord();
                break;
            case 9:
                obj = this.readBrush();
                break;
            default:
                break;
        }

        // store the object at index
        this.getObjectTable().put(objectIndex, obj);

        // map back to the original stream
        if (this.resources.getContinuation() != null && this.resources.getContinuation().isComplete()) {
            // Restoring the reader and clearing the buffer lets processRecords realign on the
            // record stream and lets the next continued object start a fresh buffer.
            this.reader = prevReader;
            this.resources.setContinuation((ObjectContinuationBuffer) null);
        }
    }

    /**
     * Logs the EMF+ serializable object.
     */
    private void logSerializableObject() {
        // log items only
        logUnsupported("EmfPlusSerializableObject");
    }

    /**
     * Restores the previous transformation state.
     *
     * @throws Exception
     */
    private void restoreState() throws Exception {
        // ignore header data
        this.getReader().readUInt16();

        // get the lookup index
        this.getReader().readInt32();

        // skip reserved
        this.getReader().readInt32();
        // Consumes the flags, the index value and 8 reserved bytes, then pops renderer state. The
        // index is not used, so restores match saves only by their order in the stream.
        this.getReader().readInt32();

        // pop last version
        this.renderer.popState();
    }

    /**
     * Saves the transformation state.
     *
     * @throws Exception
     */
    private void saveState() throws Exception {
        // ignore header data
        this.getReader().readUInt16();

        // get the lookup index
        this.getReader().readInt32();

        // skip reserved
        this.getReader().readInt32();
        // Like restoreState it consumes 14 bytes, then pushes renderer state; pairing with
        // restores depends only on record order.
        this.getReader().readInt32();

        // push last version
        this.renderer.pushState();
    }

    /**
     * Multiplies the transform state with the read matrix.
     *
     * @throws Exception
     */
    private void setWorldTransform() throws Exception {
        // get flags
        int recordId1 = this.getReader().readUInt16() & 0xFFFF;

        // matrix order flag
        int order = ((recordId1 & 0xFFFF & 0xFFFF & 0x2000) >> 13) > 0 ? 1 : 0;

        // skip reserved
        this.getReader().readInt32();
        this.getReader().readInt32();

        // Bit 13 (0x2000) of the flags becomes the order argument, 1 when set and 0 otherwise. The
        // matrix read after the 8 reserved bytes is multiplied into the current transform with
        // that order.
        ChartTypeChecker trans = MatrixConverter.toTransform(this.getReader().readTransform());
        this.renderer.getCanvas().getCurrentTransform().multiply(trans, order);
    }

    /**
     * Resets the transformation matrix.
     *
     * @throws Exception
     */
    private void resetTransform() throws Exception {
        // ignore header data
        this.getReader().readUInt16();

        // skip reserved
        this.getReader().readInt32();
        this.getReader().readInt32();

        // A new ChartTypeChecker replaces the current transform, which also drops the 96 / 72
        // scale set by type 16425.
        this.renderer.getCanvas().setCurrentTransform(new ChartTypeChecker());
    }

    /**
     * Rotates the current transform.
     *
     * @throws Exception
     */
    private void setPenWidth() throws Exception {
        // get flags
        int recordId1 = this.getReader().readUInt16() & 0xFFFF;

        // matrix order flag
        int order = ((recordId1 & 0xFFFF & 0xFFFF & 0x2000) >> 13) > 0 ? 1 : 0;

        // skip reserved
        this.getReader().readInt32();
        this.getReader().readInt32();

        // The float is passed to rotate on the current transform, with the same bit-13 order flag
        // as the other transform records.
        float trans = this.getReader().readSingle();
        this.renderer.getCanvas().getCurrentTransform().rotate(trans, order);
    }

    /**
     * Scales the current transform.
     *
     * @throws Exception
     */
    private void scaleTransform() throws Exception {
        // get flags
        int recordId1 = this.getReader().readUInt16() & 0xFFFF;

        // matrix order flag
        int order = ((recordId1 & 0xFFFF & 0xFFFF & 0x2000) >> 13) > 0 ? 1 : 0;

        // skip reserved
        this.getReader().readInt32();
        this.getReader().readInt32();

        // scale
        float scaleX = this.getReader().readSingle();
        float scaleY = this.getReader().readSingle();

        // The current transform is scaled in place by the two floats, with the order taken from
        // bit 13.
        this.renderer.getCanvas().getCurrentTransform().scale(scaleX, scaleY, order);
    }

    /**
     * Sets a transformation matrix.
     *
     * @throws Exception
     */
    private void setTransformMatrix() throws Exception {
        // ignore header data
        this.getReader().readUInt16();

        // skip reserved
        this.getReader().readInt32();
        this.getReader().readInt32();

        // Unlike setWorldTransform, the matrix read here replaces the current transform instead of
        // being multiplied in.
        ChartTypeChecker trans = MatrixConverter.toTransform(this.getReader().readTransform());
        this.renderer.getCanvas().setCurrentTransform(trans);
    }

    /**
     * Translates the current transform.
     *
     * @throws Exception
     */
    private void translateTransform() throws Exception {
        // get flags
        int recordId1 = this.getReader().readUInt16() & 0xFFFF;

        // matrix order flag
        int order = ((recordId1 & 0xFFFF & 0xFFFF & 0x2000) >> 13) > 0 ? 1 : 0;

        // skip reserved
        this.getReader().readInt32();
        this.getReader().readInt32();

        // translate 
        float scaleX = this.getReader().readSingle();
        float scaleY = this.getReader().readSingle();

        // The two floats, named scaleX and scaleY, are the offsets passed to translate, with the
        // order taken from bit 13.
        this.renderer.getCanvas().getCurrentTransform().translate(scaleX, scaleY, order);
    }

    /**
     * Reads the record without applying it.
     *
     * @throws Exception
     */
    private void setRenderQuality() throws Exception {
        // Reads the low byte of the flags and three values only to parse the record; no renderer
        // setting changes.
        int RecomD2D1Use = this.getReader().readUInt16() & 0xFFFF & 0xFF;

        // not used
        float MaxTesselationLve = this.getReader().readUInt32();
        float FinalTesselationLve = this.getReader().readUInt32();
        float DevicePixelRatio = this.getReader().readSingle();
    }

    /**
     * Every unsupported case in this class reports through this one method, which does nothing, so
     * adding logging here covers all of them.
     */
    public static void logUnsupported(String unsupported) {
        // no-op
    }

}

/*
 * Replays an array of records in order against an EmfPlusRenderer, dispatching on each record's
 * integer type. Object-store records put data into the renderer's page cache, and later drawing,
 * clip and text records look objects up there by an id masked to 0..255, so a definition has to be
 * played before any record that uses it. Transform and state records change the renderer's current
 * GraphicsState, which affects every record played after them. For pen-drawn lines, polygons and
 * some paths, custom start and end caps are built by copying the cap's path, placing it on the
 * first or last segment, and adding it as drawn or filled output. Playback returns early at type
 * 16386 and sets ended, while type 16388 sets finished.
 */
package com.belvovio.metadata.internal.c.a.i.internal.emfplayer;

import com.belvovio.metadata.internal.vendor.graphics.imaging.Matrix2;
import com.belvovio.metadata.internal.streams2.PointF;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.emfplus.consts.ModuleContext;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.emfplus.objects.Resolution;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.emfplus.objects.FormulaException;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.emfplus.objects.EmfPlusPath;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.emfplus.objects.PathPointInfo;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.emfplus.objects.PathPointData;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.emfplus.objects.CodeBlock;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.emfplus.objects.LineCapData;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.emfplus.objects.Brush;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.emfplus.objects.StringFormat;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.emfplus.objects.CustomLineCap;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.emfplus.objects.CustomLineCapData;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.emfplus.objects.FontObject;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.emfplus.records.FillCurveRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.emfplus.records.FillRectsRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.emfplus.records.Cell;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.emfplus.records.Band;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.emfplus.records.ImageData;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.emfplus.records.EmfPlusRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.emfplus.records.RestoreRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.emfplus.records.CellAddressFormatter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.emfplus.records.SaveRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.emfplus.records.Item;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.emfplus.records.Image2;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.emfplus.records.Bitstream;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.emfplus.records.InputSource2;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.emfplus.records.EmfPlusSetPointRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.emfplus.records.EmfPlusSetScaleRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.emfplus.records.EmfPlusCompressedRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.emfplus.records.EmfPlusArrayRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.emfplus.records.EmfPlusIndexedRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.emfplus.records.EmfPlusIndexedArrayRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.emfplus.records.EmfPlusImageRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.emfplus.records.EmfPlusCompressedImageRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.emfplus.records.EmfPlusRectRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.emfplus.records.EmfPlusDrawPathRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.emfplus.records.RowGrid;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.emfplus.records.EmfPlusStringRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.emfplus.records.QrSymbol;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.emfplus.records.QrCodeLocator;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.emfplus.records.DecodeResult;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.emfplus.records.DrawRectsRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.emfplus.records.ByteReader;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.emfplus.records.AxisElement;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.emfplus.records.Rgb4BitPaletteConverter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.emfplus.records.FillRectRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.emfplus.records.Report;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.emfplus.records.FillPieRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.emfplus.records.DocumentPart;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.emfplus.records.SetClipObjectRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.imageoptions.ExportOptions;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.arrays.Arrays2;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.converters.EmfPlusFontConverter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.converters.EmfPlusBrushConverter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.converters.EmfPlusMatrixConverter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.lang.IntHelper;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.lang.MathHelper;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.lang.StringHelper;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.diagnostics.Log;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.drawing.PointF2;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.units.UnitConverter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.runtime.ObjectConverter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.graphics.Font2;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.graphics.Matrix;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.graphics.DrawingBrush;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.graphics.ImageBrush;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.paths.GraphicsPath;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.fonts.CharMap;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.buffers.ByteConverter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.text.Encoding;
import com.belvovio.metadata.internal.c.a.i.internal.objectmap.EmfPlusRenderer;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.objectmap.ObjectTable;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.objectmap.GraphicsState;
import com.belvovio.metadata.internal.vendor.graphics.imaging.system.EnumHelper;

/**
 * Holds one record sequence, and each play() call walks all of it again. The renderer collects the
 * output and the state changes, and this class only reads record fields and passes them on.
 */
public class EmfPlusPlayer {
    /**
     * Records in playback order. play() visits them front to back and stops before the end only at
     * a type-16386 record.
     */
    private final EmfPlusRecord[] records;
    private final EmfPlusRenderer renderer;
    /**
     * Page cache read from the renderer once, in the constructor. Object-store records write into
     * it and most object lookups in play() read from it.
     */
    private final ObjectTable objectTable;

    /**
     * Player number (mainly for debug usage)
     */
    private final int playerId;

    /**
     * Becomes true once a type-16388 record has been played, and nothing in this class sets it
     * back to false.
     */
    public boolean getFinished() {
        return finished;
    }

    private boolean finished = false;

    /**
     * True only if play() reached a type-16386 record and returned without playing the records
     * after it.
     */
    public boolean getEnded() {
        return ended;
    }

    /**
     * Starts false and is overwritten with the renderer header's isDual() value each time a header
     * record (type 16385) is played.
     */
    private boolean stateFlag;

    private boolean ended;
    /**
     * Passed negated to EmfPlusMatrixConverter.adjustTransform when a record matrix is multiplied
     * into the current transform (type 16428).
     */
    private final boolean clipEnabled;

    /**
     * renderer must be non-null, because its page cache is read here right away. The records array
     * is kept as given and is not copied.
     */
    public EmfPlusPlayer(EmfPlusRecord[] records, int playerId,
                         EmfPlusRenderer renderer,
                         boolean clipEnabled, ExportOptions options) {
        this.records = records;
        this.renderer = renderer;
        this.objectTable = renderer.getPageCache();
        this.playerId = playerId;
        stateFlag = false;
        this.clipEnabled = clipEnabled;
    }

    /**
     * Each case casts the record to the class that carries that type's fields, so a record whose
     * class does not match its type number fails with ClassCastException. Types without a case are
     * logged and skipped, so playback goes on with the next record.
     */
    public void play() {
        // Starts at -1 and is incremented at the top of each pass, so the first record is reported
        // as index 0 in the debug log.
        int recordIndex = -1;

        for (EmfPlusRecord record : records) {
            // Checked before every record: once a type-16388 record sets finished, any record that
            // follows it in the array fails this assertion.
            Log.assertTrue(!finished);
            recordIndex++;
            int flags;

            switch (record.getType()) {
                // The header is handed to the renderer first, and stateFlag is then read back from
                // the renderer's stored header rather than from the record.
                case 16385:
                    renderer.setHeader((Cell) record);
                    stateFlag = renderer.getHeader().isDual();
                    break;

                // Returns at once, so the records after this one are not played and finished keeps
                // its current value.
                case 16386:
                    ended = true;
                    return;

                case 16388:
                    finished = true;
                    break;

                // The mask keeps only the low 8 bits of the id, so ids 0x105 and 0x05 both go to
                // slot 5. Later lookups use the same mask.
                case 16392:
                    DocumentPart putRecord = (DocumentPart) record;
                    objectTable.put(putRecord.getObjectId() & 0xFF, putRecord.getObjectData());
                    break;

                case 16394:
                    // All rectangles are converted in one call and passed as one group with a
                    // single isColor flag and brush value.
                    FillRectsRecord fillRecord = (FillRectsRecord) record;
                    renderer.addPathFilled(
                            UnitConverter.toRectangles(fillRecord.getRects()),
                            fillRecord.isColor(),
                            fillRecord.getBrushValue());
                    break;

                case 16395:
                    DrawRectsRecord imageRecord = (DrawRectsRecord) record;
                    // Each converted rectangle is added on its own, all with the same masked
                    // object id.
                    for (RectangleF rect : UnitConverter.toRectangles(imageRecord.getRects())) {
                        renderer.addImageRect(rect, imageRecord.getObjectId() & 0xFF);
                    }
                    break;

                case 16396:
                    FillCurveRecord pathRecord = (FillCurveRecord) record;
                    renderer.addCurve(Arrays2.convertPoints(pathRecord.getPoints()), pathRecord.isColor(), pathRecord.getBrushValue());
                    break;

                case 16397:
                    // The polyline is added first. Then start and end caps are added for the pen
                    // at the masked flag index, and the caps are computed from the record's PointF
                    // array, not from the converted PointF2 array.
                    QrSymbol polyRecord = (QrSymbol) record;
                    renderer.addPolyline(Arrays2.convertPoints(polyRecord.getPoints()), polyRecord.getObjectId() & 0xFF, polyRecord.isClosed());

                    drawStartCap(polyRecord.getFlagIndex() & 0xFF, polyRecord.getPoints());
                    drawEndCap(polyRecord.getFlagIndex() & 0xFF, polyRecord.getPoints());

                    break;

                case 16398:
                    // A single rectangle is filled with the record's isColor flag and brush value.
                    FillRectRecord rectFilled = (FillRectRecord) record;
                    renderer.addRectangleFilled(
                            UnitConverter.toRectangle(rectFilled.getRect()),
                            rectFilled.isColor(),
                            rectFilled.getBrushValue());
                    break;

                case 16399:
                    // A single rectangle is added with the masked object id.
                    EmfPlusCompressedImageRecord rectRecord = (EmfPlusCompressedImageRecord) record;
                    renderer.addRectangle(UnitConverter.toRectangle(rectRecord.getRect()), rectRecord.getObjectId() & 0xFF);
                    break;
                case 16400:
                    // Start and sweep angles are passed unchanged together with the converted
                    // rectangle and the fill fields.
                    FillPieRecord textRectRecord = (FillPieRecord) record;
                    renderer.addTextRectWrapped(textRectRecord.getStartAngle(), textRectRecord.getSweepAngle(),
                            UnitConverter.toRectangle(textRectRecord.getRect()),
                            textRectRecord.isColor(), textRectRecord.getBrushValue());
                    break;

                case 16401:
                    // Same fields as type 16400, but with a masked object id in place of the
                    // isColor flag and brush value.
                    DecodeResult textRecord = (DecodeResult) record;
                    renderer.addTextRect(textRecord.getStartAngle(), textRecord.getSweepAngle(), UnitConverter.toRectangle(textRecord.getRect()),
                            textRecord.getObjectId() & 0xFF);
                    break;

                case 16402:
                    // Uses getArcRect() for the rectangle and the masked flag index as the last
                    // argument.
                    EmfPlusCompressedRecord clipRecord = (EmfPlusCompressedRecord) record;
                    renderer.addRectClip(clipRecord.getStartAngle(), clipRecord.getSweepAngle(),
                            UnitConverter.toRectangle(clipRecord.getArcRect()),
                            clipRecord.getFlagIndex() & 0xFF);
                    break;

                // Accepted and ignored, so this type does not show up in the unhandled-record log.
                case 16403:
                    break;

                case 16404:
                    Report report = (Report) record;
                    // The slot has to hold an EmfPlusPath, or the cast fails. A path with flag bit
                    // 0x1000 set produces no output at all.
                    EmfPlusPath object = (EmfPlusPath) objectTable.getObject(report.getObjectId() & 0xFF);
                    if ((object.getPathFlags() & 0x1000) == 0x1000) {
                        break;
                    }
                    renderer.addDrawingRecordFilled(
                            object,
                            report.isColor(), report.getBrushValue());
                    break;
                case 16405:
                    QrCodeLocator locator = (QrCodeLocator) record;
                    // Same 0x1000 skip as type 16404. Otherwise the path is drawn with the pen id,
                    // which is used unmasked here.
                    EmfPlusPath shape = (EmfPlusPath) objectTable.getObject(locator.getObjectId() & 0xFF);
                    if ((shape.getPathFlags() & 0x1000) == 0x1000) {
                        break;
                    }
                    renderer.addDrawingRecord(
                            shape,
                            locator.getPenId());

                    PathPointData[] pointTypes = shape.getPointTypes();
                    // Caps are added only when the path has at least two point types and the last
                    // one casts to PathPointInfo with a type other than 0. Otherwise the case ends
                    // after the path is drawn.
                    if (pointTypes != null && pointTypes.length > 1) {
                        PathPointInfo element = ObjectConverter.tryCast(pointTypes[pointTypes.length - 1],
                                PathPointInfo.class);
                        if (element == null || element.getType() == 0) {
                            break;
                        }
                    } else {
                        break;
                    }

                    // Caps are placed from the path's own points, so their direction comes from
                    // the path's first two and last two points.
                    drawStartCap(locator.getPenId(), shape.getPoints());
                    drawEndCap(locator.getPenId(), shape.getPoints());

                    break;

                case 16406:
                    Rgb4BitPaletteConverter polygon = (Rgb4BitPaletteConverter) record;
                    // Points are converted once and passed with tension, the isColor flag, the
                    // brush value and the fill mode.
                    PointF2[] points = Arrays2.convertPoints(polygon.getPoints());
                    renderer.addScaledBorderedPolygon(
                            points,
                            polygon.getTension(),
                            polygon.isColor(),
                            polygon.getBrushValue(),
                            polygon.getFillMode());
                    break;

                case 16407:
                    EmfPlusIndexedArrayRecord indexedArray = (EmfPlusIndexedArrayRecord) record;
                    // Differs from type 16408 only in the last argument (true here), and this type
                    // adds no caps.
                    renderer.addScaledPolygon(
                            Arrays2.convertPoints(indexedArray.getPoints()),
                            indexedArray.getTension(),
                            indexedArray.getObjectId() & 0xFF,
                            true);
                    break;

                case 16408:
                    EmfPlusIndexedRecord indexedRecord = (EmfPlusIndexedRecord) record;
                    // Passes false as the last argument, then adds caps for the pen at the masked
                    // flag index, using the unconverted points.
                    renderer.addScaledPolygon(
                            Arrays2.convertPoints(indexedRecord.getPoints()),
                            indexedRecord.getTension(),
                            indexedRecord.getObjectId() & 0xFF,
                            false);

                    drawStartCap(indexedRecord.getFlagIndex() & 0xFF, indexedRecord.getPoints());
                    drawEndCap(indexedRecord.getFlagIndex() & 0xFF, indexedRecord.getPoints());
                    break;

                case 16409:
                    EmfPlusArrayRecord arrayRecord = (EmfPlusArrayRecord) record;
                    // Plain polygon with false as the last argument. Caps follow, using the masked
                    // flag index.
                    renderer.addPolygon(
                            Arrays2.convertPoints(arrayRecord.getPoints()),
                            arrayRecord.getObjectId() & 0xFF,
                            false);

                    drawStartCap(arrayRecord.getFlagIndex() & 0xFF, arrayRecord.getPoints());
                    drawEndCap(arrayRecord.getFlagIndex() & 0xFF, arrayRecord.getPoints());
                    break;

                case 16410:
                    RowGrid rowRecord = (RowGrid) record;

                    // The image object comes from the masked slot. The attributes come from the
                    // pen table using the attributes id without masking.
                    Resolution imageObject = (Resolution) objectTable.getObject(rowRecord.getObjectId() & 0xFF);
                    FormulaException imageAttributes = objectTable.getPenObject(rowRecord.getAttributesId());
                    RectangleF sourceRect = UnitConverter.toRectangle(rowRecord.getSourceRect());
                    RectangleF destRect = UnitConverter.toRectangle(rowRecord.getRect());
                    int recordFlags = rowRecord.getSourceUnit();

                    // Passes the destination rectangle and null in the points slot.
                    renderer.addMetafileRecord(
                            imageObject,
                            imageAttributes,
                            sourceRect, destRect,
                            null, recordFlags);
                    break;

                case 16411:
                    // Reuses the locals declared in case 16410, because all cases share the switch
                    // block's scope. The only difference is that a points array replaces the
                    // destination rectangle, which is passed as null.
                    EmfPlusStringRecord stringRecord = (EmfPlusStringRecord) record;

                    imageObject = (Resolution) objectTable.getObject(stringRecord.getObjectId() & 0xFF);
                    imageAttributes = objectTable.getPenObject(stringRecord.getAttributesId());
                    sourceRect = UnitConverter.toRectangle(stringRecord.getSourceRect());
                    PointF2[] pts = Arrays2.convertPoints(stringRecord.getPoints());
                    recordFlags = stringRecord.getSourceUnit();

                    renderer.addMetafileRecord(
                            imageObject,
                            imageAttributes,
                            sourceRect,
                            null, pts, recordFlags);
                    break;

                case 16412:
                    ByteReader reader = (ByteReader) record;

                    // The font data is looked up by masked id and turned into a Font2 before its
                    // size is adjusted.
                    FontObject part = objectTable.getRegionObject(reader.getObjectId() & 0xFF);

                    Font2 font = EmfPlusFontConverter.createFont(part);

                    // The size is multiplied by computeScale's factor. For example, a 10-unit font
                    // with page unit 5 and size unit 3 becomes 31.25, and any other pair of units
                    // leaves the size unchanged.
                    float scale = computeScale(part, renderer.getCurrentState());
                    font.setSize(font.getSize() * scale);

                    int brushColor;

                    // With 0x8000 set the brush value is the color itself
                    if ((reader.getFlags() & 0x8000) > 0) {
                        brushColor = reader.getBrushValue();
                    } else {
                        // Without 0x8000, the brush value is an id whose brush object is converted
                        // into a color.
                        brushColor = EmfPlusBrushConverter.getBrushColor(objectTable.getFontObject(reader.getBrushValue()));
                    }

                    StringFormat format = null;
                    // A format id of -1 means no format, so null is passed to addTextBlock. Any
                    // other id has to hold a StringFormat, or the cast fails.
                    if (reader.getFormatId() != -1) {
                        format = (StringFormat) objectTable.getObject(reader.getFormatId());
                    }

                    renderer.addTextBlock(font, brushColor, format, reader.getText(), reader.getLayout());
                    break;

                case 16421:
                    SaveRecord pushRecord = (SaveRecord) record;
                    // The stack index is passed through unchanged, and the renderer decides how
                    // levels are matched.
                    renderer.pushStateAtLevel(pushRecord.getStackIndex());
                    break;

                case 16422:
                    RestoreRecord popRecord = (RestoreRecord) record;
                    // Pops using the stack index given by this record. It does not track which
                    // push it belongs to.
                    renderer.popStateAtLevel(popRecord.getStackIndex());
                    break;

                case 16423:
                    EmfPlusRectRecord rectRecord16423 = (EmfPlusRectRecord) record;
                    // Pushes a state built from the page unit, the destination and source
                    // rectangles, and the stack index.
                    renderer.pushTransformedState(
                            rectRecord16423.getPageUnit(),
                            UnitConverter.toRectangle(rectRecord16423.getDestRect()),
                            UnitConverter.toRectangle(rectRecord16423.getSourceRect()),
                            rectRecord16423.getStackIndex());
                    break;

                case 16424:
                    EmfPlusDrawPathRecord stateRecord = (EmfPlusDrawPathRecord) record;
                    // A second push/pop pair, separate from types 16421 and 16422, which calls
                    // pushState and popState instead of the level-based methods.
                    renderer.pushState(stateRecord.getStackIndex());
                    break;

                case 16425:
                    AxisElement popStateRecord = (AxisElement) record;
                    renderer.popState(popStateRecord.getStackIndex());
                    break;

                case 16426:
                    EmfPlusSetPointRecord setPoint = (EmfPlusSetPointRecord) record;
                    // Replaces the current state's transform outright with the record's matrix.
                    renderer.getCurrentState().setTransform(EmfPlusMatrixConverter.toMatrix(setPoint.getMatrix()));
                    break;

                case 16427:
                    // Resets the current state's transforms without reading any field of the
                    // record.
                    renderer.getCurrentState().resetTransforms();
                    break;

                case 16428:
                    Band band = (Band) record;
                    // The record matrix is first adjusted using the negated clipEnabled flag, and
                    // then appended with order 0.
                    Matrix tmpMatrix = EmfPlusMatrixConverter.adjustTransform(EmfPlusMatrixConverter.toMatrix(band.getMatrix()), !clipEnabled);
                    renderer.getCurrentState().appendTransform(tmpMatrix, 0);
                    break;

                case 16429:
                    EmfPlusSetScaleRecord scaleRecord = (EmfPlusSetScaleRecord) record;
                    // X and Y values and the order are passed unchanged to addSkew.
                    renderer.getCurrentState().addSkew(
                            scaleRecord.getValueX(),
                            scaleRecord.getValueY(),
                            scaleRecord.getOrder());
                    break;

                case 16430:
                    Item item = (Item) record;
                    // Dx, Dy and the order are passed unchanged to addTranslate.
                    renderer.getCurrentState().addTranslate(
                            item.getDx(),
                            item.getDy(),
                            item.getOrder());
                    break;

                case 16431:
                    CellAddressFormatter angle = (CellAddressFormatter) record;
                    // The record's angle and order are passed unchanged to addScale.
                    renderer.getCurrentState().addScale(
                            angle.getAngle(),
                            angle.getOrder());
                    break;

                case 16432:
                    InputSource2 pageRecord = (InputSource2) record;
                    // The page transform is set first, with origin 0,0 and the same page scale on
                    // both axes. The page unit is stored after it.
                    renderer.getCurrentState().setPageTransform(pageRecord.getPageUnit(), 0.0F, 0.0F, pageRecord.getPageScale(), pageRecord.getPageScale());
                    renderer.getCurrentState().setPageUnit(pageRecord.getPageUnit());
                    break;

                case 16433:
                    // Clears the current state's pattern without reading any field of the record.
                    renderer.getCurrentState().setPattern(null);
                    break;

                case 16434:
                    Bitstream bitstream = (Bitstream) record;
                    // Passes the combine mode and the converted clip rectangle.
                    renderer.addMatrixRecord(
                            bitstream.getCombineMode(),
                            UnitConverter.toRectangle(bitstream.getClipRect()));
                    break;

                case 16435:
                    Image2 image = (Image2) record;
                    // The path is looked up through renderer.getPageCache() rather than the
                    // objectTable field. The slot has to hold an EmfPlusPath.
                    EmfPlusPath clipPath = (EmfPlusPath) renderer.getPageCache().getObject(image.getObjectId() & 0xFF);
                    renderer.addEmfPlusObject(image.getCombineMode(), clipPath);
                    break;

                case 16436:
                    SetClipObjectRecord brushRecord = (SetClipObjectRecord) record;
                    // Same lookup style as type 16435, but the slot has to hold a Brush.
                    Brush brush = (Brush) renderer.getPageCache().getObject(brushRecord.getObjectId() & 0xFF);
                    renderer.addObjectRecord(brushRecord.getCombineMode(), brush);
                    break;

                case 16437:
                    ImageData imageData = (ImageData) record;
                    GraphicsPath path = renderer.getCurrentState().getPath();
                    Matrix matrix = path.getTransform();

                    if (matrix == null) {
                        matrix = new Matrix();
                    }

                    matrix.translate(imageData.getValueX(), imageData.getValueY());
                    renderer.getCurrentState().setPath(path);
                    break;

                case 16438:
                    EmfPlusImageRecord imageRecord16438 = (EmfPlusImageRecord) record;

                    flags = imageRecord16438.getOptions();

                    // The font comes from the masked flag index. Unlike type 16412, its size is
                    // not scaled.
                    font = EmfPlusFontConverter.createFont(objectTable.getRegionObject(imageRecord16438.getFlagIndex() & 0xFF));

                    PointF2[] textLine = Arrays2.convertPoints(imageRecord16438.getGlyphPositions());

                    Matrix textMatrix;
                    // A matrix is built only when getMatrixPresent() is positive, and null is
                    // passed otherwise.
                    if (imageRecord16438.getMatrixPresent() > 0) {
                        textMatrix = EmfPlusMatrixConverter.toMatrix(imageRecord16438.getTransformData());
                    } else {
                        textMatrix = null;
                    }

                    // Stays 0 when isColor is false and the converted brush is not an ImageBrush.
                    brushColor = 0x00000000;

                    if (imageRecord16438.isColor()) {
                        brushColor = imageRecord16438.getBrushValue();
                    } else {
                        DrawingBrush drawBrush = EmfPlusBrushConverter.createBrush(objectTable.getFontObject(imageRecord16438.getBrushValue()));

                        if (drawBrush instanceof ImageBrush) {
                            ImageBrush drawImgBrush = (ImageBrush) drawBrush;

                            brushColor = drawImgBrush.getColor().toArgb();
                        }
                    }

                    short[] encodedText = imageRecord16438.getGlyphs();
                    String text;

                    // With bit 0x01 set, each glyph short becomes two bytes, so 3 glyphs fill a
                    // 6-byte array. That array is decoded as text with Encoding.unicode().
                    if ((flags & 0x01) == 0x01) {
                        byte[] data = new byte[encodedText.length * 2];
                        ByteConverter.INSTANCE.toBytes(encodedText, data);

                        text = Encoding.unicode().getString(data);
                    } else {
                        // Map glyph indices back to characters through the font
                        CharMap encoding = font.getFontFace().getCharMap();
                        char[] textArray = new char[encodedText.length];

                        // Makes one character per glyph index, so the text length always equals
                        // the glyph count.
                        for (int i = 0; i < encodedText.length; i++) {
                            textArray[i] = encoding.getGlyph(encodedText[i]).getCharacter();
                        }

                        text = StringHelper.fromChars(textArray);
                    }

                    // Bit 0x02 of the options is passed as a boolean. The glyph positions are
                    // passed in converted form.
                    renderer.addTextLine(
                            text,
                            textLine,
                            font,
                            (flags & 0x02) == 0x02,
                            brushColor,
                            textMatrix);
                    break;
                default:
                    // Logs the player id, the record index and the ModuleContext name of the type,
                    // then moves on to the next record.
                    Log.debug(
                            StringHelper.concat(new String[]{"Emf+ Player [",
                                    IntHelper.toText(playerId),
                                    "][",
                                    IntHelper.toText(recordIndex),
                                    "] NotImplemented record: ", EnumHelper.getName(ModuleContext.class, record.getType())}));
                    break;
            }
        }
    }

    /**
     * Returns 3.125 only when the state's page unit is 5 and the font's size unit is 3, and 1 in
     * every other case. The inequality test is already implied by the two equality tests.
     */
    private static float computeScale(FontObject part, GraphicsState state) {
        float scale;
        if (state.getPageUnit() != part.getSizeUnit()
                && state.getPageUnit() == 5
                && part.getSizeUnit() == 3) {
            scale = 3.125F;
        } else {
            scale = 1.0f;
        }

        return scale;
    }

    /**
     * Adds the pen's custom end cap at the last point of tips. It returns without output when tips
     * is null, there is no pen at brushIndex, the end cap is not 255, no custom end cap is set, or
     * the cap object is not a CustomLineCap. The outline and fill paths are copied before
     * placement, so the pen's stored cap paths are never moved.
     */
    private void drawEndCap(int brushIndex, PointF[] tips) {
        if (tips == null) {
            return;
        }

        CodeBlock brush = renderer.getPageCache().getBrushObject(brushIndex);
        if (brush == null) {
            return;
        }

        // Pen data and its optional data are used without a null check. Only a missing pen is
        // tested.
        LineCapData lineCapData = brush.getPenData().getOptionalData();

        // Only a custom cap (255) is drawn here
        if (lineCapData.getEndCap() != 255) {
            return;
        }

        if (lineCapData.getCustomEndCap() == null) {
            return;
        }

        CustomLineCap cap = ObjectConverter.tryCast(
                lineCapData.getCustomEndCap().getEndCapData().getCapObject(), CustomLineCap.class);
        if (cap == null) {
            return;
        }

        CustomLineCapData capData = cap.getLineCapData();

        // Outline and fill are each optional. copyPath returns null for a missing one, and that
        // part is then skipped.
        EmfPlusPath drawBorder = copyPath(capData.getOutlineData() != null ? capData.getOutlineData().getOutlinePath() : null);
        EmfPlusPath fillBorder = copyPath(capData.getFillData() != null ? capData.getFillData().getFillPath() : null);

        // The outline path goes to addDrawingRecord and the fill path to addFilledRecord, both
        // with the same pen index.
        if (drawBorder != null && drawEndArrow(tips, drawBorder, brush)) {
            renderer.addDrawingRecord(drawBorder, brushIndex);
        }

        if (fillBorder != null && drawEndArrow(tips, fillBorder, brush)) {
            renderer.addFilledRecord(fillBorder, brushIndex);
        }
    }

    /**
     * Mirrors drawEndCap, but reads the start-cap fields and places the copies on the first
     * segment of tips using drawStartArrow.
     */
    private void drawStartCap(int brushIndex, PointF[] tips) {
        if (tips == null) {
            return;
        }

        CodeBlock brush = renderer.getPageCache().getBrushObject(brushIndex);
        if (brush == null) {
            return;
        }

        LineCapData lineCapData = brush.getPenData().getOptionalData();

        // Only a custom cap (255) is drawn here
        if (lineCapData.getStartCap() != 255) {
            return;
        }

        if (lineCapData.getCustomStartCap() == null) {
            return;
        }

        CustomLineCap cap = ObjectConverter
                .tryCast(lineCapData.getCustomStartCap().getStartCapData().getCapObject(),
                        CustomLineCap.class);
        if (cap == null) {
            return;
        }

        CustomLineCapData capData = cap.getLineCapData();

        EmfPlusPath drawBorder = copyPath(capData.getOutlineData() != null ? capData.getOutlineData().getOutlinePath() : null);
        EmfPlusPath fillBorder = copyPath(capData.getFillData() != null ? capData.getFillData().getFillPath() : null);

        if (drawBorder != null && drawStartArrow(tips, drawBorder, brush)) {
            renderer.addDrawingRecord(drawBorder, brushIndex);
        }

        if (fillBorder != null && drawStartArrow(tips, fillBorder, brush)) {
            renderer.addFilledRecord(fillBorder, brushIndex);
        }
    }

    /**
     * Moves the shape's points onto the last segment of tips and returns true. It returns false,
     * leaving the points untouched, only when there are fewer than two tips. The angle is the
     * segment direction minus 90 degrees: for (0,0)→(10,0), atan2 gives 0 and the angle is -90,
     * and for (0,0)→(0,10) it is 0.
     */
    private static boolean drawEndArrow(PointF[] tips, EmfPlusPath shape, CodeBlock brush) {
        if (tips == null || tips.length <= 1) {
            return false;
        }

        Matrix2 tmp = new Matrix2();
        int idx = tips.length - 1;
        PointF pt1 = tips[idx - 1];
        PointF pt2 = tips[idx];

        double alpha = MathHelper.atan2(pt2.getY() - pt1.getY(), pt2.getX() - pt1.getX());
        float angle = (float)(alpha * 180 / Math.PI) - 90;

        // Builds the transform in this order: translate to the end point shifted down by the pen
        // width in Y, scale both axes by the pen width, then rotate about the end point with order
        // argument 1. The cap coordinates are therefore multiplied by the pen width.
        tmp.translate(pt2.getX(), pt2.getY() + brush.getPenData().getPenWidth());
        tmp.scale(brush.getPenData().getPenWidth(), brush.getPenData().getPenWidth());
        tmp.rotateAt(angle, pt2, 1);
        tmp.transformPoints(shape.getPoints());

        return true;
    }

    /**
     * Same placement as drawEndArrow, but on the first two tips and about the first point, with 90
     * degrees added. For example, (0,0)→(10,0) gives an angle of 90.
     */
    private static boolean drawStartArrow(PointF[] tips, EmfPlusPath shape, CodeBlock brush) {
        if (tips == null || tips.length <= 1) {
            return false;
        }

        Matrix2 tmp = new Matrix2();
        PointF pt1 = tips[0];
        PointF pt2 = tips[1];

        double alpha = MathHelper.atan2(pt2.getY() - pt1.getY(), pt2.getX() - pt1.getX());
        float angle = (float)(alpha * 180 / Math.PI) + 90;

        tmp.translate(pt1.getX(), pt1.getY() + brush.getPenData().getPenWidth());
        tmp.scale(brush.getPenData().getPenWidth(), brush.getPenData().getPenWidth());
        tmp.rotateAt(angle, pt1, 1);
        tmp.transformPoints(shape.getPoints());

        return true;
    }

    /**
     * Returns null for a null path. Otherwise it builds a new path whose points are deep clones,
     * so transforming them leaves the source unchanged. The point types array is the same
     * reference as the source's, and flags and version are copied.
     */
    private static EmfPlusPath copyPath(EmfPlusPath path) {
        if (path == null) {
            return null;
        }

        EmfPlusPath result = new EmfPlusPath();

        PointF[] sourcePoints = path.getPoints();
        PointF[] resultPoints = new PointF[sourcePoints.length];

        result.setPoints(resultPoints);

        int idx = 0;
        for (PointF point : sourcePoints) {
            resultPoints[idx++] = point.deepClone();
        }
        result.setPathFlags(path.getPathFlags());
        result.setPointTypes(path.getPointTypes());
        result.setVersion(path.getVersion());

        return result;
    }
}

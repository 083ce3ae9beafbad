/*
 * Replays an array of EMF+ records onto one EmfPlusGraphics target in a single pass, choosing an
 * action from each record's numeric type. Object records store pens, brushes, fonts, paths, images
 * and regions in the graphics' object table under the low byte of their index, and later drawing
 * records look them up there, so an object must be played before any record that uses it.
 * Transform, page and clip records change the graphics' path state, which every later draw depends
 * on. After a line, curve, bezier or path is drawn, the pen's custom start and end caps are drawn
 * by cloning the cap outline paths and moving them onto the first or last segment. The end-of-file
 * type stops playback and sets endReached, a continuation type sets continued, and unknown types
 * only log a warning.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfplayer;

import com.belvovio.metadata.internal.pd.internal.imaging.internal.emfplus.BrushFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.emfplus.FontFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfplus.MatrixConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.PointConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.AffineMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.BrushBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.SolidColorBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.FontInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.ClipRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.GlyphCache;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphicspath.GeometryConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.EmfPlusGraphics;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.EmfPlusObjectTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.DebugHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casting.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.PathContent;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.BufferUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BoundsRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.records.FillPathRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.FlagRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.DrawImagePointsRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ConditionalRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.DrawLinesRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.TypedRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ArrayRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.DrawPathRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.DrawStringRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.DrawPieRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.BaseRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ObjectRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.FillPieRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.MultiplyWorldTransformRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.TypedListRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.OffsetClipRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.LengthPrefixedRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.HeaderRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.SetClipRegionRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.SetClipRectRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.SmoothingModeRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.InterpolationModeRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.TranslateTransformRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.RotateTransformRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.SetClipPathRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.SetWorldTransformRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.SetPageTransformRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ScaleTransformRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.BeginContainerRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.DrawEllipseRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.DrawBeziersRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.BeginContainerNoParamsRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.DrawClosedCurveRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.DrawCurveRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.DrawArcRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.DrawDriverStringRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.DrawImageRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.constants.EmfPlusRecordType;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.GraphicsPathRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.ImageRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.ImageAttributesRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PenCapRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PenRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PointTypeRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.StringFormatRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PathSegmentRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.RegionRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.CustomLineCapRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.LinePathRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

/**
 * Holds one record array and replays it against one graphics target; the continued, dual-mode and
 * end-reached flags are state that playRecords sets and that callers read afterwards.
 */
public class EmfPlusRecordPlayer {
    /**
     * The frame count is used only to label warning messages for unhandled records. Dual mode
     * starts false and is overwritten when a header record is played.
     */
    public EmfPlusRecordPlayer(BaseRecord[] data, int frames, EmfPlusGraphics graphics) {
        records = data;
        this.graphics = graphics;
        // The object table is read from the graphics once at construction, so object records
        // stored by this player land in the same table the graphics uses while drawing.
        objectTable = this.graphics.getObjectTable();
        frameCount = frames;
        isDualMode = false;
    }

    private final EmfPlusGraphics graphics;
    public EmfPlusGraphics getGraphics() {
        return this.graphics;
    }

    private final BaseRecord[] records;
    private final EmfPlusObjectTable objectTable;
    private final int frameCount;

    /**
     * Set by a 16388 record and never cleared here; the debug assertion at the top of the playback
     * loop expects it to be false for every record after that one.
     */
    private boolean continued = false;
    public boolean isContinued() {
        return this.continued;
    }

    /**
     * Mirrors the graphics state value read back right after the header record is applied; the
     * setter lets a caller override it.
     */
    private boolean isDualMode;
    public boolean isDualMode() {
        return this.isDualMode;
    }

    public void setDualMode(boolean value) {
        this.isDualMode = value;
    }

    /**
     * Set only when a 16386 record is reached; a caller can clear it through the setter before
     * playing another batch.
     */
    private boolean endReached;
    public boolean isEndReached() {
        return this.endReached;
    }

    public void setEndReached(boolean value) {
        this.endReached = value;
    }

    /**
     * Plays the records strictly in array order, because object definitions, transforms and clips
     * all take effect for the records that follow them. Returns early on an end record, so any
     * records after it are never read.
     */
    public void playRecords() {
        // Starts at -1 and is incremented before the switch, so the first record is reported as
        // index 0 in warnings.
        int idx = -1;
        for (BaseRecord record : records) {
            DebugHelper.assertTrue(!continued);

            idx++;
            switch (record.getType()) {
                case 16385: {
                    // The header is applied first and the dual-mode flag is read from the graphics
                    // state afterwards, so it reflects the state the header set.
                    graphics.applyHeader((HeaderRecord) record);
                    isDualMode = graphics.getState().getValue();
                    break;
                }
                case 16386:
                    // Returns from the method rather than breaking, which also skips all remaining
                    // records in the array.
                    endReached = true;
                    return;
                case 16388:
                    continued = true;
                    break;
                case 16392: {
                    ObjectRecord objRecord = (ObjectRecord) record;
                    // Only the low 8 bits of the index are kept, so 0x0305 stores into slot 5;
                    // every lookup below masks the same way, which keeps ids in the range 0 to 255
                    // and consistent.
                    objectTable.setObject(objRecord.getIndex() & 0xFF, objRecord.getData());
                    break;
                }
                case 16394: {
                    LengthPrefixedRecord lr = (LengthPrefixedRecord) record;
                    graphics.drawRecord(GeometryConverter.convert(lr.getSource()), lr.getValue(), lr.getIndex());
                    break;
                }
                case 16395: {
                    ArrayRecord ltr = (ArrayRecord) record;
                    // Each converted rectangle is filled on its own, all with the same brush id
                    // taken from the low byte of getCount.
                    for (RectangleF2 rect : GeometryConverter.convert(ltr.getIndex())) {
                        graphics.fillRecord(rect, ltr.getCount() & 0xFF);
                    }
                    break;
                }
                case 16396: {
                    TypedListRecord dpRecord = (TypedListRecord) record;
                    graphics.drawRecord(PointConverter.toPoints(dpRecord.getData()), dpRecord.getValue(), dpRecord.getSource());
                    break;
                }
                case 16397: {
                    DrawLinesRecord fillRecord = (DrawLinesRecord) record;
                    // The shape is filled first and the caps are drawn afterwards, so caps appear
                    // on top; the low byte of the flags is the pen index passed to both cap
                    // methods.
                    graphics.fillRecord(PointConverter.toPoints(fillRecord.getData()), fillRecord.getValue() & 0xFF, fillRecord.getSource());
                    applyStartCap(fillRecord.getFlags() & 0xFF, fillRecord.getData());
                    applyEndCap(fillRecord.getFlags() & 0xFF, fillRecord.getData());
                    break;
                }
                case 16398: {
                    ConditionalRecord conditionalRecord = (ConditionalRecord) record;
                    graphics.drawRecord(GeometryConverter.convert(conditionalRecord.getSource()), conditionalRecord.getValue(), conditionalRecord.getIndex());
                    break;
                }
                case 16399: {
                    DrawEllipseRecord ellipseRecord = (DrawEllipseRecord) record;
                    // The pen id is masked to one byte to match the object-table slots.
                    graphics.drawRecord(GeometryConverter.convert(ellipseRecord.getRect()), ellipseRecord.getPenId() & 0xFF);
                    break;
                }
                case 16400: {
                    FillPieRecord fillPie = (FillPieRecord) record;
                    // Brush id and flags go through unmasked, leaving their interpretation to the
                    // graphics overload.
                    graphics.drawRecord(fillPie.getStartAngle(), fillPie.getSweepAngle(), GeometryConverter.convert(fillPie.getRect()), fillPie.getBrushId(), fillPie.getFlags());
                    break;
                }
                case 16401: {
                    DrawPieRecord drawPie = (DrawPieRecord) record;
                    graphics.fillRecord(drawPie.getStartAngle(), drawPie.getSweepAngle(), GeometryConverter.convert(drawPie.getRect()), drawPie.getPenId() & 0xFF);
                    break;
                }
                case 16402: {
                    DrawArcRecord drawArc = (DrawArcRecord) record;
                    graphics.drawRecord(drawArc.getStartAngle(), drawArc.getSweepAngle(), GeometryConverter.convert(drawArc.getRect()), drawArc.getPenId() & 0xFF);
                    break;
                }
                // This type is accepted and ignored, so it produces no warning unlike the default
                // case.
                case 16403:
                    break;
                case 16404: {
                    FillPathRecord fillPath = (FillPathRecord) record;
                    // The cast assumes the slot holds a path; any other object in that slot throws
                    // ClassCastException.
                    GraphicsPathRecord path = (GraphicsPathRecord) objectTable.getObject(fillPath.getPathId() & 0xFF);
                    // A path whose 0x1000 flag bit is set is skipped entirely and nothing is drawn
                    // for this record.
                    if ((path.getFlags() & 0x1000) == 4096) {
                        break;
                    }
                    graphics.drawRecord(path, fillPath.getBrushId(), fillPath.getFlags());
                    break;
                }
                case 16405: {
                    DrawPathRecord drawPath = (DrawPathRecord) record;
                    GraphicsPathRecord path = (GraphicsPathRecord) objectTable.getObject(drawPath.getPathId() & 0xFF);
                    if ((path.getFlags() & 0x1000) == 4096) {
                        break;
                    }
                    // The path is stroked before its caps so the caps overlay the line ends.
                    graphics.drawRecord(path, drawPath.getPenId());
                    PathSegmentRecord[] segments = path.getSegments();
                    // Caps are added only for paths with at least two segments whose last segment
                    // is a PointTypeRecord with a non-zero value. A path ending any other way gets
                    // no caps, and the records after it are still played.
                    if (segments != null && segments.length > 1) {
                        PointTypeRecord lastType = CastHelper.tryCast(segments[segments.length - 1], PointTypeRecord.class);
                        if (lastType != null && lastType.getValue() != 0) {
                            // The path's own points orient the caps: the first two points for the
                            // start cap and the last two for the end cap.
                            applyStartCap(drawPath.getPenId(), path.getPoints());
                            applyEndCap(drawPath.getPenId(), path.getPoints());
                            break;
                        }
                        break;
                    }
                    break;
                }
                case 16406: {
                    TypedRecord tr = (TypedRecord) record;
                    graphics.drawRecord(PointConverter.toPoints(tr.getFlag()), tr.getLength(), tr.getValue(), tr.getData(), tr.getIndex());
                    break;
                }
                case 16407: {
                    DrawClosedCurveRecord closedCurve = (DrawClosedCurveRecord) record;
                    // The closed variant passes true and draws no caps, since a closed curve has
                    // no open ends.
                    graphics.drawRecord(PointConverter.toPoints(closedCurve.getPoints()), closedCurve.getTension(), closedCurve.getPenId() & 0xFF, true);
                    break;
                }
                case 16408: {
                    DrawCurveRecord curve = (DrawCurveRecord) record;
                    // Open curves pass false and then get start and end caps from the pen whose
                    // index is the low byte of the flags.
                    graphics.drawRecord(PointConverter.toPoints(curve.getPoints()), curve.getTension(), curve.getPenId() & 0xFF, false);
                    applyStartCap(curve.getFlags() & 0xFF, curve.getPoints());
                    applyEndCap(curve.getFlags() & 0xFF, curve.getPoints());
                    break;
                }
                case 16409: {
                    DrawBeziersRecord beziers = (DrawBeziersRecord) record;
                    graphics.drawRecord(PointConverter.toPoints(beziers.getPoints()), beziers.getPenId() & 0xFF, false);
                    applyStartCap(beziers.getFlags() & 0xFF, beziers.getPoints());
                    applyEndCap(beziers.getFlags() & 0xFF, beziers.getPoints());
                    break;
                }
                case 16410: {
                    DrawImageRecord dtRec = (DrawImageRecord) record;
                    // The image id is masked to one byte, while the image-attributes id is passed
                    // to its lookup unmasked.
                    ImageRecord imgEffect = (ImageRecord) objectTable.getObject(dtRec.getCount() & 0xFF);
                    ImageAttributesRecord imgAdj = objectTable.getImageAttributes(dtRec.getIndex());
                    RectangleF2 destRect = GeometryConverter.convert(dtRec.getData());
                    RectangleF2 srcRect = GeometryConverter.convert(dtRec.getSource());
                    int type = dtRec.getLength();
                    // Destination and source rectangles fill the two rectangle slots and the
                    // points slot stays null; the points variant below instead puts the source
                    // rectangle first and supplies destination points.
                    graphics.drawRecord(imgEffect, imgAdj, destRect, srcRect, null, type);
                    break;
                }
                case 16411: {
                    DrawImagePointsRecord disr = (DrawImagePointsRecord) record;
                    ImageRecord imgEffect = (ImageRecord) objectTable.getObject(disr.getCount() & 0xFF);
                    ImageAttributesRecord imgAdj = objectTable.getImageAttributes(disr.getData());
                    RectangleF2 srcRect = GeometryConverter.convert(disr.getRect());
                    FloatPoint[] destPoints = PointConverter.toPoints(disr.getSize());
                    int type = disr.getLength();
                    // Here the second rectangle slot is null and the destination is given as
                    // points.
                    graphics.drawRecord(imgEffect, imgAdj, srcRect, null, destPoints, type);
                    break;
                }
                case 16412: {
                    DrawStringRecord dstr = (DrawStringRecord) record;
                    // The font object is looked up by the low byte of getCount and turned into a
                    // FontInfo before drawing.
                    FontInfo font = FontFactory.createFont(objectTable.getFontObject(dstr.getCount() & 0xFF));
                    // with bit 0x8000 set the brush value is used directly as a color
                    int color = (dstr.getFlagsExt() & 0x8000) > 0 ? dstr.getIndex() : BrushFactory.getBrushArgb(objectTable.getBrushObject(dstr.getIndex()));
                    // A value of -1 means no string format, so null is passed; any other value
                    // must name a string-format object or the cast throws.
                    StringFormatRecord format = dstr.getValue() != -1 ? (StringFormatRecord) objectTable.getObject(dstr.getValue()) : null;
                    graphics.drawRecord(font, color, format, dstr.getLength(), dstr.getExtraFlag());
                    break;
                }
                case 16421: {
                    SmoothingModeRecord shr = (SmoothingModeRecord) record;
                    graphics.setSmoothing(shr.getValue());
                    break;
                }
                case 16422: {
                    InterpolationModeRecord simr = (InterpolationModeRecord) record;
                    graphics.setInterpolation(simr.getValue());
                    break;
                }
                case 16423: {
                    BeginContainerRecord dbr = (BeginContainerRecord) record;
                    graphics.drawRecord(dbr.getFlagValue(), GeometryConverter.convert(dbr.getFirst()), GeometryConverter.convert(dbr.getValue()), dbr.getCount());
                    break;
                }
                case 16424: {
                    BeginContainerNoParamsRecord uni = (BeginContainerNoParamsRecord) record;
                    graphics.drawRecord(uni.getMode());
                    break;
                }
                case 16425: {
                    FlagRecord clear = (FlagRecord) record;
                    // A single value from the record is handed to the graphics fill, with no
                    // geometry involved.
                    graphics.fillRecord(clear.getValue());
                    break;
                }
                case 16426: {
                    SetWorldTransformRecord setWtRec = (SetWorldTransformRecord) record;
                    // Replaces the whole world transform, discarding any earlier scale, rotate or
                    // translate records.
                    graphics.getPath().setTransform(MatrixConverter.toMatrix(setWtRec.getValue()));
                    break;
                }
                case 16427: {
                    // Resets the path transform state, so later transform records start again from
                    // that reset state.
                    graphics.getPath().reset();
                    break;
                }
                case 16428: {
                    MultiplyWorldTransformRecord mulWtRec = (MultiplyWorldTransformRecord) record;
                    AffineMatrix matrix = MatrixConverter.toMatrix(mulWtRec.getCount());
                    // The converted matrix is combined with the current transform using order
                    // argument 0.
                    graphics.getPath().appendTransform(matrix, 0);
                    break;
                }
                case 16429: {
                    ScaleTransformRecord scaleWtRec = (ScaleTransformRecord) record;
                    // Scale, translate and rotate records pass their fields straight through to
                    // the path, each combining with the current transform.
                    graphics.getPath().scale(scaleWtRec.getCount(), scaleWtRec.getSource(), scaleWtRec.getValue());
                    break;
                }
                case 16430: {
                    TranslateTransformRecord transWtRec = (TranslateTransformRecord) record;
                    graphics.getPath().translate(transWtRec.getCount(), transWtRec.getSource(), transWtRec.getValue());
                    break;
                }
                case 16431: {
                    RotateTransformRecord rotateWtRec = (RotateTransformRecord) record;
                    graphics.getPath().rotate(rotateWtRec.getCount(), rotateWtRec.getValue());
                    break;
                }
                case 16432: {
                    SetPageTransformRecord pageTransform = (SetPageTransformRecord) record;
                    // The page transform uses zero offsets and the same page scale for x and y,
                    // e.g. scale 2.0 doubles both axes.
                    graphics.getPath().setPageTransform(pageTransform.getPageUnit(), 0.0F, 0.0F, pageTransform.getPageScale(), pageTransform.getPageScale());
                    break;
                }
                case 16433:
                    // Passing null removes the clip, so later draws are no longer clipped.
                    graphics.getPath().setClip((ClipRegion) null);
                    break;
                case 16434: {
                    SetClipRectRecord clipRect = (SetClipRectRecord) record;
                    graphics.drawRecord(clipRect.getValue(), GeometryConverter.convert(clipRect.getCount()));
                    break;
                }
                case 16435: {
                    SetClipPathRecord setClipPath = (SetClipPathRecord) record;
                    // Clip path and clip region both look up their object by the low byte of
                    // getCount, so a path or region record must have been played first.
                    GraphicsPathRecord path = (GraphicsPathRecord) graphics.getObjectTable().getObject(setClipPath.getCount() & 0xFF);
                    graphics.drawRecord(setClipPath.getValue(), path);
                    break;
                }
                case 16436: {
                    SetClipRegionRecord setClipRegion = (SetClipRegionRecord) record;
                    RegionRecord region = (RegionRecord) graphics.getObjectTable().getObject(setClipRegion.getCount() & 0xFF);
                    graphics.drawRecord(setClipRegion.getValue(), region);
                    break;
                }
                case 16437: {
                    OffsetClipRecord offsetClipRec = (OffsetClipRecord) record;
                    PathContent content = graphics.getPath().getContent();
                    AffineMatrix matrix = content.getTransform();
                    if (matrix == null) {
                        matrix = new AffineMatrix();
                    }

                    // The translation uses getValue as the x offset and getCount as the y offset.
                    matrix.translate(offsetClipRec.getValue(), offsetClipRec.getCount());
                    // The content is set back on the path so the path picks up the changed clip
                    // transform.
                    graphics.getPath().setContent(content);
                    break;
                }
                case 16438: {
                    DrawDriverStringRecord driverString = (DrawDriverStringRecord) record;
                    int flags = driverString.getFlags();
                    FontInfo font = FontFactory.createFont(objectTable.getFontObject(driverString.getFontId() & 0xFF));
                    FloatPoint[] positions = PointConverter.toPoints(driverString.getPositions());
                    // A transform is built only when the matrix-present field is positive;
                    // otherwise null is passed and the glyph positions are used as they are.
                    AffineMatrix transform = driverString.getMatrixPresent() > 0 ? MatrixConverter.toMatrix(driverString.getTransformMatrix()) : null;
                    // Stays 0 when the brush object is not a solid-colour brush, since only a
                    // SolidColorBrush yields a colour here.
                    int color = 0;
                    if (driverString.isColor()) {
                        // With the colour flag set, the brush field holds the ARGB colour itself
                        // and no brush lookup is made.
                        color = driverString.getBrushOrColor();
                    } else {
                        BrushBase brush = BrushFactory.createBrush(objectTable.getBrushObject(driverString.getBrushOrColor()));
                        if (brush instanceof SolidColorBrush) {
                            color = ((SolidColorBrush) brush).getColor().toArgb();
                        }
                    }
                    short[] glyphs = driverString.getGlyphs();
                    String text;
                    if ((flags & 1) == 1) {
                        // the values are UTF-16 character codes
                        byte[] bytes = new byte[glyphs.length * 2];
                        BufferUtils.instance.blockCopy(glyphs, bytes);
                        text = CodePageEncoding.getUnicode().getString(bytes);
                    } else {
                        // the values are glyph indices, mapped back to characters through the font
                        GlyphCache glyphCache = font.getTypeface().getGlyphCache();
                        char[] chars = new char[glyphs.length];
                        for (int j = 0; j < glyphs.length; j++) {
                            // Each glyph index is resolved to its character through the font's
                            // glyph cache, giving one character per glyph so the text length
                            // matches the positions array.
                            chars[j] = glyphCache.getGlyph(glyphs[j]).getCharacter();
                        }
                        text = StringHelper.fromChars(chars);
                    }
                    // Bit 2 of the flags is passed as a boolean alongside the text, positions,
                    // font, colour and optional transform.
                    graphics.drawRecord(text, positions, font, (flags & 2) == 2, color, transform);
                    break;
                }
                default: {
                    // Logs the frame count, the record's position in the array and its type name,
                    // then playback continues with the next record.
                    DebugHelper.writeWarning(StringHelper.concatAll(new String[]{"Emf+ Player [", IntFormatter.formatInt(frameCount),
                            "][", IntFormatter.formatInt(idx), "] NotImplemented record: ",
                            EnumBase.getName(EmfPlusRecordType.class, record.getType())}));
                    break;
                }
            }
        }
    }

    /**
     * Draws the pen's custom end cap at the last point of a line. Only a custom cap (type 0xFF)
     * whose outline extension is a CustomLineCapRecord is handled; any missing piece returns
     * quietly without drawing. Up to two cap paths are cloned, moved onto the last segment and
     * stroked with the same pen.
     */
    private void applyEndCap(int penIndex, PointF2[] points) {
        if (points == null)
            return;

        // A pen index with no pen in the table means there is no cap to draw.
        PenRecord pen = graphics.getObjectTable().getPen(penIndex);
        if (pen == null)
            return;
        PenCapRecord cap = pen.getPenData().getCap();

        // Any end-cap type other than 0xFF returns, so built-in caps are not drawn here.
        if (cap.getEndCapType() != 0xFF)
            return;

        if (cap.getCustomEndCap() == null)
            return;

        CustomLineCapRecord customCap = CastHelper.tryCast(cap.getCustomEndCap().getOutline().getExtension(), CustomLineCapRecord.class);
        if (customCap == null)
            return;
        LinePathRecord path = customCap.getLinePath();

        // The cap paths are cloned because the transform rewrites their points, which keeps the
        // pen's stored cap geometry unchanged for the next time it is used.
        GraphicsPathRecord gp0 = path.getFirstPath() != null ? cloneGraphicsPath(path.getFirstPath().getPathData()) : null;
        GraphicsPathRecord gp1 = path.getSecondPath() != null ? cloneGraphicsPath(path.getSecondPath().getPathData()) : null;

        // A clone is drawn only if the transform ran, which needs at least two points.
        if (gp0 != null && transformEndCap(points, gp0, pen))
            graphics.drawRecord(gp0, penIndex);

        if (gp1 != null && transformEndCap(points, gp1, pen))
            graphics.drawRecord(gp1, penIndex);
    }

    /**
     * Same steps as applyEndCap but for the start cap, placed at the first point and oriented by
     * the first two points.
     */
    private void applyStartCap(int penIndex, PointF2[] points) {
        if (points == null)
            return;

        PenRecord pen = graphics.getObjectTable().getPen(penIndex);
        if (pen == null)
            return;
        PenCapRecord cap = pen.getPenData().getCap();

        // Only a custom start cap, type 0xFF, is drawn; any other type returns.
        if (cap.getStartCapType() != 0xFF)
            return;

        if (cap.getCustomStartCap() == null)
            return;

        CustomLineCapRecord customCap = CastHelper.tryCast(cap.getCustomStartCap().getOutline().getExtension(), CustomLineCapRecord.class);
        if (customCap == null)
            return;
        LinePathRecord path = customCap.getLinePath();

        GraphicsPathRecord gp0 = path.getFirstPath() != null ? cloneGraphicsPath(path.getFirstPath().getPathData()) : null;
        GraphicsPathRecord gp1 = path.getSecondPath() != null ? cloneGraphicsPath(path.getSecondPath().getPathData()) : null;

        // Each of the two optional cap paths is transformed and stroked on its own with the same
        // pen index.
        if (gp0 != null && transformStartCap(points, gp0, pen))
            graphics.drawRecord(gp0, penIndex);

        if (gp1 != null && transformStartCap(points, gp1, pen))
            graphics.drawRecord(gp1, penIndex);
    }

    /**
     * Moves a cap clone onto the last segment and returns false, leaving the clone untouched, when
     * there are fewer than two points. The angle is the direction from the second-to-last point to
     * the last point in degrees minus 90. For p0 = (0,0) and p1 = (10,0), atan2(0,10) = 0 gives
     * -90; for p1 = (0,10), atan2(10,0) = 90 degrees gives 0.
     */
    private static boolean transformEndCap(PointF2[] points, GraphicsPathRecord pathClone, PenRecord pen) {
        if (points != null && points.length > 1) {
            BoundsRecord transform = new BoundsRecord();
            int idx = points.length - 1;

            PointF2 p0 = points[idx - 1];
            PointF2 p1 = points[idx];
            double rad = MathUtils.atan2(p1.getY() - p0.getY(), p1.getX() - p0.getX());
            float angle = (float)(rad * 180.0 / Math.PI) - 90;

            // Translates to the end point with y shifted by the pen width, scales by the width,
            // then rotates about the end point; for width 2 at (10,0) the translation is (10,2)
            // and the scale is 2 on both axes.
            transform.translate(p1.getX(), p1.getY() + pen.getPenData().getWidth());
            transform.scale(pen.getPenData().getWidth(), pen.getPenData().getWidth());
            transform.rotateAt(angle, p1, 1);

            // Rewrites the clone's point array, so the cap outline ends up in drawing coordinates.
            transform.transformPoints(pathClone.getPoints());
            return true;
        }
        return false;
    }

    /**
     * Moves a cap clone onto the first segment, with the direction running from the first to the
     * second point plus 90 degrees. For p0 = (0,0) and p1 = (10,0) the angle is 90, turning the
     * cap the opposite way from an end cap on the same line. Returns false when there are fewer
     * than two points.
     */
    private static boolean transformStartCap(PointF2[] points, GraphicsPathRecord pathClone, PenRecord pen) {
        if (points != null && points.length > 1) {
            BoundsRecord transform = new BoundsRecord();

            PointF2 p0 = points[0];
            PointF2 p1 = points[1];
            double rad = MathUtils.atan2(p1.getY() - p0.getY(), p1.getX() - p0.getX());
            float angle = (float)(rad * 180.0 / Math.PI) + 90;

            // Same order as the end cap: translate to the first point with y shifted by the pen
            // width, scale by the width, then rotate about the first point.
            transform.translate(p0.getX(), p0.getY() + pen.getPenData().getWidth());
            transform.scale(pen.getPenData().getWidth(), pen.getPenData().getWidth());
            transform.rotateAt(angle, p0, 1);

            transform.transformPoints(pathClone.getPoints());
            return true;
        }
        return false;
    }

    /**
     * Returns null for a null source. Only the points are copied one by one, since they are what
     * the cap transforms rewrite; flags, segments and counts are passed to the clone as they are.
     */
    private static GraphicsPathRecord cloneGraphicsPath(GraphicsPathRecord srcGp) {
        if (srcGp == null)
            return null;
        GraphicsPathRecord cloned = new GraphicsPathRecord();

        PointF2[] srcPoints = srcGp.getPoints();
        // The new array has the source length, so each cloned point keeps its index and still
        // lines up with the segments and counts.
        PointF2[] clonedPoints = new PointF2[srcPoints.length];
        cloned.setPoints(clonedPoints);

        int idx = 0;
        for (PointF2 p : srcPoints)
            clonedPoints[idx++] = p.Clone();

        cloned.setFlags(srcGp.getFlags());
        cloned.setSegments(srcGp.getSegments()); // Not cloned.
        cloned.setCounts(srcGp.getCounts());

        return cloned;
    }
}

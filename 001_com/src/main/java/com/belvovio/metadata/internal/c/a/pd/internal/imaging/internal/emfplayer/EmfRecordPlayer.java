/*
 * Replays a list of parsed EMF records against an InputBuffer target. Each record's numeric type
 * becomes a drawing call, a device-context setting or an object-table change on that target.
 * playRecords passes each ByteBlock to playRecord, which counts the record, applies the mode
 * filter and the EMF+ skip flag, then casts the record by type and dispatches it. State carries
 * over between calls: the record counter, whether an EMF+ comment is still in progress, and the
 * bounds of the last type-84 text run. EMF+ comment payloads go to an EmfPlusPlayer that fills the
 * shared EmfPlusState, whose elements are then drawn on the target.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfplayer;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfplus.FillModeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfplus.MatrixConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.CanvasElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeI;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.IntPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphicspath.GeometryConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphicspath.PointConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphicspath.PolyPoints;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blend.InputBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.IcmProfile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.state.ColorMatchState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.state.TextJustification;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfplusstate.EmfPlusState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loadoptions.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pathutils.PointHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.logging.DebugLog;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.DibPatternBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.FloatSize;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.InvalidArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.LayerList;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.DictionaryEntry2;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.EmfRecordType;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.EmfPlusPenRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.ItemRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.BrushObject;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.LogPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.records.parsingStarted;
import com.belvovio.metadata.internal.c.a.pd.internal.records.EmfColorMatchToTarget;
import com.belvovio.metadata.internal.c.a.pd.internal.records.sourcePath;
import com.belvovio.metadata.internal.c.a.pd.internal.records.unknownCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.records.RationalRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.EmfStretchDibits;
import com.belvovio.metadata.internal.c.a.pd.internal.records.EmfStretchBlt;
import com.belvovio.metadata.internal.c.a.pd.internal.records.encodingName;
import com.belvovio.metadata.internal.c.a.pd.internal.records.suppressNext;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ignoreErrors;
import com.belvovio.metadata.internal.c.a.pd.internal.records.mathMode;
import com.belvovio.metadata.internal.c.a.pd.internal.records.outputOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.records.textMode;
import com.belvovio.metadata.internal.c.a.pd.internal.records.aborted;
import com.belvovio.metadata.internal.c.a.pd.internal.records.parseListener;
import com.belvovio.metadata.internal.c.a.pd.internal.records.EmfFillRgn;
import com.belvovio.metadata.internal.c.a.pd.internal.records.LengthPrefixedRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.DibRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.EmfExtTextOutW;
import com.belvovio.metadata.internal.c.a.pd.internal.records.EmfExtCreatePen;
import com.belvovio.metadata.internal.c.a.pd.internal.records.EmfExcludeClipRect;
import com.belvovio.metadata.internal.c.a.pd.internal.records.EmfExtCreateFontIndirect;
import com.belvovio.metadata.internal.c.a.pd.internal.records.EmfExtTextOutA;
import com.belvovio.metadata.internal.c.a.pd.internal.records.PolylineRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.EmfFrameRgn;
import com.belvovio.metadata.internal.c.a.pd.internal.records.PointListRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.EmfPixelFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.records.EmfOffsetClipRgn;
import com.belvovio.metadata.internal.c.a.pd.internal.records.GuardFunction;
import com.belvovio.metadata.internal.c.a.pd.internal.records.TextRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ModeRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.EmfPaintRgn;
import com.belvovio.metadata.internal.c.a.pd.internal.records.PairedListBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.records.EmfPolyPolygon;
import com.belvovio.metadata.internal.c.a.pd.internal.records.EmfPolyDraw16;
import com.belvovio.metadata.internal.c.a.pd.internal.records.EmfPolyPolyline16;
import com.belvovio.metadata.internal.c.a.pd.internal.records.EmfPolyBezier;
import com.belvovio.metadata.internal.c.a.pd.internal.records.MatrixBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.records.RadFunction;
import com.belvovio.metadata.internal.c.a.pd.internal.records.EmfPolyBezier16;
import com.belvovio.metadata.internal.c.a.pd.internal.records.EmfPolyDraw;
import com.belvovio.metadata.internal.c.a.pd.internal.records.EmfPolyBezierTo;
import com.belvovio.metadata.internal.c.a.pd.internal.records.EmfPolyPolygon16;
import com.belvovio.metadata.internal.c.a.pd.internal.records.TransformRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ExtendedListBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.records.LongArrayBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.records.IntArrayBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.records.FontRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.FloatArrayBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ByteArrayBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.records.StringArrayBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.records.DoubleArrayBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ByteBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.records.EmfSelectPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.records.EmfSelectObject;
import com.belvovio.metadata.internal.c.a.pd.internal.records.WindowRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.EmfSetBkColor;
import com.belvovio.metadata.internal.c.a.pd.internal.records.EmfSelectClipPath;
import com.belvovio.metadata.internal.c.a.pd.internal.records.EmfSetArcDirection;
import com.belvovio.metadata.internal.c.a.pd.internal.records.EmfSetMiterLimit;
import com.belvovio.metadata.internal.c.a.pd.internal.records.EmfSetLinkedUfis;
import com.belvovio.metadata.internal.c.a.pd.internal.records.EmfSetColorAdjustment;
import com.belvovio.metadata.internal.c.a.pd.internal.records.EmfSetLayout;
import com.belvovio.metadata.internal.c.a.pd.internal.records.EmfSetColorSpace;
import com.belvovio.metadata.internal.c.a.pd.internal.records.EmfSetMapperFlags;
import com.belvovio.metadata.internal.c.a.pd.internal.records.EmfSetIcmProfileA;
import com.belvovio.metadata.internal.c.a.pd.internal.records.IntersectXFunction;
import com.belvovio.metadata.internal.c.a.pd.internal.records.EmfSetIcmMode;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ColorRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.StringRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.DualValueRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.EmfSetPaletteEntries;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ReferenceRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.TaggedFlagRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.IntPairRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ByteArrayRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ByteRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.LongRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.IntRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ShortRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.TaggedRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.StretchBitsRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.FloatRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.IntegerCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.records.commands;
import com.belvovio.metadata.internal.c.a.pd.internal.records.EmfSetBrushOrgEx;
import com.belvovio.metadata.internal.c.a.pd.internal.records.EmfSetBkMode;
import com.belvovio.metadata.internal.c.a.pd.internal.records.EmfScaleViewportExtEx;
import com.belvovio.metadata.internal.c.a.pd.internal.records.EmfScaleWindowExtEx;
import com.belvovio.metadata.internal.c.a.pd.internal.records.EmfChord;
import com.belvovio.metadata.internal.c.a.pd.internal.records.EmfArcTo;
import com.belvovio.metadata.internal.c.a.pd.internal.records.EmfCreateColorSpace;
import com.belvovio.metadata.internal.c.a.pd.internal.options.textQuoteMap;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumHelper;

import java.util.Iterator;

/**
 * Records must be played in file order through one instance. The counter, the EMF+ flag and the
 * text-adjacency fields here, and the current position, transforms and object table kept by the
 * target, are all set by earlier records and read by later ones.
 */
public class EmfRecordPlayer {
    
    /**
     * Receives every drawing, clipping, path and state call. Its device context, drawing context
     * and object table are read and changed as records play, so it holds most of the replay state.
     */
    private final InputBuffer target;
    /**
     * Created once per player and shared with every EmfPlusPlayer built for an EMF+ comment. It is
     * cleared before each non-empty comment, and its elements are drawn both after a finished
     * comment and on type 14 records.
     */
    private final EmfPlusState graphicsState;
    /**
     * Selects a filter in playRecord: with value 5 every record whose type is not 70 is dropped
     * before any other handling. Other values play all records.
     */
    private final int mode;
    private static final int MAX_GAP_DISTANCE = 100;
    private static final int MIN_GAP_DISTANCE = 0;
    private static final int GAP_LIMIT = 10;
    /**
     * Starts at -1 and is incremented first in playRecord, so the first record gets index 0.
     * Filtered and skipped records are counted too, so the index written to log messages and
     * passed to EmfPlusPlayer is the record's position in the stream.
     */
    private int recordIndex = -1;
    /**
     * Only its render mode is read. Mode 1 makes EMF+ comments be ignored, and modes 1 and 3 let
     * ordinary records keep playing while an EMF+ comment is unfinished.
     */
    private final textQuoteMap options;
    /**
     * True while an EMF+ comment has started but its player has neither completed nor switched to
     * GDI. While set, playRecord skips records that are not sourcePath instances unless the render
     * mode is 1 or 3.
     */
    private boolean inEmfPlusComment = false;
    /**
     * Whether the previous record that reached the switch had type 84. Records dropped by the mode
     * filter or the EMF+ skip return early and leave this value unchanged.
     */
    private boolean wasAdjacentText = false;
    /**
     * Bounds of the last type-84 text run, read from the text after drawing. Its x plus width
     * gives the right edge that the next run on the same line is compared with.
     */
    private RectangleF2 previousBounds = new RectangleF2();
    /**
     * Integer bounds taken from the last type-84 record itself, not from its text. It is used to
     * compute the pixel gap between that record and the next one.
     */
    private Rectangle2 previousPoint = new Rectangle2();
    /**
     * Only read by the two poly-draw cases, 56 and 92, which pass it to drawPolyDraw. Other record
     * types ignore it.
     */
    private boolean suppressOutput;

    /**
     * Returns the flag last set through setSuppressOutput, false by default.
     */
    public final boolean getSuppressOutput() {
        return suppressOutput;
    }

    /**
     * Takes effect for the next type 56 or 92 record played; records already played are not
     * affected.
     */
    public final void setSuppressOutput(boolean suppressOutput) {
        this.suppressOutput = suppressOutput;
    }

    /**
     * Only the EmfPlusState is built here, from loadOptions; the target and options are stored as
     * given. Because graphicsState is final, the same state object serves every EMF+ comment this
     * player meets.
     */
    public EmfRecordPlayer(InputBuffer target, int mode, textQuoteMap options, LoadOptions2 loadOptions) {
        this.target = target;
        this.graphicsState = new EmfPlusState(loadOptions);
        this.mode = mode;
        this.options = options;
    }

    /**
     * Each element is cast to ByteBlock, so a list holding another type throws ClassCastException.
     * Any exception from playRecord, such as the NotSupportedException or NotImplementedException
     * thrown by some cases, ends the loop and leaves the remaining records unplayed.
     */
    public void playRecords(LayerList records) {
        for (Iterator iterator = records.iterator(); iterator.hasNext(); ) {
            ByteBlock record = (ByteBlock) iterator.next();
            playRecord(record);
        }
    }

    /**
     * Dispatches one record by its type. Before the switch it applies two filters, the mode filter
     * and the EMF+ skip. After the switch it stores whether this record was type-84 text, so the
     * next call can decide whether to shift its text run.
     */
    public void playRecord(ByteBlock record) {
        // Incremented before any filter so the counter stays aligned with the record's position
        // even when the record is skipped below.
        recordIndex++;
        // Only mode 5 is filtered here. In that mode a type 70 record passes and all others return
        // at once, without updating wasAdjacentText.
        switch (mode) {
            case 5:
                if (record.getType() != 70)
                    return;
                break;
        }

        // While an unfinished EMF+ comment is active, GDI records are dropped so they do not draw
        // on top of the EMF+ rendering. sourcePath records still pass so a later comment can
        // continue, and render modes 1 and 3 disable this skip entirely.
        if (inEmfPlusComment && !ValueConverter.isInstanceOf(record, sourcePath.class) && options.getRenderMode() != 1 && options.getRenderMode() != 3)
            return;

        // Computed before the switch and saved only after it. A case that throws therefore leaves
        // the previous value in wasAdjacentText.
        boolean isAdjacentText = record.getType() == 84;

        switch (record.getType()) {
            // Type 1 is accepted with no action, so it does not reach the unknown-record warning.
            case 1:
                break;
            case 2: {
                // Absolute Bezier points are converted to floats and drawn as given; unlike case
                // 5, the current position is neither read nor updated.
                EmfPolyBezier polyline = (EmfPolyBezier) record;
                PointF2[] points = PointConverter.toPointF(polyline.getPoints());
                target.drawBezier(points);
                break;
            }
            case 3: {
                IntArrayBlock polyline = (IntArrayBlock) record;
                PointF2[] points = PointConverter.toPointF(polyline.getPoints());
                target.drawPolygon(points);
                break;
            }
            case 4: {
                PointF2[] points = PointConverter.toPointF(((DoubleArrayBlock) record).getPoints());
                target.drawPolyline(points);
                break;
            }
            case 5: {
                // PointHelper builds the float points from the record's points together with the
                // current position, so the curve continues from where the previous record ended.
                // The last point then becomes the new current position for the next relative
                // record.
                PointF2[] points = PointHelper.toPointF(((EmfPolyBezierTo) record).getPoints(),
                        target.getDrawingContext().getCurrentPosition());
                target.drawBezier(points);
                // Reads the final element, so the conversion must return at least one point; an
                // empty array here would throw ArrayIndexOutOfBoundsException.
                target.getDrawingContext().setCurrentPosition(points[points.length - 1]);
                break;
            }
            case 6: {
                // Same pattern as case 5 but drawn as a polyline: start from the current position,
                // draw, then move the position to the last point.
                PointF2[] points = PointHelper.toPointF(((StringArrayBlock) record).getPoints(),
                        target.getDrawingContext().getCurrentPosition());
                target.drawPolyline(points);
                target.getDrawingContext().setCurrentPosition(points[points.length - 1]);
                break;
            }
            case 7: {
                // Each inner array is one separate polyline, wrapped in PolyPoints so the target
                // draws them in one call.
                PointF2[][] points = PointConverter.toPointF(((MatrixBlock) record).getPolyPoints());
                target.drawPolyPolyline(new PolyPoints(points));
                break;
            }
            case 8: {
                PointF2[][] points = PointConverter.toPointF(((EmfPolyPolygon) record).getPolyPoints());
                target.drawPolyPolygon(new PolyPoints(points));
                break;
            }
            case 9: {
                TaggedFlagRecord windowExtent = (TaggedFlagRecord) record;
                // The extent is converted and stored on the device context; the shown code does
                // not rescale anything already drawn, so only later records use it.
                target.getDeviceContext().setWindowExtent(GeometryConverter.convert(windowExtent.getExtent()));
                break;
            }
            case 10: {
                StringRecord windowOrigin = (StringRecord) record;
                target.getDeviceContext().setWindowOrigin(GeometryConverter.convert(windowOrigin.getOrigin()));
                break;
            }
            case 11: {
                TaggedRecord viewportExtent = (TaggedRecord) record;
                target.getDeviceContext().setViewportExtent(GeometryConverter.convert(viewportExtent.getExtent()));
                break;
            }
            case 12: {
                ByteArrayRecord viewportOrigin = (ByteArrayRecord) record;
                target.getDeviceContext().setViewportOrigin(GeometryConverter.convert(viewportOrigin.getOrigin()));
                break;
            }
            case 13: {
                EmfSetBrushOrgEx brushOrigin = (EmfSetBrushOrgEx) record;
                // The origin is mapped through the world transform in effect when this record
                // plays. Transform records that come after it do not change the stored brush
                // origin.
                target.getDeviceContext().setBrushOrigin(target.getDrawingContext().getWorldTransform()
                        .transformPoint(PointHelper.toPointF(brushOrigin.getOrigin())));
                break;
            }
            case 14: {
                // Besides setting the palette, this case draws any elements left in the shared
                // EMF+ state, so EMF+ output that was not drawn when its comment ended is flushed
                // here. A null or empty element set draws nothing.
                DibRecord endOfFile = (DibRecord) record;
                // A new LogPalette receives the record's entries and replaces the device context's
                // palette; the object table is not touched.
                LogPalette palette = new LogPalette();
                palette.setEntries(endOfFile.getPaletteEntries());
                target.getDeviceContext().setPalette(palette);
                CanvasElement elements = graphicsState.getElements();
                if (elements != null && elements.getCount() > 0) {
                    target.drawElements(elements);
                }
                break;
            }
            case 15: {
                PointF2 pixel = PointConverter.toPointF(((IntPairRecord) record).getPoint());
                target.setPixel(pixel);
                break;
            }
            case 16: {
                EmfSetMapperFlags mapperFlags = (EmfSetMapperFlags) record;
                target.getDeviceContext().setMapperFlags(mapperFlags.getFlags());
                break;
            }
            case 17: {
                ColorRecord mapMode = (ColorRecord) record;
                target.getDeviceContext().setMapMode(mapMode.getMapMode());
                break;
            }
            case 18: {
                EmfSetBkMode backgroundMode = (EmfSetBkMode) record;
                target.getDeviceContext().setBackgroundMode(backgroundMode.getMode());
                break;
            }
            case 19: {
                LongRecord fillMode = (LongRecord) record;
                // The record's poly-fill value is converted by FillModeConverter before it reaches
                // the device context.
                target.getDeviceContext().setFillMode(FillModeConverter.toFillMode(fillMode.getPolyFillMode()));
                break;
            }
            case 20: {
                ShortRecord rop2 = (ShortRecord) record;
                target.getDeviceContext().setRop2(rop2.getRop2());
                break;
            }
            case 21: {
                ByteRecord stretchMode = (ByteRecord) record;
                target.getDeviceContext().setStretchBltMode(stretchMode.getStretchMode());
                break;
            }
            case 22: {
                IntRecord textAlign = (IntRecord) record;
                target.getDeviceContext().setTextAlign(textAlign.getTextAlignment());
                break;
            }
            case 23: {
                EmfSetColorAdjustment colorAdjustment = (EmfSetColorAdjustment) record;
                target.getDeviceContext().setColorAdjustment(colorAdjustment.getColorAdjustment());
                break;
            }
            case 24: {
                ReferenceRecord textColor = (ReferenceRecord) record;
                target.getDeviceContext().setTextColor(textColor.getColor());
                break;
            }
            case 25: {
                EmfSetBkColor backgroundColor = (EmfSetBkColor) record;
                target.getDeviceContext().setBackgroundColor(backgroundColor.getColor());
                break;
            }
            case 26: {
                EmfOffsetClipRgn offsetClip = (EmfOffsetClipRgn) record;
                // The x and y offsets come from one offset point and are passed separately.
                target.offsetClip(offsetClip.getOffset().getX(), offsetClip.getOffset().getY());
                break;
            }
            case 27: {
                ModeRecord moveTo = (ModeRecord) record;
                // Only moves the current position; nothing is drawn. Later relative records and
                // type 54 lines start from this point.
                target.getDrawingContext().setCurrentPosition(Point2.to_PointF(moveTo.getPoint()));
                break;
            }
            case 28:
                target.setMetaRegion();
                break;
            case 29: {
                EmfExcludeClipRect excludeClip = (EmfExcludeClipRect) record;
                target.excludeClipRect(excludeClip.getClip());
                break;
            }
            case 30: {
                PolylineRecord intersectClip = (PolylineRecord) record;
                target.intersectClipRect(intersectClip.getClip());
                break;
            }
            case 31:
                // Scaling applies only when the device context reports a scalable extent;
                // otherwise the record is ignored. For example, a viewport width of 1000 with
                // numerator 3 and denominator 4 becomes 1000 * 3 / 4 = 750, and height is scaled
                // by its own pair.
                if (target.getDeviceContext().isExtentScalable()) {
                    EmfScaleViewportExtEx scale = (EmfScaleViewportExtEx) record;
                    SizeF2 extent = target.getDeviceContext().getViewportExtent();
                    extent.setWidth(extent.getWidth() * scale.getXNumerator() / scale.getXDenominator());
                    extent.setHeight(extent.getHeight() * scale.getYNumerator() / scale.getYDenominator());
                    target.getDeviceContext().setViewportExtent(extent);
                }
                break;
            case 32:
                // Same arithmetic as case 31 applied to the window extent: a height of 600 with
                // numerator 1 and denominator 2 becomes 300. The extent is read, changed and set
                // back only when scaling is allowed.
                if (target.getDeviceContext().isExtentScalable()) {
                    EmfScaleWindowExtEx scale = (EmfScaleWindowExtEx) record;
                    SizeF2 extent = target.getDeviceContext().getWindowExtent();
                    extent.setWidth(extent.getWidth() * scale.getXNumerator() / scale.getXDenominator());
                    extent.setHeight(extent.getHeight() * scale.getYNumerator() / scale.getYDenominator());
                    target.getDeviceContext().setWindowExtent(extent);
                }
                break;
            case 33:
                target.saveDc();
                break;
            case 34: {
                TransformRecord restoreDc = (TransformRecord) record;
                // Zero is rejected with ArgumentOutOfRangeException before the target is touched;
                // every other value, positive or negative, is passed unchanged to restoreDc.
                if (restoreDc.getSavedDc() == 0) {
                    throw new ArgumentOutOfRangeException("SavedDc",
                            "This value must be negative for EmfRestoreDc.");
                }
                target.restoreDc(restoreDc.getSavedDc());
                break;
            }
            case 35: {
                Matrix2 transform = MatrixConverter.toMatrix(((RationalRecord) record).getTransform());
                target.getDrawingContext().setWorldTransform(transform);
                break;
            }
            case 36: {
                TextRecord modifyTransform = (TextRecord) record;
                // Modes 2 and 3 both combine the record's matrix with the current world transform
                // and differ only in the flag, 0 or 1, given to modifyWorldTransform. Mode 4
                // replaces the transform outright, and mode 1 resets it.
                switch (modifyTransform.getMode()) {
                    case 1:
                        target.getDrawingContext().resetWorldTransform();
                        break;
                    case 2: {
                        Matrix2 transform = MatrixConverter.toMatrix(modifyTransform.getTransform());
                        target.getDrawingContext().modifyWorldTransform(transform, 0);
                        break;
                    }
                    case 3: {
                        Matrix2 transform = MatrixConverter.toMatrix(modifyTransform.getTransform());
                        target.getDrawingContext().modifyWorldTransform(transform, 1);
                        break;
                    }
                    case 4: {
                        Matrix2 transform = MatrixConverter.toMatrix(modifyTransform.getTransform());
                        target.getDrawingContext().setWorldTransform(transform);
                        break;
                    }
                    default:
                        // Any mode outside 1 to 4 throws, which also stops playRecords for the
                        // rest of the list.
                        throw new NotSupportedException();
                }
                break;
            }
            case 37: {
                int objectIndex = ((EmfSelectObject) record).getObjectIndex();
                // Selection is by index into the target's object table; case 48 for palettes and
                // case 100 for color spaces use the same call.
                target.getObjectTable().selectObject(objectIndex);
                break;
            }
            case 38: {
                aborted createPen = (aborted) record;
                // The pen is stored under the index carried by the record, so a later
                // select-object record with that index makes it current.
                target.getObjectTable().addObject(createPen.getIndex(), createPen.getPen());
                break;
            }
            case 39: {
                parsingStarted createBrush = (parsingStarted) record;
                target.getObjectTable().addObject(createBrush.getIndex(), createBrush.getBrush());
                break;
            }
            case 40: {
                encodingName deleteObject = (encodingName) record;
                // Removes the object at the record's index; case 101 uses the same call for color
                // spaces.
                target.getObjectTable().deleteObject(deleteObject.getIndex());
                break;
            }
            case 41: {
                FloatRecord angleArc = (FloatRecord) record;
                int radius = angleArc.getRadius();
                // Built from the center and radius. Center (50,50) with radius 10 gives the values
                // 40, 40, 20, 20.
                Rectangle2 box = new Rectangle2(angleArc.getCenter().getX() - radius, angleArc.getCenter().getY() - radius,
                        radius * 2, radius * 2);
                // Both angles are passed to drawArc as the record holds them; only the bounding
                // box is derived here.
                target.drawArc(RectangleF2.to_RectangleF(box), angleArc.getStartAngle(), angleArc.getSweepAngle());
                break;
            }
            case 42: {
                ignoreErrors ellipse = (ignoreErrors) record;
                target.drawEllipse(RectangleF2.to_RectangleF(ellipse.getBox()));
                break;
            }
            case 43: {
                // The box is converted to floats first because the one-unit shrink below may
                // change its width and height.
                RectangleF2 rectangle = RectangleF2.to_RectangleF(((FontRecord) record).getBox());
                BrushObject pen = target.getObjectTable().getSelectedPen();
                // with style bits 5 set the rectangle is one unit smaller
                if (pen != null && (pen.getStyle() & 5) == 5) {
                    // A null pen, or a style without both bits of 5 set, leaves the box as
                    // recorded. For example, a 100 by 50 box with a qualifying pen is drawn as 99
                    // by 49.
                    rectangle.setWidth(rectangle.getWidth() - 1.0F);
                    rectangle.setHeight(rectangle.getHeight() - 1.0F);
                }
                target.drawRectangle(rectangle);
                break;
            }
            case 44: {
                WindowRecord roundRect = (WindowRecord) record;
                // The corner size is converted to floats along with the box and passed with it in
                // one call.
                target.drawRoundRectangle(RectangleF2.to_RectangleF(roundRect.getBox()),
                        Size2.to_SizeF(roundRect.getCorner()));
                break;
            }
            case 45: {
                IntegerCollection arc = (IntegerCollection) record;
                // Unlike case 41, the box and the start and end values are passed to drawArc
                // unchanged; cases 46 and 47 do the same for chords and pies.
                target.drawArc(arc.getBox(), arc.getStart(), arc.getEnd());
                break;
            }
            case 46: {
                EmfChord chord = (EmfChord) record;
                target.drawChord(chord.getBox(), chord.getStart(), chord.getEnd());
                break;
            }
            case 47: {
                GuardFunction pie = (GuardFunction) record;
                target.drawPie(pie.getBox(), pie.getStart(), pie.getEnd());
                break;
            }
            case 48: {
                EmfSelectPalette selectPalette = (EmfSelectPalette) record;
                target.getObjectTable().selectObject(selectPalette.getPaletteIndex());
                break;
            }
            case 49: {
                outputOptions createPalette = (outputOptions) record;
                target.getObjectTable().addObject(createPalette.getIndex(), createPalette.getPalette());
                break;
            }
            case 50: {
                EmfSetPaletteEntries paletteEntries = (EmfSetPaletteEntries) record;
                // The palette must already be in the object table at this index. If the stored
                // object is not a LogPalette the cast throws ClassCastException.
                LogPalette palette = (LogPalette) target.getObjectTable()
                        .getObject(paletteEntries.getPaletteIndex());
                int[] source = paletteEntries.getEntries();
                int[] destination = palette.getEntries();
                int start = paletteEntries.getStart();
                int count = paletteEntries.getCount();
                // Bounds check on the destination palette only. For a 16-entry palette, start 10
                // with count 6 gives 16 and is copied, while count 7 gives 17 and throws. Entries
                // are always taken from source index 0.
                if (start + count > destination.length) {
                    throw new InvalidArgumentException("The source palette values is outside of the destination palette.");
                }
                // Writes into the array returned by the palette's getEntries, so the entries reach
                // the palette only if that array is its own storage.
                System.arraycopy(source, 0, destination, start, count);
                break;
            }
            case 52:
                target.getDeviceContext().realizePalette();
                break;
            case 54: {
                PointListRecord lineTo = (PointListRecord) record;
                // The segment starts at the current position left by earlier records, and the end
                // point becomes the new current position for the next line or relative curve.
                PointF2 from = target.getDrawingContext().getCurrentPosition();
                PointF2 to = Point2.to_PointF(lineTo.getPoint());
                target.drawLine(from, to);
                target.getDrawingContext().setCurrentPosition(to);
                break;
            }
            case 55: {
                EmfArcTo arcTo = (EmfArcTo) record;
                Point2 end = arcTo.getEnd();
                // The end point is read once and used both for drawing and as the new current
                // position.
                target.drawArc(arcTo.getBox(), arcTo.getStart(), end);
                target.getDrawingContext().setCurrentPosition(Point2.to_PointF(end));
                break;
            }
            case 56: {
                EmfPolyDraw polyDraw = (EmfPolyDraw) record;
                PointF2[] points = PointConverter.toPointF(polyDraw.getPoints());
                // The point-type array and the suppress flag go to the target with the points. The
                // current position is not updated here.
                target.drawPolyDraw(points, polyDraw.getPointTypes(), getSuppressOutput());
                break;
            }
            case 57: {
                EmfSetArcDirection arcDirection = (EmfSetArcDirection) record;
                target.getDeviceContext().setArcDirection(arcDirection.getDirection());
                break;
            }
            case 58: {
                EmfSetMiterLimit miterLimit = (EmfSetMiterLimit) record;
                target.getDeviceContext().setMiterLimit(miterLimit.getLimit());
                break;
            }
            case 59:
                // Path records only forward calls; the target keeps the open path between
                // beginPath and endPath, and the fill and stroke calls act on it.
                target.beginPath();
                break;
            case 60:
                target.endPath();
                break;
            case 61:
                target.closeFigure();
                break;
            case 62:
                target.fillPath();
                break;
            case 63:
                target.strokeAndFillPath();
                break;
            case 64:
                target.strokePath();
                break;
            case 67: {
                EmfSelectClipPath selectClipPath = (EmfSelectClipPath) record;
                // The record's mode value tells the target how the current path combines with the
                // existing clip.
                target.selectClipPath(selectClipPath.getMode());
                break;
            }
            case 68:
                target.abortPath();
                break;
            case 70: {
                // Handles comment records. Only those carrying the identifier checked below are
                // treated as EMF+ data; any other comment is logged with its runtime type name and
                // otherwise ignored.
                unknownCommand comment = (unknownCommand) record;
                // 726027589 is the "EMF+" signature
                if (comment.getIdentifier() == 726027589) {
                    // In render mode 1 EMF+ data is ignored and the flag is never set, so the GDI
                    // records that follow play normally.
                    if (options.getRenderMode() == 1) {
                        break;
                    }
                    // Set before the payload is checked. For an empty payload the flag stays true
                    // after the warning, so later non-sourcePath records are skipped unless the
                    // render mode is 3.
                    inEmfPlusComment = true;
                    // The identifier check runs first, so any comment carrying the EMF+ identifier
                    // must be a sourcePath instance, or this cast throws ClassCastException.
                    sourcePath emfPlusComment = (sourcePath) comment;
                    if (emfPlusComment.getData() != null && emfPlusComment.getData().length > 0) {
                        // Cleared before each non-empty payload, so the elements drawn below come
                        // from this comment only.
                        graphicsState.clear();
                        EmfPlusPlayer player = new EmfPlusPlayer(emfPlusComment.getData(), recordIndex, graphicsState);
                        try {
                            // A RuntimeException from the EMF+ player is caught and only clears
                            // the flag. Playback then goes on to the completion check with
                            // whatever elements were produced.
                            player.play();
                        } catch (RuntimeException e) {
                            inEmfPlusComment = false;
                        }
                        // If the player neither completed nor switched to GDI, the method leaves
                        // here. Without an exception the flag stays true and GDI records stay
                        // suppressed until a later comment finishes; after an exception the flag
                        // is already false, and nothing from this comment is drawn here.
                        if (!player.isCompleted() && !player.isSwitchedToGdi()) {
                            break;
                        }
                        // Reached when the player completed or switched to GDI. The flag is
                        // cleared so following GDI records play, and the elements built so far are
                        // drawn once on the target.
                        inEmfPlusComment = false;
                        CanvasElement elements = graphicsState.getElements();
                        if (elements.getCount() > 0) {
                            target.drawElements(elements);
                        }
                        break;
                    }
                    DebugLog.warn(StringHelper.concat(new String[]{"Emf Player [",
                            IntFormatter.format(recordIndex), "] Emf+ comment is empty"}));
                    break;
                }
                DebugLog.warn(StringHelper.concat(new String[]{"Emf Player [",
                        IntFormatter.format(recordIndex), "] NotImplemented Comment record type: ",
                        ObjectUtils.getType(comment).getFullName()}));
                break;
            }
            case 71: {
                EmfFillRgn fillRegion = (EmfFillRgn) record;
                // The brush is passed as an object-table index; the target looks it up when
                // filling.
                target.fillRegion(fillRegion.getRegionData(), fillRegion.getBrushIndex());
                break;
            }
            case 72: {
                EmfFrameRgn frameRegion = (EmfFrameRgn) record;
                // The frame width and height come from the record along with the brush index and
                // region data.
                target.frameRegion(frameRegion.getRegionData(), frameRegion.getWidth(), frameRegion.getHeight(),
                        frameRegion.getBrushIndex());
                break;
            }
            case 74: {
                EmfPaintRgn paintRegion = (EmfPaintRgn) record;
                target.paintRegion(paintRegion.getRegionData());
                break;
            }
            case 75: {
                LengthPrefixedRecord selectClipRegion = (LengthPrefixedRecord) record;
                // The mode tells the target how the region combines with the current clip.
                target.selectClipRegion(selectClipRegion.getRegionData(), selectClipRegion.getMode());
                break;
            }
            case 76: {
                commands bitBlt = (commands) record;
                // All source and destination values are passed unchanged; the target handles
                // raster operation, source transform and background color.
                target.bitBlt(bitBlt.getSourceBitmap(), bitBlt.getXDest(), bitBlt.getYDest(), bitBlt.getCxDest(),
                        bitBlt.getCyDest(), bitBlt.getRasterOperation(), bitBlt.getXSrc(), bitBlt.getYSrc(),
                        bitBlt.getSourceTransform(), bitBlt.getSourceBackgroundColor(), bitBlt.getSourceUsage());
                break;
            }
            case 77: {
                EmfStretchBlt stretchBlt = (EmfStretchBlt) record;
                // A record without a source bitmap is skipped with no drawing.
                if (stretchBlt.getSourceBitmap() != null) {
                    target.stretchBlt(stretchBlt.getSourceBitmap(),
                            new IntPoint(stretchBlt.getXDest(), stretchBlt.getYDest()),
                            new FloatPoint(stretchBlt.getCxDest(), stretchBlt.getCyDest()),
                            stretchBlt.getRasterOperation());
                }
                break;
            }
            case 81: {
                EmfStretchDibits stretchDibits = (EmfStretchDibits) record;
                // The four source values are packed into a SizeI, and the destination point and
                // size are converted before the call.
                target.stretchDibits(stretchDibits.getBitmap(),
                        new SizeI(stretchDibits.getXSrc(), stretchDibits.getYSrc(), stretchDibits.getCxSrc(),
                                stretchDibits.getCySrc()),
                        GeometryConverter.convert(new PointF2(stretchDibits.getXDest(), stretchDibits.getYDest())),
                        GeometryConverter.convert(new FloatSize(stretchDibits.getCxDest(), stretchDibits.getCyDest())),
                        stretchDibits.getRasterOperation());
                break;
            }
            case 82: {
                EmfExtCreateFontIndirect createFont = (EmfExtCreateFontIndirect) record;
                target.getObjectTable().addObject(createFont.getIndex(), createFont.getFont());
                break;
            }
            case 83: {
                EmfExtTextOutA textOut = (EmfExtTextOutA) record;
                ItemRecord text = textOut.getText();
                // Draws the text as given; unlike case 84 there is no adjacency shift, and after
                // this record wasAdjacentText becomes false.
                target.drawText(text, textOut.getGraphicsMode(), textOut.getXScale(), textOut.getYScale());
                break;
            }
            case 84: {
                EmfExtTextOutW textOut = (EmfExtTextOutW) record;
                ItemRecord text = textOut.getText();
                // a run on the same line far right of the previous one is moved next to it when the gap is small
                if (wasAdjacentText && MathUtils.abs(text.getReference().getY() - previousBounds.getY()) <= 0.01
                        && text.getReference().getX() - previousBounds.getX() - previousBounds.getWidth() > 100.0F) {
                    // The gap uses the integer record bounds rather than the text bounds. With
                    // previous bounds x 190 and width 60, a record starting at x 255 gives a gap
                    // of 5.
                    int gap = textOut.getBounds().getX() - previousPoint.getX() - previousPoint.getWidth();
                    // Only gaps from 1 to 9 move the text. The new reference x is the previous
                    // run's right edge plus 5 converted to int, so an edge of 250 gives 255, and y
                    // is kept.
                    if (gap > 0 && gap < 10) {
                        text.setReference(new Point2(ValueConverter.toInt(previousBounds.getX()
                                + previousBounds.getWidth() + 5.0F), text.getReference().getY()));
                    }
                }
                target.drawText(text, textOut.getGraphicsMode(), textOut.getXScale(), textOut.getYScale());
                // Both bounds are stored after drawing, so the next type-84 record is compared
                // with this run, including any shift applied above.
                previousBounds = text.getBounds();
                previousPoint = textOut.getBounds();
                break;
            }
            case 85: {
                // Cases 85 to 92 mirror cases 2 to 8 and 56 for the record classes used here, with
                // the same current-position handling for the relative curve and polyline cases.
                PointF2[] points = PointConverter.toPointF(((EmfPolyBezier16) record).getPoints());
                target.drawBezier(points);
                break;
            }
            case 86: {
                PointF2[] points = PointConverter.toPointF(((ByteArrayBlock) record).getPoints());
                target.drawPolygon(points);
                break;
            }
            case 87: {
                PointF2[] points = PointConverter.toPointF(((FloatArrayBlock) record).getPoints());
                target.drawPolyline(points);
                break;
            }
            case 88: {
                PointF2[] points = PointHelper.toPointF(((RadFunction) record).getPoints(),
                        target.getDrawingContext().getCurrentPosition());
                target.drawBezier(points);
                // As in case 5, the last converted point becomes the current position, so the
                // array must not be empty.
                target.getDrawingContext().setCurrentPosition(points[points.length - 1]);
                break;
            }
            case 89: {
                PointF2[] points = PointHelper.toPointF(((LongArrayBlock) record).getPoints(),
                        target.getDrawingContext().getCurrentPosition());
                target.drawPolyline(points);
                target.getDrawingContext().setCurrentPosition(points[points.length - 1]);
                break;
            }
            case 90: {
                PointF2[][] points = PointConverter.toPointF(((EmfPolyPolyline16) record).getPolyPoints());
                target.drawPolyPolyline(new PolyPoints(points));
                break;
            }
            case 91: {
                PointF2[][] points = PointConverter.toPointF(((EmfPolyPolygon16) record).getPolyPoints());
                target.drawPolyPolygon(new PolyPoints(points));
                break;
            }
            case 92: {
                EmfPolyDraw16 polyDraw = (EmfPolyDraw16) record;
                PointF2[] points = PointConverter.toPointF(polyDraw.getPoints());
                target.drawPolyDraw(points, polyDraw.getPointTypes(), getSuppressOutput());
                break;
            }
            case 93: {
                parseListener createMonoBrush = (parseListener) record;
                target.getObjectTable().addObject(createMonoBrush.getIndex(), createMonoBrush.getBrush());
                break;
            }
            case 94: {
                textMode createPatternBrush = (textMode) record;
                // The pattern brush is built here from the record's usage and bitmap before it is
                // stored under the record's index.
                DibPatternBrush brush = new DibPatternBrush();
                brush.set(createPatternBrush.getUsage());
                brush.set(createPatternBrush.getBitmap());
                target.getObjectTable().addObject(createPatternBrush.getIndex(), brush);
                break;
            }
            case 95: {
                EmfExtCreatePen createPen = (EmfExtCreatePen) record;
                EmfPlusPenRecord pen = createPen.getPen();
                // The pattern bitmap is attached to the pen object before it is stored in the
                // object table.
                pen.setPatternBitmap(createPen.getPatternBitmap());
                target.getObjectTable().addObject(createPen.getIndex(), pen);
                break;
            }
            case 96: {
                PairedListBlock polyTextOut = (PairedListBlock) record;
                // Each text run is drawn with the record's shared graphics mode and scales. These
                // runs take no part in the type-84 adjacency shift.
                for (ItemRecord text : polyTextOut.getTexts()) {
                    target.drawText(text, polyTextOut.getGraphicsMode(), polyTextOut.getXScale(),
                            polyTextOut.getYScale());
                }
                break;
            }
            case 97: {
                ExtendedListBlock polyTextOut = (ExtendedListBlock) record;
                for (ItemRecord text : polyTextOut.getTexts()) {
                    target.drawText(text, polyTextOut.getGraphicsMode(), polyTextOut.getXScale(),
                            polyTextOut.getYScale());
                }
                break;
            }
            case 98: {
                EmfSetIcmMode icmMode = (EmfSetIcmMode) record;
                target.getDeviceContext().setIcmMode(icmMode.getMode());
                break;
            }
            case 99: {
                EmfCreateColorSpace createColorSpace = (EmfCreateColorSpace) record;
                target.getObjectTable().addObject(createColorSpace.getIndex(), createColorSpace.getColorSpace());
                break;
            }
            case 100: {
                EmfSetColorSpace setColorSpace = (EmfSetColorSpace) record;
                target.getObjectTable().selectObject(setColorSpace.getIndex());
                break;
            }
            case 101: {
                suppressNext deleteColorSpace = (suppressNext) record;
                target.getObjectTable().deleteObject(deleteColorSpace.getIndex());
                break;
            }
            case 104: {
                EmfPixelFormat pixelFormat = (EmfPixelFormat) record;
                target.getDeviceContext().setPixelFormat(pixelFormat.getPixelFormat());
                break;
            }
            case 112: {
                EmfSetIcmProfileA profileRecord = (EmfSetIcmProfileA) record;
                IcmProfile profile = new IcmProfile();
                // Cases 112 and 113 build the profile the same way, from flags, name and data, and
                // replace the device context's profile with it.
                profile.set(profileRecord.getFlags());
                profile.set(profileRecord.getProfileName());
                profile.set(profileRecord.getProfileData());
                target.getDeviceContext().setIcmProfile(profile);
                break;
            }
            case 113: {
                IntersectXFunction profileRecord = (IntersectXFunction) record;
                IcmProfile profile = new IcmProfile();
                profile.set(profileRecord.getFlags());
                profile.set(profileRecord.getProfileName());
                profile.set(profileRecord.getProfileData());
                target.getDeviceContext().setIcmProfile(profile);
                break;
            }
            case 114: {
                StretchBitsRecord alphaBlend = (StretchBitsRecord) record;
                // Only source usage values 0 and 1 are drawn. Any other value is written to the
                // trace log with the record type and usage names, and the record is skipped.
                if (alphaBlend.getSourceUsage() != 0 && alphaBlend.getSourceUsage() != 1) {
                    DebugLog.trace(StringHelper.concat(new String[]{"Emf Player [",
                            IntFormatter.format(recordIndex), "]"}),
                            StringHelper.concat(new String[]{EnumHelper.getName(EmfRecordType.class,
                            record.getType()), " NotImplemented UsageSrc: ",
                            EnumHelper.getName(DictionaryEntry2.class, alphaBlend.getSourceUsage())}));
                    break;
                }
                // Destination and source rectangles are each built from their x, y, width and
                // height fields and passed with the blend function to the target.
                Rectangle2 destination = new Rectangle2(alphaBlend.getXDest(), alphaBlend.getYDest(),
                        alphaBlend.getCxDest(), alphaBlend.getCyDest());
                Rectangle2 source = new Rectangle2(alphaBlend.getXSrc(), alphaBlend.getYSrc(),
                        alphaBlend.getCxSrc(), alphaBlend.getCySrc());
                target.alphaBlend(alphaBlend.getSourceBitmap(), destination, source, alphaBlend.getSourceTransform(),
                        alphaBlend.getBlendFunction(), alphaBlend.getSourceBackgroundColor());
                break;
            }
            case 115: {
                EmfSetLayout layout = (EmfSetLayout) record;
                target.getDeviceContext().setLayout(layout.getLayout());
                break;
            }
            case 119: {
                EmfSetLinkedUfis linkedUfis = (EmfSetLinkedUfis) record;
                target.getDeviceContext().setLinkedUfis(linkedUfis.getUfis());
                break;
            }
            case 120: {
                DualValueRecord justificationRecord = (DualValueRecord) record;
                TextJustification justification = new TextJustification();
                // Break count and break extra are copied into a new TextJustification that
                // replaces the device context's setting.
                justification.setBreakCount(justificationRecord.getBreakCount());
                justification.setBreakExtra(justificationRecord.getBreakExtra());
                target.getDeviceContext().setTextJustification(justification);
                break;
            }
            case 121: {
                EmfColorMatchToTarget colorMatch = (EmfColorMatchToTarget) record;
                // Changes go to the ColorMatchState returned by the device context; action values
                // other than 1, 2 and 3 leave it untouched.
                ColorMatchState state = target.getDeviceContext().getColorMatch();
                switch (colorMatch.getAction()) {
                    case 1:
                        state.set(true);
                        state.set(colorMatch.getProfileName());
                        // Action 1 turns matching on and records the profile name before the flags
                        // are checked. With flags other than 1 it then throws
                        // NotImplementedException, so the name may already be set when the
                        // exception escapes.
                        if (colorMatch.getFlags() == 1) {
                            state.set(colorMatch.getProfileData());
                            break;
                        }
                        throw new NotImplementedException();
                    case 2:
                        state.set(false);
                        break;
                    case 3:
                        // Action 3 resets the state unless the device context's ICM mode is 2, in
                        // which case it throws NotImplementedException.
                        if (target.getDeviceContext().getIcmMode() != 2) {
                            state.reset();
                            break;
                        }
                        throw new NotImplementedException();
                    default:
                        break;
                }
                break;
            }
            case 122: {
                mathMode createColorSpace = (mathMode) record;
                // Stored under the record's index like case 99, so later select and delete records
                // for color spaces act on it.
                target.getObjectTable().addObject(createColorSpace.getIndex(), createColorSpace.getColorSpace());
                break;
            }
            default:
                // Types with no case, such as 51, 53, 65, 66, 69 and 73, reach here and are only
                // logged with their record position. Playback continues with the next record.
                DebugLog.warn(StringHelper.concat(new String[]{"Emf Player [",
                        IntFormatter.format(recordIndex), "] Unknown record: ",
                        EnumHelper.getName(EmfRecordType.class, record.getType())}));
                break;
        }
        // Runs only when the switch finished without exception or early return, so the adjacency
        // check for the next record sees whether this one was type-84 text.
        wasAdjacentText = isAdjacentText;
    }
}

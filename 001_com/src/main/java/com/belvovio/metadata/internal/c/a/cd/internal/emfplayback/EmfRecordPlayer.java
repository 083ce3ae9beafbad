/*
 * Replays a stream of metafile records onto a MetafileRenderer, one record per call. Each record's
 * numeric type picks a case, and the case casts the record to its record class. Most cases pass
 * the record's fields to the renderer's drawing calls, its attributes, its device context or its
 * object table, so nearly all drawing state lives in the renderer. The player keeps only a running
 * record index, the EMF+ flags and the bounds of the last wide text run, and these carry over from
 * one playRecord call to the next, so records have to be played in stream order. EMF+ comment
 * records go to an EmfPlusBlockParser, which fills a PageContentBuilder group; that group is drawn
 * as a single shape when it is closed.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.emfplayback;

import com.belvovio.metadata.internal.c.a.cd.MatrixOrder;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.PointF;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.RectangleF;
import com.belvovio.metadata.internal.c.a.cd.Size;
import com.belvovio.metadata.internal.c.a.cd.SizeF;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.IntRectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.IntSize;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.canvas.IcmProfile;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.canvas.MetafileRenderer;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.canvas.settings.ColorMatchSettings;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.canvas.settings.TextJustification;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.collections.ElementSequence;
import com.belvovio.metadata.internal.drawing.PageContentBuilder;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.conversion.AbsFunction;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.conversion.MatrixConverter;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.curves.PathPoints;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.errors.MetafileException;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.geometry.PointConverter;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.geometry.PointFArrays;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.geometry.PointFPolygons;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.metafile.MetafileInfo;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.objects.Atan2Function;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.objects.HatchPenData;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.objects.PenData;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.objects.PointF2;
import com.belvovio.metadata.internal.drawing.path.CanvasShape;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.patterns.DibPatternBrush;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.ArcRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.ArcToRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.Canvas2;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.ChordRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.ColorMatchToTargetWRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.CreateColorSpaceRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.CreateColorSpaceWRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.DeleteColorSpaceRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.EllipseRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.EmfRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.ExcludeClipRectRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.ExtCreateFontIndirectWRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.ExtSelectClipRgnRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.ExtTextOutARecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.ExtTextOutWRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.FrameRgnRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.GraphicsState;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.Holder;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.IndexedInstruction;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.IntersectClipRectRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.LayoutOptions;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.LineToRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.LocalIndexOpB;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.LocalIndexOpBc;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.LocalIndexOpBv;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.LocalIndexOpE;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.LocalIndexOpG;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.LocalIndexOpH;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.LocalIndexOpJ;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.LocalIndexOpS;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.LocalIndexOpZ;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.MetafileRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.MoveToExRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.OffsetClipRgnRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.PaintRgnRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.Pen;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.PieRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.PixelFormatRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.PolyBezier16Record;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.PolyBezierRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.PolyBezierTo16Record;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.PolyBezierToRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.PolyDrawRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.PolyPolygon16Record;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.PolyPolygonRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.PolyPolyline16Record;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.PolyPolylineRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.PolyTextOutARecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.PolyTextOutWRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.Polygon16Record;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.PolygonRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.Polyline16Record;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.PolylineRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.PolylineTo16Record;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.PolylineToRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.RasterImage2;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.RecordEntry;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.RectangleF2;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.RectangleRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.RestoreDcRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.RoundRectRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.ScaleViewportExtExRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.ScaleWindowExtExRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.SelectClipPathRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.SelectPaletteRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.SetArcDirectionRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.SetBkColorRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.SetBkModeRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.SetBrushOrgExRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.SetColorAdjustmentRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.SetColorSpaceRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.SetIcmModeRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.SetIcmProfileARecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.SetIcmProfileWRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.SetLayoutRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.SetLinkedUfisRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.SetMapModeRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.SetMapperFlagsRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.SetMiterLimitRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.SetPixelVRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.SetPolyFillModeRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.SetRop2Record;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.SetStretchBltModeRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.SetTextAlignRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.SetTextColorRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.SetTextJustificationRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.SetViewportExtExRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.SetViewportOrgExRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.SetWindowExtExRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.SetWindowOrgExRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.SetWorldTransformRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.StretchBltRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.records.StretchDiBitsRecord;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.resources.ResourceResolver;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

import java.util.Iterator;

/**
 * One instance follows one record stream. Its fields hold the stream position, the EMF+ state and
 * the last text run, so one player should not be shared between two streams or reused for a second
 * stream without being rebuilt.
 */
public class EmfRecordPlayer {
    /**
     * Smallest gap, in the text reference's logical units, between the end of the previous wide
     * text run and the start of the next. Only above this gap does case 84 go on to compare device
     * bounds.
     */
    private final int largeGap = 100;
    /**
     * Exclusive lower bound on the device-space gap between two wide text runs before the later
     * run is moved; maxRunGap is the exclusive upper bound.
     */
    private final int minRunGap = 0;
    /**
     * playRecord increments this first, so starting at -1 makes the first record index 0. It
     * counts every record passed in, including those filtered out, and it is the index given to
     * each EmfPlusBlockParser.
     */
    private int recordIndex = -1;
    private final MetafileRenderer renderer;
    private final GraphicsState graphicsState;
    private final PageContentBuilder contentBuilder;
    /**
     * playRecord compares this only with 5, where nothing but type-70 records gets through; any
     * other value filters nothing at that step.
     */
    private final int playbackMode;
    /**
     * Its playback type decides two things: whether EMF+ comments are parsed at all (not under
     * type 1), and whether plain records still play while EMF+ drawing is active (only under types
     * 1 and 3).
     */
    private MetafileInfo dcInfo;
    /**
     * Taken from parser.isDualMode() after each non-empty EMF+ block, and set to false when
     * parsing throws.
     */
    private boolean emfPlusDual;
    /**
     * Passed to drawPolyDraw by both poly-draw cases; setFlipped is the only place it changes.
     */
    private boolean flipped;
    /**
     * Becomes true at the first EMF+ comment seen outside playback type 1. It becomes false again
     * when the parser reports end of file or a GetDC request, or when parsing throws. While it is
     * true, records that are not RasterImage2 are dropped unless the playback type is 1 or 3.
     */
    private boolean emfPlusActive = false;
    /**
     * Tells whether the last record that got through the switch was type 84. playRecord writes it
     * only at its end, so a record dropped by an early return leaves it unchanged.
     */
    private boolean previousWasExtTextOutW = false;
    /**
     * Logical bounds of the last text run drawn by case 84, read from its PointF2 after drawing;
     * the empty default is in place until the first such run.
     */
    private RectangleF lastBounds = new RectangleF();
    /**
     * Device bounds of the last type-84 record. They are compared with the next run's bounds to
     * measure the device gap between the two runs.
     */
    private Rectangle lastRect = new Rectangle();
    private final int maxRunGap = 10;

    /**
     * Stores the collaborators and builds the PageContentBuilder on the same renderer and
     * resolver. EMF+ content collected by the parser is therefore drawn through the same renderer
     * that the plain records drive.
     */
    public EmfRecordPlayer(GraphicsState graphicsState, MetafileRenderer renderer, int playbackMode, MetafileInfo dcInfo, ResourceResolver resolver) {
        this.graphicsState = graphicsState;
        this.renderer = renderer;
        this.contentBuilder = new PageContentBuilder(renderer, resolver);
        this.playbackMode = playbackMode;
        this.dcInfo = dcInfo;
    }

    /**
     * Should be set before poly-draw records are played; each case reads the flag at the moment it
     * runs.
     */
    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    public boolean isFlipped() {
        return this.flipped;
    }

    /**
     * Feeds every element to playRecord in iteration order, so the record index, EMF+ flags and
     * run bounds advance just as they would with separate calls. Every element must be an
     * IndexedInstruction, or the cast throws ClassCastException.
     */
    public void playRecords(ElementSequence records) {
        Iterator iterator = records.iterator();
        while (iterator.hasNext()) {
            EmfRecordPlayer.this.playRecord((IndexedInstruction) iterator.next());
        }
    }

    /**
     * Advances the record index, applies the mode filter and the EMF+ filter, then dispatches on
     * getRecordType(). A type code with no case does nothing, but previousWasExtTextOutW still
     * becomes false. If a case throws, the index has already moved on and the flag assignment at
     * the end is skipped.
     */
    public void playRecord(IndexedInstruction record) {
        this.recordIndex++;
        // Only playback mode 5 has a case here; in any other mode the switch matches nothing and
        // control falls through to the EMF+ check.
        switch (this.playbackMode) {
            case 5: // only comment records are played in this mode
                if (record.getRecordType() != 70) {
                    return;
                }
                break;
        }
        // while EMF+ drawing is active, plain records are skipped for the other playback types
        if (this.emfPlusActive && !TypeConverter.isInstanceOf(record, RasterImage2.class) && this.dcInfo.getPlaybackType() != 1 && this.dcInfo.getPlaybackType() != 3) {
            return;
        }
        // Captured before the switch but written to previousWasExtTextOutW only after it, so case
        // 84 still sees whether the record before it was also type 84.
        boolean isType84 = record.getRecordType() == 84;
        switch (record.getRecordType()) {
            // Cases 2, 3 and 4 convert the record's point list to PointF and draw it directly;
            // they neither read nor move the device context's current position.
            case 2:
                PointF[] points = PointConverter.toPointFArray(((PolyBezierRecord) record).getPoints());
                this.renderer.drawBeziers(points);
                break;
            case 3:
                PointF[] points2 = PointConverter.toPointFArray(((PolygonRecord) record).getPoints());
                this.renderer.drawPolygon(points2);
                break;
            case 4:
                PointF[] points3 = PointConverter.toPointFArray(((PolylineRecord) record).getPoints());
                this.renderer.drawPolyline(points3);
                break;
            // The "To" variants start at the current position, which goes to PathPoints.prepend
            // together with the record's points. After drawing, the last point of the result
            // becomes the new current position, so a following LineTo continues from it. Example:
            // position (0,0) with record points (10,0),(10,10) draws from (0,0) and leaves the
            // position at (10,10).
            case 5:
                PointF[] points4 = PathPoints.prepend(((PolyBezierToRecord) record).getPoints(), new PointF((float) this.renderer.getDeviceContext().getCurrentPosition().getX4(), (float) this.renderer.getDeviceContext().getCurrentPosition().getY4()));
                this.renderer.drawBeziers(points4);
                this.renderer.getDeviceContext().setCurrentPosition(PointF.to_ApsPoint(points4[points4.length - 1]));
                break;
            case 6:
                PointF[] points5 = PathPoints.prepend(((PolylineToRecord) record).getPoints(), new PointF((float) this.renderer.getDeviceContext().getCurrentPosition().getX4(), (float) this.renderer.getDeviceContext().getCurrentPosition().getY4()));
                this.renderer.drawPolyline(points5);
                this.renderer.getDeviceContext().setCurrentPosition(PointF.to_ApsPoint(points5[points5.length - 1]));
                break;
            // Each point group becomes one polygon of a PointFPolygons, and all groups are drawn
            // with a single renderer call rather than one call per group.
            case 7:
                PointF[][] pointsArray = PointConverter.toPointFArrays(((PolyPolylineRecord) record).getPointGroups());
                this.renderer.drawPolyPolyline(new PointFPolygons(pointsArray));
                break;
            case 8:
                PointF[][] pointsArray2 = PointConverter.toPointFArrays(((PolyPolygonRecord) record).getPointGroups());
                this.renderer.drawPolyPolygon(new PointFPolygons(pointsArray2));
                break;
            // The window and viewport extent and origin cases only store attribute values,
            // converted through PointFArrays; nothing is drawn here.
            case 9:
                this.renderer.getAttributes().setWindowExtent(PointFArrays.fromSize(((SetWindowExtExRecord) record).getExtent()));
                break;
            case 10:
                this.renderer.getAttributes().setWindowOrigin(PointFArrays.fromPoint(((SetWindowOrgExRecord) record).getOrigin()));
                break;
            case 11:
                this.renderer.getAttributes().setViewportExtent(PointFArrays.fromSize(((SetViewportExtExRecord) record).getExtent()));
                break;
            case 12:
                this.renderer.getAttributes().setViewportOrigin(PointFArrays.fromPoint(((SetViewportOrgExRecord) record).getOrigin()));
                break;
            // The record's brush origin is mapped through the device context's transform as it
            // stands now, and the result is stored as a new FloatPoint. A later transform change
            // therefore does not move an origin that is already stored.
            case 13:
                Vector3D point = this.renderer.getDeviceContext().getTransform().transformPoint(new Vector3D(((SetBrushOrgExRecord) record).getOrigin().getX(), ((SetBrushOrgExRecord) record).getOrigin().getY()));
                this.renderer.getAttributes().setBrushOrigin(new FloatPoint((float) point.getX4(), (float) point.getY4()));
                break;
            // Sets the palette from the record's entries, then calls endGroup on the content
            // builder. This is the other place, besides the EMF+ end-of-file branch, that closes a
            // group. A null or empty shape is not drawn.
            case 14:
                Atan2Function pathData = new Atan2Function();
                pathData.setEntries(((EmfRecord) record).getPaletteEntries());
                this.renderer.getAttributes().setPalette(pathData);
                CanvasShape shape = this.contentBuilder.endGroup();
                if (shape != null && shape.getElementCount() > 0) {
                    this.renderer.drawShape(shape);
                    break;
                }
                break;
            case 15:
                PointF point2 = PointConverter.toPointF(((SetPixelVRecord) record).getPoint());
                this.renderer.drawPixel(point2);
                break;
            // From here down to case 25, each attribute case stores one record value and draws
            // nothing; case 19 first converts the fill mode with AbsFunction.toFillMode.
            case 16:
                this.renderer.getAttributes().setMapperFlags(((SetMapperFlagsRecord) record).getFlags());
                break;
            case 17:
                this.renderer.getAttributes().setMapMode(((SetMapModeRecord) record).getMapMode());
                break;
            case 18:
                this.renderer.getAttributes().setBackgroundMode(((SetBkModeRecord) record).getBackgroundMode());
                break;
            case 19:
                this.renderer.getAttributes().setPolyFillMode(AbsFunction.toFillMode(((SetPolyFillModeRecord) record).getPolygonFillMode()));
                break;
            case 20:
                this.renderer.getAttributes().setRop2(((SetRop2Record) record).getRop2Mode());
                break;
            case 21:
                this.renderer.getAttributes().setStretchBltMode(((SetStretchBltModeRecord) record).getStretchMode());
                break;
            case 22:
                this.renderer.getAttributes().setTextAlign(((SetTextAlignRecord) record).getTextAlignmentMode());
                break;
            case 23:
                this.renderer.getAttributes().setColorAdjustment(((SetColorAdjustmentRecord) record).getColorAdjustment());
                break;
            case 24:
                this.renderer.getAttributes().setTextColor(((SetTextColorRecord) record).getColor());
                break;
            case 25:
                this.renderer.getAttributes().setBackgroundColor(((SetBkColorRecord) record).getColor());
                break;
            // Clip changes are left to the renderer; the offset is split into its x and y parts
            // for offsetClipRegion.
            case 26:
                this.renderer.offsetClipRegion(((OffsetClipRgnRecord) record).getOffset().getX(), ((OffsetClipRgnRecord) record).getOffset().getY());
                break;
            // MoveTo only sets the current position and draws nothing. This is the position that
            // LineTo, ArcTo and the "To" point cases start from.
            case 27:
                Point moveTo = ((MoveToExRecord) record).getPoint();
                this.renderer.getDeviceContext().setCurrentPosition(new Vector3D(moveTo.getX(), moveTo.getY()));
                break;
            case 28:
                this.renderer.setMetaRegion();
                break;
            case 29:
                this.renderer.excludeClipRect(((ExcludeClipRectRecord) record).getClip());
                break;
            case 30:
                this.renderer.intersectClipRect(((IntersectClipRectRecord) record).getClip());
                break;
            // Scaling applies only when the map mode is scalable; otherwise the record is ignored.
            // Each axis uses integer arithmetic and multiplies before dividing: width 1000 with
            // numerator 3 and denominator 4 gives 3000 / 4 = 750, where dividing first would give
            // 0 * 1000. A zero denominator throws ArithmeticException.
            case 31:
                if (this.renderer.getAttributes().hasScalableMapMode()) {
                    ScaleViewportExtExRecord clip = (ScaleViewportExtExRecord) record;
                    IntSize size = this.renderer.getAttributes().getViewportExtent();
                    size.setWidth((size.getWidth() * clip.getXNumerator()) / clip.getXDenominator());
                    size.setHeight((size.getHeight() * clip.getYNumerator()) / clip.getYDenominator());
                    this.renderer.getAttributes().setViewportExtent(size);
                    break;
                }
                break;
            // Applies the same integer scaling as case 31 to the window extent, and applies it
            // only under a scalable map mode.
            case 32:
                if (this.renderer.getAttributes().hasScalableMapMode()) {
                    ScaleWindowExtExRecord clip2 = (ScaleWindowExtExRecord) record;
                    IntSize size2 = this.renderer.getAttributes().getWindowExtent();
                    size2.setWidth((size2.getWidth() * clip2.getXNumerator()) / clip2.getXDenominator());
                    size2.setHeight((size2.getHeight() * clip2.getYNumerator()) / clip2.getYDenominator());
                    this.renderer.getAttributes().setWindowExtent(size2);
                    break;
                }
                break;
            case 33:
                this.renderer.saveDc();
                break;
            case 34:
                RestoreDcRecord restoreRecord = (RestoreDcRecord) record;
                // A saved-DC value of zero is rejected before the renderer is touched. Any other
                // value, negative or positive, goes to restoreDc unchanged.
                if (restoreRecord.getSavedDc() == 0) {
                    throw new ArgumentOutOfRangeException("SavedDc", "This value must be negative for EmfRestoreDc.");
                }
                this.renderer.restoreDc(restoreRecord.getSavedDc());
                break;
            case 35:
                Matrix2 matrix = MatrixConverter.toMatrix(((SetWorldTransformRecord) record).getTransform());
                this.renderer.getDeviceContext().setWorldTransform(matrix);
                break;
            case 36:
                Pen worldTransformRecord = (Pen) record;
                // Mode 1 resets the world transform, mode 2 multiplies in the record's matrix in
                // prepend order, mode 3 in append order, and mode 4 replaces it outright. Any
                // other mode throws NotSupportedException and leaves the transform unchanged.
                switch (worldTransformRecord.getMode()) {
                    case 1:
                        this.renderer.getDeviceContext().resetWorldTransform();
                        break;
                    case 2:
                        Matrix2 m1 = MatrixConverter.toMatrix(worldTransformRecord.getTransform());
                        this.renderer.getDeviceContext().multiplyWorldTransform(m1, MatrixOrder.Prepend);
                        break;
                    case 3:
                        Matrix2 m2 = MatrixConverter.toMatrix(worldTransformRecord.getTransform());
                        this.renderer.getDeviceContext().multiplyWorldTransform(m2, MatrixOrder.Append);
                        break;
                    case 4:
                        Matrix2 m = MatrixConverter.toMatrix(worldTransformRecord.getTransform());
                        this.renderer.getDeviceContext().setWorldTransform(m);
                        break;
                    default:
                        throw new NotSupportedException();
                }
                break;
            // Object-table cases: 37, 48 and 100 select by index; 38, 39, 49, 82, 93, 94, 95, 99
            // and 122 store an object at the record's index; 40 and 101 delete one. Any meaning
            // beyond that is left to the object table.
            case 37:
                int colorRefRecord = ((LocalIndexOpBc) record).getIndex();
                this.renderer.getObjectTable().selectObject(colorRefRecord);
                break;
            case 38:
                LocalIndexOpH floodFillRecord = (LocalIndexOpH) record;
                this.renderer.getObjectTable().addObject(floodFillRecord.getIndex(), floodFillRecord.getPen());
                break;
            case 39:
                LocalIndexOpB extFloodFillRecord = (LocalIndexOpB) record;
                this.renderer.getObjectTable().addObject(extFloodFillRecord.getIndex(), extFloodFillRecord.getBrush());
                break;
            case 40:
                LocalIndexOpJ palEntriesRecord = (LocalIndexOpJ) record;
                this.renderer.getObjectTable().deleteObject(palEntriesRecord.getIndex());
                break;
            case 41:
                LayoutOptions stretchBltRecord = (LayoutOptions) record;
                // The bounding square is built from the center and radius as x, y, width and
                // height. For center (10,20) and radius 5 this gives 5,15,10,10. Those values go
                // through the same Rectangle constructor that other cases use with x, y, width and
                // height.
                int radius = stretchBltRecord.getRadius();
                Rectangle rect = new Rectangle(stretchBltRecord.getCenter().getX() - radius, stretchBltRecord.getCenter().getY() - radius, radius * 2, radius * 2);
                // Start and sweep angles are passed unchanged; the radius reaches the renderer
                // only through the size of the square.
                this.renderer.drawAngleArc(RectangleF.to_RectangleF(rect), stretchBltRecord.getStartAngle(), stretchBltRecord.getSweepAngle());
                break;
            case 42:
                EllipseRecord stretchDiBitsRecord = (EllipseRecord) record;
                this.renderer.drawEllipse(RectangleF.to_RectangleF(stretchDiBitsRecord.getBox()));
                break;
            case 43:
                RectangleF rectF = RectangleF.to_RectangleF(((RectangleRecord) record).getBox());
                com.belvovio.metadata.internal.core.imaging.drawing.internal.objects.PenData penData = this.renderer.getObjectTable().getSelectedPen();
                // the box shrinks by one unit when both style bits are set on the selected pen
                if (penData != null && (penData.getStyleFlags() & 5) == 5) {
                    // Example: with both bit values 1 and 4 set in the pen's style flags, a 10 by
                    // 10 box is drawn as 9 by 9. A null selected pen, or one with only one of
                    // those bits, leaves the box as recorded.
                    rectF.setWidth(rectF.getWidth() - 1.0f);
                    rectF.setHeight(rectF.getHeight() - 1.0f);
                }
                this.renderer.drawRectangle(rectF);
                break;
            case 44:
                RoundRectRecord extTextRecord = (RoundRectRecord) record;
                this.renderer.drawRoundRect(RectangleF.to_RectangleF(extTextRecord.getBox()), Size.to_SizeF(extTextRecord.getCorner()));
                break;
            // Arc, chord and pie pass the box and both radial points straight to the renderer.
            // Unlike ArcTo in case 55, they leave the current position alone.
            case 45:
                ArcRecord arcRecord = (ArcRecord) record;
                this.renderer.drawArc(arcRecord.getBox(), arcRecord.getStart(), arcRecord.getEnd());
                break;
            case 46:
                ChordRecord createPenRecord = (ChordRecord) record;
                this.renderer.drawChord(createPenRecord.getBox(), createPenRecord.getStart(), createPenRecord.getEnd());
                break;
            case 47:
                PieRecord createBrushIndirectRecord = (PieRecord) record;
                this.renderer.drawPie(createBrushIndirectRecord.getBox(), createBrushIndirectRecord.getStart(), createBrushIndirectRecord.getEnd());
                break;
            case 48:
                SelectPaletteRecord selectObjectRecord = (SelectPaletteRecord) record;
                this.renderer.getObjectTable().selectObject(selectObjectRecord.getIndex());
                break;
            case 49:
                LocalIndexOpG setBkModeRecord = (LocalIndexOpG) record;
                this.renderer.getObjectTable().addObject(setBkModeRecord.getIndex(), setBkModeRecord.getPalette());
                break;
            // Copies entryCount values from the record into the palette object stored at
            // paletteIndex, starting at startIndex. That object must be an Atan2Function, or the
            // cast throws ClassCastException.
            case 50:
                LocalIndexOpBv setColorAdjustmentRecord = (LocalIndexOpBv) record;
                Atan2Function logRecord = (Atan2Function) this.renderer.getObjectTable().getObject(setColorAdjustmentRecord.getPaletteIndex());
                int[] patEntries = setColorAdjustmentRecord.getEntries();
                int[] logPalVals = logRecord.getEntries();
                int patPtr = setColorAdjustmentRecord.getStartIndex();
                int patNumEntries = setColorAdjustmentRecord.getEntryCount();
                // The bound check runs before System.arraycopy, so an overflow changes nothing.
                // Example: start 250 with 10 entries on a 256-entry palette gives 260 > 256, which
                // throws MetafileException.
                if (patPtr + patNumEntries > logPalVals.length) {
                    throw new MetafileException("The source palette values is outside of the destination palette.");
                }
                System.arraycopy(patEntries, 0, logPalVals, patPtr, patNumEntries);
                break;
            case 52:
                this.renderer.getAttributes().realizePalette();
                break;
            // Draws from the current position to the record's point, then moves the position
            // there. Consecutive LineTo records therefore join end to end.
            case 54:
                LineToRecord moveToExRecord = (LineToRecord) record;
                Vector3D point1 = this.renderer.getDeviceContext().getCurrentPosition();
                Point lineEnd = moveToExRecord.getPoint();
                this.renderer.drawLine(point1, Point.to_PointF(lineEnd));
                this.renderer.getDeviceContext().setCurrentPosition(new Vector3D(lineEnd.getX(), lineEnd.getY()));
                break;
            // This case draws only the arc and then moves the current position to the arc's end
            // point; it draws no line from the old position.
            case 55:
                ArcToRecord rectRecord = (ArcToRecord) record;
                Point ep2 = rectRecord.getEnd();
                this.renderer.drawArc(rectRecord.getBox(), rectRecord.getStart(), ep2);
                this.renderer.getDeviceContext().setCurrentPosition(new Vector3D(ep2.getX(), ep2.getY()));
                break;
            // Poly-draw records carry a type code for each point, and the renderer receives those
            // codes with the points. The player's flipped flag is passed along as well; case 92
            // does the same for the 16-bit form.
            case 56:
                PolyDrawRecord polyPolygonRecord = (PolyDrawRecord) record;
                PointF[] pnts = PointConverter.toPointFArray(polyPolygonRecord.getPoints());
                this.renderer.drawPolyDraw(pnts, polyPolygonRecord.getPointTypes(), this.isFlipped());
                break;
            case 57:
                SetArcDirectionRecord setMapModeRecord = (SetArcDirectionRecord) record;
                this.renderer.getAttributes().setArcDirection(setMapModeRecord.getArcDirection());
                break;
            case 58:
                SetMiterLimitRecord setStretchBltModeRecord = (SetMiterLimitRecord) record;
                this.renderer.getAttributes().setMiterLimit(setStretchBltModeRecord.getMiterLimit());
                // Building and using paths is left entirely to the renderer. Begin, end, close
                // figure, fill, stroke-and-fill, stroke, clip-select and abort each map to one
                // call, so path state lives in the renderer and not in this player.
                break;
            case 59:
                this.renderer.beginPath();
                break;
            case 60:
                this.renderer.endPath();
                break;
            case 61:
                this.renderer.closeFigure();
                break;
            case 62:
                this.renderer.fillPath();
                break;
            case 63:
                this.renderer.strokeAndFillPath();
                break;
            case 64:
                this.renderer.strokePath();
                break;
            case 67:
                SelectClipPathRecord setTextAlignRecord = (SelectClipPathRecord) record;
                this.renderer.selectClipPath(setTextAlignRecord.getMode());
                break;
            case 68:
                this.renderer.abortPath();
                break;
            case 70:
                Canvas2 comment = (Canvas2) record;
                switch (comment.getIdentifier()) {
                    case 726027589: // EMF+ comment identifier
                        // Under playback type 1 EMF+ data is ignored. emfPlusActive stays as it
                        // was, so plain records go on playing.
                        if (this.dcInfo.getPlaybackType() == 1) {
                            break;
                        }
                        // Set before the data is checked, so even an empty EMF+ comment makes the
                        // filter above drop later plain records (outside playback types 1 and 3)
                        // until some block reports end of file or GetDC.
                        this.emfPlusActive = true;
                        RasterImage2 plusRecord = (RasterImage2) comment;
                        // A group is opened only for non-empty data, and the parser writes into
                        // that same builder. The group stays open across records until end of
                        // file, a GetDC request or a type-14 record closes it.
                        if (plusRecord.getData() != null && plusRecord.getData().length > 0) {
                            this.contentBuilder.beginGroup();
                            EmfPlusBlockParser parser = new EmfPlusBlockParser(plusRecord.getData(), this.recordIndex, this.contentBuilder);
                            try {
                                parser.parse();
                            } catch (Throwable e) {
                                this.emfPlusActive = false;
                                this.emfPlusDual = false;
                            }
                            this.emfPlusDual = parser.isDualMode();
                            // End of file and GetDC both hand playback back to plain records and
                            // draw what the group collected as one shape. An empty shape is
                            // dropped.
                            if (parser.isEndOfFile() || parser.isGetDcRequested()) {
                                this.emfPlusActive = false;
                                CanvasShape shape1 = this.contentBuilder.endGroup();
                                if (shape1.getElementCount() > 0) {
                                    this.renderer.drawShape(shape1);
                                    break;
                                }
                            }
                        }
                        break;
                }
                break;
            // The region cases pass the record's region, and where present its brush index or
            // frame width and height, straight to the renderer.
            case 71:
                LocalIndexOpZ fillRegionRecord = (LocalIndexOpZ) record;
                this.renderer.fillRegion(fillRegionRecord.getRegion(), fillRegionRecord.getBrushIndex());
                break;
            case 72:
                FrameRgnRecord frameRegionRecord = (FrameRgnRecord) record;
                this.renderer.frameRegion(frameRegionRecord.getWidth(), frameRegionRecord.getHeight(), frameRegionRecord.getRegion(), frameRegionRecord.getBrushIndex());
                break;
            case 74:
                PaintRgnRecord polyPolygonRecord2 = (PaintRgnRecord) record;
                this.renderer.paintRegion(polyPolygonRecord2.getRegion());
                break;
            case 75:
                ExtSelectClipRgnRecord polyPolyLineRecord = (ExtSelectClipRgnRecord) record;
                this.renderer.selectClipRegion(polyPolyLineRecord.getRegionMode(), polyPolyLineRecord.getRegion());
                break;
            // Every source and destination value, the raster operation, the source transform,
            // background colour and usage is passed unchanged; this case does no scaling or
            // clipping of its own.
            case 76:
                Holder setDiBitsToDeviceRecord = (Holder) record;
                this.renderer.bitBlt(setDiBitsToDeviceRecord.getBitmap(), setDiBitsToDeviceRecord.getXDest(), setDiBitsToDeviceRecord.getYDest(), setDiBitsToDeviceRecord.getCxDest(), setDiBitsToDeviceRecord.getCyDest(), setDiBitsToDeviceRecord.getRasterOperation(), setDiBitsToDeviceRecord.getXSrc(), setDiBitsToDeviceRecord.getYSrc(), setDiBitsToDeviceRecord.getSourceTransform(), setDiBitsToDeviceRecord.getBackgroundColor(), setDiBitsToDeviceRecord.getUsage());
                break;
            case 77:
                StretchBltRecord polygonRecord = (StretchBltRecord) record;
                // A StretchBlt record without a bitmap draws nothing. When there is one, the
                // destination origin and size are converted with PointFArrays before the call.
                if (polygonRecord.getBitmap() != null) {
                    this.renderer.stretchBlt(polygonRecord.getBitmap(), PointFArrays.fromPointF(new PointF(((StretchBltRecord) record).getXDest(), ((StretchBltRecord) record).getYDest())), PointFArrays.fromSizeF(new SizeF(((StretchBltRecord) record).getCxDest(), ((StretchBltRecord) record).getCyDest())), ((StretchBltRecord) record).getRasterOperation());
                    break;
                }
                break;
            // The source rectangle is built from x, y, width and height; the destination origin
            // and size are converted the same way as in case 77.
            case 81:
                StretchDiBitsRecord extTextOutWRecord = (StretchDiBitsRecord) record;
                this.renderer.stretchDiBits(extTextOutWRecord.getBitmap(), new IntRectangle(extTextOutWRecord.getXSrc(), extTextOutWRecord.getYSrc(), extTextOutWRecord.getCxSrc(), extTextOutWRecord.getCySrc()), PointFArrays.fromPointF(new PointF(extTextOutWRecord.getXDest(), extTextOutWRecord.getYDest())), PointFArrays.fromSizeF(new SizeF(extTextOutWRecord.getCxDest(), extTextOutWRecord.getCyDest())), extTextOutWRecord.getRasterOperation());
                break;
            case 82:
                ExtCreateFontIndirectWRecord fontRecord = (ExtCreateFontIndirectWRecord) record;
                this.renderer.getObjectTable().addObject(fontRecord.getIndex(), fontRecord.getFont());
                break;
            // Single-byte text goes straight to drawText with the record's graphics mode and
            // scales. Only case 84 below changes where a run is placed.
            case 83:
                ExtTextOutARecord stretchDiBitsWRecord = (ExtTextOutARecord) record;
                PointF2 destRect2 = stretchDiBitsWRecord.getText();
                this.renderer.drawText(destRect2, stretchDiBitsWRecord.getGraphicsMode(), stretchDiBitsWRecord.getXScale(), stretchDiBitsWRecord.getYScale());
                break;
            case 84:
                ExtTextOutWRecord xStretchDIBitsWRecord = (ExtTextOutWRecord) record;
                PointF2 destRect = xStretchDIBitsWRecord.getText();
                // A run on the same line as the previous one, far from it in logical units but
                // close in device bounds, is moved next to the previous run
                if (this.previousWasExtTextOutW && MathUtils.abs(destRect.getReference().getY() - this.lastBounds.getY()) <= 0.01d && (destRect.getReference().getX() - this.lastBounds.getX()) - this.lastBounds.getWidth() > this.largeGap) {
                    // Example: last logical bounds x 100 and width 50, and a new reference x 300
                    // on the same y, give 300 - 100 - 50 = 150 > 100. If the last device rect has
                    // x 10 and width 20 and the new device x is 35, the gap 35 - 10 - 20 = 5 lies
                    // strictly between 0 and 10, so the run is moved.
                    if (((xStretchDIBitsWRecord.getBounds().getX() - this.lastRect.getX()) - this.lastRect.getWidth()) > this.minRunGap && ((xStretchDIBitsWRecord.getBounds().getX() - this.lastRect.getX()) - this.lastRect.getWidth()) < this.maxRunGap) {
                        // The new x is the previous run's right edge plus 5 logical units; in the
                        // example above that is 100 + 50 + 5 = 155. Only x changes; y keeps the
                        // reference's value.
                        destRect.setReference(new Point(TypeConverter.toInt32(this.lastBounds.getX() + this.lastBounds.getWidth() + 5.0f), destRect.getReference().getY()));
                    }
                }

                this.renderer.drawText(destRect, xStretchDIBitsWRecord.getGraphicsMode(), xStretchDIBitsWRecord.getXScale(), xStretchDIBitsWRecord.getYScale());
                // Both sets of bounds are updated after every type-84 record, moved or not, so the
                // next run is compared with this run's final position.
                this.lastBounds = destRect.getBounds();
                this.lastRect = xStretchDIBitsWRecord.getBounds();
                break;
            // The 16-bit point cases, 85 to 91, behave like cases 2 to 8, including the
            // current-position update for the "To" forms.
            case 85:
                PointF[] pts = PointConverter.toPointFArray(((PolyBezier16Record) record).getPoints());
                this.renderer.drawBeziers(pts);
                break;
            case 86:
                PointF[] pts2 = PointConverter.toPointFArray(((Polygon16Record) record).getPoints());
                this.renderer.drawPolygon(pts2);
                break;
            case 87:
                PointF[] pts3 = PointConverter.toPointFArray(((Polyline16Record) record).getPoints());
                this.renderer.drawPolyline(pts3);
                break;
            case 88:
                PointF[] pts4 = PathPoints.prepend(((PolyBezierTo16Record) record).getPoints(), new PointF((float) this.renderer.getDeviceContext().getCurrentPosition().getX4(), (float) this.renderer.getDeviceContext().getCurrentPosition().getY4()));
                this.renderer.drawBeziers(pts4);
                this.renderer.getDeviceContext().setCurrentPosition(PointF.to_ApsPoint(pts4[pts4.length - 1]));
                break;
            case 89:
                PointF[] pts5 = PathPoints.prepend(((PolylineTo16Record) record).getPoints(), new PointF((float) this.renderer.getDeviceContext().getCurrentPosition().getX4(), (float) this.renderer.getDeviceContext().getCurrentPosition().getY4()));
                this.renderer.drawPolyline(pts5);
                this.renderer.getDeviceContext().setCurrentPosition(PointF.to_ApsPoint(pts5[pts5.length - 1]));
                break;
            case 90:
                PointF[][] pointsArray4 = PointConverter.toPointFArrays(((PolyPolyline16Record) record).getPointGroups());
                this.renderer.drawPolyPolyline(new PointFPolygons(pointsArray4));
                break;
            case 91:
                PointF[][] pointsArray3 = PointConverter.toPointFArrays(((PolyPolygon16Record) record).getPointGroups());
                this.renderer.drawPolyPolygon(new PointFPolygons(pointsArray3));
                break;
            case 92:
                RecordEntry polylineTo16Record = (RecordEntry) record;
                PointF[] pnts2 = PointConverter.toPointFArray(polylineTo16Record.getPoints());
                this.renderer.drawPolyDraw(pnts2, polylineTo16Record.getPointTypes(), this.isFlipped());
                break;
            case 93:
                RectangleF2 extCreateRegion = (RectangleF2) record;
                this.renderer.getObjectTable().addObject(extCreateRegion.getIndex(), extCreateRegion.getBrush());
                break;
            // A DibPatternBrush is assembled from the record's usage and bitmap, and that brush is
            // what the object table stores, not the record.
            case 94:
                LocalIndexOpE pt16Record = (LocalIndexOpE) record;
                DibPatternBrush pt16 = new DibPatternBrush();
                pt16.setUsage(pt16Record.getUsage());
                pt16.setPattern(pt16Record.getBitmap());
                this.renderer.getObjectTable().addObject(pt16Record.getIndex(), pt16);
                break;
            // The record's brush bitmap is attached to the pen object returned by getPen, and that
            // object is then stored.
            case 95:
                LocalIndexOpS extPenRecord = (LocalIndexOpS) record;
                HatchPenData extPen = extPenRecord.getPen();
                extPen.setBrushBitmap(extPenRecord.getBrushBitmap());
                this.renderer.getObjectTable().addObject(extPenRecord.getIndex(), extPen);
                break;
            // Each text entry is drawn separately with the record's shared graphics mode and
            // scales. These runs do not update the run bounds, and because the type is not 84, the
            // next ExtTextOutW is not joined to them.
            case 96:
                PolyTextOutARecord polyTextOutARecord = (PolyTextOutARecord) record;
                for (PointF2 textRecord : polyTextOutARecord.getTexts()) {
                    this.renderer.drawText(textRecord, polyTextOutARecord.getGraphicsMode(), polyTextOutARecord.getXScale(), polyTextOutARecord.getYScale());
                }
                break;
            case 97:
                PolyTextOutWRecord polyTextOutWRecord = (PolyTextOutWRecord) record;
                for (PointF2 textRecord2 : polyTextOutWRecord.getTexts()) {
                    this.renderer.drawText(textRecord2, polyTextOutWRecord.getGraphicsMode(), polyTextOutWRecord.getXScale(), polyTextOutWRecord.getYScale());
                }
                break;
            case 98:
                SetIcmModeRecord setLayoutRecord = (SetIcmModeRecord) record;
                this.renderer.getAttributes().setIcmMode(setLayoutRecord.getIcmMode());
                break;
            case 99:
                CreateColorSpaceRecord resizePaletteRecord = (CreateColorSpaceRecord) record;
                this.renderer.getObjectTable().addObject(resizePaletteRecord.getIndex(), resizePaletteRecord.getColorSpace());
                break;
            case 100:
                SetColorSpaceRecord realizePaletteRecord = (SetColorSpaceRecord) record;
                this.renderer.getObjectTable().selectObject(realizePaletteRecord.getIndex());
                break;
            case 101:
                DeleteColorSpaceRecord extFloodFillRecord2 = (DeleteColorSpaceRecord) record;
                this.renderer.getObjectTable().deleteObject(extFloodFillRecord2.getIndex());
                break;
            case 104:
                PixelFormatRecord setTextColorRecord = (PixelFormatRecord) record;
                this.renderer.getAttributes().setPixelFormat(setTextColorRecord.getPixelFormat());
                break;
            // The A and W profile records are handled the same way. Each builds a new IcmProfile
            // from flags, name and data and passes it to setIcmProfile.
            case 112:
                SetIcmProfileARecord stretchBltRecord2 = (SetIcmProfileARecord) record;
                IcmProfile icmProfile = new IcmProfile();
                icmProfile.setFlags(stretchBltRecord2.getFlags());
                icmProfile.setName(stretchBltRecord2.getName());
                icmProfile.setData(stretchBltRecord2.getData());
                this.renderer.getAttributes().setIcmProfile(icmProfile);
                break;
            case 113:
                SetIcmProfileWRecord stretchDiBitsRecord2 = (SetIcmProfileWRecord) record;
                IcmProfile icmProfileW = new IcmProfile();
                icmProfileW.setFlags(stretchDiBitsRecord2.getFlags());
                icmProfileW.setName(stretchDiBitsRecord2.getName());
                icmProfileW.setData(stretchDiBitsRecord2.getData());
                this.renderer.getAttributes().setIcmProfile(icmProfileW);
                break;
            case 114:
                MetafileRecord setDiBitsToDeviceRecord2 = (MetafileRecord) record;
                // Alpha blending happens only for usage 0 or 1. Any other usage skips the record
                // without an error.
                if (setDiBitsToDeviceRecord2.getUsage() == 0 || setDiBitsToDeviceRecord2.getUsage() == 1) {
                    Rectangle rect4 = new Rectangle(setDiBitsToDeviceRecord2.getXDest(), setDiBitsToDeviceRecord2.getYDest(), setDiBitsToDeviceRecord2.getCxDest(), setDiBitsToDeviceRecord2.getCyDest());
                    Rectangle srcRect = new Rectangle(setDiBitsToDeviceRecord2.getXSrc(), setDiBitsToDeviceRecord2.getYSrc(), setDiBitsToDeviceRecord2.getCxSrc(), setDiBitsToDeviceRecord2.getCySrc());
                    this.renderer.alphaBlend(setDiBitsToDeviceRecord2.getBitmap(), rect4, srcRect, setDiBitsToDeviceRecord2.getSourceTransform(), setDiBitsToDeviceRecord2.getBlendFunction(), setDiBitsToDeviceRecord2.getBackgroundColor());
                    break;
                }
                break;
            case 115:
                SetLayoutRecord setAaModeRecord = (SetLayoutRecord) record;
                this.renderer.getAttributes().setLayout(setAaModeRecord.getLayoutMode());
                break;
            case 119:
                SetLinkedUfisRecord setAaPathDataRecord = (SetLinkedUfisRecord) record;
                this.renderer.getAttributes().setLinkedUfis(setAaPathDataRecord.getUfis());
                break;
            // A new TextJustification is built from the break count and break extra of each
            // record.
            case 120:
                SetTextJustificationRecord setsrectRecord = (SetTextJustificationRecord) record;
                TextJustification gdiRecord = new TextJustification();
                gdiRecord.setBreakCount(setsrectRecord.getBreakCount());
                gdiRecord.setBreakExtra(setsrectRecord.getBreakExtra());
                this.renderer.getAttributes().setTextJustification(gdiRecord);
                break;
            // Action 1 turns matching on and stores the target name before it checks the flags.
            // Flags other than 1 therefore throw NotImplementedException with matching already on.
            // Action 2 only turns matching off. Action 3 clears the settings unless the ICM mode
            // is 2, which throws. Any other action changes nothing.
            case 121:
                ColorMatchToTargetWRecord colorMatchRecord = (ColorMatchToTargetWRecord) record;
                ColorMatchSettings colorMatch = this.renderer.getAttributes().getColorMatchSettings();
                switch (colorMatchRecord.getAction()) {
                    case 1:
                        colorMatch.setEnabled(true);
                        colorMatch.setTargetName(colorMatchRecord.getName());
                        if (colorMatchRecord.getFlags() == 1) {
                            colorMatch.setTargetData(colorMatchRecord.getData());
                            break;
                        } else {
                            throw new NotImplementedException();
                        }
                    case 2:
                        colorMatch.setEnabled(false);
                        break;
                    case 3:
                        if (this.renderer.getAttributes().getIcmMode() != 2) {
                            colorMatch.clear();
                            break;
                        } else {
                            throw new NotImplementedException();
                        }
                }
                break;
            case 122:
                CreateColorSpaceWRecord colorSpaceRecord = (CreateColorSpaceWRecord) record;
                this.renderer.getObjectTable().addObject(colorSpaceRecord.getIndex(), colorSpaceRecord.getColorSpace());
                break;
        }
        // Reached only when the switch ends without throwing. Records that returned early above
        // leave the flag as it was.
        this.previousWasExtTextOutW = isType84;
    }
}

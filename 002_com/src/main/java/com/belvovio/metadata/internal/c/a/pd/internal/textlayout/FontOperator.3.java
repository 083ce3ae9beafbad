/*
 * Builds filled highlight rectangles behind runs of text in a PDF content stream, and clip
 * regions, by inserting graphics operators around recorded item positions. Each FontOperator holds
 * one text segment's positions in the stream, its text and line state, and flags that shift its
 * baseline. The static layout methods take an array of segments, pick one anchor position, and
 * turn each rectangle into a matrix plus a rectangle at the origin through computeTransform. They
 * then insert save, colour, matrix, rectangle, fill and restore operators before that anchor. The
 * stream, end point and context must be set on a segment before it inserts anything.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.textlayout;

import com.belvovio.metadata.internal.pdf.ContentOperator;
import com.belvovio.metadata.internal.pdf.FontSettings;
import com.belvovio.metadata.internal.pdf.Matrix;
import com.belvovio.metadata.internal.pdf.ObjectBridge;
import com.belvovio.metadata.internal.pdf.Rectangle;
import com.belvovio.metadata.internal.pdf.Resources;
import com.belvovio.metadata.internal.pdf.internal.clipops.ClipPath;
import com.belvovio.metadata.internal.pdf.internal.color.PaintColor;
import com.belvovio.metadata.internal.pdf.internal.color.PatternColor;
import com.belvovio.metadata.internal.pdf.internal.fonts.PdfFont;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Collections.Generic.FontNameMap;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.pdf.internal.ms.System.MathUtils;
import com.belvovio.metadata.internal.pdf.internal.numerics.NumberUtils;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfObjectFactory;
import com.belvovio.metadata.internal.pdf.internal.paintops.EndPath;
import com.belvovio.metadata.internal.pdf.internal.paintops.FillPath;
import com.belvovio.metadata.internal.pdf.internal.paintops.FillStrokePath;
import com.belvovio.metadata.internal.pdf.internal.paramops.ParameterOperator;
import com.belvovio.metadata.internal.pdf.internal.pathops.RectanglePath;
import com.belvovio.metadata.internal.pdf.internal.paths.PathSourceBase;
import com.belvovio.metadata.internal.pdf.internal.resources.ResourceCache;
import com.belvovio.metadata.internal.pdf.internal.stateops.ConcatMatrix;
import com.belvovio.metadata.internal.pdf.internal.stateops.RestoreGraphicsState;
import com.belvovio.metadata.internal.pdf.internal.stateops.SaveGraphicsState;
import com.belvovio.metadata.internal.pdf.internal.typing.StringChecks;
import java.util.Iterator;

/**
 * One text segment within a content stream. Its inserted operators are tracked through
 * ItemPosition lists so they can later be removed or moved.
 */
public abstract class FontOperator {
    /**
     * Written only by setStartPoint; nothing shown reads it.
     */
    private ContentStreamProcessor.ItemPosition cachedRange;
    /**
     * Position before which holdLayout inserts its highlight operators; the static layout methods
     * also compare these across segments to choose the anchor.
     */
    private ContentStreamProcessor.ItemPosition endPoint;
    ContentStreamProcessor.ItemPosition markerPosition;
    public Rectangle[] rectangles;
    private ContentStreamProcessor contentStream;
    private ResourceCache context;
    protected double originX;
    protected double originY;
    protected TextState graphicsState2;
    private LineState graphicsState = new LineState();
    /**
     * Operators inserted by the latest holdLayout call, with the colour and flag it was given;
     * null until then, and reset to null by applyLayout.
     */
    private Snapshot pending;
    private ContentStreamProcessor.ItemPosition currentItem = null;
    private GenericList<ContentStreamProcessor.ItemPosition> highlightRuns = null;
    private GenericList<ContentStreamProcessor.ItemPosition> clipRanges = null;
    protected PdfFont font = null;
    protected String text = null;
    protected String caption = null;
    protected BorderStyle formatting = new BorderStyle();
    private double skew = 0.0;
    private boolean hasLeading;
    /**
     * Together with hasLeading, asks computeOffsetsScaled for a baseline shift of a third of the
     * leading; dirty and fitToWidth record whether that shift is currently applied.
     */
    private boolean dirty2;
    private boolean dirty;
    private boolean fitToWidth;
    protected boolean clipped;
    private FontSettings fontProgram;
    /**
     * Chooses which branch of computeTransform builds the matrix.
     */
    private boolean absolutePlacement;
    
    /**
     * The operator positions from one holdLayout call, kept so they can be removed as a group.
     */
    private class Snapshot {
        PaintColor state;
        boolean dirty;
        GenericList<ContentStreamProcessor.ItemPosition> items = new GenericList<ContentStreamProcessor.ItemPosition>();
    }
    
    /**
     * Requires a non-empty segments array. The anchor falls back from the anchor segment's first
     * held operator, to its end point, to the first label when labels exist. One thin filled bar
     * is then inserted before that anchor for each line that computeSegments returns.
     */
    public static void layoutSegments(final RangeBuckets ranges, final ContentStreamProcessor layer,
            final FontOperator[] segments, final PaintColor context, final int startIndex,
            final int endIndex) {
        final ContentStreamProcessor.ItemPosition region = (ranges.labels.size() > 0) ? ranges.labels.get_Item(0) : null;
        releaseMainRanges(ranges, layer);
        // point stays at the first segment's end while looping. seg ends up as the last segment in
        // array order whose end index is lower than that, or segments[0] if no segment's is.
        ContentStreamProcessor.ItemPosition point = segments[0].getEndPoint();
        FontOperator seg = segments[0];
        for (final FontOperator s : segments) {
            final ContentStreamProcessor.ItemPosition p = s.getEndPoint();
            if (p.getIndex() < point.getIndex()) {
                seg = s;
            }
        }
        if (seg.pending != null && seg.pending.items.size() > 0) {
            point = seg.pending.items.get_Item(0);
        } else {
            point = seg.getEndPoint();
        }
        if (region != null) {
            point = region;
        }
        final GenericList<double[]> segs = computeSegments(segments, startIndex, endIndex);
        for (final double[] rect : segs) {
            final Matrix mtx = new Matrix(rect[4], rect[5], rect[6], rect[7], rect[8], rect[9]);
            // The entries go into ranges.main so that later calls can move or release them as a
            // group.
            addSimpleEntries(ranges.main, layer, point, context, rect[0], rect[1], rect[2], rect[3], mtx);
        }
    }
    
    /**
     * Splits segments into lines and returns one record per line: the rectangle origin, width and
     * height, then the six matrix components a to f. The origin is always 0,0, because
     * computeTransform moves the corner into the matrix translation.
     */
    private static GenericList<double[]> computeSegments(final FontOperator[] segments, final int startIndex,
            final int endIndex) {
        final GenericList<double[]> result = new GenericList<double[]>();
        final FontNameMap lines = new FontNameMap<>();
        if (segments.length == 0) {
            return result;
        }
        final GenericList<FontOperator> segs = new GenericList<FontOperator>();
        FontOperator prev = segments[0];
        segs.addItem(prev);
        int start = startIndex;
        final int end = endIndex;
        for (int i = 1; i < segments.length; ++i) {
            final FontOperator cur = segments[i];
            // Segments that are flagged for a baseline shift join the current line but do not
            // become prev, so the next segment is still compared with the last unshifted one.
            if (cur.dirty2 || cur.hasLeading) {
                segs.addItem(cur);
            } else if (cur.isOnSameLine(prev)) {
                segs.addItem(cur);
                prev = cur;
            } else {
                // Only the line that holds the first segment starts at startIndex; any other line
                // starts at its first character. For example, with origins at y 100, 100.5 and
                // 120, the first two share a line that starts at startIndex. That line ends at the
                // second segment's last character, and the third segment starts a new line at 0.
                start = (segs.containsItem(segments[0]) ? startIndex : 0);
                // A closed line runs to the last character of its last segment. Only the final
                // line, handled after the loop, ends at endIndex.
                final int dy = segs.get_Item(segs.size() - 1).getLineState().getCharacters().length() - 1;
                final double[] bounds = computeBounds((FontOperator[]) segs.toArray(new FontOperator[0]), start, dy, false, true);
                lines.addItem(new Rectangle(bounds[0], bounds[1], bounds[2], bounds[3]),
                        new GenericList(segs));
                segs.clear();
                segs.addItem(cur);
                prev = cur;
            }
        }
        start = (segs.containsItem(segments[0]) ? startIndex : 0);
        final double[] bounds2 = computeBounds((FontOperator[]) segs.toArray(new FontOperator[0]), start, endIndex, false, true);
        lines.addItem(new Rectangle(bounds2[0], bounds2[1], bounds2[2], bounds2[3]),
                new GenericList(segs));
        segs.clear();
        final Iterator iterator = lines.iterator();
        while (iterator.hasNext()) {
            final KeyValuePair kvp = (KeyValuePair) iterator.next();
            final Rectangle box = (Rectangle) kvp.getKey();
            // Each line is placed using the matrix state of its first segment.
            final FontOperator seg2 = (FontOperator) ((GenericList) kvp.getValue()).get_Item(0);
            final double x = box.getLeft();
            final double y = box.getBottom();
            final double[] args = { x };
            final double[] args2 = { y };
            final Matrix matrix = computeTransform(args, args2, seg2);
            final double x2 = args[0];
            final double y2 = args2[0];
            result.addItem(new double[] { x2, y2, box.getWidth(), box.getHeight(), matrix.getA(), matrix.getB(),
                    matrix.getC(), matrix.getD(), matrix.getE(), matrix.getF() });
        }
        return result;
    }
    
    /**
     * Treats two segments as one line when their baselines lie within one unit of each other,
     * measured across the text direction.
     */
    private boolean isOnSameLine(final FontOperator other) {
        final double angle = getRotationAngle(getGraphicsState().getMatrix());
        if (NumberUtils.areClose(angle, 0.0, 0.001)) {
            return NumberUtils.areClose(originY, other.originY, 1.0);
        }
        if (!NumberUtils.areClose(angle, getRotationAngle(other.getGraphicsState().getMatrix()), 0.01)) {
            return false;
        }
        // vertical text (angle of pi / 2): compare the horizontal origins
        if (NumberUtils.areClose(angle, 1.5707963267948966, 0.01)) {
            return NumberUtils.areClose(originX, other.originX, 1.0);
        }
        // For other angles, baselines are parallel lines through each origin with slope
        // tan(angle); the difference of their intercepts times cos(angle) is the distance between
        // them. At 45 degrees, origins (0,0) and (10,11) give intercepts 0 and 1, and a distance
        // of about 0.707, so they share a line.
        final double slope = MathUtils.tan(angle);
        return NumberUtils.areClose((originY - slope * originX
                - (other.originY - slope * other.originX)) * MathUtils.cos(angle), 0.0, 1.0);
    }
    
    /**
     * Moves every operator in entries so that it sits at position, and replaces the list contents
     * with the new positions. All operators are removed before any is inserted again.
     */
    static void replaceEntries(final GenericList<ContentStreamProcessor.ItemPosition> entries,
            final ContentStreamProcessor layer, final ContentStreamProcessor.ItemPosition position) {
        final GenericList operators = new GenericList<>();
        for (final ContentStreamProcessor.ItemPosition entry : entries) {
            layer.removeOperator(entry);
            operators.addItem(entry.getOperator());
        }
        entries.clear();
        final Iterator iterator = operators.iterator();
        while (iterator.hasNext()) {
            final ContentOperator operator = (ContentOperator) iterator.next();
            entries.addItem(layer.insertOperator(position.getIndex(), operator));
        }
    }
    
    public void setStartPoint(final ContentStreamProcessor.ItemPosition startPoint) {
        this.cachedRange = startPoint;
    }
    
    public ContentStreamProcessor.ItemPosition getEndPoint() {
        return this.endPoint;
    }
    
    public void setEndPoint(final ContentStreamProcessor.ItemPosition endPoint) {
        this.endPoint = endPoint;
    }
    
    public void setLayer(final ContentStreamProcessor layer) {
        this.contentStream = layer;
    }
    
    public void setContext(final ResourceCache context) {
        this.context = context;
    }
    
    public double getSkew() {
        return this.skew;
    }
    
    public void setSkew(final double value) {
        this.skew = value;
    }
    
    public FontSettings getStrokeStyle() {
        return this.fontProgram;
    }
    
    public void setStrokeStyle(final FontSettings configuration) {
        this.fontProgram = configuration;
    }
    
    /**
     * Requires a non-empty segments array. Draws one highlight rectangle at x, y with size w by h,
     * colored with context, before the anchor position. The anchor is chosen as in layoutSegments.
     * The main entries are moved there and the overflow entries reinserted, and the anchor
     * segment's layout is then refreshed.
     */
    public static void applyLayout(final RangeBuckets ranges, final PaintColor context, final ContentStreamProcessor layer,
            final FontOperator[] segments, final double x, final double y, double w, double h) {
        ContentStreamProcessor.ItemPosition region = null;
        if (ranges.labels.size() > 0) {
            region = ranges.labels.get_Item(0);
        }
        if (ranges.hasLabels()) {
            for (final FontOperator segment : segments) {
                // A path is transferred only while no clip entries have been recorded, and only
                // from segments whose path bounds meet the rectangle spanning x to x+w and y to
                // y+h.
                if (ranges.clips.size() == 0) {
                    final PathSourceBase path = segment.createPathSource(segment.getIndexFor(layer.getMarkedRuns(), false));
                    if (path != null && path.getBounds().intersects(new Rectangle(x, y, x + w, y + h))) {
                        segment.transferTo(path);
                    }
                }
                if (segment.pending != null) {
                    for (final ContentStreamProcessor.ItemPosition i : segment.pending.items) {
                        // Held operators that are also clip entries stay in the stream; the others
                        // are removed. pending is then dropped, so these segments fall back to
                        // their end point when the anchor is chosen below.
                        if (!ranges.clips.containsItem(i)) {
                            layer.removeOperator(i);
                        }
                    }
                    segment.pending = null;
                }
            }
        }
        releaseAllRanges(ranges, layer);
        ContentStreamProcessor.ItemPosition endPoint = segments[0].getEndPoint();
        FontOperator seg = segments[0];
        for (final FontOperator s : segments) {
            final ContentStreamProcessor.ItemPosition p = s.getEndPoint();
            if (p.getIndex() < endPoint.getIndex()) {
                seg = s;
            }
        }
        if (seg.pending != null && seg.pending.items.size() > 0) {
            endPoint = seg.pending.items.get_Item(0);
        } else {
            endPoint = seg.getEndPoint();
        }
        if (region != null) {
            endPoint = region;
        }
        final double[] args = { x };
        final double[] array = { y };
        final Matrix mtx = computeTransform(args, array, seg);
        final double startX = args[0];
        final double startY = array[0];
        PaintColor highlightContext = null;
        // When the ranges hold lines, a stroke colour from the anchor segment's clip source is
        // added, and addStyledEntries then fills and strokes instead of only filling.
        if (ranges.hasLines()) {
            highlightContext = seg.getGraphicsState().getClipSource();
        }
        addStyledEntries(ranges.clips, layer, endPoint, context, startX, startY, w, h, highlightContext, mtx);
        replaceEntries(ranges.main, layer, endPoint);
        reinsertEntries(ranges.overflow, layer, endPoint);
        seg.updateLayout();
        seg.updateLayoutDeferred();
    }
    
    /**
     * args and array are one-element out parameters. Their values become the matrix translation,
     * and both are set to 0 on return, so callers draw the rectangle at the origin. The result
     * starts from the segment's graphics-state matrix.
     */
    private static Matrix computeTransform(final double[] args, final double[] array, final FontOperator seg) {
        final Matrix mtxStart = new Matrix(new double[] { seg.getGraphicsState().getMatrix().getA(), seg.getGraphicsState().getMatrix().getB(), seg.getGraphicsState().getMatrix().getC(), seg.getGraphicsState().getMatrix().getD(), seg.getGraphicsState().getMatrix().getE(), seg.getGraphicsState().getMatrix().getF() });
        Matrix transform;
        // Absolute placement scales by the inverse of graphicsState2's font scale and skips the
        // font-based branch below.
        if (seg.absolutePlacement) {
            final Matrix fontMatrix = ObjectBridge.toMatrix(seg.graphicsState2.getFontScale()).inverse();
            mtxStart.setTranslateX(args[0]);
            mtxStart.setTranslateY(array[0]);
            args[0] = 0.0;
            array[0] = 0.0;
            transform = mtxStart.multiply(fontMatrix);
        } else {
            final Matrix result = ObjectBridge.cloneMatrix(mtxStart);
            result.setTranslateX(args[0]);
            result.setTranslateY(array[0]);
            args[0] = 0.0;
            array[0] = 0.0;
            if (seg.getGraphicsState().getFont() != null) {
                final Matrix fontMatrix = ObjectBridge.toMatrix(seg.getGraphicsState().getFont());
                transform = result.multiply(fontMatrix);
            } else {
                final Matrix fontMatrix = ObjectBridge.toMatrix(seg.graphicsState2.getFontScale()).inverse();
                transform = result.multiply(fontMatrix);
            }
            // Only the linear part a to d of the font scale is applied. The translation e and f is
            // copied back afterwards, so the rectangle's corner is not moved by the scale.
            if (seg.getGraphicsState().getFont() != null) {
                final Matrix fontScale = new Matrix(new double[] { seg.getGraphicsState().getFontScale().getA(), seg.getGraphicsState().getFontScale().getB(), seg.getGraphicsState().getFontScale().getC(), seg.getGraphicsState().getFontScale().getD(), 0.0, 0.0 });
                final Matrix mtxEmbold = transform.multiply(fontScale);
                mtxEmbold.setTranslateX(transform.getE());
                mtxEmbold.setTranslateY(transform.getF());
                transform = mtxEmbold;
            }
        }
        return transform;
    }
    
    private void computeOffsets(final int tab, final double[] startX, final double[] startY, final double[] offset) {
        this.computeOffsetsScaled(tab, startX, startY, offset, 1.0);
    }
    
    /**
     * Writes through the one-element arrays startX, startY and offset. Each sum adds a shift along
     * the text's vertical axis and the offset[0] from the skew, then subtracts a horizontal
     * correction scaled by getRangeWidth.
     */
    private void computeOffsetsScaled(final int tab, final double[] startX, final double[] startY, final double[] offset, final double spacingScale) {
        double docWidth = 0.0;
        final double prevDocWidth = 0.0;
        final double prevSkew = 0.0;
        double skew = 0.0;
        final double totalDocWidth = 0.0;
        final double totalSkew = 0.0;
        final double kernOffset = 0.0;
        double mult = this.graphicsState2.getLeading();
        if ((this.hasLeading && !this.dirty) || (this.dirty2 && !this.fitToWidth)) {
            // A leading of 12 with a pending shift becomes about 20.58 here, so the
            // third-of-leading shift below is about 6.85.
            mult /= 0.583;
        }
        // Only a tab value of 1 moves the baseline down by the spacing length, times spacingScale.
        if (tab == 1) {
            docWidth -= this.graphicsState2.getSpacing().computeLength(mult) * spacingScale;
        }
        final boolean hasText = !"".equals(this.getLineState().getText());
        // shift the baseline up or down by a third of the size, once per change
        if (this.hasLeading && !this.dirty && hasText) {
            docWidth += (float) (mult * 0.333);
            this.dirty = true;
        }
        // This undoes an applied upward shift once hasLeading clears, even if the text is empty;
        // dirty then records that no shift is active.
        if (!this.hasLeading && this.dirty) {
            docWidth -= (float) (mult * 0.333);
            this.dirty = false;
        }
        if (this.dirty2 && !this.fitToWidth && hasText) {
            docWidth -= (float) (mult * 0.333);
            this.fitToWidth = true;
        }
        // This mirrors the block above for the downward shift that fitToWidth tracks.
        if (!this.dirty2 && this.fitToWidth) {
            docWidth += (float) (mult * 0.333);
            this.fitToWidth = false;
        }
        // The local skew, which shadows the field, becomes minus a tenth of the extent of the
        // line's last character, but only when the skew field is non-zero.
        if (this.skew != 0.0) {
            skew -= this.computeExtent(this.graphicsState.getText().length() - 1, this.graphicsState.getText().length() - 1, false) * 0.1;
        }
        final double x = 0.0;
        final double y = 0.0;
        final double[] args = { x };
        final double[] args2 = { y };
        this.graphicsState2.getMatrix().transform(0.0, docWidth, args, args2);
        final double tx2 = args[0];
        final double ty2 = args2[0];
        final double dbltotal = this.getRangeWidth(this.graphicsState2.getMatrix()) * docWidth;
        final double x2 = 0.0;
        final double y2 = 0.0;
        final double[] args3 = { x2 };
        final double[] args4 = { y2 };
        this.graphicsState2.getMatrix().transform(dbltotal, 0.0, args3, args4);
        final double tx3 = args3[0];
        final double ty3 = args4[0];
        final double y3 = 0.0;
        final double[] args6 = { y3 };
        // Writes the rotated skew's x into offset[0], which the caller also receives.
        this.getVectorAngle(this.graphicsState2.getMatrix()).transform(skew, 0.0, offset, args6);
        final double ty4 = args6[0];
        startX[0] = tx2 + offset[0] - tx3;
        startY[0] = ty2 + ty4 - ty3;
    }
    
    /**
     * Does nothing for scales of 1 or more, or when no clip entry exists. Otherwise it appends a
     * graphics-state operator for xScale after the first clip entry and tracks it with the clip
     * entries.
     */
    public static void appendPartialSegment(final double xScale, final RangeBuckets ranges,
            final Resources rs, final ContentStreamProcessor layer) {
        if (xScale >= 1.0 || ranges.clips.size() == 0) {
            return;
        }
        final ContentOperator p = createGraphicsStateOperator(rs, xScale);
        final ContentStreamProcessor.ItemPosition position = layer.appendOperator(ranges.clips.get_Item(0).getIndex(), p);
        ranges.clips.addItem(position);
    }
    
    /**
     * Removes the held operators but keeps the snapshot's colour and flag; pending stays non-null
     * with an empty list.
     */
    public void releaseHeldEntries() {
        if (this.pending != null) {
            for (final ContentStreamProcessor.ItemPosition i : this.pending.items) {
                this.getLayer().removeOperator(i);
            }
            this.pending.items.clear();
        }
    }
    
    /**
     * Any previously held operators are removed first, so a segment holds at most one highlight at
     * a time. The new rectangle is fill-only, because no stroke colour is passed, and is inserted
     * before this segment's end point.
     */
    public void holdLayout(final PaintColor s, final boolean dirty) {
        if (this.pending != null) {
            for (final ContentStreamProcessor.ItemPosition i : this.pending.items) {
                this.getLayer().removeOperator(i);
            }
            this.pending.items.clear();
        }
        this.pending = new Snapshot();
        this.pending.state = s;
        this.pending.dirty = dirty;
        final Rectangle bbox = createSnapshotBounds(this, dirty, false);
        final double x = bbox.getLeft();
        final double y = bbox.getBottom();
        final double[] args = { x };
        final double[] args2 = { y };
        final Matrix mtxStart = computeTransform(args, args2, this);
        final double x2 = args[0];
        final double y2 = args2[0];
        addStyledEntries(this.pending.items, this.contentStream, this.endPoint, s, x2, y2, bbox.getWidth(), bbox.getHeight(), null, mtxStart);
        this.updateLayout();
        this.updateLayoutDeferred();
    }
    
    /**
     * Brackets the content between startPoint and endPoint in a clip. Save, rectangle, clip and
     * end-path go in at startPoint, and the restore is appended at endPoint. In PDF, W followed by
     * n sets the clip without painting the rectangle.
     */
    private static void addPlainEntries(final GenericList<ContentStreamProcessor.ItemPosition> entries,
            final ContentStreamProcessor s, final ContentStreamProcessor.ItemPosition startPoint,
            final ContentStreamProcessor.ItemPosition endPoint, final double x, final double y, final double w,
            final double h) {
        entries.addItem(s.insertOperator(startPoint.getIndex(), ObjectBridge.toOperator(new SaveGraphicsState())));
        entries.addItem(s.insertOperator(startPoint.getIndex(), ObjectBridge.toOperator(new RectanglePath(x, y, w, h))));
        entries.addItem(s.insertOperator(startPoint.getIndex(), ObjectBridge.toOperator(new ClipPath())));
        entries.addItem(s.insertOperator(startPoint.getIndex(), ObjectBridge.toOperator(new EndPath())));
        entries.addItem(s.appendOperator(endPoint.getIndex(), ObjectBridge.toOperator(new RestoreGraphicsState())));
    }
    
    /**
     * The save and restore pair keeps the colour and matrix changes from reaching later content.
     * Every operator is inserted at endPoint's index, and every position is recorded in entries
     * for later removal.
     */
    private static void addStyledEntries(final GenericList<ContentStreamProcessor.ItemPosition> entries,
            final ContentStreamProcessor s, final ContentStreamProcessor.ItemPosition endPoint,
            final PaintColor context, final double x, final double y, final double w, final double h,
            final PaintColor clip, final Matrix mtxStart) {
        final ContentOperator opColor = createColorOperator(context);
        entries.addItem(s.insertOperator(endPoint.getIndex(), ObjectBridge.toOperator(new SaveGraphicsState())));
        entries.addItem(s.insertOperator(endPoint.getIndex(), opColor));
        if (clip != null) {
            final ContentOperator clipColor = createStrokeColorOperator(clip);
            entries.addItem(s.insertOperator(endPoint.getIndex(), clipColor));
        }
        entries.addItem(s.insertOperator(endPoint.getIndex(), ObjectBridge.toOperator(
                new ConcatMatrix(mtxStart.getA(), mtxStart.getB(), mtxStart.getC(), mtxStart.getD(),
                        mtxStart.getE(), mtxStart.getF()))));
        // Width and height are rounded to four decimal places before they are written.
        entries.addItem(s.insertOperator(endPoint.getIndex(), ObjectBridge.toOperator(
                new RectanglePath(x, y, MathUtils.round(w, 4), MathUtils.round(h, 4)))));
        // PDF f fills the path; B fills and then strokes it with the clip colour set above.
        final ContentOperator opFill = (clip == null)
                ? ObjectBridge.asOperator(new FillPath())
                : ObjectBridge.asOperator(new FillStrokePath());
        entries.addItem(s.insertOperator(endPoint.getIndex(), opFill));
        entries.addItem(s.insertOperator(endPoint.getIndex(), ObjectBridge.toOperator(new RestoreGraphicsState())));
    }
    
    /**
     * Like addStyledEntries but always fill-only. The rectangle height is one twentieth of what
     * MathUtils.convertUnits returns for h.
     */
    private static void addSimpleEntries(final GenericList<ContentStreamProcessor.ItemPosition> entries,
            final ContentStreamProcessor s, final ContentStreamProcessor.ItemPosition endPoint,
            final PaintColor context, final double x, final double y, final double w,
            final double h, final Matrix mtxStart) {
        final ContentOperator opColor = createColorOperator(context);
        entries.addItem(s.insertOperator(endPoint.getIndex(), ObjectBridge.toOperator(new SaveGraphicsState())));
        // Pattern colours get an extra parameter operator, with a number array built from 512,
        // before the colour operator.
        if (StringChecks.isSameType(context, PatternColor.class)) {
            entries.addItem(s.insertOperator(ObjectBridge.toIndex(endPoint), ObjectBridge.asOperator(
                    new ParameterOperator(PdfObjectFactory.createNumber(NumberUtils.createArray(512))))));
        }
        entries.addItem(s.insertOperator(endPoint.getIndex(), opColor));
        entries.addItem(s.insertOperator(endPoint.getIndex(), ObjectBridge.toOperator(
                new ConcatMatrix(mtxStart.getA(), mtxStart.getB(), mtxStart.getC(), mtxStart.getD(),
                        mtxStart.getE(), mtxStart.getF()))));
        entries.addItem(s.insertOperator(endPoint.getIndex(), ObjectBridge.toOperator(
                new RectanglePath(x, y, w, MathUtils.convertUnits(h) / 20.0))));
        entries.addItem(s.insertOperator(endPoint.getIndex(), ObjectBridge.toOperator(new FillPath())));
        entries.addItem(s.insertOperator(endPoint.getIndex(), ObjectBridge.toOperator(new RestoreGraphicsState())));
    }
}

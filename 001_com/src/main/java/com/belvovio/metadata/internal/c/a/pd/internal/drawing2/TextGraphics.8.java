/*
 * Strokes paths with pens and lays out text into lines of positioned segments for drawing. Every
 * shape entry point (pies, polygons, rectangles, arbitrary paths) builds or receives a
 * GraphicsPath. Lines, rectangles and paths stroked through strokePathInternal can take fast paths
 * in page unit 3; strokePathInternal splits a path into figures, optionally smooths it, applies
 * start and end decorations and draws through drawShapePair. Text entry points forward to
 * renderText, passing infinite bounds when only a point is given. wrapText adds one segment per
 * call to a shared list of LineInfo objects, using the previous call's last segment and tab
 * counter as its state.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.diagnostics.DebugLog;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.PathDecoration;
import com.belvovio.metadata.internal.c.a.pd.internal.numeric.MarkedPath;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.PathConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.numeric.PointGeometry;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.util.UnitConverter;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each rectangle entry point forwards to clipRectF, which skips empty rectangles and calls
 * drawShape.
 */
class TextGraphics extends GraphicsContext {
    private TextGraphics.LayoutState layoutState;
    Rectangle windowRect;

    private Integer defaultTabStops = 3;

    private int alignmentMode = 4;
    private int baseline;

    /**
     * Passed as the width limit when measuring a single space for the line height, so that
     * measurement is effectively never limited by width.
     */
    static int MAX_LINE_WIDTH = 999999;

    /**
     * In page unit 3 with a positive pen width, a bare two-point line is drawn directly and a
     * closed four-point rectangular path is drawn from its bounds. Any other path goes through
     * strokePathInternal.
     */
    @Override
    public void drawPen(Pen pen, GraphicsPath path) {

        if (pen == null) {
            throw new ArgumentNullException("Value of 'pen' cannot be null");
        }

        if (path == null) {
            throw new ArgumentNullException("Value of 'path' cannot be null");
        }

        // isLine accepts only point types {0, 1}, so points[0] and points[1] are the whole path.
        if (3 == getPageUnit() && isLine(path) && pen != null && pen.getWidth() > 0) {
            PointF2[] points = path.getPoints();
            drawLineMatrix(pen, points[0], points[1]);
        } else if (3 == this.getPageUnit() && isRectangle(path) && pen != null && pen.getWidth() > 0) {
            // The brush mode is reset to 0 for the clip region before the rectangle is filled, as
            // strokePathInternal does before stroking.
            this.setBrushMode(this.getClipRegion(), 0);
            this.fillRectangleF(pen, path.getBounds());
        } else {
            strokePathInternal(pen, PathConverter.convert(path));
        }
    }

    /**
     * One laid-out line. segments are in layout order. Each tab adds an entry to tabWidths holding
     * its gap, and later fitted segments add their advance to the last entry. lastSegment is the
     * last tabbed segment, used as the origin of the next tab stop. width runs from the first
     * segment's x to the right end of the last fitted segment.
     */
    class LineInfo {

        List<TextSegment> segments = new ArrayList<>();
        List<Float> tabWidths = new ArrayList<>();
        TextGraphics.TextSegment lastSegment = null;
        float width = 0.0F;

        @Override
        public String toString() {
            String s = "line: width=" + this.width + " tabs widthes: ";
            for (int i = 0; i < this.tabWidths.size(); i++) {
                s = s + i + "-" + this.tabWidths.get(i) + " ";
            }
            return s;
        }
    }

    /**
     * A run of text at (x, y). position is its index in the full string, and position plus text
     * length is where the next wrapText call resumes. advance is the measured width and height is
     * the line height.
     */
    class TextSegment {
        float x = 0.0F, y = 0.0F, advance = 0.0F, height = 0.0F;
        String text = "";
        int position = 0;
        boolean tabbed = false;
        boolean positioned = false;

        /**
         * Sets the origin and flags the segment as positioned. wrapText itself assigns x and y
         * directly.
         */
        public void setPosition(float x, float y) {
            this.x = x;
            this.y = y;
            this.positioned = true;
        }

        @Override
        public String toString() {
            return "(" + this.x + ", " + this.y + ", " + this.advance + ", " + this.height + "), pos=" + this.position + ", text=[" + this.text + "], tabbed=" + this.tabbed;
        }
    }

    /**
     * Central stroking routine. A path with fewer than two pairs is drawn as one join. Otherwise
     * the point types are scanned for figures, a single closed figure may be smoothed, and then
     * the path is drawn whole, as one decorated figure, or figure by figure.
     */
    private void strokePathInternal(Pen pen, GraphicsPath path) {
        if (pen == null) {
            throw new ArgumentNullException("Value of 'pen' cannot be null");
        }

        if (path == null) {
            throw new ArgumentNullException("Value of 'path' cannot be null");
        }

        // The matrix is saved here and restored in the finally block, so every early return also
        // leaves the transform as it was.
        Matrix2 oldMatrix = getMatrix();
        setBrushMode(getClipRegion(), 0);
        try {
            if (path.getPath().getPairCount() < 2) // if it is a single point then draw
            {
                // just one join for it
                drawShapePair(pen, path, path);
                return;
            }
            // Paths with three or more pairs are expanded by expandShapeParts before their point
            // types are read.
            if (path.getPath().getPairCount() >= 3) {
                path = expandShapeParts(path);
            }

            // Type 0 starts a figure and bit 128 marks a close. For the rectangle types {0, 1, 1,
            // -127}, positions is {0}, positionCount is 1 and cnt2 is 1, because -127 is the byte
            // 0x81.
            byte[] types = path.getPointTypes();
            int[] positions = new int[types.length];
            int positionCount = 0;
            int cnt2 = 0;
            for (int i = 0; i < types.length; i++) {
                // start of a figure
                if (types[i] == 0) {
                    positions[positionCount++] = i;
                }
                if ((types[i] & 128) != 0) // close
                {
                    cnt2++;
                }
            }

            // a single closed figure with pen alignment 1 is smoothed by the pen width first
            if (positionCount == 1 && cnt2 == 1 && pen.getAlignment() == 1) {
                path = smoothPath(path, pen.getWidth());
            }

            PathDecoration[] decorations = pen.getDecorations();

            // With no start or end decoration there is nothing per-figure to attach, so the whole
            // path is drawn in one call.
            if (decorations[0] == null && decorations[1] == null) {
                drawShapePair(pen, path, path);
                return;
            }

            // A single figure is passed to strokeSubpaths as is, with no copying.
            if (positionCount == 1) {
                strokeSubpaths(pen, path);
                return;
            }

            // stroke every figure on its own
            PointF2[] sourcePoints = path.getPoints();
            for (int i = 0; i < positionCount; i++) {
                // Figure i runs to the next start, or to the end for the last one. For types {0,
                // 1, 1, 0, 1}, positions is {0, 3}, so the figures have 3 and 2 points.
                int cnt3 = (i == (positionCount - 1) ? types.length : positions[i + 1]) - positions[i];
                byte[] types2 = new byte[cnt3];
                PointF2[] points2 = new PointF2[cnt3];
                for (int j = 0; j < cnt3; j++) {
                    // Each part gets copied points, so building part paths does not share point
                    // objects with the source path.
                    points2[j] = sourcePoints[positions[i] + j].copy();
                    types2[j] = types[positions[i] + j];
                }

                GraphicsPath part = new GraphicsPath(points2, types2);
                strokeSubpaths(pen, part);
            }
        } finally {
            setMatrix(oldMatrix);
            DebugLog.write(oldMatrix.getElements().toString());
        }
    }

    /**
     * Replaces each point of a single closed polygon with computeTangentPoint of it and its two
     * neighbours, using num, the pen width. The input is returned unchanged when num is at most 1,
     * when there are fewer than three points, when hasOpenSubpath or hasData is true, or when the
     * polygon intersects itself.
     */
    private static GraphicsPath smoothPath(GraphicsPath path, float num) {
        if (num <= 1) {
            return path;
        }


        GraphicsPath newPath;

        if (path.getPointCount() < 3) {
            return path;
        }

        if (path.hasOpenSubpath() || path.hasData()) {
            return path;
        }

        PointF2[] sourcePoints = path.getPoints();
        byte[] points = path.getPointTypes();

        if (hasSelfIntersection(sourcePoints)) {
            // there is a self-intersection: we cannot safely apply smoothing algorithm
            return path;
        }

        PointF2[] pointsClone = new PointF2[sourcePoints.length];
        byte[] pathTypes = new byte[points.length];

        for (int i = 0; i < pointsClone.length; i++) {
            // Neighbours wrap around so the polygon is treated as closed. For four points, point 0
            // uses 3 and 1, and point 3 uses 2 and 0.
            int startdx = (i > 0) ? (i - 1) : (pointsClone.length - 1);
            int enddx = (i < pointsClone.length - 1) ? (i + 1) : 0;
            pointsClone[i] = computeTangentPoint(sourcePoints[startdx], sourcePoints[i], sourcePoints[enddx], num, true);
            pathTypes[i] = points[i];
        }

        // Both perimeters include the closing edge from the last point back to the first.
        float oldLen = PointGeometry.polylineLength(sourcePoints, 0, sourcePoints.length) + PointGeometry.pointDistance(sourcePoints[sourcePoints.length - 1], sourcePoints[0]);
        float newLen = PointGeometry.polylineLength(pointsClone, 0, pointsClone.length) + PointGeometry.pointDistance(pointsClone[pointsClone.length - 1], pointsClone[0]);

        // The pass with true is kept only if it shortens the perimeter. Otherwise every point is
        // recomputed with false. The point types are copied unchanged in both cases.
        if (newLen < oldLen) //replace path by new smoothed approximation
        {
            newPath = new GraphicsPath(pointsClone, pathTypes);
        } else {
            for (int i = 0; i < pointsClone.length; i++) {
                int startdx = (i > 0) ? (i - 1) : (pointsClone.length - 1);
                int enddx = (i < pointsClone.length - 1) ? (i + 1) : 0;
                pointsClone[i] = computeTangentPoint(sourcePoints[startdx], sourcePoints[i], sourcePoints[enddx], num, false);
            }
            newPath = new GraphicsPath(pointsClone, pathTypes);
        }

        return newPath;
    }

    /**
     * True only for a move followed by one line-to, types {0, 1}.
     */
    private boolean isLine(GraphicsPath path) {
        byte[] types = path.getIterator().getTypes();
        return (types.length == 2) && (Arrays.equals(types, new byte[]{0, 1}));
    }

    /**
     * The region's area must be rectangular and the types must be exactly move, two lines and a
     * closing line, where -127 is 1 with bit 128 set.
     */
    private boolean isRectangle(GraphicsPath path) {
        return new ClipRegion(path).getArea().isRectangular() && Arrays.equals(path.getIterator().getTypes(), new byte[]{0, 1, 1, -127});
    }

    /**
     * Returns the matrix as it was before any change, so a caller can restore it. The scale comes
     * from UnitConverter with unit 2 and the current page unit and scale. It is applied as a
     * uniform transform, mode 1, only when it differs from 1 by more than 0.001.
     */
    private Matrix2 normalizeTransform() {
        Matrix2 normalizingMatrix = getMatrix();
        float scale = UnitConverter.convertLengthPrecise(2, getPageUnit(), getPageScale(), 1.0f);

        if (Math.abs(scale - 1.0f) > 0.001) {
            this.transformMode(new Matrix2(scale, 0, 0, scale, 0, 0), 1);
        }

        return normalizingMatrix;
    }

    /**
     * Decorations apply only to open paths with at least two pairs, and closed paths get none. The
     * path is deep-cloned before decorating. A decoration is applied when the pen width is
     * positive or the decoration has a fill path.
     */
    private void strokeSubpaths(Pen pen, GraphicsPath path) {
        if (path == null) {
            throw new ArgumentNullException("Value of 'path' cannot be null");
        }

        MarkedPath internalPath = path.getPath();
        PathDecoration[] decorations = !internalPath.isClosed() && (internalPath.getPairCount() >= 2) ? pen.getDecorations() : new PathDecoration[]{null, null};
        GraphicsPath clone = (GraphicsPath) path.deepClone();
        // Without decorations both elements are the same clone, so drawShapePair receives one path
        // twice.
        GraphicsPath[] paths = new GraphicsPath[]{clone, clone};

        if (decorations[0] != null && (pen.getWidth() > 0 || decorations[0].getFillPath() != null)) {
            paths = PathDecoration.applyDecoration(clone, pen.getScale(), decorations[0], true);
        }

        if (decorations[1] != null && (pen.getWidth() > 0 || decorations[1].getFillPath() != null)) {
            // The end decoration takes the second path of the current pair as input, and its
            // result is the pair handed to drawShapePair.
            paths = PathDecoration.applyDecoration(paths[1], pen.getScale(), decorations[1], false);
        }

        drawShapePair(pen, paths[0], paths[1]);
    }

    /**
     * Coordinates of the path are rounded in place before strokeShape is called with null and
     * true.
     */
    @Override
    public void drawPenTarget(Pen pen, GraphicsPath path) {
        if (path == null) {
            throw new ArgumentNullException("Value of 'path' cannot be null");
        }

        for (int i = 0; i < path.getPointCount(); i++) {
            path.getPath().roundCoordinates();
        }

        strokeShape(pen, path, null, true);
    }

    @Override
    public void fillRectangleAt(Pen pen, IntRectangle rect, float angleStart, float angleEnd) {
        fillArcF(pen, rect.getFloatX(), rect.getFloatY(), rect.getWidth(), rect.getHeight(), angleStart, angleEnd);
    }

    @Override
    public void fillRectangleFAt(Pen pen, RectangleF rect, float angleStart, float angleEnd) {
        fillArcF(pen, rect.getFloatX(), rect.getFloatY(), rect.getWidth(), rect.getHeight(), angleStart, angleEnd);
    }

    /**
     * Builds a pie from the ellipse bounds and the two angles, then strokes its outline through
     * strokePathInternal.
     */
    @Override
    public void fillArcF(Pen pen, float x, float y, float width, float height, float angleStart, float angleEnd) {
        GraphicsPath path = new GraphicsPath();
        path.addPie(x, y, width, height, angleStart, angleEnd);
        strokePathInternal(pen, path);
    }

    @Override
    public void fillArc(Pen pen, int x, int y, int width, int height, int sweepAngle, int startAngle) {
        // The integer arguments are forwarded in the same order to the float overload.
        fillArcF(pen, x, y, width, height, sweepAngle, startAngle);
    }

    /**
     * The points become one polygon figure, stroked like any other path.
     */
    @Override
    public void clipPoints(Pen pen, Point[] points) {
        GraphicsPath path = new GraphicsPath();
        path.addPolygon(points);
        strokePathInternal(pen, path);
    }

    @Override
    public void clipMatrixPoints(Pen pen, PointF2[] points) {
        GraphicsPath path = new GraphicsPath();
        path.addPolygon(points);
        strokePathInternal(pen, path);
    }

    @Override
    public void fillRectangleF(Pen pen, RectangleF rect) {
        clipRectF(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillRectangle(Pen pen, IntRectangle rect) {
        clipRect(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void clipRectF(Pen pen, float x, float y, float width, float height) {
        // A zero or negative width or height draws nothing.
        if (width > 0.0F && height > 0.0F) drawShape(pen, new Rectangle2D.Float(x, y, width, height));
    }

    @Override
    public void clipRect(Pen pen, int x, int y, int width, int height) {
        clipRectF(pen, x, y, width, height);
    }

    @Override
    public void drawRectanglesF(Pen pen, RectangleF[] rect) {
        // Rectangles are handled one at a time, so an empty one is skipped without affecting the
        // rest.
        for (RectangleF v : rect) {

            clipRectF(pen, v.getX(), v.getY(), v.getWidth(), v.getHeight());
        }
    }

    @Override
    public void drawRectangles(Pen pen, IntRectangle[] rect) {
        for (IntRectangle v : rect) {
            clipRect(pen, v.getX(), v.getY(), v.getWidth(), v.getHeight());
        }
    }

    @Override
    public void drawStringRectF(String text, Font font, AbstractPaint brush, RectangleF rect) {
        renderText(text, font, brush, rect.getFloatX(), rect.getFloatY(), rect.getWidth(), rect.getHeight(), null);
    }

    @Override
    public void drawStringMatrix(String text, Font font, AbstractPaint brush, PointF2 point) {
        // Point-based overloads pass infinite width and height, so the layout rectangle never
        // limits the text.
        renderText(text, font, brush, point.getX(), point.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    @Override
    public void drawStringMatrixFormat(String text, Font font, AbstractPaint brush, PointF2 point, StringFormat format) {
        renderText(text, font, brush, point.getX(), point.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format);
    }

    @Override
    public void drawStringRectFFormat(String text, Font font, AbstractPaint brush, RectangleF rect, StringFormat format) {
        renderText(text, font, brush, rect.getFloatX(), rect.getFloatY(), rect.getWidth(), rect.getHeight(), format);
    }

    @Override
    public void drawStringAt(String text, Font font, AbstractPaint brush, float x, float y) {
        renderText(text, font, brush, x, y, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    @Override
    public void drawStringAtFormat(String text, Font font, AbstractPaint brush, float x, float y, StringFormat format) {
        renderText(text, font, brush, x, y, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format);
    }

    /**
     * Lays out one more segment after the last segment of the last line: a single space, a line
     * break, or a word ending at a space, line break or tab. It returns -1 when the text is used
     * up or no further line fits vertically, 0 after a line break, and otherwise the tab counter
     * for the next call. format is cloned without a null check, so a format must be passed.
     */
    private int wrapText(String text, List<LineInfo> lines, int textIndex, Font font, RectangleF layoutRect, StringFormat format) {
        RectangleF rectangle = layoutRect.copy();

        // The first call seeds an empty line with a zero-length segment at the rectangle's origin,
        // so layout resumes at index 0.
        if (lines.isEmpty()) {
            lines.add(new LineInfo());
        }

        LineInfo currentLine = lines.get(lines.size() - 1);
        if (currentLine.segments.isEmpty()) {
            TextGraphics.TextSegment seg = new TextGraphics.TextSegment();
            seg.x = rectangle.getFloatX();
            seg.y = rectangle.getFloatY();
            currentLine.segments.add(seg);
        }

        TextGraphics.TextSegment currSeg = currentLine.segments.get(currentLine.segments.size() - 1);

        // A segment at position 4 with text "word" gives curPos 8.
        int curPos = currSeg.position + currSeg.text.length();

        if (curPos >= text.length()) {
            return -1;
        }

        StringFormat tmpFmt = (StringFormat) format.deepClone();
        // Flag bit 2 is cleared on a clone, so measurements here use the changed flags and the
        // caller's format is left as passed.
        tmpFmt.setFlags(tmpFmt.getFlags() & ~2);
        String str = text.substring(curPos);
        float lineHeight = measureStringCharsFormat(" ", font, MAX_LINE_WIDTH, tmpFmt).getHeight();


        TextGraphics.TextSegment sgnext = new TextGraphics.TextSegment();
        sgnext.position = curPos;
        sgnext.x = currSeg.x;
        sgnext.y = currSeg.y;
        sgnext.height = lineHeight;

        // A leading space becomes its own one-character segment placed after the previous one.
        if (str.startsWith(" ")) {
            sgnext.text = str.substring(0, 1);
            sgnext.x += currSeg.advance;
        } else if (str.startsWith("\n")) {
            sgnext.position++;
            sgnext.x = rectangle.getFloatX();
            sgnext.y += lineHeight;
            TextGraphics.LineInfo line = new TextGraphics.LineInfo();
            line.segments.add(sgnext);
            lines.add(line);
            return 0;
        } else {
            // the next word ends at a space, a line break or a tab
            int nextSpaceIndex = str.length();

            // Matches at index 0 are ignored, so a segment is never empty because of the separator
            // it starts with. For "ab cd\nx" the word is "ab".
            int ind = str.indexOf(" ");
            if (ind > 0) {
                nextSpaceIndex = ind;
            }

            ind = str.indexOf("\n");
            if (ind > 0 && ind < nextSpaceIndex) {
                nextSpaceIndex = ind;
            }


            // The search skips a leading tab and adds 1 back. For "\tab\tc", substring(1) finds
            // the tab at 2, giving 3 and the word "\tab".
            ind = str.substring(1).indexOf("\t");
            if (ind > -1) ind++;
            if (ind > 0 && ind < nextSpaceIndex) {
                nextSpaceIndex = ind;
            }

            sgnext.text = str.substring(0, nextSpaceIndex);
            sgnext.x += currSeg.advance;
        }

        int tabIndex = textIndex;

        float[] tabOffset = new float[1];
        // getTabStops returns the stops and writes the offset of the first stop into tabOffset[0].
        float[] tabs = format != null ? format.getTabStops(tabOffset) : null;

        // The leading tab is dropped and position advanced past it. The target is the stop for
        // textIndex, cycling through the stops, measured from the last tabbed segment on this line
        // or from the left edge. The first stop of each cycle also adds the offset. With stops
        // {50}, offset 10, left edge 0 and no earlier tab, the target is 60.
        if (sgnext.text.startsWith("\t")) {
            if (tabs != null && tabs.length > 0) {
                sgnext.text = sgnext.text.substring(1);
                sgnext.position++;
                sgnext.advance = measureText(sgnext.text, font, tmpFmt).getWidth();

                float lastTabSeg = tabs[textIndex % tabs.length] + (currentLine.lastSegment == null ? rectangle.getFloatX() : currentLine.lastSegment.x);

                if (textIndex % tabs.length == 0) {
                    lastTabSeg += tabOffset[0];
                }


                // The gap from the current x to the stop is recorded as this tab's width. If the
                // stop is not ahead and breaking is allowed, it is measured from the previous
                // segment instead. Otherwise a zero width is recorded and x is kept.
                if (lastTabSeg > sgnext.x) {
                    currentLine.tabWidths.add(lastTabSeg - sgnext.x);
                    sgnext.x = lastTabSeg;
                } else {
                    if (format.allowsBreak()) {
                        float xt = tabs[textIndex % tabs.length] + currSeg.x;
                        if (textIndex % tabs.length == 0) {
                            xt += tabOffset[0];
                        }
                        currentLine.tabWidths.add(xt - sgnext.x);
                        sgnext.x = xt;
                    } else {
                        currentLine.tabWidths.add(0.0f);
                    }
                }
                currentLine.lastSegment = sgnext;
                // The counter moves on so the next tab uses the next stop.
                tabIndex++;
                sgnext.tabbed = true;
            } else {
                sgnext.advance = measureText(sgnext.text, font, tmpFmt).getWidth();
            }
        } else {
            sgnext.advance = measureText(sgnext.text, font, tmpFmt).getWidth();
        }

        // fix number of tab widths when there were no tabs at all
        if (currentLine.tabWidths.isEmpty()) {
            currentLine.tabWidths.add(0.f);
        }

        // In wrapping mode the segment is always added. Line width and tab widths grow only when
        // it fits or isNoClip is set.
        if (format.isWrapping()) {

            currentLine.segments.add(sgnext);
            if (sgnext.text.length() != 0) {
                if (sgnext.x + sgnext.advance <= rectangle.getWidth() + rectangle.getFloatX() || format.isNoClip()) {
                    currentLine.width = sgnext.x + sgnext.advance - currentLine.segments.get(0).x;


                    // The segment's advance extends the current tab run.
                    currentLine.tabWidths.set(currentLine.tabWidths.size() - 1, currentLine.tabWidths.get(currentLine.tabWidths.size() - 1) + sgnext.advance);
                } else {
                    // Unless compact spacing is set, 0.463 times the font size is kept free at the
                    // right edge while splitting.
                    float dotSize = format.usesCompactSpacing() ? 0.0F : 0.463F * font.getSize();
                    float splitWidth = measureText(sgnext.text.substring(0, 1), font, tmpFmt).getWidth();


                    // The prefix grows until it reaches the right edge, and part = i - 1 keeps the
                    // longest prefix that fitted. If "ab" already does not fit, the loop breaks at
                    // i = 2 and keeps "a". For "abcd" where three characters fit, the loop ends at
                    // i = 4 and keeps "abc".
                    if (format.allowsBreak() && sgnext.x + splitWidth + dotSize < rectangle.getWidth() + rectangle.getFloatX()) {
                        // see how much text fits in
                        float lastw = splitWidth;
                        int i;

                        for (i = 2; i < sgnext.text.length(); i++) {
                            float w = measureText(sgnext.text.substring(0, i), font, tmpFmt).getWidth();
                            if (sgnext.x + w + dotSize >= rectangle.getWidth() + rectangle.getFloatX()) {
                                break;
                            }
                            lastw = w;
                        }
                        int part = i - 1;
                        sgnext.advance = lastw;
                        sgnext.text = sgnext.text.substring(0, part);
                        currentLine.width = sgnext.x + sgnext.advance - currentLine.segments.get(0).x;
                        currentLine.tabWidths.set(currentLine.tabWidths.size() - 1, currentLine.tabWidths.get(currentLine.tabWidths.size() - 1) + sgnext.advance);
                        // The shortened text sets where the next call resumes, so the rest of the
                        // word is laid out later.
                        return tabIndex;
                    } else {
                        // When the segment can be neither fitted nor split, the tab entry this
                        // call added is removed and the tab state reset. The segment stays in the
                        // line without adding to the line width.
                        if (tabIndex > textIndex) {
                            currentLine.tabWidths.remove(currentLine.tabWidths.size() - 1);
                        }
                        sgnext.tabbed = false;
                        tabIndex = textIndex;
                    }
                }
            }
        } else if (sgnext.x + sgnext.advance <= rectangle.getWidth() + rectangle.getFloatX()) {
            currentLine.segments.add(sgnext);
            currentLine.width = sgnext.x + sgnext.advance - currentLine.segments.get(0).x;
            currentLine.tabWidths.set(currentLine.tabWidths.size() - 1, currentLine.tabWidths.get(currentLine.tabWidths.size() - 1) + sgnext.advance);
        } else {
            // The segment does not fit horizontally. If one more line would pass the bottom of the
            // rectangle, the segment is cleared without being added and -1 ends the layout.
            if (!(sgnext.y + sgnext.height + lineHeight <= rectangle.getHeight() + rectangle.getFloatY())) {
                sgnext.text = "";
                sgnext.x = 0.0F;
                sgnext.y = 0.0F;
                sgnext.advance = 0.0F;
                sgnext.height = 0.0F;
                return -1;
            } else {
                TextGraphics.LineInfo newLine = new TextGraphics.LineInfo();
                if (sgnext.tabbed && currSeg != null && !currSeg.tabbed && currentLine.segments.size() > 1) {
                    // move the previous word to the next line together with the tabbed one
                    currentLine.segments.remove(currSeg);
                    currentLine.width -= currSeg.advance;
                    currentLine.tabWidths.set(currentLine.tabWidths.size() - 1, currentLine.tabWidths.get(currentLine.tabWidths.size() - 1) - currSeg.advance);
                    // The tab counter restarts for the new line.
                    tabIndex = 0;
                    currSeg.x = textIndex < tabIndex ? rectangle.getFloatX() + tabs[0] : rectangle.getFloatX();
                    currSeg.y += lineHeight;
                    newLine.segments.add(currSeg);
                    newLine.width = currSeg.x + currSeg.advance - currentLine.segments.get(0).x;
                    newLine.tabWidths.add(currSeg.advance + (textIndex < tabIndex ? tabs[0] : 0.0F));
                } else {
                    // The segment starts the new line at the left edge one line height lower, and
                    // its advance seeds the line's single tab width entry.
                    sgnext.x = rectangle.getFloatX();
                    sgnext.y += lineHeight;
                    newLine.segments.add(sgnext);
                    newLine.width = sgnext.x + sgnext.advance - currentLine.segments.get(0).x;
                    newLine.tabWidths.add(sgnext.advance + 0.0F);
                }

                // The new line becomes the last line, so the next call resumes from its last
                // segment.
                lines.add(newLine);
                return tabIndex;
            }
        }
        return tabIndex;
    }
}

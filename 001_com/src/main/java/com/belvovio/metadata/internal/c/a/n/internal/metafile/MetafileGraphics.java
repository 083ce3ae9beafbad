package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.image.BufferedImage;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Graphics output device that writes in-memory metafile recorded via java2d calls.
 */
class MetafileGraphics extends AbstractGraphicsDevice {
    /**
     * Upper bound on curve subdivision depth.
     */
    static final int MAX_SUBDIVISIONS = 10;

    private ArrayList records = new ArrayList();
    private PlaceableHeader state = new PlaceableHeader();
    private WmfHeader header = new WmfHeader();
    private Shape clipShape;    // Current path to be polygonized/stroked/filled.
    private int pendingCount = 0;
    Charset charset;

    /**
     * The three records written here always come first, before any drawing record, so every
     * metafile starts with the same device context defaults.
     */
    MetafileGraphics(Rectangle bounds, Charset charset, short inch) {
        // Initialize placeable and standard headers with default values.
        state.bounds = bounds;
        state.inch = inch;

        if (charset != null) {
            this.charset = charset;
        } else {
            // A null charset falls back to ISO-8859-1, so text records always have an encoding to
            // work with.
            this.charset = Charset.forName("ISO-8859-1");
        }

        // Write initial records to set default device context values.
        addRecord(new SetPolyFillModeRecord((short) 8));
        addRecord(new SetBkModeRecord((short) 1));
        addRecord(new SetTextAlignRecord((short) 0x18));
    }

    @Override
    public void setRenderHint(int hintKey, int hintValue) {
    }

    /**
     * Saves current clip shape until it is used.
     *
     * @param clip Clipping path.
     */
    @Override
    void drawShape(Shape clip) {
        this.clipShape = clip;
    }

    /**
     * Writes WMF viewport origin record.
     *
     * @param x Left border of the shape.
     * @param y Top border of the shape.
     */
    @Override
    void moveTo(int x, int y) {
        addRecord(new SetViewportOrgRecord(x, y));
    }

    /**
     * Writes WMF viewport extents record.
     *
     * @param w Shape width.
     * @param h Shape height.
     */
    @Override
    void setSize(int w, int h) {
        addRecord(new SetViewportExtRecord(w, h));
    }

    /**
     * Writes WMF window origin record.
     *
     * @param x Left border of the shape.
     * @param y Top border of the shape.
     */
    @Override
    void lineTo(int x, int y) {
        addRecord(new SetWindowOrgRecord(x, y));
    }

    /**
     * Writes WMF window extents record.
     *
     * @param w Shape width.
     * @param h Shape height.
     */
    @Override
    void setExtent(int w, int h) {
        addRecord(new SetWindowExtRecord(w, h));
    }

    /**
     * Writes WMF window origin offset record.
     *
     * @param x Left border of the shape.
     * @param y Top border of the shape.
     */
    @Override
    void quadTo(int x, int y) {
        addRecord(new OffsetWindowOrgRecord(x, y));
    }

    /**
     * Writes WMF world origin offset record.
     *
     * @param x Left border of the shape.
     * @param y Top border of the shape.
     */
    @Override
    void arcTo(int x, int y) {
        addRecord(new OffsetWorldOrgRecord(x, y));
    }

    /**
     * Writes polystroke points, starting at the current position, to the WMF.
     *
     * @param points Polygon points.
     */
    @Override
    void polyline(Point[] points) {
        // The current position is placed at index zero and the given points follow, so the record
        // holds one more point than was passed in.
        Point[] allpoints = new Point[points.length + 1];
        System.arraycopy(points, 0, allpoints, 1, points.length);
        allpoints[0] = new Point(getCurrentX(), getCurrentY());
        addRecord(new PointsRecord(allpoints));
    }

    /**
     * Writes polygon points to the WMF.
     *
     * @param points Polygon points.
     */
    @Override
    void polygon(Point[] points) {
        addRecord(new PolygonRecord(points));
    }

    /**
     * Writes a set of polylines.
     *
     * @param pointSet Polylines array.
     */
    @Override
    void polylines(Point[][] pointSet) {
        addRecord(new PolygonSetRecord(pointSet));
    }

    /**
     * Writes curve points to the WMF.
     *
     * @param points Polygon points.
     */
    @Override
    void bezierTo(Point[] points) {
        addRecord(new PointsRecord(points));
    }

    /**
     * Writes a points record for each array.
     *
     * @param points Polygons array.
     */
    @Override
    void polygons(Point[][] points) {
        for (int i = 0; i < points.length; i++) {
            addRecord(new PointsRecord(points[i]));
        }
    }

    /**
     * Writes curve points, starting at the current position, to the WMF.
     *
     * @param points Polygon points.
     */
    @Override
    void curveTo(Point[] points) {
        Point[] allpoints = new Point[points.length + 1];
        System.arraycopy(points, 0, allpoints, 1, points.length);
        allpoints[0] = new Point(getCurrentX(), getCurrentY());
        addRecord(new PointsRecord(allpoints));
    }

    /**
     * Selects the default render object, writes the polygons of the current
     * shape and selects the pending object again.
     */
    @Override
    void closePath() {
        // The default object is added first so its index can be selected before the polygons and
        // released by touchNode afterwards.
        int narrow = addObject(RenderKey.DEFAULT);

        addRecord(new DeleteObjectRecord(narrow));
        // The shape stored by drawShape is used here; if drawShape was never called, clipShape is
        // null and the call fails.
        polylines(extractPolygons(clipShape));
        addRecord(new DeleteObjectRecord(pendingIndex));
        touchNode(narrow);
    }

    /**
     * Adds the region as an object and writes a record that fills it using
     * the given object index.
     */
    @Override
    void drawPath(Region clip, int penIndex) {
        // The region becomes an object first so that its index can be written into the fill
        // record.
        int nullBrush = addObject((Object) clip);

        addRecord(new SelectBrushRecord(nullBrush, penIndex));
        touchNode(nullBrush);
    }

    /**
     * Writes polylines that comprise the current shape.
     */
    @Override
    void newPath() {
        polygons(extractPolylines(clipShape));
    }

    /**
     * Writes a reference record for regions, otherwise passes the object on.
     *
     * @param obj Object to write.
     * @param fillMode Fill style.
     */
    @Override
    void dispatchObject(Object obj, int fillMode) {
        if (obj instanceof Region) {
            addRecord(new ObjectReferenceRecord((Region) obj));
        } else {
            super.dispatchObject(obj, fillMode);
        }
    }

    /**
     * Writes WMF fill records with current brush pointed by style out.
     *
     * @param clip Clip area.
     * @param style Brush index.
     */
    @Override
    void fillRectWithMode(Rectangle clip, int style) {
        // The given style index is selected before the default object is added, and touched again
        // only after the rectangle and any reselection.
        addRecord(new DeleteObjectRecord(style));

        int nullPen = addObject(RenderKey.DEFAULT);

        addRecord(new DeleteObjectRecord(nullPen));
        addRecord(new RectangleRecord(clip));
        // Zero is treated as "no pending object", so index 0 is never reselected here.
        if (pendingIndex > 0) {
            addRecord(new DeleteObjectRecord(pendingIndex));
        }
        touchNode(nullPen);
        // Zero is treated as "no last object", so index 0 is never reselected here.
        if (lastIndex > 0) {
            addRecord(new DeleteObjectRecord(lastIndex));
        }
        touchNode(style);
    }

    /**
     * Writes WMF fill record with NULL brush out with current pen.
     *
     * @param clip Clip area.
     */
    @Override
    void fillRect(Rectangle clip) {
        // The NULL brush is selected so the rectangle is only outlined with the current pen, and
        // the pending object is reselected afterwards when its index is above zero.
        int nullBrush = addObject(BrushPaint.NULL_BRUSH);

        addRecord(new DeleteObjectRecord(nullBrush));
        addRecord(new RectangleRecord(clip));
        if (pendingIndex > 0) {
            addRecord(new DeleteObjectRecord(pendingIndex));
        }
        touchNode(nullBrush);
    }

    /**
     * Writes WMF stroke record out with current pen.
     *
     * @param clip Clip area.
     */
    @Override
    void drawRect(Rectangle clip) {
        addRecord(new RectangleRecord(clip));
    }

    /**
     * Draws strings using current font associated with the device.
     *
     * @param strings Texts to draw.
     * @param points Locations of the texts.
     * @param fontRenderContext Defines text context specifics.
     */
    @Override
    void drawStrings(
            String[] strings,
            Point[] points,
            FontRenderContext fontRenderContext
    ) {
        for (int i = 0; i < strings.length; i++) {
            addRecord(new DrawTextRecord(
                    new PointText(strings[i], charset, points[i])
            ));
        }
    }

    /**
     * Draws string using current font associated with the device.
     *
     * @param string Text to draw.
     * @param point Location of the string.
     * @param fontRenderContext Defines string context specifics.
     */
    @Override
    void drawString(
            String string, Point point, FontRenderContext fontRenderContext
    ) {
        addRecord(new DrawTextRecord(new PointText(string, charset, point)));
    }

    /**
     * Converts the image and writes an end-of-image record.
     *
     * @param image BufferedImage to draw.
     * @param transform Not used.
     * @param background Not used.
     */
    @Override
    void drawImage(
            BufferedImage image, Rectangle transform, Rectangle background
    ) {
        // Conversion failures are swallowed, so no end-of-image record is written for an image
        // that fails to convert.
        try {
            int[] brushHandles = new int[1];
            new DibImage(image, false, brushHandles);
            addRecord(new EndOfImageRecord());
        } catch (MetafileException ex) {
        }
    }

    /**
     * Not implemented.
     *
     * @param vertices Polygon points.
     * @param colors Color of each vertex.
     * @param indices Vertices indices to draw using MESH.
     */
    @Override
    void fillVertices(Point[] vertices, Color[] colors, int[] indices) {
    }

    /**
     * Adds the region as an object and selects it.
     */
    @Override
    void fillPath(Region brush) {
        int brush2 = addObject((Object) brush);

        addRecord(new SelectObjectRecord(brush2));
        touchNode(brush2);
    }

    /**
     * Selects NULL object to reset clip.
     */
    @Override
    void resetClip() {
        addRecord(new SelectObjectRecord(0));
    }

    /**
     * Selects a region rasterized from the current shape.
     */
    @Override
    void restoreState() {
        fillPath(rasterizeRegion(this.clipShape));
    }

    /**
     * Selects object for rendering by index.
     */
    @Override
    void setClipMode(int index) {
        // The index is stored in a different slot depending on the key type, which lets the fill
        // methods later reselect the last pending or last brush object.
        Node node = getNode(index);

        if (node.key instanceof BrushPaint) {
            lastIndex = index;
        } else if (node.key instanceof PairKey) {
            lastIndex = index;
        } else if (node.key instanceof RenderKey) {
            pendingIndex = index;
        } else if (node.key instanceof LogFont) {
            frameIndex = index;
        }

        addRecord(new DeleteObjectRecord(index));
    }

    /**
     * Not implemented.
     */
    @Override
    void setStyle(int style) {
    }

    /**
     * Writes a map mode record.
     */
    @Override
    void setFillRule(int fillMode) {
        addRecord(new SetMapModeRecord((short) fillMode));
    }

    /**
     * Calculates bounds from current clipping rectangle and bounds from
     * current affine transform.
     */
    @Override
    void transform(AffineTransform transform) {
        Rectangle clipBounds;
        Rectangle renderBounds;

        // For a transform with scale 2 and translation -10, a 100-wide bounds yields a render
        // rectangle with x 5 and width 50. Scale factors of zero would divide by zero.
        if (transform != null && !transform.isIdentity()) {
            clipBounds = state.bounds;
            renderBounds = new Rectangle(
                /* x */
                (int) Math.round(-transform.getTranslateX() / transform.getScaleX()),
                /* y */
                (int) Math.round(-transform.getTranslateY() / transform.getScaleY()),
                /* w */
                (int) Math.round(clipBounds.width / transform.getScaleX()),
                /* h */
                (int) Math.round(clipBounds.height / transform.getScaleY())
            );
        } else {
            // With no transform or an identity transform, render and clip bounds are the same
            // rectangle.
            renderBounds = clipBounds = state.bounds;
        }
        setBounds(renderBounds);
        setOffsetBounds(clipBounds);
    }

    /**
     * Writes object with paint to the metafile.
     *
     * @param key Description of the object to render.
     * @param style Type of object.
     */
    @Override
    void applyFontAttribute(BrushPaint key, int style) {
        addRecord(new BrushObject(key));
    }

    /**
     * Writes object with brush to the metafile.
     *
     * @param key Description of the object to render.
     * @param style Type of object.
     */
    @Override
    void applyBrush(PairKey key, int style) {
        addRecord(new ShortPairRecordType322(key));
    }

    /**
     * Writes object with pen to the metafile.
     *
     * @param key Description of the object to render.
     * @param style Type of object.
     */
    @Override
    void applyPen(RenderKey key, int style) {
        addRecord(new ColorStyleRecord(key));
    }

    /**
     * Writes object with font to the metafile.
     *
     * @param key Description of the object to render.
     * @param style Type of object.
     */
    @Override
    void applyLogFont(LogFont key, int style) {
        addRecord(new PatternBrushObject(key));
    }

    /**
     * Returns the number of records written so far.
     *
     * @return Position for the next record.
     */
    @Override
    int currentTime() {
        return this.records.size();
    }

    // Remaps object indices in every written record.
    @Override
    void setDashArray(int[] map) {
        // Every record already written is remapped, so object indices stay consistent after
        // objects are renumbered.
        final int[] remap = map;

        for (int i = 0; i < records.size(); i++) {
            ((MetafileRecord2) records.get(i)).remapIndices(remap);
        }
    }

    // Inserts a record for the given object index at the given position.
    @Override
    void placeNode(int time, int index) {
        // Inserting at the given position shifts every later record by one, so positions taken
        // from currentTime earlier become stale.
        records.add(time, new SingleIntRecord(index));
    }

    private void addRecord(MetafileRecord2 record) {
        records.add(record);
    }

    @Override
    void setTextAlign(int modeText) {
        addRecord(new SetRopRecord((short) modeText));
    }

    @Override
    void setColor(Color color) {
        addRecord(new SetTextColorRecord(color));
    }

    @Override
    void applyOrder() {
        addRecord(new SaveStateRecord());
        // The object count is the number of nodes plus one.
        header.objectCount = (short) (nodes.size() + 1);
        super.applyOrder();
    }

    Metafile2 build() {
        return new Metafile2(state, header, (MetafileRecord2[])(MetafileRecord2[]) records.toArray(
                new MetafileRecord2[records.size()]
        ));
    }

    // Flattens consecutive curve segments, each given by three points.
    private Point[] subdividePoints(
            int x, int y, int cpcount, Point[] points
    ) {
        // Points before cpcount are skipped, and the rest are read three at a time. A length not
        // matching three per segment throws ArrayIndexOutOfBoundsException.
        int i = cpcount;
        ArrayList subdivided = new ArrayList();
        Point p1;
        Point p2;
        Point p3;

        while (i < points.length) {
            p1 = points[i++];
            p2 = points[i++];
            p3 = points[i++];
            subdivideCurve(
                subdivided, x, y, p1.x, p1.y, p2.x, p2.y, p3.x, p3.y
            );
            // Each segment ends at its third point, which becomes the start of the next segment.
            x = p3.x;
            y = p3.y;
        }
        return (Point[])(Point[]) subdivided.toArray(
                new Point[subdivided.size()]
        );
    }

    // Splits a cubic curve into halves recursively, collecting end points.
    private void subdivideCurve(
            ArrayList out, int sx, int sy, int cp1x, int cp1y,
            int cp2x, int cp2y, int ex, int ey
    ) {
        int minX = Math.min(Math.min(sx, cp1x), Math.min(cp2x, ex));
        int minY = Math.min(Math.min(sy, cp1y), Math.min(cp2y, ey));
        int maxX = Math.max(Math.max(sx, cp1x), Math.max(cp2x, ex));
        int maxY = Math.max(Math.max(sy, cp1y), Math.max(cp2y, ey));
        int rx2;
        int ry2;
        int lx2;
        int ly2;
        int px;
        int py;
        int lx3;
        int ly3;
        int rx3;
        int ry3;
        int midX;
        int midY;

        // The halves are built with de Casteljau midpoints. Only curves whose control box is under
        // 4 units are split further, and larger boxes emit their end point directly.
        if (maxX - minX < 4 && maxY - minY < 4) {
            rx2 = (cp1x + cp2x) / 2;
            ry2 = (cp1y + cp2y) / 2;
            lx2 = (sx + cp1x) / 2;
            ly2 = (sy + cp1y) / 2;
            px = (ex + cp2x) / 2;
            py = (ey + cp2y) / 2;
            lx3 = (lx2 + rx2) / 2;
            ly3 = (ly2 + ry2) / 2;
            rx3 = (px + rx2) / 2;
            ry3 = (py + ry2) / 2;
            midX = (lx3 + rx3) / 2;
            midY = (ly3 + ry3) / 2;
            subdivideCurve(out, sx, sy, lx2, ly2, lx3, ly3, midX, midY);
            subdivideCurve(out, midX, midY, rx3, ry3, px, py, ex, ey);
        } else if (minX < maxX || minY < maxY) {
            out.add(new Point(ex, ey));
        }
    }

    /**
     * Polygonize a shape using polygon approximation. Result contains each
     * polygonal figure inside a shape in a separate subarray.
     *
     * @param shape A shape to polygonize.
     *
     * @return Array of polygons corresponding the shape.
     */
    private static Point[][] extractPolygons(Shape shape) {
        ArrayList polygons = new ArrayList();
        ArrayList points = new ArrayList();
        // Curves are flattened with a flatness of 1.0, which is finer than the 4.0 used for
        // polylines.
        PathIterator it = shape.getPathIterator(null, 1.0);

        while (!it.isDone()) {
            float[] coords = new float[6];

            switch (it.currentSegment(coords)) {
                case PathIterator.SEG_MOVETO:
                    // An open figure is kept only if it has more than two points and ends at its
                    // start. In that case the duplicated closing point is dropped.
                    if (points.size() > 2 && points.get(0).equals(
                        points.get(points.size() - 1)
                    )) {
                        // Discard doubled last point.
                        points.remove(points.size() - 1);
                        polygons.add(
                            points.toArray(new Point[points.size()])
                        );
                    }
                    points.clear();

                    // Fall through to LINETO.
                case PathIterator.SEG_LINETO:
                    points.add(
                        new Point(
                            Math.round(coords[0]), Math.round(coords[1])
                        )
                    );
                    break;

                case PathIterator.SEG_CLOSE:
                    // An explicitly closed figure is kept whatever its point count.
                    polygons.add(
                        points.toArray(new Point[points.size()])
                    );
                    points.clear();
                    break;
            }
            it.next();
        }
        if (points.size() > 2 && points.get(0).equals(
            points.get(points.size() - 1)
        )) {
            // Discard doubled last point.
            points.remove(points.size() - 1);
            polygons.add(points.toArray(new Point[points.size()]));
        }
        return (Point[][])(Point[][]) polygons.toArray(
                new Point[polygons.size()][]
        );
    }

    /**
     * Extracts a set of polylines from a set of two-dimensional coordinates
     * that represent shape boundary.
     *
     * @param shape A polygon points.
     *
     * @return Array of polylines.
     */
    private Point[][] extractPolylines(Shape shape) {
        ArrayList polylines = new ArrayList();
        ArrayList points = new ArrayList();
        // A flatness of 4.0 gives coarser segments than polygon extraction.
        PathIterator it = shape.getPathIterator(null, 4.0);

        while (!it.isDone()) {
            float[] coords = new float[6];

            switch (it.currentSegment(coords)) {
                case PathIterator.SEG_MOVETO:
                    // A figure with only one point is not emitted. It is dropped only if nothing
                    // clears it, so its lone point carries into the next figure.
                    if (points.size() > 1) {
                        polylines.add(
                            points.toArray(new Point[points.size()])
                        );
                        points.clear();
                    }
                case PathIterator.SEG_LINETO:
                    points.add(
                        new Point(
                            Math.round(coords[0]), Math.round(coords[1])
                        )
                    );
                    break;

                case PathIterator.SEG_CLOSE:
                    // On close, the start point is appended if it is not already last, so the
                    // polyline visibly returns to its origin.
                    if (points.size() > 1 && !points.get(0).equals(
                        points.get(points.size() - 1)
                    )) {
                        points.add(points.get(0));
                    }
                    break;
            }
            it.next();
        }
        if (points.size() > 1) {
            polylines.add(points.toArray(new Point[points.size()]));
        }
        return (Point[][]) polylines.toArray(
                new Point[polylines.size()][]
        );
    }

    /**
     * Builds a region of rectangles covering the shape, sampled on a grid of
     * at most 256 by 256 cells.
     *
     * @param shape Shape to rasterize.
     *
     * @return Region object.
     */
    private static Region rasterizeRegion(Shape shape) {
        ArrayList rects = new ArrayList();

        @SuppressWarnings("unchecked")
        TreeSet ax = new TreeSet(), ay = new TreeSet();
        Rectangle bounds = shape.getBounds();
        int rowStartY = bounds.y;
        int rowStartIndex = 0;
        int prevStartIndex = 0;
        // The grid has at most 256 cells per axis. A 1000-wide shape gets cells about 3.9 units
        // wide, while narrower shapes get cells of 1 unit.
        int subdivisionsX = Math.min(256, bounds.width);
        int subdivisionsY = Math.min(256, bounds.height);

        // An empty bounds yields one empty rectangle rather than no region.
        if (subdivisionsX == 0 || subdivisionsY == 0) {
            return new Region(new Rectangle(0, 0, 0, 0));
        }
        for (int y = 1; y <= subdivisionsY; y++) {
            // Long arithmetic keeps width times index from overflowing int. With height 10, y 4
            // and 256 subdivisions, the row ends at bounds.y plus 0.
            int rowEndY = (int) (bounds.y + (long) bounds.height * y / subdivisionsY);
            int startX = bounds.x;
            int leftPixel = Integer.MIN_VALUE;
            float centerY = ((float) rowStartY + rowEndY) / 2;

            for (int x = 1; x <= subdivisionsX; x++) {
                int rightPixel = (int) (bounds.x + (long) bounds.width * x / subdivisionsX);

                // Each cell is sampled at its center, so partly covered cells count only when the
                // center is inside the shape.
                if (shape.contains(((float) startX + rightPixel) / 2, centerY)) {
                    if (leftPixel == Integer.MIN_VALUE) {
                        leftPixel = startX;
                    }
                } else {
                    if (leftPixel != Integer.MIN_VALUE) {
                        rects.add(new Rectangle(
                            leftPixel, rowStartY,
                            rightPixel - leftPixel,
                            rowEndY - rowStartY
                        ));
                        leftPixel = Integer.MIN_VALUE;
                    }
                }
                startX = rightPixel;
            }
            if (leftPixel != Integer.MIN_VALUE) {
                rects.add(new Rectangle(
                    leftPixel, rowStartY,
                    bounds.x + bounds.width - leftPixel,
                    rowEndY - rowStartY)
                );
            }
            // When a row has the same number of runs as the previous row and each run has the same
            // x and width, the row is merged into the previous one by growing the heights instead
            // of adding rectangles.
            if (prevStartIndex < rowStartIndex && rowStartIndex -
                prevStartIndex == rects.size() - rowStartIndex) {
                int sameCellsCount = rowStartIndex - prevStartIndex;
                boolean sameCells = true;
                // Compare the cells of this row with those of the previous row.
                for (int i = 0; i < sameCellsCount; i++) {
                    Rectangle prev = (Rectangle) rects.get(prevStartIndex + i);
                    Rectangle cur = (Rectangle) rects.get(rowStartIndex + i);

                    if (prev.x != cur.x || prev.width != cur.width) {
                        sameCells = false;
                        break;
                    }
                }
                if (sameCells) {
                    // Discard the cells of this row.
                    while (rowStartIndex < rects.size()) {
                        rects.remove(rects.size() - 1);
                    }
                    // Extend each previous cell to the current row.
                    for (int i = prevStartIndex; i < rowStartIndex; i++) {
                        ((Rectangle) rects.get(i)).height = rowEndY -
                            ((Rectangle) rects.get(i)).y;
                    }
                }
            }
            // The next row starts exactly where this row ends, so rows never overlap or leave
            // gaps.
            rowStartY = rowEndY;
        }
        return new Region(
            (Rectangle[])(Rectangle[]) rects.toArray(
                    new Rectangle[rects.size()]
            )
        );
    }
}

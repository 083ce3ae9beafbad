package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.ContourShape;
import com.belvovio.metadata.internal.arabic.internal.IndexList;
import com.belvovio.metadata.internal.arabic.internal.KeyedList;
import com.belvovio.metadata.internal.arabic.internal.LongList;
import com.belvovio.metadata.internal.arabic.internal.MathUtil;
import com.belvovio.metadata.internal.arabic.internal.PathList;
import com.belvovio.metadata.internal.arabic.internal.PointPacker;
import com.belvovio.metadata.internal.arabic.internal.RectF;
import com.belvovio.metadata.internal.arabic.internal.ShapeItem;
import com.belvovio.metadata.internal.arabic.internal.StringUtils2;
import com.belvovio.metadata.internal.arabic.internal.TextureSource;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;
import com.belvovio.metadata.internal.arabic.internal.AffineMatrix;

final class IsolineRenderer extends BaseRenderer {

    /**
     * Collects the shapes for one level key. count is the insertion index inside the current
     * ordinal, so shapes for a later grid row go in front of those already added for an earlier
     * row.
     */
    static final class LevelBand {

        private PathList polygons;
        private int level;
        private int count;

        // Construct a level band.
        private LevelBand() {
            this.polygons = new PathList();
        }

        // Sets the ordinal of the band; the shape counter restarts when it changes.
        public final void setLevel(int value) {
            if (value == this.level) {
                return;
            }

            this.level = value;
            this.count = 0;
        }

        // Adds shape to the band.
        public final void addShape(ShapeItem shape) {
            // A null shape means that triangle had no area in this band, so it takes no slot and
            // leaves count unchanged.
            if (shape == null) {
                return;
            }

            // Inserting at count rather than appending keeps each row's shapes in call order while
            // placing them ahead of earlier rows. Example: row 0 adds A, B; row 1 adds C, D; the
            // list becomes C, D, A, B.
            this.polygons.insert(this.count, shape);
            this.count++;
        }

        // Gets the shapes of the band.
        public final PathList getPolygons() {
            return this.polygons;
        }
    }

    private float maxValue = Float.NaN;
    private float minValue = Float.NaN;
    private KeyedList<LevelBand> bands = new KeyedList<LevelBand>();
    private ChartModel chart;

    // Construct a isoline renderer.
    public IsolineRenderer(Node3 chart) {
        super(chart);
        this.chart = (ChartModel) chart;
    }

    // Renders a legend entry for each value range.
    @Override
    protected final void renderLegend(GraphicsCanvas graphics, RenderOptions context)
            throws Exception {
        ChartAxis rAxis;
        if (chart.getValueAxis().getScale().isCalculated()) {
            rAxis = chart.getValueAxis();
        } else {
            // When the scale has not been calculated yet, a copy of the axis is measured and
            // filled from all series. The chart's own axis is left untouched for the legend.
            rAxis = chart.getValueAxis().copy();
            rAxis.setBounds(chart.getLayout().measureAxis(chart, new RectF(0L, context.getSize()), context, true));
            rAxis.prepare(context);
            rAxis.setLegendAxis(true);
            rAxis.setStyle(chart.getStyle());
            for (DataSeries series : chart.getSeries()) {
                rAxis.getScale().addValues(series.getValues(), series.getCategories(), series.getCount());
            }
        }
        // Legend positions 1 and 4 flip the entry order. Combined with the axis orientation, this
        // decides whether ranges are listed from high to low.
        boolean inverize = graphics.getPosition() == 1 || graphics.getPosition() == 4;
        boolean reverse = inverize ^ rAxis.getScaling().getOrientation() == 0;
        if (!reverse) {
            // Each adjacent pair of ticks forms one range label, so n ticks give n-1 entries.
            // Example: ticks 0, 10, 20 give 0-10 and 10-20.
            for (int i = rAxis.getScale().getTickValues().length - 1; i > 0; i--) {
                String label = StringUtils2.format("{0}-{1}", (float) rAxis.getScale().getTickValues()[i - 1].getValue(), (float) rAxis.getScale().getTickValues()[i].getValue());
                this.drawLabel(graphics, context, inverize ? rAxis.getScale().getTickValues().length - (i + 1) : i - 1, label);
            }
        } else {
            for (int i = 0; i < rAxis.getScale().getTickValues().length - 1; i++) {
                String label = StringUtils2.format("{0}-{1}", (float) rAxis.getScale().getTickValues()[i].getValue(), (float) rAxis.getScale().getTickValues()[i + 1].getValue());
                this.drawLabel(graphics, context, inverize ? i : rAxis.getScale().getTickValues().length - (i + 2), label);
            }
        }
    }

    private void drawLabel(GraphicsCanvas graphics, RenderOptions context, int i, String label)
            throws Exception {
        LabelMetrics metrics = chart.getLevelFormats().getFormat(i);
        graphics.addEntry(BorderSprmWriter.createLegendKey(metrics, i, graphics.getBounds(), chart.isWireframe(), context), label);
    }

    // Renders the legend entries.
    @Override
    protected final void renderLegendEntries(GraphicsCanvas graphics, RenderOptions context)
            throws Exception {
        this.renderLegend(graphics, context);
    }

    // Draws contour by grid.
    @Override
    protected final void renderContour(ContourData contour, RenderOptions renderOptions) throws Exception {
        ContourPoint[][] grid = this.buildGrid(contour);
        // triangulate and draw each cell of grid
        for (int i = 0; i < chart.getSeries().getCount() - 1; i++) {
            for (int j = 0; j < chart.getPointCount() - 1; j++) {
                ContourPoint[] cell = {grid[i][j + 0], grid[i + 1][j + 0], grid[i + 1][j + 1], grid[i][j + 1]};
                drawCell(i, contour, cell, renderOptions);
            }
        }
        PathList areas = renderOptions.getLayer(7);
        for (int i = 0; i < bands.size(); i++) {
            // With direction 0 the bands are emitted in reverse key order, so the drawing order
            // flips with the level direction.
            int li = contour.getDirection() == 0 ? (bands.size() - (i + 1)) : i;
            LevelBand band = bands.getAt(li);
            if (band.getPolygons().getCount() > 0) {
                areas.addAll(band.getPolygons());
            }
        }
    }

    private ContourPoint[][] buildGrid(ContourData contour)
            throws Exception {
        AffineMatrix lineTransform = new AffineMatrix();
        boolean inversed = chart.getSeriesAxis().isReversed();
        // For a reversed series axis the projection starts shifted by the last series' offset and
        // then steps backwards, so series order maps to the opposite depth.
        if (inversed) {
            int level = chart.getSeries().getCount() - 1;
            lineTransform.translate(contour.getStepX() * level,
                    -contour.getStepY() * level, 0);
        }
        // positions and values of cell points
        ContourPoint[][] grid = new ContourPoint[chart.getSeries().getCount()][chart.getPointCount()];
        for (int i = 0; i < chart.getSeries().getCount(); i++) {
            DataSeries s = chart.getSeries().get(i);
            // transform ribbon with matrix
            long[] poly = contour.project(s);
            lineTransform.transform(poly);

            // store transformed points of line and its values
            for (int j = 0; j < poly.length; j++) {
                DataValue val = s.getValues().get(j);
                // Empty values, and values the value axis needs to clip, are drawn at the scale's
                // base value, so no grid node is left without a value.
                float value = DataValue.isEmpty(val)
                        || TextLayoutHelper.needsClipping(this.chart.getValueAxis(), val.getValue())
                        ? (float) this.chart.getValueAxis().getScale().getBaseValue()
                        : (float) val.getValue();
                grid[i][j] = new ContourPoint(poly[j], value);
            }
            int k = inversed ? -1 : 1; // step direction towards the next series
            lineTransform.translate(k * contour.getStepX(),
                    -k * contour.getStepY(), 0);
        }
        return grid;
    }

    // Draws cell of grid as triangle strip.
    private void drawCell(int pos, ContourData contour, ContourPoint[] poly, RenderOptions context)
            throws Exception {
        // determine cell type
        boolean isSaddleBased = isAmbiguousCell(poly, contour);

        // determine if cell shapes have to be reversed
        boolean reverse = contour.getDirection() == 0;

        // determine cell's triangles indices (triangle strip)
        ContourPoint[] quadra1, quadra2;
        if (isSaddleBased) {
            quadra1 = new ContourPoint[]{poly[0], poly[1], poly[2]};
            quadra2 = new ContourPoint[]{poly[0], poly[3], poly[2]};
        } else {
            quadra1 = new ContourPoint[]{poly[1], poly[2], poly[3]};
            quadra2 = new ContourPoint[]{poly[1], poly[0], poly[3]};
        }

        // determine shapes' fill angles
        float[] angles = computeSlopeAngles(poly, isSaddleBased);

        // draw each level
        for (int level = 0; level < contour.getLevels().length - 1; level++) {
            float from = (float) contour.getLevels()[level].getValue();
            float to = (float) contour.getLevels()[level + 1].getValue();
            // bClip is the format index. It counts from the top level band when the direction is
            // 0, so colours follow the direction.
            int bClip = reverse ? (contour.getLevels().length - (level + 2)) : level;

            // fill cell by two triangles
            if (this.chart.isWireframe()) {
                LongList poly1 = clipCellToBand(quadra1, from, to);
                LongList poly2 = clipCellToBand(quadra2, from, to);
                joinSegments(poly1, poly2);
                ContourShape[] band = new ContourShape[2];
                if (poly1.size() > 0) {
                    band[0] = createShape(poly1, bClip, angles[0], chart.getLevelFormats().getFormat(bClip), context);
                }
                if (poly2.size() > 0) {
                    band[1] = createShape(poly2, bClip, angles[0], chart.getLevelFormats().getFormat(bClip), context);
                }
                // The wireframe path keys bands by levels.length - level and passes angles[0] for
                // both triangles. The filled path keys by level and uses each triangle's own
                // angle.
                addBandShapes(isSaddleBased, contour.getLevels().length - level, pos, band);
            } else {
                ContourShape[] band = new ContourShape[2];
                band[0] = this.buildCellPolygon(quadra1, from, to, bClip, angles[0], context);
                band[1] = this.buildCellPolygon(quadra2, from, to, bClip, angles[1], context);
                addBandShapes(isSaddleBased, level, pos, band);
            }
        }
    }

    private static void joinSegments(LongList poly1, LongList poly2) {
        if (poly1.size() == 0 || poly2.size() == 0) {
            return;
        }

        IndexList joints = new IndexList();
        for (int i = 0; i < poly1.size(); i++) {
            for (int j = 0; j < poly2.size(); j++) {
                if (TypeCaster.pointsEqual(poly1.get(i), poly2
                        .get(j))) {
                    joints.add(TypeCaster.pack(i, j));
                }
            }
        }
        // Merging needs exactly two shared vertices, meaning the triangles share a whole edge.
        // With zero, one, or more than two, both polygons are left as they are.
        if (joints.size() != 2) // find one joint, gap between joint and segment end or no joints - skip merge
        {
            return;
        }

        LongList newPoly = new LongList();

        // append points from segment1
        int jp = (int) (joints.get(0));
        int jn = (int) (joints.get(1));
        copyRotated(poly1, newPoly, jp, jn);

        // append points from segment2
        int js = (int) ((joints.get(1)) >> 32);
        int je = (int) ((joints.get(0)) >> 32);
        copyRotated(poly2, newPoly, js, je);

        // replace existed segments with joint one
        poly1.clear();
        poly2.clear();
        poly1.addList(newPoly);
    }

    private static void copyRotated(LongList poly, LongList destination, int p1, int p2) {
        // When the joints are the first and last vertex, the polygon can be copied straight or
        // fully reversed. Otherwise it is walked around from p1 in the direction away from p2.
        if (p1 == 0 && p2 == poly.size() - 1) {
            destination.addList(poly);
        } else if (p2 == 0 && p1 == poly.size() - 1) {
            for (int i = poly.size() - 1; i >= 0; i--) {
                destination.add(poly.get(i));
            }
        } else {
            if (p1 < p2) {
                int j = p1;
                for (int n = 0; n < poly.size(); n++) {
                    destination.add(poly.get(wrapIndex(j, poly.size())));
                    j--; // counter clockwise
                }
            } else {
                int j = p1;
                for (int n = 0; n < poly.size(); n++) {
                    destination.add(poly.get(wrapIndex(j, poly.size())));
                    j++; // clockwise
                }
            }
        }
    }

    private static int wrapIndex(int i, int count) {
        if (i < 0) {
            // Maps any index into [0, count). Example: -1 with count 4 becomes 3, and 5 becomes 1.
            // The intermediate step yields a value in (0, count], which the next check reduces.
            i = (i % count) + count;
        }
        if (i >= count) {
            i = i % count;
        }
        return i;
    }

    // Determines whether the given cell has a saddle value layout, i.e. whether it is split
    // along the diagonal between vertices 0 and 2.
    private static boolean isAmbiguousCell(ContourPoint[] cell, ContourData contour)
            throws Exception {
        // find minimum and maximum coordinates
        int iMin = 0, iMax = 0;
        float min = cell[0].value, max = cell[0].value;
        for (int i = 0; i < cell.length; i++) {
            if (min > cell[i].value) {
                min = cell[i].value;
                iMin = i;
            }
            if (max < cell[i].value) {
                max = cell[i].value;
                iMax = i;
            }
        }

        if (contour.getDirection() != 0) {
            return iMax == 0 || iMax == 2;
        } else {
            boolean isIndexABased = iMin == 0 || iMin == 2;
            boolean isASaddleValue = crossesBand(cell[0].value, cell[2].value, contour);
            boolean isBSaddleValue = crossesBand(cell[1].value, cell[3].value, contour);
            return (isIndexABased || isASaddleValue) && !isBSaddleValue;
        }
    }

    // Computes fill angle for cell's shapes by the gradient aka slope of quadrangle approximation.
    private float[] computeSlopeAngles(ContourPoint[] p, boolean isSaddleValue) {
        // Both dy terms are normalized by the full data range. A constant data set makes that
        // range zero, giving infinite or NaN slopes.
        float xDiff = 1 / (float) chart.getPointCount(); // consider patch size == 1
        float yDiffA = (p[0].value - p[3].value) / (getMaxValue() - getMinValue());
        float yDiffB = (p[1].value - p[2].value) / (getMaxValue() - getMinValue());

        // average of the gradient vertices (from center)
        float average = isSaddleValue
                ? (p[0].value + p[2].value) / 2
                : (p[1].value + p[3].value) / 2;

        // value is below or above from mean value, according to isSaddleValue flag
        float subA = isSaddleValue ? (p[1].value - average) : (p[0].value - average);
        float subB = isSaddleValue ? (average - p[3].value) : (average - p[2].value);

        // saddle value changes sign!
        int sign = (subA > 0) ? 1 : -1;
        int signB = (subB > 0) ? 1 : -1;

        // add more inclination to show "gorge" of patch
        float angleA = (float) Math.sin(Math.atan2(xDiff, yDiffA)) * sign;
        float angleB = (float) Math.sin(Math.atan2(xDiff, yDiffB)) * signB;

        // increase hypotenuse of angles
        angleA = 60 + 40 * angleA;
        angleB = 60 + 40 * angleB;
        // Returned as {B, A}, so angles[0] belongs to the triangle that the caller builds first.
        return new float[]{angleB, angleA};
    }

    private ContourShape buildCellPolygon(ContourPoint[] quadra, float from, float to, int clip, float angle, RenderOptions options)
            throws Exception {
        LongList ribbon = clipCellToBand(quadra, from, to);
        // skip band with empty data
        if (ribbon.size() == 0) {
            return null;
        }
        return createShape(ribbon, clip, angle, this.chart.getLevelFormats().getFormat(clip), options);
    }

    // Builds ribbon polygon between contour lines.
    private static LongList clipCellToBand(ContourPoint[] quadra, float from, float to) {
        LongList poly = new LongList();

        // reject cells out of band
        float min = quadra[0].value, max = quadra[0].value;
        for (ContourPoint point : quadra) {
            min = Math.min(min, point.value);
            max = Math.max(max, point.value);
        }
        // If the cell lies entirely at or above to, or at or below from, it cannot touch the band,
        // so an empty polygon is returned. Values equal to a bound count as outside.
        if (MathUtil.greaterOrApproxEqualsF(min, to) || MathUtil.lessOrApproxEqualsF(max, from)) {
            return poly;
        }

        // count and sort all intersection points which belong to quadrangle
        for (int i = 0; i < quadra.length; i++) {
            ContourPoint p1 = quadra[i];
            ContourPoint p2 = quadra[(i + 1 < quadra.length) ? (i + 1) : 0];
            // When both ends lie in the band the whole edge belongs to the ribbon. addPoint drops
            // the repeated shared vertex between consecutive edges.
            if (segmentInBand(p1.value, p2.value, from, to)) {
                // if both points belongs to band
                addPoint(poly, PointPacker.pack(p1.x, p1.y));
                addPoint(poly, PointPacker.pack(p2.x, p2.y));
            } else {
                if (isBetween(p1.value, from, to)) {
                    addPoint(poly, PointPacker.pack(p1.x, p1.y));
                }
                // find all intersections, and sort them to have correct order of ribbon
                if (p1.value < p2.value) {
                    addCrossing(from, p1, p2, poly);
                    addCrossing(to, p1, p2, poly);
                } else {
                    addCrossing(to, p1, p2, poly);
                    addCrossing(from, p1, p2, poly);
                }
                if (isBetween(p2.value, from, to)) {
                    addPoint(poly, PointPacker.pack(p2.x, p2.y));
                }
            }
        }
        // удаляет совпавшую границу, превратив ее в отрезок
        if (poly.size() > 1 && TypeCaster.pointsEqual(poly.get(0), poly
                .get(poly.size() - 1))) {
            poly.removeAt(poly.size() - 1);
        }
        return poly;
    }

    private static void addCrossing(float value, ContourPoint p1, ContourPoint p2, LongList poly) {
        // Only a level lying between the two end values, within approximate tolerance, crosses
        // this edge. Otherwise no point is added.
        if (!isBetween(value, p1.value, p2.value)) {
            return;
        }

        float k = interpolateFactor(p1.value, p2.value, value);
        // transform value from [v1, v2] to [0, 1]
        addPoint(poly, PointPacker.pack(p1.x + (p2.x - p1.x) * k, p1.y + (p2.y - p1.y) * k));
    }

    // add point to polygon if it is different to the last point
    private static void addPoint(LongList poly, long point) {
        if (poly.size() == 0 || !TypeCaster.pointsEqual(point, poly.get(poly.size() - 1))) {
            poly.add(point);
        }
    }

    // Create shape polygon and set its fill effect to current value of color table.
    private ContourShape createShape(LongList poly, int level, float angle, LabelMetrics metrics, RenderOptions options)
            throws Exception {
        ContourShape shape = ContourShape.fromPoints(poly, false, true);
        // add text and draw shapes in series table
        TextLayoutHelper.layoutHeader(shape, metrics, null, options.getSettings().getDefaultFont(), level);

        if (this.chart.isWireframe()) {
            // skip background of shape if used contour effect
            TextLayoutHelper.fixEmptyParagraph(shape);
            shape.setFill((TextureSource) null);
        } else {
            shape.setFill(ShapeScaler.createGradient(shape.getBounds(), angle));
            TextLayoutHelper.fixEmptyParagraph(shape);
        }
        shape.getLineFormat().setStyle(1);
        return shape;
    }

    private void addBandShapes(boolean forward, int key, int ordinal, ContourShape[] band) {
        // create proper band
        LevelBand bandShape = getOrCreateBand(key);
        bandShape.setLevel(ordinal);
        // append shapes to bands (0 - is shape on background)
        for (int j = 0; j < 2; j++) {
            // When forward is false the two triangle shapes are added in swapped order.
            bandShape.addShape(band[forward ? j : 2 - (j + 1)]);
        }
    }

    // Checks if segment lies within any of the ranges [from, to].
    private static boolean crossesBand(float from, float to, ContourData contour)
            throws Exception {
        boolean crosses = false;
        for (int i = 0; i < contour.getLevels().length - 1; i++) {
            crosses |= segmentInBand(from, to,
                    (float) contour.getLevels()[i].getValue(),
                    (float) contour.getLevels()[i + 1].getValue());
        }
        return crosses;
    }

    // Determines whether both segment values lie within the range [from, to].
    private static boolean segmentInBand(float v1, float v2, float from, float to) {
        if (isBetween(v1, from, to) && isBetween(v2, from, to)) {
            return true;
        }
        return false;
    }

    // Determine r has value between v1 or v2.
    private static boolean isBetween(float r, float v1, float v2) {
        if ((MathUtil.greaterOrApproxEqualsF(r, v1) && MathUtil.lessOrApproxEqualsF(r, v2))
                || (MathUtil.greaterOrApproxEqualsF(r, v2) && MathUtil.lessOrApproxEqualsF(r, v1))) {
            return true;
        }
        return false;
    }

    // Inverse interpolation.
    // @param k1 value at start of line.
    // @param k2 value at end of line.
    // @param k value on the line between k1 and k2
    // @return the position on the line at which value 'k' occurs
    private static float interpolateFactor(float k1, float k2, float k) {
        // Packs (position, value) pairs whose position runs from 0 at p1 to 1 at p2. The result
        // scales the p1-to-p2 offset in addCrossing.
        long posValStart = PointPacker.pack(0.0f, k1); // start of segment
        long posValEnd = PointPacker.pack(1.0f, k2); // end of segment
        return interpolateValue(posValStart, posValEnd, k);
    }

    // Interpolates value within range
    // @param posValStart start point.
    // @param posValEnd end of line.
    // @return k the position on the line at which value 'k' occurs
    private static float interpolateValue(long posValStart, long posValEnd, float k) {
        // The low 32 bits of a packed point hold the x float's bits. Here x carries the value (k1
        // or k2), while getY carries the position (0 or 1).
        float deltaValue = Float.intBitsToFloat((int) posValEnd) - Float.intBitsToFloat((int) posValStart);
        float deltaPos = PointPacker.getY(posValEnd) - PointPacker.getY(posValStart);

        // threshold
        if (MathUtil.isNearZeroF(deltaValue)) {
            return Float.intBitsToFloat((int) posValStart);
        }
        // no interpolation
        if (MathUtil.isNearZeroF(deltaPos)) {
            return Float.NaN;
        }
        // Solves position = y0 + (k - x0) * deltaValue / deltaPos, but with the axes swapped. As
        // called from interpolateFactor, x is the value and y the position. Example: k1=2, k2=6,
        // k=3 gives deltaValue=4, deltaPos=1, then (3-6... the formula evaluates (3-0)/(1/4)+2 as
        // laid out, so the operands' roles follow the packing above.
        return ((k - PointPacker.getY(posValStart)) / (deltaPos / deltaValue))
                + Float.intBitsToFloat((int) posValStart);
    }

    private LevelBand getOrCreateBand(int i) {
        if (bands.get(i) == null) {
            bands.put(i, new LevelBand());
        }
        return bands.get(i);
    }

    // Retrieves minimum and maximum values of all data series.
    private void computeRange() {
        for (DataSeries series : chart.getSeries()) {
            for (int i = 0; i < series.getCount(); i++) {
                DataValue val = series.getValues().get(i);
                if (DataValue.isEmpty(val)) {
                    continue;
                }
                // Empty values are skipped. NaN marks "not yet set", so the range is computed
                // lazily on first use and stays NaN if every value is empty.
                maxValue = Float.isNaN(maxValue) ? (float) val.getValue()
                        : Math.max(maxValue, (float) val.getValue());
                minValue = Float.isNaN(minValue) ? (float) val.getValue()
                        : Math.min(minValue, (float) val.getValue());
            }
        }
    }

    private float getMaxValue() {
        if (Float.isNaN(maxValue)) {
            computeRange();
        }
        return maxValue;
    }

    private float getMinValue() {
        if (Float.isNaN(minValue)) {
            computeRange();
        }
        return minValue;
    }

    /**
     * Represents point of patch
     */
    final class ContourPoint {
        public float x;
        public float y;
        public float value;

        public ContourPoint(long xy, float value) {
            this.x = Float.intBitsToFloat((int) xy);
            this.y = PointPacker.getY(xy);
            this.value = value;
        }
    }
}

/*
 * Builds a chart's area shapes inside one group. For route modes 1 and 2 it stacks series over
 * shared x levels, so each series fills down to the series before it; for every other mode each
 * series is laid out against the base line. Markers, the overlay and ChartLayoutFinisher run
 * afterwards. Banded series become quadrilateral strips from ShapeScaler, and other series become
 * filled contour paths. Both kinds add data labels placed halfway between each point and its
 * floor.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.ContourShape;
import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.arabic.internal.LongList;
import com.belvovio.metadata.internal.arabic.internal.PathList;
import com.belvovio.metadata.internal.arabic.internal.PointPacker;
import com.belvovio.metadata.internal.arabic.internal.ShapeItem;

import java.util.ArrayList;

/// Builds the shapes and data labels of a chart's series, either per series or between
/// consecutive series.
final class RouteLayoutBuilder extends BaseRenderer {
    private RouteNode layout;

    public RouteLayoutBuilder(Node3 chart) {
        super(chart);
        this.layout = (RouteNode) chart;
    }

    @Override
    protected final void computeLayout(ContourData builder, RenderOptions options) throws Exception {
        // The group of kind 5 opens before any series shape is added and closes before markers and
        // the overlay, so only series shapes fall inside it.
        options.beginGroup(options.createGroup(5));
        switch (this.layout.getSettings().getRouteMode()) {
            case 1:
            case 2:
                this.layoutMultiLevel(builder, options);
                break;
            default:
                this.layoutEachMember(builder, options);
                break;
        }
        options.endGroup();
        if (this.layout.hasMarkers()) {
            this.addMarkers(builder, options);
        }
        this.getOverlay().render(builder, options);
        ChartLayoutFinisher.apply(this.layout, builder, options);
    }

    private void layoutEachMember(ContourData layoutBuilder, RenderOptions layoutContext) throws Exception {
        // The loop index picks a series through getSeriesIndex. The same index is also passed to
        // routeSegments as its source index.
        for (int i = 0; i < this.layout.getSeriesList().size(); ++i) {
            int n = this.layout.getSeriesIndex(i);
            DataSeries marker = (DataSeries) this.layout.getSeriesList().get(n);
            long[] array = layoutBuilder.getPoints(marker);
            if (this.layout.isBanded()) {
                this.routeSegments(layoutBuilder, marker, array, layoutContext, i);
            } else {
                this.routeAlongCurve(layoutBuilder, marker, array, layoutBuilder.getSegmentEnds(marker), layoutContext);
            }
        }
    }

    private void routeAlongCurve(ContourData builder, DataSeries marker, long[] points, int[] ends, RenderOptions options) throws Exception {
        // The points are split at the segment end indices, and each piece becomes its own path
        // closed down to the base line. Labels then use the whole point list shifted halfway
        // toward the base.
        ArrayList segments = TextLayoutHelper.splitSegments(points, ends);
        for (Object segment : segments) {
            ShapeItem shape = buildPath((long[]) segment, null, builder, options, marker);
            options.getShapes().add(shape);
        }
        long[] array = shiftToCenter(builder, points);
        this.addLabels(DataLabelLayout.createLabelsWithEnds(this.getLabelContext(), marker, array, points));
    }

    private void routeSegments(ContourData builder, DataSeries marker, long[] points, RenderOptions options, int sourceIndex) throws Exception {
        long basePoint = builder.getBasePoint();
        // A capacity of 2n-1 covers every point plus at most one crossing between each
        // neighbouring pair; for 3 points that is 5.
        int capacity = (points.length == 0) ? 0 : (points.length << 1) - 1;
        LongList list = new LongList(capacity);
        LongList list2 = new LongList(capacity);
        for (int i = 0; i < points.length; ++i) {
            long v = points[i];
            // The x value is read from the low 32 bits as a float. clippedAbove lowers any y above
            // the base y to the base, and clippedBelow raises any y below it. For a base y of 10,
            // the point (2,14) adds (2,10) to list and (2,14) to list2.
            long clippedAbove = (PointPacker.getY(v) > PointPacker.getY(basePoint)) ? PointPacker.pack(Float.intBitsToFloat((int) v), PointPacker.getY(basePoint)) : v;
            long clippedBelow = (PointPacker.getY(v) < PointPacker.getY(basePoint)) ? PointPacker.pack(Float.intBitsToFloat((int) v), PointPacker.getY(basePoint)) : v;
            list.add(clippedAbove);
            list2.add(clippedBelow);
            if (i < points.length - 1) {
                long w = points[i + 1];
                // A crossing point is added only when y changes strictly from one side of the base
                // to the other. Touching the base, or staying on one side, moves on.
                if (!((PointPacker.getY(v) > PointPacker.getY(basePoint) && PointPacker.getY(w) < PointPacker.getY(basePoint))
                        || (PointPacker.getY(v) < PointPacker.getY(basePoint) && PointPacker.getY(w) > PointPacker.getY(basePoint)))) {
                    continue;
                }
                // Point where the segment crosses the base line
                long value = PointPacker.pack((Float.intBitsToFloat((int) v) * PointPacker.getY(w) - PointPacker.getY(v) * Float.intBitsToFloat((int) w)
                        - PointPacker.getY(basePoint) * (Float.intBitsToFloat((int) v) - Float.intBitsToFloat((int) w)))
                        / -(PointPacker.getY(v) - PointPacker.getY(w)), PointPacker.getY(basePoint));
                // For v=(0,0), w=(4,8) and a base y of 4, x = (0*8 - 0*4 - 4*(0-4)) / 8 = 2. The
                // point (2,4) goes into both lists, so the two clipped outlines meet there and
                // stay the same length.
                list.add(value);
                list2.add(value);
            }
        }
        PathList list3 = this.buildSegments(builder, list.toArray(), list2.toArray(), sourceIndex, options, marker);
        // Inserting at position 0 puts the band ahead of the shapes already in the list.
        options.getShapes().insert(0, list3);
    }

    private PathList buildSegments(ContourData builder, long[] flattenedOffsets, long[] points2, int index, RenderOptions options, DataSeries marker) throws Exception {
        ShapeScaler scaler = new ShapeScaler(builder, marker, options, index, this.getMaxIterations());
        // Each outline is projected, and each projected point gets a depth-offset partner;
        // consecutive pairs form one quadrilateral per outline. points2 must be at least as long
        // as flattenedOffsets.
        long[] array = scaler.project(flattenedOffsets);
        long[] array2 = scaler.offsetDepth(array);
        long[] array3 = scaler.project(points2);
        long[] array4 = scaler.offsetDepth(array3);
        float[] shades = ShapeScaler.computeShades(flattenedOffsets);
        float[] shades2 = ShapeScaler.computeShades(array3);
        PathList list = new PathList();
        // For n points this makes n-1 segments, each with four shapes. These are both outline
        // faces, shaded per segment; one side face at shade 25, picked by comparing the x of the
        // second outline's top-left and bottom-left corners; and the face joining the bottom edges
        // at 100. Fewer than two points add no shapes.
        for (int i = 0; i < flattenedOffsets.length - 1; ++i) {
            Quadrilateral textSegmentA = new Quadrilateral(array2[i], array[i], array[i + 1], array2[i + 1]);
            Quadrilateral textSegmentB = new Quadrilateral(array4[i], array3[i], array3[i + 1], array4[i + 1]);
            long[] array5 = {textSegmentA.getBottomLeft(), textSegmentA.getTopLeft(), textSegmentB.getTopLeft(), textSegmentB.getBottomLeft()};
            long[] array6 = {textSegmentA.getBottomRight(), textSegmentA.getTopRight(), textSegmentB.getTopRight(), textSegmentB.getBottomRight()};
            long[] array7 = {textSegmentA.getBottomRight(), textSegmentA.getBottomLeft(), textSegmentB.getBottomLeft(), textSegmentB.getBottomRight()};
            list.add(scaler.createShape(textSegmentB.getCorners(), true, marker.getColor(), shades2[i]));
            list.add(scaler.createShape(textSegmentA.getCorners(), true, marker.getColor(), shades[i]));
            list.add(scaler.createShape((Float.intBitsToFloat((int) textSegmentB.getTopLeft()) < Float.intBitsToFloat((int) textSegmentB.getBottomLeft())) ? array5 : array6, false, marker.getColor(), 25.0f));
            list.add(scaler.createShape(array7, false, marker.getColor(), 100.0f));
        }
        if (this.layout.hasMarkers()) {
            this.addPointMarkers(array, scaler.projectPoint(builder.getBasePoint()), options, list);
        }
        long[] array8 = shiftToCenter(builder, array);
        this.addLabels(DataLabelLayout.createLabelsWithEnds(this.getLabelContext(), marker, array8, array));
        return list;
    }

    /**
     * Keeps each x and sets y to the mean of the point's y and the base y; with a base y of 10,
     * the point (3,30) becomes (3,20).
     */
    private static long[] shiftToCenter(ContourData builder, long[] labels) throws Exception {
        long basePoint = builder.getBasePoint();
        long[] array = new long[labels.length];
        for (int i = 0; i < labels.length; ++i) {
            array[i] = PointPacker.pack(Float.intBitsToFloat((int) labels[i]), (PointPacker.getY(basePoint) + PointPacker.getY(labels[i])) / 2.0f);
        }
        return array;
    }

    private void layoutMultiLevel(ContourData builder, RenderOptions options) throws Exception {
        // The levels are the non-empty x values of the first series. array starts as all zeros, so
        // every level begins with no floor. After each qualifying series, array holds that series'
        // points, and the next series is drawn down to them.
        double crossValue = this.layout.getValueAxis().getCrossValue();
        DataValue[] levels = this.collectLevels();
        long[] array = new long[levels.length];
        for (final DataSeries marker : this.layout.getSeries()) {
            // Only series whose y values have kind 2 and a non-zero count are drawn; other series
            // leave the floor unchanged.
            if (marker.getYValues().getInfo().getKind() == 2 && marker.getYValues().getInfo().getCount() != 0) {
                long[] array2 = new long[levels.length];
                long[] array3 = new long[levels.length];
                DataValue[] dimensions = new DataValue[levels.length];
                for (int i = 0; i < levels.length; ++i) {
                    DataValue dimension = levels[i];
                    // A zero entry marks a level with no floor yet, and that level's floor is set
                    // at the axis cross value.
                    if (PointPacker.areEqual(array[i], 0L)) {
                        array[i] = builder.toPoint(dimension.getValue(), crossValue);
                    }
                    DataValue value = marker.getYValues().getValueAt(dimension.getIndex());
                    dimensions[i] = value;
                    array2[i] = builder.toPoint(dimension.getValue(), DataValue.isEmpty(value) ? crossValue : value.getValue());
                    array3[i] = PointPacker.pack(Float.intBitsToFloat((int) array[i]), (PointPacker.getY(array2[i]) + PointPacker.getY(array[i])) / 2.0f);
                }
                this.emitRoute(builder, options, array2, array, marker, array3, levels, dimensions);
                // The floor is overwritten in place with this series' points, so the next
                // qualifying series stacks on them.
                System.arraycopy(array2, 0, array, 0, array2.length);
            }
        }
    }

    private void emitRoute(ContourData builder, RenderOptions options, long[] points, long[] points2, DataSeries marker, long[] array, DataValue[] values, DataValue[] dimensions) throws Exception {
        if (this.layout.isBanded()) {
            PathList pathList = this.buildSegments(builder, points, points2, 0, options, marker);
            // Only the first points are compared: the band goes after existing shapes when its
            // first y is smaller than the floor's first y, and in front of them otherwise.
            if (PointPacker.getY(points[0]) < PointPacker.getY(points2[0])) {
                options.getShapes().add(pathList);
            } else {
                options.getShapes().insert(0, pathList);
            }
        } else {
            ShapeItem shapeItem = buildPath(points, points2, builder, options, marker);
            options.getShapes().add(shapeItem);
            this.addLabels(DataLabelLayout.createLabelsFromCells(this.getLabelContext(), marker, array, points, values, dimensions));
        }
    }

    private DataValue[] collectLevels() {
        // Requires at least one series; empty x values are skipped and the order of the rest is
        // kept.
        final DataSeries obj = this.layout.getSeries().get(0);
        final ArrayList<DataValue> list = new ArrayList<>();
        for (int i = 0; i < obj.getPointCount(); ++i) {
            final DataValue value = obj.getXValues().getValueAt(i);
            if (!DataValue.isEmpty(value)) {
                CollectionUtil.add(list, value);
            }
        }
        return list.toArray(new DataValue[0]);
    }

    /**
     * With array2, the outline is array followed by array2 reversed, enclosing the area between
     * the two lines. Without it, the line is framed by points dropped to the base at its first and
     * last x. For (1,5),(3,7) with a base y of 0, the outline is (1,0),(1,5),(3,7),(3,0).
     */
    private static ShapeItem buildPath(long[] array, long[] array2, ContourData builder, RenderOptions options, DataSeries marker) throws Exception {
        long[] points;
        if (array2 != null) {
            points = new long[array.length + array2.length];
            System.arraycopy(array, 0, points, 0, array.length);
            int n = array.length;
            for (int i = array2.length - 1; i >= 0; --i) {
                points[n] = array2[i];
                ++n;
            }
        } else {
            points = new long[array.length + 2];
            System.arraycopy(array, 0, points, 1, array.length);
            long basePoint = builder.getBasePoint();
            points[0] = PointPacker.pack(Float.intBitsToFloat((int) array[0]), PointPacker.getY(basePoint));
            points[points.length - 1] = PointPacker.pack(Float.intBitsToFloat((int) array[array.length - 1]), PointPacker.getY(basePoint));
        }
        PathList list = new PathList();
        TextLayoutHelper.layoutFrame(ContourShape.create(points, false, true), list, marker.getFill(0), options.getContext().getTransform(), marker.getColor());
        return list;
    }

    private int getMaxIterations() {
        return (Integer) this.layout.getSettings().getProperty(10);
    }
}

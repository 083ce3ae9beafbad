/*
 * Turns a vector path into shape data stored on a layer. As a path visitor, beginPath loads the
 * layer's current shape data, and beginFigure, visitPolyLine, visitBezier and endFigure collect
 * each figure's segments as shape points in currentSeries before moving them into that data.
 * endPath maps the path's brush onto the layer's fill and its pen onto the layer's first stroke.
 * setChart must come before beginPath, and flush writes the collected data back to the layer once
 * the visit ends. transformSeries and copySeriesFrom work on the collected paths and also need
 * beginPath to have run.
 */
package com.belvovio.metadata.internal.render.shape;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.PointF;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.effects.StrokeSettings;
import com.belvovio.metadata.internal.c.a.cd.internal.fill.PaintFill;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.fills.ColorFillSettings;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.fills.ColorPoint;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.fills.EventHandlerList;
import com.belvovio.metadata.internal.c.a.cd.internal.gradient.ColorStop;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.PsdLayer;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Group;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Image2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.LinearGradientBrush;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.SolidBrush;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.shapes.ShapeData;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.shapes.ShapeHelper;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.shapes.ShapePath;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.shapes.ShapePoint;
import com.belvovio.metadata.internal.drawing.path.BezierSegment;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.vector.PathVisitor;
import com.belvovio.metadata.internal.drawing.path.PolyLineSegment;
import com.belvovio.metadata.internal.drawing.path.PolyPath;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.drawing.path.VectorPath;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.system.collections.Generic.IGenericEnumerable;

import java.util.Iterator;

public class ChartElementBuilder extends PathVisitor {
    /**
     * Holds the shape data read from the chart layer in beginPath; finished figures are appended
     * to its paths and flush writes it back. It stays null until beginPath runs.
     */
    private ShapeData seriesList;

    public final ShapeData getSeriesList() {
        return this.seriesList;
    }

    protected final void setSeriesList(ShapeData value) {
        this.seriesList = value;
    }

    /**
     * Holds the figure being built between beginFigure and endFigure. The visit methods add points
     * to it, so calling them with no figure open dereferences null.
     */
    private ShapePath currentSeries;
    /**
     * Holds the layer that supplies the starting shape data and receives fill and stroke settings;
     * it must be set before beginPath.
     */
    private PsdLayer chart;

    public final void setChart(PsdLayer value) {
        this.chart = value;
    }

    @Override
    public void beginPath(VectorPath item) {
        // Replaces any earlier series list, so collected figures are always added on top of what
        // the layer currently stores.
        this.seriesList = ShapeHelper.readFromLayer(this.chart);
    }

    @Override
    public void endPath(VectorPath item) {
        // The brush type picks the fill: 0 copies the solid color into the shape data, 2 and any
        // unlisted type clear it, 3 builds a gradient from a LinearGradientBrush and 4 from a
        // Group. A missing brush also clears the fill.
        if (item.getBrush() != null) {
            switch (item.getBrush().getBrushType()) {
                case 0:
                    SolidBrush brush = TypeConverter.as(item.getBrush(), SolidBrush.class);
                    this.seriesList.setFillColor(Color.fromArgb(brush.getColor().toArgb()).Clone());
                    break;

                case 2:
                    this.applyNoFill((Image2) item.getBrush());
                    break;

                case 3:
                    this.applyBarSeries(TypeConverter.as(item.getBrush(), LinearGradientBrush.class));
                    break;

                case 4:
                    this.applyLineSeries(TypeConverter.as(item.getBrush(), Group.class));
                    break;

                default:
                    this.clearFill();
                    break;
            }
        } else {
            this.clearFill();
        }

        // A transform sets the layer's first stroke. Its position is set to 1 in every case, but
        // color and width change only when the converted brush is non-null; the width is rounded,
        // so 2.6 becomes 3.
        if (item.getTransform() != null) {
            StrokeSettings xFill = this.chart.getGroupHandle().getStroke(0);
            xFill.setPosition((short) 1);
            ColorFillSettings colorPaletteObject = (ColorFillSettings) xFill.getFill();

            SolidBrush brush = TypeConverter.as(item.getTransform().getBrush(), SolidBrush.class);
            if (brush != null) {
                colorPaletteObject.setColor(Color.fromArgb(brush.getColor().toArgb()).Clone());
                xFill.setSize(TypeConverter.toInt32(MathUtils.round((double) item.getTransform().getWidth())));
                colorPaletteObject.refresh();
            }
        }
    }

    public final void flush() {
        // Call this after the visit, because figures reach seriesList only in beginFigure or
        // endFigure.
        ShapeHelper.writeToLayer(this.chart, this.seriesList, true);
    }

    /**
     * Rebuilds the layer's gradient color points from the brush's stops, one point per stop. Each
     * location is the stop position scaled by the old second point's location; for example, with
     * an old location of 4096, a stop at 0.25 lands at 1024.
     */
    private void applyBarSeries(LinearGradientBrush brush) {
        EventHandlerList gradientSettings = this.chart.getGroupHandle().getFillSettings().getGradientSettings();

        int upper = gradientSettings.getColorPoints()[1].getLocation();

        gradientSettings.setColorPoints(new ColorPoint[brush.getGradientStops().length]);

        for (int pos = 0; pos < brush.getGradientStops().length; pos++) {
            gradientSettings.getColorPoints()[pos] = new ColorStop();
            gradientSettings.getColorPoints()[pos].setColor(
                    Color.fromArgb(brush.getGradientStops()[pos].getColor().toArgb()).Clone());
            gradientSettings.getColorPoints()[pos].setLocation(TypeConverter.toInt32(upper * brush.getGradientStops()[pos].getPosition()));
            gradientSettings.getColorPoints()[pos].setMidpoint(50);
        }

        // Only the first point gets midpoint 0 and all others keep 50. The two opacity writes
        // assume at least two transparency points exist.
        gradientSettings.getColorPoints()[0].setMidpoint(0);
        gradientSettings.setGradientType(0);
        gradientSettings.getTransparencyPoints()[0].setOpacity(100d);
        gradientSettings.getTransparencyPoints()[1].setOpacity(100d);
        gradientSettings.setAlignWithLayer(true);
        gradientSettings.setAngle(brush.getAngle());
    }

    /**
     * Maps the group's stops onto the gradient as applyBarSeries does, then sets the offsets from
     * the group's center point, a fixed 45 degree angle and dithering. The gradient type starts at
     * 1 and can be changed to 4 by the nested visit below.
     */
    private void applyLineSeries(Group group) {
        EventHandlerList gradientSettings = this.chart.getGroupHandle().getFillSettings().getGradientSettings();

        gradientSettings.setGradientType(1);

        int upper = gradientSettings.getColorPoints()[1].getLocation();

        if (group.getPath() != null) {
            // The nested builder shares the chart layer but is never flushed, so its figures are
            // only used to count points.
            ChartElementBuilder builder = new ChartElementBuilder();
            builder.setChart(this.chart);

            group.getPath().accept(builder);

            // The gradient type depends on how many points the first path has.
            if (builder.seriesList.getPaths() != null) {
                // A first figure with more than 4 points keeps type 1; for example, 4 points give
                // type 4.
                if (((ShapePath) builder.seriesList.getPaths()
                        .get_Item(0))
                        .getPoints().size() > 4) {
                    gradientSettings.setGradientType(1);
                } else {
                    gradientSettings.setGradientType(4);
                }
            }
        }

        gradientSettings.setColorPoints(new ColorPoint[group.getGradientStops().length]);
        for (int pos = 0; pos < group.getGradientStops().length; pos++) {
            gradientSettings.getColorPoints()[pos] = new ColorStop();
            gradientSettings.getColorPoints()[pos].setColor(Color.fromArgb(group.getGradientStops()[pos].getColor().toArgb()).Clone());
            gradientSettings.getColorPoints()[pos].setLocation(TypeConverter.toInt32(upper * group.getGradientStops()[pos].getPosition()));
            gradientSettings.getColorPoints()[pos].setMidpoint(50);
        }

        gradientSettings.getColorPoints()[0].setMidpoint(0);
        gradientSettings.getTransparencyPoints()[0].setOpacity(100d);
        gradientSettings.getTransparencyPoints()[1].setOpacity(100d);
        gradientSettings.setAlignWithLayer(true);
        gradientSettings.setHorizontalOffset(group.getCenterPoint().getX());
        gradientSettings.setVerticalOffset(group.getCenterPoint().getY());
        gradientSettings.setAngle(45d);
        gradientSettings.setDither(true);
    }

    /**
     * Makes the shape data's fill transparent. When the chart layer is also a PaintFill whose
     * settings are color fill settings, that color is made transparent too.
     */
    private void clearFill() {
        this.seriesList.setFillColor(Color.getTransparent().Clone());

        PaintFill fill = TypeConverter.as(this.chart, PaintFill.class);
        if (fill != null) {
            ColorFillSettings colorPaletteObject = TypeConverter.as(fill.getFillSettings(), ColorFillSettings.class);
            if (colorPaletteObject != null) {
                colorPaletteObject.setColor(Color.getTransparent().Clone());
            }
        }
    }

    private void applyNoFill(Image2 image) {
        if (1 != 0) {
            this.clearFill();
            return;
        }
    }

    /**
     * A figure still open from an earlier beginFigure is added before a new one starts, so it is
     * not dropped.
     */
    @Override
    public void beginFigure(PolyPath polyPath) {
        if (currentSeries != null) {
            this.seriesList.getPaths().addItem(currentSeries);
        }

        currentSeries = new ShapePath();
        currentSeries.setPathType(0);

        if (polyPath.isClosed()) {
            currentSeries.setClosed(true);
        }
    }

    @Override
    public void endFigure(PolyPath polyPath) {
        if (currentSeries != null) {
            // Closed is only ever set to true and never cleared, so a figure marked closed at
            // either its begin or its end stays closed.
            if (polyPath.isClosed()) {
                currentSeries.setClosed(true);
            }

            this.seriesList.getPaths().addItem(currentSeries);
            // Clearing the figure here keeps the next beginFigure from adding it a second time.
            currentSeries = null;
        }
    }

    @Override
    public void visitPolyLine(PolyLineSegment segment) {
        Vector3D[] items = segment.getPoints().toArray(new Vector3D[0]);

        // When all points are the same, the last one is shifted so the figure is not degenerate.
        if ((items != null) && (items.length > 1)) {
            boolean singlePoint = true;

            Vector3D p0 = items[0];
            for (int index = 1; index < items.length; index++) {
                if (p0 != items[index]) {
                    singlePoint = false;
                    break;
                }
            }

            if (singlePoint) {
                // Example: three copies of (10, 20) become (10, 20), (10, 20), (10.5, 20). The
                // change is written to the local array only, and a single point is left as it is.
                items[items.length - 1] = new Vector3D(p0.getX() + 0.5, p0.getY());
            }
        }

        ShapePoint[] pts = new ShapePoint[items.length];
        for (int index = 0; index < items.length; index++) {
            // Each point becomes an anchor-only shape point, with its coordinates narrowed from
            // double to float.
            pts[index] = new ShapePoint(new PointF((float) items[index].getX(), (float) items[index].getY()), true);
        }

        this.currentSeries.getPoints().addRange(SystemArray.asGenericList(pts));
    }

    /**
     * Each curve adds exactly two shape points. A flat curve adds plain start and end points, and
     * checks the pairs start/control1, control1/control2 and control2/end. Example: start x 1.001
     * and every other x 1.004 all round to 1.00, so the curve is flat.
     */
    @Override
    public void visitBezier(BezierSegment segment) {
        // A curve whose points all coincide (to two decimals) is stored as a straight line.
        if ((MathUtils.roundTo(segment.getCurve().getStart().getX(), 2) == MathUtils.roundTo(segment.getCurve().getControl1().getX(), 2)) &&
                (MathUtils.roundTo(segment.getCurve().getStart().getY(), 2) == MathUtils.roundTo(segment.getCurve().getControl1().getY(), 2)) &&
                (MathUtils.roundTo(segment.getCurve().getControl1().getX(), 2) == MathUtils.roundTo(segment.getCurve().getControl2().getX(), 2)) &&
                (MathUtils.roundTo(segment.getCurve().getControl1().getY(), 2) == MathUtils.roundTo(segment.getCurve().getControl2().getY(), 2)) &&
                (MathUtils.roundTo(segment.getCurve().getControl2().getX(), 2) == MathUtils.roundTo(segment.getCurve().getEnd().getX(), 2)) &&
                (MathUtils.roundTo(segment.getCurve().getControl2().getY(), 2) == MathUtils.roundTo(segment.getCurve().getEnd().getY(), 2))) {
            this.currentSeries.getPoints()
                    .addItem(new ShapePoint(
                            new PointF((float) segment.getCurve().getStart().getX(), (float) segment.getCurve().getStart().getY()),
                            true));
            this.currentSeries.getPoints()
                    .addItem(new ShapePoint(
                            new PointF((float) segment.getCurve().getEnd().getX(), (float) segment.getCurve().getEnd().getY()),
                            true));
        } else {
            // In the curved case the start point carries control1 as a handle and the end point
            // carries control2, so the shape reproduces the same cubic curve.
            this.currentSeries.getPoints()
                    .addItem(new ShapePoint(
                            new PointF((float) segment.getCurve().getStart().getX(), (float) segment.getCurve().getStart().getY()),
                            new PointF((float) segment.getCurve().getStart().getX(), (float) segment.getCurve().getStart().getY()),
                            new PointF((float) segment.getCurve().getControl1().getX(), (float) segment.getCurve().getControl1().getY()),
                            true));

            this.currentSeries.getPoints()
                    .addItem(new ShapePoint(
                            new PointF((float) segment.getCurve().getEnd().getX(), (float) segment.getCurve().getEnd().getY()),
                            new PointF((float) segment.getCurve().getControl2().getX(), (float) segment.getCurve().getControl2().getY()),
                            new PointF((float) segment.getCurve().getEnd().getX(), (float) segment.getCurve().getEnd().getY()),
                            true));
        }
    }

    /**
     * Applies each matrix in turn to every point of every path, so with matrices A then B each
     * point ends as B applied to A(p). Iterators that are Disposable are disposed even when a
     * transform throws.
     */
    public final void transformSeries(IGenericEnumerable<Matrix2> matrixFilters) {
        Iterator iterator = matrixFilters.iterator();
        try {
            while (iterator.hasNext()) {
                Matrix2 matrix = (Matrix2) iterator.next();
                Iterator seriesIterator = this.seriesList.getPaths().iterator();
                try {
                    while (seriesIterator.hasNext()) {
                        this.transformPoints((ShapePath) seriesIterator.next(), matrix);
                    }
                } finally {
                    if (TypeConverter.is(seriesIterator, Disposable.class)) {
                        ((Disposable) seriesIterator).dispose();
                    }
                }
            }
        } finally {
            if (TypeConverter.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Transforms the anchor and both handles of each point in place, narrowing the results to
     * float.
     */
    private void transformPoints(ShapePath series, Matrix2 matrix) {
        Iterator iterator = series.getPoints().iterator();
        try {
            while (iterator.hasNext()) {
                ShapePoint value = (ShapePoint) iterator.next();

                Vector3D pos = matrix.transform(new Vector3D(value.getAnchor().getX(), value.getAnchor().getY()));
                value.setAnchor(new PointF((float) pos.getX(), (float) pos.getY()));

                Vector3D cp = matrix.transform(new Vector3D(value.getPrevious().getX(), value.getPrevious().getY()));
                value.setPrevious(new PointF((float) cp.getX(), (float) cp.getY()));

                Vector3D cp2 = matrix.transform(new Vector3D(value.getNext().getX(), value.getNext().getY()));
                value.setNext(new PointF((float) cp2.getX(), (float) cp2.getY()));
            }
        } finally {
            if (TypeConverter.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * A null source is ignored; otherwise the source's paths are appended to this builder's paths,
     * which must already exist from beginPath.
     */
    public final void copySeriesFrom(ShapeData source) {
        if (source != null) {
            ShapeHelper.addPaths(source.getPaths(), this.seriesList.getPaths());
        }
    }
}

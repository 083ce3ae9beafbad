/*
 * Builds a list of triangles in three dimensions from a chart's series, each tagged with the
 * value-axis range and a colour table. generateSegments walks each pair of neighbouring series and
 * each pair of neighbouring category points. For each pair it asks computePoint for the four
 * corners of the quad between them and has triangulate split the quad into two triangles.
 * computePoint combines computeOffset, which turns a point's value into a height relative to the
 * axis origin, with computeCategoryPos, which places the point along the category axis. All state
 * is read from the chart given to the constructor.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.geometry.contour.Vector3;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException2;

class ChartPointGenerator {
    private final ChartModel4 chart;

    public ChartPointGenerator(ChartModel4 chart) {
        this.chart = chart;
    }

    /**
     * Returns two RenderRequests per quad, so (series - 1) × (xCount - 1) × 2 in total. With one
     * series or one category a loop runs zero times and the list is empty. overlap is passed on as
     * a base height added to every vertex.
     */
    public final ItemList<RenderRequest> generateSegments(float overlap) {
        int xCount = ChartModel4.countCategories(chart.getSeries());
        ChartAxis3 categoryAxis = chart.getXAxis();
        ChartAxis3 valueAxis = chart.getYAxis();
        boolean stacked = categoryAxis.isReversed() || chart.getOptions().isStacked();
        // Stacked or reversed layouts give every category its own slot; otherwise the points sit
        // on slot edges, so n points need n - 1 slots. Example: a layout width of 400 with 5
        // categories, unstacked, gives depth 400 / 4 = 100.
        int count = stacked ? xCount : xCount == 1 ? 1 : xCount - 1;
        ChartElement gapSettings = chart.getOptions().getGapSettings();
        float depth = chart.getLayout().getWidth() / count;
        // The masks keep the low 16 bits, read as a percentage. Example: overlap 50 and layout
        // height 100 give maxWidth 50, and a series-0 scale of 50 then gives width 25.
        float maxWidth = (gapSettings.getOverlap() & 0xffff) / 100.F * chart.getLayout().getHeight();
        float width = maxWidth * ((chart.getOptions().getSeriesFormat().getSeriesList().getSeries(0).getFormat().getScale() & 0xffff) / 100.F);
        double minimum = valueAxis.getMinimum();
        double maximum = valueAxis.getMaximum();
        // On a logarithmic scale the origin goes through transformValue first; otherwise it is
        // used as is.
        double origin = valueAxis.getScale().isLogarithmic() ? valueAxis.transformValue(chart.getYAxis().getOrigin()) : chart.getYAxis().getOrigin();
        ItemList<ChartSeries> series = chart.getSeries();
        // Spreads the combined width over the steps between series: width 25, maxWidth 50 and 4
        // series give gap 75 / 3 = 25. With a single series the divisor is zero, but the loop
        // below then never runs.
        float gap = (width + maxWidth) / (series.size() - 1);
        ItemList<RenderRequest> segments = new ItemList<RenderRequest>();
        ColorValue[] colors = ChartSegment.createColors(chart.getOptions());

        // By default, pairs run from the last series toward the first (value 3 with next 2, then 2
        // with 1); an inverted series axis walks them forward instead.
        for (int i = 0; i < series.size() - 1; i++) {
            int value = series.size() - 1 - i;
            int next = value - 1;

            if (chart.getSeriesAxis().getScale().isInverted()) {
                value = i;
                next = i + 1;
            }

            for (int p = 0; p < xCount - 1; p++) {
                int point = p;

                if (categoryAxis.getScale().isInverted()) {
                    // Mirrors the point order while keeping point + 1 in range: with 5 categories,
                    // p = 0 gives point 3, which is joined to point 4.
                    point = xCount - 2 - p;
                }

                float gapFore;
                float gapAft;

                // The two gap values become the z coordinates of the fore and aft edges. Example
                // with gap 25 and i = 1: centred gives 25 and 50; otherwise both are shifted back
                // by width + maxWidth (75), to -50 and -25.
                if (chart.getOptions().getGapSettings().isCentered()) {
                    gapFore = gap * i;
                    gapAft = gap * (i + 1);
                } else {
                    gapFore = gap * i - (width + maxWidth);
                    gapAft = gap * (i + 1) - (width + maxWidth);
                }

                Vertex p0 = computePoint(origin, stacked, overlap, depth, value, point, gapFore);
                Vertex p1 = computePoint(origin, stacked, overlap, depth, value, point + 1, gapFore);
                // next is the adjacent series in depth, so each quad joins series value and next
                // at points point and point+1.
                Vertex p2 = computePoint(origin, stacked, overlap, depth, next, point, gapAft);
                Vertex p3 = computePoint(origin, stacked, overlap, depth, next, point + 1, gapAft);

                Iterator<TriangleBounds> iterator = triangulate(p0, p1, p2, p3).getListIterator();
                try {
                    while (iterator.hasNext()) {
                        TriangleBounds triangle = iterator.next();
                        ChartSegment segment = new ChartSegment((float) minimum, (float) maximum, valueAxis.points.size(), triangle.getMinZ(), triangle.getMaxZ(), colors);

                        segments.addItem(new RenderRequest(triangle, segment));
                    }
                } finally {
                    if (TypeConverter.isIterator(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
        }

        return segments;
    }

    /**
     * Splits the quad p0-p1 (fore edge) and p2-p3 (aft edge) along one diagonal; the position
     * copies are used only to compare Y values. When the fore edge reaches at least as low as the
     * aft edge, the diagonal is p0-p3 if a is not above b, else p1-p2. Otherwise it is p0-p3 if c
     * is not below d, else p1-p2. The list always holds exactly two triangles.
     */
    private ItemList<TriangleBounds> triangulate(Vertex p0, Vertex p1, Vertex p2, Vertex p3) {
        Vector3 a = p0.getPosition().copy();
        Vector3 b = p1.getPosition().copy();
        Vector3 c = p2.getPosition().copy();
        Vector3 d = p3.getPosition().copy();
        TriangleBounds triangle1;
        TriangleBounds triangle2;

        if (MathHelper.min( a.getY(), b.getY()) <= MathHelper.min( c.getY(), d.getY())) {
            if (a.getY() <= b.getY()) {
                triangle1 = new TriangleBounds(p3, p0, p1);
                triangle2 = new TriangleBounds(p0, p3, p2);
            } else {
                triangle1 = new TriangleBounds(p2, p0, p1);
                triangle2 = new TriangleBounds(p1, p3, p2);
            }
        } else {
            if (c.getY() >= d.getY()) {
                triangle1 = new TriangleBounds(p0, p1, p3);
                triangle2 = new TriangleBounds(p0, p3, p2);
            } else {
                triangle1 = new TriangleBounds(p2, p0, p1);
                triangle2 = new TriangleBounds(p1, p3, p2);
            }
        }

        ItemList<TriangleBounds> triangles = new ItemList<TriangleBounds>();
        triangles.addItem(triangle1);
        triangles.addItem(triangle2);
        return triangles;
    }

    /**
     * Places one vertex with x from computeCategoryPos, y as offset plus the value height, and z
     * as the given gap. A point index past the end of the series' points leaves height and depth
     * at 0, so the vertex sits at the base offset. A series index outside the list throws
     * ArgumentException2.
     */
    private Vertex computePoint(double origin, boolean stacked, float offset, float categoryWidth, int serie, int index, float gap) {
        ItemList<ChartSeries> series = chart.getSeries();

        if (serie >= series.size()) {
            throw new ArgumentException2("seriesIndex");
        }

        ChartSeries currentSerie = series.get_Item(serie);
        float height = 0;
        float depth = 0;

        if (index < currentSerie.getPoints().size()) {
            ShapeStyleResolver pt = currentSerie.getPoints().get_Item(index);
            ChartAxis3 g = chart.getYAxis();
            double minimum = g.getMinimum();
            double maximum = g.getMaximum();
            float[] depthResult = {0.0F};
            height = computeOffset(g, origin, pt, chart.getLayout().getBarWidth(), minimum, maximum, depthResult);
            depth = depthResult[0];
        }

        float startPos = offset + height;
        float xValue = computeCategoryPos(chart, categoryWidth, index, stacked);
        Vector3 v = new Vector3(xValue, startPos, gap);
        return new Vertex(v.copy(), depth);
    }

    /**
     * Returns the height and passes the normalised ratio back through depth[0]. Example: origin 0,
     * a getValueAt result of 50, minimum 0 and maximum 100 give (0 - 50) / (0 - 100) = 0.5. A
     * width of 200 then makes the height 100, and depth[0] ends as -0.5. An inverted axis flips
     * only the height's sign.
     */
    private float computeOffset(ChartAxis3 g, double origin, ShapeStyleResolver pt, float width, double minimum, double maximum, float[] depth) {
        float height;
        depth[0] = (float)(origin - g.getValueAt(pt.getLineWidth())) / (float)(minimum - maximum);
        height = depth[0] * width;
        depth[0] = -depth[0];

        if (g.getScale().isInverted()) {
            height = -height;
        }

        return height;
    }

    /**
     * Example with start 0 and a slot width of 100: index 2 lands at 200, or at 250 when stacked,
     * which centres the point in its slot.
     */
    private float computeCategoryPos(ChartModel4 chart, float overlap, int index, boolean stacked) {
        float x = chart.getLayout().getStart() + overlap * index;

        if (stacked) {
            x += overlap / 2;
        }

        return x;
    }
}

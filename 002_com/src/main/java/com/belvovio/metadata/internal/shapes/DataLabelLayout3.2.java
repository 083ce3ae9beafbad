/*
 * Strokes one chart series' line from a list of screen points, one per series point position,
 * clipped to the plot area. renderPoints first stores each point's position on its data point,
 * then splits the list into runs at null entries and missing data points. Smooth series send each
 * run to drawPointRun, which lowers curve tension through drawPointRange where a run crosses the
 * plot-area edge. Other series send runs to drawSmoothedCurve, which draws straight segments split
 * at sharp corners. When the series has per-point line formats, drawPointsOnLayer strokes each
 * segment with its own data point's format.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.graphics.pen.BrushStyle;
import com.belvovio.metadata.internal.cells.charts.shapes.platform.system.collections.ListUtil;
import com.belvovio.metadata.internal.cells.charts.shapes.platform.system.drawing.PlotArea;
import com.belvovio.metadata.internal.cells.charts.shapes.platform.system.drawing.PointF;
import com.belvovio.metadata.internal.cells.charts.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.cells.charts.shapes.platform.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.cells.charts.shapes.platform.system.drawing.drawing2d.GraphicsState;
import java.util.ArrayList;
import java.util.List;

final class DataLabelLayout3 {
    
    /**
     * list holds PointF entries or nulls and is changed in place, and indexList maps a list
     * position to the series point index used to fetch its data point.
     */
    static void renderPoints(RenderContext2 renderContext2, ChartSeries chartSeries3, List list, IndexList indexList, BrushStyle brushStyle3, PlotArea plotArea) {
        RectangleF clipBounds = renderContext2.getClipBounds();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null) {
                PointF point = (PointF) list.get(i);
                DataPoint3 dataPoint3 = chartSeries3.getPoints().add(indexList.getIndex(i));
                // Bounds are a zero-size rectangle at the point and are set even for points that
                // the next test nulls.
                if (dataPoint3 != null)
                    dataPoint3.setBounds(new RectangleF(point.getX(), point.getY(), 0.0F, 0.0F));
                // A point whose position divided by ten passes isInside against the clip bounds is
                // nulled, so both drawing passes below treat it as a gap.
                if (ShapeRenderer2.isInside(new PointF(point.getX() / 10.0F, point.getY() / 10.0F), clipBounds))
                    list.set(i, null);
            }
        }
        // Returning before saveState leaves no state to restore, and a single point draws nothing.
        if (list.size() < 2)
            return;
        // Saving first lets restoreState at the end undo the plot-area clip set next.
        GraphicsState graphicsState = renderContext2.saveState();
        renderContext2.setClip(plotArea);
        // For these chart types the point flags below do not split the line
        boolean flag = (chartSeries3.getChartType() == 39 || chartSeries3.getChartType() == 42 || chartSeries3.getChartType() == 38 || chartSeries3
                .getChartType() == 41);
        if (chartSeries3.isSmooth()) {
            if (list.size() > 1) {
                list.get(0);
                // arrayList is the current run, j the list position of its first point, and
                // arrayList2 the positions inside the run whose data points are excluded;
                // drawPointRun uses them to keep segment formats aligned.
                ArrayList arrayList = new ArrayList();
                int j = 0;
                ArrayList<Integer> arrayList2 = new ArrayList();
                for (int k = 0; k < list.size(); k++) {
                    DataPoint3 dataPoint3 = chartSeries3.getPoints().add(indexList.getIndex(k));
                    // For chart types 57 and 58 the last position uses the data point of series
                    // index 0 instead of its own.
                    if (k == list.size() - 1 && (chartSeries3.getChartType() == 57 || chartSeries3

                            .getChartType() == 58))
                        dataPoint3 = chartSeries3.getPoints().add(0);
                    // A missing data point ends the run, and a run of only one point is dropped.
                    if (dataPoint3 == null) {
                        if (arrayList.size() > 1)
                            drawPointRun(renderContext2, brushStyle3, arrayList, plotArea, j, k, arrayList2, chartSeries3);
                        arrayList.clear();
                        arrayList2.clear();
                        continue;
                    }
                    // Excluded points are only recorded and do not end the run, so the line joins
                    // their neighbours directly.
                    if (dataPoint3 != null && !flag && (dataPoint3.isHidden() || dataPoint3.isDeleted() || dataPoint3.isEmpty())) {
                        ListUtil.add(arrayList2, Integer.valueOf(k));
                        continue;
                    }
                    if (list.get(k) != null) {
                        PointF point2 = (PointF) list.get(k);
                        if (arrayList.size() > 1) {
                            PointF point3 = (PointF) arrayList.get(arrayList.size() - 1);
                            // A point within half a unit of the run's last point on both axes
                            // closes the run and starts a new one from itself, e.g. (10.2, 5.0)
                            // after (10.0, 5.3).
                            if (Math.abs(point3.getX() - point2.getX()) < 0.5F && Math.abs(point3.getY() - point2.getY()) < 0.5F) {
                                drawPointRun(renderContext2, brushStyle3, arrayList, plotArea, j, k, arrayList2, chartSeries3);
                                arrayList.clear();
                                ListUtil.add(arrayList, point2);
                                continue;
                            }
                        }
                        ListUtil.add(arrayList, point2);
                        if (arrayList.size() == 1)
                            j = k;
                        continue;
                    }
                    // A null point entry ends the run and clears its excluded positions.
                    if (arrayList.size() > 1)
                        drawPointRun(renderContext2, brushStyle3, arrayList, plotArea, j, k, arrayList2, chartSeries3);
                    arrayList.clear();
                    arrayList2.clear();
                }
                // The last run is flushed with the final list position as its end index.
                if (arrayList.size() > 1)
                    drawPointRun(renderContext2, brushStyle3, arrayList, plotArea, j, list.size() - 1, arrayList2, chartSeries3);
            }
        } else if (list.size() > 1) {
            ArrayList arrayList = new ArrayList();
            Object object = null;
            // dataPoint3 is the data point whose line format styles the current run.
            DataPoint3 dataPoint3 = null;
            int j = 0;
            // This loop seeds the run with the first position whose data point is not excluded and
            // whose point has no negative X; the next loop then walks from position 1 with the
            // same skips.
            for (int k = 0; k < list.size(); k++) {
                DataPoint3 dataPoint2 = chartSeries3.getPoints().add(indexList.getIndex(k));
                if (dataPoint2 != null && !flag && (dataPoint2.isHidden() || dataPoint2.isDeleted() || dataPoint2.isEmpty()))
                    continue;
                object = list.get(k);
                if (object != null && ((PointF) object).getX() < 0.0F)
                    continue;
                dataPoint3 = dataPoint2;
                if (object != null)
                    ListUtil.add(arrayList, object);
                j = k + 1;
                break;
            }
            for (int k = 1; k < list.size(); k++) {
                object = list.get(k);
                DataPoint3 dataPoint2 = chartSeries3.getPoints().add(indexList.getIndex(k));
                if (k == list.size() - 1 && (chartSeries3.getChartType() == 57 || chartSeries3

                        .getChartType() == 58))
                    dataPoint2 = chartSeries3.getPoints().add(0);
                // Excluded data points and points with negative X are skipped without ending the
                // run.
                if ((dataPoint2 != null && !flag && (dataPoint2.isHidden() || dataPoint2.isDeleted() || dataPoint2.isEmpty())) || (object != null && ((PointF) object).getX() < 0.0F))
                    continue;
                if (dataPoint2 != null && object != null) {
                    // A change of line format ends the current run
                    if (dataPoint3 != null && !dataPoint3.getLineFormat().isSameAs(dataPoint2.getLineFormat()) && arrayList.size() > 1) {
                        new GraphicsPath();
                        // The finished run takes the earlier data point's format, and the new run
                        // restarts from its last point so the two pieces meet.
                        drawSmoothedCurve(renderContext2, toPointArray(arrayList), dataPoint3, plotArea);
                        dataPoint3 = dataPoint2;
                        PointF point = (PointF) arrayList.get(arrayList.size() - 1);
                        arrayList.clear();
                        if (object == null)
                            continue;
                        ListUtil.add(arrayList, point);
                        ListUtil.add(arrayList, object);
                        continue;
                    }
                    if (object != null)
                        ListUtil.add(arrayList, object);
                    dataPoint3 = dataPoint2;
                    continue;
                }
                // A null point or a missing data point ends the run, which is drawn only if it
                // holds at least two points.
                if (arrayList.size() > 1) {
                    new GraphicsPath();
                    drawSmoothedCurve(renderContext2, toPointArray(arrayList), dataPoint3, plotArea);
                }
                arrayList.clear();
                dataPoint3 = dataPoint2;
            }
            if (arrayList.size() > 1) {
                new GraphicsPath();
                drawSmoothedCurve(renderContext2, toPointArray(arrayList), dataPoint3, plotArea);
            }
        }
        renderContext2.restoreState(graphicsState);
    }

    /**
     * list holds the run's points, j and k are the series indices where the run starts and where
     * it ended, and arrayList holds the excluded series indices to skip when matching segments to
     * point formats.
     */
    private static void drawPointRun(RenderContext2 renderContext2, BrushStyle brushStyle3, List list, PlotArea plotArea, int j, int k, ArrayList arrayList, ChartSeries chartSeries3) {
        // scale is the starting tension for stretches that cross the plot-area edge, which
        // drawPointRange may lower further; tension is used everywhere else.
        float scale = 0.3F;
        float tension = 0.5F;
        // Runs of one or two points are drawn as straight lines, or through per-point formats when
        // the series has them.
        if (list.size() < 3) {
            PointF[] pointF = toPointArray(list);
            if (!chartSeries3.hasPointLineFormats()) {
                if (pointF.length <= 2) {
                    renderContext2.drawLines(brushStyle3, pointF);
                } else {
                    renderContext2.drawCurve(brushStyle3, pointF, tension);
                }
            } else {
                drawPointsOnLayer(renderContext2, chartSeries3.getPoints(), pointF, tension, j, k, arrayList);
            }
        } else {
            // arrayList2 is the stretch being built; flag records that it holds a point outside
            // the plot area and flag2 one inside; k1 is the series index of the newest point and j
            // that of the stretch's first point.
            ArrayList arrayList2 = new ArrayList();
            boolean flag = false;
            boolean flag2 = false;
            int l = j;
            int i1 = k;
            int j1 = j;
            int k1 = j;
            for (int l1 = 0; l1 < list.size(); l1++) {
                PointF point = (PointF) list.get(l1);
                ListUtil.add(arrayList2, point);
                if (arrayList2.size() == 1) {
                    j = k1;
                } else {
                    // Advance to the next point index, skipping the excluded ones
                    k1++;
                    while (arrayList.contains(Integer.valueOf(k1)))
                        k1++;
                }
                // From the third point on, the inside test runs only for a steep segment with a
                // slope of at least 2 whose vertical change is at least 8 times the previous one;
                // e.g. previous dy 1 then dx 2, dy 10 gives slope 5, ratio 10. Other points just
                // join the stretch.
                if (arrayList2.size() >= 3) {
                    PointF point2 = (PointF) arrayList2.get(arrayList2.size() - 3);
                    PointF point3 = (PointF) arrayList2.get(arrayList2.size() - 2);
                    float ver1 = (point3.getY() - point2.getY()) / (point3.getX() - point2.getX());
                    float ver2 = (point.getY() - point3.getY()) / (point.getX() - point3.getX());
                    float z1 = point3.getY() - point2.getY();
                    float z2 = point.getY() - point3.getY();
                    double cha = Math.abs(Math.abs(ver2) - Math.abs(ver1));
                    if (Math.abs(ver2) < 2.0F || z2 / z1 < 8.0F)
                        continue;
                }
                boolean flag3 = ShapeRenderer2.isInsideShape(point, plotArea);
                if (flag3) {
                    // On re-entering after an outside point, j12 marks the point before this one,
                    // the following inside points are absorbed, and l1 steps back so the loop
                    // resumes at the first point outside.
                    if (flag) {
                        int j12 = arrayList2.size() - 1 - 1;
                        for (l1++; l1 < list.size(); l1++) {
                            PointF point4 = (PointF) list.get(l1);
                            if (!ShapeRenderer2.isInsideShape(point4, plotArea))
                                break;
                            ListUtil.add(arrayList2, point4);
                        }
                        l1--;
                        // A longer stretch is split at j12: the part up to j12 is drawn at normal
                        // tension and the rest, which holds the crossing, at reduced tension; the
                        // stretch then restarts at the current point.
                        if (arrayList2.size() != 2 && j12 != 0) {
                            if (arrayList2.size() > 2) {
                                PointF[] pointF = subPointArray(arrayList2, 0, j12);
                                if (!chartSeries3.hasPointLineFormats()) {
                                    if (pointF.length <= 2) {
                                        renderContext2.drawLines(brushStyle3, pointF);
                                    } else {
                                        renderContext2.drawCurve(brushStyle3, pointF, tension);
                                    }
                                } else {
                                    drawPointsOnLayer(renderContext2, chartSeries3.getPoints(), pointF, tension, j, j + j12, arrayList);
                                }
                                drawPointRange(renderContext2, brushStyle3, subPointArray(arrayList2, j12, arrayList2.size() - 1), scale, j + j12, k1, arrayList, chartSeries3);
                                arrayList2.clear();
                                ListUtil.add(arrayList2, point);
                                j = k1;
                                flag2 = false;
                                flag = false;
                            }
                        } else {
                            // A two-point stretch is drawn whole at reduced tension.
                            drawPointRange(renderContext2, brushStyle3, toPointArray(arrayList2), scale, j, k1, arrayList, chartSeries3);
                            arrayList2.clear();
                            ListUtil.add(arrayList2, point);
                            j = k1;
                            flag2 = false;
                            flag = false;
                        }
                    }
                } else if (flag2) {
                    // Leaving the plot area after inside points draws the stretch so far at
                    // reduced tension and restarts it at this point.
                    drawPointRange(renderContext2, brushStyle3, toPointArray(arrayList2), scale, j, k1, arrayList, chartSeries3);
                    arrayList2.clear();
                    ListUtil.add(arrayList2, point);
                    j = k1;
                    flag2 = false;
                    flag = false;
                }
                if (flag3) {
                    flag2 = true;
                    continue;
                }
                flag = true;
            }
            // Leftover points use reduced tension only if the stretch saw an inside point.
            if (arrayList2.size() > 1) {
                if (flag2) {
                    drawPointRange(renderContext2, brushStyle3, toPointArray(arrayList2), scale, j, k1, arrayList, chartSeries3);
                } else {
                    PointF[] pointF = toPointArray(arrayList2);
                    if (!chartSeries3.hasPointLineFormats()) {
                        if (pointF.length <= 2) {
                            renderContext2.drawLines(brushStyle3, pointF);
                        } else {
                            renderContext2.drawCurve(brushStyle3, pointF, tension);
                        }
                    } else {
                        drawPointsOnLayer(renderContext2, chartSeries3.getPoints(), pointF, tension, j, k1, arrayList);
                    }
                }
            }
        }
    }

    /**
     * Takes the bounding box of the points and scales the tension by the larger of its width and
     * height, each rounded through MathUtil.toInt.
     */
    private static void drawPointRange(RenderContext2 renderContext2, BrushStyle brushStyle3, PointF[] pointF, float scale, int j, int k, ArrayList arrayList, ChartSeries chartSeries3) {
        float x1 = 0.0F;
        float x2 = 0.0F;
        float y1 = 0.0F;
        float y2 = 0.0F;
        for (int l = 0; l < pointF.length; l++) {
            if (l == 0) {
                x1 = pointF[l].getX();
                x2 = x1;
                y1 = pointF[l].getY();
                y2 = y1;
            } else {
                if (pointF[l].getX() < x1)
                    x1 = pointF[l].getX();
                if (pointF[l].getX() > x2)
                    x2 = pointF[l].getX();
                if (pointF[l].getY() < y1)
                    y1 = pointF[l].getY();
                if (pointF[l].getY() > y2)
                    y2 = pointF[l].getY();
            }
        }
        int i = MathUtil.toInt(x2 - x1);
        int i1 = MathUtil.toInt(y2 - y1);
        // Each unit above 4 divides the tension by ten: an extent of 6 gives 0.3 × 10^-2 = 0.003,
        // while 4 or less keeps scale.
        int i4 = (i > i1) ? i : i1;
        // Large extents reduce the curve tension
        if (i4 > 4)
            scale *= (float) Math.pow(10.0D, 4 - i4);
        if (!chartSeries3.hasPointLineFormats()) {
            if (pointF.length <= 2) {
                renderContext2.drawLines(brushStyle3, pointF);
            } else {
                renderContext2.drawCurve(brushStyle3, pointF, scale);
            }
        } else {
            drawPointsOnLayer(renderContext2, chartSeries3.getPoints(), pointF, scale, j, k, arrayList);
        }
    }

    /**
     * Walks series indices j+1 through k, skipping excluded ones and any at or past the
     * collection's count, and strokes segment num of the array, from point num to num+1, with each
     * found data point's format in turn, so segments follow data points in order.
     */
    private static void drawPointsOnLayer(RenderContext2 renderContext2, PointCollection pointCollection, PointF[] pointF, float scale, int j, int k, ArrayList arrayList) {
        int num = 0;
        for (int l = j + 1; l <= k; l++) {
            if (arrayList.contains(Integer.valueOf(l)) || l >= pointCollection.getCount())
                continue;
            DataPoint3 dataPoint3 = pointCollection.add(l);
            if (dataPoint3 != null) {
                BrushStyle brushStyle3 = ShapeRenderer2.createStrokePaint(dataPoint3.getLineFormat());
                try {
                    // No more than length-1 segments are drawn, and a two-point array is stroked
                    // once as a line with the first format found.
                    if (num < pointF.length - 1)
                        if (pointF.length <= 2) {
                            renderContext2.drawLines(brushStyle3, pointF);
                        } else {
                            renderContext2.drawCurveSegment(brushStyle3, pointF, num, 1, scale);
                        }
                    num++;
                } finally {
                    // The per-point brush is closed even if drawing throws.
                    if (brushStyle3 != null) {
                        brushStyle3.close();
                    }
                }
            }
        }
    }

    /**
     * The array matches the list's size and each slot is then set to the list's point in order.
     */
    private static PointF[] toPointArray(List list) {
        PointF[] pointF = new PointF[list.size()];
        MathUtil.initialize(pointF);
        for (int i = 0; i < list.size(); i++)
            pointF[i] = (PointF) list.get(i);
        return pointF;
    }

    /**
     * The range is inclusive at both ends, so (list, 0, 2) copies three points.
     */
    private static PointF[] subPointArray(List list, int j, int k) {
        PointF[] pointF = new PointF[k - j + 1];
        MathUtil.initialize(pointF);
        for (int i = j; i <= k; i++)
            pointF[i - j] = (PointF) list.get(i);
        return pointF;
    }

    /**
     * Every caller passes at least two points, so pointF[0] and pointF[1] exist.
     */
    private static void drawSmoothedCurve(RenderContext2 renderContext2, PointF[] pointF, DataPoint3 dataPoint3, PlotArea plotArea) {
        if (pointF.length < 3) {
            PointF point1 = pointF[0];
            PointF point2 = pointF[1];
            PointF[] startHolder = {point1};
            PointF[] endHolder = {point2};
            // The one-element holders carry the endpoints in and out of clipToBounds, and a false
            // result means the segment is not drawn.
            boolean flag = clipToBounds(plotArea, startHolder, endHolder);
            point1 = startHolder[0];
            point2 = endHolder[0];
            if (flag)
                ShapeRenderer2.strokeLine(renderContext2, point1, point2, dataPoint3.getLineFormat());
        } else {
            PointF[][] pointsHolder = {pointF};
            // The holder lets removeOverlappingPoints hand back a different array, which is read
            // back before use.
            removeOverlappingPoints(pointsHolder);
            pointF = pointsHolder[0];
            ArrayList arrayList = new ArrayList();
            PointF point1 = pointF[0];
            PointF point2 = pointF[1];
            ListUtil.add(arrayList, point1);
            ListUtil.add(arrayList, point2);
            // Each new point is tested against the previous two, and the chain grows while turns
            // stay at or above 30 degrees.
            for (int i = 2; i < pointF.length; i++) {
                PointF point3 = pointF[i];
                // Points (0,0), (1,0), (2,0) give 180 degrees and stay in the chain; returning to
                // (0,0) gives 0 degrees, a sharp corner.
                double num = angleBetween(point1, point2, point3);
                // A sharp corner (under 30 degrees) is drawn as a separate straight segment
                if (num * 180.0D / Math.PI < 30.0D) {
                    drawPointChain(renderContext2, arrayList, dataPoint3);
                    ShapeRenderer2.strokeLine(renderContext2, point2, point3, dataPoint3.getLineFormat());
                    point1 = point2;
                    point2 = point3;
                    arrayList.clear();
                    ListUtil.add(arrayList, point1);
                    ListUtil.add(arrayList, point2);
                    continue;
                }
                ListUtil.add(arrayList, point3);
                point1 = point2;
                point2 = point3;
            }
            if (arrayList.size() > 1)
                drawPointChain(renderContext2, arrayList, dataPoint3);
        }
    }

    private static double angleBetween(PointF point1, PointF point2, PointF point3) {
        // a and b are the two sides meeting at point2 and c the side opposite it; if a or b is
        // zero the division yields NaN, which fails the 30-degree test, so the point stays in the
        // chain.
        double a = Math
                .sqrt(Math.pow(point2.getY() - point1.getY(), 2.0D) + Math.pow(point2.getX() - point1.getX(), 2.0D));
        double b = Math
                .sqrt(Math.pow(point3.getY() - point2.getY(), 2.0D) + Math.pow(point3.getX() - point2.getX(), 2.0D));
        double c = Math
                .sqrt(Math.pow(point3.getY() - point1.getY(), 2.0D) + Math.pow(point3.getX() - point1.getX(), 2.0D));
        // Law of cosines: angle at point2
        return Math.acos((Math.pow(a, 2.0D) + Math.pow(b, 2.0D) - Math.pow(c, 2.0D)) / (2.0D * a * b));
    }

    private static void drawPointChain(RenderContext2 renderContext2, ArrayList arrayList, DataPoint3 dataPoint3) {
        // Two points are stroked as a single line; longer chains become one polyline path drawn
        // with a brush from the data point's line format.
        if (arrayList.size() == 2) {
            ShapeRenderer2.strokeLine(renderContext2, (PointF) arrayList.get(0), (PointF) arrayList
                    .get(1), dataPoint3.getLineFormat());
        } else {
            GraphicsPath graphicsPath = new GraphicsPath();
            graphicsPath.addLines(toPointArray(arrayList));
            BrushStyle brushStyle3 = ShapeRenderer2.createStrokePaint(dataPoint3.getLineFormat());
            try {
                renderContext2.drawPath(brushStyle3, graphicsPath);
                brushStyle3.dispose();
            } finally {
                if (brushStyle3 != null) {
                    brushStyle3.close();
                }
            }
        }
    }

    // Moves the segment's end points onto the top and bottom edges of the plot area
    private static boolean clipToBounds(PlotArea plotArea, PointF[] pointF1, PointF[] pointF2) {
        // a is where the line through both ends meets X = 0 and k its slope, so y = kx + a; e.g.
        // (1,1) and (3,5) give a = -1, k = 2.
        float a = (pointF1[0].getY() * pointF2[0].getX() - pointF1[0].getX() * pointF2[0].getY()) / (pointF2[0].getX() - pointF1[0].getX());
        float k = (pointF1[0].getY() - a) / pointF1[0].getX();
        // A nearly flat segment is accepted unchanged.
        if (Math.abs(k - 0.0F) < 1.0E-4F)
            return true;
        // An end with Y below getTop() moves onto that edge at X = (top - a) / k; e.g. top 2 on y
        // = 2x - 1 gives X = 1.5.
        if (pointF1[0].getY() < plotArea.getTop())
            if (pointF2[0].getX() == pointF1[0].getX()) {
                return false;
            } else {
                pointF1[0].setY(plotArea.getTop());
                pointF1[0].setX((pointF1[0].getY() - a) / k);
            }
        if (pointF1[0].getY() > plotArea.getBottom())
            if (pointF2[0].getX() == pointF1[0].getX()) {
                return false;
            } else {
                pointF1[0].setY(plotArea.getBottom());
                pointF1[0].setX((pointF1[0].getY() - a) / k);
            }
        if (pointF2[0].getY() < plotArea.getTop())
            if (pointF2[0].getX() == pointF1[0].getX()) {
                return false;
            } else {
                pointF2[0].setY(plotArea.getTop());
                pointF2[0].setX((pointF2[0].getY() - a) / k);
            }
        if (pointF2[0].getY() > plotArea.getBottom())
            if (pointF2[0].getX() == pointF1[0].getX()) {
                return false;
            } else {
                pointF2[0].setY(plotArea.getBottom());
                pointF2[0].setX((pointF2[0].getY() - a) / k);
            }
        return true;
    }

}

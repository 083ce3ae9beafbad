/*
 * Lays out the slices of a pie chart inside a rectangle and places its data labels and leader
 * lines. The chart can have a hole set by holeRatio and exploded slices. A caller builds it with
 * values, fills, labels and data points, then calls loadFromSeries. That sets the start angle,
 * explode offsets, outline and default fill, builds the slices with layoutSlices and, when autoFit
 * is set, rescales them with fitToBounds. layoutAndRender then resets the slices, splits and marks
 * them when there is a hole, and finishes them. layoutLabels measures, positions and draws each
 * label, plus a leader line where the series asks for one. The slices array is shared state: every
 * method that walks it must run after layoutSlices.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.core.api.render.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.api.render.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.drawing.brush.GraphicsPath;
import com.belvovio.metadata.internal.core.api.render.internal.painting.ColorDefaults;
import com.belvovio.metadata.internal.core.api.render.internal.painting.PathPainter;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Brush3;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Font2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PathData;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF;
import com.belvovio.metadata.internal.core.api.render.ms.System.Disposable;
import com.belvovio.metadata.internal.core.api.render.ms.System.FloatChecks;
import com.belvovio.metadata.internal.core.api.render.ms.System.MathHelper;
import com.belvovio.metadata.internal.core.api.render.ms.System.ObjectHelper;
import com.belvovio.metadata.internal.core.api.render.ms.System.SystemArray;

class PieChartLayout implements Disposable {
    /**
     * Left edge of the layout rectangle. It is read together with originY, width and height by the
     * sizing helpers, fitToBounds and isOverlapping.
     */
    protected float originX;
    protected float originY;
    protected float width;
    protected float height;
    /**
     * Fraction of the base ellipse height given to the hole. At 0 the vertical size is not reduced
     * and layoutAndRender skips splitAndSortSlices.
     */
    protected float holeRatio = 0f;
    /**
     * Rotation of the first slice in degrees. setStartAngle keeps it in [0, 360).
     */
    protected float startAngle = 0f;
    /**
     * Slices in the order layoutSlices chose. This is not always the order of values. It stays
     * null until layoutSlices runs.
     */
    protected PieSlice[] slices;
    /**
     * Parallel to slices: entry k is the index into values of slices[k]. It is cleared and rebuilt
     * on each layoutSlices call.
     */
    protected ItemList<Integer> sliceIndexes = new ItemList<Integer>();
    protected double[] values = new double[0];
    /**
     * Optional per-value style sources. A value past its size, or a null list, gives the slice a
     * null point.
     */
    protected ItemList<ShapeStyleResolver> dataPoints = null;
    /**
     * Fill colours used in turn. layoutSlices wraps back to index 0 when there are more values
     * than fills.
     */
    protected ColorValue[] sliceFills;
    protected String[] sliceLabels;
    protected Font2 outline;
    protected ColorValue defaultFill = ColorDefaults.getInstance().toColorValue();
    /**
     * Explode offset per value, as a fraction of the radius. The default single 0 applies to every
     * slice, because layoutSlices keeps reusing the last entry.
     */
    protected float[] explodeOffsets = new float[]{0f};
    protected int sliceStyle = 1;
    protected float sizeScale = 1f;
    protected int labelMode = 0;
    protected boolean autoFit = true;
    /**
     * Index of the value drawn with createDefaultSlice and a brightened fill. With -1 no index
     * matches.
     */
    protected int explodedIndex = -1;
    /**
     * Guards disposeSlices so that slices are released at most once.
     */
    private boolean disposed = false;

    protected PieChartLayout() {
    }

    /**
     * Only stores the arguments. No slice exists until layoutSlices, or loadFromSeries, is called.
     */
    public PieChartLayout(float left, float top, float width, float height,
                          double[] values, ColorValue[] fills, float holeRatio,
                          String[] labels, ItemList<ShapeStyleResolver> points) {

        initialize(left, top, width, height, values, fills,
                holeRatio, labels, points);

    }

    /**
     * Assigns the array and list references as given, with no copy. A caller that later changes
     * values, fills or labels changes what layoutSlices sees.
     */
    private void initialize(float left, float top, float width, float height,
                            double[] values, ColorValue[] fills, float holeRatio,
                            String[] labels, ItemList<ShapeStyleResolver> points) {

        // Store fields
        this.originX = left;
        this.originY = top;
        this.width = width;
        this.height = height;

        this.values = values;
        this.sliceFills = fills;
        this.holeRatio = holeRatio;
        this.sliceLabels = labels;
        this.dataPoints = points;
    }

    @Override
    public final void dispose() {
        // Slices are released before ObjectHelper.release receives this object. After that,
        // layoutAndRender or layoutLabels would work on disposed slices.
        disposeSlices(true);
        ObjectHelper.release(this);
    }

    /**
     * Called with false, it only sets the disposed flag and leaves the slices untouched.
     */
    protected void disposeSlices(boolean disposing) {
        if (!disposed) {
            if (disposing) {
                // Before any layout slices is null and there is nothing to release. A second call
                // does nothing because of the disposed flag.
                if (slices != null) {
                    for (PieSlice slice : slices) {
                        slice.dispose();
                    }
                }
            }
            disposed = true;
        }
    }


    public final void setOutline(Font2 value) {
        outline = value;
    }

    /**
     * Calls copyFrom on the argument with defaultFill as the source. The defaultFill field itself
     * is not reassigned here.
     */
    public final void applyDefaultFill(ColorValue value) {
        final ColorValue color = value;
        final ColorValue source = defaultFill;
        color.copyFrom(source);
    }

    /**
     * Explode offset of each slice, as a fraction of the radius
     */
    public final void setExplodeOffsets(float[] value) {
        explodeOffsets = value;
    }

    /**
     * The angle of rotation of the first slice in degrees
     */
    public final void setStartAngle(float value) {
        // Java's remainder keeps the sign of the dividend. For -450 it gives -90, which the next
        // step turns into 270. An input of 720 gives 0.
        startAngle = (value % 360f);
        if (startAngle < 0) {
            startAngle += 360f;
        }
    }

    final void loadFromSeries(ChartSeries series) {
        // The series must have at least one point, because the label options are read from point 0
        // below.
        ItemList points = series.getPoints();

        // Only the low 16 bits of the colour index are kept before 90 is subtracted. An index of
        // 30 gives -60, which setStartAngle stores as 300.
        setStartAngle((float) ((series.getModel().getSettings().getColorInfo().getColorIndex()) & 0x0000FFFF) - 90);

        float[] array = new float[points.size()];
        for (int i = 0; i < points.size(); i++) {
            // The order index is divided by 100 after the cast to float. An order index of 25
            // becomes an offset of 0.25.
            array[i] = (float) ((ShapeStyleResolver) points.get_Item(i)).getOrderIndex() / 100;
        }
        setExplodeOffsets(array);

        // The outline and default fill for the whole chart come from the first point's label
        // options only.
        LabelOptions lo = ((ShapeStyleResolver) series.getPoints().get_Item(0)).getTextFrame();
        setOutline(lo.getOutline());
        applyDefaultFill(lo.getDefaultFill().toColorValue());

        // Offsets, start angle and labels must be set before this call, because layoutSlices reads
        // all of them.
        layoutSlices();

        if (autoFit) {
            // getBounds needs the slices just built. fitToBounds then stretches their union back
            // onto the layout rectangle.
            fitToBounds(getBounds().copy().copy());
        }
    }

    public final void layoutAndRender() {
        // Each slice is reset first, so that repeated calls start from the same state.
        resetSlices();
        // Splitting and marking run only when there is a hole. A full pie goes straight from reset
        // to finish.
        if (holeRatio > 0f) {
            splitAndSortSlices();
        }
        finishSlices();
    }

    public void layoutLabels(ChartModel4 context) {
        Brush3 blackBrush = new Brush3();
        blackBrush.setFillMode(1);
        blackBrush.setRotation(1);

        // The sum of all values is the denominator for each label's shown share.
        double total = 0;
        for (double val : values) {
            total += val;
        }

        for (PieSlice slice : slices) {
            // A null slice, or one with an empty label, gets no text and no leader line.
            if (slice == null || slice.getLabel().length() < 1) {
                continue;
            }

            final ShapeStyleResolver iPoint = slice.getPoint();

            final ChartSeries series = iPoint.getShape();
            // The position of the point within its own series selects the label options at the
            // same position in the context's first series.
            final int n = series.getPoints().indexOf(iPoint);

            // The label options always come from series 0 of the context, whichever series the
            // slice belongs to.
            final ChartSeries dataPointGroupSeries = (ChartSeries) context.getSeries().get_Item(0);
            final LabelOptions dataPointLabel = ((ShapeStyleResolver) dataPointGroupSeries.getPoints().get_Item(n)).getTextFrame();

            // A label is drawn when its box is visible or its text box holds non-empty text.
            // Otherwise the slice is skipped.
            if (dataPointLabel.getBox().isVisible() || !"".equals(dataPointLabel.getTextBox().getText())) {
                double actualValue = 0d;
                // A zero total gives a fixed share of 0.01 instead of dividing. Otherwise the
                // point's line width over the total is used, so 25 of 100 gives 0.25.
                if (total == 0) {
                    actualValue = 0.01d;
                } else {
                    actualValue = MathHelper.toDouble(iPoint.getLineWidth()) / total;
                }

                // This base size comes from the box size, or from a scale-based default when the
                // box has no size.
                final SizeF defaultLabelSize = getLabelSize(dataPointLabel, context).copy();
                SizeF textSize = defaultLabelSize.copy();

                SizeF measuredTextSize = CellTextLayout.measureCell(
                        context.getSeries(),
                        series.getSeriesIndex(), iPoint.getIndex(), actualValue, defaultLabelSize.getWidth(), defaultLabelSize.getHeight(), 0d, context).copy();

                // The measured text size replaces the base size only when the box width or height
                // is NaN. A fixed box keeps its own size.
                if (FloatChecks.isNaN(dataPointLabel.getBox().getWidth()) || FloatChecks.isNaN(dataPointLabel.getBox().getHeight())) {
                    measuredTextSize.copyTo(textSize);
                }

                RectF position = RectF.EMPTY.copy();
                boolean success = false;
                boolean transformed = false;
                // One-element array that pointAt fills with the angle at the sampled spot. The
                // placement helpers read that angle.
                float[] angle = new float[]{0};
                PointF pointAt = PointF.ZERO.copy();

                // Position 2 centres the label on the point at 0.25 of the slice. Position 4 uses
                // the bottom rule at 0.485, and position 6 the top rule at 0.5. Any other value
                // tries the bottom rule first and falls back to the top rule.
                switch (dataPointLabel.getPosition()) {
                    case 2: {
                        // Subtracting half the text size puts the point at the centre of the label
                        // box.
                        float midangle = 0.25f;
                        slice.pointAt(midangle, angle).copyTo(pointAt);
                        pointAt.setX(pointAt.getX() - textSize.getWidth() / 2f);
                        pointAt.setY(pointAt.getY() - textSize.getHeight() / 2f);
                        success = true;
                    }
                    break;
                    case 4: {
                        float midangle = 0.485f;
                        slice.pointAt(midangle, angle).copyTo(pointAt);

                        // The helpers change the point through a one-element array. Copying the
                        // element back keeps pointAt in step.
                        final PointF arg0 = pointAt;
                        positionLabelBottom(slice, new PointF[]{arg0}, angle[0], textSize.copy());
                        arg0.copyTo(pointAt); //restore arguments
                        success = true;
                    }
                    break;
                    case 6: {
                        float midangle = 0.5f;
                        slice.pointAt(midangle, angle).copyTo(pointAt);

                        final PointF arg0 = pointAt;
                        positionLabelTop(slice, new PointF[]{arg0}, angle[0], textSize.copy());
                        arg0.copyTo(pointAt); //restore arguments
                        success = true;
                    }
                    break;
                    default: {
                        // First try: the bottom rule at 0.47 of the slice, tested with
                        // isOverlapping.
                        float midangle = 0.47f;
                        slice.pointAt(midangle, angle).copyTo(pointAt);

                        final PointF arg0 = pointAt;
                        positionLabelBottom(slice, new PointF[]{arg0}, angle[0], textSize.copy());
                        arg0.copyTo(pointAt); //restore arguments

                        position = new RectF(pointAt.copy(), textSize.copy());
                        // isOverlapping returns true when the label box and the slice's pie,
                        // within the layout rectangle, share no area at least one unit wide and
                        // tall. In that case the bottom position is kept.
                        success = isOverlapping(slice, position);
                        if (!success) {
                            midangle = 0.50f;
                            slice.pointAt(midangle, angle).copyTo(pointAt);

                            final PointF arg01 = pointAt;
                            positionLabelTop(slice, new PointF[]{arg01}, angle[0], textSize.copy());
                            arg01.copyTo(pointAt); //restore arguments

                            // The fallback top position is rounded and transformed here, so that a
                            // box offset can be added in transformed units below.
                            position = new RectF(MathUtil.roundValue(pointAt.getX()), MathUtil.roundValue(pointAt.getY()), MathUtil.roundValue(textSize.getWidth()), MathUtil.roundValue(textSize.getHeight()));

                            final RectF[] rect = new RectF[]{position};
                            context.transform(rect);
                            rect[0].copyTo(position); //restore arguments

                            // The rotation is built from the transformed rectangle and given the
                            // label's layout angle. Its result is not kept in any local.
                            MathUtil.createRotation(Rectangle2.fromRectF(position.copy()).toRectangle()).applyRotation(dataPointLabel.layout.angle);

                            // A non-NaN box X adds the box offset, scaled by the context, to the
                            // point. Otherwise the transformed position is used as is.
                            float x = !FloatChecks.isNaN(dataPointLabel.getBox().getX()) ? dataPointLabel.getBox().getX() * context.getScaleX() + pointAt.getX() : position.getX();
                            float y = !FloatChecks.isNaN(dataPointLabel.getBox().getX()) ? dataPointLabel.getBox().getY() * context.getScaleY() + pointAt.getY() : position.getY();
                            pointAt = new PointF(x, y);
                            // Without a box offset, pointAt and position are already transformed.
                            transformed = FloatChecks.isNaN(dataPointLabel.getBox().getX());
                        }
                        success = true;
                    }
                    break;
                }

                // Every path except the fallback without a box offset builds its rectangle from
                // pointAt and the text size here, then transforms it.
                if (!transformed) {
                    position = new RectF(pointAt.copy(), textSize.copy());

                    final RectF[] rect2 = new RectF[]{position};
                    context.transform(rect2);
                    rect2[0].copyTo(position); //restore arguments
                }

                // The text is drawn into the final transformed rectangle using the same share
                // value that was measured above.
                CellTextLayout.drawCellText(series.getSeriesIndex(), iPoint.getIndex(), actualValue, position.copy(), 0d, context);

                // Leader lines are drawn only when the series enables them and the label has no
                // custom position.
                if (iPoint.getShape().hasLeaderLines() && !dataPointLabel.isPositionCustom()) {
                    float midangle = 0.50f;

                    PointF top = slice.pointAt(midangle, angle).copy();
                    // For angles from 5 to 175 degrees, the anchor moves by the slice depth along
                    // Y before the line is routed.
                    if (angle[0] >= 5f && angle[0] <= 175f) {
                        top.setY(top.getY() + slice.getDepth());
                    }

                    placeLabel(slice, iPoint.getShape(), position.copy(), top.copy());
                }
            }
        }
    }

    /**
     * Moves the point so that the label box lies on the outward side of the slice, based on the
     * angle in degrees. X and Y are adjusted separately. Angles outside every listed range leave a
     * coordinate unchanged; exactly 180, for example, leaves Y as it is.
     */
    private void positionLabelTop(PieSlice slice, PointF point[], float angle, SizeF textSize) {
        // Between 67.5 and 112.5 the shift grows with the angle. At 90 it is 22.5 / 45, that is
        // half the text width.
        if (angle > 67.5 && angle < 112.5) {
            point[0].setX((float) (point[0].getX() - (angle - 67.5) * textSize.getWidth() / 45.0));
        } else if (angle >= 112.5 && angle <= 247.5) {
            // From 112.5 to 247.5 the box sits entirely to the left of the point.
            point[0].setX(point[0].getX() - textSize.getWidth());
        } else if (angle > 247.5 && angle < 270) {
            double sweep = slice.getSweep();
            // Here the shift is the width less width divided by the slice sweep. With a width of
            // 40 and a sweep of 20, it is 40 - 2 = 38.
            point[0].setX((float) (point[0].getX() - textSize.getWidth() + textSize.getWidth() / sweep));
        } else if (angle >= 270 && angle < 292.5) {
            // At 270 the shift is -w + 22.5·w/45, half the width. It shrinks towards zero as the
            // angle nears 292.5.
            point[0].setX((float) (point[0].getX() - textSize.getWidth() + (angle - 247.5) * textSize.getWidth() / 45.0));
        }

        // From 0 to 90 the point moves by depth·angle/90, so 45 degrees adds half the depth. From
        // 90 to 180 it uses (180 - angle)/90.
        if (angle >= 0 && angle <= 90) {
            point[0].setY(point[0].getY() + slice.getDepth() * (angle / 90f));
        } else if (angle > 90 && angle < 180) {
            point[0].setY(point[0].getY() + slice.getDepth() * ((angle - 180) * (float) -1 / 90));
        } else if (angle < 225 && angle > 180) {
            // Between 180 and 225 the point moves up by height·(angle - 135)/90. At 200 that is
            // 65/90 of the text height.
            point[0].setY(point[0].getY() - textSize.getHeight() * (angle - 135) / 90f);
        } else if (angle >= 225 && angle <= 315) {
            point[0].setY(point[0].getY() - textSize.getHeight());
        } else if (angle > 315 && angle <= 360) {
            // From 315 to 360 the lift falls from the full height back to half the height at 360.
            point[0].setY(point[0].getY() - textSize.getHeight() + textSize.getHeight() * (angle - 315) / 90f);
        }
    }

    /**
     * Counterpart of positionLabelTop for the inner placement. It again adjusts X and Y separately
     * by angle. From 112.5 to 247.5 X is left unchanged, and from 202.5 to 337.5 Y is left
     * unchanged.
     */
    private void positionLabelBottom(PieSlice slice, PointF point[], float angle, SizeF textSize) {
        // At 90 the shift is (112.5 - 90)·w/45, half the width. At 270 the next branch gives the
        // same half width.
        if (angle > 67.5 && angle < 112.5) {
            point[0].setX((float) (point[0].getX() - (112.5 - angle) * textSize.getWidth() / 45.0));
        } else if (angle > 247.5 && angle < 292.5) {
            point[0].setX((float) (point[0].getX() - (angle - 247.5) * textSize.getWidth() / 45.0));
        } else if (angle <= 67.5 || angle >= 292.5) {
            // At or below 67.5, or at or above 292.5, the box sits fully to the left of the point.
            point[0].setX(point[0].getX() - textSize.getWidth());
        }
        if (angle < 22.5) {
            // Near 0 the label is centred vertically and lifted further as the angle grows. At 0
            // the offset is -h/2, and at 20 it is -h/2 - 4h/9.
            point[0].setY(point[0].getY() - textSize.getHeight() / 2f - textSize.getHeight() * angle / 45.0f);
        } else if (angle > 337.5) {
            point[0].setY(point[0].getY() - textSize.getHeight() / 2f + textSize.getHeight() * (360 - angle) / 45.0f);
        } else if (angle > 157.5 && angle < 202.5) {
            // Between 157.5 and 202.5 the lift shrinks linearly. At 180 it is 22.5·h/45, half the
            // height.
            point[0].setY((float) (point[0].getY() - (202.5 - angle) * textSize.getHeight() / 45.0));
        } else if (angle <= 157.5 && angle >= 22.5) {
            point[0].setY(point[0].getY() - textSize.getHeight());
        }
    }

    /**
     * Routes a leader line from the label box to the slice anchor pos. It picks the box side from
     * classifyPosition and draws the line only if a trial path passes the visibility test on a
     * one-pixel canvas. Some placements retry with a second box anchor.
     */
    private void placeLabel(PieSlice slice, ChartSeries series, RectF textBox, PointF pos) {
        GraphicsPath slicesWithDepth = getSliceRegion();
        float factor = 0.05f;
        // The elbow length is 5% of half the slice width. A width of 200 gives 100 × 0.05 = 5.
        float distance = slice.getRect().getWidth() / 2 * factor;

        RectF temp = PathBounds.getBounds(slicesWithDepth).copy();
        PointF sliceCenter = new PointF(temp.getX() + temp.getWidth() / 2, temp.getY() + temp.getHeight() / 2);

        // The end point sits one unit past pos, away from the centre of the whole slice region on
        // each axis. Trial paths end here rather than at pos.
        PointF start = pos.copy();
        if (pos.getX() < sliceCenter.getX())
            start.setX(start.getX() - 1);
        else
            start.setX(start.getX() + 1);

        if (pos.getY() < sliceCenter.getY())
            start.setY(start.getY() - 1);
        else
            start.setY(start.getY() + 1);

        //Bottom left point
        PointF blp = new PointF(textBox.getLeft(), textBox.getBottom() + textBox.getHeight() / 3);
        //Bottom center point
        PointF bcp = new PointF(textBox.getLeft() + textBox.getWidth() / 3, textBox.getBottom());
        //Bottom right point
        PointF brp = new PointF(textBox.getRight(), textBox.getBottom() + textBox.getHeight() / 3);
        // Top center point
        PointF tcp = new PointF(textBox.getLeft() + textBox.getWidth() / 3, textBox.getTop());
        // Anchors on the text box are the left and right edges a third of the box height past the
        // bottom, and points a third of the way along the bottom and top edges. Placement 0, where
        // pos lies inside the box's extent, draws nothing.
        int placement = classifyPosition(pos.copy(), textBox.copy());
        PointF zeroPoint = PointF.ZERO.copy();
        // The line style comes from the series' point source, cast to ChartPoint. The colour index
        // is 1 when style + 1 exceeds 40, otherwise 0.
        BrushStyle lineStyle = (BrushStyle) TypeConverter.castTo(series.getPointInfo().getSource(), ChartPoint.class).getStyleHolder().getValue();
        ColorValue lineColor = series.getModel().getSettings()
                .getLineColor(series.getModel().getSettings().getStyle() + 1 > 40 ? (byte) 1 : (byte) 0).toColorValue();
        // One-pixel canvas that only serves the isVisible checks below.
        Canvas canvas = Canvas.fromImage(new Bitmap(1, 1));
        // Each case builds a trial path, clips it to the slice region and tests it. The line is
        // drawn only if the test passes and the elbow is on the expected side of pos; the drawn
        // line goes through the elbow to pos itself, not to start.
        switch (placement) {
            // Placement 1: the line goes from the right anchor, out to the right by the elbow
            // length, then to the slice. There is no fallback.
            case 1: {
                GraphicsPath line = new GraphicsPath();
                PointF elPoint = new PointF(brp.getX() + distance, brp.getY());
                line.addLineF(brp.copy(), elPoint.copy());
                line.addLineF(elPoint.copy(), start.copy());

                PathPainter.fill(line, ChartRenderHelper.createPaint(lineColor.toColorValue(), lineStyle, series.getModel(), 1f));

                PathData pathData = new PathData(line);
                pathData.clipTo(slicesWithDepth);

                if (PathPainter.isVisible(pathData, canvas) && elPoint.getX() <= pos.getX()) {
                    GraphicsPath fill = new GraphicsPath();
                    fill.addLineF(brp.copy(), elPoint.copy());
                    fill.addLineF(elPoint.copy(), pos.copy());

                    ChartRenderHelper.drawSeriesBox(lineColor.toColorValue(), ColorValue.NONE.toColorValue(), series.getModel(), fill, lineStyle,
                            null, null);
                }
            }
            break;
            // Placement 2 first tries the same right-side route as placement 1.
            case 2: {
                GraphicsPath line = new GraphicsPath();
                PointF elPoint = new PointF(brp.getX() + distance, brp.getY());
                line.addLineF(brp.copy(), elPoint.copy());
                line.addLineF(elPoint.copy(), start.copy());

                PathPainter.fill(line, ChartRenderHelper.createPaint(lineColor.toColorValue(), lineStyle, series.getModel(), 1f));

                PathData pathData = new PathData(line);
                pathData.clipTo(slicesWithDepth);

                if (PathPainter.isVisible(pathData, canvas) && elPoint.getX() <= pos.getX()) {
                    GraphicsPath fill = new GraphicsPath();
                    fill.addLineF(brp.copy(), elPoint.copy());
                    fill.addLineF(elPoint.copy(), pos.copy());

                    ChartRenderHelper.drawSeriesBox(lineColor.toColorValue(), ColorValue.NONE.toColorValue(), series.getModel(), fill, lineStyle,
                            null, null);
                } else {
                    // Fallback for placement 2: start from the top anchor, with the elbow moved
                    // along Y by the elbow length.
                    GraphicsPath line2 = new GraphicsPath();
                    PointF elPoint2 = new PointF(tcp.getX(), tcp.getY() + distance);
                    line2.addLineF(tcp.copy(), elPoint2.copy());
                    line2.addLineF(elPoint2.copy(), start.copy());

                    PathPainter.fill(line2, ChartRenderHelper.createPaint(lineColor.toColorValue(), lineStyle, series.getModel(), 1f));

                    PathData pathData2 = new PathData(line2);
                    pathData2.clipTo(slicesWithDepth);

                    if (PathPainter.isVisible(pathData2, canvas) && elPoint2.getY() <= pos.getY()) {
                        GraphicsPath fill = new GraphicsPath();
                        fill.addLineF(tcp.copy(), elPoint2.copy());
                        fill.addLineF(elPoint2.copy(), pos.copy());

                        ChartRenderHelper.drawSeriesBox(lineColor.toColorValue(), ColorValue.NONE.toColorValue(), series.getModel(), fill, lineStyle,
                                null, null);
                    }
                }
            }
            break;
            // Placement 3 is a single segment from start to start's X at the top edge's Y. Its
            // check compares pos with the zero point instead of an elbow.
            case 3: {
                GraphicsPath finalPath = new GraphicsPath();
                PointF bottomLinePointRight = new PointF(start.getX(), tcp.getY());

                finalPath.addLineF(start.copy(), bottomLinePointRight.copy());

                PathPainter.fill(finalPath, ChartRenderHelper.createPaint(lineColor.toColorValue(), lineStyle, series.getModel(), 1f));

                PathData pathData = new PathData(finalPath);
                pathData.clipTo(slicesWithDepth);

                if (PathPainter.isVisible(pathData, canvas) && zeroPoint.getY() <= pos.getY()) {
                    GraphicsPath fill = new GraphicsPath();
                    fill.addLineF(start.copy(), bottomLinePointRight.copy());

                    ChartRenderHelper.drawSeriesBox(lineColor.toColorValue(), ColorValue.NONE.toColorValue(), series.getModel(), fill, lineStyle,
                            null, null);
                }
            }
            break;
            // Placement 4 tries the left anchor with the elbow further left. It falls back to the
            // top anchor like placement 2.
            case 4: {
                GraphicsPath line = new GraphicsPath();
                PointF elPoint = new PointF(blp.getX() - distance, blp.getY());
                line.addLineF(blp.copy(), elPoint.copy());
                line.addLineF(elPoint.copy(), start.copy());

                PathPainter.fill(line, ChartRenderHelper.createPaint(lineColor.toColorValue(), lineStyle, series.getModel(), 1f));

                PathData pathData = new PathData(line);
                pathData.clipTo(slicesWithDepth);

                if (PathPainter.isVisible(pathData, canvas) && elPoint.getX() >= pos.getX()) {
                    GraphicsPath fill = new GraphicsPath();
                    fill.addLineF(blp.copy(), elPoint.copy());
                    fill.addLineF(elPoint.copy(), pos.copy());

                    ChartRenderHelper.drawSeriesBox(lineColor.toColorValue(), ColorValue.NONE.toColorValue(), series.getModel(), fill, lineStyle,
                            null, null);
                } else {
                    GraphicsPath line2 = new GraphicsPath();
                    PointF elPoint2 = new PointF(tcp.getX(), tcp.getY() + distance);
                    line2.addLineF(tcp.copy(), elPoint2.copy());
                    line2.addLineF(elPoint2.copy(), start.copy());

                    PathPainter.fill(line2, ChartRenderHelper.createPaint(lineColor.toColorValue(), lineStyle, series.getModel(), 1f));

                    PathData pathData2 = new PathData(line2);
                    pathData2.clipTo(slicesWithDepth);

                    if (PathPainter.isVisible(pathData2, canvas) && elPoint2.getY() <= pos.getY()) {
                        GraphicsPath fill = new GraphicsPath();
                        fill.addLineF(tcp.copy(), elPoint2.copy());
                        fill.addLineF(elPoint2.copy(), pos.copy());

                        ChartRenderHelper.drawSeriesBox(lineColor.toColorValue(), ColorValue.NONE.toColorValue(), series.getModel(), fill, lineStyle,
                                null, null);
                    }
                }
            }
            break;
            // Placement 5 uses the same left-side route with no fallback.
            case 5: {
                GraphicsPath line = new GraphicsPath();
                PointF elPoint = new PointF(blp.getX() - distance, blp.getY());
                line.addLineF(blp.copy(), elPoint.copy());
                line.addLineF(elPoint.copy(), start.copy());

                PathPainter.fill(line, ChartRenderHelper.createPaint(lineColor.toColorValue(), lineStyle, series.getModel(), 1f));

                PathData pathData = new PathData(line);
                pathData.clipTo(slicesWithDepth);

                if (PathPainter.isVisible(pathData, canvas) && elPoint.getX() >= pos.getX()) {
                    GraphicsPath fill = new GraphicsPath();
                    fill.addLineF(blp.copy(), elPoint.copy());
                    fill.addLineF(elPoint.copy(), pos.copy());

                    ChartRenderHelper.drawSeriesBox(lineColor.toColorValue(), ColorValue.NONE.toColorValue(), series.getModel(), fill, lineStyle,
                            null, null);
                }
            }
            break;
            // Placement 6 tries the left route and falls back to the bottom anchor, with the elbow
            // moved back along Y.
            case 6: {
                GraphicsPath line = new GraphicsPath();
                PointF elPoint = new PointF(blp.getX() - distance, blp.getY());
                line.addLineF(blp.copy(), elPoint.copy());
                line.addLineF(elPoint.copy(), start.copy());

                PathPainter.fill(line, ChartRenderHelper.createPaint(lineColor.toColorValue(), lineStyle, series.getModel(), 1f));

                PathData pathData = new PathData(line);
                pathData.clipTo(slicesWithDepth);

                if (PathPainter.isVisible(pathData, canvas) && elPoint.getX() >= pos.getX()) {
                    GraphicsPath fill = new GraphicsPath();
                    fill.addLineF(blp.copy(), elPoint.copy());
                    fill.addLineF(elPoint.copy(), pos.copy());

                    ChartRenderHelper.drawSeriesBox(lineColor.toColorValue(), ColorValue.NONE.toColorValue(), series.getModel(), fill, lineStyle,
                            null, null);
                } else {
                    // The bottom fallback requires the elbow's Y to be at or past pos on the Y
                    // axis, the opposite test to the top fallbacks.
                    GraphicsPath line2 = new GraphicsPath();
                    PointF elPoint2 = new PointF(bcp.getX(), bcp.getY() - distance);
                    line2.addLineF(bcp.copy(), elPoint2.copy());
                    line2.addLineF(elPoint2.copy(), start.copy());

                    PathPainter.fill(line2, ChartRenderHelper.createPaint(lineColor.toColorValue(), lineStyle, series.getModel(), 1f));

                    PathData pathData2 = new PathData(line2);
                    pathData2.clipTo(slicesWithDepth);

                    if (PathPainter.isVisible(pathData2, canvas) && elPoint2.getY() >= pos.getY()) {
                        GraphicsPath fill = new GraphicsPath();
                        fill.addLineF(bcp.copy(), elPoint2.copy());
                        fill.addLineF(elPoint2.copy(), pos.copy());

                        ChartRenderHelper.drawSeriesBox(lineColor.toColorValue(), ColorValue.NONE.toColorValue(), series.getModel(), fill, lineStyle,
                                null, null);
                    }
                }
            }
            break;
            // Placement 7 draws a single segment from start to start's X at the bottom edge's Y.
            // elPoint is used only in the check.
            case 7: {
                GraphicsPath fill = new GraphicsPath();
                PointF elPoint = new PointF(bcp.getX(), bcp.getY() - distance);
                PointF bottomLinePointRight = new PointF(start.getX(), bcp.getY());
                fill.addLineF(start.copy(), bottomLinePointRight.copy());

                PathPainter.fill(fill, ChartRenderHelper.createPaint(lineColor.toColorValue(), lineStyle, series.getModel(), 1f));

                PathData pathData = new PathData(fill);
                pathData.clipTo(slicesWithDepth);

                if (PathPainter.isVisible(pathData, canvas) && elPoint.getY() >= pos.getY()) {
                    GraphicsPath fill2 = new GraphicsPath();
                    fill2.addLineF(start.copy(), bottomLinePointRight.copy());

                    ChartRenderHelper.drawSeriesBox(lineColor.toColorValue(), ColorValue.NONE.toColorValue(), series.getModel(), fill2, lineStyle,
                            null, null);
                }
            }
            break;
            // Placement 8 tries the right route and falls back to the bottom anchor, like
            // placement 6.
            case 8: {
                GraphicsPath line = new GraphicsPath();
                PointF elPoint = new PointF(brp.getX() + distance, brp.getY());
                line.addLineF(brp.copy(), elPoint.copy());
                line.addLineF(elPoint.copy(), start.copy());

                PathPainter.fill(line, ChartRenderHelper.createPaint(lineColor.toColorValue(), lineStyle, series.getModel(), 1f));

                PathData pathData = new PathData(line);
                pathData.clipTo(slicesWithDepth);

                if (PathPainter.isVisible(pathData, canvas) && elPoint.getX() <= pos.getX()) {
                    GraphicsPath fill = new GraphicsPath();
                    fill.addLineF(brp.copy(), elPoint.copy());
                    fill.addLineF(elPoint.copy(), pos.copy());

                    ChartRenderHelper.drawSeriesBox(lineColor.toColorValue(), ColorValue.NONE.toColorValue(), series.getModel(), fill, lineStyle,
                            null, null);
                } else {
                    GraphicsPath line2 = new GraphicsPath();
                    PointF elPoint2 = new PointF(bcp.getX(), bcp.getY() - distance);
                    line2.addLineF(bcp.copy(), elPoint2.copy());
                    line2.addLineF(elPoint2.copy(), start.copy());

                    PathPainter.fill(line2, ChartRenderHelper.createPaint(lineColor.toColorValue(), lineStyle, series.getModel(), 1f));

                    PathData pathData2 = new PathData(line2);
                    pathData2.clipTo(slicesWithDepth);

                    if (PathPainter.isVisible(pathData2, canvas) && elPoint2.getY() >= pos.getY()) {
                        GraphicsPath fill = new GraphicsPath();
                        fill.addLineF(bcp.copy(), elPoint2.copy());
                        fill.addLineF(elPoint2.copy(), pos.copy());

                        ChartRenderHelper.drawSeriesBox(lineColor.toColorValue(), ColorValue.NONE.toColorValue(), series.getModel(), fill, lineStyle,
                                null, null);
                    }
                }
            }
            break;
            // Placement 0, and any other value, draws no line.
            default:
                break;
        }
    }

    /**
     * Columns come first: box left of the point gives 2, 8 or 1; box right of it gives 4, 6 or 5;
     * overlapping in X gives 3, 7 or 0. Rows are tested top before bottom. A box (0,0,10,10) and
     * point (20,5) give 2. Note that 8 requires top ≥ Y and bottom > Y.
     */
    private int classifyPosition(PointF point, RectF textBox) {
        int position;
        if (textBox.getRight() < point.getX()) {
            if (textBox.getTop() < point.getY()) {
                position = 2;
            } else if (textBox.getBottom() > point.getY()) {
                position = 8;
            } else {
                position = 1;
            }
        } else if (textBox.getLeft() > point.getX()) {
            if (textBox.getTop() < point.getY()) {
                position = 4;
            } else if (textBox.getBottom() > point.getY()) {
                position = 6;
            } else {
                position = 5;
            }
        } else {
            if (textBox.getTop() < point.getY()) {
                position = 3;
            } else if (textBox.getBottom() > point.getY()) {
                position = 7;
            } else {
                position = 0;
            }
        }
        return position;
    }

    /**
     * Each slice adds two pies: one at its rectangle and one moved along Y by its depth. Leader
     * lines are clipped against both.
     */
    private GraphicsPath getSliceRegion() {
        GraphicsPath region = new GraphicsPath();
        for (PieSlice slice : slices) {
            region.addPie(slice.getRect().getX(), slice.getRect().getY(), slice.getRect().getWidth(), slice.getRect().getHeight(), slice.getStart(), slice.getSweep());
            region.addPie(slice.getRect().getX(), slice.getRect().getY() + slice.getDepth(), slice.getRect().getWidth(), slice.getRect().getHeight(), slice.getStart(), slice.getSweep());
        }
        return region;
    }

    /**
     * Intersects the layout rectangle with the slice's pie and clips the result to the label
     * rectangle. It returns true when the result is empty, or its clip bounds are under one unit
     * wide or tall.
     */
    private boolean isOverlapping(PieSlice slice, RectF rpRect) {

        RectF dlabelRect = new RectF(rpRect.getX(), rpRect.getY(), rpRect.getWidth(), rpRect.getHeight());

        GraphicsPath clipRegion = new GraphicsPath();
        clipRegion.addRectangleClosedF(new RectF(originX, originY, width, height));

        GraphicsPath layoutPath = new GraphicsPath();
        layoutPath.addPie(slice.getRect().getX(), slice.getRect().getY(), slice.getRect().getWidth(), slice.getRect().getHeight(), slice.getStart(), slice.getSweep());

        PathData pathData = new PathData(clipRegion);
        pathData.intersectWith(layoutPath);
        Canvas canvas = Canvas.fromImage(new Bitmap(1, 1));

        pathData.setClipRect(dlabelRect.copy());

        // The clip bounds are queried twice on the same canvas, once for the width and once for
        // the height.
        return pathData.isEmpty(canvas) || pathData.getClipBounds(canvas).getWidth() < 1 || pathData.getClipBounds(canvas).getHeight() < 1;
    }

    /**
     * slices must be non-empty. An empty array throws ArrayIndexOutOfBoundsException on slices[0].
     */
    protected final RectF getBounds() {
        // Union of the regions of all slices
        RectF wr = slices[0].getRegion().copy();
        for (int i = 1; i < slices.length; i++) {
            RectF.union(wr.copy(), slices[i].getRegion().copy()).copyTo(wr);
        }
        return wr;
    }

    /**
     * Scales each slice's size by layout size over bounds size and moves its X and Y by the
     * difference between the bounds origin and originX or originY. Bounds of width 250 against a
     * width of 200 give wmul 0.8. Zero-size bounds give an infinite or NaN factor, since float
     * division does not throw.
     */
    protected final void fitToBounds(final RectF fillBounds) {
        float wmul = width / fillBounds.getWidth();
        float hmul = height / fillBounds.getHeight();
        float xadd = fillBounds.getX() - originX;
        float yadd = fillBounds.getY() - originY;
        for (PieSlice slice : slices) {
            slice.setLayout(slice.getRect().getX() - xadd, slice.getRect().getY() - yadd, slice.getRect().getWidth() * wmul, slice.getRect().getHeight() * hmul, slice.getDepth() * hmul);
        }
    }

    /**
     * Scans only the indexes present in both arrays and starts at 0, so negative offsets never
     * win. Offsets {0.1, 0.25} with three values give 0.25.
     */
    protected final float getMaxExplode() {
        float maxExplode = 0;
        int i = 0;
        while ((i < explodeOffsets.length) && (i < values.length)) {
            if (explodeOffsets[i] > maxExplode) {
                maxExplode = explodeOffsets[i];
            }
            i++;
        }
        return maxExplode;
    }


    /**
     * Size of ellipse itself
     */
    protected final SizeF getBaseSize() {
        // Room for the largest explosion is taken off both axes, and the hole then shrinks the
        // height. A 200×100 area with maximum explode 0.25 and holeRatio 0.5 gives 160 × 40.
        float scale = 1f + getMaxExplode();
        float w = width / scale;
        float h = (height / scale) * (1f - holeRatio);
        return new SizeF(w, h);
    }

    /**
     * Size of ellipse, multiplied by maximum exploding offset
     */
    protected final SizeF getScaledSize() {
        // This is the base size times the maximum offset. With the numbers above it is 160×0.25 by
        // 40×0.25, that is 40 by 10.
        float exp = getMaxExplode();
        float w = getBaseSize().getWidth() * exp;
        float h = getBaseSize().getHeight() * exp;
        return new SizeF(w, h);
    }

    protected final float getHoleRadius() {
        // Uses the height before the hole reduction. 100 / 1.25 × 0.5 gives 40.
        return (height / (1f + getMaxExplode())) * holeRatio;
    }

    /**
     * Turns each value into a slice whose sweep is its share of 360 degrees. Each slice is moved
     * outward by its explode offset and coloured in turn. The slices are then reordered for
     * drawing, and the result replaces slices and sliceIndexes.
     */
    protected void layoutSlices() {
        double divider = 0.0;
        for (double val : values) {
            divider += val;
        }

        float offsetX = 0f;
        float offsetY = 0f;
        final double maxAngle = 360d;
        final SizeF baseSize = getBaseSize().copy();
        final SizeF scaledSize = getScaledSize().copy();
        // Once expIndex reaches this value it stops advancing, so every later slice reuses the
        // last offset.
        final int maxExpIndex = explodeOffsets.length - 1;
        final ItemList result = new ItemList<PieSlice>();
        sliceIndexes.clear();
        int color = 0;
        int addAfterNum = -1;
        double startAngle = this.startAngle;
        for (int i = 0, expIndex = 0; i < values.length; i++) {
            // Values {1, 1, 2} give sweeps of 90, 90 and 180. If the values sum to zero, the
            // division yields NaN or infinity instead of throwing.
            double offsetAngle = (values[i] / divider) * maxAngle;
            offsetX = explodeOffsets[expIndex];
            offsetY = explodeOffsets[expIndex];
            if (offsetX > 0) {
                // The offset direction is the slice's mid-angle. With base 160×40, offset 0.25 and
                // a mid-angle of 0, the slice moves by (20, 0).
                SizeF offsetVector = getPointAt((float) (startAngle + offsetAngle / 2d), explodeOffsets[expIndex]).copy();
                offsetX = offsetVector.getWidth();
                offsetY = offsetVector.getHeight();
            }
            PieSlice slice = null;
            // The slice at explodedIndex goes through createDefaultSlice, which brightens its fill
            // and passes no data point.
            if (i == explodedIndex) {
                slice = createDefaultSlice(originX + (scaledSize.getWidth() / 2f) + offsetX, originY + (scaledSize.getHeight() / 2f) + offsetY, baseSize.getWidth(), baseSize.getHeight(),
                        getHoleRadius(), (float) (startAngle % 360), (float) (offsetAngle), sliceFills[color].toColorValue(), labelMode, sliceStyle, sizeScale);
            } else {
                // A data point is passed only when the list exists and has an entry at this index.
                ShapeStyleResolver point = (dataPoints != null && i < dataPoints.size()) ? dataPoints.get_Item(i) : null;
                slice = createSlice(originX + (scaledSize.getWidth() / 2f) + offsetX, originY + (scaledSize.getHeight() / 2f) + offsetY, baseSize.getWidth(), baseSize.getHeight(),
                        getHoleRadius(), (float) (startAngle % 360), (float) (offsetAngle), sliceFills[color].toColorValue(), labelMode, sliceStyle, sizeScale, point);
            }

            // sliceLabels needs at least as many entries as values, or this index is out of
            // bounds.
            slice.setLabel(sliceLabels[i]);
            // The first slice crossing 270 degrees, and every slice after it, goes to the front of the list
            if (addAfterNum > -1 || (startAngle <= 270) && (startAngle + offsetAngle > 270) || ((startAngle >= 270) && (startAngle + offsetAngle > 630))) {
                // Start 0 and sweeps 90, 90, 180: only the third slice crosses 270, so the order
                // becomes [2, 0, 1]. With four slices where the second crosses, the order becomes
                // [1, 2, 3, 0].
                addAfterNum++;
                result.insertItem(addAfterNum, slice);
                sliceIndexes.insertItem(addAfterNum, i);
            } else {
                result.addItem(slice);
                sliceIndexes.addItem(i);
            }

            if (expIndex < maxExpIndex) {
                expIndex++;
            }

            color++;

            // Fills are reused cyclically. With two fills, values 0, 1 and 2 get fills 0, 1 and 0.
            if (color >= sliceFills.length) {
                color = 0;
            }

            // The running angle wraps only when it goes past 360. An exact 360 stays 360 for the
            // next slice.
            startAngle += offsetAngle;
            if (startAngle > 360) {
                startAngle -= 360;
            }
        }
        // Both result and sliceIndexes were filled in the same order, so slices[k] belongs to
        // values[sliceIndexes[k]].
        slices = (PieSlice[]) result.toArray(new PieSlice[0]);

    }

    /**
     * The value passed as sweep, which layoutSlices fills with the start angle, is reduced modulo
     * 360 before the PieSlice is built.
     */
    protected PieSlice createSlice(float centerX, float centerY, float width, float height, float holeRadius,
                                   float sweep, float offsetAngle, ColorValue fillColor, int labelMode, int sliceStyle, float sizeScale, ShapeStyleResolver point) {
        return new PieSlice(centerX, centerY, width, height, holeRadius, sweep % 360.0f, offsetAngle, fillColor.toColorValue(), labelMode, sliceStyle, sizeScale, point);
    }

    protected PieSlice createDefaultSlice(float centerX, float centerY, float width, float height, float holeRadius,
                                          float sweep, float offsetAngle, ColorValue fillColor, int labelMode, int sliceStyle, float sizeScale) {
        // The fill is passed through adjustBrightness with 0.3 before the slice is built. This
        // slice has no data point.
        fillColor = ColorUtils.adjustBrightness(fillColor.toColorValue(), 0.3f).toColorValue();
        return new PieSlice(centerX, centerY, width, height, holeRadius, sweep % 360.0f, offsetAngle, fillColor.toColorValue(), labelMode, sliceStyle, sizeScale);
    }

    //additional calculation offsets for slices with nonzero exploding offset
    protected final SizeF getPointAt(float angle, float offsetRatio) {
        // Returns the shared SizeF.ZERO. layoutSlices copies the result before reading it.
        if (offsetRatio == 0) {
            return SizeF.ZERO;
        } else {
            // The offset vector lies on an ellipse of half the base size times the ratio. At 90
            // degrees with base height 40 and ratio 0.25, Y is about 5 and X is about 0.
            float x = (float) ((getBaseSize().getWidth() * offsetRatio / 2f) * MathHelper.cos(angle * Math.PI / 180d));
            float y = (float) ((getBaseSize().getHeight() * offsetRatio / 2f) * MathHelper.sin(angle * Math.PI / 180d));
            return new SizeF(x, y);
        }
    }

    /**
     * Works on a list copy of slices, which must be non-empty. The first slice is split when its
     * arc crosses one of the tested angle limits. Slices are then marked in order, moving inward
     * from both ends of the list.
     */
    protected final void splitAndSortSlices() {
        ItemList list = new ItemList<PieSlice>();
        list.addRange(SystemArray.asFixedList(slices));

        PieSlice split[];

        // A first slice starting after 90, at or before 270, and ending past 450 is split at 0.
        // The first piece stays first, and the second is inserted after it only if its sweep is
        // positive.
        if ((slices[0].getStart() > 90) && (slices[0].getStart() <= 270) && (slices[0].getStart() + slices[0].getSweep() > 450)) {
            split = ((PieSlice) list.get_Item(0)).split(0f);
            list.set_Item(0, split[0]);

            if (split[1].getSweep() > 0f) {
                list.insertItem(1, split[1]);
            }
        } else if (((slices[0].getStart() > 270) && (slices[0].getStart() + slices[0].getSweep() > 90 + 360)) ||
                ((slices[0].getStart() < 90) && (slices[0].getStart() + slices[0].getSweep() > 270))) {
            // In the other wrapping cases the split is at 180. The second piece takes index 0, and
            // the first piece is appended at the end when split[1] has a positive sweep.
            split = ((PieSlice) list.get_Item(0)).split(180f);
            list.set_Item(0, split[1]);

            if (split[1].getSweep() > 0f) {
                list.addItem(split[0]);
            }
        }

        // Mark slices as sorted, working inwards from both ends of the list
        ((PieSlice) list.get_Item(0)).markSorted();
        // Slice 0 is already marked. left and right move toward each other until they meet, and
        // the slice at right is marked last.
        int left = 1;
        int right = list.size() - 1;
        while (left < right) {
            PieSlice lastSlice = (PieSlice) list.get_Item(right);
            // Angles outside [0, 180] count as 0. A last slice starting at 200 gives 110.
            float lastAngle = lastSlice.getStart() - 90.0f;
            if ((lastAngle > 180.0f) || (lastAngle < 0.0f)) {
                lastAngle = 0.0f;
            }

            PieSlice curSlice = (PieSlice) list.get_Item(left);
            // An end angle of 100 gives (450 - 100) % 360 = 350, which is outside the range and
            // becomes 0. Against 110, the right-hand slice is marked and right moves inward.
            float curAngle = (450.0f - curSlice.getEndAngle()) % 360.0f;
            if ((curAngle > 180.0f) || (curAngle < 0.0f)) {
                curAngle = 0.0f;
            }

            // Ties go to the left-hand slice.
            if (curAngle >= lastAngle) {
                curSlice.markSorted();
                left = left + 1;
            } else if (curAngle < lastAngle) {
                lastSlice.markSorted();
                right = right - 1;
            }
        }
        ((PieSlice) list.get_Item(right)).markSorted();

    }

    /**
     * Needs slices laid out. A null array throws here.
     */
    protected final void resetSlices() {
        for (PieSlice slice : slices) {
            slice.reset();
        }
    }

    /**
     * Runs after reset, and after splitting and marking when there is a hole.
     */
    protected final void finishSlices() {
        for (PieSlice slice : slices) {
            slice.finish();
        }
    }

    /**
     * Returns the label's box size in chart units. It throws ArgumentNullException for either
     * argument when it is null.
     */
    private static SizeF getLabelSize(LabelOptions labelContext, ChartModel4 chartContext) {
        if (labelContext == null) {
            throw new ArgumentNullException("labelContext");
        }

        if (chartContext == null) {
            throw new ArgumentNullException("chartContext");
        }

        float width = labelContext.getBox().getWidth();
        float height = labelContext.getBox().getHeight();

        // When either box dimension is NaN, a default size from the chart scale is used. The
        // height is one full scaleY, and the width is 0.175 or 0.2 of scaleX.
        if (FloatChecks.isNaN(width) || FloatChecks.isNaN(height)) {
            boolean useExtLen = !(labelContext.getBox().getFormat().getTextOptions().getValue().getStyleInfo().getMode() == 0
                    && labelContext.getBox().getFormat().getTextOptions().getValue().getStyleInfo().getMode() == -1);

            width = (useExtLen ? 0.175f : 0.200f) * chartContext.getScaleX();
            height = chartContext.getScaleY();
        } else {
            // A box of 0.1 by 0.05 with scaleX 500 and scaleY 400 gives 50 by 20.
            height *= chartContext.getScaleY();
            width *= chartContext.getScaleX();
        }
        return new SizeF(width, height);

    }
}

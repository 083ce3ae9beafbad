/*
 * Builds contour paths for every chart series when the layout mode is 1. render pushes format slot
 * 14 around the whole pass. drawSeries then appends one PathList slot per series, optionally gives
 * it a translation matrix from computeSeriesOffset, draws each point whose x and y slices are both
 * non-empty through the primary and secondary options, and pops the slot again. drawSeriesPoint
 * turns a point into a packed position and hands each marker to drawBarRectangle, which lays out a
 * contour and adds it to the current slot. Positions travel as packed longs: the low 32 bits hold
 * the first coordinate's float bits, and PointPacker.getSecond gives the second.
 */
package com.belvovio.metadata.internal.styles;

/**
 * Reads all series, axes and sizes from the owning model; the FormatRecord slot stack passed to
 * render is the only output.
 */
final class ChartSeriesPainter
{
    /**
     * Charts model. 
    */
    private DocumentModel2 owner;
    
    /**
     * Initializes a new instance of the 'ChartSeriesPainter' class. 
     * @param model Charts model.
    */
    ChartSeriesPainter(DocumentModel2 model)
    {
        // The model is later cast to ChartModel in computeSeriesOffset and to PlotOptions in
        // computeValueOffset and isNegativeDirection, so it has to be usable as those types.
        this.owner = model;
    }
    
    /**
     * Updates path of the element chart contours for specific layout mode. 
     * @param params Layout parameters. 
     * @param format Current format record. 
    */
    final void render(LayoutParams params, FormatRecord format) throws Exception
    {
        // Any other mode returns at once and leaves the format slots untouched.
        if (params.getMode() != 1)
            return;
         
        // Slot 14 is pushed so every series path is added beneath it, and the popSlot after
        // drawSeries restores the previous slot.
        format.pushSlot(format.slotAt(14));
        drawSeries(params, format);
        format.popSlot();
    }
    
    private void drawSeries(LayoutParams params, FormatRecord format) throws Exception
    {
        // The series count is read again on each pass, so the loop follows the list's current
        // size.
        for (int seriesIndex = 0; seriesIndex < owner.getSeriesList().getList().size(); seriesIndex++)
        {
            FormulaException series = owner.getSeriesList().getNode(seriesIndex);
            // The offset is 0 when the model has no series or is an empty chart, which means no
            // matrix is set below.
            long offset = computeSeriesOffset(params, seriesIndex);
            com.belvovio.metadata.internal.core.document.styles.internal.PathList path = new com.belvovio.metadata.internal.core.document.styles.internal.PathList();
            // Each series gets its own path slot; currentSlot() below refers to it, and the
            // popSlot at the end of this loop body is its pair.
            format.appendSlot(path);
            
            // A zero offset leaves the slot without a transform, so unshifted series carry no
            // matrix.
            if (!com.belvovio.metadata.internal.core.document.styles.internal.PointPacker.isZero(offset))
            {
                format.currentSlot().setMatrix(new com.belvovio.metadata.internal.core.document.styles.internal.AffineMatrix());
                com.belvovio.metadata.internal.core.document.styles.internal.AffineMatrix matrix = format.currentSlot().getMatrix();
                // The translation comes from the packed offset, with the low 32 bits as x and
                // getSecond as y; for example, orientation 0 with offset 12.5 packs (0, -12.5) and
                // moves the series 12.5 along negative y.
                matrix.setTransform(Float.intBitsToFloat((int) offset), com.belvovio.metadata.internal.core.document.styles.internal.PointPacker.getSecond(offset), 0);
            }
            
            for (int j = 0; j < series.getPointCount(); j++)
            {
                PieSlice xSlice = series.getXValues().getAt(j);
                PieSlice ySlice = series.getYValues().getAt(j);
                // If either slice is empty, the point is skipped completely and gets no contour
                // from either option set.
                if (PieSlice.isEmpty(xSlice) || PieSlice.isEmpty(ySlice))
                    continue;
                
                // The primary and secondary options are drawn independently, so one point can add
                // contours from both.
                if (series.getPrimaryOptions() != null)
                    drawSeriesPoint(params, series.getPrimaryOptions(), format, xSlice, ySlice);
                
                if (series.getSecondaryOptions() != null)
                    drawSeriesPoint(params, series.getSecondaryOptions(), format, xSlice, ySlice);
            }
            
            format.popSlot();
        }
    }
    
    private void drawSeriesPoint(LayoutParams params, SeriesOptions series, FormatRecord format, PieSlice xSlice, PieSlice ySlice) throws Exception
    {
        // Stacked series position the point through computeValueOffset, using the option's axis
        // index and stack slice; other series pack the raw x and y values.
        long point = series.isStacked() ? computeValueOffset(params, series.getAxisIndex(), series.getStackSlice(), xSlice, ySlice) : params.packPoint(xSlice.getValue(), ySlice.getValue());
        if (series.hasFirstMarker())
        {
            // The marker is picked by the x slice's own series index, not by the point loop
            // counter.
            PieSlice markerSlice = series.getFirstMarkers().getAt(xSlice.getSeriesIndex());
            drawBarRectangle(params, series, format, point, xSlice, ySlice, markerSlice);
        }
        
        if (series.hasSecondMarker())
        {
            PieSlice markerSlice = series.getSecondMarkers().getAt(xSlice.getSeriesIndex());
            drawBarRectangle(params, series, format, point, xSlice, ySlice, markerSlice);
        }
    }
    
    /**
     * Starts from the values of the second and third slices as the pair, then replaces one
     * coordinate with the first slice's value: the first coordinate when i is 0, otherwise the
     * second. The original value is kept only if that axis is reversed and the first slice is at
     * or below zero. Example: i = 0, first = -3, second = 5, third = 7 with a non-reversed X axis
     * gives pack(-3, 7); with the X axis reversed it gives pack(5, 7).
     */
    private long computeValueOffset(LayoutParams params, int i, PieSlice xSlice, PieSlice ySlice, PieSlice zSlice) throws Exception
    {
        double value = ySlice.getValue();
        double value2 = zSlice.getValue();
        // The comparison with zero uses a tolerance derived from the same value, so tiny positive
        // values also count as zero.
        boolean isZero = com.belvovio.metadata.internal.core.document.styles.internal.MathUtil.lessOrApproxEqualsWithin(xSlice.getValue(), 0.0, com.belvovio.metadata.internal.core.document.styles.internal.MathUtil.minTolerance(xSlice.getValue()));
        
        PlotOptions model = com.belvovio.metadata.internal.core.document.styles.internal.TypeCaster.cast(owner, PlotOptions.class);
        if (i == 0)
            value = model.getXAxis().isReversed() && isZero ? ySlice.getValue() : xSlice.getValue();
        else
            value2 = model.getYAxis().isReversed() && isZero ? zSlice.getValue() : xSlice.getValue();
        
        return params.packPoint(value, value2);
    }
    
    /**
     * Returns 0 when there are no series or the chart is empty. Otherwise it takes a slot width d
     * for n series from the layout parameters, sets pad to (d - d*n)/2 and adds
     * SpacingCalculator's offset for series i. Example: n = 3 and d = 10 give a total length of 30
     * and a pad of -10. Orientation 0 shifts along negative y; any other orientation shifts along
     * x.
     */
    private long computeSeriesOffset(LayoutParams params, int i) throws Exception
    {
        if (!owner.hasSeries())
            return 0;
        if (owner.isEmptyChart())
            return 0;
        
        // This cast requires the owner to be a ChartModel once the two early returns have passed.
        ChartModel model = (ChartModel)owner;
        int n = model.getSeriesList().getList().size();
        float d = params.computeSlot(n, model.getMinValue(), model.getMaxValue());
        float totalLength = d * n;
        float pad = (d - totalLength) / 2.0f;
        float offset = pad + SpacingCalculator.computeOffset(d, n, i, model.getMaxValue(), model.getAxis().getPlotLength());
        
        if (model.getOrientation() == 0)
            return com.belvovio.metadata.internal.core.document.styles.internal.PointPacker.pack(0, -offset);
        else
            return com.belvovio.metadata.internal.core.document.styles.internal.PointPacker.pack(offset, 0);
    }
    
    /**
     * Plain series get a contour straight from the two packed points. Otherwise the contour holds
     * two colour ramps: one built from point and valueOffset, and one built from valueOffset
     * widened by half the spacing gap on each side. The widening is along x when
     * isNegativeDirection holds, otherwise along y. Example: valueOffset (4, 6) with a gap of 2
     * gives corners (4, 5) and (4, 7), or (3, 6) and (5, 6) in the negative case.
     */
    private void drawBarRectangle(LayoutParams params, SeriesOptions series, FormatRecord format, long point, PieSlice xSlice, PieSlice ySlice, PieSlice zSlice) throws Exception
    {
        long valueOffset = computeValueOffset(params, series.getAxisIndex(), zSlice, xSlice, ySlice);
        com.belvovio.metadata.internal.core.document.styles.internal.ContourShape contour;
        if (series.isPlain())
        {
            contour = com.belvovio.metadata.internal.core.document.styles.internal.ContourShape.ofPoints(point, valueOffset);
        }
        else
        {
            boolean negative = isNegativeDirection(point, valueOffset, series.getAxisIndex());
            float halfGap = format.getSpacingHelper().gap / 2.0f;
            contour = new com.belvovio.metadata.internal.core.document.styles.internal.ContourShape();
            long lowerStart = negative ? com.belvovio.metadata.internal.core.document.styles.internal.PointPacker.pack(Float.intBitsToFloat((int) valueOffset) - halfGap, com.belvovio.metadata.internal.core.document.styles.internal.PointPacker.getSecond(valueOffset)) : com.belvovio.metadata.internal.core.document.styles.internal.PointPacker.pack(Float.intBitsToFloat((int) valueOffset), com.belvovio.metadata.internal.core.document.styles.internal.PointPacker.getSecond(valueOffset) - halfGap);
            long upperStart = negative ? com.belvovio.metadata.internal.core.document.styles.internal.PointPacker.pack(Float.intBitsToFloat((int) valueOffset) + halfGap, com.belvovio.metadata.internal.core.document.styles.internal.PointPacker.getSecond(valueOffset)) : com.belvovio.metadata.internal.core.document.styles.internal.PointPacker.pack(Float.intBitsToFloat((int) valueOffset), com.belvovio.metadata.internal.core.document.styles.internal.PointPacker.getSecond(valueOffset) + halfGap);
            
            com.belvovio.metadata.internal.core.document.styles.internal.ColorRamp top = com.belvovio.metadata.internal.core.document.styles.internal.ColorRamp.fromCorners(lowerStart, upperStart);
            com.belvovio.metadata.internal.core.document.styles.internal.ColorRamp bottom = com.belvovio.metadata.internal.core.document.styles.internal.ColorRamp.fromCorners(point, valueOffset);
            com.belvovio.metadata.internal.arabic.internal.CollectionUtil.addAndGetIndex(contour.getPath().getPoints(), top);
            com.belvovio.metadata.internal.arabic.internal.CollectionUtil.addAndGetIndex(contour.getPath().getPoints(), bottom);
        }
        
        // Every contour, plain or not, is laid out against the series frame and the spacing
        // helper's layout context before it joins the slot that drawSeries appended.
        LayoutHelper.layoutHeader(contour, series.getFrame(), null, format.getSpacingHelper().getLayoutContext(), 0);
        format.currentSlot().addContour(contour);
    }
    
    /**
     * Returns true when the two first coordinates are approximately equal, unless the points
     * coincide completely. In that case the answer is !(axis == 1 XOR Y inverted), so axis 1 gives
     * false when the Y axis is not inverted and true when it is, and the other axes give the
     * reverse. Points whose first coordinates differ always give false.
     */
    private boolean isNegativeDirection(long s, long e, int axis)
    {
        boolean same = com.belvovio.metadata.internal.core.document.styles.internal.MathUtil.approxEqualsF(Float.intBitsToFloat((int) s), Float.intBitsToFloat((int) e));
        if (same && com.belvovio.metadata.internal.core.document.styles.internal.MathUtil.approxEqualsF(com.belvovio.metadata.internal.core.document.styles.internal.PointPacker.getSecond(s), com.belvovio.metadata.internal.core.document.styles.internal.PointPacker.getSecond(e)))
        {
            PlotOptions model = com.belvovio.metadata.internal.core.document.styles.internal.TypeCaster.cast(owner, PlotOptions.class);
            return !(axis == 1 ^ model.getYAxis().isInverted());
        }
        
        return same;
    }
}

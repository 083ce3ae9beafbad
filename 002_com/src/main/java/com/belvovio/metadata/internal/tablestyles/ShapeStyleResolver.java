/*
 * Turns one data point of a chart series into numbers, text and colors, and draws the point with
 * them. The constructor keeps the owning series and the point's data, and builds start and end
 * line ends, an arrow head and a label frame only when the series or point turns them on. Value
 * getters follow a set order: an explicitly set value, then a literal number in the data source,
 * then the cached value or the live data source, chosen by the chart's render mode. isValueMissing
 * checks the values the series type uses, and getLineWidth and getLineCapSize return 0 when it
 * reports a gap. Format getters take the point's own format first, then the series or shared style
 * format, and every draw and fill method passes these with the resolved colors to ChartPainter.
 */
package com.belvovio.metadata.internal.tablestyles;

/**
 * Resolves values, labels, colors and formats of a single data point of a chart series
 * and draws the point with them.
 */
class ShapeStyleResolver {
    /**
     * Set whether the line is visible and pass a change on to the owning series.
     */
    final void setLineVisible(boolean value) {
        // The series is only written when the local flag really changes and the series disagrees,
        // so calling again with the same value does nothing.
        if (this.lineVisible != value) {
            this.lineVisible = value;
            if (getShape() != null && getShape().isLineVisible() != lineVisible) {
                getShape().setLineVisible(lineVisible);
            }
        }
    }

    // -- fields --

    private final ChartSeries shape;
    /**
     * Stays null when the constructor gets no data point; most value and format getters return 0,
     * null or the forced flag in that case.
     */
    private DataPoint2 shapeData;

    /**
     * Starts visible; setLineVisible is the only code shown that changes it.
     */
    private boolean lineVisible = true;
    /**
     * startBorder, endBorder, arrowHead and textFrame stay null unless the constructor finds the
     * series or point turns them on, so callers must check for null.
     */
    private LineEnd startBorder;
    private LineEnd endBorder;
    private LineEndArrow arrowHead;
    private LabelOptions textFrame;

    /**
     * Set by isValueMissing when a cached value reads "#N/A", which lets the caller know the cache
     * needs reading again.
     */
    private boolean needsRefresh;

    /**
     * Equal to EMPTY means no custom color; getPrimaryColor then derives the color from the series
     * and its style.
     */
    private com.belvovio.metadata.internal.tablestyles.internal.drawing.Color customColor =
            com.belvovio.metadata.internal.tablestyles.internal.drawing.Color.EMPTY.copy();
    /**
     * Static, so every resolver shares it; resolveColor returns it when the series has no solid
     * fill color, and drawLine compares against it by ARGB.
     */
    private static final com.belvovio.metadata.internal.tablestyles.internal.drawing.Color defaultColor =
            com.belvovio.metadata.internal.tablestyles.internal.drawing.Color.getBaseColor().copy();
    /**
     * Equal to EMPTY means no fallback; getSecondaryColor then derives the color from the chart
     * style number.
     */
    private com.belvovio.metadata.internal.tablestyles.internal.drawing.Color fallbackColor =
            com.belvovio.metadata.internal.tablestyles.internal.drawing.Color.EMPTY.copy();

    // -- constructor --

    /**
     * Creates the resolver for a data point of a series.
     *
     * @param shapeStyle  The data point, or null.
     * @param shape       The owning series.
     */
    ShapeStyleResolver(DataPoint2 shapeStyle, ChartSeries shape) {
        // Stored before the null check so getShape and isValueMissing still work for a resolver
        // that has no data point.
        this.shape = shape;
        if (shapeStyle == null) {
            return;
        }
        this.shapeData = shapeStyle;

        // Line ends are built only when the series defines them and marks them visible; the start
        // end gets false and the end end gets true.
        if (shape.getSeries().getStartLineEnd() != null && shape.getSeries().getStartLineEnd().isVisible()) {
            this.startBorder = new LineEnd(false, this);
        }

        if (shape.getSeries().getEndLineEnd() != null && shape.getSeries().getEndLineEnd().isVisible()) {
            this.endBorder = new LineEnd(true, this);
        }

        if (shapeStyle.getArrowData() != null) {
            this.arrowHead = new LineEndArrow(shape.getChartModel(), shapeStyle.getArrowData(), shape);
        }

        // Labels are built when the collection is visible, when it has custom text whose source
        // text is not empty, or when the series type shows labels by default.
        ChartLabelsCollection tmpFrame = com.belvovio.metadata.internal.tablestyles.internal.conversion.Operators.as(
                shapeStyle.getLabels(), ChartLabelsCollection.class);
        if (tmpFrame.isVisible()
                || (tmpFrame.getCustomText() != null && !com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.isNullOrEmpty(tmpFrame.getTextSource().getText()))
                || ChartTypes.hasDefaultLabels(shape.getSeries().getType())) {
            this.textFrame = new LabelOptions((ChartLabelsCollection) shapeStyle.getLabels(), shape.getChartModel());
        }
    }

    /**
     * Get the line width. An explicitly set value takes precedence over the data point.
     */
    final double getLineWidth() {
        // NaN means no value was set through setLineWidth; any other number, negative ones
        // included, wins over the data.
        if (!com.belvovio.metadata.internal.tablestyles.ms.System.DoubleHelper.isNaN(lineWidth)) {
            return lineWidth;
        }
        // Without a data point, and for missing values, the width is 0, so hasNegativeWidth is
        // false.
        if (shapeData == null) {
            return 0;
        }
        if (isValueMissing()) {
            return 0;
        }

        // Series types that use alternate values take their width from the alternate source and
        // never look at the primary values.
        if (ChartTypes.usesAlternateValues(shape.getSeries().getType())) {
            if (shapeData.getAlternateValues().getSourceType() == 2 &&
                    !com.belvovio.metadata.internal.tablestyles.ms.System.DoubleHelper.isNaN(shapeData.getAlternateValues().getLiteral())) {
                return shapeData.getAlternateValues().getLiteral();
            }
            // isAlternateStyle picks the cached value; otherwise the source is converted through
            // NumberConverter.
            if (isAlternateStyle()) {
                return com.belvovio.metadata.internal.tablestyles.internal.conversion.Operators.unbox(shapeData.getAlternateCache().getValue(), double.class);
            }
            return NumberConverter.toDouble(shapeData.getAlternateValues());
        }

        // A source type of 2 with a numeric literal returns the literal directly, before any cache
        // or reference is read.
        if (shapeData.getValues().getSourceType() == 2
                && !com.belvovio.metadata.internal.tablestyles.ms.System.DoubleHelper.isNaN(shapeData.getValues().getLiteral())) {
            return shapeData.getValues().getLiteral();
        }
        if (isAlternateStyle()) {
            return com.belvovio.metadata.internal.tablestyles.internal.conversion.Operators.unbox(shapeData.getValueCache().getValue(), double.class);
        }
        return NumberConverter.toDouble(shapeData.getValues());
    }

    /**
     * NaN sentinel meaning "not set"; setting NaN again returns getLineWidth to reading the data.
     */
    private double lineWidth = Double.NaN;

    /**
     * Set the line width.
     */
    final void setLineWidth(double value) {
        this.lineWidth = value;
    }

    /**
     * Get the line offset. An explicitly set value takes precedence over the data point.
     */
    final double getLineOffset() {
        // Works like getLineWidth, but on the secondary values, with no null check on the data
        // point and no missing-value test.
        if (!com.belvovio.metadata.internal.tablestyles.ms.System.DoubleHelper.isNaN(lineOffset)) {
            return lineOffset;
        }

        if (shapeData.getSecondaryValues().getSourceType() == 2 &&
                !com.belvovio.metadata.internal.tablestyles.ms.System.DoubleHelper.isNaN(shapeData.getSecondaryValues().getLiteral())) {
            return shapeData.getSecondaryValues().getLiteral();
        }
        // A cached value that is null or not a Double gives NaN, not 0, so callers must test the
        // result with isNaN.
        if (isAlternateStyle()) {
            if (shapeData.getSecondaryCache().getValue() == null) {
                return Double.NaN;
            }
            if (com.belvovio.metadata.internal.tablestyles.internal.conversion.Operators.is(
                    shapeData.getSecondaryCache().getValue(), Double.class)) {
                return com.belvovio.metadata.internal.tablestyles.internal.conversion.Operators.unbox(
                        shapeData.getSecondaryCache().getValue(), double.class);
            }
            return Double.NaN;
        }

        return shapeData.getSecondaryValues().getDoubleValue();
    }

    /**
     * NaN sentinel meaning "not set", as for lineWidth.
     */
    private double lineOffset = Double.NaN;

    /**
     * Set the line offset.
     */
    final void setLineOffset(double value) {
        lineOffset = value;
    }

    /**
     * Returned by isValueMissing when nothing in the data marks the value as missing, and also
     * when there is no data point.
     */
    private boolean forceInvisible = false;

    /**
     * Get the cap size of the line, or 0 when the value is missing.
     */
    final double getLineCapSize() {
        // Calling isValueMissing here can also set needsRefresh as a side effect.
        if (isValueMissing()) {
            return 0;
        }

        // The size values follow the same order as the width: a numeric literal, then the cache in
        // alternate style (null gives 0), then conversion of the source.
        if (shapeData.getSizeValues().getSourceType() == 2 &&
                !com.belvovio.metadata.internal.tablestyles.ms.System.DoubleHelper.isNaN(shapeData.getSizeValues().getLiteral())) {
            return shapeData.getSizeValues().getLiteral();
        }

        if (isAlternateStyle()) {
            if (shapeData.getSizeCache().getValue() == null) {
                return 0;
            }
            return com.belvovio.metadata.internal.tablestyles.internal.conversion.Operators.unbox(
                    shapeData.getSizeCache().getValue(), double.class);
        }

        return NumberConverter.toDouble(shapeData.getSizeValues());
    }

    /**
     * Get the series label for the line.
     */
    final String getLineLabel() {
        // Series types using alternate values take the cached alternate text, otherwise the
        // series' alternate label; other types use the cached value text, otherwise the series
        // label.
        if (ChartTypes.usesAlternateValues(shape.getSeries().getType())) {
            if (isAlternateStyle() && !com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.isNullOrEmpty(shapeData.getAlternateCache().getText())) {
                return shapeData.getAlternateCache().getText();
            }
            return shape.getSeries().getAlternateLabel();
        }
        if (isAlternateStyle() && !com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.isNullOrEmpty(shapeData.getValueCache().getText())) {
            return shapeData.getValueCache().getText();
        }
        return shape.getSeries().getLabel();
    }

    /**
     * Get the line label with formatted category (or label) text resolved.
     */
    final String getDisplayLabel() {
        // With cached values, the cached text is returned only for a source of type 0; alternate
        // values are tried first, but only for series types that use them.
        if (isAlternateStyle()) {
            if (getShapeData().getAlternateValues().getSourceType() == 0 && ChartTypes.usesAlternateValues(shape.getSeries().getType())
                    && !com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.isNullOrEmpty(getShapeData().getAlternateCache().getText())) {
                return getShapeData().getAlternateCache().getText();
            }
            if (getShapeData().getValues().getSourceType() == 0
                    && !com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.isNullOrEmpty(getShapeData().getValueCache().getText())) {
                return getShapeData().getValueCache().getText();
            }
        } else {
            // Without the cache, a Cell2 reference of the same source is used, and its display
            // text is returned when the cell is not empty.
            Cell2 reference = null;
            if (getShapeData().getAlternateValues().getSourceType() == 0 && ChartTypes.usesAlternateValues(shape.getSeries().getType())) {
                reference = com.belvovio.metadata.internal.tablestyles.internal.conversion.Operators.as(
                        getShapeData().getAlternateValues().getReference(), Cell2.class);
            } else if (getShapeData().getValues().getSourceType() == 0) {
                reference = com.belvovio.metadata.internal.tablestyles.internal.conversion.Operators.as(
                        getShapeData().getValues().getReference(), Cell2.class);
            }

            if (reference != null && !reference.isEmpty()) {
                return reference.getDisplayText(true);
            }
        }
        // Anything not settled above falls back to the plain line label.
        return getLineLabel();
    }

    /**
     * Get the alt text for the line.
     */
    final String getAltText() {
        return shape.getSeries().getAltText();
    }

    /**
     * Get the description for the line.
     */
    final String getDescription() {
        return shape.getSeries().getDescription();
    }

    /**
     * Get a value indicating whether the series Value is missing.
     */
    final boolean isValueMissing() {
        // A point with no data reports only the forced flag.
        if (shapeData == null) {
            return forceInvisible;
        }
        // Primary values are checked first: a numeric literal with source type 2 ends the test as
        // present, even for types that also use alternate values.
        if (ChartTypes.usesPrimaryValues(shape.getSeries().getType())) {
            if (shapeData.getValues().getSourceType() == 2
                    && !com.belvovio.metadata.internal.tablestyles.ms.System.DoubleHelper.isNaN(shapeData.getValues().getLiteral())) {
                return false;
            }
            // In cached mode a value is missing when it is null, the text "#N/A" (which also sets
            // needsRefresh), or unboxes to NaN.
            if (isAlternateStyle()) {
                if (shapeData.getValueCache().getValue() == null) {
                    return true;
                }
                if ("#N/A".equals(shapeData.getValueCache().getValue().toString())) {
                    setNeedsRefresh(true);
                    return true;
                }
                if (com.belvovio.metadata.internal.tablestyles.ms.System.DoubleHelper.isNaN(
                        com.belvovio.metadata.internal.tablestyles.internal.conversion.Operators.unbox(shapeData.getValueCache().getValue(), double.class))) {
                    return true;
                }
            } else {
                // In source mode a value is missing when its source type is 0 and it has no
                // reference, or when NumberConverter reports it missing.
                if (shapeData.getValues().getSourceType() == 0 && shapeData.getValues().getReference() == null) {
                    return true;
                }
                if (NumberConverter.isMissing((ValueSource) shapeData.getValues())) {
                    return true;
                }
            }
        }

        // Alternate values are checked the same way, but in source mode the secondary values must
        // also be present.
        if (ChartTypes.usesAlternateValues(shape.getSeries().getType())) {
            if (shapeData.getAlternateValues().getSourceType() == 2
                    && !com.belvovio.metadata.internal.tablestyles.ms.System.DoubleHelper.isNaN(shapeData.getAlternateValues().getLiteral())) {
                return false;
            }
            if (isAlternateStyle()) {
                if (shapeData.getAlternateCache().getValue() == null) {
                    return true;
                }
                if ("#N/A".equals(shapeData.getAlternateCache().getValue().toString())) {
                    setNeedsRefresh(true);
                    return true;
                }
                if (com.belvovio.metadata.internal.tablestyles.ms.System.DoubleHelper.isNaN(
                        com.belvovio.metadata.internal.tablestyles.internal.conversion.Operators.unbox(
                                shapeData.getAlternateCache().getValue(), double.class))) {
                    return true;
                }
            } else {
                if ((shapeData.getAlternateValues().getSourceType() == 0 && shapeData.getAlternateValues().getReference() == null)
                        || (shapeData.getSecondaryValues().getSourceType() == 0 && shapeData.getSecondaryValues().getReference() == null)) {
                    return true;
                }
                if (NumberConverter.isMissing((ValueSource) shapeData.getAlternateValues()) || NumberConverter.isMissing(shapeData.getSecondaryValues())) {
                    return true;
                }
            }
        }
        // A point that passes every check is still reported as missing when
        // setForceInvisible(true) was called.
        return forceInvisible;
    }

    /**
     * Set the flag for invalid value (#N/A, or missing).
     */
    final void setForceInvisible(boolean value) {
        forceInvisible = value;
    }

    /**
     * Nothing shown here clears the flag once isValueMissing sets it; only setNeedsRefresh(false)
     * does.
     */
    public final boolean isNeedsRefresh() {
        return needsRefresh;
    }

    public final void setNeedsRefresh(boolean value) {
        needsRefresh = value;
    }

    /**
     * shapeStyle property.
     */
    public final DataPoint2 getShapeData() { return shapeData; }

    /**
     * startBorderEnd property.
     */
    public final LineEnd getStartBorder() { return startBorder; }

    /**
     * endBorderEnd property.
     */
    public final LineEnd getEndBorder() { return endBorder; }

    /**
     * shape property.
     */
    public final ChartSeries getShape() { return shape; }

    /**
     * arrowHead property.
     */
    public final LineEndArrow getArrowHead() { return arrowHead; }

    /**
     * textFrame property.
     */
    public final LabelOptions getTextFrame() { return textFrame; }

    /**
     * The index of the line in the points of its series.
     */
    final int getIndex() {
        // Position of this resolver in the series' point list, found by identity search on each
        // call.
        return shape.getPoints().indexOf(this);
    }

    /**
     * The display order of the line.
     */
    final int getOrderIndex() {
        // An order of -1 on the point means it takes the series' order.
        return shapeData.getOrder() == -1 ? shape.getSeries().getOrder() : shapeData.getOrder();
    }

    /**
     * Goes through getLineWidth, so an explicitly set negative width counts as well.
     */
    final boolean hasNegativeWidth() {
        return getLineWidth() < 0;
    }

    // -- color resolution --

    private com.belvovio.metadata.internal.tablestyles.internal.drawing.Color resolveColor() {
        // Only fill type 1 with a color type other than -1 gives the series fill color; every
        // other case gives the shared defaultColor.
        if (shape.getSeries().getFormat().getFillFormat().getFillType() == 1 && shape.getSeries().getFillColor().getColorType() != -1) {
            return ((AlphaColor) shape.getSeries().getFillColor()).toColor();
        }
        return defaultColor;
    }

    // Render mode 2 reads the values from the data sources instead of the cached values.
    private boolean isAlternateStyle() {
        // Reads the render mode from the chart's settings on every call; any mode except 2 counts
        // as alternate style and uses cached values.
        ChartModel2 csm = (ChartModel2) shape.getChartModel().getChart().getModel();
        return csm.getSettings().getRenderMode() != 2;
    }

    // -- line format accessors --

    private BorderFormat2 getLinePen() {
        // Fill type -1 on the point means the point has no fill of its own; the shared style
        // format is used only when the series fill type is also -1, otherwise the series fill.
        if (shapeData == null) return null;

        // The result is cast to BorderFormat2, so the chosen fill format must be of that type.
        if (shapeData.getFormat().getFillFormat().getFillType() == -1) {
            ShapeFormat lseSe = shapeData.getStyleFormat();
            if (shape.getSeries().getFormat().getFillFormat().getFillType() == -1 && lseSe != null) {
                return (BorderFormat2) lseSe.getFillFormat();
            }
            return (BorderFormat2) shape.getSeries().getFormat().getFillFormat();
        }
        return (BorderFormat2) shapeData.getFormat().getFillFormat();
    }

    final BrushStyle getLineFormat() {
        if (shapeData == null) return null;

        // Same order as getLinePen, but it decides on the fill type of the line's fill and returns
        // the line format.
        if (shapeData.getFormat().getLineFormat().getFill().getFillType() == -1) {
            ShapeFormat lseSe = shapeData.getStyleFormat();
            if (shape.getSeries().getFormat().getLineFormat().getFill().getFillType() == -1 && lseSe != null) {
                return (BrushStyle) lseSe.getLineFormat();
            }
            return (BrushStyle) shape.getSeries().getFormat().getLineFormat();
        }
        return (BrushStyle) shapeData.getFormat().getLineFormat();
    }

    final CameraSettings getCameraSettings() {
        if (shapeData == null) return null;

        // A camera type of -1 on the point sends the lookup to the series 3D format if its camera
        // type is set, then the style format, then the series format anyway.
        if (shapeData.getFormat().getThreeDFormat().getCamera().getCameraType() == -1) {
            Series2 ser3D = shape.getSeries();
            if (ser3D.getFormat().getThreeDFormat().getCamera().getCameraType() != -1) {
                return ser3D.getFormat().getThreeDFormat();
            }
            ShapeFormat lseSe = shapeData.getStyleFormat();
            if (lseSe != null) {
                return lseSe.getThreeDFormat();
            }
            return ser3D.getFormat().getThreeDFormat();
        }
        return shapeData.getFormat().getThreeDFormat();
    }

    final LineStyle getEffectiveFill() {
        if (shapeData == null) return null;

        // When the point's effects are default, non-default series effects win; otherwise the
        // series' effect list, if not default, is wrapped in a new ShapeListener built for this
        // series.
        if (shapeData.getFormat().getEffectFormat().isDefault()) {
            Series2 ser3D = shape.getSeries();
            if (!ser3D.getFormat().getEffectFormat().isDefault()) {
                return ser3D.getFormat().getEffectFormat();
            }

            EffectList2 pe2 = ser3D.getFormat().getEffectFormat().getEffectList();
            if (!pe2.isDefault()) {
                ShapeListener slp = new ShapeListener(ser3D);
                slp.setEffectList(pe2);
                return slp;
            }

            // Next comes the style format's effects, and the series effects are the last resort.
            ShapeFormat lseSe = shapeData.getStyleFormat();
            if (lseSe != null) return lseSe.getEffectFormat();
            return ser3D.getFormat().getEffectFormat();
        }

        return shapeData.getFormat().getEffectFormat();
    }

    /**
     * True only for bar or column series whose point has a negative width and inverts if negative,
     * whose fill type is not 0, 2, 3 or 4, and whose chart style number plus one is at most 16.
     */
    private boolean shouldUseSharedStyle() {
        int t = shape.getSeries().getType();
        if ((ChartTypes.isBarType(t) || ChartTypes.isColumnType(t))
                && hasNegativeWidth() && getShapeData().isInvertIfNegative()) {

            byte fillType = getShapeData().getFormat().getFillFormat().getFillType();
            return fillType != 2
                    && fillType != 3
                    && fillType != 4
                    && fillType != 0
                    && (getShape().getChartModel().getChart().getStyle() + 1) <= 16;
        }
        return false;
    }

    /**
     * A custom color other than EMPTY always wins over anything derived from the series.
     */
    final com.belvovio.metadata.internal.tablestyles.internal.drawing.Color getPrimaryColor() {
        if (com.belvovio.metadata.internal.tablestyles.internal.drawing.Color.notEquals(
                customColor,
                com.belvovio.metadata.internal.tablestyles.internal.drawing.Color.EMPTY)) {
            return customColor;
        }

        // The style number is 1-based: a parent style of 0 gives styleId 1.
        ChartSeriesSource style = (ChartSeriesSource) shape.getSeries().getParent();
        int styleId = style.getStyle() + 1;

        // Vary-colors series that are pie, doughnut or the only series in the chart take one
        // palette color per point; with 5 points, the point at index 2 takes the third of 5
        // colors.
        if (shape.getSeries().isVaryColors() && (ChartTypes.isPieType(shape.getSeries().getType())
                || ChartTypes.isDoughnutType(shape.getSeries().getType())
                || shape.getChartModel().getSeriesList().size() == 1)) {
            int idx = shape.getPoints().indexOf(this);
            return ShapeFactory.getPointColors(style, styleId, shape.getPoints().size())[idx];
        }

        return shape.getSeries().getSeriesColor();
    }

    /**
     * Set fallback color first, then the primary color for single-color types, then a color chosen
     * from styleId ranges, else EMPTY.
     */
    final com.belvovio.metadata.internal.tablestyles.internal.drawing.Color getSecondaryColor() {
        if (com.belvovio.metadata.internal.tablestyles.internal.drawing.Color.notEquals(
                fallbackColor,
                com.belvovio.metadata.internal.tablestyles.internal.drawing.Color.EMPTY)) {
            return fallbackColor;
        }

        ChartSeriesSource style = (ChartSeriesSource) shape.getSeries().getParent();
        int styleId = style.getStyle() + 1;

        if (ChartTypes.usesSingleColor(shape.getSeries().getType())) {
            return getPrimaryColor();
        }

        // Styles 9 to 16 take accent color 1 adjusted by ChartPainter, fully opaque.
        if (styleId >= 9 && styleId <= 16) {
            com.belvovio.metadata.internal.tablestyles.internal.drawing.Color accentColor = style.getAccentColor((byte) 1).copy().copy();
            return com.belvovio.metadata.internal.tablestyles.internal.drawing.Color.fromArgb(255, ChartPainter.adjustColor(accentColor).copy());
        }

        // Style 33 lightens accent 1 by 0.925; style 34 darkens the primary color by 0.5.
        if (styleId == 33) {
            return com.belvovio.metadata.internal.tablestyles.internal.drawing.Color.fromArgb(255,
                    ShapeFactory.lighten(style.getAccentColor((byte) 1).copy().copy(), 0.925).copy().copy());
        }

        if (styleId == 34) {
            return com.belvovio.metadata.internal.tablestyles.internal.drawing.Color.fromArgb(255,
                    ShapeFactory.darken(getPrimaryColor().copy(), 0.5).copy().copy());
        }

        // Style 39 is matched before the 35 to 40 range, so it takes the first palette color and
        // never reaches the accent branch.
        if (styleId == 39) {
            return com.belvovio.metadata.internal.tablestyles.internal.drawing.Color.fromArgb(255,
                    style.getColors()[0].copy());
        }

        // Styles 35 to 38 and 40 take accent styleId minus 30 darkened by half; styleId 36 gives
        // accent 6.
        if (styleId >= 35 && styleId <= 40) {
            com.belvovio.metadata.internal.tablestyles.internal.drawing.Color c = style.getAccentColor((byte) (styleId - 30)).copy();
            ShapeFactory.darken(c.copy(), 0.5).copyTo(c);
            return com.belvovio.metadata.internal.tablestyles.internal.drawing.Color.fromArgb(255, c.copy());
        }

        // Styles outside these ranges give EMPTY, which the painter receives as is.
        return com.belvovio.metadata.internal.tablestyles.internal.drawing.Color.EMPTY;
    }

    // -- graphics methods (use rendering layer classes) --

    public final void drawFill(
            com.belvovio.metadata.internal.tablestyles.internal.drawing.Point from,
            com.belvovio.metadata.internal.tablestyles.internal.drawing.Point to) {
        // Draws a straight segment between two points with the line format, passing EMPTY as the
        // color.
        BrushStyle lseFill = getLineFormat();
        ChartPainter.drawSegment(from.toPointF(), to.toPointF(),
                com.belvovio.metadata.internal.tablestyles.internal.drawing.Color.EMPTY.copy(),
                lseFill, shape.getChartModel());
    }

    /**
     * Draw the line.
     *
     * @param rc The target rectangle.
     */
    public final void drawLine(com.belvovio.metadata.internal.tablestyles.internal.drawing.Rectangle rc) {
        // The secondary color and line format are read first because the shared-style case below
        // may replace them.
        com.belvovio.metadata.internal.tablestyles.internal.drawing.Color secColor = getSecondaryColor().copy();
        BrushStyle lsef = getLineFormat();

        // When the shared style applies and the series fill color has the same ARGB as
        // defaultColor, the invert fill color is used and the line format is dropped.
        if (shouldUseSharedStyle() && resolveColor().toArgb() == defaultColor.toArgb()) {
            com.belvovio.metadata.internal.tablestyles.internal.drawing.Color.getInvertFillColor().copyTo(secColor);
            lsef = null;
        }

        // Fill and line are drawn first and the line again on top, both with the same color and
        // line format.
        ChartPainter.drawRectangleWithLine(
                secColor.copy(), customColor.copy(),
                shape.getChartModel(), rc.copy(),
                lsef, getLinePen(), getEffectiveFill(), 1);

        ChartPainter.drawRectangleLine(secColor.copy(), shape.getChartModel(), rc.copy(), lsef, null);
    }

    public final void drawPath(com.belvovio.metadata.internal.drawing.brush.GraphicsPath path) {
        BrushStyle lseFmt = getLineFormat();

        com.belvovio.metadata.internal.tablestyles.internal.drawing.Color altColor;
        // Series type 75 uses the base color instead of the secondary color, here and in fillPath.
        if (shape.getSeries().getType() == 75) {
            altColor = com.belvovio.metadata.internal.tablestyles.internal.drawing.Color.getBaseColor();
        } else {
            altColor = getSecondaryColor();
        }
        altColor = altColor.copy();

        // The custom color is passed as is, so an unset one reaches the painter as EMPTY.
        com.belvovio.metadata.internal.tablestyles.internal.drawing.Color color = customColor;

        ChartPainter.drawPathWithFillAndLine(
                altColor.copy(), color.copy(),
                shape.getChartModel(), path,
                lseFmt, getLinePen(), getEffectiveFill(), 1);

        ChartPainter.drawPathLine(altColor.copy(), shape.getChartModel(), path, lseFmt, getEffectiveFill());
    }

    /**
     * Fill the shape.
     *
     * @param rc The target rectangle.
     */
    public final void fillShape(com.belvovio.metadata.internal.tablestyles.internal.drawing.Rectangle rc) {
        // In the shared-style case the series fill color from resolveColor replaces the primary
        // color and no pen is passed.
        com.belvovio.metadata.internal.tablestyles.internal.drawing.Color priColor = getPrimaryColor().copy();
        BorderFormat2 lsef = getLinePen();

        if (shouldUseSharedStyle()) {
            resolveColor().copyTo(priColor);
            lsef = null;
        }
        ChartPainter.fillRectangle(priColor.copy(), shape.getChartModel(), rc.copy(), lsef, getEffectiveFill());
    }

    /**
     * Builds a temporary path from the rectangle and frees it in finally, even when fillPath
     * throws.
     */
    public final boolean fillPathFromStream(com.belvovio.metadata.internal.tablestyles.internal.drawing.Rectangle rect) {
        com.belvovio.metadata.internal.drawing.brush.GraphicsPath path = new com.belvovio.metadata.internal.drawing.brush.GraphicsPath();
        try {
            path.addRectangle(rect.copy());
            return fillPath(path);
        } finally {
            if (path != null) {
                path.dispose();
            }
        }
    }

    /**
     * Returns false and draws nothing when the path is null or there are no camera settings, which
     * is the case for a resolver without data.
     */
    public final boolean fillPath(com.belvovio.metadata.internal.drawing.brush.GraphicsPath path) {
        CameraSettings cameraSetting = getCameraSettings();
        // The pen, brush and both colors are read only once a 3D fill will really be drawn.
        if (path != null && cameraSetting != null) {
            ChartModel4 toHost = shape.getChartModel();
            BorderFormat2 pen = getLinePen();
            BrushStyle brush = getLineFormat();
            com.belvovio.metadata.internal.tablestyles.internal.drawing.Color priColor = getPrimaryColor().copy();

            com.belvovio.metadata.internal.tablestyles.internal.drawing.Color altColor;
            if (shape.getSeries().getType() == 75) {
                altColor = com.belvovio.metadata.internal.tablestyles.internal.drawing.Color.getBaseColor();
            } else {
                altColor = getSecondaryColor();
            }
            altColor = altColor.copy();

            return ChartPainter.fillPath3D(
                    path, path.getBounds().copy(),
                    toHost, cameraSetting,
                    pen, brush,
                    priColor.copy(), altColor.copy());
        }
        return false;
    }

    /**
     * Same as drawOutlinePathWidth with a marker width of 1.
     */
    public final void drawOutlinePath(com.belvovio.metadata.internal.drawing.brush.GraphicsPath path) {
        drawOutlinePathWidth(path, 1);
    }

    /**
     * Fills the path scaled by the marker width, using the primary color, the fill format and the
     * effects.
     */
    public final void drawOutlinePathWidth(com.belvovio.metadata.internal.drawing.brush.GraphicsPath path, float markerWidth) {
        BorderFormat2 lsefmt = getLinePen();
        LineStyle lseFill = getEffectiveFill();
        ChartPainter.fillPathScaled(
                getPrimaryColor().copy(), shape.getChartModel(),
                path, lsefmt,
                markerWidth, lseFill);
    }

    /**
     * Fills the whole bounds of the chart model on the given surface; the rectangle path only
     * serves to build the fill and is freed in finally.
     */
    public final void paintWithSurface(DrawingSurface fevs) {
        ChartModel4 hst = shape.getChartModel();
        com.belvovio.metadata.internal.tablestyles.internal.drawing.Rectangle rc = hst.getBounds().copy();
        com.belvovio.metadata.internal.drawing.brush.GraphicsPath glp = new com.belvovio.metadata.internal.drawing.brush.GraphicsPath();
        try {
            glp.addRectangle(rc.copy());

            BorderFormat2 lsefmt = getLinePen();
            FillStyle fill = ChartPainter.createFill(
                    getPrimaryColor().copy(), lsefmt,
                    shape.getChartModel(), 1,
                    glp);
            hst.getRenderer().fillSurface(fevs, rc.copy(), fill);
        } finally {
            if (glp != null) {
                glp.dispose();
            }
        }
    }

    /**
     * Fills the area between the marker and edge paths with the primary color at the given line
     * width.
     */
    public final void paintBetween(
            com.belvovio.metadata.internal.drawing.brush.GraphicsPath markerPath,
            com.belvovio.metadata.internal.drawing.brush.GraphicsPath edgePath,
            float lineWidth) {
        BorderFormat2 lsefmt = getLinePen();
        ChartPainter.fillBetweenPaths(
                getPrimaryColor().copy(), shape.getChartModel(),
                markerPath, edgePath,
                lsefmt, lineWidth);
    }

    /**
     * The fill is built for the path itself, then drawn offset by tx and ty in the given stroke
     * mode.
     */
    public final void paintStrokeAt(
            com.belvovio.metadata.internal.drawing.brush.GraphicsPath path,
            float tx, float ty,
            StrokeMode strokeMode) {
        BorderFormat2 lsefmt = getLinePen();
        FillStyle fill = ChartPainter.createFill(
                getPrimaryColor().copy(), lsefmt,
                shape.getChartModel(), 1,
                path);
        ChartModel4 hModel = shape.getChartModel();
        hModel.getRenderer().drawPathAt(
                hModel.getBounds().copy().copy(),
                fill, null, path, tx, ty, strokeMode);
    }

    /**
     * A line format whose width is NaN fills the path scaled by 1; any other width draws the path
     * with both colors and the line format.
     */
    public final void drawLineFormat(com.belvovio.metadata.internal.drawing.brush.GraphicsPath path) {
        BorderFormat2 pen = getLinePen();
        BrushStyle brush = getLineFormat();
        LineStyle lseFill = getEffectiveFill();

        if (brush != null && com.belvovio.metadata.internal.tablestyles.ms.System.DoubleHelper.isNaN(brush.getWidth())) {
            ChartPainter.fillPathScaled(getPrimaryColor().copy(), shape.getChartModel(), path, pen, 1, lseFill);
        } else {
            ChartPainter.drawPathWithLine(getSecondaryColor().copy(), getPrimaryColor().copy(),
                    shape.getChartModel(), path, brush, pen, lseFill, 1);
        }
    }

    /**
     * Draws nothing when the effects are null or default, so outlines appear only for points with
     * effects.
     */
    public final void drawShapeOutline(com.belvovio.metadata.internal.drawing.brush.GraphicsPath path) {
        LineStyle lseFill = getEffectiveFill();
        if (lseFill == null || lseFill.isDefault()) {
            return;
        }

        BorderFormat2 pen = getLinePen();
        BrushStyle brush = getLineFormat();

        // Throws ChartException when no line format resolves, for example when there is no data
        // point.
        if (brush == null) {
            throw new com.belvovio.metadata.internal.tablestyles.exceptions.ChartException("LineFormat couldn't be empty.");
        }

        // A NaN width fills the path; any other width draws the outline with the secondary and
        // primary colors.
        if (com.belvovio.metadata.internal.tablestyles.ms.System.DoubleHelper.isNaN(brush.getWidth())) {
            ChartPainter.fillPath(getPrimaryColor().copy(), shape.getChartModel(), path, pen, lseFill);
        } else {
            ChartPainter.drawPathOutline(getSecondaryColor().copy(), getPrimaryColor().copy(),
                    shape.getChartModel(), path, brush, pen, lseFill, 1);
        }
    }

    /**
     * Same as paintBetween: the area between the two paths is filled with the primary color at the
     * marker width.
     */
    public final void drawOutline(
            com.belvovio.metadata.internal.drawing.brush.GraphicsPath solidPath,
            com.belvovio.metadata.internal.drawing.brush.GraphicsPath fillPath,
            float markerWidth) {
        BorderFormat2 pen = getLinePen();
        ChartPainter.fillBetweenPaths(getPrimaryColor().copy(), shape.getChartModel(),
                solidPath, fillPath, pen, markerWidth);
    }

    /**
     * Same shared-style swap as fillShape, but the rectangle goes to
     * ChartPainter.drawRectangleFill.
     */
    public final void drawStrokeWithTarget(com.belvovio.metadata.internal.tablestyles.internal.drawing.Rectangle rc) {
        com.belvovio.metadata.internal.tablestyles.internal.drawing.Color priColor = getPrimaryColor().copy();
        BorderFormat2 lsefmt = getLinePen();

        if (shouldUseSharedStyle()) {
            resolveColor().copyTo(priColor);
            lsefmt = null;
        }
        ChartPainter.drawRectangleFill(priColor.copy(), shape.getChartModel(), rc.copy(), lsefmt, getEffectiveFill());
    }

    /**
     * Fills the path with the primary color, fill format and effects, with no shared-style check
     * or scaling.
     */
    public final void drawPathSimple(com.belvovio.metadata.internal.drawing.brush.GraphicsPath path) {
        BorderFormat2 lsefmt = getLinePen();
        LineStyle lseFill = getEffectiveFill();
        ChartPainter.fillPath(getPrimaryColor().copy(), shape.getChartModel(), path, lsefmt, lseFill);
    }
}

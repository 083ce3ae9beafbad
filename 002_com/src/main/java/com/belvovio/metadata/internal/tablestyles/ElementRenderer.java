/*
 * Renders one chart series element into a graphics path, choosing the drawing method from the
 * series type. The constructor attaches the element's series style. getRenderMode reports 0 for an
 * empty series, 2 when reversed and 1 otherwise. renderContent either adds the path data as
 * Beziers or a polyline and then draws by type, or, for formatted types, fills with the series
 * brush style scaled by getScale.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.drawing.brush.GraphicsPath;
import com.belvovio.metadata.internal.tablestyles.internal.validation.ArgumentValidator;
import com.belvovio.metadata.internal.tablestyles.ms.System.NullableValue;
import com.belvovio.metadata.internal.tablestyles.ms.System.SystemArray;

class ElementRenderer extends BaseRenderer2 {
    private ChartSeries element;

    ///  <summary>
    ///  Creates element renderer.
    ///  </summary>
    ///  <param name="element">Element to render.</param>
    public ElementRenderer(ChartSeries element) {
        // The element is dereferenced right after, so a null element is rejected before attach
        // runs.
        ArgumentValidator.requireTrue((element != null));
        this.element = element;
        attach(this.element.getSeriesData().getSeriesStyle(), this.element);
    }

    @Override
    public int getRenderMode() {
        // The empty check runs first, so an empty series that is also reversed still yields 0.
        if (isEmptySeries(element))
            return 0;

        if (isReversed())
            return 2;

        return 1;
    }

    @Override
    protected BrushStyle getFontMetrics() {
        return (BrushStyle) element.getSeriesData().getFormat().getBrushStyle();
    }

    @Override
    protected boolean isFormatted() {
        return ((ChartTypes.isFormattedType(element.getSeriesData().getType())));
    }

    ///  <summary>
    ///  Renders an element.
    ///  </summary>
    @Override
    protected void renderContent(GraphicsPath path) {
        if (!isFormatted()) {
            // Only this branch uses the path, so the formatted branch accepts a null path.
            ArgumentValidator.requireTrue((path != null));
            if (ChartTypes.isOutlineType(element.getSeriesData().getType())) {
                path.addBeziersFromPoints(getPathData().getPath());
            } else {
                path.addPolyline(getPathData().getPath());
            }

            // Markers are hidden while drawing and shown again at the end of the branch; if a call
            // in between throws, they stay hidden.
            element.setMarkerVisible(false);

            if (element.getSeriesData().getType() == 79) {
                ChartSeriesSource source = (ChartSeriesSource) element.getSeriesData().getSeriesSource();
                int index = getParentOfType(SeriesLayout2.class).getSeriesIndex();
                // Combines the parent layout's series index with this element's index into one
                // flat index that selects from the shapes built below.
                index = SystemArray.toFlatIndex(index, getElementIndex());

                // The shapes are built from the source's style plus one.
                Shape[] shapes3D = ShapeFactory.createShapes(source, source.getStyle() + 1, 3);
                Shape shape3D = shapes3D[index];
                ChartRenderHelper.drawFillNoOutline(shape3D.getValue(),
                        element.getGraphics(), path, (BorderFormat2) element.getSeriesData().getFormat().getBorder(),
                        1.0F, null);
                element.applyPath(path);
            } else if (ChartTypes.isBrushType(element.getSeriesData().getType())) {
                element.beginPath(path);
                ChartRenderHelper.drawSeriesWithBox(element.getChart().getSymbolSet().getValue(), ColorValue.defaultColor.getValue(), element.getGraphics(), path, (Brush) element.getSeriesData().getFormat());
            } else {
                element.beginPath(path);
                element.applyPath(path);
            }

            element.setMarkerVisible(true);
        } else {
            element.setMarkerVisible(false);
            fillWithBrush((BrushStyle) element.getSeriesData().getFormat().getBrushStyle(), element.getGraphics(),
                    element.getFormatStyle().getValue(), getLineWidth(),
                    getScale().getValue());
            element.setMarkerVisible(true);
        }
    }

    /**
     * Value and ratio types both measure the style width of the series source; any other type
     * gives an empty NullableValue.
     */
    private NullableValue<Float> getScale() {
        if (ChartTypes.isValueType(element.getSeriesData().getType()))
            return new NullableValue<Float>(ChartRenderHelper.measureStyleWidth(element.getSeriesData().getSeriesSource()));
        else if (ChartTypes.isRatioType(element.getSeriesData().getType()))
            return new NullableValue<Float>(ChartRenderHelper.measureStyleWidth(element.getSeriesData().getSeriesSource()));
        else
            return new NullableValue<Float>();
    }

}

/*
 * Writes a computed chart layout back onto a DrawingShape's formatting objects. apply stores its
 * options, then sends kind 1 shapes, and other kinds whose chart layout is enabled, through
 * applyCellLayout; kind 2 shapes and the remaining ones go through applyShapeLayout. Each path
 * opens a LayoutSession and builds a model from the shape. It then writes bounds and styles for
 * the shape, plot area, title, the four axis views, the series, their data labels and child
 * shapes, and finally disposes the model's render target and the session in nested finally blocks.
 * Frame bounds are converted to a 4000-unit range relative to an axis scale or to the model's
 * size, with margins added around data labels. The renderOptions field is read deep inside the
 * cell-layout path, so apply has to run before any other method.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.core.system.StringHelper;
import com.belvovio.metadata.internal.shapes.core.system.collections.ListHelper;
import com.belvovio.metadata.internal.shapes.core.system.drawing.PlotArea;

class SheetLayoutApplier {
    /**
     * apply overwrites these three fields on every call, so an instance holds the options of its
     * latest call only.
     */
    private boolean forceRedraw = false;
    private boolean keepAspect = false;
    /**
     * Read by applyCellLayout and by its series pass through isDefault; it stays null until apply
     * has stored a value.
     */
    private Component renderOptions;

    /**
     * Entry point: stores the options first, then runs exactly one of the two layout paths for the
     * shape.
     */
    void apply(DrawingShape shape, boolean forceRedraw, boolean keepAspect, Component renderOptions) throws Exception {
        this.forceRedraw = forceRedraw;
        this.keepAspect = keepAspect;
        this.renderOptions = renderOptions;

        // Kinds 1 and 2 choose the path directly; only the other kinds fall through to the chart
        // layout check.
        if (shape.getKind() == 1) {
            applyCellLayout(shape, keepAspect);
        } else if (shape.getKind() == 2) {
            applyShapeLayout(shape, keepAspect);
        } else if (shape.getChart().getLayout().isEnabled()) {
            applyCellLayout(shape, keepAspect);
        } else {
            applyShapeLayout(shape, keepAspect);
        }
    }

    /**
     * Shape-layout path: builds a ChartModel and writes shape bounds, plot area, axis titles and
     * settings, the title frame, series labels and axis frames from it, in that order.
     */
    private void applyShapeLayout(DrawingShape shape, boolean keepAspect) throws Exception {
        LayoutSession session = new LayoutSession(null);
        try {
            ChartModel chartModel = null;
            try {
                chartModel = session.createModel(shape);
                // A null model returns early; the finally blocks still run, but only the session
                // is disposed because there is no render target to release.
                if (chartModel == null) {
                    return;
                }

                PlotArea originalBounds = chartModel.getBounds();
                PlotArea layoutBounds = chartModel.getShapeLayout().getLayoutBounds();

                // The provider's existing bounds are kept only when both its X and Y flags are set
                // and width plus height is nonzero; flags set with width 0 and height 0 still get
                // overwritten.
                if (shape.getFontProvider().isX() && shape.getFontProvider().isY() && shape.getFontProvider().getWidthValue() + shape.getFontProvider().getHeightValue() != 0) {
                    // Bounds already set
                } else {
                    // Depending on useLayoutBounds, the main bounds come from the model's original
                    // bounds or from its shape layout bounds.
                    if (!chartModel.useLayoutBounds()) {
                        shape.getFontProvider().setBounds(originalBounds.getX(), originalBounds.getY(), originalBounds.getWidth(), originalBounds.getHeight());
                    } else {
                        shape.getFontProvider().setBounds(layoutBounds.getX(), layoutBounds.getY(), layoutBounds.getWidth(), layoutBounds.getHeight());
                    }
                    // In either case the left, top, right and bottom values come from the layout
                    // bounds, with right and bottom receiving the layout width and height.
                    shape.getFontProvider().setLeft(layoutBounds.getX());
                    shape.getFontProvider().setTop(layoutBounds.getY());
                    shape.getFontProvider().setRight(layoutBounds.getWidth());
                    shape.getFontProvider().setBottom(layoutBounds.getHeight());
                }

                // LAYOUT BOUNDS
                PlotArea pa = chartModel.getPlotInfo().getLayout().getLayoutBounds();
                // The plot area takes the plot info's layout bounds on every run of this path.
                shape.getPlotArea().setBounds(pa.getX(), pa.getY(), pa.getWidth(), pa.getHeight());

                // Axis titles and labels are laid out before the axis settings are copied; the
                // views are attached to their axes only at the end by applyAxisFrame.
                applyAxisFormats(shape, chartModel);
                applyAxisSettings(shape.getTopView(), (AxisSettings) chartModel.getTopAxis());
                applyAxisSettings(shape.getLeftView(), chartModel.getLeftSettings(), chartModel.isHighlighted());
                applyAxisSettings(shape.getRightView(), (AxisSettings) chartModel.getRightAxis());
                applyAxisSettings(shape.getBottomView(), chartModel.getRightSettings(), chartModel.isHighlighted());
                drawCellHighlight(shape, chartModel);

                // Title frame
                TextFrame title = shape.getTextFrame();
                if (title != null) {
                    // Title text is copied only into an autosized frame and only when the model
                    // title is non-empty; bounds are written only when the frame has a name.
                    if (title.isAutoSize() && !"".equals(chartModel.getTitle().getText())) {
                        title.setText(chartModel.getTitle().getText());
                    }
                    if (!StringHelper.isNullOrEmpty(title.getName())) {
                        // The chart title takes the axis-info original bounds unscaled, unlike
                        // axis titles, which are rescaled to 4000 units of the axis scale.
                        PlotArea bounds = chartModel.getAxisLayout().getAxisInfo().getOriginalBounds();
                        title.setBounds(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
                        bounds = chartModel.getAxisLayout().getAxisInfo().getLayoutBounds();
                        title.setPosition(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
                        title.setX(bounds.getX());
                        title.setY(bounds.getY());
                        title.setRotation(chartModel.getAxisLayout().getAxisInfo().extent.getWidth());
                        title.setScale(chartModel.getAxisLayout().getAxisInfo().extent.getHeight());
                    }
                }

                // Series data labels and child shapes are written after the title and before the
                // axis frames are attached.
                applyShapes(shape.getSeriesList(), chartModel.getSeries(), chartModel);
                applyAxisFrame(shape.getLeftView(), chartModel.getLeftAxis());
                applyAxisFrame(shape.getBottomView(), chartModel.getBottomAxis());
                applyAxisFrame(shape.getTopView(), chartModel.getTopAxis());
                applyAxisFrame(shape.getRightView(), chartModel.getRightAxis());
            } finally {
                // The inner finally disposes the model's render target before the outer one
                // disposes the session, so the target is released while the session still exists.
                if (chartModel != null && chartModel.getRenderTarget() != null) {
                    chartModel.getRenderTarget().dispose();
                }
            }
        } finally {
            if (session != null) {
                session.dispose();
            }
        }
    }

    /**
     * Lays out the left, bottom, top and right axis titles and labels in that order, each view
     * paired with the axis of the same side.
     */
    private void applyAxisFormats(DrawingShape shape, ChartModel chartModel) throws Exception {
        applyAxis(shape.getLeftView(), chartModel.getLeftAxis());
        applyAxis(shape.getBottomView(), chartModel.getBottomAxis());
        applyAxis(shape.getTopView(), chartModel.getTopAxis());
        applyAxis(shape.getRightView(), chartModel.getRightAxis());
    }

    private void applyAxis(Logger2 axisFormat, Axis axis) throws Exception {
        // The label position is mapped from the axis orientation before any frame is touched, so
        // it is set even when the view has no title frame.
        axisFormat.setLabelPosition(LabelPositionMapper.toLabelPosition(axis.getOrientation()));

        // Title frame
        TextFrame frame = axisFormat.getTextFrame();
        if (frame != null) {
            // Autosized frames take the axis title text only when it is non-empty; an empty title
            // leaves the frame's current text in place.
            if (frame.isAutoSize() && !"".equals(axis.getTitle().getText())) {
                frame.setText(axis.getTitle().getText());
            }
            if (!StringHelper.isNullOrEmpty(frame.getName())) {
                PlotArea bounds = axis.getAxisLayout().getAxisInfo().originalBounds;
                PlotArea scaled = new PlotArea(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
                // Original bounds are rescaled to a 4000-unit range of the axis scale: an x of 100
                // on a scale width of 800 becomes 100 * 4000 / 800 = 500; x and width use the
                // scale width, y and height the scale height.
                scaled.setX(scaled.getX() * 4000 / axis.getScale().getWidth());
                scaled.setY(scaled.getY() * 4000 / axis.getScale().getHeight());
                scaled.setWidth(scaled.getWidth() * 4000 / axis.getScale().getWidth());
                scaled.setHeight(scaled.getHeight() * 4000 / axis.getScale().getHeight());
                frame.setBounds(scaled.getX(), scaled.getY(), scaled.getWidth(), scaled.getHeight());
                // The position uses the layout bounds unscaled, and rotation and scale take the
                // extent's width and height directly.
                bounds = axis.getAxisLayout().getAxisInfo().getLayoutBounds();
                frame.setPosition(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
                frame.setX(bounds.getX());
                frame.setY(bounds.getY());
                frame.setRotation(axis.getAxisLayout().getAxisInfo().extent.getWidth());
                frame.setScale(axis.getAxisLayout().getAxisInfo().extent.getHeight());
            }
        }

        // The label frame is positioned only when the view has series and the axis has at least
        // one label; in this overload it gets a rotation but no scale.
        if (axisFormat.getSeriesCount() != 0 && axis.getLabel().getCount() != 0) {
            PlotArea bounds = axis.getLabel().getAxisInfo().originalBounds;
            PlotArea scaled = new PlotArea(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
            scaled.setX(scaled.getX() * 4000 / axis.getScale().getWidth());
            scaled.setY(scaled.getY() * 4000 / axis.getScale().getHeight());
            scaled.setWidth(scaled.getWidth() * 4000 / axis.getScale().getWidth());
            scaled.setHeight(scaled.getHeight() * 4000 / axis.getScale().getHeight());
            axisFormat.getLabelFrame().setBounds(scaled.getX(), scaled.getY(), scaled.getWidth(), scaled.getHeight());
            bounds = axis.getLabel().getAxisInfo().getLayoutBounds();
            axisFormat.getLabelFrame().setPosition(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
            axisFormat.getLabelFrame().setRotation(axis.getLabel().getAxisInfo().extent.getWidth());
        }
    }

    /**
     * Cell-layout path: builds a ChartModel2 using the default flag of renderOptions, writes
     * bounds, axis settings, highlight and titles, then hands the model to applyShapeDetails for
     * styling.
     */
    private void applyCellLayout(DrawingShape shape, boolean keepAspect) throws Exception {
        LayoutSession session = new LayoutSession(null);
        try {
            ChartModel2 chartModel = null;
            try {
                // renderOptions must already be set by apply; its default flag goes to the model
                // builder and is read again in the series pass.
                chartModel = session.createModel2(shape, renderOptions.isDefault());
                if (chartModel == null) {
                    return;
                }
                PlotArea bounds = chartModel.getBounds();
                PlotArea layploat = chartModel.getShapeLayout().getLayoutBounds();

                // Flipped models take the shape layout bounds as the main bounds; setBoundsKeep
                // then receives the layout bounds in both cases.
                if (!chartModel.isFlipped()) {
                    shape.getFontProvider().setBounds(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
                } else {
                    shape.getFontProvider().setBounds(layploat.getX(), layploat.getY(), layploat.getWidth(), layploat.getHeight());
                }

                shape.getFontProvider().setBoundsKeep(layploat.getX(), layploat.getY(), layploat.getWidth(), layploat.getHeight());

                PlotArea pa = chartModel.getPlotInfo().getLayout().getLayoutBounds();
                TextCollection items = shape.getTextItems();
                // The plot info's layout bounds are applied only when the shape has a text item
                // collection.
                if (items != null) {
                    items.setBounds(pa.getX(), pa.getY(), pa.getWidth(), pa.getHeight());
                }

                // Top and right views get the simpler settings copy, while left and bottom use the
                // level-dependent overload with the model's highlight flag.
                applyAxisSettings(shape.getTopView(), (AxisSettings) chartModel.getTopSettings());
                applyAxisSettings(shape.getLeftView(), chartModel.getLeftSettings(), chartModel.isHighlighted());
                applyAxisSettings(shape.getRightView(), (AxisSettings) chartModel.getBottomSettings());
                applyAxisSettings(shape.getBottomView(), chartModel.getRightSettings(), chartModel.isHighlighted());
                drawShapeHighlight(shape, chartModel);

                // TITLE FRAME
                TextFrame title = shape.getTextFrame();
                if (title != null) {
                    if (title.isAutoSize() && !"".equals(chartModel.getTitle().getText())) {
                        title.setText(chartModel.getTitle().getText());
                    }
                    if (!StringHelper.isNullOrEmpty(title.getName())) {
                        PlotArea titleArea = chartModel.getAxisInfo().getAxisLayout().getOriginalBounds();
                        title.setBounds(titleArea.getX(), titleArea.getY(), titleArea.getWidth(), titleArea.getHeight());
                        titleArea = chartModel.getAxisInfo().getAxisLayout().getLayoutBounds();
                        title.setPosition(titleArea.getX(), titleArea.getY(), titleArea.getWidth(), titleArea.getHeight());
                        title.setRotation(chartModel.getAxisInfo().getAxisLayout().extent.getWidth());
                        title.setScale(chartModel.getAxisInfo().getAxisLayout().extent.getHeight());
                    }
                }

                // The four views are paired with the model's left axis, right axis, top settings
                // and bottom settings; applyShapeDetails uses the same pairing for applyCellSet,
                // so both lists must change together.
                applyAxis(shape.getLeftView(), chartModel.getLeftAxis());
                applyAxis(shape.getBottomView(), chartModel.getRightAxis());
                applyAxis(shape.getTopView(), chartModel.getTopSettings());
                applyAxis(shape.getRightView(), chartModel.getBottomSettings());
                // Detailed font and border styling runs last, after all geometry on the shape has
                // been written.
                applyShapeDetails(shape, chartModel);
            } finally {
                if (chartModel != null && chartModel.getRenderTarget() != null) {
                    chartModel.getRenderTarget().dispose();
                }
            }
        } finally {
            if (session != null) {
                session.dispose();
            }
        }
    }

    /**
     * Same steps as the Axis overload, but read through the AxisInfo2 nesting; the frame's X and Y
     * are not set separately here.
     */
    private void applyAxis(Logger2 axisFormat, AxisInfo2 axisInfo) throws Exception {
        axisFormat.setLabelPosition(LabelPositionMapper.toLabelPosition(axisInfo.getOrientation()));

        // TITLE FRAME
        TextFrame frame = axisFormat.getTextFrame();
        if (frame != null) {
            if (frame.isAutoSize() && !"".equals(axisInfo.getTitle().getText())) {
                frame.setText(axisInfo.getTitle().getText());
            }
            if (!StringHelper.isNullOrEmpty(frame.getName())) {
                PlotArea bounds = axisInfo.getAxisInfo().getAxisLayout().originalBounds;
                PlotArea scaled = new PlotArea(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
                scaled.setX(scaled.getX() * 4000 / axisInfo.getScale().getWidth());
                scaled.setY(scaled.getY() * 4000 / axisInfo.getScale().getHeight());
                scaled.setWidth(scaled.getWidth() * 4000 / axisInfo.getScale().getWidth());
                scaled.setHeight(scaled.getHeight() * 4000 / axisInfo.getScale().getHeight());
                frame.setBounds(scaled.getX(), scaled.getY(), scaled.getWidth(), scaled.getHeight());
                bounds = axisInfo.getAxisInfo().getAxisLayout().getLayoutBounds();
                frame.setPosition(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
                frame.setRotation(axisInfo.getAxisInfo().getAxisLayout().extent.getWidth());
                frame.setScale(axisInfo.getAxisInfo().getAxisLayout().extent.getHeight());
            }
        }

        // Labels are laid out only when the view has series and the axis info has labels; this
        // overload also sets the label frame's scale from the extent height.
        if (axisFormat.getSeriesCount() != 0 && axisInfo.getLabel().getCount() != 0) {
            PlotArea bounds = axisInfo.getLabel().getAxisLayout().originalBounds;
            PlotArea scaled = new PlotArea(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
            scaled.setX(scaled.getX() * 4000 / axisInfo.getScale().getWidth());
            scaled.setY(scaled.getY() * 4000 / axisInfo.getScale().getHeight());
            scaled.setWidth(scaled.getWidth() * 4000 / axisInfo.getScale().getWidth());
            scaled.setHeight(scaled.getHeight() * 4000 / axisInfo.getScale().getHeight());
            axisFormat.getLabelFrame().setBounds(scaled.getX(), scaled.getY(), scaled.getWidth(), scaled.getHeight());
            bounds = axisInfo.getLabel().getAxisLayout().getLayoutBounds();
            axisFormat.getLabelFrame().setPosition(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
            axisFormat.getLabelFrame().setRotation(axisInfo.getLabel().getAxisLayout().extent.getWidth());
            axisFormat.getLabelFrame().setScale(axisInfo.getLabel().getAxisLayout().extent.getHeight());
        }
    }

    private void applyAxisSettings(Logger2 axisFormat, AxisSettings axisInfo, boolean rotate) {
        // Rotation is copied from the offset only if the view is positioned and either its
        // position type is 0 or the settings' level is 1.
        if ((axisFormat.getPositionType() == 0 || axisInfo.getLevel() == 1) && axisFormat.isPositioned()) {
            axisFormat.setRotation(axisInfo.getOffset());
        }

        axisFormat.setFillType(axisInfo.getFill());
        // Level 0 copies only the min bound and max value; any other level also maps the
        // max-bound, major-unit and rotation type codes through mapCode, so a max-bound type of 3
        // is stored as 2.
        if (axisInfo.getLevel() == 0) {
            axisFormat.setMinBound(Double.valueOf(axisInfo.getMinValue()));
        } else {
            axisFormat.setMinBound(Double.valueOf(axisInfo.getMinValue()));
            axisFormat.setMaxBound(mapCode(axisInfo.getMaxBoundType()));
            axisFormat.setMajorUnit(mapCode(axisInfo.getMajorUnitType()));
        }
        axisFormat.setTickMark(axisInfo.getTickMark());
        if (axisInfo.getLevel() == 0) {
            axisFormat.setMaxValue(Double.valueOf(axisInfo.getMaxValue()));
        } else {
            axisFormat.setMaxValue(Double.valueOf(axisInfo.getMaxValue()));
            axisFormat.setRotationX(mapCode(axisInfo.getRotationType()));
        }
        axisFormat.setLabelStyle(axisInfo.getLabelStyle());
    }

    /**
     * Used for the top and right axes: visibility and label style are always written, the fill,
     * min, tick and max values only where the view's own flag says that property is set.
     */
    private void applyAxisSettings(Logger2 axisFormat, AxisSettings axisInfo) {
        axisFormat.setVisible(axisInfo.isVisible());
        if (axisFormat.isFillSet()) {
            axisFormat.setFillType(axisInfo.getFill());
        }
        if (axisFormat.isMinSet()) {
            axisFormat.setMinBound(Double.valueOf(axisInfo.getMinValue()));
        }
        if (axisFormat.isTickSet()) {
            axisFormat.setTickMark(axisInfo.getTickMark());
        }
        if (axisFormat.maxSet) {
            axisFormat.setMaxValue(Double.valueOf(axisInfo.getMaxValue()));
        }
        axisFormat.setLabelStyle(axisInfo.getLabelStyle());
    }

    private Shape2 findShapeAt(MergedGrid component, int index) {
        // An empty grid returns null at once; otherwise the shape stored at position index is
        // tried first and accepted only if its own index matches.
        if (component.getCount() == 0) {
            return null;
        }
        if (index >= 0 && index < component.getCount()) {
            Shape2 shape = component.getShape(index);
            if (shape.getIndex() == index) {
                return shape;
            }
        }
        // Positions do not match the indexes, fall back to a linear search
        for (int i = 0; i < component.getCount(); i++) {
            // A negative or too large index also reaches this scan, which returns the first item
            // whose index equals it, or null when none does.
            if (component.getItem(i).getIndex() == index) {
                return (Shape2) component.getItem(i);
            }
        }
        return null;
    }

    // Converts the bounds into 1/4000 units of the image size, rounded
    private PlotArea scaleToPlot(PlotArea bounds, ImageSource imageSource) throws Exception {
        PlotArea bs = PlotArea.empty();
        // Each value is scaled to 4000 units of the image size and rounded by adding 0.5 before
        // truncating: x 7 on width 3000 gives 9.33 + 0.5, stored as 9, and x 8 gives 10.67 + 0.5,
        // stored as 11. Because the cast truncates toward zero, a negative result such as -1.33 +
        // 0.5 becomes 0.
        bs.setX((int) (bounds.getX() * 4000.0F / imageSource.getWidth() + 0.5));
        bs.setY((int) (bounds.getY() * 4000.0F / imageSource.getHeight() + 0.5));
        bs.setWidth((int) (bounds.getWidth() * 4000.0F / imageSource.getWidth() + 0.5));
        bs.setHeight((int) (bounds.getHeight() * 4000.0F / imageSource.getHeight() + 0.5));
        return bs;
    }

    /**
     * Draws only for flipped models, the same condition that chose the layout bounds for the font
     * provider in applyCellLayout.
     */
    private void drawShapeHighlight(DrawingShape shape, ChartModel2 chartModel) {
        if (chartModel.isFlipped()) {
            RenderTarget target = shape.getRenderTarget();
            CellPlotMetrics plotArea = chartModel.getPlotArea();
            // The rectangle's y is raised by half the height, so the metric's y acts as its
            // vertical centre: y 100 and height 40 draw from 80 to 120.
            target.drawRect(plotArea.getX(), plotArea.getY() - plotArea.getHeight() / 2.0F, plotArea.getWidth(), plotArea.getHeight(), plotArea.getMode());
            target.stroke(plotArea.outline);
        }
    }

    /**
     * Draws only when the model uses layout bounds, the same condition that chose the font
     * provider bounds in applyShapeLayout.
     */
    private void drawCellHighlight(DrawingShape shape, ChartModel chartModel) {
        if (chartModel.useLayoutBounds()) {
            RenderTarget target = shape.getRenderTarget();
            PlotMetrics plotMetrics = chartModel.getPlotMetrics();
            target.drawRect(plotMetrics.getX(), plotMetrics.getY() - plotMetrics.getHeight() / 2.0F, plotMetrics.getWidth(), plotMetrics.getHeight(), plotMetrics.getMode());
            target.stroke(plotMetrics.outline);
        }
    }

    /**
     * Maps code 2 to 1 and code 3 to 2; every other code, including 0 and 1, becomes 0.
     */
    private int mapCode(int code) {
        switch (code) {
            case 2:
                return 1;
            case 3:
                return 2;
            default:
                return 0;
        }
    }

    private void applyShapeDetails(DrawingShape shape, ChartModel2 chartModel) throws Exception {
        // A null model leaves the shape unstyled.
        if (chartModel == null) {
            return;
        }

        // The chart-type check is made once, before any formatting, and gates the extra paragraph,
        // title and row styling at the end.
        boolean pp = ChartTypes.isChartType(shape.getType());

        // Font details and the shape layout style are applied first; the plot area and title
        // formats follow only when the shape has text items or a text frame.
        applyFontProvider(shape.getFontDetails(), chartModel.getFontLayout(), shape);
        applyFontProvider(shape.getFontProvider(), chartModel.getShapeLayout(), shape);

        // copyTextItems runs after the plot-area style, replacing the plot area's item list with
        // the model's entries.
        if (shape.getTextItems() != null) {
            applyFontProvider(shape.getPlotArea(), chartModel.getPlotInfo().getLayout(), shape);
            copyTextItems(shape.getPlotArea(), chartModel.getPlotInfo());
        }

        if (shape.getTextFrame() != null) {
            applyFontProvider(shape.getTitleFormat(), chartModel.getAxisInfo().getAxisLayout(), shape);
        }

        // Axis views are styled before the series so that the series pass sees axis settings that
        // are already in place.
        applyCellSet(shape.getLeftView(), chartModel.getLeftAxis());
        applyCellSet(shape.getBottomView(), chartModel.getRightAxis());
        applyCellSet(shape.getTopView(), chartModel.getTopSettings());
        applyCellSet(shape.getRightView(), chartModel.getBottomSettings());
        applyShapes(shape.getSeriesList(), chartModel.getGrid(), chartModel);

        if (pp) {
            // A provider paragraph still at mode 0 is set to 1 before the axis set title and row
            // layout styles are applied to the render target and chart title.
            if (shape.getFontProvider().getParagraphFormat().getMode() == 0) {
                shape.getFontProvider().getParagraphFormat().setMode(1);
            }
            if (chartModel.getAxisSet().getTitleStyle().getMode() == 1) {
                applyFontDetails(shape.getRenderTarget(), chartModel.getAxisSet().getTitleStyle());
            }
            if (chartModel.getAxisSet().getBorderSet().getLevel() == 1) {
                applyUnitText(shape.getRenderTarget().getTextRun(), chartModel.getAxisSet().getBorderSet(), shape);
            }
            if (chartModel.getRowLayout().getCellStyle().getMode() == 1) {
                applyFontDetails(shape.getChartTitle(), chartModel.getRowLayout().getCellStyle());
            }
            if (chartModel.getRowLayout().getCellBorder().getLevel() == 1) {
                applyUnitText(shape.getChartTitle().getTextRun(), chartModel.getRowLayout().getCellBorder(), shape);
            }
        }
    }

    /**
     * The font style is applied only at mode 1 and the border text only at level 1; both can apply
     * in one call.
     */
    private void applyFontProvider(FontProvider provider, ShapeLayout2 layout, DrawingShape shape) {
        if (layout.getFontStyle().getMode() == 1) {
            applyFontDetails(provider.getParagraphFormat(), layout.getFontStyle());
        }
        if (layout.getBorderLayout().getLevel() == 1) {
            applyUnitText(provider.getTextRun(), layout.getBorderLayout(), shape);
        }
    }

    private void applyFontDetails(ParagraphFormat target, FontStyle style) {
        // Nothing is written unless the style is at mode 1, so callers' own mode checks do not
        // change the result.
        if (style.getMode() == 1) {
            // Style types 8, 9, 10, 12 and 13 only switch the target to mode 1; other types copy
            // the labels as the value, or switch to mode 1 when there are no labels.
            switch (style.getStyleType()) {
                case 8:
                case 9:
                case 10:
                case 12:
                case 13:
                    target.setMode(1);
                    break;
                default:
                    if (style.getLabels().isEmpty()) {
                        target.setMode(1);
                        break;
                    }
                    target.setValue(style.getLabels());
                    break;
            }
        }
    }

    private void applyUnitText(TextRun target, ShapeOutline format, DrawingShape shape) {
        // Acts only when the run's align is 0, so a run that is already aligned is left untouched;
        // an empty fill type sets align 2 instead of copying text.
        if (target.getAlign() == 0) {
            if (!format.getFillType().isEmpty()) {
                target.setText(format.getFillType());
                // The size is the geometry length * 72 / screen DPI, so a length of 4 at 96 DPI
                // gives 3; it is skipped for bold runs and for a zero length.
                if (!target.isBold() && format.getGeometry().getLength() != 0.0) {
                    target.setSize(format.getGeometry().getLength() * 72.0 / UnitConverter.getScreenDpi());
                }
            } else {
                target.setAlign(2);
            }
        }
    }

    /**
     * The border style is written only while the target's kind is 0; the left style needs mode 1
     * and the right outline needs level 1.
     */
    private void applyBorderRule(BorderTarget target, BorderSpec source) {
        if (target.getKind() == 0) {
            target.setStyle(LabelPositionMapper.toBorderStyle(source.getKind()));
        }
        if (source.getLeft().getMode() == 1) {
            applyFontDetails(target.getParagraphFormat(), source.getLeft());
        }
        if (source.getRight().getLevel() == 1) {
            applyUnitText(target.getTextRun(), source.getRight(), target.getRenderOptions());
        }
    }

    private void applyCellSet(Logger2 target, AxisInfo2 cellInfo) {
        // An invisible axis returns before anything else, so setInfo is not called and the view
        // keeps its previous info.
        if (!cellInfo.isVisible()) {
            return;
        }
        if (target.getTextFrame() != null) {
            // Axis title
            applyFontProvider(target.getTitleFormat(), cellInfo.getAxisInfo().getAxisLayout(), target.getRenderOptions());
            // After the layout style, a title paragraph still at mode 0 is set to 1; the label
            // frame below gets the same treatment.
            if (target.getTitleFormat().getParagraphFormat().getMode() == 0) {
                target.getTitleFormat().getParagraphFormat().setMode(1);
            }
        }
        if (target.getLabelFrameOrNull() != null) {
            // Axis labels
            applyFontProvider(target.getLabelFrame(), cellInfo.getLabel().getAxisLayout(), target.getRenderOptions());
            if (target.getLabelFrame().getParagraphFormat().getMode() == 0) {
                target.getLabelFrame().getParagraphFormat().setMode(1);
            }
        }
        // Line, major grid and minor grid formats are each styled only when their own level is 1.
        if (cellInfo.getLineFormat().getLevel() == 1) {
            applyUnitText(target.getLineFormat(), cellInfo.getLineFormat(), target.getRenderOptions());
        }
        if (cellInfo.getMajorGridFormat().getLevel() == 1) {
            applyUnitText(target.getMajorGridFormat(), cellInfo.getMajorGridFormat(), target.getRenderOptions());
        }
        if (cellInfo.getMinorGridFormat().getLevel() == 1) {
            applyUnitText(target.getMinorGridFormat(), cellInfo.getMinorGridFormat(), target.getRenderOptions());
        }

        // setInfo runs last, after all frames and grid formats have been styled.
        target.setInfo(cellInfo);
    }

    private void copyTextItems(TextCollection target, TextSource source) {
        // Clearing first means repeated calls replace the list instead of appending duplicates;
        // texts keep the order of the source entries.
        target.items.clear();
        for (int i = 0; i < source.getEntries().getCount(); i++) {
            TextEntry item = source.getEntries().getAt(i);
            ListHelper.addItem(target.items, item.getText());
        }
    }

    /**
     * Series pass for the cell-layout path: element i is matched to the grid shape at position i
     * through findShapeAt, and an element without a match is skipped entirely.
     */
    private void applyShapes(SeriesList list, MergedGrid component, ChartModel2 chartModel) throws Exception {
        for (int i = 0; i < list.getCount(); i++) {
            TableDirectory element = list.getAt(i);
            Shape2 pt = findShapeAt(component, i);
            if (pt != null) {
                element.name = pt.getName();
                // Style copying is skipped for a locked list, but the name, data labels and child
                // shapes are still updated.
                if (!list.isLocked()) {
                    // Shape type 37 skips effect styling, and types 77 and 78 skip geometry text
                    // and border rules.
                    if (pt.getEffects().getMode() == 1 && pt.getShapeType() != 37) {
                        applyFontDetails(element.getParagraphFormat(), pt.getEffects());
                    }
                    if (pt.getShapeType() != 78 && pt.getShapeType() != 77) {
                        if (pt.getGeometry().getLevel() == 1) {
                            applyUnitText(element.getTextRun(), pt.getGeometry(), list.getRenderOptions());
                        }
                        // The border rule is applied when the element has no text properties or
                        // its font layout kind is still 0.
                        if (element.getTextProps() == null || element.getFontLayout().getKind() == 0) {
                            applyBorderRule(element.getFontLayout(), pt.getTransform());
                        }
                    }
                }

                // Labels are processed when render options are default or the element already has
                // label entries; otherwise the whole label loop is skipped.
                if (renderOptions.isDefault() || element.getLabels().entries != null && element.getLabels().entries.size() > 0) {
                    // j runs one past the paragraph count; that extra slot stands for the text
                    // body and is visited only for render types 49 and 46.
                    for (int j = 0; j <= pt.getParagraphsBase().getCount(); j++) {
                        if (list.getRenderOptions().getType() != 49 && list.getRenderOptions().getType() != 46 && j == pt.getParagraphsBase().getCount()) {
                            continue;
                        }

                        SeriesPoint2 pt1 = pt.getParagraphs().getAt(j);
                        if (j == pt.getParagraphsBase().getCount()) {
                            pt1 = pt.getTextBody();
                        }
                        // With non-default options, only labels marked visible at j are updated.
                        if (!renderOptions.isDefault() && !element.getLabels().isVisible(j)) {
                            continue;
                        }
                        DataLabel djLabel = element.getLabels().getLabel(j);

                        // A missing label or point for this slot is skipped, so label and point
                        // lists of different lengths are tolerated.
                        if (djLabel == null || pt1 == null) {
                            continue;
                        }

                        djLabel.setIndex(pt1.getIndex());
                        djLabel.setPosition(LabelPositionMapper.toLabelValue(pt1.getX()));
                        djLabel.setX(pt1.getWidth());
                        djLabel.setY(LabelPositionMapper.toLabelValue(pt1.getHeight()));
                        djLabel.setLocation(pt1.getDataLayout().getX(), pt1.getDataLayout().getY());
                        djLabel.setDimensions(pt1.getDataLayout().getWidth(), pt1.getDataLayout().getHeight());
                        djLabel.setSize(pt1.getOffset(), pt1.getLength());
                        djLabel.setSpacing(pt1.getFlag());
                        djLabel.setStyle(pt1.getStyle());
                        djLabel.setPadding(pt1.getPadding());
                        djLabel.setMargin(pt1.getMargin());
                        // Label styling is applied only if the label already has a leader, custom
                        // text or shape, or the element type is a label type or 78.
                        if (djLabel.getLeader() != null || djLabel.getCustom() != null || djLabel.getShape() != null || ChartTypes.isLabelType(element.getType()) || element.getType() == 78) {
                            if (pt1.getFontProvider().getMode() == 1) {
                                applyFontDetails(djLabel.getParagraphFormat(), pt1.getFontProvider());
                            }
                            if (pt1.getTextRun().getLevel() == 1) {
                                applyUnitText(djLabel.getTextRun(), pt1.getTextRun(), list.getRenderOptions());
                            }
                            if (djLabel.getShape() == null || djLabel.getFontLayout().getKind() == 0) {
                                applyBorderRule(djLabel.getFontLayout(), pt1.getOffsetLayout());
                            }
                        }

                        // Disabled data labels keep the properties copied above but get no frame
                        // geometry.
                        if (!pt1.getDataLabel().isEnabled()) {
                            continue;
                        }

                        PlotArea bounds = new PlotArea(pt1.getDataLabel().getShape().originalBounds.getX(), pt1.getDataLabel().getShape().originalBounds.getY(), pt1.getDataLabel().getShape().originalBounds.getWidth(), pt1.getDataLabel().getShape().originalBounds.getHeight());
                        // Bounds are widened by DataLabelPlacer.MARGIN on each side vertically,
                        // and horizontally only when the flag is set; with margin m, y 50 and
                        // height 20 become 50 - m and 20 + 2m.
                        if (pt1.getDataLabel().isFlag()) {
                            bounds.setX(bounds.getX() - DataLabelPlacer.MARGIN);
                            bounds.setWidth(bounds.getWidth() + 2 * DataLabelPlacer.MARGIN);
                        }
                        bounds.setY(bounds.getY() - DataLabelPlacer.MARGIN);
                        bounds.setHeight(bounds.getHeight() + 2 * DataLabelPlacer.MARGIN);

                        // Both the widened bounds and the extent are scaled against the chart
                        // model as the image source, while rotation and scale use the raw extent
                        // width and height.
                        PlotArea bs = scaleToPlot(bounds, chartModel);
                        djLabel.getLabelFrame().setBounds(bs.getX(), bs.getY(), bs.getWidth(), bs.getHeight());
                        bs = scaleToPlot(pt1.getDataLabel().getShape().extent, chartModel);
                        djLabel.getLabelFrame().setPosition(bs.getX(), bs.getY(), bs.getWidth(), bs.getHeight());
                        djLabel.getLabelFrame().setRotation(pt1.getDataLabel().getShape().extent.getWidth());
                        djLabel.getLabelFrame().setScale(pt1.getDataLabel().getShape().extent.getHeight());
                    }
                }

                // Child shapes are paired by position, and the loop stops at the shorter of the
                // two lists.
                for (int i2 = 0; i2 < element.getShapes().getCount() && i2 < pt.getChildren().getCount(); i2++) {
                    ItemShape itemShape = element.getShapes().getItem(i2);
                    GridSpacing h1Item = pt.getChildren().getSpacing(i2);

                    if (h1Item == null) {
                        continue;
                    }

                    // Border text is applied only at level 1 here, unlike the shape-layout pass,
                    // which calls applyItemText for every child.
                    if (h1Item.getBorder().getLevel() == 1) {
                        applyUnitText(itemShape, h1Item.getBorder(), list.getRenderOptions());
                    }

                    if (h1Item.getLabel().isEnabled()) {
                        if (itemShape.getLabelFrame().isAutoSize() && !"".equals(h1Item.getText().getValue())) {
                            itemShape.getLabelFrame().setText(h1Item.getText().getValue());
                            // When autosized text is replaced, any existing children of the label
                            // frame are cleared so only the new text remains.
                            if (itemShape.getLabelFrame().getChildren() != null && itemShape.getLabelFrame().getChildren().size() > 0) {
                                itemShape.getLabelFrame().getChildren().clear();
                            }
                        }

                        PlotArea bounds = new PlotArea(h1Item.getLabel().getShape().originalBounds.getX(), h1Item.getLabel().getShape().originalBounds.getY(), h1Item.getLabel().getShape().originalBounds.getWidth(), h1Item.getLabel().getShape().originalBounds.getHeight());
                        // Child labels are widened only vertically by the margin, then scaled like
                        // data labels.
                        bounds.setY(bounds.getY() - DataLabelPlacer.MARGIN);
                        bounds.setHeight(bounds.getHeight() + 2 * DataLabelPlacer.MARGIN);

                        PlotArea bs = scaleToPlot(bounds, chartModel);
                        itemShape.getLabelFrame().setBounds(bs.getX(), bs.getY(), bs.getWidth(), bs.getHeight());
                        bs = scaleToPlot(h1Item.getLabel().getShape().extent, chartModel);
                        itemShape.getLabelFrame().setPosition(bs.getX(), bs.getY(), bs.getWidth(), bs.getHeight());
                        itemShape.getLabelFrame().setRotation(h1Item.getLabel().getShape().extent.getWidth());
                        itemShape.getLabelFrame().setScale(h1Item.getLabel().getShape().extent.getHeight());
                    }
                }
            }
        }
    }

    /**
     * Only a paragraph still at mode 0 is changed: non-empty labels become its text, otherwise it
     * is switched to mode 1.
     */
    private void applyDefault(ParagraphFormat target, SeriesFormat source) {
        if (target.getMode() == 0) {
            if (!source.getLabels().isEmpty()) {
                target.setText(source.getLabels());
            } else {
                target.setMode(1);
            }
        }
    }

    /**
     * Same rule as applyUnitText for a SeriesOutline: acts only at align 0, copies the fill type
     * and a size of length * 72 / DPI, or sets align 2 when the fill type is empty.
     */
    private void applyItemText(TextRun target, SeriesOutline format, DrawingShape shape) {
        if (target.getAlign() == 0) {
            if (!format.getFillType().isEmpty()) {
                target.setText(format.getFillType());
                if (!target.isBold() && format.getGeometry().getLength() != 0.0) {
                    target.setSize(format.getGeometry().getLength() * 72.0 / UnitConverter.getScreenDpi());
                }
            } else {
                target.setAlign(2);
            }
        }
    }

    /**
     * Unlike the BorderSpec overload, no mode or level is checked on the source; the paragraph and
     * text defaults apply only when the target has no format yet or it is still at 0.
     */
    private void applyBorderRule(BorderTarget target, BulletStyle source) {
        if (target.getKind() == 0) {
            target.setStyle(LabelPositionMapper.toBorderStyle(source.getKind()));
        }
        if (target.getParagraphFormatOrNull() == null || target.getParagraphFormat().getMode() == 0) {
            applyDefault(target.getParagraphFormat(), source.getLeft());
        }
        if (target.getTextRunOrNull() == null || target.getTextRun().getAlign() == 0) {
            applyItemText(target.getTextRun(), source.getRight(), target.getRenderOptions());
        }
    }

    /**
     * Series pass for the shape-layout path: each element is matched by its own index through
     * findNodeAt rather than by its position in the list.
     */
    private void applyShapes(SeriesList seriesList, SeriesCollection series, ChartModel chartModel) throws Exception {
        for (int i = 0; i < seriesList.getCount(); i++) {
            TableDirectory element = seriesList.getAt(i);
            ChartSeries node = findNodeAt(series, element.getIndex());
            if (node != null) {
                element.name = node.getName();
                if (!seriesList.isLocked()) {
                    // Each property is filled only when the element has none or it is still at its
                    // zero state, so values already set on the element are kept.
                    if (element.getParagraphFormatOrNull() == null || element.getParagraphFormat().getMode() == 0) {
                        applyDefault(element.getParagraphFormat(), node.getEffects());
                    }
                    if (element.getTextRunOrNull() == null || element.getTextRun().getAlign() == 0) {
                        applyItemText(element.getTextRun(), node.getGeometry(), seriesList.getRenderOptions());
                    }
                    if (element.getTextProps() == null || element.getFontLayout().getKind() == 0) {
                        applyBorderRule(element.getFontLayout(), node.getTransform());
                    }
                }

                // Same text-body slot rule as the cell-layout pass, but every label is visited
                // regardless of render options or label visibility.
                for (int j = 0; j <= node.getParagraphsBase().getCount(); j++) {
                    if (seriesList.getRenderOptions().getType() != 49 && seriesList.getRenderOptions().getType() != 46 && j == node.getParagraphsBase().getCount()) {
                        continue;
                    }

                    SeriesPoint point = node.getParagraphs().getAt(j);
                    if (j == node.getParagraphsBase().getCount()) {
                        point = node.getTextBody();
                    }
                    DataLabel label = element.getLabels().getLabel(j);

                    if (label == null || point == null) {
                        continue;
                    }

                    label.setIndex(point.getIndex());
                    label.setX(point.getWidth());
                    label.setLocation(point.getDataLayout().getX(), point.getDataLayout().getY());
                    label.setDimensions(point.getDataLayout().getWidth(), point.getDataLayout().getHeight());
                    label.setSize(point.getOffset(), point.getLength());
                    label.setSpacing(point.getFlag());
                    label.setStyle(point.style);
                    label.setPadding(point.padding);
                    label.setMargin(point.margin);
                    if (label.getLeader() != null || label.getCustom() != null || label.getShape() != null) {
                        // Each style is filled when its owning part is absent or still at 0,
                        // following the element-level rules above.
                        if (label.getLeader() == null || label.getParagraphFormat().getMode() == 0) {
                            applyDefault(label.getParagraphFormat(), point.getFontProvider());
                        }
                        if (label.getCustom() == null || label.getTextRun().getAlign() == 0) {
                            applyItemText(label.getTextRun(), point.getTextRun(), seriesList.getRenderOptions());
                        }
                        if (label.getShape() == null || label.getFontLayout().getKind() == 0) {
                            applyBorderRule(label.getFontLayout(), point.getOffsetLayout());
                        }
                    }

                    if (!point.getDataLabel().isEnabled()) {
                        continue;
                    }

                    // Frame geometry is built as in the cell-layout pass, with the horizontal
                    // margin added only when the data label's flag is set.
                    PlotArea bounds = new PlotArea(point.getDataLabel().getShape().originalBounds.getX(), point.getDataLabel().getShape().originalBounds.getY(), point.getDataLabel().getShape().originalBounds.getWidth(), point.getDataLabel().getShape().originalBounds.getHeight());
                    if (point.getDataLabel().isFlag()) {
                        bounds.setX(bounds.getX() - DataLabelPlacer.MARGIN);
                        bounds.setWidth(bounds.getWidth() + 2 * DataLabelPlacer.MARGIN);
                    }
                    bounds.setY(bounds.getY() - DataLabelPlacer.MARGIN);
                    bounds.setHeight(bounds.getHeight() + 2 * DataLabelPlacer.MARGIN);

                    PlotArea bs = scaleToPlot(bounds, chartModel);
                    label.getLabelFrame().setBounds(bs.getX(), bs.getY(), bs.getWidth(), bs.getHeight());
                    bs = scaleToPlot(point.getDataLabel().getShape().extent, chartModel);
                    label.getLabelFrame().setPosition(bs.getX(), bs.getY(), bs.getWidth(), bs.getHeight());
                    label.getLabelFrame().setRotation(point.getDataLabel().getShape().extent.getWidth());
                    label.getLabelFrame().setScale(point.getDataLabel().getShape().extent.getHeight());
                }

                // Children are paired by position up to the shorter list, and null items are
                // skipped.
                for (int i2 = 0; i2 < element.getShapes().getCount() && i2 < node.getChildren().getCount(); i2++) {
                    ItemShape itemShape = element.getShapes().getItem(i2);
                    GridItem gridItem = node.getChildren().getItem(i2);

                    if (gridItem == null) {
                        continue;
                    }

                    // applyItemText is called for every child without a level check on the border;
                    // it still acts only when the shape's align is 0.
                    applyItemText(itemShape, gridItem.getBorder(), seriesList.getRenderOptions());

                    if (gridItem.getLabel().isEnabled()) {
                        if (itemShape.getLabelFrame().isAutoSize() && !"".equals(gridItem.getText().getValue())) {
                            itemShape.getLabelFrame().setText(gridItem.getText().getValue());
                            if (itemShape.getLabelFrame().getChildren() != null && itemShape.getLabelFrame().getChildren().size() > 0) {
                                itemShape.getLabelFrame().getChildren().clear();
                            }
                        }

                        PlotArea bounds = new PlotArea(gridItem.getLabel().getShape().originalBounds.getX(), gridItem.getLabel().getShape().originalBounds.getY(), gridItem.getLabel().getShape().originalBounds.getWidth(), gridItem.getLabel().getShape().originalBounds.getHeight());
                        bounds.setY(bounds.getY() - DataLabelPlacer.MARGIN);
                        bounds.setHeight(bounds.getHeight() + 2 * DataLabelPlacer.MARGIN);

                        PlotArea bs = scaleToPlot(bounds, chartModel);
                        itemShape.getLabelFrame().setBounds(bs.getX(), bs.getY(), bs.getWidth(), bs.getHeight());
                        bs = scaleToPlot(gridItem.getLabel().getShape().extent, chartModel);
                        itemShape.getLabelFrame().setPosition(bs.getX(), bs.getY(), bs.getWidth(), bs.getHeight());
                        itemShape.getLabelFrame().setRotation(gridItem.getLabel().getShape().extent.getWidth());
                        itemShape.getLabelFrame().setScale(gridItem.getLabel().getShape().extent.getHeight());
                    }
                }
            }
        }
    }

    /**
     * Looks up the series at position j first; if its index differs, it falls back to searchNode
     * over the whole collection, and a j not below the count returns null with no search.
     */
    private ChartSeries findNodeAt(SeriesCollection component, int j) {
        if (j < component.getCount()) {
            ChartSeries s3RunlineItem2 = component.getAt(j);
            if (s3RunlineItem2.getIndex() == j) {
                return s3RunlineItem2;
            }
            // The fallback compares group levels, not indexes, so it depends on group levels
            // rising with position.
            return searchNode(component, j, 0, component.getCount() - 1);
        }
        return null;
    }

    /**
     * Recursive binary search over positions l to r inclusive, on ascending group levels; both
     * endpoints are checked before the search recurses into the range strictly between them.
     */
    private ChartSeries searchNode(SeriesCollection component, int j, int l, int r) {
        switch (r - l) {
            case 0:
                ChartSeries s3RunlineItem3 = component.getAt(l);
                if (j == s3RunlineItem3.getGroupLevel()) {
                    return s3RunlineItem3;
                }
                return null;
            case 1:
                ChartSeries s3RunlineItem31 = component.getAt(l);
                ChartSeries s3RunlineItem32 = component.getAt(r);
                if (j == s3RunlineItem31.getGroupLevel()) {
                    return s3RunlineItem31;
                }
                if (j == s3RunlineItem32.getGroupLevel()) {
                    return s3RunlineItem32;
                }
                return null;
            default:
                ChartSeries s3RunlineItem = component.getAt(l);
                ChartSeries s3RunlineItem1 = component.getAt(r);
                // With levels 0, 2, 4, 6, 8 and j 6: the right level 8 exceeds j, j lies between 0
                // and 8, the middle k 2 has level 4, so the search recurses on positions 3..3 and
                // the single-item case returns position 3.
                if (j > s3RunlineItem1.getGroupLevel()) {
                    return null;
                }
                if (j == s3RunlineItem1.getGroupLevel()) {
                    return s3RunlineItem1;
                }
                if (j > s3RunlineItem.getGroupLevel() && j < s3RunlineItem1.getGroupLevel()) {
                    int k = (r + l) / 2;
                    ChartSeries s3RunlineItem2 = component.getAt(k);

                    if (j > s3RunlineItem2.getGroupLevel()) {
                        // When the middle item sits right next to r there is nothing left between
                        // them, so the search ends with null; the left side applies the same rule
                        // with k - l.
                        if (r - k != 1) {
                            return searchNode(component, j, k + 1, r - 1);
                        } else {
                            return null;
                        }
                    } else {
                        if (j != s3RunlineItem2.getGroupLevel()) {
                            if (k - l != 1) {
                                return searchNode(component, j, l + 1, k - 1);
                            }
                            return null;
                        }
                        return s3RunlineItem2;
                    }
                }

                // Reached when j is at or below the left level; only an exact match on the left
                // end is returned.
                if (j == s3RunlineItem.getGroupLevel()) {
                    return s3RunlineItem;
                }

                return null;
        }
    }

    /**
     * Invisible axes leave the view's current axis unchanged.
     */
    private void applyAxisFrame(Logger2 axisFormat, Axis axisInfo) {
        if (axisInfo.isVisible()) {
            axisFormat.setAxis(axisInfo);
        }
    }
}

/*
 * Lays out one ChartModel4 in two stages. renderShape first lays out the data labels. Then, unless
 * the model has no items or no leaves, it resets and initializes the model and renderer. It then
 * applies, in order: bounds reset, adjustments, type-specific geometry, text layout, axis label
 * sizing, trend lines, finishing, glow and legend layout. A RuntimeException in either stage is
 * logged and not rethrown, so the model can be left partly laid out.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.logging.ErrorLog;

class ShapeRenderPipeline {
    private final ChartModel4 chartModel;

    public ShapeRenderPipeline(ChartModel4 chartModel) {
        this.chartModel = chartModel;
    }

    /**
     * Only RuntimeException is caught. If label layout throws, applyEffects does not run.
     */
    final void renderShape() {
        try {
            prepareShape(chartModel);
            applyEffects(chartModel);
        } catch (RuntimeException ex) {
            ErrorLog.log(ex);
        }

    }

    private void prepareShape(ChartModel4 model) {
        new DataLabelLayouter().layout(model);
    }

    private boolean isEmpty(ChartModel4 model) {
        // Empty means either no items at all or items holding zero leaves. Both cases skip every
        // later step.
        return model.getItems().size() == 0 || ChartModel4.countLeaves(model.getItems()) == 0;
    }

    private void applyEffects(ChartModel4 model) {
        if (isEmpty(model)) {
            return;
        }
        // Model and renderer are reset before initialize, so initialization starts from a cleared
        // state.
        model.reset();
        model.renderer.reset();
        model.initialize();
        resetBounds(model);
        applyAdjustments(model);
        applyGeometry(model);
        applyTextLayout(model);
        applyAlpha(model);
        renderNested(model);
        // finish runs after the geometry, text, axis and trend line steps and before glow and
        // legend layout, which see the finished model.
        model.finish();
        applyGlow(model);
        applyFillPaths(model);
    }

    /**
     * Each of the three bounds is reset and then clamped, in the same order.
     */
    private void resetBounds(ChartModel4 model) {
        model.getPrimaryBounds().reset();
        model.getSecondaryBounds().reset();
        model.getLabelBounds().reset();
        model.getPrimaryBounds().clamp();
        model.getSecondaryBounds().clamp();
        model.getLabelBounds().clamp();
    }


    private void applyAdjustments(ChartModel4 model) {
        new AdjustLayouter(model).layout();
    }


    private void applyTextLayout(ChartModel4 model) {
        new TextLayouter(model).layout();
    }


    private void applyGlow(ChartModel4 model) {
        // Glow is applied only when the chart is enabled.
        if (model.getChart().isEnabled()) {
            model.getGlow().apply(model);
        }
    }

    private void applyFillPaths(ChartModel4 model) {
        if (model.getChart().hasLegend()) {
            boolean hor = ChartTypes.isHorizontal(model.getChart().getType());
            // Reading item 0 here relies on the empty check in applyEffects, which has already
            // ensured at least one item.
            PlotSeries firstSeries = (PlotSeries) model.getItems().get_Item(0);
            // Grid layout is used unless the chart type is 30 or 27 or the plot is reversed; those
            // cases use table layout.
            if (model.getChart().getType() != 30 && model.getChart().getType() != 27 &&
                    !model.getPlot().isReversed()) {
                ShapeLayout.layoutGrid(hor, firstSeries, model, (Legend) model.getChart().getLegend());
            } else {
                ShapeLayout.layoutTable(firstSeries, model, (Legend) model.getChart().getLegend(), (PlotSeries) model.getItems().get_Item(0));
            }
        }
    }

    private void applyGeometry(ChartModel4 model) {
        // Types not listed build no geometry and fall through silently. For type 33, variant 3
        // calls buildVariantThree and the break leaves the switch; any other variant calls
        // buildVariantOther.
        switch (model.getChart().getType()) {
            case 3, 7, 11, 15 -> new BarGeometry(model).build();
            case 4, 8, 12, 16 -> new LineGeometry(model).buildMarkers();
            case 5, 9, 13, 17 -> new LineGeometry(model).buildLines();
            case 10, 14, 18, 6 -> new AreaGeometry(model).build();
            case 25 -> new PieGeometry(model).build();
            case 33 -> {
                if (model.getChart().getVariant() == 3) {
                    new ScatterGeometry(model).buildVariantThree();
                    break;
                }
                new ScatterGeometry(model).buildVariantOther();
            }
            case 38, 41, 44 -> new ScatterGeometry(model).buildVariantOther();
            case 37, 40, 43, 46 -> new ScatterGeometry(model).buildB();
            case 36, 39, 42, 45 -> new ScatterGeometry(model).buildA();
            case 62 -> new SymbolCharset(model).render();
        }
    }

    /**
     * Sizes axis labels. Auto-scale is forced on while the label settings are read, and the
     * earlier value is restored at the end.
     */
    private void applyAlpha(ChartModel4 model) {
        ChartLabels cl = model.getChart().getLabelSettings();
        boolean lastAutoScale = cl.isAutoScale();
        cl.setAutoScale(true);
        // percentages are stored as unsigned 16-bit values
        float sp2 = model.getTextMetrics().getBaseSize() * ((cl.getScalePercent() & 0xffff) / 100.0F);
        if (model.getPrimaryAxis().getLabel() != null && model.getPrimaryAxis().getLabel().isEnabled() &&
                model.getPrimaryAxis().getLabel().isVisible()) {
            // p adds the first series' fill percent of sp2. With sp2 15 and fill 20, p is 15 + 3 =
            // 18.
            float p = sp2 + sp2 * ((model.getChart().getSeriesGroup().getList().get(0)
                    .getFill().getValue() & 0xffff) / 100.0F);
            // Position 3 zeroes the padding. So does auto-scale having been off beforehand.
            if (model.getPrimaryAxis().getLabel().getPosition() == 3) {
                p = 0;
            }
            if (!lastAutoScale) {
                p = 0;
            }
            model.getPrimaryAxis().getLayouter().apply(model, p);
        }
        // The value axis padding is never zeroed, whatever the label position or auto-scale
        // setting.
        if (model.getValueAxis().getLabel() != null && model.getValueAxis().getLabel().isEnabled() && model
                .getValueAxis().getLabel().isVisible()) {
            float p = sp2 + sp2 * ((model.getChart().getSeriesGroup().getList().get(0)
                    .getFill().getValue() & 0xffff) / 100.0F);
            model.getValueAxis().getLayouter().apply(model, p);
        }
        if (model.getSecondaryAxis().getLabel() != null && model.getSecondaryAxis().getLabel().isEnabled() &&
                model.getSecondaryAxis().getLabel().isVisible()) {
            // The fill share is halved here, and p is halved again when applied. With sp2 15 and
            // fill 20, p is 15 + 1.5 = 16.5, and the layouter receives 8.25.
            float p = sp2 + sp2 * ((model.getChart().getSeriesGroup().getList().get(0)
                    .getFill().getValue() & 0xffff) / 100.0F) / 2.0F;
            if (!lastAutoScale) {
                p = 0;
            }
            model.getSecondaryAxis().getLayouter().apply(model, p / 2.0F);
        }
        cl.setAutoScale(lastAutoScale);
    }

    /**
     * Only trend lines are laid out here, and only when the chart has one.
     */
    private void renderNested(ChartModel4 model) {
        if (model.getChart().hasTrendLine()) {
            new TrendLineLayouter(model).layout();
        }
    }
}

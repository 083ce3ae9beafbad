/*
 * Builds the text of a chart data label from up to four parts: category, series name, category
 * item value and data value. Each part is added only when the label format turns it on, and the
 * parts are always added in that order. The parts are joined with the current culture's list
 * separator. formatItemValue reads the category item at the resolver's index. formatValueText
 * scales the point's value by an axis. Both methods use axis-based formatting when the number
 * format is empty or is one of the general formats.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.convert.TypeConverter;

/**
 * The resolver passed to the base class supplies the text frame, shape, index, line width and
 * label strings that every method here reads.
 */
class DataLabelText extends DataLabelBase {
    public DataLabelText(ShapeStyleResolver resolver) {
        super(resolver);
    }

    @Override
    protected String buildText() {
        com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<String> parts = new com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<String>();
        ChartLabelsCollection labels = getResolver().getTextFrame().getLabels();
        ILabelFormat format = labels.getFormat();
        // The separator comes from the current culture each time, so the same label can join
        // differently under another culture.
        String separator = com.belvovio.metadata.internal.globalization4.CultureProvider.current().numberFormat().listSeparator();
        if (format.showCategory()) {
            // When the chart type is 2, the category value's string form is used; for any other
            // type the category name is used.
            if (((ChartModel2) labels.getOwner().getSeriesGroup()).getOptions().getChartType() == 2) {
                parts.addItem(labels.getCategoryValue().getValue().toString());
            } else {
                parts.addItem(labels.getCategoryName());
            }
        }
        if (format.showSeriesName()) {
            parts.addItem(getSeriesName());
        }
        if (format.showCategoryValue()) {
            parts.addItem(formatItemValue());
        }
        if (format.showValue()) {
            parts.addItem(formatValueText());
        }
        // The separator is normalized first. Then trimEnd, given a single space, strips trailing
        // spaces before the join. With parts "A" and "B" and a separator ", ", this returns "A,B".
        separator = normalizeSeparator(separator);
        return com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.join(com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.trimEnd(separator, "\u0020"), parts.toArray(new String[0]));
    }

    /**
     * Uses row items when the series is by row and column items otherwise. The axis is chosen the
     * same way: the row format for a by-row series, the value axis otherwise.
     */
    private String formatItemValue() {
        Series2 series = getResolver().getShape().getSeries();
        ChartModel4 model = getResolver().getShape().getChartData();
        com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<CategoryItem> items = series.isByRow() ? model.getRowItems() : model.getColumnItems();
        // An index equal to or past the item count gives an empty string. For example, index 5
        // over five items gives no text instead of an out-of-range read.
        if (getResolver().getIndex() >= items.size()) {
            return com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.EMPTY;
        }
        CategoryItem item = items.get_Item(getResolver().getIndex());
        String numberFormat = getResolver().getTextFrame().getLabels().getFormat().getNumberFormat();
        // A custom format is applied directly only when it is both non-empty and not a general
        // format. Any other format falls through to axis formatting.
        if (!NumberFormatter.generalFormats.containsItem(numberFormat) && !com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.isNullOrEmpty(numberFormat)) {
            return formatValue(item.getValue(), numberFormat);
        }
        ChartAxis3 axis = series.isByRow() ? model.getRowFormat() : model.getValueAxis();
        return ChartLabelLayout.formatLabel(item.getValue(), axis);
    }

    private String formatValueText() {
        ILabelFormat format = getResolver().getTextFrame().getLabels().getFormat();
        // labelType is 1 when percent or bubble size is shown, and 0 otherwise.
        int labelType = (format.isShowPercent() || format.isShowBubbleSize()) ? 1 : 0;
        // The layout is taken from the grandparent element, so this element must sit two levels
        // below a SeriesLayout.
        SeriesLayout layout = TypeConverter.castTo(getParent().getParent(), SeriesLayout.class);
        // Horizontal series types take their scale from the horizontal axis; all other types use
        // the vertical axis.
        ChartAxis3 axis = ChartTypes.isHorizontal(layout.getModel().getSeries().getType()) ? layout.getContext().horizontalAxis.getAxis() : layout.getContext().verticalAxis.getAxis();
        // The raw value is the resolver's line width times the axis scale factor, then passed to
        // applyScale. A width of 2 with a factor of 1000 enters applyScale as 2000.
        double value = applyScale(getResolver().getLineWidth() * axis.getScaleFactor());
        if (labelType != 0) {
            String fmt = getResolver().getLineLabel();
            // The line label is used as the format unless it is empty or a general format. In
            // those cases the display label takes its place.
            if ("".equals(fmt) || NumberFormatter.generalFormats.containsItem(fmt)) {
                fmt = getResolver().getDisplayLabel();
            }
            return formatValue(value, fmt);
        }
        String numberFormat = format.getNumberFormat();
        if (NumberFormatter.generalFormats.containsItem(numberFormat) || com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.isNullOrEmpty(numberFormat)) {
            return ChartLabelLayout.formatLabel(value, axis);
        }
        return formatValue(value, numberFormat);
    }
}

/*
 * Builds a chart on a worksheet from a chart element in an XML stream, then fills its series from
 * the nested formula chart models. readChart creates the chart, stores its model and a fixed
 * compositing mode in the shared ChartBounds, and passes child elements to readFormulaModels,
 * which hands each formula-chart-model to readChartModel. readChartModel gathers name lists and
 * formula references. It turns references that resolve to exactly one range into a series formula
 * or a category range, and falls back to the plain name lists otherwise. readChart must run first,
 * since the other readers use the chart it stores in chartObject.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.system.collections.lookup.AttributeLookup;
import com.belvovio.metadata.internal.shapes.system.text.StringBuilderUtil;

import java.util.ArrayList;

class ChartModelReader {
    private Worksheet3 workbook;
    private StringResolver stringResolver = null;
    /**
     * Set by readChart and used by every other reader method, so it stays null until a chart
     * element has been read.
     */
    private DrawingShape chartObject;
    private ChartBounds chartBounds;
    /**
     * Captured once at construction; defined names are resolved against this sheet index.
     */
    private int sheetIndex;
    /**
     * Child element names and chart-type values are matched through this lookup, and the switch
     * cases below compare against the numbers it returns.
     */
    private static final AttributeLookup elementNames = new AttributeLookup("2", "13", "geometry", "chart-model-object",
            "chart-legendInfo", "chart-column_names", "chart-row_names", "chart-name", "value-title", "category-title",
            "data-formulas", "row-label-formulas", "column-label-formulas");


    ChartModelReader(StringResolver resolver, Worksheet3 workbook, ChartBounds bounds) {
        stringResolver = resolver;
        this.workbook = workbook;
        this.chartBounds = bounds;
        sheetIndex = workbook.getIndex();
    }


    /**
     * Maps the chart-type attribute to the type code passed to addChart; a missing attribute,
     * lookup result 0 and any unmatched value all give the same code, so only result 1 selects a
     * different one.
     */
    private static int mapChartType(String str) {
        if (str == null)
            return 14;
        switch (elementNames.lookup(str)) {
            case 0:
                return 14;
            case 1:
                return 37;
        }
        return 14;
    }


    void readChart(OdfXmlReader reader) throws Exception {
        // An empty chart element is skipped whole and no chart is added.
        if (reader.isEmptyElement()) {
            reader.skip();
            return;
        }
        // The index returned for the new chart is used at once to fetch the chart back.
        int chartIndex = workbook.getCharts().addChart(mapChartType(reader.getAttribute("chart-type", null)), 0, 0, 0, 0, 100, 100);
        chartObject = workbook.getCharts().getChart(chartIndex);
        chartBounds.chartModel = chartObject.getChartModel();
        chartBounds.compositingMode = 5;
        reader.enterElement();
        while (XmlReaderHelper.hasNextChild(reader)) {
            switch (elementNames.lookup(reader.getName())) {
                case 2:
                    ChartObjectReader.readBounds(reader, chartBounds);
                    // readBounds writes the edges into chartBounds, and each edge is then scaled
                    // to pixels at the current screen DPI before it is set on the model.
                    chartObject.getChartModel().setBounds(0, false,
                            UnitConverter.scaleToPixels(chartBounds.left, UnitConverter.getScreenDpi()),
                            UnitConverter.scaleToPixels(chartBounds.top, UnitConverter.getScreenDpi()),
                            UnitConverter.scaleToPixels(chartBounds.right, UnitConverter.getScreenDpi()),
                            UnitConverter.scaleToPixels(chartBounds.bottom, UnitConverter.getScreenDpi()));
                    break;
                case 3:
                    readFormulaModels(reader);
                    break;
                case 4:
                    reader.skip();
                    break;
                default:
                    reader.skip();
                    break;
            }
        }
    }


    /**
     * Reads formula-chart-model children in order; the first child with any other name ends the
     * loop, and that child and all later siblings are skipped unread, so models after it are not
     * read.
     */
    private void readFormulaModels(OdfXmlReader reader) throws Exception {
        if (reader.isEmptyElement()) {
            reader.skip();
            return;
        }
        reader.enterElement();
        while (true) {
            if (XmlReaderHelper.hasNextChild(reader)) {
                if ("formula-chart-model".equals(reader.getName())) {
                    readChartModel(reader);
                } else {
                    reader.skip();
                    while (XmlReaderHelper.hasNextChild(reader)) {
                        reader.skip();
                    }
                    return;
                }
            } else {
                return;
            }
        }
    }


    /**
     * Applies the data and category settings only after every child is read, so their order among
     * the children does not matter; bounds and the series added for each reference take effect at
     * once.
     */
    private void readChartModel(OdfXmlReader reader) throws Exception {
        if (reader.isEmptyElement()) {
            reader.skip();
            return;
        }
        ArrayList<String> columnNames = null;
        ArrayList<String> rowNames = null;
        ArrayList<String> dataFormulaRef = null;
        ArrayList<String> categoryFormulaRef = null;
        reader.enterElement();
        while (XmlReaderHelper.hasNextChild(reader)) {
            switch (elementNames.lookup(reader.getName())) {
                case 2:
                    ChartObjectReader.readBounds(reader, chartBounds);
                    chartObject.getChartModel().setBounds(0, false,
                            UnitConverter.scaleToPixels(chartBounds.left, UnitConverter.getScreenDpi()),
                            UnitConverter.scaleToPixels(chartBounds.top, UnitConverter.getScreenDpi()),
                            UnitConverter.scaleToPixels(chartBounds.right, UnitConverter.getScreenDpi()),
                            UnitConverter.scaleToPixels(chartBounds.bottom, UnitConverter.getScreenDpi()));
                    break;
                case 5:
                    columnNames = readStringValues(reader);
                    break;
                case 6:
                    rowNames = readStringValues(reader);
                    break;
                case 7:
                    reader.skip();
                    break;
                case 8:
                    reader.skip();
                    break;
                case 9:
                    reader.skip();
                    break;
                case 10:
                    // Each reference adds one series at the end of the collection, indexed by the
                    // count before it is added, with its value range taken from the chart's first
                    // data source range and its name set to the resolved reference text.
                    for (String item : readFormulaRefs(reader)) {
                        TableDirectory rangeRef = new TableDirectory(chartObject.getSeriesCollection(), chartObject.getSeriesCollection().getCount());
                        rangeRef.setValueRange(chartObject.dataSource.getRange(0));
                        chartObject.getSeriesCollection().add(rangeRef);
                        rangeRef.setName(item);
                    }
                    break;
                case 11:
                    dataFormulaRef = readFormulaRefs(reader);
                    break;
                case 12:
                    categoryFormulaRef = readFormulaRefs(reader);
                    break;
                default:
                    reader.skip();
                    break;
            }
        }
        // A data reference list that resolves to exactly one range sets the series formula;
        // otherwise the row names are joined into a braced list, so rows A and B give {A,B}.
        RangeView valueView = resolveSingleFormula(dataFormulaRef);
        if (valueView != null) {
            chartObject.getSeriesCollection().setFormula(valueView.getFormula());
        } else {
            if (rowNames != null) {
                StringBuilder sb = new StringBuilder();
                sb.append('{');
                for (String item2 : rowNames) {
                    sb.append(item2);
                    sb.append(',');
                }
                // Removes the comma left after the last name.
                sb.delete(sb.length() - 1, (sb.length() - 1) + 1);
                sb.append('}');
                chartObject.getSeriesCollection().setFormula(StringBuilderUtil.build(sb));
            }
        }
        RangeView rangeView2 = resolveSingleFormula(categoryFormulaRef);
        if (rangeView2 != null) {
            // Collapses the category range to its last position before its formula is set as the
            // range at index 0.
            rangeView2.range.first = rangeView2.range.last;
            chartObject.getSeriesCollection().setRange(0, rangeView2.getFormula(), true);
        } else if (columnNames != null) {
            // Names are paired by position up to the smaller of the series count and the name
            // count, so with three series and two names the third series keeps its name.
            for (int i = 0; i < chartObject.getSeriesCollection().getCount() && i < columnNames.size(); i++) {
                chartObject.getSeriesCollection().get(i).setName(columnNames.get(i));
            }
        }
    }


    /**
     * Looks up each reference among the defined names for sheetIndex and merges the hits into one
     * CheckboxRun; it returns the single item only when the merged result holds exactly one, and
     * null for a null or empty list or any other count.
     */
    private RangeView resolveSingleFormula(ArrayList<String> list) {
        if (list == null) {
            return null;
        }
        CheckboxRun formula = null;
        for (int i = 0; i < list.size(); i++) {
            String str = list.get(i);
            CheckboxRun found = stringResolver.names.getDefinedNames().lookup(str, sheetIndex);
            if (formula == null) {
                formula = found;
            } else {
                formula = formula.merge(found);
            }
        }
        if (formula != null && formula.getCount() == 1) {
            return formula.getItems()[0];
        }
        return null;
    }


    /**
     * Returns null for an empty element but an empty list when there are no fo children; in
     * readChartModel both lead to a null result from resolveSingleFormula.
     */
    private ArrayList<String> readFormulaRefs(OdfXmlReader reader) throws Exception {
        if (reader.isEmptyElement()) {
            reader.skip();
            return null;
        }
        ArrayList<String> formulas = new ArrayList<>();
        reader.enterElement();
        while (XmlReaderHelper.hasNextChild(reader)) {
            // Only fo children carry a reference, read from the fs attribute and resolved through
            // the string resolver.
            if ("fo".equals(reader.getName())) {
                String value = reader.getAttribute("fs", null);
                // the stored formula carries one trailing character that is dropped
                String formula = value.substring(0, 0 + (value.length() - 1));
                formulas.add(stringResolver.resolve(formula));
            }
            // Skipping after every child, fo included, moves the reader past it before the next
            // hasNextChild check.
            reader.skip();
        }
        return formulas;
    }


    /**
     * Collects the string attribute of each string child in document order and skips other
     * children; an empty element gives null rather than an empty list.
     */
    private ArrayList<String> readStringValues(OdfXmlReader reader) throws Exception {
        if (reader.isEmptyElement()) {
            reader.skip();
            return null;
        }
        ArrayList<String> values = new ArrayList<>();
        reader.enterElement();
        while (XmlReaderHelper.hasNextChild(reader)) {
            if ("string".equals(reader.getName())) {
                values.add(reader.getAttribute("string", null));
            }
            reader.skip();
        }
        return values;
    }
}

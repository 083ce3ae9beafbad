/*
 * Copies chart series between a parsed chart-markup element and the in-memory series model, in
 * both directions. The write method loads a series: it applies text styling, the series name,
 * category data for dimension types 0, 1, 8, 3 and 9, per-point styles, layout, flags and data
 * labels. The writeSeriesElement method goes the other way: it fills a SeriesElementData from the
 * series and writes categories, dimensions, data points, layout and labels. Both directions pick a
 * layout parser by the series type code, and both throw when a type has no mapping. The remaining
 * static helpers locate data entries, assign category label indexes and format dimension values
 * and formulas.
 */
package com.belvovio.metadata.internal.c.a.s;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Enumerable;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.delegates.DelegateSupplier;
import com.belvovio.metadata.internal.globalization4.CultureProvider;
import com.belvovio.metadata.internal.c.a.s.internal.localization.LocaleSettings;
import com.belvovio.metadata.internal.c.a.s.internal.serialization.ChartDataItem;
import com.belvovio.metadata.internal.c.a.s.internal.serialization.ChartDataList;
import com.belvovio.metadata.internal.c.a.s.internal.serialization.ChartDataSet;
import com.belvovio.metadata.internal.c.a.s.internal.markup.ChartExDimension;
import com.belvovio.metadata.internal.c.a.s.internal.markup.ChartExFormula;
import com.belvovio.metadata.internal.c.a.s.internal.markup.ChartExLevel;
import com.belvovio.metadata.internal.c.a.s.internal.serialization.ChartExPoint;
import com.belvovio.metadata.internal.c.a.s.internal.serialization.DataEntry;
import com.belvovio.metadata.internal.c.a.s.internal.serialization.DataIdHolder;
import com.belvovio.metadata.internal.c.a.s.internal.serialization.DataLabelsElement;
import com.belvovio.metadata.internal.c.a.s.internal.serialization.DataPointElement;
import com.belvovio.metadata.internal.c.a.s.internal.serialization.SeriesElementData;
import com.belvovio.metadata.internal.c.a.s.internal.markup.ShapeProperties;
import com.belvovio.metadata.internal.c.a.s.internal.serialization.StringRefData;
import com.belvovio.metadata.internal.c.a.s.internal.serialization.TextDataElement;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.Guid;
import com.belvovio.metadata.internal.c.a.s.ms.System.LongConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.ValueConverter;

import java.util.Iterator;

class SeriesWriter {
    /**
     * Order matters here: the series index is set before categories are written, and points are
     * styled only after bar-family series have been reset. Type, flag, order and format settings
     * are copied last, and data labels come at the very end.
     */
    public static void write(SeriesItem series, SeriesElementData seriesElement, ChartDataSet chartDataSet, ChartContext chartContext) {
        SeriesSettings seriesInfo = ((Series2) series).getSeriesSettings();
        MathContext mathContext = chartContext.getRenderContext().getMathContext();

        TextStyleApplier.apply(series.getChartPart(), seriesElement.getTextProperties(), mathContext);

        writeTextData(series, seriesElement);

        seriesInfo.setSeriesIndex(seriesElement.getIndexValue());

        // chartData
        ItemList<DataEntry> dataElement = findDataEntries(seriesElement, chartDataSet.getDataList());

        CategoryWriter.write(series, dataElement, 0);
        CategoryWriter.write(series, dataElement, 1);
        CategoryWriter.write(series, dataElement, 8);
        CategoryWriter.write(series, dataElement, 3);
        CategoryWriter.write(series, dataElement, 9);

        if (ChartTypes.isBarFamily(series.getType())) {
            ((Series2) series).resetSeries();
        }

        // A series element without data points keeps the default styling of every point.
        if (seriesElement.getDataPoints() != null) {
            for (DataPointElement dataPoint : seriesElement.getDataPoints()) {
                writePoint((Series2) series, dataPoint, mathContext);
            }
        }

        if (seriesElement.getLayoutElement() != null) {
            // Type codes without a parser mapping give null here, which is turned into an
            // exception instead of a later NullPointerException.
            LayoutParser layoutParser = createLayoutParser(series.getType());
            if (layoutParser == null) {
                throw new InvalidOperationException("LayoutParser cannot be null.");
            }
            layoutParser.apply((Series2) series, seriesElement.getLayoutElement());
        }

        seriesInfo.setSeriesFlag(seriesElement.getFlagValue());
        // A null format keeps whatever format the settings already hold, while flag and order are
        // always overwritten.
        if (seriesElement.getFormatValue() != null) {
            seriesInfo.setFormat(seriesElement.getFormatValue());
        }
        seriesInfo.setOrderValue(seriesElement.getOrderValue());

        DataLabelsWriter.write(series.getDataLabelsPart(), seriesElement.getLabelsValue(), mathContext);
    }

    /**
     * Chooses the point container by series type. Types 74 and 75 look the point up in a
     * PointCollection and skip a missing one. Type 76 styles points of the chart data only when
     * the index is in range. Every other type passes the category item straight to
     * DataPointWriter.
     */
    private static void writePoint(Series2 series, DataPointElement dataPoint, MathContext mathContext) {
        long idx = dataPoint.getPointIndex();
        if ((series.getType() != 74) && (series.getType() != 75)) {
            if (series.getType() == 76) {
                // Only a point that exists in the pie data is styled.
                DataPoint point = null;
                // The index is compared as unsigned. With a count of 3, index 2 passes, while
                // index 3 leaves point null, so nothing is styled.
                if (series.getChartData().getCount() - 1 >= (idx & 0xffffffffL)) {
                    point = series.getChartData().getPoint((int) idx);
                }

                if (point != null) {
                    TextStyleApplier.apply(point.getChartPart(), dataPoint.getPointData(), mathContext);
                }
            } else {
                DataPointWriter.write(series.getCategoryCollection().getItem(idx), dataPoint, mathContext);
            }
        } else {
            PointItem wfPoint = ((PointCollection) series.getCategoryCollection())
                    .getPointItem((int) (idx));
            if (wfPoint != null) {
                TextStyleApplier.apply(wfPoint.getChartPart(), dataPoint.getPointData(), mathContext);
            }
        }
    }

    /**
     * Maps each known series type code to its layout parser. Code 79 is served by
     * GroupStartWriter, and any other code returns null, which both callers reject with
     * InvalidOperationException.
     */
    private static LayoutParser createLayoutParser(int seriesType) {
        switch (seriesType) {
            case 74:
                return new BarLayoutParser();
            case 76:
                return new PieLayoutParser();
            case 80:
                return new RadarLayoutParser();
            case 81:
                return new BubbleLayoutParser();
            case 77:
                return new ScatterLayoutParser();
            case 75:
                return new LineLayoutParser();
            case 78:
                return new AreaLayoutParser();
            case 79:
                return new GroupStartWriter();
            default:
                return null;
        }
    }

    /**
     * Does a linear scan for the first data list item whose id equals the element's reference id
     * and returns its entries. When no item matches, it throws DuplicateElementException naming
     * the missing id.
     */
    static ItemList<DataEntry> findDataEntries(SeriesElementData dataElement, ChartDataList dataList) {
        if (dataElement.getDataReference() == null) {
            return null;
        }
        // Search for corresponding data entries using referenceId
        long referenceId = dataElement.getDataReference().getReferenceId();
        for (ChartDataItem dataItem : dataList.getItems()) {
            if (dataItem.getItemId() == referenceId) {
                return dataItem.getItemEntries();
            }
        }

        throw new DuplicateElementException(StringHelper.concat("Can't find chartData.Data element with id = ",
                LongConverter.toString(referenceId)));
    }

    /**
     * Walks the entries and returns the first entry value that converts to a ChartExDimension with
     * the requested type, or null when none matches. The finally block disposes the iterator when
     * it is Disposable, on both the return path and the exception path.
     */
    static ChartExDimension findExDimension(Enumerable<DataEntry> chartDataList, int type) {
        Iterator iterator = chartDataList.getEnumerator();
        try {
            while (iterator.hasNext()) {
                ChartExDimension dimension = TypeConverter.castTo(((DataEntry) iterator.next()).getValueObject(), ChartExDimension.class);
                if (dimension != null) {
                    if (dimension.getType() == type) {
                        return dimension;
                    }
                }
            }
        } finally {
            if (TypeConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return null;
    }

    /**
     * Reads the series name from the optional text element. An element other than txData throws.
     * An absent element or an empty cached string leaves the series name and category items
     * unchanged.
     */
    private static void writeTextData(SeriesItem series, SeriesElementData seriesElement) {
        TextDataElement txData = seriesElement.getTextElement();
        String seriesText = "";

        if (txData != null) {
            if (!"txData".equals(txData.getElement().getName())) {
                throw new DuplicateElementException(StringHelper.concat("Unknown element \"", txData.getElement().getName(), "\""));
            }

            seriesText = TypeConverter.castTo(txData.getElement().getValueObject(), StringRefData.class).getStringCache().getValue();
        }

        // A non-empty seriesText can only come from a present txData, so the second cast below
        // cannot hit a null element.
        if (!("".equals(seriesText))) {
            // Setting a name resets the chart space default index to 0 and also records the cached
            // string item among the series' category items.
            series.getChartSpace().setDefaultIndex(0);
            TypeConverter.castTo(series, Series2.class).setSeriesName(seriesText);
            ((Series2) series).categoryItems.addItem(TypeConverter.castTo(txData.getElement().getValueObject(), StringRefData.class).getStringCacheItem());
        }
    }

    /**
     * Fills the markup element from the series model. Shape and data label properties are passed
     * through DelegateSupplier objects, so the writers fetch the element's property on demand.
     * Each supplier's id joins the element's identity hash code with a fixed tag, which makes ids
     * differ per element instance.
     */
    public static void writeSeriesElement(final SeriesItem series, final SeriesElementData seriesElement, ChartDataSet chartDataSet, final ChartSaveContext chartContext) {
        if (ChartTypes.isBarFamily(series.getType())) {
            ((Series2) series).resetSeries();
        }

        SeriesSettings dataInfo = ((Series2) series).getSeriesSettings();
        TextStyleApplier.apply(series.getChartPart(), new DelegateSupplier() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(seriesElement) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_SeriesElementData.AddSpPr()";
            }

            @Override
            public Object invoke() {
                return getShapeProperties();
            }

            public ShapeProperties getShapeProperties() {
                return seriesElement.getShapeProperties();
            }
        }, chartContext.getChartOptions().getStyleOptions(), null, false);

        // The text flag is copied before writeFormulaText runs, and a fresh braced GUID is then
        // stored as the element's formula text every time.
        seriesElement.setTextFlag(dataInfo.getFlagValue());

        writeFormulaText(series, seriesElement);

        seriesElement.setFormulaText(StringHelper.concatObjects("{", Guid.newGuidText(), "}"));
        seriesElement.setTypeCode(getSeriesTypeCode(series));

        // Type 77 returns early with start index 0 and step 2. Its categories, dimensions, data
        // points, layout, vary-colors, smooth, invert and data labels are therefore never written
        // here.
        if (series.getType() == 77) {
            seriesElement.setStartIndex(0);
            seriesElement.setStepValue(2);
            return;
        } else {
            // The first data item receives count = number of items minus one, computed as
            // unsigned: 3 items give 2, but 0 items wrap to 4294967295.
            ChartDataItem chartDataItem = chartDataSet.getDataList().getFirstItem();
            chartDataItem.setCount((chartDataSet.getDataList().getItems().length & 0xffffffffL) - 1L & 0xffffffffL);
            DataIdHolder dateIdHolder = new DataIdHolder();
            dateIdHolder.setId(chartDataItem.getItemId());
            seriesElement.setDataId(dateIdHolder);

            ChartModel2 model = (ChartModel2) series.getChart().getChartModel();
            // Write categories
            if (series.getChart().getChartModel().getCategories().size() > 0) {
                // Model kind 2 uses the multi-level category writer and the dimension path below;
                // every other kind uses the flat CategoryWriter path.
                if (model.getModelKind().getKind() == 2) {
                    MultiLevelWriter.write(
                            ((CategoryCollection) series.getChart().getChartModel().getCategories()), chartDataItem);
                } else {
                    CategoryWriter.write((CategoryCollection) series.getChart().getChartModel().getCategories(), chartDataItem);
                }
            }

            if (model.getModelKind().getKind() == 2) {
                // For kind 2, isDimensionApplicable returns false for types 0 and 1, so only
                // dimensions 8, 3 and 9 can be written, and only when the series type qualifies.
                writeDimension(series, 8, chartDataItem, series.getChart().getChartModel().getCategoryRefs());
                writeDimension(series, 3, chartDataItem, series.getChart().getChartModel().getCategoryRefs());
                writeDimension(series, 0, chartDataItem, series.getChart().getChartModel().getCategoryRefs());
                writeDimension(series, 1, chartDataItem, series.getChart().getChartModel().getCategoryRefs());
                writeDimension(series, 9, chartDataItem, series.getChart().getChartModel().getCategoryRefs());
            } else {
                CategoryWriter.write((Series2) series, 8, chartDataItem);
                CategoryWriter.write((Series2) series, 3, chartDataItem);
                CategoryWriter.write((Series2) series, 0, chartDataItem);
                CategoryWriter.write((Series2) series, 1, chartDataItem);
                CategoryWriter.write((Series2) series, 9, chartDataItem);
            }
        }

        writeDataPoints(series, seriesElement, chartContext.getChartOptions().getStyleOptions());

        // Layout properties
        LayoutParser layoutParser = createLayoutParser(series.getType());
        if (layoutParser == null) {
            throw new InvalidOperationException("LayoutParser cannot be null.");
        }
        layoutParser.apply((Series2) series, seriesElement);

        seriesElement.setVaryColors(dataInfo.getVaryColors());
        seriesElement.setSmooth(dataInfo.getSmooth());
        // An invert value of -1 as an int equals 4294967295 after masking and is treated as unset,
        // so no invert attribute is written.
        if ((dataInfo.getInvertValue() & 0xffffffffL) != 4294967295L) {
            seriesElement.setInvert(dataInfo.getInvertValue());
        }

        DataLabelsWriter.write(series.getDataLabelsPart(), new DelegateSupplier() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(seriesElement) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_SeriesElementData.AddDataLabels()";
            }

            @Override
            public Object invoke() {
                return getDataLabels();
            }

            public DataLabelsElement getDataLabels() {
                return seriesElement.getDataLabels();
            }
        }, chartContext.getChartOptions().getStyleOptions());
    }

    /**
     * Maps the internal series type code to the code stored in the element, for example 74 to 7
     * and 79 to 8. Unmapped types throw.
     */
    private static int getSeriesTypeCode(SeriesItem series) {
        switch (series.getType()) {
            case 78:
                return 1;
            case 74:
                return 7;
            case 81:
                return 5;
            case 76:
                return 2;
            case 80:
                return 3;
            case 77:
                return 4;
            case 75:
                return 6;
            case 79:
                return 8;
            default:
                throw new DuplicateElementException("Unknown series type");
        }
    }

    /**
     * Writes point styles in one of three ways by type. Types 75 and 74 go through category
     * labels. Type 76 writes one entry per chart data point, using its position as the index.
     * Every other type walks the category collection and uses each point's own index.
     */
    private static void writeDataPoints(
            final SeriesItem series, final SeriesElementData seriesElement, RenderContext renderContext) {
        if (series.getType() == 75 || series.getType() == 74) {
            writeCategoryPoints(series, seriesElement, renderContext);
        } else if (series.getType() == 76) {
            Series2 pieSeries = (Series2) series;
            for (int idx = 0; idx < pieSeries.getChartData().getCount(); idx++) {
                final DataPoint dataPoint = pieSeries.getChartData().getPoint(idx);
                DataPointWriter.write(dataPoint, new DelegateSupplier() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(seriesElement) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_SeriesElementData.AddDataPt()";
                    }

                    @Override
                    public Object invoke() {
                        return getDataPoint();
                    }

                    public DataPointElement getDataPoint() {
                        return seriesElement.getDataPointElement();
                    }
                }, idx & 0xffffffffL, renderContext);
            }
        } else {
            Iterator iterator = series.getCategoryCollection().getEnumerator();
            try {
                while (iterator.hasNext()) {
                    SeriesPoint point = (SeriesPoint) iterator.next();
                    DataPointWriter.write(point, new DelegateSupplier() {
                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode(seriesElement) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_SeriesElementData.AddDataPt()";
                        }

                        @Override
                        public Object invoke() {
                            return getDataPoint();
                        }

                        public DataPointElement getDataPoint() {
                            return seriesElement.getDataPointElement();
                        }
                    }, point.getIndex(), renderContext);
                }
            } finally {
                if (TypeConverter.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    /**
     * Numbers category labels with one running counter shared by all levels, going from the
     * highest level down to level 0 within each point. With a single level every label gets the
     * next index. With several levels, a label gets -1 when its value is null, equals the previous
     * value on the same level, or is accepted by StringHelper.parseBoolean.
     */
    static void assignLabelIndexes(SeriesItem series) {
        CategoryCollection categoryRefs = (CategoryCollection) series.getChart().getChartModel().getCategories();
        int labelIndex = -1;
        // Holds the last distinct label text per level, and is compared only from the second point
        // on.
        String[] prevLabels = new String[categoryRefs.getLevelCount()];

        for (int pointIndex = 0; pointIndex < categoryRefs.size(); pointIndex++) {
            for (int catIndex = categoryRefs.getLevelCount() - 1; catIndex >= 0; catIndex--) {
                // Points beyond the series' own collection are skipped, so a series shorter than
                // the category list leaves those labels unnumbered.
                if (pointIndex <= series.getCategoryCollection().size() - 1) {
                    CategoryLabel label = TypeConverter.castTo(series.getCategoryCollection().getSeriesAt(pointIndex).getLabelCollection().getLabelAt(catIndex), CategoryLabel.class);

                    if (categoryRefs.getLevelCount() == 1) {
                        labelIndex++;
                        label.setIndex(labelIndex);
                    } else {
                        // Example with two levels, where level 1 holds A, A, B and level 0 holds
                        // x, y, z: the indexes come out as A 0, x 1, then -1 for the repeated A, y
                        // 2, B 3 and z 4.
                        Object value = ((Category) categoryRefs.getItem(pointIndex)).getValueAt(catIndex);
                        if (value == null) {
                            label.setIndex(-1);
                        } else {
                            String currLabel = value.toString();
                            if (pointIndex == 0) {
                                prevLabels[catIndex] = currLabel;
                                labelIndex++;
                                label.setIndex(labelIndex);
                            } else if ((StringHelper.equals(currLabel, prevLabels[catIndex]))
                                    || (StringHelper.parseBoolean(currLabel))) {
                                label.setIndex(-1);
                            } else {
                                prevLabels[catIndex] = currLabel;
                                labelIndex++;
                                label.setIndex(labelIndex);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Relies on assignLabelIndexes having run first, because labels still holding -1 are exactly
     * the ones it skips.
     */
    private static void writeCategoryPoints(SeriesItem series, SeriesElementData seriesElement, final RenderContext renderContext) {
        assignLabelIndexes(series);

        CategoryCollection categoryRefs = (CategoryCollection) series.getChart().getChartModel().getCategories();
        // The loop stops at the shorter of the category list and the series collection, which
        // matches the guard used in assignLabelIndexes.
        for (int pointIndex = 0; pointIndex < categoryRefs.size() && pointIndex < series.getCategoryCollection().size(); pointIndex++) {
            for (int catIndex = categoryRefs.getLevelCount() - 1; catIndex >= 0; catIndex--) {
                CategoryLabel label = TypeConverter.castTo(series.getCategoryCollection().getSeriesAt(pointIndex).getLabelCollection().getLabelAt(catIndex), CategoryLabel.class);
                if (label.getIndex() != -1) {
                    DataPointWriter.write(label, new DelegateSupplier() {
                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode(seriesElement) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_SeriesElementData.AddDataPt()";
                        }

                        @Override
                        public Object invoke() {
                            return getDataPoint();
                        }

                        public DataPointElement getDataPoint() {
                            return seriesElement.getDataPointElement();
                        }
                    }, renderContext);
                }
            }
        }
    }

    /**
     * Gathers, for one dimension type, the cell of every series point that has one into a new cell
     * range, then writes that range as formula and values. Dimension types that
     * isDimensionApplicable rejects for this series type write nothing.
     */
    private static void writeDimension(SeriesItem series, int type, ChartDataItem chartDataItem, CategoryRefs series_Categories_CategoryRefs) {
        if (!isDimensionApplicable(series.getType(), type)) {
            return;
        }

        // Extract cell range
        CellRangeList cellRangeList = series_Categories_CategoryRefs.createCellRange("", true);
        Iterator iterator = series.getCategoryCollection().getEnumerator();
        try {
            while (iterator.hasNext()) {
                PointValue pointValue = ValueComparer.read((SeriesPoint) iterator.next(), type);
                if (pointValue.getCell() != null) {
                    cellRangeList.addCell(pointValue.getCell());
                }
            }
        } finally {
            if (TypeConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Write values and formula
        writeDimensionValues(cellRangeList, chartDataItem, type);
    }

    /**
     * Writes into the data item's "numDim" dimension. It sets the formula from the range and
     * translates the dimension code (0 to 2, 1 to 3, 3 to 1, 8 to 4, 9 to 6), and any other code
     * leaves the type unchanged. It then adds one level that holds a point for each cell with a
     * value.
     */
    private static void writeDimensionValues(CellRangeList cellRangeList, ChartDataItem dataItem, int dimessionType) {
        ChartExDimension dimension = (ChartExDimension) dataItem.getNamedValue("numDim").getValueObject();
        ChartExFormula formula = new ChartExFormula();
        formula.setText(cellRangeList.getFormulaText());
        dimension.setFormula(formula);

        switch (dimessionType) {
            case 0:
                dimension.setType(2);
                break;
            case 1:
                dimension.setType(3);
                break;
            case 3:
                dimension.setType(1);
                break;
            case 8:
                dimension.setType(4);
                break;
            case 9:
                dimension.setType(6);
                break;
        }

        ChartExLevel level = dimension.addLevel();
        long pointsCount = cellRangeList.getCount() & 0xffffffffL;
        for (int cell = 0; cell < cellRangeList.getCount(); cell++) {
            final MarkerRegistry cellInfo = (MarkerRegistry) cellRangeList.getCellAt(cell);
            // Cells without a value are skipped but keep their position as the point index. With
            // cells 0 and 2 valued and cell 1 empty, the points get indexes 0 and 2 and the level
            // count is 3.
            if (cellInfo.getValue() != null) {
                ChartExPoint pointElement = level.addPoint();
                pointElement.setIndex(cell);
                if (((pointElement.getIndex() & 0xffffffffL) + 1L & 0xffffffffL) > pointsCount) {
                    pointsCount = (pointElement.getIndex() & 0xffffffffL) + 1L & 0xffffffffL;
                }

                double number = 0d;
                String value = ValueConverter.toString(cellInfo.getCellSource().getValueSource().valueText, CultureProvider.getCurrent());
                double[] refNumber = {0.0};
                // Text that tryParseSpecial accepts is stored as written, and anything else is
                // stored as the string "0".
                if (ValueComparer.tryParseSpecial(value, refNumber)) {
                    number = refNumber[0];
                    pointElement.setValue(value);
                } else {
                    number = refNumber[0];
                    pointElement.setValue("0");
                }
            }
        }

        level.setCount(pointsCount);
        // The level name comes from the first cell's text, and only when that text is not blank
        // after trimming.
        if ((cellRangeList.getCount() > 0) && !("".equals(StringHelper.trimText(cellRangeList.getCellAt(0).getText())))) {
            level.setName(localizeNumber(cellRangeList.getCellAt(0).getText()));
        }
    }

    /**
     * Turns every comma and period into the culture's decimal separator, then removes the first
     * occurrence and puts the group separator in its place. With decimal "." and group ",", "1,5"
     * becomes "1.5", then "15", and finally "1,5". Text without a separator comes back with only
     * the replacements applied.
     */
    private static String localizeNumber(String loc) {
        String groupSeparator = LocaleSettings.getInstance().getCulture().getNumberFormat().getGroupSeparator();
        String decimalSeparator = LocaleSettings.getInstance().getCulture().getNumberFormat().getDecimalSeparator();

        loc = StringHelper.replace(StringHelper.replace(loc, ",", decimalSeparator), ".", decimalSeparator);
        int decimalIndex = StringHelper.indexOf(loc, decimalSeparator);

        return (decimalIndex == -1)
                ? loc
                : StringHelper.insert(loc.substring(0, decimalIndex) + loc.substring(decimalIndex + decimalSeparator.length())
                , decimalIndex, groupSeparator);
    }

    /**
     * Dimension 3 applies to type families 7 and 1, dimension 8 applies to family 0 except type
     * 81, and dimension 9 applies only to type 81. Every other dimension code, including 0 and 1,
     * returns false.
     */
    static boolean isDimensionApplicable(int chartType, int dimessionType) {
        switch (dimessionType) {
            case 3:
                return (ChartTypes.getFamily(chartType) == 7) || (ChartTypes.getFamily(chartType) == 1);
            case 8:
                return (ChartTypes.getFamily(chartType) == 0) && (chartType != 81);
            case 9:
                return chartType == 81;
        }

        return false;
    }

    /**
     * Adds a formula and category text to the element's txData container. For model kinds other
     * than 2 it uses the series' own category formula and text, and it returns early when
     * StringHelper.parseBoolean accepts that text. For kind 2 it uses the chart space value
     * references, and it returns early when there are none.
     */
    private static void writeFormulaText(SeriesItem series, SeriesElementData seriesElement) {
        boolean hasCategories = ((ChartModel2) series.getChart().getChartModel()).getModelKind().getKind() != 2;

        if (hasCategories) {
            if (StringHelper.parseBoolean(((Series2) series).getCategoryText())) {
                return;
            }
        } else {
            if (series.getChartSpace().getValueRefs().getCount() == 0) {
                return;
            }
        }

        StringRefData txData = (StringRefData) seriesElement.getTextContainer().getNamedValue("txData").getValueObject();
        ChartExFormula oFormulaLocal = new ChartExFormula();
        if (hasCategories) {
            oFormulaLocal.setText(((Series2) series).getCategoryFormula());
            txData.addFormula(oFormulaLocal);
            txData.setCategoryText(((Series2) series).getCategoryText());
        } else {
            final CellRangeList refs = series.getChartSpace().getValueRefs();
            oFormulaLocal.setText(series.getChartSpace().getValueFormula());
            txData.addFormula(oFormulaLocal);
            // The category text is taken from the first value reference cell, and the count check
            // above ensures that cell exists.
            txData.setCategoryText(ValueConverter.toString(refs.getCellAt(0).getValue(), CultureProvider.getCurrent()));
        }
    }
}

/*
 * Converts an embedded chart object from an ODF package into a chart shape added to a caller's
 * shape list. convertChartObject reads the object's styles.xml and content.xml and checks that the
 * body holds a chart. It picks a numeric chart type from the chart class and the chart properties
 * of the plot area and first series. It then fills the new shape in a fixed order: table data,
 * chart style, title, legend, series and axes, and plot-area placement. Every style name is looked
 * up through one ChartContext2, and applyStyleElement is the shared step that copies fill, stroke
 * and line settings from a named style onto a target.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.io.PathHelper;
import com.belvovio.metadata.internal.tablestyles.internal.markup.AxisDef;
import com.belvovio.metadata.internal.tablestyles.internal.markup.AxisTitleDef;
import com.belvovio.metadata.internal.c.a.s.internal.markup.Body;
import com.belvovio.metadata.internal.tablestyles.internal.markup.CellValue;
import com.belvovio.metadata.internal.tablestyles.internal.markup.ChartBody;
import com.belvovio.metadata.internal.tablestyles.internal.markup.ChartNode;
import com.belvovio.metadata.internal.c.a.s.internal.markup.ChartProperties;
import com.belvovio.metadata.internal.tablestyles.internal.markup.DataPointElement;
import com.belvovio.metadata.internal.c.a.s.internal.markup.DrawingStyleProperties;
import com.belvovio.metadata.internal.tablestyles.internal.markup.FloorElement;
import com.belvovio.metadata.internal.c.a.s.internal.markup.FrameShape;
import com.belvovio.metadata.internal.tablestyles.internal.markup.GraphicElement;
import com.belvovio.metadata.internal.tablestyles.internal.markup.LegendElement;
import com.belvovio.metadata.internal.tablestyles.internal.markup.ObjectElement;
import com.belvovio.metadata.internal.c.a.s.internal.markup.OdfDocumentContent;
import com.belvovio.metadata.internal.c.a.s.internal.markup.OdfTextContent;
import com.belvovio.metadata.internal.tablestyles.internal.markup.PlotArea;
import com.belvovio.metadata.internal.tablestyles.internal.markup.PlotRect;
import com.belvovio.metadata.internal.tablestyles.internal.markup.RangeSource;
import com.belvovio.metadata.internal.tablestyles.internal.markup.RowData;
import com.belvovio.metadata.internal.tablestyles.internal.markup.RowReference;
import com.belvovio.metadata.internal.tablestyles.internal.markup.RowSet;
import com.belvovio.metadata.internal.tablestyles.internal.markup.SecondaryLabel;
import com.belvovio.metadata.internal.tablestyles.internal.markup.SeriesElement;
import com.belvovio.metadata.internal.tablestyles.internal.markup.SeriesRef;
import com.belvovio.metadata.internal.tablestyles.internal.markup.SolidFillSpec;
import com.belvovio.metadata.internal.c.a.s.internal.markup.StyleElement;
import com.belvovio.metadata.internal.tablestyles.internal.markup.SubtitleElement;
import com.belvovio.metadata.internal.c.a.s.internal.markup.TableGroup;
import com.belvovio.metadata.internal.tablestyles.internal.markup.TableRange;
import com.belvovio.metadata.internal.tablestyles.internal.markup.TitleElement;
import com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild;
import com.belvovio.metadata.internal.tablestyles.internal.markup.WallElement;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.PackagePart;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.DoubleChecks;
import com.belvovio.metadata.internal.tablestyles.ms.System.FloatChecks;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.Predicate;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;
import java.util.Iterator;

/**
 * Converts ODF chart objects to the common Chart model.
 */
class OdfChartConverter {
    /**
     * The position of a class name in this table selects the branch in resolveChartType: index 0
     * is "chart:bar" and index 10 is "chart:stock". Any index outside 0..10 falls to the default
     * branch there. Reordering or inserting entries changes the chart type chosen for every class
     * after the change.
     */
    private static final AttributeNameTable CHART_CLASSES = new AttributeNameTable(
            "chart:bar", "chart:column", "chart:circle", "chart:ring",
            "chart:area", "chart:line", "chart:scatter", "chart:bubble",
            "chart:radar", "chart:filled-radar", "chart:stock");

    /**
     * Returns the new chart shape, or null when the object can't be read as a chart: the content
     * part is missing, parsing throws a RuntimeException, the body child isn't named "chart", or
     * the node or chart body is absent. The shape is added to shapes only after all of these
     * checks pass, so a failed conversion leaves the list unchanged. A null shapes or
     * objectElement throws ArgumentNullException before anything is read.
     */
    public static ChartSeriesSource convertChartObject(ShapeList2 shapes, FrameShape frameShape, ObjectElement objectElement, PackageSource packageSource) {
        if (shapes == null) {
            throw new ArgumentNullException("shapes");
        } else if (objectElement == null) {
            throw new ArgumentNullException("objectElement");
        }
        // The frame's x, y, width and height strings are parsed into a float rectangle before the
        // href is checked. This rectangle later becomes the chart shape's bounds.
        final RectF rectangleF = ValueParser.parseRectangle(frameShape.getX(), frameShape.getY(), frameShape.getWidth(), frameShape.getHeight()).toRectF();
        ChartSeriesSource chartShape = null;
        String href = objectElement.getHref();
        // Only embedded objects whose href starts with "Object", after a leading "./" is
        // stripped, are converted. The stripped href is the package path.
        if (ValueParser.hasValue(href) && StringHelper.startsWith(StringHelper.replace(href, "./", ""), "Object")) {
            String objectPath = StringHelper.replace(href, "./", "");
            // The styles.xml part is optional. When present, it is read before content.xml and its
            // reader's result is not kept.
            PackagePart part = packageSource.getPart(StringHelper.concat(objectPath, "/styles.xml"));
            if (part != null) {
                new StylesReader(part, packageSource).read();
            }
            // PathHelper.combine may join with a backslash, so backslashes are turned into forward
            // slashes to match package part names. For example, "Object 1" yields "Object
            // 1/content.xml". A missing content part ends the conversion with null.
            if ((part = packageSource.getPart(StringHelper.replace(PathHelper.combine(objectPath, "content.xml"), "\\", "/"))) == null) {
                return null;
            }
            ContentReader contentReader = new ContentReader(part, packageSource);
            final OdfDocumentContent content;
            // Any runtime failure while parsing the content becomes a null result rather than an
            // exception, so a damaged object is skipped without a shape being added.
            try {
                content = contentReader.readDocument();
            } catch (RuntimeException e) {
                return null;
            }
            if (content == null) {
                return null;
            }
            Body body = content.getBody();
            // Only a body whose child is named "chart" is treated as a chart; any other embedded
            // object returns null here.
            if (body == null || !"chart".equals(body.getChild().getName())) {
                return null;
            }
            // The context pairs the package with the content's automatic styles, and every later
            // style lookup by name goes through it.
            ChartContext2 chartContext = new ChartContext2(packageSource, content.getAutomaticStyles());
            ChartNode node = TypeConverter.castTo(body.getChild().getElement(), ChartNode.class);
            if (node == null) {
                return null;
            }
            ChartBody chart = node.getChart();
            if (chart == null) {
                return null;
            }
            PlotArea plotArea = chart.getPlotArea();
            // The plot-area style's chart properties carry chart-wide settings such as 3D,
            // stacked, percent, deep, series count and row/column counts. resolveChartType,
            // applyChartStyle and the plot-area check below all read them.
            StyleElement style = ShapeStyleApplier2.findStyle(plotArea.getStyleName(), chartContext);
            ChartProperties chartProperties = null;
            if (style != null) {
                chartProperties = ValueParser.findByName(ChartProperties.class, "chart-properties", style.getProperties());
            }
            ChartProperties chartProperties2 = null;
            // The first series' style supplies a second property set. Its pie offset decides
            // explosion, both when picking the chart type and in applyChartStyle.
            if (plotArea.getSeries().length > 0) {
                style = ShapeStyleApplier2.findStyle(plotArea.getSeries()[0].getStyleName(), chartContext);
                if (style != null) {
                    chartProperties2 = ValueParser.findByName(ChartProperties.class, "chart-properties", style.getProperties());
                }
            }
            // The type code decides which later branches run: stock and XY types skip the data
            // range, and pie, ring and radial types get their own styling.
            int chartType = resolveChartType(chart.getChartType(), plotArea, chartProperties, chartProperties2);
            // The shape is created only here, after every early return has been passed.
            chartShape = shapes.addChart(chartType);
            // The parsed frame rectangle is copied into rotated bounds with zero for both byte
            // arguments and a rotation of 0.
            chartShape.setBounds((ShapeBounds) new RotatedBounds(rectangleF.getX(), rectangleF.getY(), rectangleF.getWidth(), rectangleF.getHeight(), (byte) 0, (byte) 0, 0.0F));
            // Table cells must be written before applyChartStyle runs, because series categories
            // and values are resolved against these worksheet cells.
            applyTableRange(chartShape.getChartModel(), chart.getTableRange(), chartShape.getType());
            applyStyleElement(chartShape.getFill(), chartShape.getStroke(), chartShape.getLineFormat(), chart.getStyleName(), chartContext);
            // The title is applied only when a title element exists. A subtitle is used only
            // alongside a title.
            if (chart.getTitle() != null) {
                chartShape.setHasTitle(true);
                applyTitle(chartShape.getTitle(), chart.getTitle(), chart.getSubtitle(), chartContext);
            }
            // applyLegend also handles a missing legend element by turning the legend off.
            applyLegend(chartShape, chart.getLegend(), chartContext);
            applyChartStyle(chartShape, plotArea, chartProperties, chartProperties2, chartContext);
            // The plot-area position is taken from the file only when plot-area chart properties
            // exist and the row count or column count differs from 1. Otherwise the default
            // placement stays.
            if (chartProperties != null && (chartProperties.getRowCount() != 1 || chartProperties.getColumnCount() != 1)) {
                applyPlotArea(TypeConverter.castTo(chartShape.getPlotArea(), AxisFormat.class), plotArea, chart);
            }
        }
        // Still null here when the href was empty or didn't start with "Object" after "./" was
        // removed.
        return chartShape;
    }

    /**
     * Writes the chart's embedded table into the first worksheet of the chart workbook, naming the
     * sheet after the table or "local-table" when it has no name. For types other than stock and
     * XY, it also sets the model's data range over the used cells. When the model ends up with
     * more than one group, it gathers the series into the first group.
     */
    private static void applyTableRange(ChartModel3 model, TableRange range, int type) {
        Worksheet worksheet = (Worksheet) model.getWorkbook().getWorksheets().get(0);
        String sheetName = range.getName();
        // The "local-table" default matches the prefix that normalizeTableName rewrites, so
        // references taken from series elements resolve against this sheet.
        worksheet.setName(sheetName == null ? "local-table" : sheetName);
        // The row counter is held in a one-element array so that nested writeCellValues calls
        // advance the same counter.
        int[] row = new int[]{0};
        writeCellValues(worksheet, range.getRows(), row);
        int rowCount = row[0];
        CellStore cellStore = worksheet.getCells();
        // When the highest used row or column index is 0 or less, no data range is set. This
        // covers an empty table as well as a table of a single row or a single column.
        if (cellStore.getMaxColumn() <= 0 || cellStore.getMaxRow() <= 0) {
            return;
        }
        // Stock and XY charts build their series from explicit ranges later (applyBarSeries,
        // applySeriesRanges), so they get no data range.
        if (ChartTypes.isStock(type) || ChartTypes.isXy(type)) {
            return;
        }
        // The range text is the sheet name, "!", the address of cell (0,0), ":", and the address
        // of cell (maxRow, maxColumn). For example, a table whose last cell is row 3, column 2
        // spans from the first cell to that one.
        ByteStringBuilder dataRange = new ByteStringBuilder(worksheet.getName());
        dataRange.append("!");
        dataRange.append(cellStore.getCellAt(0, 0).getAddress());
        dataRange.append(":");
        dataRange.append(cellStore.getCellAt(cellStore.getMaxRow(), cellStore.getMaxColumn()).getAddress());
        model.setDataRange(dataRange.toString());
        if (model.getGroups().size() > 1) {
            // move all series into the first group
            SeriesGroupList groups = (SeriesGroupList) model.getGroups();
            // The series loop starts at index 1, so the first series stays where it is. Each later
            // series is removed from the groups and then added to the first group's series.
            ChartGroup group = (ChartGroup) groups.get(0).getSeries();
            for (int i1 = 1; i1 < model.getSeriesCollection().size(); i1++) {
                SeriesImpl series = (SeriesImpl) model.getSeriesCollection().get(i1);
                groups.remove(series);
                group.addSeries(series);
            }
        }
    }

    /**
     * Walks the table's child elements depth first. Row data is written directly, and a row
     * reference is written through its row data. Row sets and table groups are descended into, and
     * all other elements are skipped. Each written row takes the current value of the shared
     * counter as its row index, so nested rows land in document order.
     */
    private static void writeCellValues(Worksheet worksheet, ItemList<VmlChild> cells, int[] row) {
        Iterator iterator = cells.iterator();
        try {
            while (iterator.hasNext()) {
                VmlChild cell = (VmlChild) iterator.next();
                RowData rowData = TypeConverter.castTo(cell.getElement(), RowData.class);
                // A child that isn't row data is tried as a row reference, then as a row set.
                // After a row set is recursed into, rowData stays null, so control also reaches
                // the table-group check below.
                if (rowData == null) {
                    RowReference rowReference = TypeConverter.castTo(cell.getElement(), RowReference.class);
                    if (rowReference != null) {
                        rowData = rowReference.getRowData();
                    } else {
                        RowSet rows = TypeConverter.castTo(cell.getElement(), RowSet.class);
                        if (rows != null) {
                            writeCellValues(worksheet, rows.getRows(), row);
                        }
                    }
                }
                if (rowData != null) {
                    writeCellRow(worksheet, row[0], rowData);
                    // The counter moves only when a row was actually written, so skipped elements
                    // leave no gaps between rows.
                    row[0]++;
                    continue;
                }
                TableGroup group = TypeConverter.castTo(cell.getElement(), TableGroup.class);
                if (group == null) continue;
                writeCellValues(worksheet, group.getItems(), row);
            }
        } finally {
            // Iterators that are Disposable are disposed even when writing a row throws.
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Fills a title from a title element and an optional subtitle. Both are written as separate
     * paragraphs into the same text frame, sharing one font option built from the title's font
     * name. Overlay is turned off. A missing text frame is created by setting empty text, and its
     * paragraphs are then cleared so that only converted paragraphs remain.
     */
    private static void applyTitle(TitleFormat title, TitleElement titleElement, SubtitleElement subtitle, ChartContext2 chartContext) {
        title.setOverlay(false);
        ConversionOptions fontAccessor = ConversionOptions.fromFont(titleElement.getFontName(), 12);
        if (title.getTextFrame() == null) {
            title.setText("");
            title.getTextFrame().getParagraphs().clear();
        }
        // applyRichText does nothing when the element has no rich text, so a title without text
        // gets no paragraph from this call.
        applyRichText((TextFrame) title.getTextFrame(), titleElement.getRichText(), chartContext, fontAccessor);
        if (subtitle != null) {
            applyRichText((TextFrame) title.getTextFrame(), subtitle.getRichText(), chartContext, fontAccessor);
        }
        applyStyleElement(title.getFormat().getFill(), title.getFormat().getStroke(), null, titleElement.getFontName(), chartContext);
    }

    /**
     * Maps the legend element's position code to the legend's code: 1, 2 and 3 pass through
     * unchanged, 4 becomes 0, 5 and 7 become 4, and any other value becomes 2. Overlay is on only
     * when the element's overlay value is exactly 1. A missing element turns the legend off and
     * applies no style.
     */
    private static void applyLegend(ChartSeriesSource chart, LegendElement legendElement, ChartContext2 chartContext) {
        if (legendElement == null) {
            chart.setHasLegend(false);
            return;
        }
        Legend legend = TypeConverter.castTo(chart.getLegend(), Legend.class);
        switch (legendElement.getPosition()) {
            case 1: {
                legend.setPosition(1);
                break;
            }
            case 2: {
                legend.setPosition(2);
                break;
            }
            case 3: {
                legend.setPosition(3);
                break;
            }
            case 4: {
                legend.setPosition(0);
                break;
            }
            case 5: 
            case 7: {
                legend.setPosition(4);
                break;
            }
            default: {
                legend.setPosition(2);
            }
        }
        // Only the value 1 counts as overlay; 0 or any other value leaves the legend outside the
        // plot.
        legend.setOverlay(legendElement.getOverlay() == 1);
        applyStyleElement(legend.getFormat().getFill(), legend.getFormat().getStroke(), legend.getLineFormat(), legendElement.getStyleName(), chartContext);
    }

    /**
     * Styles the chart after the type is fixed. It handles pie explosion or wall style, back wall
     * and floor for radial types, and sends stock types to applyBarSeries. For other types it
     * styles each series, then applies axes, reverses series order for type 47 and ring types,
     * sets the pie or ring angle and hole size, and sets radial data labels. Series elements map
     * to model series by position; XY types instead create a new series for each element.
     */
    private static void applyChartStyle(ChartSeriesSource chart, PlotArea plotArea, ChartProperties chartProperties, ChartProperties chartProperties2, ChartContext2 chartContext) {
        ChartWorkbook workbook = (ChartWorkbook) chart.getChartModel().getWorkbook();
        AxisFormat axisFormat = TypeConverter.castTo(chart.getPlotArea(), AxisFormat.class);
        int type = chart.getType();
        boolean isPie = ChartTypes.isCircular(type);
        boolean isRing = ChartTypes.isFilled(type);
        boolean isRadial = ChartTypes.isRadial(type);
        if (isPie || isRing || ChartTypes.isSurface(type)) {
            if (chartProperties2 != null) {
                long pieOffset = chartProperties2.getPieOffset();
                // The pie offset is treated as an unsigned 32-bit value, so only a nonzero offset
                // explodes the first series. Pie types use the offset itself, and ring types use a
                // fixed 15.
                if ((pieOffset & 0xffffffffL) > 0L) {
                    chart.getChartModel().getSeriesCollection().get(0).setExplosion(isPie ? (int) pieOffset : 15);
                }
            }
        } else {
            WallElement wall = plotArea.getWall();
            if (wall != null) {
                // For radial types the wall style goes to the chart wall; otherwise it goes to the
                // plot-area format.
                ShapeFormat format = isRadial ? chart.getWall().getFormat() : axisFormat.getFormat();
                applyStyleElement(format.getFill(), format.getStroke(), null, wall.getStyleName(), chartContext);
            }
        }
        // For radial types, the back wall copies the chart wall's format, and the floor style is
        // applied to the side wall.
        if (isRadial) {
            ((Brush) chart.getBackWall().getFormat()).setFrom(chart.getWall().getFormat());
            FloorElement floor = plotArea.getFloor();
            if (floor != null) {
                ShapeFormat format = chart.getSideWall().getFormat();
                applyStyleElement(format.getFill(), format.getStroke(), null, floor.getStyleName(), chartContext);
            }
        }
        // Stock types take their series from applyBarSeries, which also applies the axes, so the
        // general series loop is skipped.
        if (ChartTypes.isStock(type)) {
            applyBarSeries(chart, workbook, plotArea, chartContext);
            return;
        }
        boolean isXy = ChartTypes.isXy(type);
        AxisGroup axisGroup = null;
        AxisGroup axisGroup2 = null;
        // range and category are declared outside the loop, so an XY series whose refs are all
        // empty reuses the values left by the previous series.
        String range = "";
        String category = "";
        int i = 0;
        for (SeriesElement se : plotArea.getSeries()) {
            Series2 series = null;
            if (isXy) {
                // XY series are always created new. The first non-empty reference becomes the
                // category range, and each later one overwrites the value range. For example, refs
                // [A, B, C] give category A and range C.
                series = chart.getChartModel().getSeriesCollection().newSeries(type);
                int k = 0;
                for (SeriesRef item : se.getRefs()) {
                    String value = item.getReference();
                    if (StringHelper.isNullOrEmpty(value)) continue;
                    if (k == 0) {
                        category = normalizeTableName(value);
                    } else {
                        range = normalizeTableName(value);
                    }
                    ++k;
                }
                applySeriesRanges(series, range, category, workbook, se);
            }
            else if (i < chart.getChartModel().getSeriesCollection().size()) {
                // For other types, series already built from the data range are matched by index.
                // Series elements beyond the model's series count are skipped and don't advance i.
                series = chart.getChartModel().getSeriesCollection().get(i);
            }
            else {
                continue;
            }
            if (i == 0) {
                // The primary group is taken only for the first matched series. Later series that
                // use a secondary axis copy its gap width and overlap.
                axisGroup = (AxisGroup) chart.getChartModel().getGroups().get(0);
            }
            // A series of class "chart:line" inside a chart of another type is switched to type 19
            // unless its type is already a line type.
            if ("chart:line".equals(se.getClassName()) && !ChartTypes.isLine(series.getType())) {
                series.setType(19);
            }
            if (!StringHelper.isNullOrEmpty(se.getAxisName()) && StringHelper.startsWithPrefix(se.getAxisName(), "secondary-")) {
                series.setSecondaryAxis(true);
                axisGroup2 = (AxisGroup) series.getAxisGroup();
                axisGroup2.setGapWidth(axisGroup.getGapWidth());
                axisGroup2.setOverlap(axisGroup.getOverlap());
            }
            series.setEnabled(true);
            // Series are marked expanded only when the plot-area properties report more than one
            // series.
            if (chartProperties != null && chartProperties.getSeriesCount() > 1) {
                series.setExpanded(true);
            }
            String ref = normalizeTableName(se.getCategoryRef());
            if (!StringHelper.isNullOrEmpty(ref)) {
                final CellRangeList rangeList = workbook.getRangeList(ref, true);
                if (rangeList.getCount() > 0) {
                    series.getCategories().setRange(rangeList.get(0));
                }
            }
            // Invert-if-negative is set only when the element's invert value is exactly 1.
            series.getFormatOptions().setInvertIfNegative(se.getInvert() == 1);
            applyStyleElement(series.getFormat().getFill(), series.getFormat().getStroke(), null, se.getStyleName(), chartContext);
            applyMarker(series.getMarker(), se.getStyleName(), chartContext);
            applyDataPointStyles(series, isPie || isRing, se, chartContext);
            ++i;
        }
        applyAxisSet(chart, plotArea, axisGroup, axisGroup2, chartContext);
        // Series order is reversed for type code 47 and for ring types.
        if (type == 47 || isRing) {
            reverseSeriesOrder(chart.getChartModel());
        }
        if (isPie || isRing) {
            axisGroup = (AxisGroup) chart.getChartModel().getGroups().get(0);
            if (isRing) {
                axisGroup.setHoleSize((byte) 30);
            }
            if (chartProperties != null) {
                long firstSliceAngle = chartProperties.getFirstSliceAngle();
                // 0xFFFFFFFF means no angle was given. Otherwise the angle is stored as (360 − a +
                // 90) taken as unsigned 32-bit and masked to 16 bits. For example, a = 90 gives
                // 360, a = 0 gives 450, and a = 400 wraps to 50.
                if ((firstSliceAngle & 0xffffffffL) != 4294967295L) {
                    axisGroup.setFirstSliceAngle((int) ((360L - (firstSliceAngle & 0xffffffffL) & 0xffffffffL) + 90L & 0xffffffffL & 0xffffL));
                }
            }
        }
        if (isRadial) {
            // Radial types get a size ratio of 100 and visible data labels at position 30 and size
            // 100. Pie types use offset 30 and angle 0, while other radial types use offset 11 and
            // angle 25.
            axisGroup.setSizeRatio(100);
            ChartLabels dataLabels = chart.getDataLabels();
            dataLabels.setPosition((byte) 30);
            dataLabels.setSize(100);
            dataLabels.setVisible(true);
            if (isPie) {
                dataLabels.setOffset((byte) 30);
                dataLabels.setAngle(0);
            } else {
                dataLabels.setOffset((byte) 11);
                dataLabels.setAngle(25);
            }
        }
    }

    /**
     * Builds the series of a stock chart. The cells of the first axis range source, read down one
     * column, are added to the model's ranges. Non-bar series are sorted into open, max, min and
     * close roles by their order. The series are then added in the fixed order bar, open, min,
     * max, close. When there is an open series, the value axis is styled; a plot-area table
     * element styles the group lines and, without an open series, the last series marker. Finally,
     * axes are applied.
     */
    private static void applyBarSeries(final ChartSeriesSource chart, final ChartWorkbook workbook, final PlotArea plotArea,
                                       final ChartContext2 chartContext) {
        ChartModel3 model = chart.getChartModel();
        RangeSource sharedRange = null;
        // Only the first axis that has a range source is used; later axes are not consulted.
        for (final AxisDef axis : plotArea.getAxes()) {
            sharedRange = axis.getRangeSource();
            if (sharedRange != null) {
                break;
            }
        }
        if (sharedRange != null) {
            String range = normalizeTableName(sharedRange.getRangeAddress());
            if (!StringHelper.isNullOrEmpty(range)) {
                ItemList ranges = workbook.resolveRanges(range);
                // When the range resolves to nothing, the method ends before any series is added.
                if (ranges.size() == 0) {
                    return;
                }
                final CellRangeRef cellRangeRef = (CellRangeRef) ranges.get_Item(0);
                // Every row from start to end inclusive adds one cell from the range's column. For
                // example, rows 1..4 add four cells.
                for (int i = cellRangeRef.getStartRow(); i <= cellRangeRef.getEndRow(); ++i) {
                    model.getRanges().add(workbook.getCell(cellRangeRef.getSheetIndex(), i, cellRangeRef.getColumn()));
                }
            }
        }
        SeriesElement barSeries = null;
        SeriesElement openSeries = null;
        SeriesElement minSeries = null;
        SeriesElement maxSeries = null;
        SeriesElement closeSeries = null;
        int seriesCount = plotArea.getSeries().length;
        int index = 0;
        for (final SeriesElement series : plotArea.getSeries()) {
            // The last bar-class series found wins. seriesCount is reduced when a bar series is
            // reached, so series checked before it still see the count that includes it.
            if ("chart:bar".equals(series.getClassName())) {
                --seriesCount;
                barSeries = series;
            }
            else {
                // With four non-bar series, positions 0..3 map to open, max, min and close. With
                // any other count they map to max, min and close, and every position from 3 on
                // overwrites close. For example, three non-bar series give max, min and close.
                if (index == 0) {
                    if (seriesCount == 4) {
                        openSeries = series;
                    }
                    else {
                        maxSeries = series;
                    }
                }
                else if (index == 1) {
                    if (seriesCount == 4) {
                        maxSeries = series;
                    }
                    else {
                        minSeries = series;
                    }
                }
                else if (index == 2) {
                    if (seriesCount == 4) {
                        minSeries = series;
                    }
                    else {
                        closeSeries = series;
                    }
                }
                else {
                    closeSeries = series;
                }
                ++index;
            }
        }
        boolean hasBarSeries = false;
        if (barSeries != null) {
            hasBarSeries = true;
            // The bar series is added with type 0, and addSeries skips its marker and axis
            // settings for that type.
            addSeries(model, workbook, 0, true, false, barSeries, chartContext);
        }
        int openSeriesFlag = 0;
        if (openSeries != null) {
            openSeriesFlag = 1;
            addSeries(model, workbook, 59, hasBarSeries, false, openSeries, chartContext);
        }
        if (minSeries != null) {
            // Type 59 is used when an open series exists and 58 otherwise, and the same choice
            // applies to the min, max and close series. The secondary flag passed to addSeries
            // follows whether a bar series exists.
            addSeries(model, workbook, (openSeriesFlag != 0) ? 59 : 58, hasBarSeries, false, minSeries, chartContext);
        }
        Series2 lastSeries = null;
        AxisGroup yGroup = null;
        if (maxSeries != null) {
            lastSeries = addSeries(model, workbook, (openSeriesFlag != 0) ? 59 : 58, hasBarSeries, false, maxSeries, chartContext);
            // A max series requires a close series and a non-null added max series; either missing
            // throws NullPointerException.
            if (closeSeries == null) {
                throw new NullPointerException("Close Series Element can't be null.");
            }
            if (lastSeries == null) {
                throw new NullPointerException("Series can't be null.");
            }
            // When the close series names a secondary axis, the max series' axis group becomes the
            // group that gets the value-axis and line styling below.
            if (!StringHelper.isNullOrEmpty(closeSeries.getAxisName()) && StringHelper.startsWithPrefix(closeSeries.getAxisName(), "secondary-")) {
                yGroup = (AxisGroup) lastSeries.getAxisGroup();
            }
        }
        if (closeSeries != null) {
            lastSeries = addSeries(model, workbook, (openSeriesFlag != 0) ? 59 : 58, hasBarSeries, true, closeSeries, chartContext);
        }
        if (openSeriesFlag != 0) {
            // With an open series, the value axis of the chosen group gets percent 100 and auto
            // scale.
            ValueAxis valueAxis = (yGroup != null) ? yGroup.getValueAxis() : model.getGroups().get(0).getValueAxis();
            valueAxis.setPercent(100);
            valueAxis.setAutoScale(true);
            final GraphicElement drawing = plotArea.getGraphic();
            if (drawing != null) {
                final StyleElement styleElement = applyStyleElement(valueAxis.getFormat().getFill(), valueAxis.getFormat().getStroke(), null, drawing.getStyleName(), chartContext);
                // A graphic element whose style name doesn't resolve throws NullPointerException.
                if (styleElement == null) {
                    throw new NullPointerException("Style Graphic can't be null.");
                }
                final DrawingStyleProperties drawingStyleProperties = ValueParser.findByName(DrawingStyleProperties.class, "graphic-properties", styleElement.getProperties());
                // A stroke type of 0 with no stroke color makes the value-axis line use fill type
                // 1 with a transparent color.
                if (drawingStyleProperties != null && drawingStyleProperties.getStrokeType() == 0 && StringHelper.isNullOrEmpty(drawingStyleProperties.getStrokeColor())) {
                    valueAxis.getFormat().getStroke().getFillStyle().setFillType((byte) 1);
                    ((AlphaColor) valueAxis.getFormat().getStroke().getFillStyle().getColor()).setColor(ColorValue.transparent().toValue());
                }
            }
            final SecondaryLabel labels = plotArea.getLabels();
            if (labels != null) {
                applyStyleElement(valueAxis.getLabelFormat().getFill(), valueAxis.getLabelFormat().getStroke(), null, labels.getStyleName(), chartContext);
            }
        }
        if (plotArea.getTable() != null) {
            // The table style is applied to the group lines' stroke only, with no fill target.
            final LineStyle2 lineStyle2 = (yGroup != null) ? yGroup.getLinesFormat().getStroke() : model.getGroups().get(0).getLinesFormat().getStroke();
            applyStyleElement(null, lineStyle2, null, plotArea.getTable().getStyleName(), chartContext);
            // Without an open series, the last added series gets marker style 1 at size 10 with no
            // marker line. Its marker fill takes the color of the group line stroke.
            if (openSeriesFlag == 0 && lastSeries != null) {
                final Marker marker = lastSeries.getMarker();
                marker.setMarkerStyle(1);
                marker.setSize(10);
                marker.getFormat().getStroke().getFillStyle().setFillType((byte) 0);
                marker.getFormat().getFill().setFillType((byte) 1);
                ((AlphaColor) marker.getFormat().getFill().getColor()).setColor(((AlphaColor) lineStyle2.getFillStyle().getColor()).getValue().toValue());
            }
        }
        applyAxisSet(chart, plotArea, (AxisGroup) model.getGroups().get(0), yGroup, chartContext);
    }

    /**
     * Creates one stock or bar series from a series element. It returns null, creating nothing,
     * when the element's name reference is empty after normalizing. Categories come from the first
     * resolved category range, and series names come from the cells of the name range. For any
     * type other than 0, the series' stroke fill is turned off, it is marked expanded, and its
     * marker style is set to 4. Invert-if-negative is set unless the series is the close series,
     * and the secondary axis is set when requested.
     */
    private static Series2 addSeries(final ChartModel3 model, final ChartWorkbook workbook, final int type, final boolean secondary, final boolean isClose, final SeriesElement seriesElement, final ChartContext2 chartContext) {
        String range = normalizeTableName(seriesElement.getName());
        if (StringHelper.isNullOrEmpty(range)) {
            return null;
        }
        final Series2 dataCell = model.getSeriesCollection().newSeries(type);
        range = normalizeTableName(seriesElement.getCategoryRef());
        if (!StringHelper.isNullOrEmpty(range)) {
            CellRangeList rangeList = workbook.getRangeList(range, true);
            if (rangeList.getCount() > 0) {
                dataCell.getCategories().setRange(rangeList.get(0));
            }
        }
        applyRangeFormatter(workbook, dataCell, normalizeTableName(seriesElement.getName()), new RangeFormatter.RangeAction() {
            @Override
            public void apply(final ICell cell, final SeriesPoint seriesPoint) {
                seriesPoint.getSeriesNames().add(cell);
            }
        });
        applyStyleElement(dataCell.getFormat().getFill(), dataCell.getFormat().getStroke(), null, seriesElement.getStyleName(), chartContext);
        // Type 0 is the bar series, which keeps its style-derived line and gets none of these
        // settings.
        if (type != 0) {
            dataCell.getFormat().getStroke().getFillStyle().setFillType((byte) 0);
            dataCell.setExpanded(true);
            dataCell.getMarker().setMarkerStyle(4);
            if (!isClose) {
                dataCell.getFormatOptions().setInvertIfNegative(true);
            }
            if (secondary) {
                dataCell.setSecondaryAxis(true);
            }
        }
        return dataCell;
    }

    /**
     * Sets up an XY series from explicit ranges. Categories, values and labels are each filled
     * from their range. An empty values range sets reference type 2. Start and end indexes are
     * reset to 0 before any range is applied.
     */
    private static void applySeriesRanges(final Series2 series, final String valuesRange, final String categoriesRange, final ChartWorkbook workbook, final SeriesElement seriesElement) {
        if (StringHelper.isNullOrEmpty(valuesRange)) {
            series.getPoints().setRefType(2);
        }
        series.getPoints().setStartIndex(0);
        series.getPoints().setEndIndex(0);
        applyRangeFormatter(workbook, series, categoriesRange, new RangeFormatter.RangeAction() {
            @Override
            public void apply(final ICell cell, final SeriesPoint seriesPoint) {
                seriesPoint.getCategories().add(cell);
                // When a point's values have value type 2, the point is numbered from 1, so point
                // index 0 gets 1 and index 4 gets 5.
                if (seriesPoint.getValues().getValueType() == 2) {
                    seriesPoint.getValues().setNumber((seriesPoint.getIndex() & 0xFFFFFFFFL) + 1L & 0xFFFFFFFFL);
                }
            }
        });
        applyRangeFormatter(workbook, series, valuesRange, new RangeFormatter.RangeAction() {
            @Override
            public void apply(final ICell cell, final SeriesPoint seriesPoint) {
                seriesPoint.getValues().add(cell);
            }
        });
        // The series element's name reference supplies the point labels.
        applyRangeFormatter(workbook, series, normalizeTableName(seriesElement.getName()), new RangeFormatter.RangeAction() {
            @Override
            public void apply(final ICell cell, final SeriesPoint seriesPoint) {
                seriesPoint.getLabels().add(cell);
            }
        });
    }

    /**
     * Styles individual data points by position: the n-th data point element styles the series
     * point with index n, creating that point when it doesn't exist. When applyExplosion is true
     * and the point's style has a nonzero pie offset, that offset becomes the point's explosion.
     */
    private static void applyDataPointStyles(final Series2 series, final boolean applyExplosion, final SeriesElement se, final ChartContext2 chartContext) {
        final int[] pointIndex = {0};
        final PointCollection pointCollection = (PointCollection) series.getPoints();
        for (final DataPointElement dataPointElement : se.getDataPoints()) {
            SeriesPointEntry seriesPointEntry = TypeConverter.castTo(pointCollection.find(new Predicate() {
                public boolean matches(final SeriesPoint value) {
                    // Point indexes are compared as unsigned 32-bit values against the running
                    // position.
                    return (value.getIndex() & 0xFFFFFFFFL) == pointIndex[0];
                }

                @Override
                public boolean invoke(final Object value) {
                    return matches((SeriesPoint) value);
                }
            }), SeriesPointEntry.class);
            if (seriesPointEntry == null) {
                seriesPointEntry = (SeriesPointEntry) pointCollection.addPoint();
                seriesPointEntry.setIndex(pointIndex[0] & 0xFFFFFFFFL);
            }
            final StyleElement styleElement = applyStyleElement(seriesPointEntry.getFormat().getFill(), seriesPointEntry.getFormat().getStroke(), null, dataPointElement.getStyleName(), chartContext);
            if (styleElement != null && applyExplosion) {
                final ChartProperties pointProperties = ValueParser.findByName(ChartProperties.class, "chart-properties", styleElement.getProperties());
                if (pointProperties != null) {
                    final long pieOffset = pointProperties.getPieOffset();
                    if ((pieOffset & 0xFFFFFFFFL) > 0L) {
                        seriesPointEntry.setExplosion((int) pieOffset);
                    }
                }
            }
            // The position advances for every data point element, including ones whose style
            // doesn't resolve.
            ++pointIndex[0];
        }
    }

    /**
     * Builds a series marker from the series style. Fill and stroke are first collected in a
     * temporary Brush, and the method returns with the marker untouched when the style is missing
     * or its symbol type is 0. Symbol type 1 only sets style 4. Symbol type 3 maps the symbol name
     * through mapLabelPosition, and any other type sets −1. Size comes from the width, or the
     * height when the width doesn't parse.
     */
    private static void applyMarker(Marker marker, String styleName, ChartContext2 chartContext2) {
        Brush brush = new Brush((FormatOwner) marker);
        final StyleElement styleElement = applyStyleElement(brush.getFill(), brush.getStroke(), null, styleName, chartContext2);
        if (styleElement == null) {
            return;
        }
        final ChartProperties chartProperties = ValueParser.findByName(ChartProperties.class, "chart-properties", styleElement.getProperties());
        if (chartProperties == null || chartProperties.getSymbolType() == 0) {
            return;
        }
        switch (chartProperties.getSymbolType()) {
            case 1:
                marker.setMarkerStyle(4);
                // Symbol type 1 returns here, so its size and the collected brush are not applied.
                return;
            case 3:
                marker.setMarkerStyle(mapLabelPosition(chartProperties.getSymbolName()));
                break;
            default:
                marker.setMarkerStyle(-1);
                break;
        }
        final double value = ValueParser.parseLength(chartProperties.getWidth());
        double size = value;
        if (DoubleChecks.isNaN(value)) {
            size = ValueParser.parseLength(chartProperties.getHeight());
        }
        if (!DoubleChecks.isNaN(size)) {
            // The parsed length is truncated before conversion; a NaN width and height leave the
            // size unchanged.
            marker.setSize(TypeConverter.toInt32(MathHelper.truncate(size), 14));
        }
        ((Brush) marker.getFormat()).setFrom(brush);
        final BorderFormat2 borderFormat2 = (BorderFormat2) marker.getFormat().getFill();
        final LineStyle lineStyle = (LineStyle) marker.getFormat().getStroke();
        // For fill kind 1 with marker style 10, 6 or 8, the fill color moves to a 1.5-wide line
        // and the fill is switched off. These styles are drawn by their outline.
        if (borderFormat2.getKind() == 1 && (marker.getMarkerStyle() == 10 || marker.getMarkerStyle() == 6 || marker.getMarkerStyle() == 8)) {
            lineStyle.setWidth(1.5);
            lineStyle.getFillStyle().setFillType((byte) 1);
            lineStyle.getFillStyle().getColor().setColor(borderFormat2.getColor());
            borderFormat2.setFillType((byte) 0);
        }
    }

    /**
     * Applies each axis definition by its type: 1 to the primary axis pair, 2 to the secondary
     * pair, and 3 to the depth axis when one exists. Other types are ignored. When only the type-1
     * axis is named "secondary-", the secondary alternate axis is hidden. When only the type-2
     * axis is, the primary alternate axis is hidden.
     */
    private static void applyAxisSet(final ChartSeriesSource chart, final PlotArea plotArea, final AxisGroup axisGroup, final AxisGroup axisGroup2, final ChartContext2 chartContext) {
        final AxisSet axisSet = chart.getAxisSet();
        boolean xOnSecondary = false;
        boolean yOnSecondary = false;
        for (final AxisDef axisDef : plotArea.getAxes()) {
            switch (axisDef.getAxisType()) {
                case 1: {
                    applyAxisPair(axisSet.getPrimaryAxis(), axisSet.getPrimaryAltAxis(), axisGroup, axisGroup2, axisDef, chartContext);
                    if (StringHelper.startsWithPrefix(axisDef.getAxisName(), "secondary-")) {
                        xOnSecondary = true;
                        break;
                    }
                    break;
                }
                case 2: {
                    applyAxisPair(axisSet.getSecondaryAxis(), axisSet.getSecondaryAltAxis(), axisGroup, axisGroup2, axisDef, chartContext);
                    if (StringHelper.startsWithPrefix(axisDef.getAxisName(), "secondary-")) {
                        yOnSecondary = true;
                        break;
                    }
                    break;
                }
                case 3: {
                    final Axis depthAxis = axisSet.getDepthAxis();
                    if (depthAxis != null) {
                        // The depth axis has no alternate and takes its text alignment from the
                        // primary axis's text rotation.
                        applyAxisPair(depthAxis, null, axisGroup, axisGroup2, axisDef, chartContext);
                        ((AxisWrapper) depthAxis).getTextProperties().setAlignment(((AxisWrapper) axisSet.getPrimaryAxis()).getTextProperties().getRotation());
                        break;
                    }
                    break;
                }
            }
        }
        if (xOnSecondary && !yOnSecondary && axisSet.getSecondaryAltAxis() != null) {
            axisSet.getSecondaryAltAxis().setVisible(false);
        }
        if (yOnSecondary && !xOnSecondary && axisSet.getPrimaryAltAxis() != null) {
            axisSet.getPrimaryAltAxis().setVisible(false);
        }
    }

    /**
     * An axis named "primary-…" styles the axis with axisGroup and also its alternate with
     * axisGroup2 as secondary. An axis named "secondary-…" styles only the alternate. Any other
     * name styles nothing. Type 2 definitions are treated as Y axes.
     */
    private static void applyAxisPair(final Axis axis, final Axis axis2, final AxisGroup axisGroup, final AxisGroup axisGroup2, final AxisDef axisDef, final ChartContext2 chartContext) {
        final boolean isYAxis = axisDef.getAxisType() == 2;
        if (StringHelper.startsWithPrefix(axisDef.getAxisName(), "primary-")) {
            if (axis != null) {
                applyAxis(axis, isYAxis, false, axisGroup, axisDef, chartContext);
            }
            if (axis2 != null) {
                applyAxis(axis2, isYAxis, true, axisGroup2, axisDef, chartContext);
            }
        }
        else if (StringHelper.startsWithPrefix(axisDef.getAxisName(), "secondary-") && axis2 != null) {
            applyAxis(axis2, isYAxis, true, axisGroup2, axisDef, chartContext);
        }
    }

    /**
     * Applies one axis definition: titles, tick lines and style, then, from the style's chart
     * properties, the group's gap width and overlap, scale limits, crossing, visibility, label
     * position, rotation and tick marks. When the axis has a crossing axis, its baseline and label
     * side are set last. The method returns early when the style or its chart properties are
     * missing, so those axes keep their defaults.
     */
    private static void applyAxis(final Axis axis, final boolean isYAxis, final boolean isSecondary, final AxisGroup axisGroup, final AxisDef axisDef, final ChartContext2 chartContext) {
        final int type = axisGroup.getChartType().getType();
        final AxisWrapper crossingAxis = ((AxisWrapper) axis).getCrossingAxis();
        // For category-axis chart types, the title lines go on the crossing axis when there is
        // one; otherwise they go on this axis.
        applyAxisTitles(((crossingAxis != null && ChartTypes.isCategoryAxis(type)) ? crossingAxis : axis), axisDef.getTextProps(), chartContext);
        final TitleElement title = axisDef.getTitle();
        if (title != null) {
            axis.setHasTitle(true);
            applyTitle(axis.getTitle(), title, null, chartContext);
        }
        final StyleElement styleElement = applyStyleElement(axis.getFormat().getFill(), axis.getFormat().getStroke(), axis.getLineFormat(), axisDef.getStyleName(), chartContext);
        if (styleElement == null) {
            return;
        }
        final ChartProperties chartProperties = ValueParser.findByName(ChartProperties.class, "chart-properties", styleElement.getProperties());
        if (chartProperties == null) {
            return;
        }
        // A gap width of 0 or less defaults to 100, and a positive one is kept as its low 16 bits.
        axisGroup.setGapWidth((chartProperties.getGapWidth() > 0) ? (chartProperties.getGapWidth() & 0xFFFF) : 100);
        final int seriesType = axisGroup.getSeries().get(0).getType();
        // Pie, ring and bubble-like series use overlap 100 when none is given. Other series change
        // overlap only for a nonzero value.
        if (ChartTypes.isPieOrRing(seriesType) || ChartTypes.isBubbleLike(seriesType)) {
            axisGroup.setOverlap((byte) ((chartProperties.getOverlap() > 0) ? chartProperties.getOverlap() : 100));
        }
        else if (chartProperties.getOverlap() != 0) {
            axisGroup.setOverlap((byte) chartProperties.getOverlap());
        }
        // The X axis of bar and XY types gets minimum 0.5 and major unit 0.5 when the file gives
        // neither.
        final boolean useHalfDefaults = !isYAxis && (ChartTypes.isBar(type) || ChartTypes.isXy(type));
        final double minimum = chartProperties.getMinimum();
        if (!DoubleChecks.isNaN(minimum)) {
            axis.setMinAuto(false);
            axis.setMinimum(minimum);
        }
        else if (useHalfDefaults) {
            axis.setMinAuto(false);
            axis.setMinimum(0.5);
        }
        final double maximum = chartProperties.getMaximum();
        if (!DoubleChecks.isNaN(maximum)) {
            axis.setMaxAuto(false);
            axis.setMaximum(maximum);
        }
        final double majorUnit = chartProperties.getMajorUnit();
        if (!DoubleChecks.isNaN(majorUnit)) {
            axis.setMajorAuto(false);
            axis.setMajorUnit(majorUnit);
        }
        else if (useHalfDefaults) {
            axis.setMajorAuto(false);
            axis.setMajorUnit(0.5);
        }
        final long crossesAt = chartProperties.getCrossesAt();
        // 0xFFFFFFFF means no crossing point was given; any other value is stored as unsigned.
        if ((crossesAt & 0xFFFFFFFFL) != 4294967295L) {
            axis.setCrossesAuto(false);
            axis.setCrossesAt(crossesAt & 0xFFFFFFFFL);
        }
        axis.setReverse(chartProperties.getReverse() == 1);
        axis.setCrossBetween(chartProperties.getCrossBetween());
        axis.setVisible(chartProperties.getVisible() != 0);
        // A tick label position of 0 gives label position 3. Otherwise the orientation picks the
        // position: 3 gives 0, 4 gives 1, and anything else gives 2.
        if (chartProperties.getTickLabelPosition() == 0) {
            axis.setLabelPosition(3);
        }
        else {
            switch (chartProperties.getTickLabelOrientation()) {
                case 3: {
                    axis.setLabelPosition(0);
                    break;
                }
                case 4: {
                    axis.setLabelPosition(1);
                    break;
                }
                default: {
                    axis.setLabelPosition(2);
                    break;
                }
            }
        }
        if ((chartProperties.getRotation() & 0xFFFFFFFFL) != 4294967295L) {
            // Rotation is stored as 360 − r taken as unsigned, so r = 90 gives 270. The value
            // 0xFFFFFFFF leaves the rotation unchanged.
            axis.getLineFormat().getTextFormat().setRotation(360L - (chartProperties.getRotation() & 0xFFFFFFFFL) & 0xFFFFFFFFL);
        }
        if (chartProperties.getTickMarkMajor() != -1) {
            // A tick mark value of −1 means unset. 1 maps to 1 and any other value to 3. An unset
            // value sets 2 only when the axis has no tick marks yet.
            axis.setMajorTickMark((chartProperties.getTickMarkMajor() == 1) ? 1 : 3);
        }
        else if (axis.getMajorTickMarkCount() == 0) {
            axis.setMajorTickMark(2);
        }
        if (chartProperties.getTickMarkMinor() != -1) {
            axis.setMinorTickMark((chartProperties.getTickMarkMinor() == 1) ? 1 : 3);
        }
        else if (axis.getMinorTickMarkCount() == 0) {
            axis.setMinorTickMark(2);
        }
        if (crossingAxis == null) {
            return;
        }
        final float[] array = new float[1];
        final boolean tryParse = FloatChecks.tryParse(chartProperties.getBaseline(), array);
        final float single = array[0];
        // The baseline "end" sets cross type 1, and label alignment then depends on whether this
        // is a secondary axis whose crossing axis is already defined. "start" or a parsed 0 sets
        // type 0. Any other number sets type 2 with that value. Unparsable text leaves the
        // crossing unchanged.
        if ("end".equals(chartProperties.getBaseline())) {
            crossingAxis.setCrossType(1);
            if (isSecondary && crossingAxis.isCrossAxisDefined()) {
                axis.setLabelAlignment(isYAxis ? 1 : 0);
            }
            else {
                axis.setLabelAlignment(isYAxis ? 2 : 3);
            }
        }
        else if ("start".equals(chartProperties.getBaseline()) || (tryParse && single == 0.0f)) {
            crossingAxis.setCrossType(0);
        }
        else if (tryParse) {
            crossingAxis.setCrossType(2);
            crossingAxis.setCrossValue(single);
        }
        if (!isYAxis) {
            final boolean bubbleOrLine = ChartTypes.isBubbleType(type) || ChartTypes.isLine(type);
            // For a non-Y axis, a label offset of exactly 0.5 puts labels on side 0 for bubble and
            // line types and on side 1 otherwise. Any other offset swaps the two.
            if (chartProperties.getLabelOffset() == 0.5) {
                crossingAxis.getTextProperties().setLabelSide(bubbleOrLine ? 0 : 1);
            }
            else {
                crossingAxis.getTextProperties().setLabelSide(bubbleOrLine ? 1 : 0);
            }
        }
    }

    /**
     * Styles the axis's two title-line sets from the definitions. Kind 1 styles the primary set's
     * stroke and sets the major tick mark to 3, and kind 2 does the same for the secondary set and
     * the minor tick mark. Other kinds are ignored. A set with no matching definition gets its
     * stroke fill type set to 0.
     */
    private static void applyAxisTitles(final Axis axis, final AxisTitleDef[] array, final ChartContext2 chartContext) {
        final AxisTitleSet primaryTitles = axis.getPrimaryTitles();
        final AxisTitleSet secondaryTitles = axis.getSecondaryTitles();
        boolean hasPrimary = false;
        boolean hasSecondary = false;
        for (final AxisTitleDef axisTitleDef : array) {
            if (axisTitleDef.getKind() == 1) {
                hasPrimary = true;
                applyStyleElement(null, primaryTitles.getStroke(), null, axisTitleDef.getStyleName(), chartContext);
                axis.setMajorTickMark(3);
            }
            else {
                if (axisTitleDef.getKind() != 2) {
                    continue;
                }
                hasSecondary = true;
                applyStyleElement(null, secondaryTitles.getStroke(), null, axisTitleDef.getStyleName(), chartContext);
                axis.setMinorTickMark(3);
            }
        }
        if (!hasPrimary) {
            primaryTitles.getStroke().getFillStyle().setFillType((byte) 0);
        }
        if (!hasSecondary) {
            secondaryTitles.getStroke().getFillStyle().setFillType((byte) 0);
        }
    }

    /**
     * Places the plot area as fractions of the chart size and gives it a solid fill with style 1.
     * Nothing changes when there is no plot rectangle, when the chart width or height doesn't
     * parse, or when the plot rectangle is empty or unparsable.
     */
    private static void applyPlotArea(final AxisFormat axisFormat, final PlotArea plotArea, final ChartBody chartBody) {
        final PlotRect plotRect = plotArea.getPlotRect();
        if (plotRect == null) {
            return;
        }
        final float chartWidth = (float) ValueParser.parseLength(chartBody.getWidth());
        final float chartHeight = (float) ValueParser.parseLength(chartBody.getHeight());
        if (FloatChecks.isNaN(chartWidth) || FloatChecks.isNaN(chartHeight)) {
            return;
        }
        final RectF rectangleF = ValueParser.parseRectangle(plotRect.getX(), plotRect.getY(), plotRect.getWidth(), plotRect.getHeight()).toRectF();
        if (rectangleF.isEmpty() || FloatChecks.isNaN(rectangleF.getWidth()) || FloatChecks.isNaN(rectangleF.getHeight())) {
            return;
        }
        // plot area position is relative to the chart size
        axisFormat.setX(rectangleF.getX() / chartWidth);
        axisFormat.setY(rectangleF.getY() / chartHeight);
        axisFormat.setWidth(rectangleF.getWidth() / chartWidth);
        axisFormat.setHeight(rectangleF.getHeight() / chartHeight);
        final PlotAreaFill plotFill = axisFormat.getPlotFill();
        plotFill.setFill(new SolidFillSpec());
        plotFill.getFillStyle().setStyle(1);
        plotFill.setFillStyle(plotFill.getFillStyle());
    }

    /**
     * Writes one table row into worksheet row n, using each cell's position in the row as its
     * column. Value types 1 and 2 store the number, with type 2 also setting data type 10. Type 3
     * stores the formatted number followed by its suffix as text. Types 4 and 5 store a date or
     * time number with data types 15 and 21. Type 6 stores the string. Any other type stores
     * trimmed text.
     */
    private static void writeCellRow(final Worksheet worksheet, final int n, final RowData rowData) {
        if (rowData == null) {
            return;
        }
        for (int i = 0; i < rowData.getCells().size(); ++i) {
            final Cell2 cell = worksheet.getCells().getCellAt(n, i);
            // Each child element of the row is cast directly to CellValue.
            final CellValue cellValue = (CellValue) ((VmlChild) rowData.getCells().get_Item(i)).getElement();
            switch (cellValue.getValueType()) {
                case 1: {
                    cell.setValue(cellValue.getNumber());
                    continue;
                }
                case 2: {
                    cell.setValue(cellValue.getNumber());
                    cell.setDataType((byte) 10);
                    continue;
                }
                case 3: {
                    cell.setValue(StringHelper.concat(DoubleChecks.formatDouble(cellValue.getNumber()), cellValue.getSuffix()));
                    continue;
                }
                case 4: {
                    cell.setValue(cellValue.getDateValue().toNumber());
                    cell.setDataType((byte) 15);
                    continue;
                }
                case 5: {
                    cell.setValue(cellValue.getTimeValue().toNumber());
                    cell.setDataType((byte) 21);
                    continue;
                }
                case 6: {
                    cell.setValue(cellValue.getStringValue());
                    continue;
                }
                default: {
                    // The initial text takes priority. Only when it is empty are the text runs
                    // joined, each trimmed by extractText.
                    final ByteStringBuilder sb = new ByteStringBuilder(cellValue.getInitialText());
                    if (sb.length() == 0) {
                        Iterator iterator = cellValue.getTextRuns().getIterator();
                        try {
                            while (iterator.hasNext()) {
                                final OdfTextContent textContent = TypeConverter.castTo(((VmlChild) iterator.next()).getElement(), OdfTextContent.class);
                                if (textContent != null) {
                                    sb.appendText(extractText(textContent));
                                }
                            }
                        } finally {
                            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                                ((Disposable) iterator).dispose();
                            }
                        }
                    }
                    // Text that ends up empty leaves the cell without a value.
                    if (sb.length() > 0) {
                        cell.setValue(StringHelper.trim(sb.toString()));
                        break;
                    }
                    break;
                }
            }
        }
    }

    /**
     * Adds a new paragraph to the frame and writes the ODF text into it. Runs whose language is −1
     * afterwards are set to 0. A null text adds no paragraph.
     */
    private static void applyRichText(final TextFrame textFrame, final OdfTextContent odfTextContent, final ChartContext2 chartContext, final ConversionOptions fontAccessor) {
        if (odfTextContent == null) {
            return;
        }
        final ParagraphFormat paragraphFormat = new ParagraphFormat();
        textFrame.getParagraphs().add(paragraphFormat);
        ContentWriter.write(paragraphFormat, textFrame, odfTextContent, chartContext, fontAccessor);
        Iterator iterator = paragraphFormat.getRuns().getIterator();
        try {
            while (iterator.hasNext()) {
                final TextRun2 textRun = (TextRun2) iterator.next();
                if (textRun.getFormat().getLanguage() == -1) {
                    textRun.getFormat().setLanguage((byte) 0);
                }
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Looks up a style by name and applies it to whichever targets are non-null. The line format
     * gets fill and shadow from the style. The fill value and stroke get the graphic properties.
     * It returns the found style, or null when the name doesn't resolve; callers use null to skip
     * their own follow-up work.
     */
    private static StyleElement applyStyleElement(final FillValue fillValue, final LineStyle2 strokeStyle, final LineFormatBase lineFormatBase, final String styleName, final ChartContext2 chartContext2) {
        final StyleElement style = ShapeStyleApplier2.findStyle(styleName, chartContext2);
        if (style == null) {
            return null;
        }
        if (lineFormatBase != null) {
            final FillStyle3 fillStyle3 = (FillStyle3) lineFormatBase.getFillStyle();
            if (fillStyle3 != null) {
                FillApplier2.apply(fillStyle3, null, style, chartContext2);
            }
            final ShadowStyle shadowStyle = (ShadowStyle) lineFormatBase.getShadow();
            if (shadowStyle != null) {
                PortionFormatApplier.applyStyleElement(shadowStyle, style, chartContext2);
            }
        }
        final DrawingStyleProperties drawingStyleProperties = ValueParser.findByName(DrawingStyleProperties.class, "graphic-properties", style.getProperties());
        if (drawingStyleProperties != null) {
            // A stroke type of 0 that comes with a stroke color is raised to 3 before fill and
            // stroke are applied, so the color takes effect.
            if (drawingStyleProperties.getStrokeType() == 0 && ValueParser.hasValue(drawingStyleProperties.getStrokeColor())) {
                drawingStyleProperties.setStrokeType(3);
            }
            if (fillValue != null) {
                FontApplier.apply(fillValue, drawingStyleProperties, chartContext2);
            }
            if (strokeStyle != null) {
                LineApplier3.apply(strokeStyle, drawingStyleProperties, chartContext2);
            }
        }
        return style;
    }

    /**
     * Reverses the order numbers of the series. Every series is collected first, then each in turn
     * is removed from the groups, inserted at position 0 of the collection and numbered downward
     * from size − 1. Finally, each series in the collection is added back to the groups. For
     * example, series A, B and C get orders 2, 1 and 0. Nothing happens with fewer than two
     * series.
     */
    private static void reverseSeriesOrder(final ChartModel3 chartModel) {
        final SeriesCollection seriesCollection = (SeriesCollection) chartModel.getSeriesCollection();
        int order = seriesCollection.size() - 1;
        if (order <= 0) {
            return;
        }
        // Series are copied to a separate list first because the collection itself is modified
        // while the list is traversed.
        final ItemList<Series2> list = new ItemList<Series2>();
        final Iterator iterator = seriesCollection.getIterator();
        try {
            while (iterator.hasNext()) {
                list.addItem((Series2) iterator.next());
            }
        }
        finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        final SeriesGroupList groups = (SeriesGroupList) chartModel.getGroups();
        final Iterator iterator2 = list.iterator();
        try {
            while (iterator2.hasNext()) {
                final SeriesImpl series = (SeriesImpl) iterator2.next();
                groups.remove(series);
                seriesCollection.add(0, series);
                series.setOrder(order--);
            }
        }
        finally {
            if (TypeConverter.isIterator(iterator2, Disposable.class)) {
                ((Disposable) iterator2).dispose();
            }
        }
        final Iterator iterator3 = seriesCollection.getIterator();
        try {
            while (iterator3.hasNext()) {
                groups.add((SeriesImpl) iterator3.next());
            }
        }
        finally {
            if (TypeConverter.isIterator(iterator3, Disposable.class)) {
                ((Disposable) iterator3).dispose();
            }
        }
    }

    /**
     * Applies an action to each point of the series over the first range that the text resolves
     * to. Nothing happens when the text is empty, resolves to no range, or its first range ends at
     * row 0.
     */
    private static void applyRangeFormatter(final ChartWorkbook workbook, final Series2 series, final String s, final RangeFormatter.RangeAction rangeAction) {
        if (StringHelper.isNullOrEmpty(s)) {
            return;
        }
        final ItemList ranges = workbook.resolveRanges(s);
        if (ranges.size() == 0) {
            return;
        }
        final CellRangeRef item = (CellRangeRef) ranges.get_Item(0);
        if (item.getEndRow() == 0) {
            return;
        }
        RangeFormatter.applyRange(workbook, series, item, rangeAction);
    }

    /**
     * Chooses the chart type code from the class index in CHART_CLASSES and the chart properties.
     * Bar and column classes use the 3D table lookup when 3D; otherwise stacked gives 35, 32 or 34
     * and unstacked gives 1, 2 or 0 for percent, deep or neither. Circle and ring classes depend
     * on the first series' pie offset. Stock codes depend on the series count and on whether the
     * first series is a bar. Any unknown class gives 34.
     */
    private static int resolveChartType(final String className, final PlotArea plotArea, final ChartProperties chartProperties, final ChartProperties chartProperties2) {
        final boolean is3D = chartProperties != null && chartProperties.getThreeDimensional() == 1;
        switch (CHART_CLASSES.indexOfName(StringHelper.toLowerCase(className))) {
            case 0:
            case 1: {
                if (is3D) {
                    return resolveChartTypeFromStyle(chartProperties);
                }
                if (chartProperties == null) {
                    return 0;
                }
                // Percent is checked before deep, so a style with both set gives 35 when stacked
                // and 1 when unstacked.
                if (chartProperties.isStacked()) {
                    if (chartProperties.isPercent()) {
                        return 35;
                    }
                    return chartProperties.isDeep() ? 32 : 34;
                }
                else {
                    if (chartProperties.isPercent()) {
                        return 1;
                    }
                    return chartProperties.isDeep() ? 2 : 0;
                }
            }
            case 2: {
                // A nonzero unsigned pie offset on the first series gives 30 (3D) or 29. Without
                // it the result is 27 or 26.
                if (chartProperties2 != null && (chartProperties2.getPieOffset() & 0xFFFFFFFFL) > 0L) {
                    return is3D ? 30 : 29;
                }
                return is3D ? 27 : 26;
            }
            case 3: {
                return (chartProperties2 != null && (chartProperties2.getPieOffset() & 0xFFFFFFFFL) > 0L) ? 67 : 66;
            }
            case 4: {
                if (chartProperties == null) {
                    return 47;
                }
                if (chartProperties.isPercent()) {
                    return is3D ? 51 : 48;
                }
                return chartProperties.isDeep() ? (is3D ? 52 : 49) : (is3D ? 50 : 47);
            }
            case 5: {
                if (is3D) {
                    return 25;
                }
                if (chartProperties == null) {
                    return 19;
                }
                // Line types check 3D first (25). Otherwise symbols choose between pairs: percent
                // gives 23 or 20, deep gives 24 or 21, and neither gives 22 or 19.
                final boolean hasSymbols = chartProperties.getSymbolType() > 0;
                if (chartProperties.isPercent()) {
                    return hasSymbols ? 23 : 20;
                }
                return chartProperties.isDeep() ? (hasSymbols ? 24 : 21) : (hasSymbols ? 22 : 19);
            }
            case 6: {
                if (chartProperties == null) {
                    return 57;
                }
                // Scatter with symbols gives 54 for more than one series and 53 otherwise. Without
                // symbols it gives 55 for more than one series and 57 otherwise.
                final boolean manySeries = chartProperties.getSeriesCount() > 1;
                if (chartProperties.getSymbolType() > 0) {
                    return manySeries ? 54 : 53;
                }
                return manySeries ? 55 : 57;
            }
            case 7: {
                return 68;
            }
            case 8: {
                if (chartProperties == null) {
                    return 70;
                }
                return (chartProperties.getSymbolType() > 0) ? 71 : 70;
            }
            case 9: {
                return 72;
            }
            case 10: {
                // Stock: a bar-class first series with 4 series gives 60 and with 5 gives 61. A
                // non-bar first series with 4 series gives 59. Every other case, including no
                // series, gives 58.
                final int seriesCount = plotArea.getSeries().length;
                if (seriesCount > 0) {
                    if ("chart:bar".equals(plotArea.getSeries()[0].getClassName())) {
                        if (seriesCount == 4) {
                            return 60;
                        }
                        if (seriesCount == 5) {
                            return 61;
                        }
                    }
                    else if (seriesCount == 4) {
                        return 59;
                    }
                }
                return 58;
            }
            default: {
                return 34;
            }
        }
    }

    /**
     * Finds a 3D type code in the serializer's chart type table. The direction code is mapped 3→1,
     * 2→3, 4→4 and otherwise 0. The group is 1 for stacked and 2 otherwise. The variant is 4 for
     * percent, else 1 for deep, else 2. The first table entry whose group and variant match and
     * whose info supports the direction supplies its key, so the table's iteration order decides
     * ties. With no match, stacked gives 33 and unstacked gives 3.
     */
    private static int resolveChartTypeFromStyle(final ChartProperties chartProperties) {
        int direction;
        switch (chartProperties.getDirection()) {
            case 3: {
                direction = 1;
                break;
            }
            case 2: {
                direction = 3;
                break;
            }
            case 4: {
                direction = 4;
                break;
            }
            default: {
                direction = 0;
                break;
            }
        }
        final int group = chartProperties.isStacked() ? 1 : 2;
        int variant = 2;
        if (chartProperties.isPercent()) {
            variant = 4;
        }
        else if (chartProperties.isDeep()) {
            variant = 1;
        }
        Iterator iterator = ChartPartSerializer.getChartTypeTable().getIterator();
        try {
            while (iterator.hasNext()) {
                final KeyValuePair2 entry = (KeyValuePair2) iterator.next();
                if (group == ((ChartPartSerializer.SeriesTypeInfo) entry.getValue()).group()
                        && variant == ((ChartPartSerializer.SeriesTypeInfo) entry.getValue()).variant()
                        && ((ChartPartSerializer.SeriesTypeInfo) entry.getValue()).supportsOption(direction)) {
                    return (Integer) entry.getKey();
                }
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return chartProperties.isStacked() ? 33 : 3;
    }

    /**
     * Maps a chart symbol name code to a marker style for applyMarker. Codes 1 and 15 give 7, and
     * 3 to 6 give 9. Codes 2, 9, 11, 12, 13 and 14 each have their own value. Any other code gives
     * −1.
     */
    private static int mapLabelPosition(final int n) {
        switch (n) {
            case 1:
            case 15: {
                return 7;
            }
            case 2: {
                return 2;
            }
            case 3:
            case 4:
            case 5:
            case 6: {
                return 9;
            }
            case 9: {
                return 0;
            }
            case 11: {
                return 10;
            }
            case 12: {
                return 6;
            }
            case 13: {
                return 8;
            }
            case 14: {
                return 1;
            }
            default: {
                return -1;
            }
        }
    }

    /**
     * Turns an ODF cell reference into the workbook's form. Every "." is removed, then "!" is
     * inserted after each "local-table". For example, "local-table.$B$2:.$B$5" becomes
     * "local-table!$B$2:$B$5". Null or empty input returns null. A sheet name containing dots
     * loses them.
     */
    private static String normalizeTableName(final String s) {
        if (StringHelper.isNullOrEmpty(s)) {
            return null;
        }
        return StringHelper.replace(StringHelper.replace(s, ".", ""), "local-table", StringHelper.concat("local-table", "!"));
    }

    /**
     * Joins the text of the children named "_TEXT", skipping all others, and trims the result.
     */
    private static String extractText(final OdfTextContent odfTextContent) {
        final ByteStringBuilder sb = new ByteStringBuilder();
        Iterator iterator = odfTextContent.getItems().iterator();
        try {
            while (iterator.hasNext()) {
                final VmlChild child = (VmlChild) iterator.next();
                if ("_TEXT".equals(child.getName())) {
                    sb.appendText(child.getText().toString());
                }
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return StringHelper.trim(sb.toString());
    }
}

/*
 * Moves chart settings in both directions between parsed chart-space markup (ChartSpaceData) and a
 * chart owner object. writeChartPart reads markup into the owner in a fixed sequence: data
 * settings, the external workbook relationship, the graphic frame, chart-space attributes, the
 * plot area, then titles, walls and legend. writeChartPartWithContext does the reverse. It fills a
 * ChartSpaceData from the owner and creates package parts and relationships for drawings and
 * embedded or linked workbooks. The two resolveChartType overloads turn markup into integer chart
 * type codes; the bar-3D case looks them up in a static table built lazily under a lock. Frame
 * writers briefly swap the shared package state on the context and put it back afterwards.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;
import com.belvovio.metadata.internal.core.office.slides.Collections.Generic.IDictionary;
import com.belvovio.metadata.internal.core.office.slides.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.office.slides.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.core.office.slides.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.core.office.slides.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.core.office.slides.internal.packaging.BinaryWorkbookContentType;
import com.belvovio.metadata.internal.core.office.slides.internal.packaging.DrawingPartOptions;
import com.belvovio.metadata.internal.core.office.slides.internal.packaging.MacroWorkbookContentType;
import com.belvovio.metadata.internal.core.office.slides.internal.packaging.PackagePart;
import com.belvovio.metadata.internal.core.office.slides.internal.packaging.PackageRelationship;
import com.belvovio.metadata.internal.core.office.slides.internal.packaging.PackageState;
import com.belvovio.metadata.internal.core.office.slides.internal.packaging.PartContentType;
import com.belvovio.metadata.internal.core.office.slides.internal.packaging.PartNameFactory;
import com.belvovio.metadata.internal.core.office.slides.internal.packaging.RelationshipTypes;
import com.belvovio.metadata.internal.core.office.slides.internal.packaging.XlsxWorkbookContentType;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.core.office.slides.internal.convert.TypeHelper;
import com.belvovio.metadata.internal.core.office.slides.internal.containers.TypeDictionary;
import com.belvovio.metadata.internal.core.office.slides.internal.delegates.DelegateCallback;
import com.belvovio.metadata.internal.core.office.slides.internal.io.LocalFile;
import com.belvovio.metadata.internal.core.office.slides.internal.io.FileStream;
import com.belvovio.metadata.internal.c.a.s.internal.markup.PresentationGraphicFrame;
import com.belvovio.metadata.internal.c.a.s.internal.markup.PlotAreaData;
import com.belvovio.metadata.internal.core.office.slides.internal.markup.ChartSpaceData;
import com.belvovio.metadata.internal.core.office.slides.internal.markup.ChartElements;
import com.belvovio.metadata.internal.core.office.slides.internal.markup.SeriesFlags;
import com.belvovio.metadata.internal.core.office.slides.internal.markup.SeriesElement;
import com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild;
import com.belvovio.metadata.internal.c.a.s.internal.markup.AreaChartType;
import com.belvovio.metadata.internal.c.a.s.internal.markup.Area3DChartType;
import com.belvovio.metadata.internal.c.a.s.internal.markup.LineChartType;
import com.belvovio.metadata.internal.c.a.s.internal.markup.Line3DChartType;
import com.belvovio.metadata.internal.c.a.s.internal.markup.RadarChartType;
import com.belvovio.metadata.internal.c.a.s.internal.markup.ScatterChartType;
import com.belvovio.metadata.internal.c.a.s.internal.markup.PieChartBase;
import com.belvovio.metadata.internal.c.a.s.internal.markup.Pie3DChartType;
import com.belvovio.metadata.internal.c.a.s.internal.markup.DoughnutChartType;
import com.belvovio.metadata.internal.c.a.s.internal.markup.BarChartType;
import com.belvovio.metadata.internal.c.a.s.internal.markup.Bar3DChartType;
import com.belvovio.metadata.internal.c.a.s.internal.markup.PieChartType;
import com.belvovio.metadata.internal.c.a.s.internal.markup.SurfaceChartType;
import com.belvovio.metadata.internal.c.a.s.internal.markup.SurfaceChart;
import com.belvovio.metadata.internal.c.a.s.internal.markup.BubbleChartType;
import com.belvovio.metadata.internal.core.office.slides.internal.markup.ChartDefaults;
import com.belvovio.metadata.internal.c.a.s.internal.markup.ShapeProperties;
import com.belvovio.metadata.internal.c.a.s.internal.markup.LineProperties;
import com.belvovio.metadata.internal.core.office.slides.internal.markup.WallFormat;
import com.belvovio.metadata.internal.core.office.slides.internal.markup.View3DElement;
import com.belvovio.metadata.internal.core.office.slides.internal.markup.DataTable;
import com.belvovio.metadata.internal.core.office.slides.internal.markup.LegendElement;
import com.belvovio.metadata.internal.c.a.s.internal.markup.ColorMap;
import com.belvovio.metadata.internal.c.a.s.internal.markup.TextPropertiesElement;
import com.belvovio.metadata.internal.core.office.slides.internal.markup.Shape3DProperties;
import com.belvovio.metadata.internal.core.office.slides.internal.markup.Scene3DProperties;
import com.belvovio.metadata.internal.core.office.slides.ms.System.StringHelper;
import com.belvovio.metadata.internal.core.office.slides.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.core.office.slides.ms.System.SystemArray;
import com.belvovio.metadata.internal.core.office.slides.ms.System.Predicate;
import com.belvovio.metadata.internal.core.office.slides.ms.System.Disposable;

/**
 * Every member is static, so there is no per-instance state. The only shared data are the lazily
 * built type table and the element-name table filled by the static initializer.
 */
class ChartPartSerializer {

    /**
     * Monitor for the one-time construction of chartTypeInfos in getChartTypeTable.
     */
    private static final Object lock = new Object();
    /**
     * Stays null until the first getChartTypeTable call. It is keyed by the chart type code that
     * the bar-3D branch of resolveChartType returns.
     */
    private static TypeDictionary<Integer, SeriesTypeInfo> chartTypeInfos;
    /**
     * The position of each name in this table is the case label used by the switch in
     * resolveChartType, so reordering the names changes which branch handles each element.
     */
    private static final AttributeNameTable chartTypeNames;

    /**
     * Returns without touching the owner when chartData is null. Steps must keep this order. The
     * settings copied by applyAxisSettings are read by the relationship step. writePlotArea hands
     * the chart model to the series writer before writeChartElements inspects that model's series
     * list to decide whether the chart gets a title.
     */
    public static void writeChartPart(ElementOwner chartOwner, PresentationGraphicFrame graphicFrame, ChartSpaceData chartData, ChartContext context) {
        if (chartData == null)
            return;
        applyAxisSettings(chartOwner, chartData, context.getApplyOptions().getMathContext());
        applyExternalDataRelationship(chartOwner, chartData, context.getApplyOptions().getMathContext());
        writeChartFrame(chartOwner, graphicFrame, context.getApplyOptions());
        writeChartSpaceAttributes(chartOwner, chartData, context.getApplyOptions());
        writePlotArea(chartOwner, chartData.getChartElements().getPlotArea(), context);
        writeChartElements(chartOwner, chartData.getChartElements(), context.getApplyOptions().getMathContext());
    }

    /**
     * Saves the context's current package state and installs the options' state only while the
     * frame is written. It then puts the saved state back, so later relationship lookups resolve
     * against the original package again.
     */
    static void writeChartFrame(ElementOwner chartOwner, PresentationGraphicFrame graphicFrame, ApplyOptions options) {
        MathContext mathContext = options.getMathContext();
        PackageState state = mathContext.getPackageState();
        mathContext.setState(options.getOptionsState());
        GraphicFrameWriter.writeGraphicFrame(chartOwner, graphicFrame, options);
        mathContext.setState(state);
    }

    /**
     * A missing autoTitleDeleted element is treated as false. User shapes are resolved through the
     * relationship whose id the markup holds, and the target part is written by an embedded-chart
     * writer. The in-chart-drawing flag is raised only for that nested write and lowered right
     * after it.
     */
    private static void writeChartSpaceAttributes(ElementOwner chartOwner, ChartSpaceData chartData, ApplyOptions options) {
        chartOwner.setAutoTitleDeleted(chartData.getAutoTitleDeleted() == null ? false : chartData.getAutoTitleDeleted().isValue());
        MathContext mathContext = options.getMathContext();
        ChartTextWriter.write(chartOwner, chartData.getChartStyle());
        EffectApplier.applyEffects(chartOwner, chartData.getEffects(), mathContext);
        TextPropertiesWriter.write(chartOwner.getTextProperties(), chartData.getChartTextProperties(), mathContext);
        ExtensionListWriter.write(chartOwner.getExtensionTarget(), mathContext);
        if (chartData.getUserShapes() != null) {
            mathContext.setInChartDrawing(true);
            PackagePart part = mathContext.getPackageState().findRelationship(chartData.getUserShapes().getId()).getTargetPart();
            new EmbeddedChartWriter(part, mathContext).write(chartOwner, options);
            mathContext.setInChartDrawing(false);
        }
    }

    /**
     * Writes data table, plot-area format, chart groups (with no extra argument), series and axes,
     * in that order. The series land in the owner's chart model, which writeChartElements later
     * reads.
     */
    private static void writePlotArea(ElementOwner owner, PlotAreaData target, ChartContext context) {
        MathContext mathContext = context.getApplyOptions().getMathContext();
        DataTableWriter.write(owner, target.getDataTableSource(), mathContext);
        PlotAreaFormatWriter.write(owner.getPlotAreaFormat(), target, mathContext);
        PlotAreaChartsWriter.write(owner, mathContext, target, null);
        ChartWriter2.writeSeries(owner.getChartModel(), target, context);
        AxisWriter.writeAxes(owner.getAxisTarget(), target, context);
    }

    /**
     * When the markup has a title element, the owner always gets a title. Otherwise a title is
     * turned on only when three things hold: autoTitleDeleted is present and false, there is
     * exactly one series, and that series has a non-empty name. Example: with no title element,
     * autoTitleDeleted false and one series named "Sales", hasTitle becomes true; with two series
     * it is left unchanged.
     */
    private static void writeChartElements(ElementOwner owner, ChartElements target, MathContext mathContext) {
        ChartTitleWriter.write(owner.getTitleTarget(), target.getTitle(), mathContext);
        if (target.getTitle() != null) {
            owner.setHasTitle(true);
        } else {
            // Stays null when the series list is empty, and StringHelper.isNullOrEmpty then blocks
            // the single-series rule below.
            String title = null;
            // Chart data of kind 2 takes the name from the first series' name value via toString.
            // Any other kind casts the first series to Series2 and uses its series name.
            if (owner.getChartModel().getSeriesList().size() > 0)
                title = (((ChartModel2) owner.getChartModel()).getChartData().getKind() != 2) ? ((Series2) owner.getChartModel().getSeriesList().getItemAt(0)).getSeriesName() : owner.getChartModel().getSeriesList().getItemAt(0).getNameValue().toString();
            if (target.getAutoTitleDeleted() != null && !target.getAutoTitleDeleted().isValue() && owner.getChartModel().getSeriesList().size() == 1 && !StringHelper.isNullOrEmpty(title))
                owner.setHasTitle(true);
        }

        // Floor, back wall and side wall go to their own targets on the owner, one call each.
        ChartWallWriter.write(owner.getFloorTarget(), target.getFloorElement(), mathContext);
        ChartWallWriter.write(owner.getBackWallTarget(), target.getBackWallElement(), mathContext);
        ChartWallWriter.write(owner.getSideWallTarget(), target.getSideWallElement(), mathContext);
        LegendSerializer.writeLegend(owner, target.getLegend(), mathContext);
        // These three optional flags are copied only when present, so an absent element leaves the
        // owner's current value untouched.
        if (target.getPlotVisibleOnly() != null)
            owner.setPlotVisibleOnly(target.getPlotVisibleOnly().isValue());
        if (target.getDisplayBlanksAs() != null)
            owner.setDisplayBlanksAs(target.getDisplayBlanksAs().getValue());
        if (target.getDataLabelsOverMax() != null)
            owner.setDataLabelsOverMax(target.getDataLabelsOverMax().isValue());
    }

    /**
     * Copies chart-space level settings onto the settings object reached by casting the owner to
     * ChartSeriesSource. The owner must implement that type, or the cast throws
     * ClassCastException. An absent autoUpdate becomes false and an absent language becomes null.
     */
    private static void applyAxisSettings(ElementOwner owner, ChartSpaceData chartData, MathContext mathContext) {
        ChartDataSettings flipper = ((ChartSeriesSource) owner).getFlipper();
        flipper.setAutoUpdate(chartData.getAutoUpdate() != null && chartData.getAutoUpdate().isValue());
        flipper.setLanguage(chartData.getLanguage() == null ? null : chartData.getLanguage().getValue());
        flipper.setTextFormatting(chartData.getTextFormatting());
        flipper.setLayoutFormatting(chartData.getLayoutFormatting());
        flipper.setPivotFormatting(chartData.getPivotFormatting());
        ChartElements chartElements = chartData.getChartElements();
        flipper.setPlotAreaFormatting(chartElements.getPlotAreaFormatting());
        flipper.setDisplayOptions(chartData.getDisplayOptions());
        flipper.setSeriesFlagsSource(chartElements.getSeriesFlagsSource());
        // The marker visibility is read from a SeriesFlags wrapper around the same source. It is
        // set only when that wrapper yields a flag, so a missing flag keeps whatever value the
        // settings already had.
        SeriesFlags flags = new SeriesFlags(chartElements.getSeriesFlagsSource());
        if (flags.getFlag() != null)
            flipper.setMarkerVisible(flags.getFlag().isValue());
        ColorMapOverrideWriter.write((ChartSeriesSource) owner, chartData.getColorMapOverride());
        View3DWriter.write(owner, chartElements.getView3D(), mathContext);
        // External data is copied only when present, so a chart without it does not clear a value
        // set earlier.
        if (chartData.getExternalData() != null)
            flipper.setExternalData(chartData.getExternalData());
    }

    /**
     * Runs only when the markup has external data. It looks up the relationship named by the
     * settings' workbook reference and copies that relationship's embed type, target and type onto
     * the settings; the type is stored as the workbook target path. When no relationship matches,
     * nothing changes.
     */
    private static void applyExternalDataRelationship(ElementOwner owner, ChartSpaceData chartData, MathContext mathContext) {
        ChartDataSettings flipper = ((ChartSeriesSource) owner).getFlipper();
        if (chartData.getExternalData() != null) {
            PackageRelationship relationship = mathContext.getPackageState().findRelationship(flipper.getWorkbookRef().getRelationshipId());
            if (relationship != null) {
                flipper.setEmbedType(relationship.getEmbedType());
                flipper.setWorkbookTarget(relationship.getTarget());
                flipper.setWorkbookTargetPath(relationship.getType());
            }
        }
    }

    /**
     * Takes the plot-area child at entityIndex and branches on the position of its element name in
     * chartTypeNames. groping is a one-element output array, reset to 0 first. It receives the
     * grouping value for line, 3-D line, area and 3-D area charts, and the shape value for bar and
     * 3-D bar charts. For every other kind it stays 0. A name whose index has no case throws
     * DuplicateElementException naming the element.
     */
    static int resolveChartType(PlotAreaData source, int entityIndex, int[] groping) {
        int chartType = 0;
        groping[0] = 0;
        VmlChild groupingContext = (VmlChild) source.getChildren().get_Item(entityIndex);
        switch (chartTypeNames.indexOf(groupingContext.getElementName())) {
            case 2:
                LineChartType lineChart = (LineChartType) groupingContext.getElement();
                boolean isMarkerChart = false;
                // A line chart counts as a marker chart as soon as one series has no marker at
                // all, or has a marker symbol whose value is not 4. Only when every series carries
                // symbol 4, or the series list is empty, does the flag stay false.
                for (SeriesElement series : lineChart.getSeries()) {
                    if (series.getMarker() == null) {
                        isMarkerChart = true;
                        break;
                    } else if (series.getMarker() != null && series.getMarker().getSymbol() != null && series.getMarker().getSymbol().getValue() != 4) {
                        isMarkerChart = true;
                        break;
                    }
                }
                // Grouping maps as follows: absent gives 19. Value 2 gives 22 with markers, else
                // 19. Value 3 gives 23 or 20, and value 1 gives 24 or 21. Any other value gives
                // 19. Only grouping 2 also honours the chart-level marker element. Example:
                // grouping 3, one series with symbol 7, gives 23.
                if (lineChart.getGrouping() == null)
                    chartType = 19;
                else if (lineChart.getGrouping().getValue() == 2) {
                    if (isMarkerChart || (lineChart.getMarkerElement() != null && lineChart.getMarkerElement().isValue()))
                        chartType = 22;
                    else
                        chartType = 19;
                } else if (lineChart.getGrouping().getValue() == 3) {
                    if (isMarkerChart)
                        chartType = 23;
                    else
                        chartType = 20;
                } else if (lineChart.getGrouping().getValue() == 1) {
                    if (isMarkerChart)
                        chartType = 24;
                    else
                        chartType = 21;
                } else
                    chartType = 19;
                if (lineChart.getGrouping() != null)
                    groping[0] = lineChart.getGrouping().getValue();
                break;

            case 6:
                ScatterChartType scatterChart = (ScatterChartType) groupingContext.getElement();
                // Scatter styles 2, 3 and 4 yield 57, 53 or 56, and every other style yields 55 or
                // 54. Only the first series is inspected. A marker symbol of 4 wins first. For
                // styles 2 to 4, a no-fill element whose name is "noFill" comes next. An empty
                // series list gives 56 or 54.
                if (scatterChart.getScatterStyle().getValue() == 3 || scatterChart.getScatterStyle().getValue() == 2 || scatterChart.getScatterStyle().getValue() == 4) {
                    if (scatterChart.getSeries().length > 0 && scatterChart.getSeries()[0].getMarker() != null && scatterChart.getSeries()[0].getMarker().getSymbol() != null && scatterChart.getSeries()[0].getMarker().getSymbol().getValue() == 4) {
                        chartType = 57;
                    } else if (scatterChart.getSeries().length > 0 && scatterChart.getSeries()[0].getSpPr() != null && scatterChart.getSeries()[0].getSpPr().getFillProperties() != null && scatterChart.getSeries()[0].getSpPr().getFillProperties().getNoFillElement() != null && "noFill".equals(scatterChart.getSeries()[0].getSpPr().getFillProperties().getNoFillElement().getElementName())) {
                        chartType = 53;
                    } else {
                        chartType = 56;
                    }
                } else {
                    if (scatterChart.getSeries().length > 0 && scatterChart.getSeries()[0].getMarker() != null && scatterChart.getSeries()[0].getMarker().getSymbol() != null && scatterChart.getSeries()[0].getMarker().getSymbol().getValue() == 4) {
                        chartType = 55;
                    } else {
                        chartType = 54;
                    }
                }
                break;

            case 3:
                Line3DChartType line3DChart = (Line3DChartType) groupingContext.getElement();
                // Only grouping value 2 is accepted for a 3-D line chart and yields 25. Every
                // other value throws NotSupportedException before groping is written.
                if (line3DChart.getGrouping().getValue() == 2) {
                    chartType = 25;
                } else
                    throw new NotSupportedException();
                if (line3DChart.getGrouping() != null)
                    groping[0] = line3DChart.getGrouping().getValue();
                break;

            case 0:
                AreaChartType areaChart = (AreaChartType) groupingContext.getElement();
                // Area charts: grouping 3 gives 48 and grouping 1 gives 49. An absent grouping or
                // any other value gives 47. The 3-D area branch below uses the same scheme with
                // 51, 52 and 50.
                if (areaChart.getGrouping() != null && areaChart.getGrouping().getValue() == 3) {
                    chartType = 48;
                } else if (areaChart.getGrouping() != null && areaChart.getGrouping().getValue() == 1) {
                    chartType = 49;
                } else if (areaChart.getGrouping() == null) {
                    chartType = 47;
                } else {
                    chartType = 47;
                }
                if (areaChart.getGrouping() != null)
                    groping[0] = areaChart.getGrouping().getValue();
                break;

            case 5:
                RadarChartType radarChartType = (RadarChartType) groupingContext.getElement();
                // Radar style 3 gives 72, style 2 gives 71, and every other style gives 70.
                if (radarChartType.getRadarStyle().getValue() == 3)
                    chartType = 72;
                else if (radarChartType.getRadarStyle().getValue() == 2)
                    chartType = 71;
                else
                    chartType = 70;
                break;

            case 1:
                Area3DChartType chart = (Area3DChartType) groupingContext.getElement();
                if (chart.getGrouping() != null && chart.getGrouping().getValue() == 3) {
                    chartType = 51;
                } else if (chart.getGrouping() != null && chart.getGrouping().getValue() == 1) {
                    chartType = 52;
                } else if (chart.getGrouping() == null) {
                    chartType = 50;
                } else {
                    chartType = 50;
                }
                if (chart.getGrouping() != null)
                    groping[0] = chart.getGrouping().getValue();
                break;

            case 4:
                // The stockChart element always yields 58 without reading its contents.
                chartType = 58;
                break;

            case 7:
                PieChartBase pieChart = (PieChartBase) groupingContext.getElement();
                // A pie chart yields 26 unless at least one series has an explosion element, which
                // switches it to 29. The 3-D pie branch below does the same with 27 and 30. An
                // empty series list keeps the base value.
                if (pieChart.getSeries().length > 0) {
                    chartType = 26;

                    for (SeriesElement serie : pieChart.getSeries()) {
                        if (serie.getExplosion() != null) {
                            chartType = 29;
                            break;
                        }
                    }

                } else
                    chartType = 26;
                break;

            case 8:
                Pie3DChartType pie3DType = (Pie3DChartType) groupingContext.getElement();
                if (pie3DType.getSeries().length > 0) {
                    chartType = 27;

                    for (SeriesElement serie : pie3DType.getSeries()) {
                        if (serie.getExplosion() != null) {
                            chartType = 30;
                            break;
                        }
                    }

                } else
                    chartType = 27;
                break;

            case 10:
                BarChartType barChartType = (BarChartType) groupingContext.getElement();
                // The code starts from 34 and then looks at barDir. For barDir 1, shape 2 keeps
                // 34, shape 4 gives 35 and shape 1 gives 32. For barDir 2 the base becomes 0;
                // shape 4 gives 1 and shape 1 gives 2. An absent or other shape keeps the base,
                // and any other barDir value keeps 34. Example: barDir 2 with shape 1 gives 2.
                chartType = 34;
                if (barChartType.getBarDir().getValue() == 1) {
                    if (barChartType.getShape() != null && barChartType.getShape().getValue() == 2) {
                        chartType = 34;
                    } else if (barChartType.getShape() != null && barChartType.getShape().getValue() == 4) {
                        chartType = 35;
                    } else if (barChartType.getShape() != null && barChartType.getShape().getValue() == 1) {
                        chartType = 32;
                    }
                }
                if (barChartType.getBarDir().getValue() == 2) {
                    chartType = 0;
                    if (barChartType.getShape() != null && barChartType.getShape().getValue() == 2) {
                        chartType = 0;
                    } else if (barChartType.getShape() != null && barChartType.getShape().getValue() == 4) {
                        chartType = 1;
                    } else if (barChartType.getShape() != null && barChartType.getShape().getValue() == 1) {
                        chartType = 2;
                    }
                }
                if (barChartType.getShape() != null)
                    groping[0] = barChartType.getShape().getValue();

                break;

            case 9:
                DoughnutChartType doughnutChartType = (DoughnutChartType) groupingContext.getElement();
                if (doughnutChartType.getSeries().length > 0) {
                    // Only the first series' explosion decides: present gives 67, absent gives 66.
                    // An empty series list gives 66.
                    if (doughnutChartType.getSeries()[0].getExplosion() != null)
                        chartType = 67;
                    else
                        chartType = 66;
                } else
                    chartType = 66;
                break;

            case 11:
                Bar3DChartType bar3DChartType = (Bar3DChartType) groupingContext.getElement();
                // Starts from 3, or 33 for barDir 1, which is kept when no table entry matches.
                // The table entry must have a group equal to barDir and a variant equal to the
                // shape; a missing shape counts as 3. It must also accept the gap depth value, or
                // ChartDefaults.DEFAULT_VALUE when gapDepth is absent. The first match in
                // enumeration order wins.
                chartType = 3;
                if (bar3DChartType.getBarDir().getValue() == 1)
                    chartType = 33;
                int shape = bar3DChartType.getShape() == null ? 3 : bar3DChartType.getShape().getValue();
                Iterator iterator = getChartTypeTable().getEnumerator();
                try {
                    while (iterator.hasNext()) {
                        KeyValuePair2<Integer, SeriesTypeInfo> item = (KeyValuePair2<Integer, SeriesTypeInfo>) iterator.next();
                        int shapeDepth = bar3DChartType.getGapDepth() != null ? bar3DChartType.getGapDepth().getValue() : ChartDefaults.DEFAULT_VALUE;
                        // Example: barDir 2, shape 4, gap depth value 3 matches only entry 8,
                        // whose fields are (2, 4, 3), so the result is 8. With barDir 2, shape 2
                        // and value 3, entries 3 and 7 both match, because entry 3 accepts 0 to 5.
                        // The enumerator's order then decides the result.
                        if (bar3DChartType.getBarDir().getValue() == item.getValue().group() && shape == item.getValue().variant() && item.getValue().supportsOption(shapeDepth)) {
                            chartType = item.getKey();
                            break;
                        }
                    }
                } finally {
                    // the enumerator may hold resources that have to be released
                    if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                        ((Disposable) iterator).dispose();
                }
                if (bar3DChartType.getShape() != null)
                    groping[0] = bar3DChartType.getShape().getValue();
                break;

            case 12:
                PieChartType pieChartType = (PieChartType) groupingContext.getElement();
                // Index 12 (ofPieChart) is read as a PieChartType. A varyColors value of 1 gives
                // 28 and anything else gives 31. varyColors is dereferenced without a null check.
                if (pieChartType.getVaryColors().getValue() == 1)
                    chartType = 28;
                else
                    chartType = 31;
                break;

            case 14:
                SurfaceChart surfaceChart = (SurfaceChart) groupingContext.getElement();
                // Index 14 yields 63 when the wireframe flag is present and true, otherwise 62.
                // Index 13 below does the same with 65 and 64.
                if (surfaceChart.getWireframe() != null && surfaceChart.getWireframe().isValue())
                    chartType = 63;
                else
                    chartType = 62;
                break;

            case 13:
                SurfaceChartType surfaceChartType = (SurfaceChartType) groupingContext.getElement();
                if (surfaceChartType.getWireframe() != null && surfaceChartType.getWireframe().isValue())
                    chartType = 65;
                else
                    chartType = 64;
                break;

            case 15:
                BubbleChartType bubbleChartType = (BubbleChartType) groupingContext.getElement();
                // A present bubble3D element decides alone: true gives 69 and false gives 68.
                // Without it, the first series' invertIfNegative being true gives 69, and anything
                // else, including an empty series list, gives 68.
                if (bubbleChartType.getBubble3D() != null)
                    if (bubbleChartType.getBubble3D().isValue())
                        chartType = 69;
                    else
                        chartType = 68;
                else if (bubbleChartType.getSeries().length > 0 && bubbleChartType.getSeries()[0].getInvertIfNegative() != null && bubbleChartType.getSeries()[0].getInvertIfNegative().isValue())
                    chartType = 69;
                else
                    chartType = 68;
                break;

            default:
                throw new DuplicateElementException(StringHelper.concat("Unknown element \"", groupingContext.getElementName(), "\""));
        }
        return chartType;
    }


    /**
     * Collapses a chart type code into the representative of its family. Examples: 11 gives 3, 38
     * gives 33, 55 gives 57, 29 gives 26 and 71 gives 70. Codes such as 0, 25 or 58 map to
     * themselves. series is read only for codes 68 and 69, so other codes may pass null. A code
     * outside the listed cases, such as 73 or -1, throws DuplicateElementException.
     */
    static int resolveChartType(int seriesType, SeriesElement series) {
        switch (seriesType) {
            case 0:
            case 1:
            case 2:
            case 32:
            case 34:
            case 35:
                return seriesType;

            case 3:
            case 7:
            case 11:
            case 15:
                return 3;

            case 4:
            case 8:
            case 12:
            case 16:
                return 4;

            case 5:
            case 9:
            case 13:
            case 17:
                return 5;

            case 6:
            case 10:
            case 14:
            case 18:
                return 6;

            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
                // Pairs each code with its counterpart: 19 and 22 give 19, 20 and 23 give 20, 21
                // and 24 give 21.
                if (seriesType != 19 && seriesType != 22) {
                    if (seriesType != 20 && seriesType != 23) {
                        if (seriesType != 21 && seriesType != 24)
                            throw new DuplicateElementException();
                        return 21;
                    }
                    return 20;
                }
                return 19;

            case 25:
                return seriesType;

            case 26:
            case 29:
                return 26;

            case 27:
            case 30:
                return 27;

            case 28:
            case 31:
                return seriesType;

            case 33:
            case 38:
            case 41:
            case 44:
                return 33;

            case 36:
            case 39:
            case 42:
            case 45:
                return 36;

            case 37:
            case 40:
            case 43:
            case 46:
                return 37;

            case 47:
            case 48:
            case 49:
                return seriesType;

            case 50:
            case 51:
            case 52:
                return seriesType;

            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
                return 57;

            case 58:
            case 59:
            case 60:
            case 61:
                return seriesType;

            case 62:
            case 63:
                return seriesType;

            case 64:
            case 65:
                return seriesType;

            case 66:
            case 67:
                return 66;

            case 68:
            case 69:
                // The series' own invertIfNegative overrides the code when present: true gives 69
                // and false gives 68. When absent, the code passed in is kept.
                if (series.getInvertIfNegative() != null) {
                    return (series.getInvertIfNegative().isValue()) ? 69 : 68;
                } else
                    return seriesType;

            case 70:
            case 71:
            case 72:
                // Only 72 keeps its own value; 70 and 71 both give 70.
                return (seriesType == 72) ? seriesType : 70;

            default:
                throw new DuplicateElementException();
        }
    }

    /**
     * Runs the reverse of writeChartPart, filling the markup from the owner.
     * writeChartSpaceElements runs first because it creates the external data element and the
     * workbook relationship. The frame body, shape and text content, plot area and chart elements
     * follow.
     */
    public static void writeChartPartWithContext(ElementOwner chartElement, ChartSpaceData target, PresentationGraphicFrame graphicFrame, ChartSpaceOptions context) {
        writeChartSpaceElements(chartElement, target, context.getChartContext().getMediaContext());
        writeChartSpaceBody(chartElement, graphicFrame, context.getChartContext());
        writeChartContent(chartElement, target, context);
        writePlotAreaContext(chartElement, target.getChartElements().getPlotArea(), context);
        writeChartElementsForContext(chartElement, target.getChartElements(), context.getChartContext().getMediaContext());
    }

    /**
     * Same save, swap and restore of the package state as writeChartFrame, but on the media
     * context and with the lock-aware frame writer.
     */
    public static void writeChartSpaceBody(ElementOwner chartElement, PresentationGraphicFrame graphicFrame, ChartSpaceHolder target) {
        PptxMediaContext mediaContext = target.getMediaContext();
        PackageState state = mediaContext.getPackageState();
        mediaContext.setState(target.getState());
        GraphicFrameWriter.writeGraphicFrameWithLocks(chartElement, graphicFrame, target.getMediaContext());
        mediaContext.setState(state);
    }

    /**
     * Fills shape, text and extension content of the chart space from the owner. Each writer
     * receives a callback instead of a child element, so the child element is obtained only if the
     * writer calls invoke or create. Each callback's id joins the identity hash of the object it
     * reads from with a fixed method string, which ties the id to that particular instance.
     */
    private static void writeChartContent(ElementOwner chartElement, final ChartSpaceData target, ChartSpaceOptions context) {
        PptxMediaContext mediaContext = context.getChartContext().getMediaContext();
        target.getUnused().setValue(chartElement.getRoundedCornersFlag());
        ChartTextWriter.writeBody(chartElement, target.getChartText());
        // The shape-property block is entered when any one of these holds: a fill index other than
        // -1 is set, the line target reports no line, the effect target reports no effects, or
        // Scene3DWriter says the scene should be written.
        if (chartElement.getShapeTarget().getFillIndex() != -1 || !chartElement.getLineTarget().hasLine() || !chartElement.getEffectTarget().hasEffects() || Scene3DWriter.shouldWrite(chartElement.getScene3DTarget(), true)) {
            final ShapeProperties shapeProps = target.getShapeProperties();
            FillWriter.write(chartElement.getShapeTarget(), new VmlChild.NamedObjectFactory() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(shapeProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddFillProperties(System.String)";
                }

                @Override
                public VmlChild create(String methodDesc) {
                    return shapeProps.getFillProperties(methodDesc);
                }
            }, mediaContext);
            LineFormatConverter.applyLineSupplier(chartElement.getLineTarget(), new DelegateCallback() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(shapeProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddLn()";
                }

                @Override
                public Object invoke() {
                    return getLineProperties();
                }

                public LineProperties getLineProperties() {
                    return shapeProps.getLineProperties();
                }
            });
            EffectWriter.write(chartElement.getEffectTarget(), new VmlChild.NamedObjectFactory() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(shapeProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddEffectProperties(System.String)";
                }

                @Override
                public VmlChild create(String methodDesc) {
                    return shapeProps.getEffectProperties(methodDesc);
                }
            }, mediaContext);
            // The scene and shape 3-D callbacks both fetch from the same shape properties. The
            // last argument is passed as null.
            Scene3DWriter.write(chartElement.getScene3DTarget(), new DelegateCallback() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(shapeProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddScene3d()";
                }

                @Override
                public Object invoke() {
                    return getScene3D();
                }

                public Scene3DProperties getScene3D() {
                    return shapeProps.getScene3D();
                }
            }, new DelegateCallback() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(shapeProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddSp3d()";
                }

                @Override
                public Object invoke() {
                    return getSp3D();
                }

                public Shape3DProperties getSp3D() {
                    return shapeProps.getSp3D();
                }
            }, null);
        }
        // Text properties go through addTextProperties on the chart space itself, not on the shape
        // properties, so this runs whether or not the shape block above was entered.
        TextPropertiesWriter.write(chartElement.getTextProperties(), new DelegateCallback() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(target) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.ChartSpaceElementData.AddTxPr()";
            }

            @Override
            public Object invoke() {
                return getTextProperties();
            }

            public TextPropertiesElement getTextProperties() {
                return target.addTextProperties();
            }
        }, mediaContext);
        ExtensionListWriter.write(chartElement.getExtensionTarget(), mediaContext.getPackageState(), mediaContext);
        // A drawing part is created only when the owner has drawing shapes and the list is
        // non-empty. Its name comes from the "/ppt/drawings/drawing{0}.xml" pattern, with the
        // number supplied by nextNwCounter on the media context. The new part's relationship id is
        // then stored on the external data reference element of the target.
        if (chartElement.getDrawingShapes() != null && chartElement.getDrawingShapes().getShapeList().size() > 0) {
            PackagePart drawingPart = mediaContext.getPartFactory().createPart("/ppt/drawings/drawing{0}.xml", new PartNameFactory.NumberSource() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(mediaContext) + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextDrawingFileNumber()";
                }

                @Override
                public int nextNumber() {
                    return mediaContext.nextNwCounter();
                }
            }, new DrawingPartOptions());
            new EmbeddedChartWriter(drawingPart, mediaContext).write(chartElement, context);
            target.getExternalDataReference().setId(mediaContext.getPackageState().addRelationship(drawingPart).getRelationshipId());
        }
    }

    /**
     * Reverse of writePlotArea. Here axes are written before the series, and the data table
     * element is supplied lazily through a callback on the plot area.
     */
    private static void writePlotAreaContext(ElementOwner owner, final PlotAreaData target, ChartSpaceOptions context) {
        PptxMediaContext mediaContext = context.getChartContext().getMediaContext();
        DataTableWriter.write(owner, new DelegateCallback() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(target) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_PlotAreaElementData.AddDTable()";
            }

            @Override
            public Object invoke() {
                return getDataTable();
            }

            public DataTable getDataTable() {
                return target.getDataTable();
            }
        }, mediaContext);
        PlotAreaFormatWriter.write(owner.getPlotAreaFormat(), target, mediaContext);
        AxisWriter.writeAxes(owner, target, mediaContext);
        ChartWriter2.writeChartSeries(owner, target, context);
    }

    private static void writeChartElementsForContext(ElementOwner owner, final ChartElements target, PptxMediaContext mediaContext) {
        // With chart data the owner's title is written and autoTitleDeleted is set false; without
        // it, no title is written and the flag is set true.
        if (owner.hasChartData()) {
            ChartTitleWriter.write(owner.getTitleTarget(), target.getTitleElement(), mediaContext);
            target.getAutoTitleDeletedFlag().setValue(false);
        } else
            target.getAutoTitleDeletedFlag().setValue(true);

        // Each wall callback calls the matching add method on the chart elements, so a wall
        // element appears in the markup only if the wall writer invokes it.
        ChartWallWriter.write(owner.getFloorTarget(), new DelegateCallback() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(target) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_ChartElementData.AddFloor()";
            }

            @Override
            public Object invoke() {
                return getWallFormat();
            }

            public WallFormat getWallFormat() {
                return target.addFloor();
            }
        }, mediaContext);
        ChartWallWriter.write(owner.getBackWallTarget(), new DelegateCallback() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(target) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_ChartElementData.AddBackWall()";
            }

            @Override
            public Object invoke() {
                return getWallFormat();
            }

            public WallFormat getWallFormat() {
                return target.addBackWall();
            }
        }, mediaContext);
        ChartWallWriter.write(owner.getSideWallTarget(), new DelegateCallback() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(target) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_ChartElementData.AddSideWall()";
            }

            @Override
            public Object invoke() {
                return getWallFormat();
            }

            public WallFormat getWallFormat() {
                return target.addSideWall();
            }
        }, mediaContext);
        // The legend goes through readLegend with a callback that adds the legend element on
        // demand.
        LegendSerializer.readLegend(owner, new DelegateCallback() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(target) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_ChartElementData.AddLegend()";
            }

            @Override
            public Object invoke() {
                return getLegend();
            }

            public LegendElement getLegend() {
                return target.addLegend();
            }
        }, mediaContext);
        // These three values are copied unconditionally, unlike the reading direction, which
        // copies them only when present.
        target.getOverlayFlag().setValue(owner.getOverlayFlag());
        target.getDisplayBlanksOption().setValue(owner.getDisplayBlanksOption());
        target.getShowHiddenDataFlag().setValue(owner.getShowHiddenDataFlag());
    }

    /**
     * Copies settings from the owner's settings object into the chart-space markup. The language
     * is set only when non-null. Color map override and 3-D view go through lazy callbacks. The
     * second half chooses between two paths for the chart's workbook. An embed type of 1 leads to
     * an external relationship to a file path. Any other embed type leads to a new embedded
     * workbook part with an internal relationship.
     */
    private static void writeChartSpaceElements(ElementOwner chartOwner, final ChartSpaceData chartData, PptxMediaContext mathContext) {
        ChartDataSettings flipper = ((ChartSeriesSource) chartOwner).getFlipper();
        chartData.getRoundedCorners().setValue(flipper.getDate1904());
        if (flipper.getLanguage() != null)
            chartData.getStyleElement().setLanguage(flipper.getLanguage());
        chartData.setPlotVisibleFlag(flipper.getRoundedCorners());
        chartData.getExternalDataElement(flipper.getDisplayBlanks());
        chartData.setPivotFormatting(flipper.getPivotFormatting());
        final ChartElements chartElements = chartData.getChartElements();
        chartElements.setAutoTitleFlag(flipper.getPlotVisibleOnly());
        chartData.setDisplayOptions(flipper.getDisplayOptions());
        chartElements.setSeriesFlagsSource(flipper.getSeriesFlagsSource());
        ColorMapOverrideWriter.write((ChartSeriesSource) chartOwner, new DelegateCallback() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(chartData) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.ChartSpaceElementData.AddClrMapOvr()";
            }

            @Override
            public Object invoke() {
                return getColorMap();
            }

            public ColorMap getColorMap() {
                return chartData.getColorMap();
            }
        });
        View3DWriter.write(chartOwner.getView3DTarget(), new DelegateCallback() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(chartElements) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_ChartElementData.AddView3D()";
            }

            @Override
            public Object invoke() {
                return getView3D();
            }

            public View3DElement getView3D() {
                return chartElements.getView3DProperties();
            }
        });
        PartContentType workbookType;
        ChartModel2 model = (ChartModel2) chartOwner.getChartModel();
        // Kind 2 marks the chart data as linked, which changes both the part name suffix and which
        // values become the part data.
        boolean isLinked = model.getChartData().getKind() == 2;

        // Rank 1 selects the macro workbook content type, rank 4 the binary one, and any other
        // rank the default. The same ranks pick ".xlsm", ".xlsb" or ".xlsx" below when the data is
        // not linked.
        switch (model.getChartData().getRank()) {
            case 1:
                workbookType = new MacroWorkbookContentType();
                break;
            case 4:
                workbookType = new BinaryWorkbookContentType();
                break;
            default:
                workbookType = new XlsxWorkbookContentType();
                break;
        }

        chartData.setExternalDataRef(flipper.getWorkbookRef());
        // Ensures the external data element exists before its relationship id and autoUpdate flag
        // are written further down.
        if (chartData.getExternalData() == null) {
            chartData.createExternalData();
        }

        PackageRelationship embeddedWorkbookRef;
        if (flipper.getEmbedType() == 1) {
            if (flipper.getWorkbookPart() == null)
                flipper.setWorkbookTargetPath(RelationshipTypes.EMBEDDED_PACKAGE.getUri());
            String absolutePath = WorksheetResolver.resolvePath(model.getChartData().getSourcePath());
            embeddedWorkbookRef = mathContext.getPackageState().addExternalRelationship(flipper.getWorkbookPart(),
                    StringHelper.startsWith(absolutePath, "file:///") ? StringHelper.replace(absolutePath, " ", "%20") : absolutePath,
                    (byte) 1);

            if (isLinked && StringHelper.startsWith(absolutePath, "file:///")) {

                LocalFile file = new LocalFile(StringHelper.replace(absolutePath, "file:///", StringHelper.EMPTY));
                if (file.exists()) {
                    byte[] data = ((ChartModel2) chartOwner.getChartModel()).getBinaryData().toArray();
                    file.truncate();
                    FileStream fileStream = new FileStream(file.getPath(), 1);
                    try {
                        fileStream.write(data, 0, data.length);
                    } finally {
                        if (fileStream != null) {
                            fileStream.dispose();
                        }
                    }
                }
            }
        } else {
            // Picks a free index for the embedding name, using the workbook's own name as suffix
            // when linked, and builds the part name from the same prefix, index and suffix. The
            // part passes no number source, since the index is already part of the name.
            int workSheetIndex = findEmbeddingIndex(isLinked ? ((ChartWorkbook) model.getWorkbook()).getWorkbookName() : (model.getChartData().getRank() == 1) ? ".xlsm" : (model.getChartData().getRank() == 4) ? ".xlsb" : ".xlsx", mathContext);
            PackagePart workbookPart = mathContext.getPartFactory().createPart(StringHelper.concat("/ppt/embeddings/Microsoft_Excel_Worksheet", IntegerFormatter.format(workSheetIndex), isLinked ? ((ChartWorkbook) model.getWorkbook()).getWorkbookName() : model.getChartData().getRank() == 1 ? ".xlsm" : model.getChartData().getRank() == 4 ? ".xlsb" : ".xlsx"), (PartNameFactory.NumberSource) null, workbookType);
            // Linked data stores the row values as the part bytes; otherwise the column values are
            // stored.
            if (isLinked)
                workbookPart.setData(model.getChartData().getRowValues().toArray());
            else
                workbookPart.setData(model.getChartData().getColumnValues().toArray());
            embeddedWorkbookRef = mathContext.getPackageState().addRelationship(workbookPart);
        }

        // The relationship id from either path is stored on the external data element, whichever
        // branch created the relationship.
        if (chartData.getExternalData() != null)
            chartData.getExternalData().setRelationshipId(embeddedWorkbookRef.getRelationshipId());
        // Only relationships with embed type 1 get an autoUpdate element, created when missing.
        // Its value comes from the workbook reference's autoUpdate, with an absent element
        // counting as false. When there is no workbook reference at all, it is false.
        if (embeddedWorkbookRef.getEmbedType() == 1) {
            if (flipper.getWorkbookRef() != null) {
                boolean autoUpdate = flipper.getWorkbookRef().getAutoUpdate() != null && flipper.getWorkbookRef().getAutoUpdate().isValue();
                if (chartData.getExternalData().getAutoUpdate() == null)
                    chartData.getExternalData().createAutoUpdate();
                chartData.getExternalData().getAutoUpdate().setValue(autoUpdate);
            } else {
                if (chartData.getExternalData().getAutoUpdate() == null)
                    chartData.getExternalData().createAutoUpdate();
                chartData.getExternalData().getAutoUpdate().setValue(false);
            }
        }
    }

    // Draws new numbers until the embedding part name is not taken yet.
    private static int findEmbeddingIndex(final String extension, PptxMediaContext mediaContext) {
        // Each attempt consumes a fresh number from nextFrameCount, so a number that collides is
        // skipped for good, and the recursion goes one level deeper per taken name. Example: if 3
        // is returned and the name ending in "3.xlsx" already exists, the next call tries the
        // following number.
        int seed = mediaContext.nextFrameCount();
        // The candidate name uses the same prefix and extension that writeChartSpaceElements
        // passes when it creates the part, so a match here means that exact part name is taken.
        final String[] target = new String[]{StringHelper.concat("/ppt/embeddings/Microsoft_Excel_Worksheet", IntegerFormatter.format(seed), extension)};
        // findIndex returns -1 when no existing part has the candidate name, which accepts the
        // seed.
        if (SystemArray.findIndex(mediaContext.getPartFactory().getParts(), new Predicate() {
            @Override
            public boolean invoke(Object item) {
                return matches((PackagePart) item);
            }

            public boolean matches(final PackagePart part) {
                return StringHelper.equals(part.getName(), target[0]);
            }
        }) == -1)
            return seed;
        else
            return findEmbeddingIndex(extension, mediaContext);
    }

    /**
     * Builds the table once inside the lock and returns the same instance on every later call.
     * Each key is a chart type code, and each value holds a group compared with barDir, a variant
     * compared with the bar shape, and an accepted gap depth value. Most entries accept only their
     * single default. Entries 3 and 6 also accept every value in defaultOptions.
     */
    static IDictionary<Integer, SeriesTypeInfo> getChartTypeTable() {
        synchronized (lock) {
            if (chartTypeInfos == null) {
                // The values 0 to 5 make up the wider option list used only by entries 3 and 6.
                ItemList<Integer> defaultOptions = new ItemList<Integer>();
                defaultOptions.addItem(0);
                defaultOptions.addItem(1);
                defaultOptions.addItem(2);
                defaultOptions.addItem(3);
                defaultOptions.addItem(4);
                defaultOptions.addItem(5);
                chartTypeInfos = new TypeDictionary<Integer, SeriesTypeInfo>(Integer.class, SeriesTypeInfo.class);
                chartTypeInfos.addItem(4, new SeriesTypeInfo(2, 4, 0));
                chartTypeInfos.addItem(5, new SeriesTypeInfo(2, 1, 0));
                chartTypeInfos.addItem(7, new SeriesTypeInfo(2, 2, 3));
                chartTypeInfos.addItem(8, new SeriesTypeInfo(2, 4, 3));
                chartTypeInfos.addItem(9, new SeriesTypeInfo(2, 1, 3));
                chartTypeInfos.addItem(10, new SeriesTypeInfo(2, 3, 3));
                chartTypeInfos.addItem(11, new SeriesTypeInfo(2, 2, 1));
                chartTypeInfos.addItem(12, new SeriesTypeInfo(2, 4, 1));
                chartTypeInfos.addItem(13, new SeriesTypeInfo(2, 1, 1));
                chartTypeInfos.addItem(14, new SeriesTypeInfo(2, 3, 1));
                chartTypeInfos.addItem(15, new SeriesTypeInfo(2, 2, 4));
                chartTypeInfos.addItem(16, new SeriesTypeInfo(2, 4, 4));
                chartTypeInfos.addItem(17, new SeriesTypeInfo(2, 1, 4));
                chartTypeInfos.addItem(18, new SeriesTypeInfo(2, 3, 4));
                chartTypeInfos.addItem(33, new SeriesTypeInfo(1, 2, 0));
                chartTypeInfos.addItem(36, new SeriesTypeInfo(1, 4, 0));
                chartTypeInfos.addItem(37, new SeriesTypeInfo(1, 1, 0));
                chartTypeInfos.addItem(38, new SeriesTypeInfo(1, 2, 3));
                chartTypeInfos.addItem(39, new SeriesTypeInfo(1, 4, 3));
                chartTypeInfos.addItem(40, new SeriesTypeInfo(1, 1, 3));
                chartTypeInfos.addItem(41, new SeriesTypeInfo(1, 2, 1));
                chartTypeInfos.addItem(42, new SeriesTypeInfo(1, 4, 1));
                chartTypeInfos.addItem(44, new SeriesTypeInfo(1, 2, 4));
                chartTypeInfos.addItem(45, new SeriesTypeInfo(1, 4, 4));
                chartTypeInfos.addItem(46, new SeriesTypeInfo(1, 1, 4));
                chartTypeInfos.addItem(43, new SeriesTypeInfo(1, 1, 1));
                chartTypeInfos.addItem(3, new SeriesTypeInfo(2, 2, 0, defaultOptions));
                chartTypeInfos.addItem(6, new SeriesTypeInfo(2, 3, 0, defaultOptions));
            }
        }
        return chartTypeInfos;
    }

    static {
        // The order must stay aligned with the case labels in resolveChartType: index 0 is
        // "areaChart", 10 is "barChart" and 15 is "bubbleChart".
        chartTypeNames = new AttributeNameTable("areaChart", "area3DChart", "lineChart", "line3DChart", "stockChart", "radarChart", "scatterChart", "pieChart", "pie3DChart", "doughnutChart", "barChart", "bar3DChart", "ofPieChart", "surfaceChart", "surface3DChart", "bubbleChart");
    }

    /**
     * Describes one row of the bar-3D lookup table: which barDir group and shape variant it
     * belongs to, and which gap depth values it accepts. Both constructors make sure the option
     * list contains defaultOption.
     */
    static class SeriesTypeInfo {

        private final int group;
        private final int variant;
        private final int defaultOption;
        private ItemList<Integer> extraOptions;

        public SeriesTypeInfo(int group, int variant, int defaultOption) {
            this.group = group;
            this.variant = variant;
            this.defaultOption = defaultOption;
            extraOptions = new ItemList<>();
            extraOptions.addItem(defaultOption);
        }

        /**
         * Builds its own list from the given one and adds defaultOption when missing. Example:
         * with defaultOptions 0 to 5 and default 0, the list stays 0 to 5.
         */
        public SeriesTypeInfo(int group, int variant, int defaultOption, ItemList<Integer> extraOptions) {
            this.group = group;
            this.variant = variant;
            this.defaultOption = defaultOption;
            this.extraOptions = new ItemList<Integer>(extraOptions);
            if (!this.extraOptions.containsItem(this.defaultOption))
                this.extraOptions.addItem(this.defaultOption);
        }

        /**
         * True for the default and for any listed extra option. Example: an info built as (2, 4,
         * 3) accepts 3 and rejects 0, while entry 3 accepts every value from 0 to 5.
         */
        public final boolean supportsOption(int option) {
            return option == this.defaultOption || this.extraOptions.containsItem(option);
        }

        public final int group() {
            return this.group;
        }

        public final int variant() {
            return this.variant;
        }

        public final int defaultOption() {
            return defaultOption;
        }
    }
}

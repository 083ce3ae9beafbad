/*
 * Converts chart markup into an in-memory series model and converts that model back into markup.
 * writeSeries walks each chart type element of a plot area. The first series of each element
 * creates an axis group, and later series join that group. Each series is registered by id and its
 * formula reference is fed into the shared category or value collection; reconcileSeriesOrder then
 * clears the secondary-group flag when both collections match. normalizeSeries binds formulas held
 * on a model's series and point collections to workbook cells, and writeChartSeries picks a chart
 * type element through createChartType and fills its axis ids in the order getAxisIds returns.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.markup.AreaChartType;
import com.belvovio.metadata.internal.c.a.s.internal.markup.Area3DChartType;
import com.belvovio.metadata.internal.c.a.s.internal.markup.AxisReference;
import com.belvovio.metadata.internal.c.a.s.internal.markup.Bar3DChartType;
import com.belvovio.metadata.internal.c.a.s.internal.markup.BarChartType;
import com.belvovio.metadata.internal.c.a.s.internal.markup.BubbleChartType;
import com.belvovio.metadata.internal.c.a.s.internal.markup.BubbleSizeRepresentation;
import com.belvovio.metadata.internal.c.a.s.internal.markup.ChartAxis;
import com.belvovio.metadata.internal.c.a.s.internal.markup.ChartAxis2;
import com.belvovio.metadata.internal.c.a.s.internal.markup.ChartTypeBase;
import com.belvovio.metadata.internal.c.a.s.internal.markup.DataLabels;
import com.belvovio.metadata.internal.c.a.s.internal.markup.DataLabelsHolder;
import com.belvovio.metadata.internal.c.a.s.internal.markup.DataTableElement;
import com.belvovio.metadata.internal.c.a.s.internal.markup.DoughnutChartType;
import com.belvovio.metadata.internal.c.a.s.internal.markup.ErrorBarsElement;
import com.belvovio.metadata.internal.c.a.s.internal.markup.FooterElement;
import com.belvovio.metadata.internal.c.a.s.internal.markup.LabelElement;
import com.belvovio.metadata.internal.c.a.s.internal.markup.Line3DChartType;
import com.belvovio.metadata.internal.c.a.s.internal.markup.LineChartType;
import com.belvovio.metadata.internal.c.a.s.internal.markup.PieChartBase;
import com.belvovio.metadata.internal.c.a.s.internal.markup.PieChartType;
import com.belvovio.metadata.internal.c.a.s.internal.markup.Pie3DChartType;
import com.belvovio.metadata.internal.c.a.s.internal.markup.PlotAreaData;
import com.belvovio.metadata.internal.c.a.s.internal.markup.PointListElement;
import com.belvovio.metadata.internal.c.a.s.internal.markup.RadarChartType;
import com.belvovio.metadata.internal.c.a.s.internal.markup.ScatterChartType;
import com.belvovio.metadata.internal.c.a.s.internal.markup.SeriesAxesElement;
import com.belvovio.metadata.internal.c.a.s.internal.markup.SeriesDef;
import com.belvovio.metadata.internal.c.a.s.internal.markup.SeriesFormatElement;
import com.belvovio.metadata.internal.c.a.s.internal.markup.ShapeFormatElement;
import com.belvovio.metadata.internal.c.a.s.internal.markup.SplitElement;
import com.belvovio.metadata.internal.c.a.s.internal.markup.StockChartType;
import com.belvovio.metadata.internal.c.a.s.internal.markup.SurfaceChart;
import com.belvovio.metadata.internal.c.a.s.internal.markup.SurfaceChartType;
import com.belvovio.metadata.internal.c.a.s.internal.markup.TitleElement;
import com.belvovio.metadata.internal.c.a.s.internal.markup.UnsignedIntElement;
import com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import java.util.Iterator;

/**
 * Holds only static methods and keeps no state of its own, so every result is written into the
 * arguments passed in.
 */
class ChartWriter2 {

    /**
     * Builds the series model from the plot area's chart type elements, one pass per element in
     * list order, and ends with reconcileSeriesOrder so the secondary-group flag reflects every
     * series added.
     */
    public static void writeSeries(SeriesCollection2 chartSeries, PlotAreaData plotArea, ChartContext state) {
        // A null plot area leaves chartSeries untouched, and reconcileSeriesOrder is not run
        // either.
        if (plotArea == null) {
            return;
        }

        // One math context from the chart space serves the title, subtitle, footer and line
        // conversion of every group created below.
        MathContext ctx = state.getChartSpace().getMathContext();
        int iChart = 0;
        while (iChart < plotArea.getChartTypes().size()) {
            // Each chart type entry is a wrapper whose element must be a ChartTypeBase; an element
            // of any other type makes this cast throw.
            ChartTypeBase chart = (ChartTypeBase) ((VmlChild) plotArea.getChartTypes().get_Item(iChart)).getElement();
            // Reset for each chart type element, so the first series of each element opens a new
            // group and the rest of that element's series join it.
            AxisGroup group = null;
            for (SeriesDef src : chart.getSeriesList()) {
                // A series is marked secondary when its category or value reference targets an
                // AxisReference that has no data reference; either reference alone is enough, and
                // a missing reference or a non-AxisReference target leaves it primary.
                boolean secondary = false;
                if (src.getCategoryRef() != null) {
                    AxisReference baseRef = TypeConverter.castTo(src.getCategoryRef().getTarget().getElement(), AxisReference.class);
                    if (baseRef != null && baseRef.getDataRef() == null) {
                        secondary = true;
                    }
                }
                if (src.getValueRef() != null) {
                    AxisReference lineRef = TypeConverter.castTo(src.getValueRef().getTarget().getElement(), AxisReference.class);
                    if (lineRef != null && lineRef.getDataRef() == null) {
                        secondary = true;
                    }
                }
                // A one-slot array handed to resolveChartType as a holder; its content is not read
                // again in this method.
                int[] cType = new int[]{0};
                // The chart type depends only on the plot area and the element's position, but
                // normalizeChartType also sees the series, so series in one element can get
                // different series types.
                int chartType = ChartPartSerializer.resolveChartType(plotArea, iChart, cType);
                int seriesType = ChartPartSerializer.normalizeChartType(chartType, src);
                // Recomputed for every series from the chart element and context and passed to
                // whichever add call runs below.
                boolean hasReference = BoxProps.hasFlag(chart, state);
                SeriesItem serie;
                // Only the first series of an element reaches this branch, so group-level settings
                // are copied from the chart element exactly once per group.
                if (group == null) {
                    serie = ((SeriesCollection) chartSeries.getSeriesCollection()).addSeries(seriesType, hasReference);
                    group = (AxisGroup) serie.getGroup();
                    GroupOptions option = group.getOptions();
                    // Title, subtitle and footer text all convert with the same math context; the
                    // footer uses only the first entry of the text specs, or null when the array
                    // is null or empty.
                    TextWriter.write(group.getTitle(), chart.getTitleSpec(), ctx);
                    TextWriter.write(group.getSubtitle(), chart.getSubtitleSpec(), ctx);
                    TextWriter.write(group.getFooter(), chart.getTextSpecs() != null && chart.getTextSpecs().length > 0 ? chart.getTextSpecs()[0] : null, ctx);
                    // A missing gap width element falls back to 150; a missing overlap element falls back to 0.
                    group.setGapWidth(chart.getGapWidthElement() == null ? 150 : chart.getGapWidthElement().getValue());
                    group.setOverlap(chart.getOverlapElement() == null ? 0 : chart.getOverlapElement().getValue());
                    LineWriter.write(group.getLineFormat(), chart.getLineSpec(), ctx);
                    // Each optional element below overrides the group's value only when present;
                    // an absent element leaves whatever value the new group already holds.
                    if (chart.getVaryColorsElement() != null) {
                        group.setVaryColors(chart.getVaryColorsElement().getValue());
                    }
                    if (chart.getExplosionElement() != null) {
                        group.setExplosion(chart.getExplosionElement().getValue());
                    }
                    if (chart.getFirstSliceAngleElement() != null) {
                        group.setFirstSliceAngle(chart.getFirstSliceAngleElement().getValue());
                    }
                    if (chart.getHoleSizeElement() != null) {
                        group.setHoleSize(chart.getHoleSizeElement().getValue());
                    }
                    // Leader lines go to the group's options object rather than the group itself,
                    // like layout and style at the end of this branch.
                    if (chart.getLeaderLinesElement() != null) {
                        option.setLeaderLines(chart.getLeaderLinesElement().getValue());
                    }
                    if (chart.getBubbleScaleElement() != null) {
                        group.setBubbleScale(chart.getBubbleScaleElement().getValue());
                    }
                    if (chart.getBubble3DElement() != null) {
                        group.setBubble3D(chart.getBubble3DElement().getValue());
                    }
                    if (chart.getShapeElement() != null) {
                        group.setShape(chart.getShapeElement().getValue());
                    }
                    if (chart.getInvertedElement() != null) {
                        group.setInverted(chart.getInvertedElement().getValue());
                    }
                    if (chart.getSerLinesElement() != null) {
                        group.setSerLines((int) chart.getSerLinesElement().getLongValue());
                    }
                    // Layout and style are applied after every other group setting has been
                    // copied.
                    option.applyLayout(chart.getLayout());
                    option.applyStyle(chart.getStyle());
                } else {
                    // Later series of the same element join the group created by the first series
                    // instead of creating their own.
                    serie = ((SeriesCollection) chartSeries.getSeriesCollection()).addSeriesToGroup(seriesType, group, hasReference);
                }
                // Properties are applied in both branches, and the secondary flag is set after
                // them, so the flag computed above is the value the series keeps.
                BoxProps.applyProps(serie, src, chart, state);
                ((Series2) serie).setSecondary(secondary);

                // With a series map present, the first series seen for an id is stored under that
                // id; any later series with the same id is not stored, and the context is told
                // through markDuplicate instead.
                if (state.getSeriesMap() != null) {
                    if (!state.getSeriesMap().containsKey(src.getSeriesKey().getId())) {
                        state.getSeriesMap().addItem(Long.valueOf(src.getSeriesKey().getId()), serie);
                    } else {
                        state.markDuplicate(null);
                    }
                }
                // Any secondary series switches the collection-wide secondary-group flag on;
                // reconcileSeriesOrder may switch it off again after all elements are processed.
                if (serie.isSecondary()) {
                    if (!chartSeries.isSecondaryGroup()) {
                        chartSeries.setSecondaryGroup(true);
                    }
                    // Secondary series feed their formula reference into the value collection and
                    // primary series into the category collection, with containsSeriesReference
                    // evaluated afresh for each series.
                    PieSeriesBuilder.build(chartSeries.getValues(), src.getFormulaRef(), containsSeriesReference(chart, state));
                } else {
                    PieSeriesBuilder.build(chartSeries.getCategories(), src.getFormulaRef(), containsSeriesReference(chart, state));
                }
            }
            // Data point ids are copied into the group only when at least one series created it;
            // an element with no series adds no points even if it lists some.
            if (group != null && chart.getDataPointsElement() != null) {
                for (UnsignedIntElement pt : chart.getDataPointsElement().getPoints()) {
                    group.getPoints().addPoint((int) pt.getId());
                }
            }
            iChart++;
        }
        // Runs once, after every chart type element has been turned into groups and series.
        reconcileSeriesOrder(chartSeries);
    }

    /**
     * Binds the formulas stored on each series to workbook cells, then rebuilds the shared
     * category and value collections from their own formulas when they use cells.
     */
    static void normalizeSeries(SeriesCollection2 seriesData) {
        Iterator seriesIterator = seriesData.getSeriesCollection().iterator();
        try {
            while (seriesIterator.hasNext()) {
                Series2 serie = (Series2) seriesIterator.next();
                PointCollection points = (PointCollection) serie.getPoints();
                // A series whose kind is 0, with no value points and a non-empty name, gets its
                // value categories from the workbook range named by the series name.
                if (serie.getKind() == 0 && serie.getValues().getPointCount() == 0 && !StringHelper.isNullOrEmpty(serie.getName())) {
                    serie.getValues().setCategories(seriesData.getWorkbook().getCategoryRange(serie.getName(), false));
                }
                // Each point formula is bound under its own role index; the label, value, category
                // and series-name formulas bind only when their matching kind is 0, while the
                // remaining formulas bind whenever they are non-empty.
                if (serie.getPoints().getLabelKind() == 0 && !StringHelper.isNullOrEmpty(points.getLabelFormula())) {
                    bindReferences((ChartWorkbook) seriesData.getWorkbook(), 3, serie, points.getLabelFormula());
                }
                if (serie.getPoints().getValueKind() == 0 && !StringHelper.isNullOrEmpty(points.getValueFormula())) {
                    bindReferences((ChartWorkbook) seriesData.getWorkbook(), 1, serie, points.getValueFormula());
                }
                if (serie.getPoints().getCategoryKind() == 0 && !StringHelper.isNullOrEmpty(points.getCategoryFormula())) {
                    bindReferences((ChartWorkbook) seriesData.getWorkbook(), 0, serie, points.getCategoryFormula());
                }
                if (serie.getPoints().getSeriesNameKind() == 0 && !StringHelper.isNullOrEmpty(points.getSeriesNameFormula())) {
                    bindReferences((ChartWorkbook) seriesData.getWorkbook(), 2, serie, points.getSeriesNameFormula());
                }
                if (!StringHelper.isNullOrEmpty(points.getBubbleSizeFormula())) {
                    bindReferences((ChartWorkbook) seriesData.getWorkbook(), 4, serie, points.getBubbleSizeFormula());
                }
                if (!StringHelper.isNullOrEmpty(points.getXValuesFormula())) {
                    bindReferences((ChartWorkbook) seriesData.getWorkbook(), 5, serie, points.getXValuesFormula());
                }
                if (!StringHelper.isNullOrEmpty(points.getYValuesFormula())) {
                    bindReferences((ChartWorkbook) seriesData.getWorkbook(), 6, serie, points.getYValuesFormula());
                }
                if (!StringHelper.isNullOrEmpty(points.getColorFormula())) {
                    bindReferences((ChartWorkbook) seriesData.getWorkbook(), 7, serie, points.getColorFormula());
                }
                if (!StringHelper.isNullOrEmpty(points.getPointFormula())) {
                    bindReferences((ChartWorkbook) seriesData.getWorkbook(), 8, serie, points.getPointFormula());
                }
                if (!StringHelper.isNullOrEmpty(points.getErrorFormula())) {
                    bindReferences((ChartWorkbook) seriesData.getWorkbook(), 9, serie, points.getErrorFormula());
                }
                // Label cells are assigned by position to existing labels only; with 5 labels and
                // a range of 3 cells, labels 0 to 2 get cells and labels 3 and 4 keep theirs.
                if (!StringHelper.isNullOrEmpty(TypeConverter.castTo(serie.getLabels(), PointLabelsCollection.class).getFormula())) {
                    ItemList cells = ((ChartWorkbook) seriesData.getWorkbook()).getRange(TypeConverter.castTo(serie.getLabels(), PointLabelsCollection.class).getFormula(), true, false);
                    int count = MathHelper.min(serie.getLabels().getCount(), cells.size());
                    int i = 0;
                    while (i < count) {
                        serie.getLabels().getLabelAt(i).setCell((ICell) cells.get_Item(i));
                        i = i + 1;
                    }
                }
            }
        } finally {
            // Runs even when a cast or lookup above throws, so a disposable iterator is released
            // on every exit path.
            if (TypeConverter.isIterator(seriesIterator, Disposable.class)) {
                 ((Disposable) seriesIterator).dispose();
            }
        }
        // The rebuild needs a non-null collection with at least one item that uses cells; the
        // target length comes from the first category's data count.
        if (seriesData.getCategories() != null && seriesData.getCategories().size() > 0 && seriesData.getCategories().isUseCells()) {
            String formula = ((CategoryCollection) seriesData.getCategories()).getName();
            int len = ((Category) seriesData.getCategories().getItem(0)).getData().getCount();
            // A positive length selects the overload that takes the length; a length of 0 falls
            // back to the overload taking a boolean.
            if (len > 0) {
                PieSeriesBuilder.build(seriesData.getCategories(), formula, (ChartWorkbook) seriesData.getWorkbook(), len);
            } else {
                PieSeriesBuilder.build(seriesData.getCategories(), formula, (ChartWorkbook) seriesData.getWorkbook(), false);
            }
        }
        // Mirrors the category rebuild above for the value collection, with its own formula name
        // and its first item's data count.
        if (seriesData.getValues() != null && seriesData.getValues().size() > 0 && seriesData.getValues().isUseCells()) {
            String formula2 = ((CategoryCollection) seriesData.getValues()).getName();
            int len2 = ((Category) seriesData.getValues().getItem(0)).getData().getCount();
            if (len2 > 0) {
                PieSeriesBuilder.build(seriesData.getValues(), formula2, (ChartWorkbook) seriesData.getWorkbook(), len2);
            } else {
                PieSeriesBuilder.build(seriesData.getValues(), formula2, (ChartWorkbook) seriesData.getWorkbook(), false);
            }
        }
    }

    /**
     * Binds each cell of the formula's range, in order, to the matching point's reference for the
     * given role index; cell i always goes to point i.
     */
    private static void bindReferences(ChartWorkbook workbook, int roleIndex, SeriesItem serie, String formula) {
        ItemList cells = workbook.getRange(formula, false, false);
        int i = 0;
        while (i < cells.size()) {
            // Masking with 0xFFFFFFFFL widens the int index to a long holding its low 32 bits as a
            // non-negative number, so index 3 stays 3 and -1 would become 4294967295.
            ValueComparer.resolveRef(serie.getPoints().getPointAt(i & 0xFFFFFFFFL), roleIndex).bindCell((ICell) cells.get_Item(i));
            i = i + 1;
        }
    }

    /**
     * Returns true only for a chart element with exactly 2 or 4 axes when some ChartAxis2 in the
     * plot area's axis list carries the element's primary or secondary axis id; any other axis
     * count returns false without reading the axis list.
     */
    static boolean containsSeriesReference(ChartTypeBase chart, ChartContext state) {
        if (chart.getAxes().length == 2 || chart.getAxes().length == 4) {
            Iterator axisIterator = state.getPlotArea().getAxisList().itemIterator();
            try {
                while (axisIterator.hasNext()) {
                    ChartAxis axis = (ChartAxis) ((VmlChild) axisIterator.next()).getElement();
                    // Only ChartAxis2 instances count; other axis kinds with a matching id are
                    // skipped.
                    if (TypeConverter.isInstanceOf(axis, ChartAxis2.class) && (axis.getAxisRef().getAxisId() == chart.getPrimaryAxis().getAxisId() || axis.getAxisRef().getAxisId() == chart.getSecondaryAxis().getAxisId())) {
                        return true;
                    }
                }
            } finally {
                // The finally block also runs when the loop returns true early, so the iterator is
                // disposed on that path too.
                if (TypeConverter.isIterator(axisIterator, Disposable.class)) {
                     ((Disposable) axisIterator).dispose();
                }
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * Clears the secondary-group flag when the category and value collections turn out to describe
     * the same data, so no separate value collection is kept.
     */
    private static void reconcileSeriesOrder(SeriesCollection2 chartSeries) {
        if (chartSeries.isSecondaryGroup()) {
            boolean equal = true;
            // When both collections use cells, their formula names must match; names "A" and "B"
            // already make them unequal.
            if (chartSeries.getCategories().isUseCells() && chartSeries.getValues().isUseCells() && !StringHelper.areEqual(((CategoryCollection) chartSeries.getCategories()).getName(), ((CategoryCollection) chartSeries.getValues()).getName())) {
                equal = false;
            }
            // Different cell usage or different sizes also make them unequal, which guarantees the
            // index walk below stays inside both collections.
            if (chartSeries.getCategories().isUseCells() != chartSeries.getValues().isUseCells() || chartSeries.getCategories().size() != chartSeries.getValues().size()) {
                equal = false;
            }
            if (equal) {
                int i = 0;
                while (i < chartSeries.getCategories().size()) {
                    // Items must share the same id at each position; categories with ids [1, 2]
                    // against values with ids [1, 3] stop the walk at index 1.
                    if (TypeConverter.castTo(chartSeries.getCategories().getItem(i), Category.class).getId() != TypeConverter.castTo(chartSeries.getValues().getItem(i), Category.class).getId()) {
                        equal = false;
                        break;
                    }
                    i = i + 1;
                }
            }
            if (equal) {
                // Clearing the indexed values comes before dropping the flag, so a matching value
                // collection is emptied of its indexed entries whenever the flag is dropped.
                TypeConverter.castTo(chartSeries.getValues(), CategoryCollection.class).clearIndexed();
                chartSeries.setSecondaryGroup(false);
            }
        }
    }

    /**
     * Writes the series model back into the plot area's chart type elements, one element per axis
     * group, or a single element chosen from the group's own type when there are no axis groups.
     */
    public static void writeChartSeries(SeriesGroup svgGroup, PlotAreaData plotArea, ChartSpaceOptions options) {
        SeriesCollection2 src = svgGroup.getSeriesData();
        RenderContext ctx = options.getContext().getRenderContext();
        if (src.getAxisGroups().size() > 0) {
            Iterator groupIterator = src.getAxisGroups().iterator();
            try {
                while (groupIterator.hasNext()) {
                    AxisGroup axes = (AxisGroup) groupIterator.next();
                    GroupOptions opt = axes.getOptions();
                    // The element kind comes from the axis group type, and the specific type comes
                    // from the group's first series, so every group is expected to hold at least
                    // one series.
                    ChartTypeBase chart = createChartType(axes.getType(), axes.getSeries().getItemAt(0).getType(), plotArea);
                    Iterator seriesIterator = axes.getSeries().iterator();
                    try {
                        while (seriesIterator.hasNext()) {
                            SeriesItem series = (SeriesItem) seriesIterator.next();
                            // Each series gets its properties from the series definition the
                            // element returns for that series' type.
                            BoxProps.applyProps(series, chart.getSeriesDef(series.getType()), chart, options);
                        }
                    } finally {
                        if (TypeConverter.isIterator(seriesIterator, Disposable.class)) {
                             ((Disposable) seriesIterator).dispose();
                        }
                    }
                    // Title, subtitle and footer are written only when the group flags them and
                    // the element supports the matching markup interface.
                    if (axes.isTitle() && TypeConverter.isInstanceOf(chart, TitleElement.class)) {
                        TextWriter.write(axes.getTitle(), TypeConverter.castTo(chart, TitleElement.class).getText(), ctx);
                    }
                    if (axes.isSubtitle() && TypeConverter.isInstanceOf(chart, LabelElement.class)) {
                        TextWriter.write(axes.getSubtitle(), TypeConverter.castTo(chart, LabelElement.class).getText(), ctx);
                    }

                    if (axes.isFooter() && TypeConverter.isInstanceOf(chart, FooterElement.class)) {
                        TextWriter.write(axes.getFooter(), TypeConverter.castTo(chart, FooterElement.class).getText(), ctx);
                    }
                    // The blocks below copy group settings onto the element only when it
                    // implements the matching interface or is of the matching chart class;
                    // elements of other kinds are left untouched by each block.
                    if (TypeConverter.isInstanceOf(chart, SeriesFormatElement.class)) {
                        TypeConverter.castTo(chart, SeriesFormatElement.class).getFormat().setFill(axes.getSeriesFormat());
                    }
                    if (TypeConverter.isInstanceOf(chart, ShapeFormatElement.class)) {
                        TypeConverter.castTo(chart, ShapeFormatElement.class).getShape().setFill(axes.getShapeFormat());
                    }
                    if (TypeConverter.isInstanceOf(chart, LabelElement.class) && axes.getLineFormat().isVisible()) {
                        LineWriter.write(axes.getLineFormat(), TypeConverter.castTo(chart, LabelElement.class).getLine(), ctx);
                    }
                    if (TypeConverter.isInstanceOf(chart, DataTableElement.class)) {
                        TypeConverter.castTo(chart, DataTableElement.class).getTable().setLine(axes.getTableLine());
                    }
                    if (TypeConverter.isInstanceOf(chart, DoughnutChartType.class)) {
                        TypeConverter.castTo(chart, DoughnutChartType.class).getHole().setFirstSlice(axes.getDoughnutHole());
                    }
                    if (TypeConverter.isInstanceOf(chart, BarChartType.class)) {
                        TypeConverter.castTo(chart, BarChartType.class).getOverlapOfBars().setOverlapValue(axes.getGap());
                    }
                    if (TypeConverter.isInstanceOf(chart, PieChartType.class)) {
                        TypeConverter.castTo(chart, PieChartType.class).getExplosion().setExplosion(axes.getExplosion());
                    }
                    if (TypeConverter.isInstanceOf(chart, BubbleChartType.class)) {
                        BubbleChartType bubble = TypeConverter.castTo(chart, BubbleChartType.class);
                         bubble.getVaryColorsOption().setValue(opt.getVaryColors());
                        // A bubble size representation is written only when it is not Undefined;
                        // vary colors are written for every bubble element.
                        if (axes.getBubbleSizeRep() != BubbleSizeRepresentation.Undefined) {
                            bubble.getSizeRepresentation().setRepresentationValue(axes.getBubbleSizeRep());
                        }
                    }
                    if (TypeConverter.isInstanceOf(chart, PieChartType.class)) {
                        TypeConverter.castTo(chart, PieChartType.class).getSliceAngleElement().setSliceAngle(axes.getSliceAngle());
                        TypeConverter.castTo(chart, PieChartType.class).getSliceStyleElement().setSliceStyle(axes.getSliceStyle());
                    }
                    // Each selected point is stored as its position within the first series' point
                    // list, widened to an unsigned long by the 0xFFFFFFFFL mask.
                    if (axes.getPoints().size() > 0) {
                        PointListElement pl = chart.getPointList();
                        Iterator pointIterator = axes.getPoints().iterator();
                        try {
                            while (pointIterator.hasNext()) {
                                SeriesPoint pt = (SeriesPoint) pointIterator.next();
                                pl.getIndexList().addIndex(axes.getSeries().getItemAt(0).getPoints().indexOf(pt) & 0xFFFFFFFFL);
                            }
                        } finally {
                            if (TypeConverter.isIterator(pointIterator, Disposable.class)) {
                                 ((Disposable) pointIterator).dispose();
                            }
                        }
                    }
                    if (TypeConverter.isInstanceOf(chart, ErrorBarsElement.class)) {
                        TypeConverter.castTo(chart, ErrorBarsElement.class).getErrorBars().setValue(axes.getErrorValue());
                    }
                    if (TypeConverter.isInstanceOf(chart, BubbleChartType.class)) {
                        TypeConverter.castTo(chart, BubbleChartType.class).getBubbleSize().setSizeValue(axes.getBubbleSizeValue() & 0xFFFFFFFFL);
                    }
                    if (TypeConverter.isInstanceOf(chart, SplitElement.class)) {
                        TypeConverter.castTo(chart, SplitElement.class).setSplitValue(opt.getSplitSettings());
                    }
                    // General settings from the group options are applied after all type-specific
                    // values above.
                    chart.applySettings(opt.getSettings());
                    // Every data label flag is forced to false for elements that carry data
                    // labels, whatever the series model holds.
                    if (TypeConverter.isInstanceOf(chart, DataLabelsHolder.class)) {
                        DataLabels labels = TypeConverter.castTo(chart, DataLabelsHolder.class).getDataLabels();
                        labels.createShowLegendKey().setValue(false);
                        labels.createShowVal().setValue(false);
                        labels.createShowCatName().setValue(false);
                        labels.createShowSerName().setValue(false);
                        labels.createShowPercent().setValue(false);
                        labels.createShowBubbleSize().setValue(false);
                        labels.createShowLeaderLines().setValue(false);
                    }
                    // Axis slots are filled in the order getAxisIds returns, using the secondary
                    // axes when the group is secondary.
                    Axis[] axisIds = getAxisIds(axes.getType(), axes.isSecondary(), svgGroup.getAxisSet());
                    int iAxis = 0;
                    while (iAxis < axisIds.length) {
                        AxisWrapper a = (AxisWrapper) axisIds[iAxis];
                        // Elements with a series axis list receive each id in turn, with 0 for a
                        // missing axis; other elements get id i written to their i-th axis entry;
                        // an element with neither throws.
                        if (TypeConverter.isInstanceOf(chart, SeriesAxesElement.class)) {
                            TypeConverter.castTo(chart, SeriesAxesElement.class).getAxisIdList().setAxisId(a == null ? 0 : a.getAxis().getId());
                        } else if (chart.getAxes().length > 0) {
                            chart.getAxes()[iAxis].setAxisId(a.getAxis().getId());
                        } else {
                            throw new DuplicateElementException();
                        }
                        iAxis++;
                    }
                }
            } finally {
                if (TypeConverter.isIterator(groupIterator, Disposable.class)) {
                     ((Disposable) groupIterator).dispose();
                }
            }
        } else {
            // Without axis groups, the chart type code is derived from the series group's type and
            // primary axes are always used.
            ChartTypeBase chart2 = createChartType(ChartTypes.toChartType(svgGroup.getType()), svgGroup.getType(), plotArea);
            Axis[] axisIds2 = getAxisIds(ChartTypes.toChartType(svgGroup.getType()), false, svgGroup.getAxisSet());
            int iAxis2 = 0;
            while (iAxis2 < axisIds2.length) {
                AxisWrapper a2 = (AxisWrapper) axisIds2[iAxis2];
                if (TypeConverter.isInstanceOf(chart2, SeriesAxesElement.class)) {
                    TypeConverter.castTo(chart2, SeriesAxesElement.class).getAxisIdList().setAxisId(a2 == null ? 0 : a2.getAxis().getId());
                } else if (chart2.getAxes().length > 0) {
                    chart2.getAxes()[iAxis2].setAxisId(a2.getAxis().getId());
                } else {
                    throw new DuplicateElementException();
                }
                iAxis2++;
            }
        }
    }

    /**
     * Looks up an existing element in the plot area by its markup name and sets the values fixed
     * for the given type code; codes without a case throw.
     */
    private static ChartTypeBase createChartType(int type, int specificType, PlotAreaData plotArea) {
        switch (type) {
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47: {
                // All codes from 29 to 47 share one element; its direction, grouping and shape
                // come from the chart type table entry for specificType rather than from the code
                // itself.
                Bar3DChartType bar3D = (Bar3DChartType) plotArea.findChartType("bar3DChart").getElement();
                ChartPartSerializer.SeriesTypeInfo info = (ChartPartSerializer.SeriesTypeInfo) ChartPartSerializer.getChartTypeTable().get_Item(specificType);
                bar3D.getBarDirection().setBarDirectionValue(info.group());
                bar3D.getGroupingBar().setBarGroupingValue(info.variant());
                bar3D.getShapeType().setShapeValue(info.defaultOption());
                return (ChartTypeBase) bar3D;
            }
            // Codes 0 and 1 use the same "ofPieChart" element and differ only in the int value
            // written to vary colors, 2 for code 0 and 1 for code 1.
            case 0: {
                PieChartType pieOfPie = (PieChartType) plotArea.findChartType("ofPieChart").getElement();
                pieOfPie.getVaryColors().setIntValue(2);
                return (ChartTypeBase) pieOfPie;
            }
            case 1: {
                PieChartType barOfPie = (PieChartType) plotArea.findChartType("ofPieChart").getElement();
                barOfPie.getVaryColors().setIntValue(1);
                return (ChartTypeBase) barOfPie;
            }
            case 2: {
                DoughnutChartType doughnut = (DoughnutChartType) plotArea.findChartType("doughnutChart").getElement();
                return doughnut;
            }
            case 3: {
                PieChartBase stubBase = (PieChartBase) plotArea.findChartType("pieChart").getElement();
                return stubBase;
            }
            case 4: {
                AreaChartType area = (AreaChartType) plotArea.findChartType("areaChart").getElement();
                return area;
            }
            case 5: {
                AreaChartType stackedArea = (AreaChartType) plotArea.findChartType("areaChart").getElement();
                stackedArea.getGrouping().setGroupingValue(1);
                return stackedArea;
            }
            case 6: {
                AreaChartType percentArea = (AreaChartType) plotArea.findChartType("areaChart").getElement();
                percentArea.getGrouping().setGroupingValue(3);
                return percentArea;
            }
            case 7: {
                BarChartType bar = (BarChartType) plotArea.findChartType("barChart").getElement();
                bar.getBarDirection().setBarDirectionValue(1);
                bar.getGroupingOrder().setBarGroupingValue(2);
                return bar;
            }
            case 8: {
                BarChartType b = (BarChartType) plotArea.findChartType("barChart").getElement();
                b.getBarDirection().setBarDirectionValue(1);
                b.getGroupingOrder().setBarGroupingValue(4);
                return b;
            }
            case 9: {
                BarChartType b2 = (BarChartType) plotArea.findChartType("barChart").getElement();
                b2.getBarDirection().setBarDirectionValue(1);
                b2.getGroupingOrder().setBarGroupingValue(1);
                return b2;
            }
            case 10: {
                BarChartType b3 = (BarChartType) plotArea.findChartType("barChart").getElement();
                b3.getBarDirection().setBarDirectionValue(2);
                b3.getGroupingOrder().setBarGroupingValue(2);
                return b3;
            }
            case 11: {
                BarChartType b4 = (BarChartType) plotArea.findChartType("barChart").getElement();
                b4.getBarDirection().setBarDirectionValue(2);
                b4.getGroupingOrder().setBarGroupingValue(4);
                return b4;
            }
            case 12: {
                BarChartType b5 = (BarChartType) plotArea.findChartType("barChart").getElement();
                b5.getBarDirection().setBarDirectionValue(2);
                b5.getGroupingOrder().setBarGroupingValue(1);
                return b5;
            }
            case 13: {
                LineChartType lineChartType = (LineChartType) plotArea.findChartType("lineChart").getElement();
                lineChartType.getGrouping().setGroupingValue(2);
                return lineChartType;
            }
            case 14: {
                LineChartType l3 = (LineChartType) plotArea.findChartType("lineChart").getElement();
                l3.getGrouping().setGroupingValue(3);
                return l3;
            }
            case 15: {
                LineChartType l4 = (LineChartType) plotArea.findChartType("lineChart").getElement();
                l4.getGrouping().setGroupingValue(1);
                return l4;
            }
            case 16: {
                RadarChartType light = (RadarChartType) plotArea.findChartType("radarChart").getElement();
                light.getRadarStyle().setRadarValue(1);
                return light;
            }
            case 17: {
                RadarChartType dark = (RadarChartType) plotArea.findChartType("radarChart").getElement();
                dark.getRadarStyle().setRadarValue(3);
                return dark;
            }
            // Codes 18 to 21 return the stock element with no setting changed.
            case 18:
            case 19:
            case 20:
            case 21: {
                StockChartType base = (StockChartType) plotArea.findChartType("stockChart").getElement();
                return base;
            }
            case 22: {
                ScatterChartType scatter = (ScatterChartType) plotArea.findChartType("scatterChart").getElement();
                scatter.getScatterStyle().setScatterValue(3);
                return scatter;
            }
            case 23: {
                ScatterChartType smooth = (ScatterChartType) plotArea.findChartType("scatterChart").getElement();
                smooth.getScatterStyle().setScatterValue(6);
                return smooth;
            }
            case 24: {
                Area3DChartType blank = (Area3DChartType) plotArea.findChartType("area3DChart").getElement();
                return blank;
            }
            case 25: {
                Area3DChartType percentArea3D = (Area3DChartType) plotArea.findChartType("area3DChart").getElement();
                percentArea3D.getGrouping3D().setGroupingValue(3);
                return percentArea3D;
            }
            case 26: {
                Area3DChartType stackedArea3D = (Area3DChartType) plotArea.findChartType("area3DChart").getElement();
                stackedArea3D.getGrouping3D().setGroupingValue(1);
                return stackedArea3D;
            }
            case 27: {
                Line3DChartType line3D = (Line3DChartType) plotArea.findChartType("line3DChart").getElement();
                line3D.getGrouping().setGroupingValue(2);
                return line3D;
            }
            case 28: {
                Pie3DChartType pie3D = (Pie3DChartType) plotArea.findChartType("pie3DChart").getElement();
                return pie3D;
            }
            case 48: {
                SurfaceChartType top = (SurfaceChartType) plotArea.findChartType("surfaceChart").getElement();
                return top;
            }
            case 49: {
                SurfaceChartType wireSurface = (SurfaceChartType) plotArea.findChartType("surfaceChart").getElement();
                wireSurface.getWireframe().setValue(true);
                return wireSurface;
            }
            case 50: {
                SurfaceChart surface = (SurfaceChart) plotArea.findChartType("surface3DChart").getElement();
                return surface;
            }
            case 51: {
                SurfaceChart wireframe = (SurfaceChart) plotArea.findChartType("surface3DChart").getElement();
                wireframe.getWireframe().setValue(true);
                return wireframe;
            }
            case 52: {
                BubbleChartType bubble = (BubbleChartType) plotArea.findChartType("bubbleChart").getElement();
                return bubble;
            }
            // Any code outside 0 to 52 reaches this branch and throws.
            default: {
                throw new DuplicateElementException();
            }
        }
    }

    /**
     * Returns the axes to assign, in slot order, for a chart type code; the order matters because
     * writeChartSeries writes slot i into the element's i-th axis entry.
     */
    private static Axis[] getAxisIds(int type, boolean secondary, AxisSet axes) {
        Axis primCat;
        Axis primVal;
        // The secondary flag swaps both category and value axes for their secondary versions; the
        // series axis used by the 3D cases is the same either way.
        if (!secondary) {
            primCat = axes.getPrimaryCategoryAxis();
            primVal = axes.getPrimaryValueAxis();
        } else {
            primCat = axes.getSecondaryCategoryAxis();
            primVal = axes.getSecondaryValueAxis();
        }

        switch (type) {
            // Codes 0 to 3 and 28 get an empty array, so the assignment loop in writeChartSeries
            // runs zero times for them.
            case 0:
            case 1:
                return new Axis[0];
            case 2:
                return new Axis[0];
            case 3:
                return new Axis[0];
            case 4:
            case 5:
            case 6:
                return new Axis[]{primCat, primVal};
            // Codes 7 to 9 put the value axis first; for code 8 the element's first axis entry
            // gets the value axis id and the second the category axis id.
            case 7:
            case 8:
            case 9:
                return new Axis[]{primVal, primCat};
            case 10:
            case 11:
            case 12:
                return new Axis[]{primCat, primVal};
            case 13:
            case 14:
            case 15:
                return new Axis[]{primCat, primVal};
            case 16:
            case 17:
                return new Axis[]{primCat, primVal};
            case 18:
            case 19:
            case 20:
            case 21:
                return new Axis[]{primCat, primVal};
            case 22:
            case 23:
                return new Axis[]{primCat, primVal};
            // Three-slot cases append the series axis after the category and value axes.
            case 24:
            case 25:
            case 26:
                return new Axis[]{primCat, primVal, axes.getSeriesAxis()};
            case 27:
                return new Axis[]{primCat, primVal, axes.getSeriesAxis()};
            case 28:
                return new Axis[0];
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
                return new Axis[]{primCat, primVal, axes.getSeriesAxis()};
            // Codes 39 to 47 also swap value and category order, like codes 7 to 9, but add the
            // series axis as a third slot.
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
                return new Axis[]{primVal, primCat, axes.getSeriesAxis()};
            case 48:
            case 49:
                return new Axis[]{primCat, primVal, axes.getSeriesAxis()};
            case 50:
            case 51:
                return new Axis[]{primCat, primVal, axes.getSeriesAxis()};
            case 52:
                return new Axis[]{primCat, primVal};
            // Codes without a case throw, matching the default in createChartType.
            default:
                throw new DuplicateElementException();
        }
    }
}

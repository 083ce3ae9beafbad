/*
 * Moves chart legend settings between a markup legend element and a series group's legend model,
 * in both directions. writeLegend takes values from a parsed LegendElement into the group: the
 * presence flag, layout, overlay, position, shape and text formatting, and per-entry overrides
 * addressed by index. readLegend fills an element obtained from a supplied Func with the group's
 * legend. It writes overlay, position and formatting, then adds entries only for legend items that
 * differ from their defaults, and writes the layout last. Iterators used while walking points,
 * series and trendlines are disposed in finally blocks when they implement Disposable.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.tablestyles.exceptions.FormatException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.delegates.Func;
import com.belvovio.metadata.internal.c.a.s.internal.markup.BooleanElement;
import com.belvovio.metadata.internal.tablestyles.internal.markup.ElementChoice;
import com.belvovio.metadata.internal.tablestyles.internal.markup.LayoutElement;
import com.belvovio.metadata.internal.tablestyles.internal.markup.LegendElement;
import com.belvovio.metadata.internal.tablestyles.internal.markup.LegendEntryElement;
import com.belvovio.metadata.internal.tablestyles.internal.markup.ShapePropertiesElement;
import com.belvovio.metadata.internal.tablestyles.internal.markup.TextBodyElement;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

class LegendSerializer {
    /**
     * Maps the local name of a legend entry's content choice to a case number: 0 for the deletion
     * flag and 1 for text properties. Any name that maps to neither falls to the default case in
     * writeLegend and throws.
     */
    private static final AttributeNameTable legendEntryKeys = new AttributeNameTable("delete", "txPr");

    /**
     * Copies the legend from element into group. A null element only clears the group's legend
     * flag and leaves the existing legend object as it is. mathContext is passed through to the
     * shape and text formatters.
     */
    public static void writeLegend(SeriesGroup group, LegendElement element, MathContext mathContext) {
        if (element == null) {
            group.setHasLegend(false);
            return;
        }
        group.setHasLegend(true);
        SeriesFormat formatTo = group.getLegend();
        // Layout and its extension list are applied before overlay and the other settings.
        applyLegendFormatting(formatTo, element);
        if (element.getOverlay() != null) {
            formatTo.setOverlay(element.getOverlay().getValue());
        } else {
            // Without an explicit overlay element the default depends on the major application version of the file.
            boolean negOverlay = false;
            // Only a group whose parent is a SlideShape can supply an app version. For any other
            // parent negOverlay stays false, so overlay ends up true.
            SlideShape shape = TypeConverter.castTo(group.getParent(), SlideShape.class);
            if (shape != null) {
                String localLowerF = ((TextBody) shape.getContainer().getProperties()).getAppVersion();
                // Worked cases: "12.0" gives major 12, which is <= 12, so overlay is set false.
                // "16.0" gives 16, so overlay is true. A null or empty version, or a first part
                // that fails to parse, also leaves overlay true.
                if (((localLowerF != null) && !StringHelper.areEqual(localLowerF, StringHelper.EMPTY)) && (StringHelper.split(localLowerF, '.')).length > 0) {
                    try {
                        negOverlay = IntegerFormatter.parseInt(StringHelper.split(localLowerF, '.')[0]) <= 12;
                    } catch (FormatException formatException) {
                        negOverlay = false;
                    }
                }
            }
            formatTo.setOverlay(!negOverlay);
        }
        if (element.getPosition() != null) {
            formatTo.setPosition(element.getPosition().getValue());
        }
        TextFormatter.apply(formatTo.getFormat(), element.getShapeProperties(), mathContext);
        ContentHelper.apply(formatTo.getTextFormat(), element.getTextProperties(), mathContext);
        for (LegendEntryElement entry : element.getEntries()) {
            // The mask treats the index as unsigned 32-bit, so a stored value of -1 becomes
            // 4294967295. Like any index at or beyond the entry count, that entry is skipped
            // silently rather than failing.
            if ((entry.getIndex().getValue() & 0xFFFFFFFFl) < formatTo.getEntries().getCount()) {
                LegendEntry entryTo = formatTo.getEntries().get((int) (entry.getIndex().getValue() & 0xFFFFFFFFl));
                ElementChoice contentChoice = entry.getChoice();
                // An entry with no choice still has its extension data loaded below.
                if (contentChoice != null) {
                    switch (legendEntryKeys.getIndex(contentChoice.getName())) {
                        case 0:
                            entryTo.setDeleted(((BooleanElement) contentChoice.getValue()).getValue());
                            break;
                        case 1:
                            TextBodyElement content = (TextBodyElement) contentChoice.getValue();
                            ContentHelper.apply(entryTo.getTextFormat(), content, mathContext);
                            break;
                        default:
                            // A name outside the two known ones aborts the rest of the legend copy
                            // with an exception. Entries already processed keep their changes.
                            throw new DuplicateElementException(StringHelper.concat("Unknown element: ", contentChoice.getName()));
                    }
                }
                ((ValueFormat) entryTo).getExtensionData().load(entry.getExtensionList());
            }
        }
    }

    /**
     * Applies the element's layout to the legend's layout format and hands over the element's
     * extension list. The cast to Legend throws ClassCastException for any other SeriesFormat.
     */
    private static void applyLegendFormatting(SeriesFormat formatTo, LegendElement legendBase) {
        LayoutFormat layout = ((Legend) formatTo).getLayout();
        Dimension2.apply(layout, legendBase.getLayout());
        layout.setExtensionList(legendBase.getExtensionList());
    }

    /**
     * Fills a legend element from the group's legend. When the group has no legend it returns
     * before invoking element, so no element is obtained. Overlay and position are always written,
     * even when they hold default values.
     */
    public static void readLegend(SeriesGroup group, final Func<LegendElement> element, final PptxMediaContext mediaContext) {
        if (!group.hasLegend()) {
            return;
        }
        SeriesFormat formatFrom = group.getLegend();
        final LegendElement legendBase = element.invoke();
        legendBase.ensureOverlay().setValue(formatFrom.getOverlay());
        legendBase.ensurePosition().setValue(formatFrom.getPosition());
        // Passes a callback instead of the element's shape properties; invoking it calls
        // ensureShapeProperties on legendBase. The delegate id joins legendBase's identity hash
        // with a fixed text, which ties it to this legend instance.
        TextFormatter.apply(formatFrom.getFormat(), new Func() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(legendBase) + ("Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_LegendElementData.AddSpPr()");
            }

            public ShapePropertiesElement createShapeProperties() {
                return legendBase.ensureShapeProperties();
            }

            @Override
            public Object invoke() {
                return this.createShapeProperties();
            }
        }, mediaContext, null, false);
        // Same pattern for text properties: invoking this callback calls ensureTextProperties on
        // the same legendBase.
        ContentHelper.apply(formatFrom.getTextFormat(), new Func() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(legendBase) + ("Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_LegendElementData.AddTxPr()");
            }

            public TextBodyElement createTextProperties() {
                return legendBase.ensureTextProperties();
            }

            @Override
            public Object invoke() {
                return this.createTextProperties();
            }
        }, mediaContext);
        // Collects legend items in order; each item's position in this list becomes its entry
        // index below.
        ItemList<ValueFormat> allLegendItems = new ItemList<ValueFormat>();
        // With exactly one series and a point-style legend (by layout, or by the series' type or
        // subtype), each data point of that series gets its own legend item. Otherwise items come
        // from every series, followed by their trendlines.
        if (group.getChartData().getSeries().size() == 1
                && (ShapeLayout.usesPointLegend((ChartSeriesSource) group) || (ChartTypes.isPointLegendType(group.getChartData().getSeries().get(0).getType())
                || ChartTypes.isPointLegendSubtype(group.getChartData().getSeries().get(0).getType())))) {
            Iterator pointIterator = group.getChartData().getSeries().get(0).getPoints().getIterator();
            try {
                while (pointIterator.hasNext()) {
                    allLegendItems.addItem((ValueFormat) ((SeriesPoint) pointIterator.next()).getLegendEntry());
                }
            } finally {
                // The Disposable check runs in finally, so the iterator is disposed even when a
                // cast inside the loop throws.
                if (TypeConverter.isIterator(pointIterator, Disposable.class)) {
                    ((Disposable) pointIterator).dispose();
                }
            }
        } else {
            // Trendline entries are gathered separately so they can be appended after every
            // series. For example, with two series that each have one trendline, indexes 0 and 1
            // go to the series and 2 and 3 to the trendlines.
            ItemList<ValueFormat> seriesLegendItems = new ItemList<ValueFormat>();
            Iterator groupIterator = group.getChartData().getSeriesGroups().getIterator();
            try {
                while (groupIterator.hasNext()) {
                    Iterator seriesIterator = ((ChartSeriesGroup) groupIterator.next()).getSeriesItems().getIterator();
                    try {
                        while (seriesIterator.hasNext()) {
                            SeriesItem item = (SeriesItem) seriesIterator.next();
                            allLegendItems.addItem((ValueFormat) item.getLegendEntry());
                            // Series without a trendline collection add only their own entry.
                            if (item.getTrendLines() != null) {
                                Iterator trendlineIterator = item.getTrendLines().getIterator();
                                try {
                                    while (trendlineIterator.hasNext()) {
                                        seriesLegendItems.addItem((ValueFormat) ((BindingList) trendlineIterator.next()).getLegendEntry());
                                    }
                                } finally {
                                    if (TypeConverter.isIterator(trendlineIterator, Disposable.class)) {
                                        ((Disposable) trendlineIterator).dispose();
                                    }
                                }
                            }
                        }
                    } finally {
                        if (TypeConverter.isIterator(seriesIterator, Disposable.class)) {
                            ((Disposable) seriesIterator).dispose();
                        }
                    }
                }
            } finally {
                if (TypeConverter.isIterator(groupIterator, Disposable.class)) {
                    ((Disposable) groupIterator).dispose();
                }
            }
            // Trendline entries follow all series entries.
            allLegendItems.addRange(seriesLegendItems);
        }
        Iterator itemIterator = allLegendItems.getEnumerator();
        try {
            while (itemIterator.hasNext()) {
                ValueFormat item = (ValueFormat) itemIterator.next();
                // Only items that are deleted, have customized text, or carry an extension list
                // produce an entry element; all other items get no entry.
                if (((item.isDeleted() || ContentHelper.isCustomized(item.getTextFormat())) || (item.getExtensionData().getExtensionList() != null))) {
                    final LegendEntryElement entryElement = legendBase.addEntry();
                    // The entry index is the item's position in allLegendItems, masked to an
                    // unsigned 32-bit value, as writeLegend expects when reading it back.
                    entryElement.getIndex().setValue(allLegendItems.indexOf(item) & 0xFFFFFFFFl);
                    // Deletion takes precedence: a deleted item writes only the delete choice, and
                    // its text formatting is not written.
                    if (item.isDeleted()) {
                        entryElement.setChoice("delete");
                    } else {
                        // The factory lets the text formatter create the entry's choice under the
                        // name passed as "txPr", which is case 1 of legendEntryKeys when
                        // writeLegend reads it back.
                        ContentHelper.apply(item.getTextFormat(), new ElementChoice.Factory() {
                            @Override
                            public String getDelegateId() {
                                return System.identityHashCode(entryElement) + ("Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_LegendEntryElementData.AddDeleteOrContent(System.String)");
                            }

                            @Override
                            public ElementChoice create(String localName) {
                                return entryElement.setChoice(localName);
                            }
                        }, "txPr", mediaContext);
                    }
                    // The extension list is copied for deleted entries and text entries alike.
                    entryElement.setExtensionList(item.getExtensionData().getExtensionList());
                }
            }
        } finally {
            if (TypeConverter.isIterator(itemIterator, Disposable.class)) {
                ((Disposable) itemIterator).dispose();
            }
        }
        // Layout is written last, after all entries have been added.
        writeLegendLayout(formatFrom, legendBase);
    }

    /**
     * Writes the legend layout through a callback that calls legendBase.ensureLayout, then copies
     * the layout's extension list onto the element. This mirrors applyLegendFormatting.
     */
    private static void writeLegendLayout(SeriesFormat formatFrom, final LegendElement legendBase) {
        LayoutFormat layout = ((Legend) formatFrom).getLayout();
        Dimension2.apply(layout, new Func() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(legendBase) + ("Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_LegendElementData.AddLayout()");
            }

            public LayoutElement createLayout() {
                return legendBase.ensureLayout();
            }

            @Override
            public Object invoke() {
                return this.createLayout();
            }
        });
        legendBase.setExtensionList(layout.getExtensionList());
    }
}

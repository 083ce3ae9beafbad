/*
 * Holds an area chart group: grouping and vary-colors settings, any number of series, data labels,
 * drop lines, two axis ids and an extension list. It is either parsed from the children matched by
 * NAMES, or built with two placeholder axis ids and filled through the add methods. Each
 * single-valued add method refuses a second instance by throwing DuplicateElementException. write
 * emits the children in a fixed order under the "c" prefix and skips optional ones that are null.
 */
package com.belvovio.metadata.internal.ported.office.model.internal.markup;

import com.belvovio.metadata.internal.ported.office.model.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.ported.office.model.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.ported.office.model.internal.runtime.StringSwitchMap;
import com.belvovio.metadata.internal.ported.office.model.internal.runtime.TypeConverter;
import com.belvovio.metadata.internal.ported.office.model.internal.writing.XmlOutputWriter;
import com.belvovio.metadata.internal.ported.office.model.ms.System.Disposable;
import com.belvovio.metadata.internal.ported.office.model.ms.System.Xml.XmlNodeReader;

import java.util.Iterator;

public class AreaChartGroup extends PlotGroupBase implements GroupedChartGroup, DropLinesChartGroup, VaryColorsChartGroup {
    private GroupingElement grouping;
    private ImageRun varyColors;
    /**
     * Keeps series in parse or add order, with no limit on their count, and writes them in that
     * order.
     */
    private ItemList<AreaSeries> series;
    private DataLabels dataLabels;
    private GridlinesElement dropLines;
    /**
     * write, getAxId1 and getAxId2 read items 0 and 1, so the list must hold at least two entries.
     * Any entries beyond the second are kept but never written.
     */
    private ItemList<AxisIdElement> axIds;
    private ContentParser extLst;
    private static final StringSwitchMap NAMES = new StringSwitchMap("grouping",
            "varyColors", "ser", "dLbls", "dropLines", "axId", "extLst");

    public AreaChartGroup(XmlNodeReader xmlNodeReader) {
        initLists();

        readChildren(xmlNodeReader,new ElementHandler() {
            @Override
            public boolean probe_handlers(XmlNodeReader node) {
                // "ser" and "axId" children append to their lists, while a repeated single-valued
                // child such as "grouping" replaces the earlier one, so the last one read is kept.
                switch (NAMES.indexOf(xmlNodeReader.getLocalName())) {
                    case 0:
                        grouping = new GroupingElement(xmlNodeReader);
                        break;
                    case 1:
                        varyColors = new ImageRun(xmlNodeReader);
                        break;
                    case 2:
                        AreaSeries ser = new AreaSeries(xmlNodeReader);
                        series.addItem(ser);
                        break;
                    case 3:
                        dataLabels = new DataLabels(xmlNodeReader);
                        break;
                    case 4:
                        dropLines = new GridlinesElement(xmlNodeReader);
                        break;
                    case 5:
                        AxisIdElement axId = new AxisIdElement(xmlNodeReader);
                        axIds.addItem(axId);
                        break;
                    case 6:
                        extLst = new ContentParser(xmlNodeReader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public AreaChartGroup() {
        initLists();
        // Two placeholder axis ids give getAxId1, getAxId2 and write valid items at indexes 0 and
        // 1.
        axIds.addItem(new AxisIdElement());
        axIds.addItem(new AxisIdElement());
    }

    private void initLists() {
        series = new ItemList<AreaSeries>();
        axIds = new ItemList<AxisIdElement>();
    }

    @Override
    public void write(String prefix, XmlOutputWriter h, String localName) {
        h.writeStartElement(prefix, localName, null);
        if (grouping != null)
            grouping.write("c", h, "grouping");
        if (varyColors != null)
            varyColors.write("c", h, "varyColors");
        // The finally block disposes the iterator if it implements Disposable, even when writing a
        // series throws.
        Iterator<AreaSeries> iterator = series.getEnumerator();
        try {
            while(iterator.hasNext())
            {
                AreaSeries seriesItem = iterator.next();
                seriesItem.write("c", h, "ser");
            }
        } finally {
            if(TypeConverter.isIterator(iterator, Disposable.class)){
                ((Disposable)iterator).dispose();
            }
        }
        if (dataLabels != null)
            dataLabels.write("c", h, "dLbls");
        if (dropLines != null)
            dropLines.write("c", h, "dropLines");
        // Exactly two axId elements are written, whatever the size of the list.
        getAxId1().write("c", h, "axId");
        getAxId2().write("c", h, "axId");
        if (extLst != null)
            extLst.write("c", h, "extLst");
        h.writeEndElement();
    }

    public final GroupingElement addGrouping() {
        if (grouping != null) {
            throw new DuplicateElementException("Only one <grouping> element can be added.");
        }

        grouping = new GroupingElement();
        return grouping;
    }

    @Override
    public final ImageRun addVaryColors() {
        if (varyColors != null) {
            throw new DuplicateElementException("Only one <varyColors> element can be added.");
        }

        varyColors = new ImageRun();
        return varyColors;
    }

    /**
     * Unlike the other add methods, this one has no duplicate check: each call appends one more
     * empty series after the existing ones.
     */
    @Override
    public ChartElementBase2 addSeries() {
        AreaSeries ser = new AreaSeries();
        series.addItem(ser);
        return ser;
    }

    @Override
    public final DataLabels addDataLabels() {
        if (dataLabels != null) {
            throw new DuplicateElementException("Only one <dLbls> element can be added.");
        }

        dataLabels = new DataLabels();
        return dataLabels;
    }

    @Override
    public final GridlinesElement addDropLines() {
        if (dropLines != null) {
            throw new DuplicateElementException("Only one <dropLines> element can be added.");
        }

        dropLines = new GridlinesElement();
        return dropLines;
    }

    /**
     * The value is cast to ContentParser, so any other ExtensionBase subtype throws
     * ClassCastException; null clears the field, and extLst is then omitted on write.
     */
    @Override
    public void setExtensionList(ExtensionBase value) {
        extLst = (ContentParser)value;
    }

    public final GroupingElement getGrouping() {
        return grouping;
    }

    @Override
    public ImageRun getVaryColors() {
        return varyColors;
    }

    @Override
    public ChartElementBase2[] getSeries() {
        return series.toArray(new AreaSeries[0]);
    }

    @Override
    public DataLabels getDataLabels() {
        return dataLabels;
    }

    @Override
    public GridlinesElement getDropLines() {
        return dropLines;
    }

    @Override
    public AxisIdElement getAxId1() {
        return axIds.get_Item(0);
    }

    @Override
    public AxisIdElement getAxId2() {
        return axIds.get_Item(1);
    }

    @Override
    public ExtensionBase getExtensionList() {
        return extLst;
    }
}

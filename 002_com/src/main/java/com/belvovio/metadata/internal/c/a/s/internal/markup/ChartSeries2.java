/*
 * Holds one chart series: its index, order, optional text, shape, marker, labels, category and
 * value data, extension list and any number of data points. The reading constructor fills fields
 * from child elements matched by name, and the add methods build the same parts in code. write
 * emits them in a fixed order under the "c" prefix. Single parts reject a second add with
 * DuplicateElementException, while data points collect in a list.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import java.util.Iterator;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.c.a.s.internal.util.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.util.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.xml.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class ChartSeries2 extends ChartElementBase2 implements IChartSeries {
    private TextRun3 idx;
    private TextRun3 order;
    private TextProperties tx;
    private ShapeProperties spPr;
    private MarkerElement marker;
    /**
     * Every dPt child and every addDataPoint call appends here; both constructors create the list,
     * so it is not null.
     */
    private ItemList<BarChartSeries> dataPoints;
    private DataLabels dLbls;
    private CategoryData cat;
    private ValueData val;
    private ExtensionListElement extLst;

    /**
     * Positions in this table are the case numbers used in the constructor's switch.
     */
    private static final AttributeNameTable childNames = new AttributeNameTable("idx", "order", "tx", "spPr", "marker", "dPt", "dLbls", "cat", "val", "extLst");

    public ChartSeries2(XmlNodeReader reader) {
        // The list must exist before readChildren runs, because dPt children are appended during
        // the read.
        initDataPoints();
        readChildren(reader, new ChartElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader current) {
                // Matching uses reader.getName(), and any child whose name is not in the table
                // returns false.
                switch (childNames.indexOf(reader.getName())) {
                    case 0:
                        idx = new TextRun3(reader);
                        break;
                    case 1:
                        order = new TextRun3(reader);
                        break;
                    case 2:
                        tx = new TextProperties(reader);
                        break;
                    case 3:
                        spPr = new ShapeProperties(reader);
                        break;
                    case 4:
                        marker = new MarkerElement(reader);
                        break;
                    case 5:
                        // Unlike the other cases, this one may run many times, adding one
                        // BarChartSeries per dPt child.
                        BarChartSeries dataPoint = new BarChartSeries(reader);
                        dataPoints.addItem(dataPoint);
                        break;
                    case 6:
                        dLbls = new DataLabels(reader);
                        break;
                    case 7:
                        cat = new CategoryData(reader);
                        break;
                    case 8:
                        val = new ValueData(reader);
                        break;
                    case 9:
                        extLst = new ExtensionListElement(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public ChartSeries2() {
        initDataPoints();

        // write calls idx and order with no null check, so a series built in code gets empty ones
        // here; the reading constructor sets them only when the input has those children.
        idx = new TextRun3();
        order = new TextRun3();
    }

    private void initDataPoints() {
        dataPoints = new ItemList<BarChartSeries>();
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        // idx and order are always emitted first, and every later part follows only when it is
        // set.
        idx.write("c", writer, "idx");
        order.write("c", writer, "order");

        if (tx != null)
            tx.write("c", writer, "tx");

        if (spPr != null)
            spPr.write("c", writer, "spPr");

        if (marker != null)
            marker.write("c", writer, "marker");

        // Data points are written between marker and dLbls, each as a dPt element, in list order.
        Iterator iterator = dataPoints.getEnumerator();
        try {
            while (iterator.hasNext()) {
                ((BarChartSeries) iterator.next()).write("c", writer, "dPt");
            }
        } finally {
            // Runs in finally, so a Disposable iterator is released even if writing a point
            // throws.
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        if (dLbls != null)
            dLbls.write("c", writer, "dLbls");

        if (cat != null)
            cat.write("c", writer, "cat");

        if (val != null)
            val.write("c", writer, "val");

        if (extLst != null)
            extLst.write("c", writer, "extLst");

        writer.writeEndElement();
    }


    @Override
    public TextProperties addTx() {
        if (tx != null)
            throw new DuplicateElementException("Only one <tx> element can be added.");
        // Assigns and returns the new part in one step so the caller can fill it in place; a
        // second call throws instead of replacing it.
        return tx = new TextProperties();
    }


    @Override
    public ShapeProperties addSpPr() {
        if (spPr != null)
            throw new DuplicateElementException("Only one <spPr> element can be added.");
        return spPr = new ShapeProperties();
    }


    @Override
    public MarkerElement addMarker() {
        if (marker != null)
            throw new DuplicateElementException("Only one <marker> element can be added.");
        return marker = new MarkerElement();
    }


    @Override
    public BarChartSeries addDataPoint() {
        // No duplicate check here: each call adds another point after those already present.
        BarChartSeries dataPoint = new BarChartSeries();
        this.dataPoints.addItem(dataPoint);
        return dataPoint;
    }


    @Override
    public DataLabels addDLbls() {
        if (dLbls != null)
            throw new DuplicateElementException("Only one <dLbls> element can be added.");
        return dLbls = new DataLabels();
    }


    @Override
    public final CategoryData addCat() {
        if (cat != null)
            throw new DuplicateElementException("Only one <cat> element can be added.");
        return cat = new CategoryData();
    }


    @Override
    public final ValueData addVal() {
        if (val != null)
            throw new DuplicateElementException("Only one <val> element can be added.");
        return val = new ValueData();
    }


    @Override
    public ExtensionBase addExtLst() {
        if (extLst != null)
            throw new DuplicateElementException("Only one <extLst> element can be added.");
        return extLst = new ExtensionListElement();
    }


    /**
     * Unlike addExtLst, this replaces any existing list without a check. A value that is not an
     * ExtensionListElement throws ClassCastException, and null makes write skip extLst.
     */
    @Override
    public void setExtLst(ExtensionBase value) {
        extLst = (ExtensionListElement) value;
    }


    @Override
    public TextRun3 getIdx() {
        return idx;
    }


    @Override
    public TextRun3 getOrder() {
        return order;
    }


    @Override
    public TextProperties getTx() {
        return tx;
    }


    @Override
    public ShapeProperties getSpPr() {
        return spPr;
    }


    @Override
    public MarkerElement getMarker() {
        return marker;
    }


    @Override
    public BarChartSeries[] getDataPoints() {
        // Returns the current points as an array; an empty list gives an empty array.
        return dataPoints.toArray(new BarChartSeries[0]);
    }


    @Override
    public DataLabels getDLbls() {
        return dLbls;
    }


    @Override
    public CategoryData getCat() {
        return cat;
    }


    @Override
    public ValueData getVal() {
        return val;
    }


    @Override
    public ExtensionBase getExtLst() {
        return extLst;
    }
}

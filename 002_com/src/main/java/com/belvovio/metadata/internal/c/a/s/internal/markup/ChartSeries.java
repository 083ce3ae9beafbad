/*
 * Holds one chart series element, reads it from XML or builds it in code through its create
 * methods, and writes it back as markup. The reading constructor maps each child element's local
 * name through childNames to a switch case. That case either stores a single child in its field or
 * appends a repeated one (dPt, trendline, errBars) to a list. The create methods add the same
 * children from code and refuse a second copy of any single child. write emits everything in one
 * fixed order under the given namespace and name, skipping single children that are null. Getters
 * return the single children as stored and the lists as arrays.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import java.util.Iterator;

public class ChartSeries extends ChartElementBase2 implements SeriesElement, ExtensionListOwner, BubbleSeriesElement
{
    private TextRun3 idx;
    private TextRun3 order;

    private TextProperties tx;
    private ShapeProperties spPr;

    private ImageRun invertIfNegative;

    /**
     * Repeated children: each dPt, trendline and errBars element read or created appends one item,
     * and write emits the items one element each.
     */
    private com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<BarChartSeries> dPts;

    private DataLabels dLbls;

    private com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<Trendline> trendlines;

    private com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<ErrorBars> errBars;

    private CategoryData xVal;
    private ValueData yVal;
    /**
     * bubbleSize and yVal share the ValueData type; only the element name used when reading and
     * writing tells them apart.
     */
    private ValueData bubbleSize;
    private ImageRun bubble3D;
    private ExtensionListElement extLst;

    /**
     * A name's position in this table is its case number in the constructor's switch, so inserting
     * or reordering a name shifts every later case. The order here also matches the order in which
     * write emits the children.
     */
    private static final com.belvovio.metadata.internal.c.a.s.internal.util.AttributeNameTable childNames = new com.belvovio.metadata.internal.c.a.s.internal.util.AttributeNameTable(
            "idx",
            "order",
            "tx",
            "spPr",
            "invertIfNegative",
            "dPt",
            "dLbls",
            "trendline",
            "errBars",
            "xVal",
            "yVal",
            "bubbleSize",
            "bubble3D",
            "extLst");

    public ChartSeries(final com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader reader)
    {
        // The three lists must exist before readChildren runs, because the dPt, trendline and
        // errBars cases add to them.
        initCollections();
        readChildren(reader, new ChartElementBase.ElementHandler()
        {
            @Override
            public boolean handle(com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader current)
            {
                // Looks up the reader's current local name. A known name builds its child from the
                // reader and returns true. A name not in the table reaches the default branch, and
                // the handler reports false.
                switch (childNames.indexOf(reader.getLocalName()))
                {
                    case 0:
                        // A repeated single child, such as a second idx, replaces the earlier one
                        // here; only the create methods reject duplicates.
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
                        invertIfNegative = new ImageRun(reader);
                        break;
                    case 5:
                        dPts.addItem(new BarChartSeries(reader));
                        break;
                    case 6:
                        dLbls = new DataLabels(reader);
                        break;
                    case 7:
                        trendlines.addItem(new Trendline(reader));
                        break;
                    case 8:
                        errBars.addItem(new ErrorBars(reader));
                        break;
                    case 9:
                        xVal = new CategoryData(reader);
                        break;
                    case 10:
                        yVal = new ValueData(reader);
                        break;
                    case 11:
                        bubbleSize = new ValueData(reader);
                        break;
                    case 12:
                        bubble3D = new ImageRun(reader);
                        break;
                    case 13:
                        extLst = new ExtensionListElement(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public ChartSeries()
    {
        initCollections();

        // write calls idx and order with no null check, so a series built in code starts with
        // both. The other single children stay null until their create method runs.
        idx = new TextRun3();
        order = new TextRun3();
    }

    private void initCollections()
    {
        dPts = new com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<BarChartSeries>();
        trendlines = new com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<Trendline>();
        errBars = new com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<ErrorBars>();
    }

    @Override
    public void write(String ns, com.belvovio.metadata.internal.c.a.s.internal.output.MarkupWriter writer, String localName)
    {
        // Children go out in the childNames order: each single child is left out when null, and an
        // empty list writes nothing between its neighbours.
        writer.writeStartElement(ns, localName, null);

        idx.write("c", writer, "idx");
        order.write("c", writer, "order");

        if (tx != null)
            tx.write("c", writer, "tx");
        if (spPr != null)
            spPr.write("c", writer, "spPr");

        if (invertIfNegative != null)
            invertIfNegative.write("c", writer, "invertIfNegative");

        {
            // The try/finally disposes the iterator whenever TypeConverter.isIterator reports it
            // as Disposable, even if a child's write throws. The trendline and errBars loops below
            // repeat the same pattern.
            Iterator<BarChartSeries> iterator_dPt = dPts.getEnumerator();
            try
            {
                while (iterator_dPt.hasNext())
                {
                    BarChartSeries dPt = iterator_dPt.next();
                    // Each item goes out under the name dPt with prefix c, the same name the
                    // reading switch accepts at case 5.
                    dPt.write("c", writer, "dPt");
                }
            }
            finally
            {
                if (com.belvovio.metadata.internal.c.a.s.internal.util.TypeConverter.isIterator(iterator_dPt, com.belvovio.metadata.internal.c.a.s.ms.System.Disposable.class))
                    ((com.belvovio.metadata.internal.c.a.s.ms.System.Disposable) iterator_dPt).dispose();
            }
        }
        if (dLbls != null)
            dLbls.write("c", writer, "dLbls");
        {
            Iterator<Trendline> iterator_trendline = trendlines.getEnumerator();
            try
            {
                while (iterator_trendline.hasNext())
                {
                    Trendline trendline = iterator_trendline.next();
                    trendline.write("c", writer, "trendline");
                }
            }
            finally
            {
                if (com.belvovio.metadata.internal.c.a.s.internal.util.TypeConverter.isIterator(iterator_trendline, com.belvovio.metadata.internal.c.a.s.ms.System.Disposable.class))
                    ((com.belvovio.metadata.internal.c.a.s.ms.System.Disposable) iterator_trendline).dispose();
            }
        }
        {
            Iterator<ErrorBars> iterator_errBars = errBars.getEnumerator();
            try
            {
                while (iterator_errBars.hasNext())
                {
                    ErrorBars errBar = iterator_errBars.next();
                    // Each item in the list is written under the plural name errBars, so a series
                    // with two error bars emits two errBars elements.
                    errBar.write("c", writer, "errBars");
                }
            }
            finally
            {
                if (com.belvovio.metadata.internal.c.a.s.internal.util.TypeConverter.isIterator(iterator_errBars, com.belvovio.metadata.internal.c.a.s.ms.System.Disposable.class))
                    ((com.belvovio.metadata.internal.c.a.s.ms.System.Disposable) iterator_errBars).dispose();
            }
        }
        if (xVal != null)
            xVal.write("c", writer, "xVal");
        if (yVal != null)
            yVal.write("c", writer, "yVal");
        if (bubbleSize != null)
            bubbleSize.write("c", writer, "bubbleSize");
        if (bubble3D != null)
            bubble3D.write("c", writer, "bubble3D");
        if (extLst != null)
            extLst.write("c", writer, "extLst");
        writer.writeEndElement();
    }

    @Override
    public TextProperties createTx()
    {
        // A single child can be created only once. A second call throws DuplicateElementException,
        // whether the first value came from this method or from reading XML.
        if (tx != null)
            throw new com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException("Only one <tx> element can be added.");
        tx = new TextProperties();
        return tx;
    }

    @Override
    public ShapeProperties createSpPr()
    {
        if (spPr != null)
            throw new com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException("Only one <spPr> element can be added.");
        spPr = new ShapeProperties();
        return spPr;
    }

    @Override
    public final ImageRun createInvertIfNegative()
    {
        if (invertIfNegative != null)
            throw new com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException("Only one <invertIfNegative> element can be added.");
        invertIfNegative = new ImageRun();
        return invertIfNegative;
    }

    @Override
    public BarChartSeries createDPt()
    {
        // Repeated children have no limit: each call appends a new item to dPts and returns it for
        // the caller to fill in, and write emits it after the earlier ones.
        BarChartSeries dPt = new BarChartSeries();
        dPts.addItem(dPt);
        return dPt;
    }

    @Override
    public DataLabels createDLbls()
    {
        if (dLbls != null)
            throw new com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException("Only one <dLbls> element can be added.");
        dLbls = new DataLabels();
        return dLbls;
    }

    @Override
    public Trendline createTrendline()
    {
        Trendline trendline = new Trendline();
        trendlines.addItem(trendline);
        return trendline;
    }

    @Override
    public ErrorBars createErrBars()
    {
        // Appends like createDPt; each call adds one more errBars element to the output.
        ErrorBars errBar = new ErrorBars();
        errBars.addItem(errBar);
        return errBar;
    }

    @Override
    public final CategoryData createXVal()
    {
        if (xVal != null)
            throw new com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException("Only one <xVal> element can be added.");
        xVal = new CategoryData();
        return xVal;
    }

    @Override
    public final ValueData createYVal()
    {
        if (yVal != null)
            throw new com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException("Only one <yVal> element can be added.");
        yVal = new ValueData();
        return yVal;
    }

    public final ValueData createBubbleSize()
    {
        if (bubbleSize != null)
            throw new com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException("Only one <bubbleSize> element can be added.");
        bubbleSize = new ValueData();
        return bubbleSize;
    }

    @Override
    public ImageRun createBubble3D()
    {
        if (bubble3D != null)
            throw new com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException("Only one <bubble3D> element can be added.");
        bubble3D = new ImageRun();
        return bubble3D;
    }

    @Override
    public ExtensionBase createExtLst()
    {
        if (extLst != null)
            throw new com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException("Only one <extLst> element can be added.");
        // The new ExtensionListElement is returned as ExtensionBase; callers that need the
        // concrete type must cast.
        extLst = new ExtensionListElement();
        return extLst;
    }

    @Override
    public void setExtLst(ExtensionBase value)
    {
        // Replaces extLst without the duplicate check that createExtLst makes. A value that is not
        // an ExtensionListElement fails the cast with ClassCastException, and null clears the
        // child so write skips it.
        extLst = (ExtensionListElement) value;
    }

    @Override
    public TextRun3 getIdx()
    {
        return idx;
    }

    @Override
    public TextRun3 getOrder()
    {
        return order;
    }

    @Override
    public TextProperties getTx()
    {
        return tx;
    }

    @Override
    public ShapeProperties getSpPr()
    {
        return spPr;
    }

    @Override
    public ImageRun getInvertIfNegative()
    {
        return invertIfNegative;
    }

    @Override
    public BarChartSeries[] getDPts()
    {
        // The lists are exposed as arrays built by toArray, while single children are returned as
        // stored and may be null.
        return dPts.toArray(new BarChartSeries[0]);
    }

    @Override
    public DataLabels getDLbls()
    {
        return dLbls;
    }

    @Override
    public Trendline[] getTrendlines()
    {
        return trendlines.toArray(new Trendline[0]);
    }

    @Override
    public ErrorBars[] getErrBars()
    {
        return errBars.toArray(new ErrorBars[0]);
    }

    @Override
    public CategoryData getXVal()
    {
        return xVal;
    }

    @Override
    public ValueData getYVal()
    {
        return yVal;
    }

    @Override
    public ValueData getBubbleSize()
    {
        return bubbleSize;
    }

    @Override
    public ImageRun getBubble3D()
    {
        return bubble3D;
    }

    @Override
    public ExtensionBase getExtLst()
    {
        return extLst;
    }
}

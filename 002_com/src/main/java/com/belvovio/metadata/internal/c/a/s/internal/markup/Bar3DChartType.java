/*
 * Holds a 3-D bar chart group and writes it back as markup under the "c" prefix. It keeps single
 * children such as bar direction, grouping, data labels and gap settings, plus lists of series and
 * axis ids. The reader constructor dispatches each child element by its position in
 * ATTRIBUTE_NAMES. Series and axis ids accumulate in document order, while a repeated single child
 * replaces the earlier one. The no-argument constructor starts with only a fresh barDir. The add
 * methods build the rest, and each add method for a single child refuses a second copy. write
 * emits children in one fixed order, whatever order they were read or added in.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.c.a.s.internal.helpers.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.helpers.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.writers.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

import java.util.Iterator;

/**
 * 3-D Bar Chart
 */
public class Bar3DChartType extends ChartTypeBase implements BarChartHost, LabelHost, SeriesHost, ChartGroup, AxisHost {
    /**
     * write calls barDir without a null check, so it must be set. The no-argument constructor
     * always creates it, while the reader constructor sets it only from a barDir child.
     */
    private BarDirection barDir;
    private Grouping grouping;
    private BooleanElement varyColors;
    /**
     * Both lists are created by initFields in either constructor, so they are never null but may
     * be empty. An empty list makes write emit no ser or axId elements.
     */
    private ItemList<SeriesElement> series;
    private DataLabels dataLabels;
    private GapElement gapWidth;
    private GapElement gapDepth;
    private ShapeElement shape;
    private ItemList<AxisIdElement> axIds;
    private ExtensionListElement extLst;

    /**
     * These are element names, not attributes: each name's index is the case number in the
     * reader's switch. Reordering this table changes which element builds which field.
     */
    private static final AttributeNameTable ATTRIBUTE_NAMES = new AttributeNameTable(
            "barDir",
            "grouping",
            "varyColors",
            "ser",
            "dLbls",
            "gapWidth",
            "gapDepth",
            "shape",
            "axId",
            "extLst"
    );

    /**
     * Initializes a new instance of the {@link Bar3DChartType} class from an XML node reader.
     *
     * @param reader The XML reader.
     */
    public Bar3DChartType(XmlNodeReader reader) {
        // Must run before readChildren because the ser and axId cases append to these lists.
        initFields();

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader node) {
                // Any index without a case makes the handler return false. A second barDir,
                // grouping, dLbls, gapWidth, gapDepth, shape or extLst child overwrites the first.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getName())) {
                    case 0:
                        barDir = new BarDirection(reader);
                        break;
                    case 1:
                        grouping = new Grouping(reader);
                        break;
                    case 2:
                        varyColors = new BooleanElement(reader);
                        break;
                    case 3:
                        SeriesElement series = new SeriesElement(reader);
                        // The local variable named series hides the field, so the qualified form
                        // is needed to reach the list.
                        Bar3DChartType.this.series.addItem(series);
                        break;
                    case 4:
                        dataLabels = new DataLabels(reader);
                        break;
                    case 5:
                        gapWidth = new GapElement(reader);
                        break;
                    case 6:
                        gapDepth = new GapElement(reader);
                        break;
                    case 7:
                        shape = new ShapeElement(reader);
                        break;
                    case 8:
                        AxisIdElement axId = new AxisIdElement(reader);
                        axIds.addItem(axId);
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

    /**
     * Initializes a new instance of the {@link Bar3DChartType} class.
     */
    public Bar3DChartType() {
        initFields();
        // Created here because write requires it; every other single child stays null until added.
        barDir = new BarDirection();
    }

    private void initFields() {
        series = new ItemList<SeriesElement>();
        axIds = new ItemList<AxisIdElement>();
    }

    /**
     * Writes this element as XML.
     *
     * @param prefix The XML namespace prefix.
     * @param writer The XML markup writer.
     * @param name   The name of the root element.
     */
    @Override
    public void write(String prefix, MarkupWriter writer, String name) {
        // Output order is barDir, grouping, varyColors, each ser, dLbls, gapWidth, gapDepth,
        // shape, each axId, then extLst. Null single children are skipped.
        writer.writeStart(prefix, name, null);

        barDir.write("c", writer, "barDir");

        if (grouping != null) {
            grouping.write("c", writer, "grouping");
        }
        if (varyColors != null) {
            varyColors.write("c", writer, "varyColors");
        }

        {
            // Series are written in list order: parsed series in document order, followed by any
            // added through addSeries.
            Iterator<SeriesElement> iterator = series.getEnumerator();
            try {
                while (iterator.hasNext()) {
                    SeriesElement item = iterator.next();
                    item.write("c", writer, "ser");
                }
            } finally {
                // Runs even if an item's write throws, and disposes the iterator only when it
                // implements Disposable.
                if (TypeConverter.isIterator(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        if (dataLabels != null) {
            dataLabels.write("c", writer, "dLbls");
        }
        if (gapWidth != null) {
            gapWidth.write("c", writer, "gapWidth");
        }
        if (gapDepth != null) {
            gapDepth.write("c", writer, "gapDepth");
        }
        if (shape != null) {
            shape.write("c", writer, "shape");
        }

        {
            Iterator<AxisIdElement> iterator = axIds.getEnumerator();
            try {
                while (iterator.hasNext()) {
                    AxisIdElement item = iterator.next();
                    item.write("c", writer, "axId");
                }
            } finally {
                if (TypeConverter.isIterator(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        if (extLst != null) {
            extLst.write("c", writer, "extLst");
        }

        writer.writeEnd();
    }

    /**
     * Adds a {@link Bar3DChartType#grouping} child element.
     *
     * @return The added element.
     */
    public final Grouping addGrouping() {
        // Throws whether the first grouping came from markup or from an earlier call. getGrouping
        // returning non-null means this will throw.
        if (grouping != null) {
            throw new DuplicateElementException("Only one <grouping> element can be added.");
        }

        grouping = new Grouping();
        return grouping;
    }

    /**
     * Adds a {@link Bar3DChartType#varyColors} child element.
     *
     * @return The added element.
     */
    @Override
    public final BooleanElement addVaryColors() {
        if (varyColors != null) {
            throw new DuplicateElementException("Only one <varyColors> element can be added.");
        }

        varyColors = new BooleanElement();
        return varyColors;
    }

    /**
     * Adds a {@link Bar3DChartType#series} child element.
     *
     * @return The added element.
     */
    @Override
    public ChartElementBase2 addSeries() {
        // Series have no limit: each call appends one more entry, which write emits after the
        // earlier ones.
        SeriesElement item = new SeriesElement();
        series.addItem(item);
        return item;
    }

    /**
     * Adds a {@link Bar3DChartType#dataLabels} child element.
     *
     * @return The added element.
     */
    @Override
    public final DataLabels addDataLabels() {
        if (dataLabels != null) {
            throw new DuplicateElementException("Only one <dLbls> element can be added.");
        }

        dataLabels = new DataLabels();
        return dataLabels;
    }

    /**
     * Adds a {@link Bar3DChartType#gapWidth} child element.
     *
     * @return The added element.
     */
    @Override
    public final GapElement addGapWidth() {
        if (gapWidth != null) {
            throw new DuplicateElementException("Only one <gapWidth> element can be added.");
        }

        gapWidth = new GapElement();
        return gapWidth;
    }

    /**
     * Adds a {@link Bar3DChartType#gapDepth} child element.
     *
     * @return The added element.
     */
    @Override
    public final GapElement addGapDepth() {
        if (gapDepth != null) {
            throw new DuplicateElementException("Only one <gapDepth> element can be added.");
        }

        gapDepth = new GapElement();
        return gapDepth;
    }

    /**
     * Adds a {@link Bar3DChartType#shape} child element.
     *
     * @return The added element.
     */
    @Override
    public ShapeElement addShape() {
        if (shape != null) {
            throw new DuplicateElementException("Only one <shape> element can be added.");
        }

        shape = new ShapeElement();
        return shape;
    }

    /**
     * Adds a {@link Bar3DChartType#axIds} child element.
     *
     * @return The added element.
     */
    @Override
    public final AxisIdElement addAxId() {
        // Like addSeries, each call appends another axis id with no duplicate check.
        AxisIdElement axId = new AxisIdElement();
        axIds.addItem(axId);
        return axId;
    }

    @Override
    public void setExtLst(ExtensionBase value) {
        // The cast throws ClassCastException for any ExtensionBase that is not an
        // ExtensionListElement. null passes the cast and makes write omit extLst.
        extLst = (ExtensionListElement) value;
    }

    @Override
    public BarDirection getBarDir() {
        return barDir;
    }

    /**
     * Gets the {@link Bar3DChartType#grouping} child element.
     */
    public final Grouping getGrouping() {
        return grouping;
    }

    @Override
    public BooleanElement getVaryColors() {
        return varyColors;
    }

    @Override
    public ChartElementBase2[] getSeries() {
        // The array's runtime type is SeriesElement[], so storing another ChartElementBase2
        // subtype into the returned array throws ArrayStoreException.
        return series.toArray(new SeriesElement[0]);
    }

    @Override
    public DataLabels getDataLabels() {
        return dataLabels;
    }


    /**
     * Gets the {@link Bar3DChartType#gapWidth} child element.
     */
    @Override
    public GapElement getGapWidth() {
        return gapWidth;
    }

    /**
     * Gets the {@link Bar3DChartType#gapDepth} child element.
     */
    @Override
    public GapElement getGapDepth() {
        return gapDepth;
    }

    /**
     * Gets the {@link Bar3DChartType#shape} child element.
     */
    @Override
    public ShapeElement getShape() {
        return shape;
    }

    @Override
    public AxisIdElement[] getAxIds() {
        // Axis ids appear in the same order that write emits them.
        return axIds.toArray(new AxisIdElement[0]);
    }

    /**
     * Gets the {@link Bar3DChartType#extLst} child element.
     */
    @Override
    public ExtensionBase getExtLst() {
        return extLst;
    }
}

/*
 * Holds one chart axis element as a set of child elements, filled either by the reader constructor
 * or by the no-argument constructor plus the add methods, and written out again by write. Both
 * paths and write share the static name table. The case numbers in the constructor, in write and
 * in addCrossing are positions in that table, so the table and the switches must change together.
 * Each child kind holds at most one instance: the add methods enforce that with
 * DuplicateElementException, while reading keeps the last occurrence. The crosses and crossesAt
 * children share one slot, wrapped in a VmlChild that records which of the two it is.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Strings;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class ChartAxis2 extends ChartAxis implements IAxisElement {
    /**
     * write calls methods on axisId, scaling, axisPosition and crossAx without a null check, so
     * these four must be non-null before write runs; the no-argument constructor creates all of
     * them, and a reader-built axis gets them only from its input.
     */
    private AxisIdElement axisId;
    private ChartScaling2 scaling;
    private BooleanElement delete;
    private AxisPositionElement axisPosition;
    private GridlinesElement majorGridlines;
    private GridlinesElement minorGridlines;
    private TitleElement2 title;
    private NumberFormatElement numberFormat;
    private TickMarkElement majorTickMark;
    private TickMarkElement minorTickMark;
    private TickLabelPositionElement tickLabelPosition;
    private ShapeProperties shapeProperties;
    private TextPropertiesElement textProperties;
    private AxisIdElement crossAx;
    /**
     * Holds either a crosses or a crossesAt child, never both; the VmlChild name tells write which
     * element type to cast the stored value to.
     */
    private VmlChild crossing;
    private BooleanElement auto;
    private LabelOffsetElement labelOffset;
    private TimeUnitElement baseTimeUnit;
    private AxisUnitElement majorUnit;
    private TimeUnitElement majorTimeUnit;
    private AxisUnitElement minorUnit;
    private TimeUnitElement minorTimeUnit;
    private ExtensionListElement extensionList;

    /**
     * Positions in this table are the case labels used throughout the class: axId is 0, crosses is
     * 14, crossesAt is 15 and extLst is 23. Inserting or reordering a name shifts every later
     * index, and the switches in the constructor, write and addCrossing would then dispatch to the
     * wrong field.
     */
    private static final AttributeNameTable attributeNames = new AttributeNameTable(
            "axId",
            "scaling",
            "delete",
            "axPos",
            "majorGridlines",
            "minorGridlines",
            "title",
            "numFmt",
            "majorTickMark",
            "minorTickMark",
            "tickLblPos",
            "spPr",
            "txPr",
            "crossAx",
            "crosses",
            "crossesAt",
            "auto",
            "lblOffset",
            "baseTimeUnit",
            "majorUnit",
            "majorTimeUnit",
            "minorUnit",
            "minorTimeUnit",
            "extLst");

    /**
     * Builds the axis from the element the reader is on; readChildren calls the handler once per
     * child element, and the handler returns true for each name it recognizes and false for any
     * other.
     */
    public ChartAxis2(final XmlNodeReader reader) {
        readChildren(reader, new ChartElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader element) {
                // A repeated child simply overwrites its field, so with two majorGridlines
                // elements in the input only the second is kept.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 0:
                        axisId = new AxisIdElement(reader);
                        break;
                    case 1:
                        scaling = new ChartScaling2(reader);
                        break;
                    case 2:
                        delete = new BooleanElement(reader);
                        break;
                    case 3:
                        axisPosition = new AxisPositionElement(reader);
                        break;
                    case 4:
                        majorGridlines = new GridlinesElement(reader);
                        break;
                    case 5:
                        minorGridlines = new GridlinesElement(reader);
                        break;
                    case 6:
                        title = new TitleElement2(reader);
                        break;
                    case 7:
                        numberFormat = new NumberFormatElement(reader);
                        break;
                    case 8:
                        majorTickMark = new TickMarkElement(reader);
                        break;
                    case 9:
                        minorTickMark = new TickMarkElement(reader);
                        break;
                    case 10:
                        tickLabelPosition = new TickLabelPositionElement(reader);
                        break;
                    case 11:
                        shapeProperties = new ShapeProperties(reader);
                        break;
                    case 12:
                        textProperties = new TextPropertiesElement(reader);
                        break;
                    case 13:
                        crossAx = new AxisIdElement(reader);
                        break;
                    case 14:
                        // crosses and crossesAt both land in crossing, each tagged with its own
                        // element name so write can later pick the matching cast; if both appear,
                        // the later one replaces the earlier.
                        crossing = new VmlChild("crosses", new CrossesElement(reader));
                        break;
                    case 15:
                        crossing = new VmlChild("crossesAt", new CrossesAtElement(reader));
                        break;
                    case 16:
                        auto = new BooleanElement(reader);
                        break;
                    case 17:
                        labelOffset = new LabelOffsetElement(reader);
                        break;
                    case 18:
                        baseTimeUnit = new TimeUnitElement(reader);
                        break;
                    case 19:
                        majorUnit = new AxisUnitElement(reader);
                        break;
                    case 20:
                        majorTimeUnit = new TimeUnitElement(reader);
                        break;
                    case 21:
                        minorUnit = new AxisUnitElement(reader);
                        break;
                    case 22:
                        minorTimeUnit = new TimeUnitElement(reader);
                        break;
                    case 23:
                        extensionList = new ExtensionListElement(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Creates only the four children that write emits without a null check: axId, scaling, axPos
     * and crossAx. Every other child stays null until its add method is called.
     */
    public ChartAxis2() {
        this.axisId = new AxisIdElement();
        this.scaling = new ChartScaling2();
        this.axisPosition = new AxisPositionElement();
        this.crossAx = new AxisIdElement();
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // These first children are required by this write path and must already exist, either read
        // from the input or created by the no-argument constructor.
        this.axisId.write("c", writer, "axId");
        this.scaling.write("c", writer, "scaling");
        // Optional children are skipped when null, so a child that was neither read nor added
        // leaves no trace in the output.
        if (this.delete != null)
            this.delete.write("c", writer, "delete");
        this.axisPosition.write("c", writer, "axPos");
        if (this.majorGridlines != null)
            this.majorGridlines.write("c", writer, "majorGridlines");
        if (this.minorGridlines != null)
            this.minorGridlines.write("c", writer, "minorGridlines");
        if (this.title != null)
            this.title.write("c", writer, "title");
        if (this.numberFormat != null)
            this.numberFormat.write("c", writer, "numFmt");
        if (this.majorTickMark != null)
            this.majorTickMark.write("c", writer, "majorTickMark");
        if (this.minorTickMark != null)
            this.minorTickMark.write("c", writer, "minorTickMark");
        if (this.tickLabelPosition != null)
            this.tickLabelPosition.write("c", writer, "tickLblPos");
        if (this.shapeProperties != null)
            this.shapeProperties.write("c", writer, "spPr");
        if (this.textProperties != null)
            this.textProperties.write("c", writer, "txPr");
        this.crossAx.write("c", writer, "crossAx");
        if (this.crossing != null) {

            // The stored name was set to crosses or crossesAt when the VmlChild was built, so it
            // maps to 14 or 15 and the cast matches the value stored with it; the same name is
            // reused as the written element's local name.
            switch (attributeNames.indexOf(this.crossing.getName())) {
                case 14:
                    CrossesElement crossesElement = (CrossesElement) this.crossing.getValue();
                    crossesElement.write("c", writer, this.crossing.getName());
                    break;
                case 15:
                    CrossesAtElement doEffect = (CrossesAtElement) this.crossing.getValue();
                    doEffect.write("c", writer, this.crossing.getName());
                    break;
            }
        }
        if (this.auto != null)
            this.auto.write("c", writer, "auto");
        if (this.labelOffset != null)
            this.labelOffset.write("c", writer, "lblOffset");
        if (this.baseTimeUnit != null)
            this.baseTimeUnit.write("c", writer, "baseTimeUnit");
        if (this.majorUnit != null)
            this.majorUnit.write("c", writer, "majorUnit");
        if (this.majorTimeUnit != null)
            this.majorTimeUnit.write("c", writer, "majorTimeUnit");
        if (this.minorUnit != null)
            this.minorUnit.write("c", writer, "minorUnit");
        if (this.minorTimeUnit != null)
            this.minorTimeUnit.write("c", writer, "minorTimeUnit");
        if (this.extensionList != null)
            this.extensionList.write("c", writer, "extLst");
        writer.writeEndElement();
    }

    @Override
    public BooleanElement addDelete()
    {
        if (this.delete != null) {
            throw new DuplicateElementException("Only one <delete> element can be added.");
        }
        this.delete = new BooleanElement();
        return this.delete;
    }

    @Override
    public GridlinesElement addMajorGridlines() {
        if (this.majorGridlines != null) {
            throw new DuplicateElementException("Only one <majorGridlines> element can be added.");
        }
        this.majorGridlines = new GridlinesElement();
        return this.majorGridlines;
    }

    @Override
    public GridlinesElement addMinorGridlines() {
        if (this.minorGridlines != null) {
            throw new DuplicateElementException("Only one <minorGridlines> element can be added.");
        }
        this.minorGridlines = new GridlinesElement();
        return this.minorGridlines;
    }

    @Override
    public TitleElement2 addTitle() {
        if (this.title != null) {
            throw new DuplicateElementException("Only one <title> element can be added.");
        }
        this.title = new TitleElement2();
        return this.title;
    }

    @Override
    public NumberFormatElement addNumberFormat() {
        if (this.numberFormat != null) {
            throw new DuplicateElementException("Only one <numFmt> element can be added.");
        }
        this.numberFormat = new NumberFormatElement();
        return this.numberFormat;
    }

    @Override
    public TickMarkElement addMajorTickMark() {
        if (this.majorTickMark != null) {
            throw new DuplicateElementException("Only one <majorTickMark> element can be added.");
        }
        this.majorTickMark = new TickMarkElement();
        return this.majorTickMark;
    }

    @Override
    public TickMarkElement addMinorTickMark() {
        if (this.minorTickMark != null) {
            throw new DuplicateElementException("Only one <minorTickMark> element can be added.");
        }
        this.minorTickMark = new TickMarkElement();
        return this.minorTickMark;
    }

    @Override
    public TickLabelPositionElement addTickLabelPosition() {
        if (this.tickLabelPosition != null) {
            throw new DuplicateElementException("Only one <tickLblPos> element can be added.");
        }
        this.tickLabelPosition = new TickLabelPositionElement();
        return this.tickLabelPosition;
    }

    @Override
    public ShapeProperties addShapeProperties() {
        if (this.shapeProperties != null) {
            throw new DuplicateElementException("Only one <spPr> element can be added.");
        }
        this.shapeProperties = new ShapeProperties();
        return this.shapeProperties;
    }

    @Override
    public TextPropertiesElement addTextProperties() {
        if (this.textProperties != null) {
            throw new DuplicateElementException("Only one <txPr> element can be added.");
        }
        this.textProperties = new TextPropertiesElement();
        return this.textProperties;
    }

    @Override
    public final BooleanElement addAuto()
    {
        if (this.auto != null) {
            throw new DuplicateElementException("Only one <auto> element can be added.");
        }
        this.auto = new BooleanElement();
        return this.auto;
    }

    @Override
    public LabelOffsetElement addLabelOffset() {
        if (this.labelOffset != null) {
            throw new DuplicateElementException("Only one <lblOffset> element can be added.");
        }
        this.labelOffset = new LabelOffsetElement();
        return this.labelOffset;
    }

    @Override
    public TimeUnitElement addBaseTimeUnit() {
        if (this.baseTimeUnit != null) {
            throw new DuplicateElementException("Only one <baseTimeUnit> element can be added.");
        }
        this.baseTimeUnit = new TimeUnitElement();
        return this.baseTimeUnit;
    }

    @Override
    public AxisUnitElement addMajorUnit() {
        if (this.majorUnit != null) {
            throw new DuplicateElementException("Only one <majorUnit> element can be added.");
        }
        this.majorUnit = new AxisUnitElement();
        return this.majorUnit;
    }

    @Override
    public TimeUnitElement addMajorTimeUnit() {
        if (this.majorTimeUnit != null) {
            throw new DuplicateElementException("Only one <majorTimeUnit> element can be added.");
        }
        this.majorTimeUnit = new TimeUnitElement();
        return this.majorTimeUnit;
    }

    @Override
    public AxisUnitElement addMinorUnit() {
        if (this.minorUnit != null) {
            throw new DuplicateElementException("Only one <minorUnit> element can be added.");
        }
        this.minorUnit = new AxisUnitElement();
        return this.minorUnit;
    }

    @Override
    public TimeUnitElement addMinorTimeUnit() {
        if (this.minorTimeUnit != null) {
            throw new DuplicateElementException("Only one <minorTimeUnit> element can be added.");
        }
        this.minorTimeUnit = new TimeUnitElement();
        return this.minorTimeUnit;
    }

    @Override
    public void setExtensionList(ExtensionBase value)
    {
        this.extensionList = (ExtensionListElement)value;
    }

    @Override
    public VmlChild addCrossing(String name) {
        if (this.crossing != null) {
            throw new DuplicateElementException("Crossing already is initialized.");
        }
        switch (attributeNames.indexOf(name)) {
            case 14:
                this.crossing = new VmlChild("crosses", new CrossesElement());
                break;
            case 15:
                this.crossing = new VmlChild("crossesAt", new CrossesAtElement());
                break;
            default:
                throw new DuplicateElementException(Strings.concat("Wrong element: ", name));
        }
        return this.crossing;
    }

    @Override
    public AxisIdElement getAxisId()
    {
        return this.axisId;
    }

    @Override
    public ChartScaling2 getScaling()
    {
        return this.scaling;
    }

    @Override
    public BooleanElement getDelete()
    {
        return this.delete;
    }

    @Override
    public AxisPositionElement getAxisPosition()
    {
        return this.axisPosition;
    }

    @Override
    public GridlinesElement getMajorGridlines()
    {
        return this.majorGridlines;
    }

    @Override
    public GridlinesElement getMinorGridlines()
    {
        return this.minorGridlines;
    }

    @Override
    public TitleElement2 getTitle()
    {
        return this.title;
    }

    @Override
    public NumberFormatElement getNumberFormat()
    {
        return this.numberFormat;
    }

    @Override
    public TickMarkElement getMajorTickMark()
    {
        return this.majorTickMark;
    }

    @Override
    public TickMarkElement getMinorTickMark()
    {
        return this.minorTickMark;
    }

    @Override
    public TickLabelPositionElement getTickLabelPosition()
    {
        return this.tickLabelPosition;
    }

    @Override
    public ShapeProperties getShapeProperties()
    {
        return this.shapeProperties;
    }

    @Override
    public TextPropertiesElement getTextProperties()
    {
        return this.textProperties;
    }

    @Override
    public AxisIdElement getCrossAx()
    {
        return this.crossAx;
    }

    @Override
    public VmlChild getCrossing()
    {
        return this.crossing;
    }

    @Override
    public BooleanElement getAuto()
    {
        return this.auto;
    }

    @Override
    public LabelOffsetElement getLabelOffset()
    {
        return this.labelOffset;
    }

    @Override
    public TimeUnitElement getBaseTimeUnit()
    {
        return this.baseTimeUnit;
    }

    @Override
    public AxisUnitElement getMajorUnit()
    {
        return this.majorUnit;
    }

    @Override
    public TimeUnitElement getMajorTimeUnit()
    {
        return this.majorTimeUnit;
    }

    @Override
    public AxisUnitElement getMinorUnit()
    {
        return this.minorUnit;
    }

    @Override
    public TimeUnitElement getMinorTimeUnit()
    {
        return this.minorTimeUnit;
    }

    @Override
    public ExtensionBase getExtensionList()
    {
        return this.extensionList;
    }
}

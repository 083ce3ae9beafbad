/*
 * Models a chart axis element with a fixed set of optional and required children, each held in its
 * own field. It is built either by reading child elements from an XmlNodeReader, where each
 * recognised local name creates the matching typed element, or empty through the no-argument
 * constructor, after which callers create optional children through the add methods. The write
 * method later emits the element and its present children in one fixed order, each child under the
 * "c" prefix. The name table at the bottom ties every child name to the case numbers used by the
 * reading switch, by addCrossing and by the crossing branch of write.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class ChartAxisElement extends ChartAxisBase {
    /**
     * Reads each child element in turn and stores it by name; a repeated child replaces the one
     * read before it, since every case plainly assigns its field. Fields for absent children stay
     * null, including axId, scaling, axPos and crossAx, which write dereferences without a null
     * check, so input read this way must carry those four for write to succeed.
     */
    public ChartAxisElement(XmlNodeReader reader) {
        readChildren(reader, new ChartElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader node) {
                // The case numbers are positions in elementNames; a name matched by no case
                // returns false, leaving the child to readChildren's handling of unrecognised
                // elements.
                switch (elementNames.indexOf(reader.getLocalName())) {
                    case 0: // axId
                        axId = new AxisIdElement(reader);
                        break;
                    case 1: // scaling
                        scaling = new ChartScaling2(reader);
                        break;
                    case 2: // delete
                        delete = new BooleanElement(reader);
                        break;
                    case 3: // axPos
                        axPos = new AxisPositionElement(reader);
                        break;
                    case 4: // majorGridlines
                        majorGridlines = new GridlinesElement(reader);
                        break;
                    case 5: // minorGridlines
                        minorGridlines = new GridlinesElement(reader);
                        break;
                    case 6: // title
                        title = new TitleElement2(reader);
                        break;
                    case 7: // numFmt
                        numFmt = new NumberFormatElement(reader);
                        break;
                    case 8: // majorTickMark
                        majorTickMark = new TickMarkElement(reader);
                        break;
                    case 9: // minorTickMark
                        minorTickMark = new TickMarkElement(reader);
                        break;
                    case 10: // tickLblPos
                        tickLblPos = new TickLabelPositionElement(reader);
                        break;
                    case 11: // spPr
                        spPr = new ShapeProperties(reader);
                        break;
                    case 12: // txPr
                        txPr = new TextPropertiesElement(reader);
                        break;
                    case 13: // crossAx
                        crossAx = new AxisIdElement(reader);
                        break;
                    // crosses and crossesAt share one field: the VmlChild keeps the element name
                    // beside the value, so whichever of the two comes last in the input is the one
                    // kept and later written.
                    case 14: // crosses
                        crosses = new VmlChild("crosses", new CrossesElement(reader));
                        break;
                    case 15: // crossesAt
                        crosses = new VmlChild("crossesAt", new CrossesAtElement(reader));
                        break;
                    case 16: // crossBetween
                        crossBetween = new CrossBetweenElement(reader);
                        break;
                    case 17: // majorUnit
                        majorUnit = new AxisUnitElement(reader);
                        break;
                    case 18: // minorUnit
                        minorUnit = new AxisUnitElement(reader);
                        break;
                    case 19: // dispUnits
                        dispUnits = new DisplayUnitsElement(reader);
                        break;
                    case 20: // extLst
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
     * Creates the four children that write emits unconditionally, so a freshly built axis can be
     * written at once; every optional child stays null until its add method is called.
     */
    public ChartAxisElement() {
        axId = new AxisIdElement();
        scaling = new ChartScaling2();
        axPos = new AxisPositionElement();
        crossAx = new AxisIdElement();
    }

    @Override
    public void write(String namespace, MarkupWriter writer, String name) {
        writer.writeStartElement(namespace, name, null);

        axId.write("c", writer, "axId");
        scaling.write("c", writer, "scaling");
        if (delete != null)
            delete.write("c", writer, "delete");
        axPos.write("c", writer, "axPos");
        if (majorGridlines != null)
            majorGridlines.write("c", writer, "majorGridlines");
        if (minorGridlines != null)
            minorGridlines.write("c", writer, "minorGridlines");
        if (title != null)
            title.write("c", writer, "title");
        if (numFmt != null)
            numFmt.write("c", writer, "numFmt");
        if (majorTickMark != null)
            majorTickMark.write("c", writer, "majorTickMark");
        if (minorTickMark != null)
            minorTickMark.write("c", writer, "minorTickMark");
        if (tickLblPos != null)
            tickLblPos.write("c", writer, "tickLblPos");
        if (spPr != null)
            spPr.write("c", writer, "spPr");
        if (txPr != null)
            txPr.write("c", writer, "txPr");
        crossAx.write("c", writer, "crossAx");
        // The stored name picks the cast: for a crossing made by addCrossing("crossesAt") the
        // index is 15, so the value is cast to CrossesAtElement and written as a crossesAt
        // element. Within this class each name is stored only with its matching element type.
        if (crosses != null)
            switch (elementNames.indexOf(crosses.getName())) {
                case 14: // crosses
                    ((CrossesElement) crosses.getValue()).write("c", writer, crosses.getName());
                    break;
                case 15: // crossesAt
                    ((CrossesAtElement) crosses.getValue()).write("c", writer, crosses.getName());
                    break;
                default:
                    break;
            }
        if (crossBetween != null)
            crossBetween.write("c", writer, "crossBetween");
        if (majorUnit != null)
            majorUnit.write("c", writer, "majorUnit");
        if (minorUnit != null)
            minorUnit.write("c", writer, "minorUnit");
        if (dispUnits != null)
            dispUnits.write("c", writer, "dispUnits");
        if (extLst != null)
            extLst.write("c", writer, "extLst");

        writer.writeEndElement();
    }

    /**
     * Required by write; created by the no-argument constructor, so it has a getter and no add
     * method.
     */
    private AxisIdElement axId;

    @Override
    public AxisIdElement getAxId() {
        return axId;
    }

    private ChartScaling2 scaling;

    @Override
    public ChartScaling2 getScaling() {
        return scaling;
    }

    private BooleanElement delete;

    /**
     * Like every add method here, creates the child with its defaults and returns it for the
     * caller to fill in; a second call throws DuplicateElementException instead of replacing the
     * first, whether the first came from the input or from an earlier add.
     */
    @Override
    public BooleanElement addDelete() {
        if (delete != null)
            throw new DuplicateElementException("Only one <delete> element can be added.");

        delete = new BooleanElement();
        return delete;
    }

    @Override
    public BooleanElement getDelete() {
        return delete;
    }

    private AxisPositionElement axPos;

    @Override
    public AxisPositionElement getAxPos() {
        return axPos;
    }

    private GridlinesElement majorGridlines;

    @Override
    public GridlinesElement addMajorGridlines() {
        if (majorGridlines != null)
            throw new DuplicateElementException("Only one <majorGridlines> element can be added.");

        majorGridlines = new GridlinesElement();
        return majorGridlines;
    }

    @Override
    public GridlinesElement getMajorGridlines() {
        return majorGridlines;
    }

    private GridlinesElement minorGridlines;

    @Override
    public GridlinesElement addMinorGridlines() {
        if (minorGridlines != null)
            throw new DuplicateElementException("Only one <minorGridlines> element can be added.");

        minorGridlines = new GridlinesElement();
        return minorGridlines;
    }

    @Override
    public GridlinesElement getMinorGridlines() {
        return minorGridlines;
    }

    private TitleElement2 title;

    @Override
    public TitleElement2 addTitle() {
        if (title != null)
            throw new DuplicateElementException("Only one <title> element can be added.");

        title = new TitleElement2();
        return title;
    }

    @Override
    public TitleElement2 getTitle() {
        return title;
    }

    private NumberFormatElement numFmt;

    @Override
    public NumberFormatElement addNumFmt() {
        if (numFmt != null)
            throw new DuplicateElementException("Only one <numFmt> element can be added.");

        numFmt = new NumberFormatElement();
        return numFmt;
    }

    @Override
    public NumberFormatElement getNumFmt() {
        return numFmt;
    }

    private TickMarkElement majorTickMark;

    @Override
    public TickMarkElement addMajorTickMark() {
        if (majorTickMark != null)
            throw new DuplicateElementException("Only one <majorTickMark> element can be added.");

        majorTickMark = new TickMarkElement();
        return majorTickMark;
    }

    @Override
    public TickMarkElement getMajorTickMark() {
        return majorTickMark;
    }

    private TickMarkElement minorTickMark;

    @Override
    public TickMarkElement addMinorTickMark() {
        if (minorTickMark != null)
            throw new DuplicateElementException("Only one <minorTickMark> element can be added.");

        minorTickMark = new TickMarkElement();
        return minorTickMark;
    }

    @Override
    public TickMarkElement getMinorTickMark() {
        return minorTickMark;
    }

    private TickLabelPositionElement tickLblPos;

    @Override
    public TickLabelPositionElement addTickLblPos() {
        if (tickLblPos != null)
            throw new DuplicateElementException("Only one <tickLblPos> element can be added.");

        tickLblPos = new TickLabelPositionElement();
        return tickLblPos;
    }

    @Override
    public TickLabelPositionElement getTickLblPos() {
        return tickLblPos;
    }

    private ShapeProperties spPr;

    @Override
    public ShapeProperties addSpPr() {
        if (spPr != null)
            throw new DuplicateElementException("Only one <spPr> element can be added.");

        spPr = new ShapeProperties();
        return spPr;
    }

    @Override
    public ShapeProperties getSpPr() {
        return spPr;
    }

    private TextPropertiesElement txPr;

    @Override
    public TextPropertiesElement addTxPr() {
        if (txPr != null)
            throw new DuplicateElementException("Only one <txPr> element can be added.");

        txPr = new TextPropertiesElement();
        return txPr;
    }

    @Override
    public TextPropertiesElement getTxPr() {
        return txPr;
    }

    /**
     * Identifies the crossing axis; like axId it is written unconditionally and has only a getter.
     */
    private AxisIdElement crossAx;

    @Override
    public AxisIdElement getCrossAx() {
        return crossAx;
    }

    /**
     * Holds either a crosses or a crossesAt child, never both, tagged with its element name inside
     * the VmlChild.
     */
    private VmlChild crosses;

    @Override
    public VmlChild addCrossing(String name) {
        if (crosses != null)
            throw new DuplicateElementException("Crossing already is initialized.");

        switch (elementNames.indexOf(name)) {
            case 14: // crosses
                crosses = new VmlChild("crosses", new CrossesElement());
                break;
            case 15: // crossesAt
                crosses = new VmlChild("crossesAt", new CrossesAtElement());
                break;
            default:
                throw new DuplicateElementException(StringHelper.concat("Wrong element: ", name));
        }

        return crosses;
    }

    @Override
    public VmlChild getCrossing() {
        return crosses;
    }

    private CrossBetweenElement crossBetween;

    @Override
    public CrossBetweenElement addCrossBetween() {
        if (crossBetween != null)
            throw new DuplicateElementException("Only one <crossBetween> element can be added.");

        crossBetween = new CrossBetweenElement();
        return crossBetween;
    }

    @Override
    public CrossBetweenElement getCrossBetween() {
        return crossBetween;
    }

    private AxisUnitElement majorUnit;

    @Override
    public AxisUnitElement addMajorUnit() {
        if (majorUnit != null)
            throw new DuplicateElementException("Only one <majorUnit> element can be added.");

        majorUnit = new AxisUnitElement();
        return majorUnit;
    }

    @Override
    public AxisUnitElement getMajorUnit() {
        return majorUnit;
    }

    private AxisUnitElement minorUnit;

    @Override
    public AxisUnitElement addMinorUnit() {
        if (minorUnit != null)
            throw new DuplicateElementException("Only one <minorUnit> element can be added.");

        minorUnit = new AxisUnitElement();
        return minorUnit;
    }

    @Override
    public AxisUnitElement getMinorUnit() {
        return minorUnit;
    }

    private DisplayUnitsElement dispUnits;

    @Override
    public DisplayUnitsElement addDispUnits() {
        if (dispUnits != null)
            throw new DuplicateElementException("Only one <dispUnits> element can be added.");

        dispUnits = new DisplayUnitsElement();
        return dispUnits;
    }

    @Override
    public DisplayUnitsElement getDispUnits() {
        return dispUnits;
    }

    private ExtensionListElement extLst;

    /**
     * Returned under the base type; the field itself keeps the concrete list type.
     */
    @Override
    public ExtensionBase getExtLst() {
        return extLst;
    }

    @Override
    public void setExtLst(ExtensionBase value) {
        extLst = (ExtensionListElement) value;
    }

    /**
     * Positions in this table are the case numbers used in the reading constructor, write and
     * addCrossing, so inserting or reordering entries shifts every one of those cases; write's
     * fixed child order follows the same sequence.
     */
    private static final AttributeNameTable elementNames = new AttributeNameTable(
            "axId", // 0
            "scaling", // 1
            "delete", // 2
            "axPos", // 3
            "majorGridlines", // 4
            "minorGridlines", // 5
            "title", // 6
            "numFmt", // 7
            "majorTickMark", // 8
            "minorTickMark", // 9
            "tickLblPos", // 10
            "spPr", // 11
            "txPr", // 12
            "crossAx", // 13
            "crosses", // 14
            "crossesAt", // 15
            "crossBetween", // 16
            "majorUnit", // 17
            "minorUnit", // 18
            "dispUnits", // 19
            "extLst" // 20
    );
}

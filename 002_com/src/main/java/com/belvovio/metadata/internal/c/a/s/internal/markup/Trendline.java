/*
 * Models a chart trendline element. The reader constructor builds one object per recognised child
 * element, the add methods create a missing child on demand, and write emits the children in a
 * fixed order under the c prefix. Most children are optional and written only when non-null.
 * trendlineType is written unconditionally, and the no-argument constructor creates it so that a
 * trendline built in code always has one. name is kept as text gathered from the name element's
 * content rather than as a child object.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.c.a.s.internal.util.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.writer.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class Trendline extends ChartElementBase {
    private String name;
    private ShapeProperties spPr;
    private TrendlineTypeElement trendlineType;
    private OrderElement order;
    private PeriodElement period;
    private CrossesAtElement forward;
    private CrossesAtElement backward;
    private CrossesAtElement intercept;
    private BooleanElement dispRSqr;
    private BooleanElement dispEq;
    private TrendlineLabel trendlineLbl;
    private ExtensionListElement extLst;
    /**
     * A name's position in this table gives the case number in the reader constructor. Reordering
     * the names would build the wrong child type for an element.
     */
    private static final AttributeNameTable ATTRIBUTE_NAMES =
            new AttributeNameTable("name", "spPr", "trendlineType", "order", "period",
                    "forward", "backward", "intercept", "dispRSqr", "dispEq", "trendlineLbl",
                    "extLst");

    public Trendline(XmlNodeReader reader) {
        // No defaults are set on this path, so trendlineType stays null unless the markup contains
        // a trendlineType child. A repeated child replaces the earlier one.
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader current) {
                // Child names outside the table return false, and this handler does not consume
                // them.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 0: {
                        // name starts from the current node's value. For a non-empty element, the
                        // loop then reads node by node, appending each value, including the value
                        // of the end-element node read in the final step. The reader is left on
                        // that end node.
                        name = reader.getValue();
                        if (reader.isEmptyElement())
                            break;
                        // 15 is the end-element node type
                        while (reader.getNodeType() != 15) {
                            reader.read();
                            name = StringHelper.concat(name, reader.getValue());
                        }
                        break;
                    }
                    case 1: {
                        spPr = new ShapeProperties(reader);
                        break;
                    }
                    case 2: {
                        trendlineType = new TrendlineTypeElement(reader);
                        break;
                    }
                    case 3: {
                        order = new OrderElement(reader);
                        break;
                    }
                    case 4: {
                        period = new PeriodElement(reader);
                        break;
                    }
                    case 5: {
                        forward = new CrossesAtElement(reader);
                        break;
                    }
                    case 6: {
                        backward = new CrossesAtElement(reader);
                        break;
                    }
                    case 7: {
                        intercept = new CrossesAtElement(reader);
                        break;
                    }
                    case 8: {
                        dispRSqr = new BooleanElement(reader);
                        break;
                    }
                    case 9: {
                        dispEq = new BooleanElement(reader);
                        break;
                    }
                    case 10: {
                        trendlineLbl = new TrendlineLabel(reader);
                        break;
                    }
                    case 11: {
                        extLst = new ExtensionListElement(reader);
                        break;
                    }
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public Trendline() {
        // Only trendlineType is created here, because write calls it with no null check. Every
        // other child stays null until added.
        trendlineType = new TrendlineTypeElement();
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);
        if (name != null) {
            // name is written as a text child element rather than an attribute, and is skipped
            // when null.
            writeTextElement("c", writer, "name", name, false);
        }
        if (spPr != null) {
            spPr.write("c", writer, "spPr");
        }
        // Requires trendlineType to be non-null. The no-argument constructor ensures this, while
        // the reader constructor does so only when the markup had that child.
        trendlineType.write("c", writer, "trendlineType");
        if (order != null) {
            order.write("c", writer, "order");
        }
        if (period != null) {
            period.write("c", writer, "period");
        }
        if (forward != null) {
            forward.write("c", writer, "forward");
        }
        if (backward != null) {
            backward.write("c", writer, "backward");
        }
        if (intercept != null) {
            intercept.write("c", writer, "intercept");
        }
        if (dispRSqr != null) {
            dispRSqr.write("c", writer, "dispRSqr");
        }
        if (dispEq != null) {
            dispEq.write("c", writer, "dispEq");
        }
        if (trendlineLbl != null) {
            trendlineLbl.write("c", writer, "trendlineLbl");
        }
        if (extLst != null) {
            extLst.write("c", writer, "extLst");
        }
        writer.writeEndElement();
    }

    /**
     * Each add method creates its child at most once. A second call, or a call after the child was
     * read from markup, throws DuplicateElementException instead of replacing the existing object,
     * so callers should check the getter first.
     */
    public final ShapeProperties addSpPr() {
        if (spPr != null)
            throw new DuplicateElementException("Only one <spPr> element can be added.");
        spPr = new ShapeProperties();
        return spPr;
    }

    public final OrderElement addOrder() {
        if (order != null)
            throw new DuplicateElementException("Only one <order> element can be added.");
        order = new OrderElement();
        return order;
    }

    public final PeriodElement addPeriod() {
        if (period != null)
            throw new DuplicateElementException("Only one <period> element can be added.");
        period = new PeriodElement();
        return period;
    }

    /**
     * forward, backward and intercept share the CrossesAtElement type but are separate fields,
     * each with its own duplicate check and its own element name in write.
     */
    public final CrossesAtElement addForward() {
        if (forward != null)
            throw new DuplicateElementException("Only one <forward> element can be added.");
        forward = new CrossesAtElement();
        return forward;
    }

    public final CrossesAtElement addBackward() {
        if (backward != null)
            throw new DuplicateElementException("Only one <backward> element can be added.");
        backward = new CrossesAtElement();
        return backward;
    }

    public final CrossesAtElement addIntercept() {
        if (intercept != null)
            throw new DuplicateElementException("Only one <intercept> element can be added.");
        intercept = new CrossesAtElement();
        return intercept;
    }

    public final BooleanElement addDispRSqr() {
        if (dispRSqr != null)
            throw new DuplicateElementException("Only one <dispRSqr> element can be added.");
        dispRSqr = new BooleanElement();
        return dispRSqr;
    }

    public final BooleanElement addDispEq() {
        if (dispEq != null)
            throw new DuplicateElementException("Only one <dispEq> element can be added.");
        dispEq = new BooleanElement();
        return dispEq;
    }

    public final TrendlineLabel addTrendlineLbl() {
        if (trendlineLbl != null)
            throw new DuplicateElementException("Only one <trendlineLbl> element can be added.");
        trendlineLbl = new TrendlineLabel();
        return trendlineLbl;
    }

    /**
     * The value is cast to ExtensionListElement, so any other ExtensionBase subtype causes a
     * ClassCastException. Null passes the cast and clears the field, so write then skips extLst.
     */
    public final void setExtLst(ExtensionBase value) {
        extLst = (ExtensionListElement) value;
    }

    public final String getName() {
        return name;
    }

    /**
     * Replaces any text gathered from markup. Null makes write omit the name element.
     */
    public final void setName(String value) {
        name = value;
    }

    public final ShapeProperties getSpPr() {
        return spPr;
    }

    /**
     * There is no add method for trendlineType. The returned object is the one write will emit, so
     * callers change it in place.
     */
    public final TrendlineTypeElement getTrendlineType() {
        return trendlineType;
    }

    public final OrderElement getOrder() {
        return order;
    }

    public final PeriodElement getPeriod() {
        return period;
    }

    public final CrossesAtElement getForward() {
        return forward;
    }

    public final CrossesAtElement getBackward() {
        return backward;
    }

    public final CrossesAtElement getIntercept() {
        return intercept;
    }

    public final BooleanElement getDispRSqr() {
        return dispRSqr;
    }

    public final BooleanElement getDispEq() {
        return dispEq;
    }

    public final TrendlineLabel getTrendlineLbl() {
        return trendlineLbl;
    }

    /**
     * Returned as the ExtensionBase type that setExtLst accepts, so a value read here can be
     * passed back to the setter.
     */
    public final ExtensionBase getExtLst() {
        return extLst;
    }
}

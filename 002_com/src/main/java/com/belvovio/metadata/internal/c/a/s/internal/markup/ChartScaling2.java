/*
 * Holds the optional scaling children of a chart element: logBase, orientation, max, min and
 * extLst, with at most one of each. The reader constructor fills the fields from child elements.
 * The no-argument constructor leaves them all null, so callers build content through the add
 * methods and setExtLst. write emits whichever fields are set, in one fixed order. The getters
 * return null for any child that was neither read nor added.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.c.a.s.internal.common.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.serialization.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class ChartScaling2 extends ChartElementBase {
    private LogBase logBase;
    private Orientation orientation;
    private CrossesAtElement max;
    private CrossesAtElement min;
    private ContentParser extLst;
    /**
     * The order of names fixes the case numbers in the reader constructor's switch, from logBase
     * at 0 to extLst at 4.
     */
    private static final AttributeNameTable attributeNames = new AttributeNameTable("logBase",
            "orientation", "max", "min", "extLst");

    public ChartScaling2(XmlNodeReader reader) {
        readChildren(reader, new ChartElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader node) {
                // Dispatches on reader.getLocalName(), not on the node argument. The position in
                // attributeNames picks the field. A repeated child overwrites the earlier one
                // here, unlike the add methods, which reject duplicates.
                switch (ChartScaling2.attributeNames.getIndex(reader.getLocalName())) {
                    case 0:
                        logBase = new LogBase(reader);
                        break;
                    case 1:
                        orientation = new Orientation(reader);
                        break;
                    case 2:
                        max = new CrossesAtElement(reader);
                        break;
                    case 3:
                        min = new CrossesAtElement(reader);
                        break;
                    case 4:
                        extLst = new ContentParser(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    /**
     * Leaves every child null, so write on a fresh instance emits only an empty start and end
     * element.
     */
    public ChartScaling2() {
    }

    /**
     * Children are written in a fixed order whatever order they were read or added in. They always
     * use the prefix "c", whatever prefix this element itself is given.
     */
    @Override
    public void write(String prefix, MarkupWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        if (logBase != null) {
            logBase.write("c", writer, "logBase");
        }

        if (orientation != null) {
            orientation.write("c", writer, "orientation");
        }

        if (max != null) {
            max.write("c", writer, "max");
        }

        if (min != null) {
            min.write("c", writer, "min");
        }

        if (extLst != null) {
            extLst.write("c", writer, "extLst");
        }

        writer.writeEndElement();
    }

    /**
     * Creates and stores an empty LogBase on the first call and returns it for the caller to fill.
     * A second call, or a call after the reader constructor found a logBase child, throws
     * DuplicateElementException. addOrientation, addMax and addMin follow the same rule.
     */
    public final LogBase addLogBase() {
        if (logBase != null) {
            throw new DuplicateElementException("Only one <logBase> element can be added.");
        } else {
            logBase = new LogBase();
            return logBase;
        }
    }

    public final Orientation addOrientation() {
        if (orientation != null) {
            throw new DuplicateElementException("Only one <orientation> element can be added.");
        } else {
            orientation = new Orientation();
            return orientation;
        }
    }

    /**
     * max and min share the CrossesAtElement type; only the field chosen, and the element name
     * write uses, tell them apart.
     */
    public final CrossesAtElement addMax() {
        if (max != null) {
            throw new DuplicateElementException("Only one <max> element can be added.");
        } else {
            max = new CrossesAtElement();
            return max;
        }
    }

    public final CrossesAtElement addMin() {
        if (min != null) {
            throw new DuplicateElementException("Only one <min> element can be added.");
        } else {
            min = new CrossesAtElement();
            return min;
        }
    }

    /**
     * The argument must be a ContentParser or null, or the cast throws ClassCastException. Unlike
     * the add methods, this replaces an existing extension list without complaint, and null
     * removes it from the output.
     */
    public final void setExtLst(ExtensionBase m) {
        extLst = (ContentParser) m;
    }

    public final LogBase getLogBase() {
        return logBase;
    }

    public final Orientation getOrientation() {
        return orientation;
    }

    public final CrossesAtElement getMax() {
        return max;
    }

    public final CrossesAtElement getMin() {
        return min;
    }

    public final ExtensionBase getExtLst() {
        return extLst;
    }
}

/*
 * Models ten boolean lock flags on a shape plus an optional extension list. Reading parses each
 * flag from its attribute as an XML boolean and accepts an extLst child whose name prefix is
 * stripped before lookup. write emits only the flags that are true, each as "1", and then the
 * extension list under the a prefix. Getters and setters give direct access to every flag, and the
 * extension list is exposed through its ExtensionBase type.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.shared.office.document.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.shared.office.document.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;

public class ShapeLocks extends ChartElementBase {
    /**
     * Each flag defaults to false, and false is never written, so a flag read as false and one
     * never present give identical output.
     */
    private boolean noGroup;
    private boolean noSelect;
    private boolean noRotate;
    private boolean noChangeAspect;
    private boolean noMove;
    private boolean noResize;
    private boolean noEditPoints;
    private boolean noAdjustHandles;
    private boolean noChangeArrowheads;
    private boolean noChangeShapeType;
    /**
     * Null unless an extLst child is read or setExtensions is called; write skips it when null.
     */
    private ExtensionList3 extensions;

    /**
     * Indexes 0 to 9 are the attribute names in field order, and index 10 is the only child name;
     * the attribute matcher sends index 10 to default, so an extLst attribute is left unmatched.
     */
    private static final AttributeNameTable attributeNames = new AttributeNameTable("noGrp",
            "noSelect", "noRot", "noChangeAspect", "noMove", "noResize", "noEditPoints", "noAdjustHandles",
            "noChangeArrowheads", "noChangeShapeType", "extLst");

    public final boolean getNoGroup() {
        return this.noGroup;
    }

    /**
     * Setters store the value as given; only a true value will appear in the output of write.
     */
    public final void setNoGroup(boolean value) {
        this.noGroup = value;
    }

    public final boolean getNoSelect() {
        return this.noSelect;
    }

    public final void setNoSelect(boolean value) {
        this.noSelect = value;
    }

    public final boolean getNoRotate() {
        return this.noRotate;
    }

    public final void setNoRotate(boolean value) {
        this.noRotate = value;
    }

    public final boolean getNoChangeAspect() {
        return this.noChangeAspect;
    }

    public final void setNoChangeAspect(boolean value) {
        this.noChangeAspect = value;
    }

    public final boolean getNoMove() {
        return this.noMove;
    }

    public final void setNoMove(boolean value) {
        this.noMove = value;
    }

    public final boolean getNoResize() {
        return this.noResize;
    }

    public final void setNoResize(boolean value) {
        this.noResize = value;
    }

    public final boolean getNoEditPoints() {
        return this.noEditPoints;
    }

    public final void setNoEditPoints(boolean value) {
        this.noEditPoints = value;
    }

    public final boolean getNoAdjustHandles() {
        return this.noAdjustHandles;
    }

    public final void setNoAdjustHandles(boolean value) {
        this.noAdjustHandles = value;
    }

    public final boolean getNoChangeArrowheads() {
        return this.noChangeArrowheads;
    }

    public final void setNoChangeArrowheads(boolean value) {
        this.noChangeArrowheads = value;
    }

    public final boolean getNoChangeShapeType() {
        return this.noChangeShapeType;
    }

    public final void setNoChangeShapeType(boolean value) {
        this.noChangeShapeType = value;
    }

    /**
     * Returns the list under its base type, null when none was read or set.
     */
    public final ExtensionBase getExtensions() {
        return this.extensions;
    }

    /**
     * Sets the false defaults explicitly for both constructors; the read path then overwrites only
     * the flags whose attributes appear.
     */
    private void initFields() {
        this.noGroup = false;
        this.noSelect = false;
        this.noRotate = false;
        this.noChangeAspect = false;
        this.noMove = false;
        this.noResize = false;
        this.noEditPoints = false;
        this.noAdjustHandles = false;
        this.noChangeArrowheads = false;
        this.noChangeShapeType = false;
    }

    public ShapeLocks(XmlNodeReader reader) {
        initFields();
        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String nameKey, String value) {
                // Names outside indexes 0 to 9 hit default and return false, which leaves them to
                // skipUnmatched.
                switch (ShapeLocks.attributeNames.indexOf(nameKey)) {
                    case 0:
                        ShapeLocks.this.noGroup = XmlBooleanParser.parseBoolean(value);
                        return true;
                    case 1:
                        ShapeLocks.this.noSelect = XmlBooleanParser.parseBoolean(value);
                        return true;
                    case 2:
                        ShapeLocks.this.noRotate = XmlBooleanParser.parseBoolean(value);
                        return true;
                    case 3:
                        ShapeLocks.this.noChangeAspect = XmlBooleanParser.parseBoolean(value);
                        return true;
                    case 4:
                        ShapeLocks.this.noMove = XmlBooleanParser.parseBoolean(value);
                        return true;
                    case 5:
                        ShapeLocks.this.noResize = XmlBooleanParser.parseBoolean(value);
                        return true;
                    case 6:
                        ShapeLocks.this.noEditPoints = XmlBooleanParser.parseBoolean(value);
                        return true;
                    case 7:
                        ShapeLocks.this.noAdjustHandles = XmlBooleanParser.parseBoolean(value);
                        return true;
                    case 8:
                        ShapeLocks.this.noChangeArrowheads = XmlBooleanParser.parseBoolean(value);
                        return true;
                    case 9:
                        ShapeLocks.this.noChangeShapeType = XmlBooleanParser.parseBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader xmlNodeReader) {
                // The child name is cut after its first colon before lookup, so a:extLst becomes
                // extLst at index 10; a name with no colon gives indexOf -1, plus one is 0, so the
                // whole name is used.
                switch (ShapeLocks.attributeNames.indexOf(reader.getName().substring(reader.getName().indexOf(':') + 1))) {
                    case 10:
                        // A second extLst child replaces the first.
                        ShapeLocks.this.extensions = new ExtensionList3(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Gives all flags false and no extensions, so write emits an element with no attributes or
     * children.
     */
    public ShapeLocks() {
        initFields();
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        writer.startElement(prefix, localName, null);
        // Each test writes its attribute only when the flag is true, so the ternary always yields
        // "1" here; for example noGroup true with all else false gives just noGrp="1".
        if (this.noGroup) {
            writer.writeAttribute("noGrp", this.noGroup ? "1" : "0");
        }
        if (this.noSelect) {
            writer.writeAttribute("noSelect", this.noSelect ? "1" : "0");
        }
        if (this.noRotate) {
            writer.writeAttribute("noRot", this.noRotate ? "1" : "0");
        }
        if (this.noChangeAspect) {
            writer.writeAttribute("noChangeAspect", this.noChangeAspect ? "1" : "0");
        }
        if (this.noMove) {
            writer.writeAttribute("noMove", this.noMove ? "1" : "0");
        }
        if (this.noResize) {
            writer.writeAttribute("noResize", this.noResize ? "1" : "0");
        }
        if (this.noEditPoints) {
            writer.writeAttribute("noEditPoints", this.noEditPoints ? "1" : "0");
        }
        if (this.noAdjustHandles) {
            writer.writeAttribute("noAdjustHandles", this.noAdjustHandles ? "1" : "0");
        }
        if (this.noChangeArrowheads) {
            writer.writeAttribute("noChangeArrowheads", this.noChangeArrowheads ? "1" : "0");
        }
        if (this.noChangeShapeType) {
            writer.writeAttribute("noChangeShapeType", this.noChangeShapeType ? "1" : "0");
        }
        if (this.extensions != null) {
            // Written last, after all flag attributes, under the a prefix whatever prefix was
            // passed for this element.
            this.extensions.write("a", writer, "extLst");
        }
        writer.endElement();
    }

    /**
     * The value must be null or an ExtensionList3; any other ExtensionBase makes the cast throw
     * ClassCastException.
     */
    public final void setExtensions(ExtensionBase value) {
        this.extensions = (ExtensionList3) value;
    }
}

/*
 * Parses and writes a non-visual properties element with five attributes (id, name, descr, title,
 * hidden) and up to three optional children (click hyperlink, hover hyperlink, extension list).
 * The constructor first runs the attribute matcher through skipUnmatched and then the child
 * handler through readChildren, both keyed by one shared name table. write mirrors the parse: it
 * always emits id and name, emits descr and hidden only when they differ from the defaults set in
 * initialize, emits title only when non-null, and emits each non-null child.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.core.office.model.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.core.office.model.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.core.office.model.exceptions.DuplicateElementException;

public class NonVisualProps extends ChartElementBase {
    private long id;
    private String name;
    private String descr;
    private String title;
    private boolean hidden;
    private HyperlinkProps hlinkClick;
    private HyperlinkProps hlinkHover;
    private ExtensionList3 extLst;
    /**
     * One table serves both passes: positions 0 to 4 are attribute names and 5 to 7 are child
     * element names, so reordering it changes which switch case fires.
     */
    private static final AttributeNameTable ATTR_NAMES;

    public NonVisualProps(final XmlNodeReader reader) {
        initialize();
        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(final String name, final String value) {
                switch (NonVisualProps.ATTR_NAMES.indexOf(name)) {
                    case 0: {
                        NonVisualProps.this.id = parseUnsignedInt(value);
                        return true;
                    }
                    case 1: {
                        NonVisualProps.this.name = value;
                        return true;
                    }
                    case 2: {
                        NonVisualProps.this.descr = value;
                        return true;
                    }
                    case 3: {
                        NonVisualProps.this.title = value;
                        return true;
                    }
                    case 4: {
                        NonVisualProps.this.hidden = XmlBooleanParser.toBoolean(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader node) {
                // Only indices 5 to 7 are handled here; an attribute name such as "id" appearing
                // as an element name falls through to default.
                switch (NonVisualProps.ATTR_NAMES.indexOf(reader.getLocalName())) {
                    case 5: {
                        NonVisualProps.this.hlinkClick = new HyperlinkProps(reader);
                        break;
                    }
                    case 6: {
                        NonVisualProps.this.hlinkHover = new HyperlinkProps(reader);
                        break;
                    }
                    case 7: {
                        NonVisualProps.this.extLst = new ExtensionList3(reader);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                // Reached only after one of the three assignments; a repeated child of the same
                // name replaces the earlier one.
                return true;
            }
        });
    }

    public NonVisualProps() {
        this.initialize();
    }

    /**
     * These defaults drive write: descr starting as an empty string means it is omitted unless
     * set, and hidden false means that attribute is omitted. The reading constructor calls this
     * before parsing so absent attributes keep these values.
     */
    private void initialize() {
        this.descr = "";
        this.hidden = false;
    }

    @Override
    public void write(final String ns, final MarkupWriter writer, final String name) {
        writer.writeStartElement(ns, name, null);
        writer.writeAttribute("id", XmlBooleanParser.toString(this.id));
        writer.writeAttribute("name", this.name);
        // Only the empty default is left out; any other value, including a null set through
        // setDescr, reaches writeAttribute.
        if (!"".equals(this.descr)) {
            writer.writeAttribute("descr", this.descr);
        }
        if (this.title != null) {
            writer.writeAttribute("title", this.title);
        }
        if (this.hidden) {
            // Inside this branch hidden is true, so the attribute is always written as "1".
            writer.writeAttribute("hidden", this.hidden ? "1" : "0");
        }
        if (this.hlinkClick != null) {
            this.hlinkClick.write("a", writer, "hlinkClick");
        }
        if (this.hlinkHover != null) {
            this.hlinkHover.write("a", writer, "hlinkHover");
        }
        if (this.extLst != null) {
            this.extLst.write("a", writer, "extLst");
        }
        writer.writeEndElement();
    }

    /**
     * Throws if a click hyperlink already exists, from parsing or an earlier call, so at most one
     * is held.
     */
    public final HyperlinkProps addHlinkClick() {
        if (this.hlinkClick != null) {
            throw new DuplicateElementException("Only one <hlinkClick> element can be added.");
        }
        return this.hlinkClick = new HyperlinkProps();
    }

    public final HyperlinkProps addHlinkHover() {
        if (this.hlinkHover != null) {
            throw new DuplicateElementException("Only one <hlinkHover> element can be added.");
        }
        return this.hlinkHover = new HyperlinkProps();
    }

    /**
     * The argument is cast to ExtensionList3, so passing any other ExtensionBase subtype throws
     * ClassCastException.
     */
    public final void setExtLst(final ExtensionBase value) {
        this.extLst = (ExtensionList3)value;
    }

    public final long getId() {
        return this.id;
    }

    public final void setId(final long value) {
        this.id = value;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(final String value) {
        this.name = value;
    }

    public final String getDescr() {
        return this.descr;
    }

    public final void setDescr(final String value) {
        this.descr = value;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(final String value) {
        this.title = value;
    }

    public final boolean isHidden() {
        return this.hidden;
    }

    public final void setHidden(final boolean value) {
        this.hidden = value;
    }

    public final HyperlinkProps getHlinkClick() {
        return this.hlinkClick;
    }

    public final HyperlinkProps getHlinkHover() {
        return this.hlinkHover;
    }

    public final ExtensionBase getExtLst() {
        return this.extLst;
    }

    static {
        ATTR_NAMES = new AttributeNameTable("id", "name", "descr", "title", "hidden", "hlinkClick", "hlinkHover", "extLst");
    }
}

/*
 * Models a form control element: its attributes plus optional properties and event-listener
 * children, read from markup and written back. The constructor first matches attributes by their
 * index in a shared name table, then walks the child elements and builds the two child objects by
 * local name. Three boolean attributes are parsed on read and written only when they differ from
 * the defaults set in initDefaults, so a round trip drops any boolean attribute that only restates
 * its default.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class FormControlElement extends ChartElementBase {
    private String name;
    private String controlImplementation;
    private String id;
    private String bind;
    private String forTarget;
    private boolean disabled;
    private String label;
    private boolean printable;
    private String title;
    private boolean multiLine;
    private PropertyCollectionElement properties;
    private EventListenersElement eventListeners;
    /**
     * Indices 0 to 9 are attribute names for the attribute matcher, and 10 and 11 are child local
     * names for the child handler, so both switches depend on this order.
     */
    private static final AttributeNameTable controlKeys = new AttributeNameTable("form:name", "form:control-implementation", "form:id", "xforms:bind", "form:for", "form:disabled", "form:label", "form:printable", "form:title", "form:multi-line", "properties", "event-listeners");

    public FormControlElement(XmlNodeReader reader) {
        // Defaults must be set before attributes are read, because an attribute that is missing
        // leaves its field at the default.
        initDefaults();
        skipUnmatched(reader, new ChartElementBase.NameValueMatcher() {

            @Override
            public boolean matches(String key, String value) {
                switch (FormControlElement.controlKeys.indexOf(key)) {
                    case 0: {
                        FormControlElement.this.name = value;
                        return true;
                    }
                    case 1: {
                        FormControlElement.this.controlImplementation = value;
                        return true;
                    }
                    case 2: {
                        FormControlElement.this.id = value;
                        return true;
                    }
                    case 3: {
                        FormControlElement.this.bind = value;
                        return true;
                    }
                    case 4: {
                        FormControlElement.this.forTarget = value;
                        return true;
                    }
                    case 5: {
                        FormControlElement.this.disabled = XmlBooleanParser.parseBoolean(value);
                        return true;
                    }
                    case 6: {
                        FormControlElement.this.label = value;
                        return true;
                    }
                    case 7: {
                        FormControlElement.this.printable = XmlBooleanParser.parseBoolean(value);
                        return true;
                    }
                    case 8: {
                        FormControlElement.this.title = value;
                        return true;
                    }
                    case 9: {
                        FormControlElement.this.multiLine = XmlBooleanParser.parseBoolean(value);
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
        // When the handler returns false, the child is left to readChildren. A second properties
        // or event-listeners child replaces the first.
        readChildren(reader, new ChartElementBase.ElementHandler() {

            @Override
            public boolean handle(XmlNodeReader handleReader) {
                switch (FormControlElement.controlKeys.indexOf(reader.getLocalName())) {
                    case 10: {
                        FormControlElement.this.properties = new PropertyCollectionElement(reader);
                        break;
                    }
                    case 11: {
                        FormControlElement.this.eventListeners = new EventListenersElement(reader);
                        break;
                    }
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public FormControlElement() {
        initDefaults();
    }

    /**
     * disabled false, printable true and multiLine false are the values that write treats as
     * absent.
     */
    private void initDefaults() {
        this.disabled = false;
        this.printable = true;
        this.multiLine = false;
    }

    /**
     * properties is always written with the form prefix and event-listeners with office, whatever
     * prefix is passed in, and both come after all attributes.
     */
    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        if (this.name != null) {
            writer.writeAttribute("form:name", this.name);
        }
        if (this.controlImplementation != null) {
            writer.writeAttribute("form:control-implementation", this.controlImplementation);
        }
        writer.writeAttribute("form:id", this.id);
        if (this.bind != null) {
            writer.writeAttribute("xforms:bind", this.bind);
        }
        if (this.forTarget != null) {
            writer.writeAttribute("form:for", this.forTarget);
        }
        // The attribute is emitted only when disabled is true, so the conditional here always
        // gives "true"; multiLine below works the same way.
        if (this.disabled) {
            writer.writeAttribute("form:disabled", this.disabled ? "true" : "false");
        }
        if (this.label != null) {
            writer.writeAttribute("form:label", this.label);
        }
        // printable defaults to true, so form:printable is written only as "false".
        if (!this.printable) {
            writer.writeAttribute("form:printable", this.printable ? "true" : "false");
        }
        if (this.title != null) {
            writer.writeAttribute("form:title", this.title);
        }
        if (this.multiLine) {
            writer.writeAttribute("form:multi-line", this.multiLine ? "true" : "false");
        }
        if (this.properties != null) {
            this.properties.write("form", writer, "properties");
        }
        if (this.eventListeners != null) {
            this.eventListeners.write("office", writer, "event-listeners");
        }
        writer.writeEndElement();
    }
}

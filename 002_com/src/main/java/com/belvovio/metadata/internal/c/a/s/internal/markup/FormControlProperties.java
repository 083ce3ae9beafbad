/*
 * Models a form control element whose attributes are prefixed names such as form:name and
 * xforms:bind, with optional properties and event-listeners children. The reading constructor sets
 * the two boolean defaults, copies each matching attribute into its field and then reads the two
 * known children by local name; write emits the attributes that are set or differ from their
 * defaults, then the children under the "form" and "office" prefixes.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class FormControlProperties extends ChartElementBase {
    public FormControlProperties(XmlNodeReader reader) {
        initDefaults();
        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                // The table stores the prefixed names, so an attribute matches only when its name
                // arrives with exactly that prefix; string values are kept as read, without
                // checks.
                switch (elementNames.indexOf(name)) {
                    case 0: // form:name
                        formName = value;
                        return true;
                    case 1: // form:control-implementation
                        controlImplementation = value;
                        return true;
                    case 2: // form:id
                        formId = value;
                        return true;
                    case 3: // xforms:bind
                        bind = value;
                        return true;
                    case 4: // form:disabled
                        disabled = XmlBooleanParser.toBoolean(value);
                        return true;
                    case 5: // form:for
                        forAttr = value;
                        return true;
                    case 6: // form:label
                        label = value;
                        return true;
                    case 7: // form:printable
                        printable = XmlBooleanParser.toBoolean(value);
                        return true;
                    case 8: // form:title
                        title = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader node) {
                // Children are matched by local name only, so properties and event-listeners are
                // found whatever prefix they carry; if one appears twice, the later copy replaces
                // the earlier.
                switch (elementNames.indexOf(reader.getLocalName())) {
                    case 9: // properties
                        properties = new PropertyCollectionElement(reader);
                        break;
                    case 10: // event-listeners
                        eventListeners = new EventListenersElement(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public FormControlProperties() {
        initDefaults();
    }

    /**
     * Only the booleans get defaults; every string attribute and both children start as null,
     * meaning absent.
     */
    private void initDefaults() {
        disabled = false;
        printable = true;
    }

    @Override
    public void write(String namespace, MarkupWriter writer, String name) {
        writer.writeStartElement(namespace, name, null);

        if (formName != null)
            writer.writeAttributeString("form:name", formName);
        if (controlImplementation != null)
            writer.writeAttributeString("form:control-implementation", controlImplementation);
        // form:id is the one attribute written with no null check, unlike the other strings, which
        // are skipped when null.
        writer.writeAttributeString("form:id", formId);
        if (bind != null)
            writer.writeAttributeString("xforms:bind", bind);
        // Booleans are written only when they differ from their defaults, so disabled can only
        // come out as "true" and printable only as "false".
        if (disabled == true)
            writer.writeAttributeString("form:disabled", disabled ? "true" : "false");
        if (forAttr != null)
            writer.writeAttributeString("form:for", forAttr);
        if (label != null)
            writer.writeAttributeString("form:label", label);
        if (printable == false)
            writer.writeAttributeString("form:printable", printable ? "true" : "false");
        if (title != null)
            writer.writeAttributeString("form:title", title);
        if (properties != null)
            properties.write("form", writer, "properties");
        if (eventListeners != null)
            eventListeners.write("office", writer, "event-listeners");

        writer.writeEndElement();
    }

    private String formName;
    private String controlImplementation;
    private String formId;
    private String bind;
    private boolean disabled;
    private String forAttr;
    private String label;
    private boolean printable;
    private String title;
    private PropertyCollectionElement properties;
    private EventListenersElement eventListeners;

    /**
     * Indexes 0 to 8 are attribute names and 9 to 10 are child local names; the case numbers in
     * both constructor switches are these positions.
     */
    private static final AttributeNameTable elementNames = new AttributeNameTable(
            "form:name", // 0
            "form:control-implementation", // 1
            "form:id", // 2
            "xforms:bind", // 3
            "form:disabled", // 4
            "form:for", // 5
            "form:label", // 6
            "form:printable", // 7
            "form:title", // 8
            "properties", // 9
            "event-listeners" // 10
    );
}

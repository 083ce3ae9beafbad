/*
 * Models a form control element. The reader constructor fills its fields from attributes and from
 * two optional child elements, and write turns the same fields back into markup. Both constructors
 * call resetDefaults first, so parsed attributes overwrite the defaults and the no-arg form starts
 * from the same values. Write emits the boolean and numeric attributes only when they differ from
 * those defaults, so a default value read from input, such as form:printable="true", is not echoed
 * back. The child elements are written after all the attributes.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.internal.lookup.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.writer.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class FormControl extends ChartElementBase {

    private String name;
    private String controlImplementation;
    private String id;
    private String bind;
    private String currentValue;
    private boolean disabled;
    /**
     * Held in a long so that unsigned 32-bit values up to 4294967295 fit.
     */
    private long maxLength;
    private boolean printable;
    private boolean readonly;
    private long tabIndex;
    private boolean tabStop;
    private String title;
    private String value;
    private boolean convertEmptyToNull;
    private String dataField;
    private PropertyCollectionElement properties;
    private EventListenersElement eventListeners;

    /**
     * One table serves both passes: indexes 0 to 14 are attribute names and 15 to 16 are child
     * element names. An attribute called properties, or a child called form:name, therefore
     * matches no case in its own pass.
     */
    private static final AttributeNameTable ATTRIBUTE_NAMES =
            new AttributeNameTable("form:name", "form:control-implementation", "form:id", "xforms:bind", "form:current-value", "form:disabled", "form:max-length", "form:printable", "form:readonly", "form:tab-index", "form:tab-stop", "form:title", "form:value", "form:convert-empty-to-null", "form:data-field", "properties", "event-listeners");

    /**
     * Initializes a new instance of the <see cref="FormControl"/> class.
     *
     * @param reader Markup reader.
     */
    public FormControl(XmlNodeReader reader) {

        // Must run before skipUnmatched, so that the attribute values parsed below replace the
        // defaults rather than being reset by them.
        resetDefaults();

        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String attrName, String attrValue) {
                switch (ATTRIBUTE_NAMES.indexOf(attrName)) {
                    case 0:
                        name = attrValue;
                        return true;
                    case 1:
                        controlImplementation = attrValue;
                        return true;
                    case 2:
                        id = attrValue;
                        return true;
                    case 3:
                        bind = attrValue;
                        return true;
                    case 4:
                        currentValue = attrValue;
                        return true;
                    case 5:
                        disabled = XmlBooleanParser.toBoolean(attrValue);
                        return true;
                    case 6:
                        maxLength = parseUnsignedInt(attrValue);
                        return true;
                    case 7:
                        printable = XmlBooleanParser.toBoolean(attrValue);
                        return true;
                    case 8:
                        readonly = XmlBooleanParser.toBoolean(attrValue);
                        return true;
                    case 9:
                        tabIndex = parseUnsignedInt(attrValue);
                        return true;
                    case 10:
                        tabStop = XmlBooleanParser.toBoolean(attrValue);
                        return true;
                    case 11:
                        title = attrValue;
                        return true;
                    case 12:
                        value = attrValue;
                        return true;
                    case 13:
                        convertEmptyToNull = XmlBooleanParser.toBoolean(attrValue);
                        return true;
                    case 14:
                        dataField = attrValue;
                        return true;
                }

                return false;
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader node) {
                // Dispatches on the current child's local name through the same table. The default
                // branch returns false, so any other child is left to readChildren's own handling.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 15:
                        properties = new PropertyCollectionElement(reader);
                        break;
                    case 16:
                        eventListeners = new EventListenersElement(reader);
                        break;

                    default:
                        return false;
                }

                return true;
            }
        });
    }

    /**
     * Initializes a new instance of the <see cref="FormControl"/> class.
     */
    public FormControl() {
        resetDefaults();
    }

    private void resetDefaults() {
        disabled = false;
        // 0xFFFFFFFF, the largest unsigned 32-bit value, is the default maximum length. Write
        // checks for exactly this value to skip the attribute.
        maxLength = 4294967295L;
        printable = true;
        readonly = false;
        tabIndex = 0L;
        tabStop = true;
        convertEmptyToNull = false;
    }

    /**
     * Writes this element to the markup writer.
     *
     * @param prefix    Namespace prefix.
     * @param writer    Markup writer.
     * @param localName Root element name.
     */
    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        if (name != null) {
            writer.writeAttribute("form:name", name);
        }
        if (controlImplementation != null) {
            writer.writeAttribute("form:control-implementation", controlImplementation);
        }
        // form:id, form:current-value and form:value are written on every call, unlike the
        // null-checked strings around them.
        writer.writeAttribute("form:id", id);
        if (bind != null) {
            writer.writeAttribute("xforms:bind", bind);
        }
        writer.writeAttribute("form:current-value", currentValue);
        // Boolean attributes are written only in their non-default state, so the ternary here
        // always yields "true". printable and tabStop below are written only when they are false.
        if (disabled) {
            writer.writeAttribute("form:disabled", disabled ? "true" : "false");
        }
        // Only the low 32 bits are compared. With maxLength 100, 100 & 0xFFFFFFFF is 100, which is
        // not 0xFFFFFFFF, so form:max-length is written. With the default 4294967295 it is
        // skipped.
        if ((maxLength & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            writer.writeAttribute("form:max-length", XmlBooleanParser.toXmlString(maxLength));
        }
        if (!printable) {
            writer.writeAttribute("form:printable", printable ? "true" : "false");
        }
        if (readonly) {
            writer.writeAttribute("form:readonly", readonly ? "true" : "false");
        }
        // tab-index is skipped when its low 32 bits are 0, which is the default from
        // resetDefaults. A tabIndex of 3 is written.
        if ((tabIndex & 0xFFFFFFFFL) != 0) {
            writer.writeAttribute("form:tab-index", XmlBooleanParser.toXmlString(tabIndex));
        }
        if (!tabStop) {
            writer.writeAttribute("form:tab-stop", tabStop ? "true" : "false");
        }
        if (title != null) {
            writer.writeAttribute("form:title", title);
        }
        writer.writeAttribute("form:value", value);
        if (convertEmptyToNull) {
            writer.writeAttribute("form:convert-empty-to-null", convertEmptyToNull ? "true" : "false");
        }
        if (dataField != null) {
            writer.writeAttribute("form:data-field", dataField);
        }
        // The children follow all the attributes. properties goes out under the form prefix and
        // event listeners under office, whatever prefix this element itself was given.
        if (properties != null) {
            properties.write("form", writer, "properties");
        }
        if (eventListeners != null) {
            eventListeners.write("office", writer, "event-listeners");
        }

        writer.writeEndElement();
    }
}

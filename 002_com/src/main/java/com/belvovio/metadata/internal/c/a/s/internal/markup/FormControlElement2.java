/*
 * Models a form control element with its form: and xforms: attributes and two optional children,
 * reading them from an XmlNodeReader and writing them back through a MarkupWriter. The reading
 * constructor first applies defaults, then matches attributes by their index in KNOWN_ATTRIBUTES,
 * then builds PropertyCollectionElement and EventListenersElement children by local name. write
 * emits the start element, the attributes in a fixed order, the children with the "form" and
 * "office" prefixes, and then the end element. Flags and numbers are written only when they differ
 * from the values set in resetDefaults, so a default-built control writes few of them.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class FormControlElement2 extends ChartElementBase
{
    private String name;
    private String controlImplementation;
    private String controlId;
    private String bind;
    private String currentValue;
    private boolean disabled;
    private long maxLength;
    private boolean printable;
    private boolean readOnly;
    private long tabIndex;
    private boolean tabStop;
    private String title;
    private String value;
    private boolean convertEmptyToNull;
    private String dataField;
    private String maxValue;
    private String minValue;
    private boolean validation;
    private PropertyCollectionElement properties;
    private EventListenersElement eventListeners;

    /**
     * Indices 0 to 17 are attribute names matched in the constructor's attribute switch. Indices
     * 18 and 19 are child element local names used by the child handler, so an attribute spelled
     * "properties" or "event-listeners" falls through and returns false.
     */
    private static final AttributeNameTable KNOWN_ATTRIBUTES = new AttributeNameTable(
        "form:name",
        "form:control-implementation",
        "form:id",
        "xforms:bind",
        "form:current-value",
        "form:disabled",
        "form:max-length",
        "form:printable",
        "form:readonly",
        "form:tab-index",
        "form:tab-stop",
        "form:title",
        "form:value",
        "form:convert-empty-to-null",
        "form:data-field",
        "form:max-value",
        "form:min-value",
        "form:validation",
        "properties",
        "event-listeners");

    public FormControlElement2(XmlNodeReader reader)
    {
        resetDefaults();

        // Each attribute found at index 0 to 17 is stored and reported as matched with true. Any
        // other name returns false and is left to skipUnmatched.
        skipUnmatched(reader, new NameValueMatcher()
        {
            @Override
            public boolean matches(String attrName, String attrValue)
            {
                switch (KNOWN_ATTRIBUTES.indexOf(attrName))
                {
                    case 0: // form:name
                        name = attrValue;
                        return true;
                    case 1: // form:control-implementation
                        controlImplementation = attrValue;
                        return true;
                    case 2: // form:id
                        controlId = attrValue;
                        return true;
                    case 3: // xforms:bind
                        bind = attrValue;
                        return true;
                    case 4: // form:current-value
                        currentValue = attrValue;
                        return true;
                    case 5: // form:disabled
                        // Boolean attributes go through XmlBooleanParser.toBoolean. Boolean
                        // attributes that are absent keep their resetDefaults values; for example,
                        // printable stays true.
                        disabled = XmlBooleanParser.toBoolean(attrValue);
                        return true;
                    case 6: // form:max-length
                        // The value is kept in a long field, and write compares only the low 32
                        // bits of it.
                        maxLength = parseUnsignedInt(attrValue);
                        return true;
                    case 7: // form:printable
                        printable = XmlBooleanParser.toBoolean(attrValue);
                        return true;
                    case 8: // form:readonly
                        readOnly = XmlBooleanParser.toBoolean(attrValue);
                        return true;
                    case 9: // form:tab-index
                        tabIndex = parseUnsignedInt(attrValue);
                        return true;
                    case 10: // form:tab-stop
                        tabStop = XmlBooleanParser.toBoolean(attrValue);
                        return true;
                    case 11: // form:title
                        title = attrValue;
                        return true;
                    case 12: // form:value
                        value = attrValue;
                        return true;
                    case 13: // form:convert-empty-to-null
                        convertEmptyToNull = XmlBooleanParser.toBoolean(attrValue);
                        return true;
                    case 14: // form:data-field
                        dataField = attrValue;
                        return true;
                    case 15: // form:max-value
                        maxValue = attrValue;
                        return true;
                    case 16: // form:min-value
                        minValue = attrValue;
                        return true;
                    case 17: // form:validation
                        validation = XmlBooleanParser.toBoolean(attrValue);
                        return true;

                }
                return false;
            }
        });

        // Each child is matched by its local name against entries 18 and 19. A matched child
        // replaces any earlier one of the same kind, and other children return false.
        readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlNodeReader current)
            {
                // children are read from the constructor's reader
                switch (KNOWN_ATTRIBUTES.indexOf(reader.getLocalName()))
                {
                    case 18: // properties
                        properties = new PropertyCollectionElement(reader);
                        break;
                    case 19: // event-listeners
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
     * Builds a control with only the defaults set and every string field still null.
     */
    public FormControlElement2()
    {
        resetDefaults();
    }

    private void resetDefaults()
    {
        // The defaults that are not zero or false are printable and tabStop, both true, and
        // maxLength, which is all ones in 32 bits. write skips each attribute whose value equals
        // its default.
        disabled = false;
        // unsigned 32-bit maximum: the default, left out when writing
        maxLength = 0xFFFFFFFFL;
        printable = true;
        readOnly = false;
        tabIndex = 0;
        tabStop = true;
        convertEmptyToNull = false;
        validation = false;
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String elementName)
    {
        writer.writeStartElement(prefix, elementName, null);

        if (this.name != null)
        {
            writer.writeAttribute("form:name", this.name);
        }

        if (this.controlImplementation != null)
        {
            writer.writeAttribute("form:control-implementation", this.controlImplementation);
        }

        writer.writeAttribute("form:id", this.controlId);

        if (this.bind != null)
        {
            writer.writeAttribute("xforms:bind", this.bind);
        }

        writer.writeAttribute("form:current-value", this.currentValue);

        if (this.disabled)
        {
            // This branch runs only when disabled is true, so the written value is always "true".
            // The same holds for readonly, convert-empty-to-null and validation, while printable
            // and tab-stop are written only as "false".
            writer.writeAttribute("form:disabled", this.disabled ? "true" : "false");
        }

        // Only the low 32 bits are compared. The default 0xFFFFFFFF is skipped, while maxLength
        // 100 gives 100 & 0xFFFFFFFF = 100, which differs and is written.
        if ((0xFFFFFFFFL & this.maxLength) != 0xFFFFFFFFL)
        {
            writer.writeAttribute("form:max-length", XmlBooleanParser.longToString(this.maxLength));
        }

        if (!this.printable)
        {
            writer.writeAttribute("form:printable", this.printable ? "true" : "false");
        }

        if (this.readOnly)
        {
            writer.writeAttribute("form:readonly", this.readOnly ? "true" : "false");
        }

        // tab-index is written when its low 32 bits are non-zero. tabIndex 3 is written and the
        // default 0 is not; 0x100000000 also masks to 0 and is skipped.
        if ((0xFFFFFFFFL & this.tabIndex) != 0)
        {
            writer.writeAttribute("form:tab-index", XmlBooleanParser.longToString(this.tabIndex));
        }

        if (!this.tabStop)
        {
            writer.writeAttribute("form:tab-stop", this.tabStop ? "true" : "false");
        }

        if (this.title != null)
        {
            writer.writeAttribute("form:title", this.title);
        }

        writer.writeAttribute("form:value", this.value);

        if (this.convertEmptyToNull)
        {
            writer.writeAttribute("form:convert-empty-to-null", this.convertEmptyToNull ? "true" : "false");
        }

        if (this.dataField != null)
        {
            writer.writeAttribute("form:data-field", this.dataField);
        }

        writer.writeAttribute("form:max-value", this.maxValue);
        writer.writeAttribute("form:min-value", this.minValue);

        if (this.validation)
        {
            writer.writeAttribute("form:validation", this.validation ? "true" : "false");
        }

        // Children follow all attributes. properties takes the "form" prefix and event listeners
        // the "office" prefix, and each is written only if it was read.
        if (properties != null)
        {
            properties.write("form", writer, "properties");
        }

        if (eventListeners != null)
        {
            eventListeners.write("office", writer, "event-listeners");
        }

        writer.writeEndElement();
    }
}

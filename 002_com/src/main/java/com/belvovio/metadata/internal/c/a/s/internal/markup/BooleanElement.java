/*
 * Parses a single val boolean by walking the element's attributes directly rather than through
 * readAttributes, and throws on any other attribute. write emits the value back as "1" or "0".
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

/**
 This simple type is a Boolean value for On-Off properties.
 */
public final class BooleanElement extends ChartElementBase
{
    /**
     * Defaults to true, so an element with no val attribute reads as on.
     */
    private boolean value = true;

    private final static AttributeNameTable ATTRIBUTE_NAMES = new AttributeNameTable("val");

    BooleanElement(final XmlNodeReader reader)
    {
        this();

        // The element's namespace URI, used below to choose whether an attribute is matched by its
        // local name or its qualified name.
        String defaultPrefix = reader.getNamespaceUri();
        while (reader.moveToNextAttribute())
        {
            // Attributes named exactly xmlns are namespace declarations and are passed over.
            if ("xmlns".equals(reader.getAttributeName()))
            {
                continue;
            }

            // When the attribute's namespace matches the element's, its local name is looked up,
            // so a prefixed val in the same namespace still matches index 0; otherwise the
            // qualified name, with any prefix, is used.
            switch (ATTRIBUTE_NAMES.indexOf(
                    StringHelper.sameNamespace(reader.lookupNamespace(reader.getAttributeName()), defaultPrefix)
                            ? reader.getLocalName()
                            : reader.getName()))
            {
                case 0:
                    this.value = XmlBooleanParser.parseBoolean(reader.readValue());
                    break;
                default:
                    // Any attribute other than val stops parsing with this exception, which names
                    // the attribute.
                    throw new DuplicateElementException(StringHelper.concat("Unknown attribute \"", reader.getName(), "\""));
            }
        }

        // Moves back from the last attribute to the element node so skipElement starts from the
        // element itself.
        reader.moveToElement();
        skipElement(reader);
    }

    BooleanElement()
    {
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String name)
    {
        writer.writeStartElement(prefix, name, null);
        writer.writeAttribute("val", this.value ? "1" : "0");
        writer.writeEndElement();
    }

    public final boolean getValue()
    {
        return value;
    }

    public final void setValue(boolean value)
    {
        this.value = value;
    }

}

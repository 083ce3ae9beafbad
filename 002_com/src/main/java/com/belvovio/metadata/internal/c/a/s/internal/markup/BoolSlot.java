/*
 * Wraps a single boolean taken from an element's val attribute and writes it back as "1" or "0".
 * Parsing reads the attribute through readAttributes and then skips the rest of the element.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class BoolSlot extends ChartElementBase
{
    /**
     * This field has no initializer, so an element without val, or one built with the no-argument
     * constructor, holds false.
     */
    private boolean value;

    private final static AttributeNameTable ATTRIBUTE_NAMES = new AttributeNameTable(
            "val");

    public BoolSlot(final XmlNodeReader reader)
    {
        this.readAttributes(reader, new NameValueMatcher()
        {

            @Override
            @SuppressWarnings("fallthrough")
            public boolean matches(String name, String value)
            {
                switch (ATTRIBUTE_NAMES.indexOf(name))
                {
                    case 0:
                        BoolSlot.this.value = XmlBooleanParser.parseBoolean(value);
                        return true;
                }
                return false;
            }
        });
        // Any child content is passed over by skipElement rather than parsed.
        skipElement(reader);
    }

    public BoolSlot()
    {
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String name)
    {

        writer.writeStartElement(prefix, name, null);
        // val is written on every call, even when it holds the default false.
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

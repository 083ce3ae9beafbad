/*
 * Holds a single showScrollbar flag that defaults to true. It is read from the attribute of that
 * name and written back only when it is false; the element's remaining content is skipped.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class ScrollbarSetting extends ChartElementBase
{
    private boolean showScrollbar;

    private final static AttributeNameTable ATTRIBUTE_NAMES = new AttributeNameTable(
            "showScrollbar");

    public ScrollbarSetting(final XmlNodeReader reader)
    {
        // The default goes in first, so a missing attribute leaves the flag true.
        this.initDefaults();

        this.readAttributes(reader, new NameValueMatcher()
        {

            @Override
            @SuppressWarnings("fallthrough")
            public boolean matches(String name, String value)
            {
                switch (ATTRIBUTE_NAMES.indexOf(name))
                {
                    case 0:
                        ScrollbarSetting.this.showScrollbar = XmlBooleanParser.parseBoolean(value);
                        return true;
                }
                return false;
            }
        });
        // Child content is not parsed; skipElement passes over it after the attribute has been
        // read.
        skipElement(reader);
    }

    public ScrollbarSetting()
    {
        this.initDefaults();
    }

    private void initDefaults()
    {
        this.showScrollbar = true;
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String name)
    {
        writer.writeStartElement(prefix, name, null);
        // Only false reaches this branch, so the attribute is always written as "0"; true is the
        // default and is left out.
        if (this.showScrollbar != true)
            writer.writeAttribute("showScrollbar", this.showScrollbar ? "1" : "0");
        writer.writeEndElement();
    }

    public final boolean getShowScrollbar()
    {
        return this.showScrollbar;
    }

    public final void setShowScrollbar(boolean value)
    {
        this.showScrollbar = value;
    }

}

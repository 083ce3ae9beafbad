/*
 * Holds one text-direction value for a markup element. The reading constructor fills it from a dir
 * attribute, and write emits the element with dir only when the value differs from the default.
 * The no-argument constructor and the accessors let callers build or change the value before
 * writing.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class DirectionElement2 extends ChartElementBase
{
    private int direction;

    /**
     * The default is obtained by parsing "l". write compares against it, so a direction equal to
     * this value produces no dir attribute.
     */
    public static final int DEFAULT_DIRECTION = TextDirection.parse("l");

    private static final AttributeNameTable KNOWN_ATTRIBUTES = new AttributeNameTable(
        "dir");

    public DirectionElement2(XmlNodeReader reader)
    {
        // Defaults are set first so that an element without a dir attribute keeps
        // DEFAULT_DIRECTION.
        resetDefaults();

        skipUnmatched(reader, new NameValueMatcher()
        {
            @Override
            public boolean matches(String attrName, String attrValue)
            {
                switch (KNOWN_ATTRIBUTES.indexOf(attrName))
                {
                    case 0: // dir
                        direction = TextDirection.parse(attrValue);
                        return true;
                }
                return false;
            }
        });

        skipElement(reader);
    }

    public DirectionElement2()
    {
        resetDefaults();
    }

    private void resetDefaults()
    {
        direction = DEFAULT_DIRECTION;
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String elementName)
    {
        writer.writeStartElement(prefix, elementName, null);

        if (this.direction != DEFAULT_DIRECTION)
        {
            writer.writeAttribute("dir", TextDirection.format(this.direction));
        }

        writer.writeEndElement();
    }

    public final int getDirection()
    {
        return direction;
    }

    public final void setDirection(int direction)
    {
        this.direction = direction;
    }
}

package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.core.api.shared.ms.System.Xml.XmlNodeReader;

/**
 * Holds one integer property; zero means the property is absent.
 */
public class MultiLineProperty extends ChartElementBase
{
    private int multiLineValue;

    private static final AttributeNameTable multiLineKey = new AttributeNameTable("w:multiLine");

    public MultiLineProperty(XmlNodeReader reader)
    {
        resetState();

        // Only the w:multiLine attribute is taken; any other attribute is reported as unmatched.
        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value)
            {
                switch (multiLineKey.indexOf(name))
                {
                    // Index 0 is the only name in multiLineKey, so only an exact w:multiLine name
                    // reaches this branch.
                    case 0:
                        multiLineValue = ValueConverter.toInt(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        // Called after the attributes are read, so the element's remaining content is passed over
        // and not parsed.
        skipElement(reader);
    }

    public MultiLineProperty()
    {
        resetState();
    }

    private void resetState()
    {
        // Zero is the default and also the value write() treats as unset, so a parsed value of 0
        // is not written back out.
        multiLineValue = 0;
    }

    // The w:multiLine attribute is written only when a non-zero value is set.
    @Override
    public void write(String name, MarkupWriter writer, String value)
    {
        writer.startElement(name, value, null);
        if (multiLineValue != 0)
        {
            writer.writeAttribute("w:multiLine", ValueConverter.toText(multiLineValue));
        }
        writer.endElement();
    }
}

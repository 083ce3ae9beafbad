/*
 * Acts as a cursor over a MarkupReader that is placed on the first content node at construction.
 * Callers walk the document with findElement, skipElement and isEndElement. They read attributes
 * of the current element with the read methods that take a name and a default, which return to the
 * element afterwards, and read the current node's own value or text with the other methods. Every
 * method moves or inspects the one shared reader, so each result depends on where earlier calls
 * left it. getValue returns the reader's name and getName returns its prefix.
 */
package com.belvovio.metadata.internal.xml;

import com.belvovio.metadata.internal.c.a.pd.internal.navigation.MarkupReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.GuidFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GlyphEntryList;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting2.LocaleFormatter;

public class XmlReader
{

    public XmlReader(Stream stream)
    {
        // The stream is rewound so that reading starts at its first byte even if it was read
        // before.
        stream.setPosition(0L);
        reader = com.belvovio.metadata.internal.c.a.pd.internal.util.XmlFactory.createReader(stream);
        reader.moveToContent();
    }

    public XmlReader(String name, GlyphEntryList<Object, Object> doc)
    {
        reader = com.belvovio.metadata.internal.c.a.pd.internal.util.XmlFactory.createReader(name, doc);
        reader.moveToContent();
    }

    private static boolean parseBool(String value)
    {
        // An empty value also counts as true, so an attribute that is present but has no text
        // reads as true.
        return "1".equals(value) || "true".equals(value) || "".equals(value);
    }

    public boolean findElement(String name)
    {
        return findElement(name, 0);
    }

    /**
     * Reads forward from the current element. Node type 1 ends the search with true. Types 3, 14
     * and 13 end it with true only when bit 1, 2 or 4 of nodes is set; these are the values of
     * XmlNodeType's Text, SignificantWhitespace and Whitespace. A type 15 node carrying name ends
     * it with false, and so does the end of input. With nodes 0, only type 1 nodes are found.
     */
    public boolean findElement(String name, int nodes)
    {
        reader.moveToElement();
        // An empty element named name has no children to search, so false is returned without
        // reading on.
        if(isEmptyElement() && StringHelper.isEqualOrdinal(getValue(), name))
            return false;
        do
        {
            if(!reader.read())
                break;
            switch(reader.getNodeType())
            {
            case 1: // '\001'
                return true;

            case 3: // '\003'
                if((nodes & 1) != 0)
                    return true;
                break;

            case 14: // '\016'
                if((nodes & 2) != 0)
                    return true;
                break;

            case 13: // '\r'
                if((nodes & 4) != 0)
                    return true;
                break;

            case 15: // '\017'
                if(isEndElement(name))
                    return false;
                break;
            }
        } while(true);
        return false;
    }

    public void skipElement()
    {
        reader.moveToElement();
        if(isEmptyElement())
            return;
        // Reads until the end node that carries the starting element's name. Any type 1 node
        // reached by read is passed over with skip.
        for(String name = getValue(); !isEndElement(name);)
        {
            reader.read();
            if(reader.getNodeType() == 1)
                reader.skip();
        }

    }

    public boolean isEndElement(String name)
    {
        return reader.getNodeType() == 15 && StringHelper.isEqualOrdinal(getValue(), name);
    }

    /**
     * Walks the current element's attributes for the first one whose name, as getValue returns it,
     * equals name by ordinal comparison. It then moves back to the element so later calls start
     * from there. If no attribute matches, defaultValue is returned.
     */
    public String readElementValue(String name, String defaultValue)
    {
        String value = defaultValue;
        while(reader.moveToNextAttribute()) 
            if(StringHelper.isEqualOrdinal(getValue(), name))
            {
                value = reader.getValue();
                break;
            }
        reader.moveToElement();
        return value;
    }

    public int readInt(String name, int defaultValue)
    {
        String value = readElementValue(name, (String)null);
        // Only a missing attribute selects the default; an empty value is still handed to the
        // parser.
        return value == null ? defaultValue : LocaleFormatter.parseInt(value);
    }

    public double readDouble(String name, double defaultValue)
    {
        String value = readElementValue(name, (String)null);
        return value == null ? defaultValue : LocaleFormatter.parseDouble(value);
    }

    public boolean readBoolean(String name, boolean defaultValue)
    {
        String value = readElementValue(name, (String)null);
        if(value == null)
            return defaultValue;
        else
            return parseBool(value);
    }

    public GuidFactory readObject(String name, GuidFactory defaultValue)
    {
        String value = readElementValue(name, (String)null);
        return value == null ? defaultValue : new GuidFactory(value);
    }

    public boolean moveToNextNode()
    {
        return reader.moveToElement();
    }

    public boolean hasNonEmptyText()
    {
        // Stops on the first attribute of the current element whose prefix is not empty and leaves
        // the reader there. It does not move back to the element either way.
        while(reader.moveToNextAttribute()) 
            if(!"".equals(reader.getPrefix()))
                return true;
        return false;
    }

    public String readText()
    {
        return reader.readElementString();
    }

    public int readInt()
    {
        return LocaleFormatter.parseInt(readText());
    }

    public boolean readBool()
    {
        return LocaleFormatter.isBlank(readText());
    }

    public String readTextNode()
    {
        String s = reader.readString();
        // Advances past any following nodes of type 13 or 3, so the reader ends on the next node
        // of another type.
        for(; reader.getNodeType() == 13 || reader.getNodeType() == 3; reader.read()) { }
        return s;
    }

    public String getName()
    {
        return reader.getPrefix();
    }

    public String getValue()
    {
        return reader.getName();
    }

    private boolean isEmptyElement()
    {
        return reader.isEmptyElement();
    }

    public String readValue()
    {
        return reader.getValue();
    }

    public int readIntValue()
    {
        return LocaleFormatter.parseInt(readValue());
    }

    public double readDoubleValue()
    {
        return LocaleFormatter.parseDouble(readValue());
    }

    public boolean readBoolValue()
    {
        return parseBool(readValue());
    }

    public int readUInt32Value()
    {
        long num = LocaleFormatter.parseLong(reader.getValue());
        // The cast keeps the low 32 bits of the parsed long, so values up to 4294967295 keep their
        // bit pattern; for example, 4294967295 becomes -1.
        int uint32 = (int)(num & -1L);
        return uint32;
    }

    public String getLocalName()
    {
        return reader.getLocalName();
    }

    private final MarkupReader reader;
}

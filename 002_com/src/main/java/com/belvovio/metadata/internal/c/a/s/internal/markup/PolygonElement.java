/*
 * Reads a polygon element's three attributes, polygonId, numPoints and pcaRings, from an
 * XmlNodeReader and writes them back, skipping anything inside the element.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.internal.common.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.writer.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class PolygonElement extends ChartElementBase
{
	private String polygonId;
	/**
	 * Parsed with XmlBooleanParser.parseInt; it stays 0 when the attribute is missing, and write
	 * then emits "0".
	 */
	private int numPoints;
	private String pcaRings;
		
    private static final AttributeNameTable ATTRIBUTE_NAMES = new AttributeNameTable(
    		"polygonId", 
    		"numPoints",
    		"pcaRings"); 
    

    public PolygonElement(XmlNodeReader reader)
    {
    	skipUnmatched(reader, new NameValueMatcher()
    	{
    		@Override
			public boolean matches(String name, String value)
    		{
    			switch (ATTRIBUTE_NAMES.indexOf(name))
    			{
    				case 0:
    					polygonId = value;
    					return true;
    				case 1:
    					numPoints = XmlBooleanParser.parseInt(value);
    					return true;
    				case 2:
    					pcaRings = value;
    					return true;
    				default:
    					return false;
    			}
    		}
    	});
    	
    	// Moves the reader past the element once its attributes have been taken, discarding any
    	// child content.
    	skipElement(reader);
    }
    
    public PolygonElement()
    {
    }
    
    @Override
    public void write(String prefix, MarkupWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);
        // All three attributes are written every time, with no null or default check.
        writer.writeAttribute("polygonId", polygonId);
        writer.writeAttribute("numPoints", XmlBooleanParser.formatInt(numPoints));
        writer.writeAttribute("pcaRings", pcaRings);
        writer.writeEndElement();
    }
}

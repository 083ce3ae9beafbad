/*
 * Represents a conditional text element: the constructor reads four attributes through a matcher
 * and then collects the element's text content, and write emits the attributes followed by that
 * text. currentValue is a tri-state byte in which -1 means unset.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.internal.common.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.writer.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class ConditionalTextElement extends ChartElementBase
{
	private String condition;
	private String stringValueIfTrue;
	private String stringValueIfFalse;
	/**
	 * -1 means unset and is left out by write; 1 writes "true", and any other value writes
	 * "false".
	 */
	private byte currentValue;
	private String text;
	
	private static final AttributeNameTable ATTRIBUTE_NAMES = new AttributeNameTable(
			"text:condition", 
		    "text:string-value-if-true", 
		    "text:string-value-if-false", 
		    "text:current-value");


    public ConditionalTextElement(XmlNodeReader reader)
    {
    	resetDefaults();
    	
    	skipUnmatched(reader, new NameValueMatcher()
    	{
    		@Override
			public boolean matches(String name, String value)
    		{
    			switch (ATTRIBUTE_NAMES.indexOf(name))
    			{
    				case 0:
    					condition = value;
    					return true;
    				case 1:
    					stringValueIfTrue = value;
    					return true;
    				case 2:
    					stringValueIfFalse = value;
    					return true;
    				case 3:
    					currentValue = parseTriState(value);
    					return true;
    				default:
    					return false;
    			}
    		}
    	});
        
        // An empty element has no content and no end tag, so the loop below would otherwise run on
        // into the following nodes while looking for a matching end.
        if (reader.isEmptyElement())
            return;
        
        // depth holds the element's name, which is compared with the name of each end node to stop
        // the loop.
        String depth = reader.getName();
        // read is set right after reader.skip(), which already leaves the reader on the next node;
        // the loop condition then checks isEof instead of calling read() again, so that node is
        // not passed over.
        boolean read = false;
        // Collect the text content up to the matching end element, skipping child elements.
        while ((read && !reader.isEof() || reader.read())
                && (reader.getNodeType() != 15 || !StringHelper.stringEquals(reader.getName(), depth)))
        {
            read = false;
            if (reader.getNodeType() == 1)
            {
                switch (ATTRIBUTE_NAMES.indexOf(reader.getName()))
                {
                    default:
                        reader.skip();
                        read = true;
                        continue;
                }
            }
            // Only node types 3, 13 and 14 add to text; text starts null, and the values of
            // several such nodes are concatenated in reading order.
            if (reader.getNodeType() != 3 && reader.getNodeType() != 13 && reader.getNodeType() != 14)
                continue;
            text = StringHelper.concat(text, reader.getValue());
        }

    }
    
    public ConditionalTextElement()
    {
    	resetDefaults();
    }
    
    private void resetDefaults()
    {
    	currentValue = -1;
    }
    
    @Override
    public void write(String prefix, MarkupWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);
        // The three string attributes are written every time, whether or not they were read.
        writer.writeAttribute("text:condition", condition);
        writer.writeAttribute("text:string-value-if-true", stringValueIfTrue);
        writer.writeAttribute("text:string-value-if-false", stringValueIfFalse);
        
        if (currentValue != -1)
            writer.writeAttribute("text:current-value", currentValue == 1 ? "true" : "false");
        
        if (text != null)
        	writer.writeString(text);
        
        writer.writeEndElement();
    }
}

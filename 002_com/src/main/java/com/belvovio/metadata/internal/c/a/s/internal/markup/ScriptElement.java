/*
 * Reads a script element's link and language attributes together with its text content, then
 * writes them back through a MarkupWriter. The text is collected with the same loop that
 * ConditionalTextElement uses. type defaults to the code for "simple", and write leaves out any
 * attribute that is null or equal to that default.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.internal.common.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.writer.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

public class ScriptElement extends ChartElementBase
{
	private String href;
	private int type;
	private String language;
	private String text;
	/**
	 * Set by parsing "simple" through LinkTypeCodes; a type equal to it is not written, and an
	 * absent xlink:type reads back as this value.
	 */
	public static final int DEFAULT_TYPE;

	static
	{
		DEFAULT_TYPE = LinkTypeCodes.parse("simple");
	}
	

	private static final AttributeNameTable ATTRIBUTE_NAMES = new AttributeNameTable("xlink:href", "xlink:type", 
	"script:language"); 
	
    public ScriptElement(XmlNodeReader reader)
    {
    	// Must run before the attributes are read, so an explicit xlink:type can replace the
    	// default.
    	resetDefaults();
    	
    	skipUnmatched(reader, new NameValueMatcher()
    	{
    		@Override
			public boolean matches(String name, String value)
    		{
    			switch (ATTRIBUTE_NAMES.indexOf(name))
    			{
    				case 0:
    					href = value;
    					return true;
    				case 1:
    					type = LinkTypeCodes.parse(value);
    					return true;
    				case 2:
    					language = value;
    					return true;
    				default:
    					return false;
    			}
    		}
    	});
        if (reader.isEmptyElement())
            return;
        
        // depth is the element's name; the loop ends at the end node that carries this name.
        String depth = reader.getName();
        boolean read = false;
        
        // Collect the text content up to the matching end element, skipping child elements.
        while ((read && !reader.isEof() || reader.read())
                && (reader.getNodeType() != 15 || !StringHelper.stringEquals(reader.getName(), depth)))
        {
            // read stays true only right after reader.skip(); the next loop test then checks isEof
            // instead of calling read(), because skip has already moved the reader to the
            // following node.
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
            // Only node types 3, 13 and 14 contribute to text, and their values are joined in
            // reading order.
            if (reader.getNodeType() != 3 && reader.getNodeType() != 13 && reader.getNodeType() != 14)
                continue;
            text = StringHelper.concat(text, reader.getValue());
        }
    }
    
    public ScriptElement()
    {
    	resetDefaults();
    }
    
    private void resetDefaults()
    {
    	type = DEFAULT_TYPE;
    }
    
    @Override
    public void write(String prefix, MarkupWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);
        
        if (href != null)
            writer.writeAttribute("xlink:href", href);
        // Written only when the parsed code differs from DEFAULT_TYPE; href and language are left
        // out when null.
        if (type != DEFAULT_TYPE)
            writer.writeAttribute("xlink:type", LinkTypeCodes.format(type));
        if (language != null)
            writer.writeAttribute("script:language", language);
        
        // Text is written after the attributes, and only when at least one qualifying node was
        // read.
        if (text != null)
        	writer.writeString(text);
        
        writer.writeEndElement();
    }
}

/*
 * Keeps an ordered list of channel property child elements and writes them back inside one start
 * and end element pair. The list is filled either from an XmlNodeReader through readChildren or by
 * addChannelProperty. Each child is written with the inkml prefix and the local name
 * channelProperty, in list order.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import java.util.Iterator;

import com.belvovio.metadata.internal.c.a.s.internal.common.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.common.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.writer.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;

public class ChannelPropertiesElement extends ChartElementBase
{
    private ItemList<ChannelPropertyElement> channelProperties;
        
    /**
     * Here the table matches child element names rather than attribute names; only channelProperty
     * maps to case 0.
     */
    private static final AttributeNameTable ATTRIBUTE_NAMES = new AttributeNameTable(
    		"channelProperty");
    

    public ChannelPropertiesElement(XmlNodeReader reader)
    {
    	// The list must exist before readChildren runs, because the handler appends to it.
    	resetCollection();
    	
    	readChildren(reader, new ElementHandler()
    	{
            @Override
            public boolean handle(XmlNodeReader child)
            {
                // Any other element name returns false and is left to readChildren; each matching
                // element is parsed by the ChannelPropertyElement constructor and appended in
                // document order.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getName()))
                {
                    case 0:
                        ChannelPropertyElement channelProperty = new ChannelPropertyElement(reader);
                        channelProperties.addItem(channelProperty);
                        return true;
                    default:
                        return false;
                }
            }
    	});
    }
    
    public ChannelPropertiesElement()
    {
    	resetCollection();
    }
    
    private void resetCollection()
    {
    	channelProperties = new ItemList<ChannelPropertyElement>();
    }
    
    @Override
    public void write(String prefix, MarkupWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);
        
        // The finally block disposes the iterator when it is Disposable, even if one child's write
        // throws.
        Iterator<ChannelPropertyElement> chPropertyEnumerator = channelProperties.getEnumerator();
        try
        {
        	while (chPropertyEnumerator.hasNext())
            	chPropertyEnumerator.next().write("inkml", writer, "channelProperty");
        }
        finally
        {
        	if (TypeConverter.isIterator(chPropertyEnumerator, Disposable.class))
        		((Disposable)chPropertyEnumerator).dispose();
        }
        
        writer.writeEndElement();
    }
    
    public final void addChannelProperty(ChannelPropertyElement channelProperty)
    {
    	this.channelProperties.addItem(channelProperty);
    }
    
    /**
     * Returns the list's current items as an array of ChannelPropertyElement.
     */
    public final ChannelPropertyElement[] getChannelProperties()
    {
    	return this.channelProperties.toArray(new ChannelPropertyElement[0]);
    }
}

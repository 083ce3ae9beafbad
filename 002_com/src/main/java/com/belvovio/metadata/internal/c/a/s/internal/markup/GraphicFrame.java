/*
 * Models a graphic frame drawing. A macro name and a published flag come from attributes, and
 * non-visual properties, a transform and graphic data are read as child elements. The DrawingBase
 * accessors return these child objects themselves, so changes made through them appear in the next
 * write. write emits the attributes first, then the three children in a fixed order.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.convert.AttributeNameTable;

public class GraphicFrame extends DrawingBase
{
	private String macro;
	private boolean published;
	private NonVisualProperties nonVisualProperties;
	private Transform transform;
	private GraphicData graphicData;
	private static final AttributeNameTable childNames = new AttributeNameTable(
		"macro",
		"fPublished",
		"nvGraphicFramePr",
		"xfrm",
		"graphic"
	);
	public GraphicFrame(XmlNodeReader reader)
	{
		// published starts false and changes only when an fPublished attribute is present.
		resetPublished();
		
		skipUnmatched(reader, new NameValueMatcher()
				{
					@Override
					public boolean matches(String name, String value)
					{
						switch (childNames.indexOf(name))
						{
							case 0:
							{
								macro = value;
								
								return true;
							}
							case 1:
							{
								published = XmlBooleanParser.parseBoolean(value);
								
								return true;
							}
							default:
								return false;
						}
					}
				});
		readChildren(reader, new ElementHandler()
				{
					@Override
					public boolean handle(XmlNodeReader node)
					{
						// Only indexes 2 to 4 are taken here; an element whose name maps to 0 or 1
						// returns false.
						switch (childNames.indexOf(reader.getName()))
						{
							case 2:
							{
								nonVisualProperties = new NonVisualProperties(reader);
								
								return true;
							}
							case 3:
							{
								transform = new Transform(reader);
								
								return true;
							}
							case 4:
							{
								graphicData = new GraphicData(reader);
								
								return true;
							}
							default:
								return false;
						}
					}
				});
	}
	public GraphicFrame()
	{
		// The default constructor builds empty children so that write has an object for each of
		// the three.
		resetPublished();
		nonVisualProperties = new NonVisualProperties();
		transform = new Transform();
		graphicData = new GraphicData();
	}
	
	private void resetPublished()
	{
		published = false;
	}
	
	@Override
	public void write(String prefix, MarkupWriter writer, String name)
	{
		writer.writeStartElement(prefix, name, null);
		if (macro != null)
		{
			writer.writeAttribute("macro", macro);
		}
		// The attribute is written only when the flag is true, so its value is always 1; a false
		// flag leaves fPublished out.
		if (published)
		{
			writer.writeAttribute("fPublished", published ? "1" : "0");
		}
		// Child prefixes are fixed, cdr for the first two and a for graphic, whatever prefix this
		// element itself uses.
		nonVisualProperties.write("cdr", writer, "nvGraphicFramePr");
		transform.write("cdr", writer, "xfrm");
		graphicData.write("a", writer, "graphic");
		writer.writeEndElement();
	}
	
	@Override
	public NonVisualBase getNonVisualProperties()
	{
		return nonVisualProperties;
	}
	
	@Override
	public Transform getTransform()
	{
		return transform;
	}
	
	@Override
	public GraphicData getGraphicData()
	{
		return graphicData;
	}
}

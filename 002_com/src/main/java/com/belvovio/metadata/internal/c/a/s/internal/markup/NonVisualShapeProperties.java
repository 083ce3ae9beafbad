/*
 * Groups three non-visual parts of a shape: the cNvPr properties, the cNvGrpSpPr group properties
 * and the nvPr application properties. The reader constructor fills each part from its child
 * element. The no-argument constructor creates all three empty. write always emits the three
 * children in a fixed order, and the getters return the stored objects to the base type's callers.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class NonVisualShapeProperties extends NonVisualPropsBase
{
	private NonVisualProps shapeProperties;
	private GroupShapeProps groupShapeProperties;
	private NonVisualApplicationProperties applicationProperties;
	/**
	 * The order fixes the case numbers: cNvPr is 0, cNvGrpSpPr 1 and nvPr 2.
	 */
	private static final AttributeNameTable attributeNames = new AttributeNameTable("cNvPr", "cNvGrpSpPr", "nvPr");	
	
	/**
	 * Only fields whose child appears are set and the rest stay null, because this constructor
	 * creates no defaults.
	 */
	public NonVisualShapeProperties(final XmlNodeReader reader)
	{
		readChildren(reader, new ElementHandler()
			{
					@Override
					public boolean handle(XmlNodeReader childReader)
					{
						// A repeated child replaces the one read before it; any other child
						// returns false.
						switch (attributeNames.indexOf(reader.getName()))
						{
							case 0:
							{
								shapeProperties = new NonVisualProps(reader);
								break;
							}
							case 1:
							{
								groupShapeProperties = new GroupShapeProps(reader);
								break;
							}
							case 2:
							{
								applicationProperties = new NonVisualApplicationProperties(reader);
								break;
							}
							default:
								return false;
						}
						
						return true;
					}
			});
	}
	
	/**
	 * Fills all three parts with empty objects, so write can call each one.
	 */
	public NonVisualShapeProperties()
	{
		shapeProperties = new NonVisualProps();
		groupShapeProperties = new GroupShapeProps();
		applicationProperties = new NonVisualApplicationProperties();
	}
	
	@Override
	public  void write(String prefix, MarkupWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		// All three children are always written, in this order and with the prefix "p", whatever
		// prefix was passed in, so every field must be non-null here.
		shapeProperties.write("p", writer, "cNvPr");
		groupShapeProperties.write("p", writer, "cNvGrpSpPr");
		applicationProperties.write("p", writer, "nvPr");
		writer.writeEndElement();
	}
	
	/**
	 * Returns the stored object itself, so changes made through it appear in the next write.
	 */
	@Override
	public final NonVisualProps getShapeProperties()
	{
		return shapeProperties;
	}
	
	@Override
	public final GroupShapeProps getGroupShapeProperties()
	{
		return groupShapeProperties;
	}
	@Override
	public final NonVisualApplicationProperties getApplicationProperties()
	{
		return applicationProperties;
	}
}

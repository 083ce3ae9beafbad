/*
 * Holds an ordered list of geoHierarchyEntity children, each read from its own child element and
 * written back in the same order inside one wrapping element. The no-argument constructor starts
 * with an empty list.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import java.util.Iterator;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;

public class GeoHierarchyElement extends ChartElementBase
{
	/**
	 * Created in initFields, so the list is empty rather than null when no entity is read; its
	 * order follows the document.
	 */
	private ItemList<GeoHierarchyEntity> entities;
	private static final AttributeNameTable elementNames = new AttributeNameTable("geoHierarchyEntity");
	
	public GeoHierarchyElement(final XmlNodeReader reader)
	{
		initFields();
		readChildren(reader, new ElementHandler()
			{
					@Override
					public boolean handle(XmlNodeReader childReader)
					{
						// Matched by local name, so an entity child is recognised under any
						// prefix. Any other child returns false.
						switch (elementNames.indexOf(reader.getLocalName()))
						{
							case 0:
							{
								GeoHierarchyEntity entity = new GeoHierarchyEntity(reader);
								entities.addItem(entity);
								return true;
							}
							default:
								return false;
						}
					}
			});
	}

	private void initFields()
	{
		entities = new ItemList<GeoHierarchyEntity>();
	}

	public GeoHierarchyElement()
	{
		initFields();
	}

	@Override
	public  void write(String prefix, MarkupWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		Iterator<GeoHierarchyEntity> entityIterator = entities.iterator();
		try
		{
			while (entityIterator.hasNext())
			{
				GeoHierarchyEntity entity = entityIterator.next();
				// Written with the fixed prefix "cx", not the prefix passed in.
				entity.write("cx", writer, "geoHierarchyEntity");
			}
		}
		finally
		{
			// Disposes the iterator in finally, even when an entity's write throws, but only when
			// it implements Disposable.
			if (TypeConverter.isIterator(entityIterator, Disposable.class))
			{
				((Disposable)entityIterator).dispose();
			}
		}
		writer.writeEndElement();
	}
}

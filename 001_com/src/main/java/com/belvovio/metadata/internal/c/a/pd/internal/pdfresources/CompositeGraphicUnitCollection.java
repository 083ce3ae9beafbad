/*
 * Gathers every child element named CompositeGraphicUnit, in document order, into an array of
 * parsed units. load delegates to readCompositeGraphicUnits, which parses each match through
 * CompositeGraphicUnit.load.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pdfresources;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.TypeUtils;

import java.util.Iterator;

class CompositeGraphicUnitCollection
{
	private CompositeGraphicUnit[] compositeGraphicUnits;
	
	final CompositeGraphicUnit[] getCompositeGraphicUnits()
	{
		return compositeGraphicUnits;
	}
	
	final void setCompositeGraphicUnits(CompositeGraphicUnit[] value)
	{
		compositeGraphicUnits = value;
	}
	
	static CompositeGraphicUnitCollection load(XmlElement element)
	{
		CompositeGraphicUnitCollection collection = new CompositeGraphicUnitCollection();
		
		readCompositeGraphicUnits(element, collection);
		
		return collection;
	}
	
	/**
	 * Children with other names are skipped without error. The array is assigned after the loop,
	 * so an element with no matching children yields an empty array, never null.
	 */
	private static void readCompositeGraphicUnits(XmlElement element, CompositeGraphicUnitCollection collection)
	{
		GenericList<CompositeGraphicUnit> compositeGraphicUnits = new GenericList<CompositeGraphicUnit>();
		Iterator<XmlElement> enumerator = element.getChildren().iterator();
		try
		{
			while (enumerator.hasNext())
			{
				XmlElement child = enumerator.next();
				
				// comparison mode 5: ordinal, ignoring case
				if (StringHelper.isEqualWithComparison(child.getLocalName(), "CompositeGraphicUnit", (short) 5))
				{
					compositeGraphicUnits.addItem(CompositeGraphicUnit.load(child));
				}
			}
		}
		finally
		{
			// Releases the iterator only if it is Disposable, even when parsing a child throws.
			if (TypeUtils.isInstanceOf(enumerator, Disposable.class))
			{
				((Disposable) enumerator).dispose();
			}
		}
		
		// Copies the list into a new array in the same order; three matching children give an
		// array of length 3.
		collection.setCompositeGraphicUnits(compositeGraphicUnits.toArray(new CompositeGraphicUnit[0]));
	}
}

/*
 * Collects every child element named MultiMedia, in document order, into an array of media
 * resources, each built by MediaResource.fromElement.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pdfresources;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.TypeUtils;

import java.util.Iterator;

class MultiMediaCollection
{
	private MediaResource[] multiMedias;
	
	final MediaResource[] getMultiMedias()
	{
		return multiMedias;
	}
	
	final void setMultiMedias(MediaResource[] value)
	{
		multiMedias = value;
	}
	
	static MultiMediaCollection load(XmlElement element)
	{
		MultiMediaCollection collection = new MultiMediaCollection();
		
		readMultiMedias(element, collection);
		
		return collection;
	}
	
	/**
	 * Other children are ignored. The array is set only after the loop finishes, so with no
	 * matches it is empty rather than null. If fromElement throws, the collection's array is left
	 * unassigned.
	 */
	private static void readMultiMedias(XmlElement element, MultiMediaCollection collection)
	{
		GenericList<MediaResource> multiMedias = new GenericList<MediaResource>();
		Iterator<XmlElement> enumerator = element.getChildren().iterator();
		try
		{
			while (enumerator.hasNext())
			{
				XmlElement child = enumerator.next();
				
				// comparison mode 5: ordinal, ignoring case
				if (StringHelper.isEqualWithComparison(child.getLocalName(), "MultiMedia", (short) 5))
				{
					multiMedias.addItem(MediaResource.fromElement(child));
				}
			}
		}
		finally
		{
			// The iterator is disposed only when it implements Disposable, on normal exit and on
			// exceptions alike.
			if (TypeUtils.isInstanceOf(enumerator, Disposable.class))
			{
				((Disposable) enumerator).dispose();
			}
		}
		
		collection.setMultiMedias(multiMedias.toArray(new MediaResource[0]));
	}
}

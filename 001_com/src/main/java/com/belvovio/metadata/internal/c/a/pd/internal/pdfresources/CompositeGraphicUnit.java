/*
 * Builds a composite graphic unit from one XML element. Child elements supply the thumbnail
 * reference, the substitution reference and the content text, and attributes supply the object id,
 * width and height. load creates an empty unit, fills it from the children and then from the
 * attributes, and returns it. A value that fails to parse is skipped, so that property keeps
 * whatever value it already had.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pdfresources;

import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DoubleUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.LongUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlAttributeNode;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.TypeUtils;

import java.util.Iterator;

class CompositeGraphicUnit extends ImageResource
{
	private long objectId;
	
	final long getObjectId()
	{
		return objectId;
	}
	
	final void setObjectId(long value)
	{
		objectId = value;
	}
	
	static CompositeGraphicUnit load(XmlElement element)
	{
		CompositeGraphicUnit unit = new CompositeGraphicUnit();
		
		readContent(element, unit);
		readAttributes(element, unit);
		
		return unit;
	}
	
	/**
	 * Walks every child once. When a name appears more than once, the last parseable occurrence
	 * wins because each match calls the setter again. Child names other than the three below are
	 * ignored.
	 */
	private static void readContent(XmlElement element, CompositeGraphicUnit unit)
	{
		Iterator<XmlElement> enumerator = element.getChildren().iterator();
		try
		{
			while (enumerator.hasNext())
			{
				XmlElement child = enumerator.next();
				
				// comparison mode 5: ordinal, ignoring case
				if (StringHelper.isEqualWithComparison(child.getLocalName(), "Thumbnail", (short) 5))
				{
					// The one-slot array acts as an out parameter for tryParse. On failure
					// setThumbnail is not called, so a non-numeric value leaves the thumbnail
					// unset rather than storing 0.
					long[] thumbnail = { 0L };
					if (LongUtils.tryParse(child.getValue(), thumbnail))
					{
						// The parsed reference is stored wrapped in a one-element Long array.
						unit.setThumbnail(new Long[] { Long.valueOf(thumbnail[0]) });
					}
				}
				else if (StringHelper.isEqualWithComparison(child.getLocalName(), "Substitution", (short) 5))
				{
					long[] substitution = { 0L };
					if (LongUtils.tryParse(child.getValue(), substitution))
					{
						unit.setSubstitution(new Long[] { Long.valueOf(substitution[0]) });
					}
				}
				else if (StringHelper.isEqualWithComparison(child.getLocalName(), "Content", (short) 5))
				{
					unit.setContent(child.getValue());
				}
			}
		}
		finally
		{
			// Runs whether the loop completes or throws. The iterator is disposed only when it
			// implements Disposable; otherwise nothing is released.
			if (TypeUtils.isInstanceOf(enumerator, Disposable.class))
			{
				((Disposable) enumerator).dispose();
			}
		}
	}
	
	private static void readAttributes(XmlElement element, CompositeGraphicUnit unit)
	{
		Iterator<XmlAttributeNode> enumerator = element.getAttributes().iterator();
		try
		{
			while (enumerator.hasNext())
			{
				XmlAttributeNode attribute = enumerator.next();
				
				if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "ID", (short) 5))
				{
					long[] id = { 0L };
					if (LongUtils.tryParse(attribute.getTextContent(), id))
					{
						// If ID is missing or is not a valid long, objectId keeps its default of
						// 0.
						unit.setObjectId(id[0]);
					}
				}
				else if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "Width", (short) 5))
				{
					double[] width = { 0.0 };
					// Parsed with the invariant culture, so the decimal separator does not depend
					// on the default locale. A failed parse leaves the width unchanged, and Height
					// below follows the same rule.
					if (DoubleUtils.tryParse(attribute.getTextContent(), 32, CultureInfo.getInvariantCulture(), width))
					{
						unit.setWidth(width[0]);
					}
				}
				else if (StringHelper.isEqualWithComparison(attribute.getLocalName(), "Height", (short) 5))
				{
					double[] height = { 0.0 };
					if (DoubleUtils.tryParse(attribute.getTextContent(), 32, CultureInfo.getInvariantCulture(), height))
					{
						unit.setHeight(height[0]);
					}
				}
			}
		}
		finally
		{
			if (TypeUtils.isInstanceOf(enumerator, Disposable.class))
			{
				((Disposable) enumerator).dispose();
			}
		}
	}
}

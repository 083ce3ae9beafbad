/*
 * Reads one Point1 attribute from an XML element and keeps it as an unparsed string. read builds
 * the object and readAttributes fills it. Other attributes are ignored, and point1 stays null when
 * Point1 is absent.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.segments;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlAttributeNode;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

public class OnePointSegment
{
	/**
	 * The raw attribute text; this class does not turn it into coordinates.
	 */
	private String point1;

	final String getPoint1()
	{
		return point1;
	}

	final void setPoint1(String value)
	{
		point1 = value;
	}

	public static OnePointSegment read(XmlElement element)
	{
		OnePointSegment onePointSegment = new OnePointSegment();

		readAttributes(element, onePointSegment);

		return onePointSegment;
	}

	private static void readAttributes(XmlElement element, OnePointSegment onePointSegment)
	{
		Iterator it = element.getAttributes().iterator();
		try
		{
			while (it.hasNext())
			{
				XmlAttributeNode el = (XmlAttributeNode) it.next();
				// Any attribute not named Point1 is skipped without error.
				if (StringHelper.isEqualWithComparison(el.getLocalName(), "Point1", (short)5))
				{
					onePointSegment.setPoint1(el.getValue());
				}
			}
		}
		finally
		{
			// Disposes the iterator only when it implements Disposable, on normal exit and on
			// exceptions.
			if (ValueConverter.isInstanceOf(it, Disposable.class))
				((Disposable) it).dispose();
		}
	}
}

/*
 * Captures three point values, Point1 to Point3, from the attributes of one XML element as
 * unparsed strings. read creates the object, and readAttributes matches each attribute's local
 * name, stores the matching values and ignores the rest. An absent attribute leaves its field
 * null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.segments;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlAttributeNode;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

public class CubicSegment
{
	/**
	 * Holds the attribute text as given; no coordinate parsing happens in this class.
	 */
	private String point1;
	private String point2;
	private String point3;

	final String getPoint1()
	{
		return point1;
	}

	final void setPoint1(String value)
	{
		point1 = value;
	}

	final String getPoint2()
	{
		return point2;
	}

	final void setPoint2(String value)
	{
		point2 = value;
	}

	final String getPoint3()
	{
		return point3;
	}

	final void setPoint3(String value)
	{
		point3 = value;
	}

	public static CubicSegment read(XmlElement element)
	{
		CubicSegment cubicSegment = new CubicSegment();

		readAttributes(element, cubicSegment);

		return cubicSegment;
	}

	private static void readAttributes(XmlElement element, CubicSegment cubicSegment)
	{
		Iterator it = element.getAttributes().iterator();
		try
		{
			while (it.hasNext())
			{
				XmlAttributeNode el = (XmlAttributeNode) it.next();
				// Each name maps to exactly one field, so the order of the attributes in the
				// element does not affect the result.
				if (StringHelper.isEqualWithComparison(el.getLocalName(), "Point1", (short)5))
				{
					cubicSegment.setPoint1(el.getValue());
				}
				else if (StringHelper.isEqualWithComparison(el.getLocalName(), "Point2", (short)5))
				{
					cubicSegment.setPoint2(el.getValue());
				}
				else if (StringHelper.isEqualWithComparison(el.getLocalName(), "Point3", (short)5))
				{
					cubicSegment.setPoint3(el.getValue());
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

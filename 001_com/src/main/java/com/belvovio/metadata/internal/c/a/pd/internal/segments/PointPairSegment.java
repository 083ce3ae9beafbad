/*
 * Reads the Point1 and Point2 attributes of one XML element and keeps both as unparsed strings.
 * read builds the object and readAttributes fills it, ignoring other attributes. A missing
 * attribute leaves its field null, so a caller may get one point without the other.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.segments;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlAttributeNode;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

public class PointPairSegment
{
	/**
	 * Both point fields hold the attribute text as given; no parsing into numbers happens here.
	 */
	private String point1;
	private String point2;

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

	public static PointPairSegment read(XmlElement element)
	{
		PointPairSegment pointPairSegment = new PointPairSegment();

		readAttributes(element, pointPairSegment);

		return pointPairSegment;
	}

	private static void readAttributes(XmlElement element, PointPairSegment pointPairSegment)
	{
		Iterator it = element.getAttributes().iterator();
		try
		{
			while (it.hasNext())
			{
				XmlAttributeNode el = (XmlAttributeNode) it.next();
				// Each name sets its own field, so the order of the attributes in the element does
				// not matter.
				if (StringHelper.isEqualWithComparison(el.getLocalName(), "Point1", (short)5))
				{
					pointPairSegment.setPoint1(el.getValue());
				}
				else if (StringHelper.isEqualWithComparison(el.getLocalName(), "Point2", (short)5))
				{
					pointPairSegment.setPoint2(el.getValue());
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

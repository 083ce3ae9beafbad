/*
 * Reads an arc description from the attributes of one XML element. read makes a new ArcSegment,
 * and readAttributes walks the attributes and matches each local name against five known names.
 * SweepDirection and LargeArc are parsed as booleans and RotationAngle as a double in the
 * invariant culture. EllipseSize and EndPoint are stored as raw strings. Attributes with other
 * names are ignored, and a value that fails to parse leaves its field at the default of false or
 * 0.0.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.segments;

import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlAttributeNode;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BooleanHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DoubleUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

public class ArcSegment
{
	private boolean sweepDirection;
	private boolean largeArc;
	private double rotationAngle;
	/**
	 * Raw attribute text, null when EllipseSize is absent; it is not split into parts here.
	 */
	private String ellipseSize;
	private String endPoint;

	final boolean getSweepDirection()
	{
		return sweepDirection;
	}

	final void setSweepDirection(boolean value)
	{
		sweepDirection = value;
	}

	final boolean getLargeArc()
	{
		return largeArc;
	}

	final void setLargeArc(boolean value)
	{
		largeArc = value;
	}

	final double getRotationAngle()
	{
		return rotationAngle;
	}

	final void setRotationAngle(double value)
	{
		rotationAngle = value;
	}

	final String getEllipseSize()
	{
		return ellipseSize;
	}

	final void setEllipseSize(String value)
	{
		ellipseSize = value;
	}

	final String getEndPoint()
	{
		return endPoint;
	}

	final void setEndPoint(String value)
	{
		endPoint = value;
	}

	public static ArcSegment read(XmlElement element)
	{
		ArcSegment arcSegment = new ArcSegment();

		readAttributes(element, arcSegment);

		return arcSegment;
	}

	private static void readAttributes(XmlElement element, ArcSegment arcSegment)
	{
		Iterator it = element.getAttributes().iterator();
		try
		{
			while (it.hasNext())
			{
				XmlAttributeNode el = (XmlAttributeNode) it.next();
				if (StringHelper.isEqualWithComparison(el.getLocalName(), "SweepDirection", (short)5))
				{
					// The one-element array acts as an out parameter: tryParse writes the parsed
					// value into slot 0 and returns whether parsing succeeded.
					boolean[] outBool01 = new boolean[]
					{
						false
					};
					boolean out01 = BooleanHelper.tryParse(el.getValue(), outBool01);
					boolean tmp = outBool01[0];
					// Only a successful parse is applied, so an unparsable SweepDirection leaves
					// the field false on an object fresh from read.
					if (out01)
					{
						arcSegment.setSweepDirection(tmp);
					}
				}
				else if (StringHelper.isEqualWithComparison(el.getLocalName(), "LargeArc", (short)5))
				{
					boolean[] outBool02 = new boolean[]
					{
						false
					};
					boolean out02 = BooleanHelper.tryParse(el.getValue(), outBool02);
					boolean tmp2 = outBool02[0];
					// As with SweepDirection, a failed parse leaves largeArc unchanged.
					if (out02)
					{
						arcSegment.setLargeArc(tmp2);
					}
				}
				else if (StringHelper.isEqualWithComparison(el.getLocalName(), "RotationAngle", (short)5))
				{
					double[] outDouble01 = new double[]
					{
						0.0
					};
					// The invariant culture makes the decimal separator independent of the
					// machine's locale, so "1.5" reads as 1.5 everywhere.
					boolean out03 = DoubleUtils.tryParse(el.getValue(), 167, CultureInfo.getInvariantCulture(), outDouble01);
					double tmp3 = outDouble01[0];
					// On failure the slot still holds 0.0, but the check below keeps it from being
					// stored, so rotationAngle keeps its prior value.
					if (out03)
					{
						arcSegment.setRotationAngle(tmp3);
					}
				}
				else if (StringHelper.isEqualWithComparison(el.getLocalName(), "EllipseSize", (short)5))
				{
					// Stored verbatim; turning the size or end point into numbers is left to
					// callers.
					arcSegment.setEllipseSize(el.getValue());
				}
				else if (StringHelper.isEqualWithComparison(el.getLocalName(), "EndPoint", (short)5))
				{
					arcSegment.setEndPoint(el.getValue());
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

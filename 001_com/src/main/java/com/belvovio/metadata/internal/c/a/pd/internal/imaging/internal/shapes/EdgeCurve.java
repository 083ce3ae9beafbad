/*
 * Reads an edge width from the element's first value and, when visited with a dictionary of
 * elements keyed by id, sets start and end angles on the ellipse curves that its attribute ids
 * point to. Angles come either from numeric fields in the element's name or from two point
 * elements reached through arc segments among the same attributes. Those points are collected
 * during the same pass, so only arc attributes iterated before the ellipse attribute can feed the
 * computed branch.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.FloatFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.IntSet;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.FloatList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.ByteOrderConstants;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.GeometryUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry5.Vector3;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

/// <summary>Represents edge curve</summary>
public class EdgeCurve extends ShapeElement
{
	/**
	 * initialize replaces this with the very list the caller passed, so later changes to that list
	 * show here.
	 */
	private FloatList transform = new FloatList();
	
	public final float getEdgeWidth() {
		return this.edgeWidth;
	}
	private float edgeWidth;

	@Override
	public String getTypeName()
	{
		return "edge";
	}

	@Override
	public void initialize(String name, IntSet attributes, FloatList values, ObjectList<String> wrappedAttributes)
	{
		super.initialize(name, attributes, values, wrappedAttributes);
		// An empty value list leaves the width at its previous value, 0 for a fresh object.
		if (values.size() > 0)
			edgeWidth = values.elementAt(0);
		transform = values;
	}
	
	/// <summary>Sets the start and end angles of the ellipse curves referenced by this edge</summary>
	/// <param name="dictionary">The dictionary.</param>
	@Override
	public void visit(Dictionary2<ShapeElement> dictionary)
	{
		PointElement startPointElement = null, endPointElement = null;
		IntSet.SegmentIterator attrEnumerator = getAttributes().cursor();		
		try
		{
			while (attrEnumerator.hasNext())				
			{
				// Keys with no dictionary entry are skipped.
				int key = attrEnumerator.next();
				if (!(dictionary.containsKey(key)))
					continue;

				if (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter.isInstanceOf(dictionary.getValue(key), ArcSegment.class))
				{
					// find relative directed point
					ArcSegment arc = (ArcSegment) dictionary.getValue(key);
					final int length = arc.getAttributes().size();
					// The arc's last attribute id must name a point element; the first such point
					// becomes the start, and every later one overwrites the end.
					if (dictionary.containsKey(arc.getAttributes().get(length - 1)) && ValueConverter.isInstanceOf(dictionary.getValue(arc.getAttributes().get(length - 1)), PointElement.class))
					{
						if (startPointElement == null)
							startPointElement = (PointElement) dictionary.getValue(arc.getAttributes().get(length - 1));
						else
							endPointElement = (PointElement) dictionary.getValue(arc.getAttributes().get(length - 1));
					}
				}

				if (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter.isInstanceOf(dictionary.getValue(key), EllipseCurve.class))
				{
					EllipseCurve curve = (EllipseCurve) dictionary.getValue(key);
					String[] parts = StringHelper.splitByStringsLimit(getName(), new String[]{" "}, 1);
					ByteOrderConstants format = new ByteOrderConstants();
					format.setDecimalSeparator(".");
					// Names with more than 12 parts carry explicit angles; shorter names fall back
					// to computing them from the collected points.
					if (parts.length > 12)
					{
						// the angles are read from the 6th and 8th fields of the name
						float startAngle = 0, endAngle = 0;
						float[] startAngleRef = { 0 };
						float[] endAngleRef = { 0 };
						// Both fields must parse or neither angle is set; a failed first parse
						// skips the second because of the short-circuit.
						boolean parsed = FloatFormatter.tryParse(parts[5], 167, format, startAngleRef) && FloatFormatter.tryParse(parts[7], 167, format, endAngleRef);
						startAngle = startAngleRef[0];
						endAngle = endAngleRef[0];
						if (parsed)
						{
							curve.setStartAngle(startAngle);
							curve.setEndAngle(endAngle);
						}
					}
					else
					{
						if (startPointElement != null && endPointElement != null)
						{
							// The sweep is measured with the curve's start point as the middle
							// argument, between the start and end points; the start angle is
							// measured against a point one unit along +X from the curve's start.
							double deltaAngle = GeometryUtils.angleAt(new Vector3(startPointElement.getX(), startPointElement.getY(), startPointElement.getZ()), new Vector3(curve.getStartPoint().getX(), curve.getStartPoint().getY(), curve.getStartPoint().getZ()), new Vector3(endPointElement.getX(), endPointElement.getY(), endPointElement.getZ()));
							double startAngleX = GeometryUtils.angleAt(new Vector3(startPointElement.getX(), startPointElement.getY(), startPointElement.getZ()), new Vector3(curve.getStartPoint().getX(), curve.getStartPoint().getY(), curve.getStartPoint().getZ()), new Vector3(curve.getStartPoint().getX() + 1.0, curve.getStartPoint().getY(), curve.getStartPoint().getZ()));
							curve.setStartAngle((float) startAngleX);
							curve.setEndAngle((float) (startAngleX + deltaAngle));
							// A start point below the curve's start in Y mirrors the start angle
							// while keeping the same sweep.
							if (startPointElement.getY() < curve.getStartPoint().getY())
							{
								curve.setStartAngle((float) -startAngleX);
								curve.setEndAngle((float) (-startAngleX + deltaAngle));
							}

							// A start point level with the curve's start (within 0.0001), an end
							// point below it and a positive end X pin the start to -π; a sweep of
							// π/2 then gives an end of -π/2.
							if (endPointElement.getY() < curve.getStartPoint().getY() && MathUtils.abs(startPointElement.getY() - curve.getStartPoint().getY()) < 0.0001 && curve.getEndPoint().getX() > 0)
							{
								curve.setStartAngle((float) (-Math.PI));
								curve.setEndAngle((float) (curve.getStartAngle() + deltaAngle));
							}
						}
					}
				}
			}
		}
		finally
		{
			// Runs even when the loop throws, so a disposable iterator is always released.
			if (com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter.isInstanceOf(attrEnumerator, Disposable.class))
				((Disposable) attrEnumerator).dispose();
		}
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!super.equals(obj))
			return false;

		// A null result means obj is not handled as an EdgeCurve and is never equal to it.
		EdgeCurve other = ValueConverter.tryCast(obj, EdgeCurve.class);
		if (other == null)
			return false;

		return this.edgeWidth == other.edgeWidth;
	}

	@Override
	public int hashCode()
	{
		// Width is left out of the hash, so edges that differ only in width share a hash code.
		return super.hashCode();
	}
}

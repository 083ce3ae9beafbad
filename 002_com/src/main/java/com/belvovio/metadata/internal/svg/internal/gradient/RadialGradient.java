/*
 * Models an SVG radialGradient element and builds a path-based brush for it. The cx, cy and r
 * getters fall back to an href target that is a RadialGradient, defaulting to 50%. fx and fy walk
 * the href chain for the first gradient that sets them, otherwise defaulting to cx and cy.
 * createPaint resolves these through the shared UnitParser, puts an ellipse into the caller's
 * pathOut slot and transforms it. For spread methods other than 0 it enlarges the ellipse and
 * expands the stops with buildStops so the colours cover the inflated draw area. measureScale,
 * findEdgePoint and scaleAboutCenter run the point-shrinking searches it needs.
 */
package com.belvovio.metadata.internal.svg.internal.gradient;

import com.belvovio.metadata.internal.core.api.svg.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.core.api.svg.internal.dom.SvgElement;
import com.belvovio.metadata.internal.drawing.brush.GraphicsPath;
import com.belvovio.metadata.internal.drawing.brush.Matrix;
import com.belvovio.metadata.internal.drawing.brush.PaletteStops;
import com.belvovio.metadata.internal.core.api.svg.internal.paint.BrushData;
import com.belvovio.metadata.internal.core.api.svg.internal.paint.LineBrushData;
import com.belvovio.metadata.internal.core.api.svg.internal.paint.PathBrushData;
import com.belvovio.metadata.internal.vendor.graphics.svg.internal.rendering.DefinitionRegistry;
import com.belvovio.metadata.internal.vendor.graphics.svg.internal.rendering.UnitParser;
import com.belvovio.metadata.internal.core.api.svg.internal.units.SvgLength;
import com.belvovio.metadata.internal.core.api.svg.ms.System.MathHelper;
import com.belvovio.metadata.internal.core.api.svg.ms.System.SystemArray;

public class RadialGradient extends GradientElement
{
	public RadialGradient()
	{
		tagName = "radialGradient";
	}

	/**
	 * A missing cx is taken from an href target that is a RadialGradient, recursively; otherwise
	 * it is parsed with a 50% fallback, as are cy and r.
	 */
	public final SvgLength getCx()
	{
		if (!attributes.hasAttribute("cx") && TypeConverter.castTo(getHrefTarget(), RadialGradient.class) != null)
		{
			return ((RadialGradient) getHrefTarget()).getCx();
		}
		
		return SvgLength.parse(attributes.getAttribute("cx"), SvgLength.fromPercent(50f));
	}
	public final void setCx(final SvgLength value)
	{
		attributes.setAttribute("cx", value.toString());
	}

	public final SvgLength getCy()
	{
		if (!attributes.hasAttribute("cy") && TypeConverter.castTo(getHrefTarget(), RadialGradient.class) != null)
		{
			return ((RadialGradient) getHrefTarget()).getCy();
		}
		
		return SvgLength.parse(attributes.getAttribute("cy"), SvgLength.fromPercent(50f));
	}
	public final void setCy(final SvgLength value)
	{
		attributes.setAttribute("cy", value.toString());
	}

	public final SvgLength getR()
	{
		if (!attributes.hasAttribute("r") && TypeConverter.castTo(getHrefTarget(), RadialGradient.class) != null)
		{
			return ((RadialGradient) getHrefTarget()).getR();
		}
		
		return SvgLength.parse(attributes.getAttribute("r"), SvgLength.fromPercent(50f));
	}
	public final void setR(final SvgLength value)
	{
		attributes.setAttribute("r", value.toString());
	}

	/**
	 * A missing fx is looked up along the whole href chain of RadialGradients, returning the value
	 * of the first that sets fx. If none does, this element's own, possibly inherited, cx is the
	 * fallback, so the focus sits on the centre by default; getFy works the same way with cy.
	 */
	public final SvgLength getFx()
	{
		if (!attributes.hasAttribute("fx"))
		{
			RadialGradient gradient = TypeConverter.castTo(getHrefTarget(), RadialGradient.class); 
			while (gradient != null)
			{
				if (gradient.attributes.hasAttribute("fx"))
				{
					return gradient.getFx();
				}
				
				gradient = TypeConverter.castTo(gradient.getHrefTarget(), RadialGradient.class);
			}
		}
		
		return SvgLength.parse(attributes.getAttribute("fx"), getCx());
	}

	public final SvgLength getFy()
	{
		if (!attributes.hasAttribute("fy"))
		{
			RadialGradient gradient = TypeConverter.castTo(getHrefTarget(), RadialGradient.class); 
			while (gradient != null)
			{
				if (gradient.attributes.hasAttribute("fy"))
				{
					return gradient.getFy();
				}
				
				gradient = TypeConverter.castTo(gradient.getHrefTarget(), RadialGradient.class);
			}
		}
		
		return SvgLength.parse(attributes.getAttribute("fy"), getCy());
	}

	/**
	 * pathOut needs at least one slot; slot 0 is replaced with a new path first, so the caller
	 * receives a path even when null or a LineBrushData comes back. In the full case the result is
	 * a PathBrushData over that path, scaled, centred on the focus point.
	 */
	public final BrushData createPaint(final SvgElement rootNode, final DefinitionRegistry definitions, final UnitParser unitParser, final RectF drawRect, final RectF originalRect, final float opacity, GraphicsPath[] pathOut)
	{
		applyDefinitions(definitions);
		// create the path to draw
		pathOut[0] = new GraphicsPath();
		RectF baseRect = isObjectBoundingBox() ? drawRect.copy() : originalRect.copy();
		PaletteStops tempStops = buildPaletteStops(unitParser, baseRect.copy(), opacity, false);
		if (tempStops == null || tempStops.getStops().length == 0)
		{
			return null;
		}

		if (tempStops.getStops().length == 1)
		{
			return new LineBrushData(tempStops.getStops()[0].copy());
		}

		// The shared unit mode is saved, switched to 1 for bounding-box units or 0 otherwise, and
		// restored after resolving; r is resolved once per axis, so rx and ry can differ and the
		// path is an ellipse.
		int mode = unitParser.unitMode;
		unitParser.unitMode = isObjectBoundingBox() ? 1 : 0;
		float cx = unitParser.resolve(getCx(), "x", rootNode, baseRect.getUnitSpace().getSize());
		float cy = unitParser.resolve(getCy(), "y", rootNode, baseRect.getUnitSpace().getSize());
		float fx = unitParser.resolve(getFx(), "x", rootNode, baseRect.getUnitSpace().getSize());
		float fy = unitParser.resolve(getFy(), "y", rootNode, baseRect.getUnitSpace().getSize());
		float rx = unitParser.resolve(getR(), "x", rootNode, baseRect.getUnitSpace().getSize());
		float ry = unitParser.resolve(getR(), "y", rootNode, baseRect.getUnitSpace().getSize());
		unitParser.unitMode = mode;

		// A zero radius paints the whole area with the last stop's colour.
		if (rx == 0 || ry == 0)
		{
			return new LineBrushData(tempStops.getStops()[tempStops.getStops().length - 1].copy());
		}

		// The focus is held in a one-element array so transformPoints can map it with the same
		// transform as the ellipse.
		PointF[] gradPoints = new PointF[] {new PointF(fx,fy)};
		pathOut[0].addEllipse(cx - rx, cy - ry, 2 * rx, 2 * ry);
		Matrix paintTransform = createTransform(unitParser, baseRect.getUnitSpace().getSize());
		try
		{
			// The transform is moved by the reference rect's origin before use and disposed in
			// finally whether or not the mapping succeeds.
			paintTransform.translate(baseRect.getX(), baseRect.getY(), 0);
			pathOut[0].transform(paintTransform);
			paintTransform.transformPoints(gradPoints);
		}
		finally
		{
			if (paintTransform != null) paintTransform.dispose();
		}

		// The stroke width comes from rootNode's stroke-width attribute, 0 when absent, and the
		// draw rect is inflated by it so stroked areas are also measured.
		float strokeWidth = rootNode.attributes.hasAttribute("stroke-width")
			? unitParser.resolve(SvgLength.parse(rootNode.attributes.getAttribute("stroke-width"), SvgLength.fromPercent(0f)), "x", rootNode, baseRect.getUnitSpace().getSize()) : 0f;
		RectF extendedRect = RectF.inflate(drawRect.copy(), strokeWidth, strokeWidth).copy();
		// Spread method 0 keeps scale 1; otherwise measureScale is rounded up to a whole number,
		// e.g. 1.17 becomes 2, so buildStops lays down whole copies of the stop run.
		float scale = getSpreadMethod() == 0 ? 1 : (float)MathHelper.ceiling(measureScale(extendedRect.copy(), pathOut[0]));
		PaletteStops stops = buildStops(unitParser, baseRect.copy(), opacity, scale);
		RectF pathExtents = pathOut[0].getBounds().copy();
		PointF pathMidPoint = new PointF(pathExtents.getLeft() + pathExtents.getWidth() / 2f,
			pathExtents.getTop() + pathExtents.getHeight() / 2f);
		Matrix mtx2 = new Matrix();
		try
		{
			// The path is scaled by that factor around the midpoint of its own bounds.
			mtx2.translate(-1 * pathMidPoint.getX(), -1 * pathMidPoint.getY(), 1);
			mtx2.scale(scale, scale, 1);
			mtx2.translate(pathMidPoint.getX(), pathMidPoint.getY(), 1);

			pathOut[0].transform(mtx2);
		}
		finally
		{
			if (mtx2 != null) mtx2.dispose();
		}
		PointF focus = gradPoints[0].copy();

		// if the focus point is not visible, move it along its center line towards the midpoint until it is visible
		if (!pathOut[0].isVisiblePoint(focus.copy()))
		{
			findEdgePoint(focus.copy(), pathOut[0]).copyTo(focus);
		}

		PathBrushData returnValue = new PathBrushData(pathOut[0]);
		returnValue.setCenter(focus.copy());
		returnValue.setStops(stops);

		return returnValue;
	}

	/**
	 * Shrinks the box's four corners toward the centre of the path's bounds by 0.95 per step until
	 * all lie inside the path, then returns box size over shrunk size on the tighter axis. E.g.
	 * three steps leave 0.95^3, about 0.857, of the width, giving about 1.17; corners already
	 * inside give 1.
	 */
	private float measureScale(final RectF box, final GraphicsPath path)
	{
		PointF[] points = new PointF[] {new PointF(box.getX(), box.getY()),
			new PointF(box.getX() + box.getWidth(), box.getY()),
			new PointF(box.getX() + box.getWidth(), box.getY() + box.getHeight()),
			new PointF(box.getX(), box.getY() + box.getHeight())};
		RectF extents = path.getBounds().copy();
		PointF midPoint = new PointF(extents.getX() + extents.getWidth() / 2f, extents.getY() + extents.getHeight() / 2f);

		Matrix mtx = scaleAboutCenter(0.95f, midPoint.getX(), midPoint.getY());
		try
		{
			int iterations = 0;
			while (!path.isVisiblePoint(points[0].copy()) || !path.isVisiblePoint(points[1].copy()) ||
				!path.isVisiblePoint(points[2].copy()) || !path.isVisiblePoint(points[3].copy()))
			{
				// After 1,000,000 steps the loop gives up and the ratio is taken from wherever the
				// points ended.
				if (iterations++ >= 1000000)
				{
					break;
				}

				mtx.transformPoints(points);
			}
		}
		finally
		{
			if (mtx != null) mtx.dispose();
		}

		float ratioX = box.getWidth() / (points[2].getX() - points[0].getX());
		float ratioY = box.getHeight() / (points[2].getY() - points[0].getY());

		return MathHelper.min(ratioX, ratioY);
	}

	/**
	 * Moves the point toward the midpoint of the path's bounds by 0.95 per step until the path
	 * contains it, with the same 1,000,000-step cap, and returns the moved point.
	 */
	private PointF findEdgePoint(final PointF focus, final GraphicsPath path)
	{
		PointF[] pt = new PointF[] {focus};
		RectF extents = path.getBounds().copy();
		PointF midPoint = new PointF(extents.getX() + extents.getWidth() / 2f, extents.getY() + extents.getHeight() / 2f);

		Matrix mtx = scaleAboutCenter(0.95f, midPoint.getX(), midPoint.getY());
		try
		{
			int iterations = 0;
			while (!path.isVisiblePoint(pt[0].copy()))
			{
				if (iterations++ >= 1000000)
				{
					break;
				}

				mtx.transformPoints(pt);
			}
		}
		finally
		{
			if (mtx != null) mtx.dispose();
		}

		return pt[0];
	}

	/**
	 * Composes a translation by the negated centre, a uniform scale and a translation back; the
	 * searches above apply it once per step.
	 */
	private static Matrix scaleAboutCenter(float scale, float centerX, float centerY)
	{
		Matrix scaleM = new Matrix();
		scaleM.translate(-1 * centerX, -1 * centerY, 1);
		scaleM.scale(scale, scale, 1);
		scaleM.translate(centerX, centerY, 1);

		return scaleM;
	}

	/**
	 * Expands the stop run when scale is above 1 so that each copy spans 1/scale of the offset
	 * range, mirrored for spread method 1 and repeated for method 2. The PaletteStops from
	 * buildPaletteStops is mutated and returned.
	 */
	private PaletteStops buildStops(final UnitParser unitParser, final RectF rect, final float opacity, final float scale)
	{
		PaletteStops tempStops = buildPaletteStops(unitParser, rect.copy(), opacity, true);
		ItemList<Float> temp = new ItemList<Float>();
		ItemList<ColorValue> tempColors = new ItemList<ColorValue>(SystemArray.<ColorValue>asFixedList(tempStops.getStops()));

		// A scale of 1 or less, or NaN, returns the stops as built.
		if (!(scale > 1))
		{
			return tempStops;
		}

		switch (getSpreadMethod())
		{
			case 1:
				// The original offsets are squeezed into the top 1/scale of the range, then each
				// pass prepends another copy. Odd passes insert colours at the front from the
				// second stop on, so that copy is mirrored; e.g. scale 2, offsets [0,1] with [A,B]
				// give [0,0.5,1] with [B,A,B].
				for (float stop : tempStops.getOffsets())
				{
					temp.addItem(1 + (stop - 1) / scale);
				}
				for (int i = 1; i < scale; i++)
				{
					if (i % 2 == 1)
					{
						for (int j = 1; j < tempStops.getOffsets().length; j++)
						{
							float offs = (tempStops.getOffsets()[j] - tempStops.getOffsets()[j - 1]) / scale;
							temp.insertItem(0, temp.get_Item(0) - offs);
							tempColors.insertItem(0, tempStops.getStops()[j].copy());
						}
					}
					else
					{
						for (int j = 0; j < tempStops.getOffsets().length - 1; j++)
						{
							float offs = (tempStops.getOffsets()[j + 1] - tempStops.getOffsets()[j]) / scale;
							temp.insertItem(0, temp.get_Item(0) - offs);
							tempColors.insertItem(j, tempStops.getStops()[j].copy());
						}
					}
				}
				float[] reflectedOffsets = new float[temp.size()];
				temp.copyTo(SystemArray.wrap(reflectedOffsets), 0);
				tempStops.setOffsets(reflectedOffsets);
				tempStops.setColors(tempColors.toArray(new ColorValue[0]));
				break;
			case 2:
				// Each copy spans 1/newScale of the range, and the first offset of every later
				// copy is raised by 0.001 so it does not coincide with the previous copy's end;
				// e.g. scale 2, [0,1] with [A,B] give [0,0.5,0.501,1] with [A,B,A,B].
				float newScale = (float)MathHelper.ceiling(scale);
				for (float stop : tempStops.getOffsets())
				{
					temp.addItem(stop / newScale);
				}
				for (int i = 1; i < newScale; i++)
				{
					for (int j = 0; j < tempStops.getOffsets().length; j++)
					{
						float offs = (i + tempStops.getOffsets()[j]) / newScale;
						temp.addItem(j == 0 ? offs + 0.001f : offs);
					}
					tempColors.addRange(SystemArray.<ColorValue>asFixedList(tempStops.getStops()));
				}
				float[] repeatedOffsets = new float[temp.size()];
				temp.copyTo(SystemArray.wrap(repeatedOffsets), 0);
				tempStops.setOffsets(repeatedOffsets);
				tempStops.setColors(tempColors.toArray(new ColorValue[0]));
				break;
			default:
				break;
		}

		return tempStops;
	}
}

/*
 * Models an SVG linearGradient element and turns it into brush data for a renderer. The four
 * endpoint getters read x1, y1, x2 and y2 from the element's own attributes. When one is absent,
 * they ask the href target if it is also a LinearGradient, so values resolve up a chain of
 * referenced gradients. createPaint resolves the endpoints to numbers through the shared
 * UnitParser and builds the palette stops. It then picks a gradient rectangle, angle and wrap
 * mode, and returns null, a single-colour brush or a GradientBrushData. addPadStops and
 * computeAngle are its helpers; computeAngle is also public and static.
 */
package com.belvovio.metadata.internal.svg.internal.gradient;

import com.belvovio.metadata.internal.core.api.svg.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.core.api.svg.internal.dom.SvgElement;
import com.belvovio.metadata.internal.drawing.brush.GraphicsPath;
import com.belvovio.metadata.internal.drawing.brush.Matrix;
import com.belvovio.metadata.internal.drawing.brush.PaletteStops;
import com.belvovio.metadata.internal.core.api.svg.internal.paint.BrushData;
import com.belvovio.metadata.internal.core.api.svg.internal.paint.GradientBrushData;
import com.belvovio.metadata.internal.core.api.svg.internal.paint.LineBrushData;
import com.belvovio.metadata.internal.vendor.graphics.svg.internal.rendering.DefinitionRegistry;
import com.belvovio.metadata.internal.vendor.graphics.svg.internal.rendering.UnitParser;
import com.belvovio.metadata.internal.core.api.svg.internal.units.SvgLength;
import com.belvovio.metadata.internal.core.api.svg.ms.System.MathHelper;
import com.belvovio.metadata.internal.core.api.svg.ms.System.SystemArray;

public class LinearGradient extends GradientElement
{
	public LinearGradient()
	{
		tagName = "linearGradient";
	}

	/**
	 * Without its own x1, an href target that is a LinearGradient supplies the value, recursively
	 * through that target's own href; otherwise the attribute is parsed with 0 as the fallback, as
	 * for y1 and y2.
	 */
	public final SvgLength getX1()
	{
		if (!attributes.hasAttribute("x1") &&
			TypeConverter.castTo(getHrefTarget(), LinearGradient.class) != null)
		{
			return ((LinearGradient)getHrefTarget()).getX1();
		}
		return SvgLength.parse(attributes.getAttribute("x1"), SvgLength.fromNumber(0f));
	}

	/**
	 * Storing a value here makes getX1 stop consulting the href target for x1.
	 */
	public final void setX1(final SvgLength value)
	{
		attributes.setAttribute("x1", value.toString());
	}

	public final SvgLength getY1()
	{
		if (!attributes.hasAttribute("y1") &&
			TypeConverter.castTo(getHrefTarget(), LinearGradient.class) != null)
		{
			return ((LinearGradient)getHrefTarget()).getY1();
		}
		return SvgLength.parse(attributes.getAttribute("y1"), SvgLength.fromNumber(0f));
	}

	public final void setY1(final SvgLength value)
	{
		attributes.setAttribute("y1", value.toString());
	}

	public final SvgLength getX2()
	{
		if (!attributes.hasAttribute("x2") &&
			TypeConverter.castTo(getHrefTarget(), LinearGradient.class) != null)
		{
			return ((LinearGradient)getHrefTarget()).getX2();
		}
		// Only x2 falls back to 100%, so an element with no endpoints at all runs from (0,0) to
		// (100%,0), a horizontal gradient.
		return SvgLength.parse(attributes.getAttribute("x2"), SvgLength.fromPercent(100f));
	}

	public final void setX2(final SvgLength value)
	{
		attributes.setAttribute("x2", value.toString());
	}

	public final SvgLength getY2()
	{
		if (!attributes.hasAttribute("y2") &&
			TypeConverter.castTo(getHrefTarget(), LinearGradient.class) != null)
		{
			return ((LinearGradient)getHrefTarget()).getY2();
		}
		return SvgLength.parse(attributes.getAttribute("y2"), SvgLength.fromNumber(0f));
	}

	public final void setY2(final SvgLength value)
	{
		attributes.setAttribute("y2", value.toString());
	}

	/**
	 * Returns null when nothing can be painted (a zero-sized bounding box or no stops) and a
	 * LineBrushData for a single stop. Otherwise it returns a GradientBrushData carrying the
	 * stops, a rectangle, an angle or a rotation in its transform, a wrap mode and the linearRGB
	 * flag.
	 */
	public final BrushData createPaint(final SvgElement rootNode, final DefinitionRegistry definitions, final UnitParser unitParser, final RectF drawRect, final RectF originalRect, final float opacity)
	{
		applyDefinitions(definitions);
		// With objectBoundingBox units the drawn shape's rectangle is the reference; otherwise
		// originalRect is.
		RectF baseRect = isObjectBoundingBox() ? drawRect.copy() : originalRect.copy();

		// gradients objectBoundingBox cannot render if width or height == 0
		if (isObjectBoundingBox() && (drawRect.getWidth() == 0 || drawRect.getHeight() == 0))
		{
			return null;
		}

		// The parser's unit mode is shared state: it is switched to 1 for bounding-box units or 0
		// otherwise only while the endpoints are resolved, then restored so the caller's later
		// resolutions are unaffected.
		int mode = unitParser.unitMode;
		unitParser.unitMode = isObjectBoundingBox() ? 1 : 0;
		float x1 = unitParser.resolve(getX1(), "x", rootNode, baseRect.getUnitSpace().getSize());
		float y1 = unitParser.resolve(getY1(), "y", rootNode, baseRect.getUnitSpace().getSize());
		float x2 = unitParser.resolve(getX2(), "x", rootNode, baseRect.getUnitSpace().getSize());
		float y2 = unitParser.resolve(getY2(), "y", rootNode, baseRect.getUnitSpace().getSize());
		unitParser.unitMode = mode;
		Matrix paintTransform = createTransform(unitParser, baseRect.getUnitSpace().getSize());

		float angle = computeAngle(x1, x2, y1, y2);
		float w = x2 - x1;
		float h = y2 - y1;
		// A zero extent is replaced with the full reference width or height and a negative one is
		// made positive; e.g. x1=10, x2=10 on a 200-wide rect gives w=200, while x1=150, x2=50
		// gives w=100.
		if (w == 0)
		{
			w = baseRect.getWidth();
		}
		else if (w < 0)
		{
			w *= -1;
		}

		if (h == 0)
		{
			h = baseRect.getHeight();
		}
		else if (h < 0)
		{
			h *= -1;
		}

		// No stops means no paint; one stop paints a solid copy of that colour.
		PaletteStops stops = buildPaletteStops(unitParser, baseRect.copy(), opacity, false);
		if (stops == null || stops.getStops().length == 0)
		{
			return null;
		}

		if (stops.getStops().length == 1)
		{
			return new LineBrushData(stops.getStops()[0].copy());
		}

		boolean calcAngle = getSpreadMethod() != 0;

		RectF gradientRect = new RectF(baseRect.getX() + x1, baseRect.getY() + y1, w, h);
		// For spread method 0 the rectangle goes through the paint transform, and ratio is how
		// many times those bounds fit the reference on the tighter axis; e.g. a 100x100 base and
		// 50x25 bounds give min(2,4)=2. The stops are compressed by it, and the rectangle is moved
		// back by x1 and enlarged by it.
		if (!calcAngle)
		{
			GraphicsPath tempPath = new GraphicsPath();
			tempPath.addRectangleClosed(gradientRect.copy());
			tempPath.transform(paintTransform);
			RectF newGradRect = tempPath.getBounds().copy();
			float ratio = MathHelper.min(baseRect.getWidth() / newGradRect.getWidth(), baseRect.getHeight() / newGradRect.getHeight());
			// A vertical gradient (x1 == x2) passes 0 so the stops get no horizontal offset.
			stops = addPadStops(stops, baseRect.copy(), x1 == x2 ? 0 : x1, ratio);
			gradientRect.setX(gradientRect.getX() - x1);
			gradientRect.setWidth(gradientRect.getWidth() * ratio);
			gradientRect.setHeight(gradientRect.getHeight() * ratio);
		}

		// equal x2 and y2 values: recompute the angle with the end points swapped
		if (isObjectBoundingBox() && getX2().getValue() == getY2().getValue() && x2 > y2)
		{
			// Arguments are in (x1, x2, y1, y2) order, so here y2 is the run and x2 the rise.
			angle = computeAngle(0, y2, 0, x2);
		}

		if (isObjectBoundingBox() && !paintTransform.isIdentity() && MathHelper.abs(baseRect.getWidth() - baseRect.getHeight()) > 0.01)
		{
			// With a non-identity transform on a non-square box the angle comes from the box
			// shape, height as run and width as rise; e.g. a 200x100 box gives atan2(200,100),
			// about 63.4 degrees.
			angle = computeAngle(0, baseRect.getHeight(), 0, baseRect.getWidth());
		}

		// The angle goes into the brush only when there is no paint transform; otherwise 0 is
		// passed and the angle is applied as a rotation after the transform below.
		GradientBrushData returnValue = new GradientBrushData(gradientRect.copy(), ColorValue.defaultValue().copy(), ColorValue.defaultValue().copy(), paintTransform.isIdentity() ? angle : 0);
		returnValue.setStops(stops);

		// Spread method 2 maps to wrap mode 0 and every other value to 3.
		switch (getSpreadMethod())
		{
			case 2:
				returnValue.setWrapMode(0);
				break;
			default:
				returnValue.setWrapMode(3);
				break;
		}

		// The brush's transform is combined with the paint transform and, when that is not
		// identity, rotated by the angle before being stored back.
		Matrix tempMatrix = returnValue.getTransform();
		tempMatrix.multiply(paintTransform);
		if (!paintTransform.isIdentity())
		{
			tempMatrix.rotate(angle);
		}
		returnValue.setTransform(tempMatrix);

		// Only the exact string linearRGB turns on linear colour interpolation.
		returnValue.setLinearRgb("linearRGB".equals(getColorInterpolation()));
		return returnValue;
	}

	/**
	 * Remaps offsets so the original run fills 1/ratio of the range starting at x1/width, with a
	 * copy of the first colour at 0 when needed and always a copy of the last colour at 1. It
	 * mutates and returns the object it was given; e.g. ratio 2, x1 0, offsets [0,1] with [A,B]
	 * become [0,0.5,1] with [A,B,B].
	 */
	private PaletteStops addPadStops(final PaletteStops original, final RectF drawRect, float x1, float ratio)
	{
		// A ratio up to 1.001 counts as no compression and leaves the stops untouched.
		if (ratio <= 1.001f)
		{
			return original;
		}

		ItemList<Float> temp = new ItemList<Float>();
		ItemList<ColorValue> tempColors = new ItemList<ColorValue>(SystemArray.<ColorValue>asFixedList(original.getStops()));

		float offset = x1 / drawRect.getWidth();
		// add a leading stop at 0 when the gradient does not start at the left edge
		if (original.getOffsets()[0] > 0 || MathHelper.abs(offset) > 0.001)
		{
			temp.addItem(0f);
			tempColors.insertItem(0, tempColors.get_Item(0).copy());
		}
		for (float stop : original.getOffsets())
		{
			temp.addItem(offset + stop / ratio);
		}
		temp.addItem(1f);
		tempColors.addItem(tempColors.get_Item(tempColors.size() - 1).copy());

		float[] offsets = new float[temp.size()];
		temp.copyTo(SystemArray.wrap(offsets), 0);
		original.setOffsets(offsets);
		original.setColors(tempColors.toArray(new ColorValue[0]));
		return original;
	}

	/**
	 * Gives the angle in degrees, 0 to 90, of the absolute run and rise between the points, with
	 * parameters in x1, x2, y1, y2 order. A rise under 0.001 gives 0 even if the run is also tiny,
	 * and a run under 0.001 gives 90; e.g. (0,1,0,1) gives 45.
	 */
	public static float computeAngle(float x1, float x2, float y1, float y2)
	{
		float x = MathHelper.abs(x2 - x1);
		float y = MathHelper.abs(y2 - y1);

		if (MathHelper.abs(y) < 0.001)
		{
			return 0;
		}
		else if (MathHelper.abs(x) < 0.001)
		{
			return 90;
		}

		return (float)(MathHelper.atan2(y, x) * 180.0 / Math.PI);
	}
}

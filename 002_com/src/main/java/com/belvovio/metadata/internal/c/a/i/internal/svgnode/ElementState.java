/*
 * Keeps the geometry and presentation values read from one SvgElement's attributes: a transform
 * matrix, x, y, width, height, href, visibility, id and a bounding box. The owning element is
 * fixed at construction. applyAttributes walks that element's attribute map and sends each name
 * through ATTRIBUTE_INDEX to the matching parser. copyState copies the transform and scalar fields
 * into a new state on the same owner, and getTranslationMatrix and transformBounds turn the stored
 * transform into results for callers.
 */
package com.belvovio.metadata.internal.c.a.i.internal.svgnode;

import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.c.a.i.internal.transforms.Matrix;
import com.belvovio.metadata.internal.c.a.i.internal.parsers.LengthParser;
import com.belvovio.metadata.internal.svg.SvgTransformParser;
import com.belvovio.metadata.internal.c.a.i.internal.attributes.AttributeEntry;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.raster.RasterTransforms;
import com.belvovio.metadata.internal.c.a.i.system.Disposable;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

import java.util.Iterator;

public class ElementState {

	// Fields
	private final SvgElement owner;
	private Matrix transform;
	private float x;
	private float y;
	private float width;
	private float height;
	private String href;
	private String clipPath;
	private boolean visible = true;
	private String elementId;
	private final RectangleF boundingBox = new RectangleF();
	/**
	 * Positions in this list are the switch cases in applyAttributes, so reordering or inserting a
	 * name changes which field it sets; for example bounding-box-width and width sit at 3 and 4,
	 * and both set width.
	 */
	private static final StringIndexMap ATTRIBUTE_INDEX = new StringIndexMap("transform", "x", "y", "bounding-box-width", "width", "bounding-box-height", "height", "href", "xlink:href", "visibility", "id", "viewBox");
	


	public final Matrix getTransform()
	{
		return this.transform;
	}
	
	public final void setTransform(Matrix tt) {
		transform = tt;
	}

	public final float getX()
	{
		return this.x;
	}

	public final float getY()
	{
		return this.y;
	}

	public final float getWidth()
	{
		return width;
	}

	public final float getHeight()
	{
		return height;
	}
	
	public final String getHref()
	{
		return this.href;
	}

	public final boolean isVisible()
	{
		return this.visible;
	}

	public final String getElementId()
	{
		return this.elementId;
	}

	public final RectangleF getBoundingBox()
	{
		return this.boundingBox;
	}
	
	/**
	 * Passes the final boundingBox to rect.copyTo as the target, so the field keeps the same
	 * instance that getBoundingBox hands out.
	 */
	public final void mergeBounds(RectangleF rect) {
		rect.copyTo(this.boundingBox);
	}
	
	/**
	 * When two names feed one field, such as width and bounding-box-width, the one iterated later
	 * wins, since each case overwrites the field. A value that throws a RuntimeException while
	 * parsing only skips that attribute, for example a viewBox with a non-numeric part reaching
	 * Float.parseFloat.
	 */
	public final void applyAttributes(SvgTransformParser transformParser, LengthParser lengthParser, PointF point) {
		Iterator iterator = owner.getAttributes().iterator();
		try {
			while (iterator.hasNext()) {
				AttributeEntry entry = (AttributeEntry) iterator.next();
				try
			    {
					String attributeValue = entry.getValue().toString();
					String attributeName = entry.getKey().toString();
					switch (ATTRIBUTE_INDEX.indexOf(attributeName))
					{
						case 0:
							this.transform = RasterTransforms.toMatrix(transformParser.parseTransform(attributeValue, point));
							break;
						case 1:
							this.x = lengthParser.parseLength(attributeValue, attributeName, this.owner, point);
							break;
						case 2:
							this.y = lengthParser.parseLength(attributeValue, attributeName, this.owner, point);
							break;
						case 3:
						case 4:
							this.width = lengthParser.parseLength(attributeValue, attributeName, this.owner, point);
							break;
						case 5:
						case 6:
							this.height = lengthParser.parseLength(attributeValue, attributeName, this.owner, point);
							break;
						case 8:
						case 7:
							// Drops the fragment marker, so "#icon" is stored as "icon".
							this.href = StringHelper.replaceValue(attributeValue, "#", StringHelper.empty);
							break;
						case 9:
							// As written, visible becomes false only for "hidden" or "collapse".
							this.visible = !("hidden".equals(attributeValue) || "collapse".equals(attributeValue));
							break;
						case 10:
							this.elementId = attributeValue;
							break;
						case 11:
							mergeBounds(parseViewBox(attributeValue));
							break;
						default:
					}
			    } catch (RuntimeException e) {
			    	// attribute values that cannot be parsed are skipped
			    }
			}
		} finally {
			if (ObjectConverter.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
	}
	
	/**
	 * Expects numbers separated by commas or whitespace, optionally quoted: "0,0,100,50" gives x 0, y 0, width 100,
	 * height 50. Inputs shorter than three characters, or with fewer than four parts, give an
	 * empty rectangle.
	 */
	private static RectangleF parseViewBox(String attributeValue)		{
		if (StringHelper.isNullOrEmpty(attributeValue) || attributeValue.length() < 3) {
			return RectangleF.EMPTY.copy();
		}

		// Quotes are removed and the string trimmed before splitting, so " 0 0 100 50" does not
		// yield a leading empty part that would shift every number by one.
		String[] numbers = StringHelper.replaceValue(attributeValue, "\"", "").trim().split("[\\s,]+");

		if (numbers.length < 4) {
			return RectangleF.EMPTY.copy();
		}

		float x = Float.parseFloat(numbers[0]);
		float y = Float.parseFloat(numbers[1]);
		float w = Float.parseFloat(numbers[2]);
		float h = Float.parseFloat(numbers[3]);

		return new RectangleF(x, y, w, h);
	}
	
	public ElementState(SvgElement svgel) {
		this.owner = svgel;
	}
	
	/**
	 * The transform is copied when present, so later changes to either matrix stay apart; the
	 * other fields are primitives or strings assigned directly.
	 */
	public final ElementState copyState() {
		ElementState state = new ElementState(this.owner);
		if (this.transform != null)
			state.transform = this.transform.copy();
		
		state.height = this.height;
		state.width = this.width;
		state.x = this.x;
		state.y = this.y;
		state.clipPath = this.clipPath;
			
		state.href = this.href;
		state.visible = this.visible;
		state.elementId = this.elementId;
		return state;
	}

	/**
	 * Works on a copy, or on a new Matrix when no transform is set, so the stored transform is
	 * never changed; with x 10 and y 5 the result is that matrix translated by (10, 5).
	 */
	public final Matrix getTranslationMatrix()
	{
		Matrix m = (this.transform == null) ? new Matrix() : this.transform.copy();
		m.translate(this.x, this.y);
		return m;
	}
	
	/**
	 * With no transform the same rectangle instance is returned, not a copy.
	 */
	public final RectangleF transformBounds(RectangleF rectangleF)
	{
		if (this.transform != null) {
			return this.transform.transformBounds(rectangleF);
		}
		return rectangleF;
	}

}

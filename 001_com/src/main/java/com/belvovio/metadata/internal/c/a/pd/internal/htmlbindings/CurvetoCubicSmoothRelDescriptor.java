/*
 * Exposes the four float coordinates of an SVGPathSegCurvetoCubicSmoothRel object as named script
 * properties, following the same pattern as the relative cubic binding but without x1 and y1.
 * registerProperties defines x, y, x2 and y2 in that order, each with an anonymous getter and
 * setter forwarding to a private method here. Getters box the float, pass it through
 * cloneIfCloneable and wrap it with toJsValue. Setters convert the JsValue payload to a float and
 * store it on the segment.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoCubicSmoothRel;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

public class CurvetoCubicSmoothRelDescriptor extends ElementBinding2<SVGPathSegCurvetoCubicSmoothRel>
{
	/**
	 * Passes the context to the base binding; no fields are declared here, so accessors work only
	 * on the segment given to them.
	 */
	public CurvetoCubicSmoothRelDescriptor(final DomContext domContext)
	{
		super(domContext);
	}

	@Override
	public String getName()
	{
		// Fixed type name; getParentName reports SVGPathSeg, the same parent as the non-smooth
		// relative cubic binding.
		return "SVGPathSegCurvetoCubicSmoothRel";
	}

	@Override
	public String getParentName()
	{
		return "SVGPathSeg";
	}

	@Override
	protected void registerProperties(final PropertyRegistry registry) {
		// The four calls pass the same integer 3 and differ only in name and the accessor pair
		// they forward to; unlike the relative cubic binding there is no x1 or y1 entry.
		registry.defineProperty(
			"x",
			3,
			new PropertyGetter<SVGPathSegCurvetoCubicSmoothRel, JsValue>()
			{
				@Override
				public JsValue get(SVGPathSegCurvetoCubicSmoothRel obj)
				{
					// The qualified this reaches the enclosing binding's private getX from inside
					// the anonymous getter.
					return CurvetoCubicSmoothRelDescriptor.this.getX(obj);
				}
			},
			new PropertySetter<SVGPathSegCurvetoCubicSmoothRel, JsValue>()
			{
				@Override
				public void set(SVGPathSegCurvetoCubicSmoothRel obj, JsValue value)
				{
					CurvetoCubicSmoothRelDescriptor.this.setX(obj, value);
				}
			}
		);
		registry.defineProperty(
			"y",
			3,
			new PropertyGetter<SVGPathSegCurvetoCubicSmoothRel, JsValue>()
			{
				@Override
				public JsValue get(SVGPathSegCurvetoCubicSmoothRel obj)
				{
					return CurvetoCubicSmoothRelDescriptor.this.getY(obj);
				}
			},
			new PropertySetter<SVGPathSegCurvetoCubicSmoothRel, JsValue>()
			{
				@Override
				public void set(SVGPathSegCurvetoCubicSmoothRel obj, JsValue value)
				{
					CurvetoCubicSmoothRelDescriptor.this.setY(obj, value);
				}
			}
		);
		registry.defineProperty(
			"x2",
			3,
			new PropertyGetter<SVGPathSegCurvetoCubicSmoothRel, JsValue>()
			{
				@Override
				public JsValue get(SVGPathSegCurvetoCubicSmoothRel obj)
				{
					return CurvetoCubicSmoothRelDescriptor.this.getX2(obj);
				}
			},
			new PropertySetter<SVGPathSegCurvetoCubicSmoothRel, JsValue>()
			{
				@Override
				public void set(SVGPathSegCurvetoCubicSmoothRel obj, JsValue value)
				{
					CurvetoCubicSmoothRelDescriptor.this.setX2(obj, value);
				}
			}
		);
		registry.defineProperty(
			"y2",
			3,
			new PropertyGetter<SVGPathSegCurvetoCubicSmoothRel, JsValue>()
			{
				@Override
				public JsValue get(SVGPathSegCurvetoCubicSmoothRel obj)
				{
					return CurvetoCubicSmoothRelDescriptor.this.getY2(obj);
				}
			},
			new PropertySetter<SVGPathSegCurvetoCubicSmoothRel, JsValue>()
			{
				@Override
				public void set(SVGPathSegCurvetoCubicSmoothRel obj, JsValue value)
				{
					CurvetoCubicSmoothRelDescriptor.this.setY2(obj, value);
				}
			}
		);
	}

	private JsValue getX(SVGPathSegCurvetoCubicSmoothRel obj)
	{
		// Boxes the float (for example -4.0f becomes Float -4.0), then cloneIfCloneable and
		// toJsValue turn it into the script value; getY, getX2 and getY2 repeat this.
		return this.toJsValue(ValueConverter.cloneIfCloneable(Float.valueOf(obj.getX())));
	}

	private void setX(SVGPathSegCurvetoCubicSmoothRel obj, JsValue value)
	{
		// Unwraps the JsValue, converts toward float, casts and unboxes before calling setX. A
		// null value or a null cast result throws NullPointerException and leaves x unchanged.
		obj.setX(ValueConverter.castTo(ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(float.class)), float.class).floatValue());
	}

	private JsValue getY(SVGPathSegCurvetoCubicSmoothRel obj)
	{
		return this.toJsValue(ValueConverter.cloneIfCloneable(Float.valueOf(obj.getY())));
	}

	private void setY(SVGPathSegCurvetoCubicSmoothRel obj, JsValue value)
	{
		obj.setY(ValueConverter.castTo(ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(float.class)), float.class).floatValue());
	}

	private JsValue getX2(SVGPathSegCurvetoCubicSmoothRel obj)
	{
		return this.toJsValue(ValueConverter.cloneIfCloneable(Float.valueOf(obj.getX2())));
	}

	private void setX2(SVGPathSegCurvetoCubicSmoothRel obj, JsValue value)
	{
		obj.setX2(ValueConverter.castTo(ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(float.class)), float.class).floatValue());
	}

	private JsValue getY2(SVGPathSegCurvetoCubicSmoothRel obj)
	{
		return this.toJsValue(ValueConverter.cloneIfCloneable(Float.valueOf(obj.getY2())));
	}

	private void setY2(SVGPathSegCurvetoCubicSmoothRel obj, JsValue value)
	{
		// Last setter, using the same chain as setX with setY2 as the target.
		obj.setY2(ValueConverter.castTo(ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(float.class)), float.class).floatValue());
	}
}

/*
 * Exposes the six float coordinates of an SVGPathSegCurvetoCubicRel object as named script
 * properties. registerProperties defines x, y, x1, y1, x2 and y2 in that order. Each property gets
 * an anonymous getter and setter that forward to a private method of the enclosing binding. Reads
 * box the float, pass it through ValueConverter.cloneIfCloneable and wrap it with the inherited
 * toJsValue. Writes unwrap the JsValue, convert it to float through ObjectConverter and
 * ValueConverter, and store it on the segment, while getName and getParentName supply the fixed
 * type name and SVGPathSeg as its parent name.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.paths.SVGPathSegCurvetoCubicRel;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

public class CurvetoCubicRelDescriptor extends ElementBinding2<SVGPathSegCurvetoCubicRel>
{
	/**
	 * Hands the DOM context straight to the base binding; this class declares no fields, so every
	 * property read and write goes directly to the segment object passed in.
	 */
	public CurvetoCubicRelDescriptor(final DomContext domContext)
	{
		super(domContext);
	}

	@Override
	public String getName()
	{
		// A fixed literal, so all instances of this binding report the same type name.
		return "SVGPathSegCurvetoCubicRel";
	}

	@Override
	public String getParentName()
	{
		// Names SVGPathSeg as the parent, the same parent the smooth relative cubic binding
		// reports.
		return "SVGPathSeg";
	}

	@Override
	protected void registerProperties(final PropertyRegistry registry) {
		// Each defineProperty call takes the property name, the integer 3 passed unchanged for all
		// six properties, a getter and a setter. The six calls differ only in name and target
		// accessor, so a new coordinate needs its own private getter and setter pair.
		registry.defineProperty(
			"x",
			3,
			new PropertyGetter<SVGPathSegCurvetoCubicRel, JsValue>()
			{
				@Override
				public JsValue get(SVGPathSegCurvetoCubicRel obj)
				{
					// The qualified CurvetoCubicRelDescriptor.this is needed because a bare this
					// inside the anonymous class would refer to the getter instance, not the
					// binding that owns the private methods.
					return CurvetoCubicRelDescriptor.this.getX(obj);
				}
			},
			new PropertySetter<SVGPathSegCurvetoCubicRel, JsValue>()
			{
				@Override
				public void set(SVGPathSegCurvetoCubicRel obj, JsValue value)
				{
					CurvetoCubicRelDescriptor.this.setX(obj, value);
				}
			}
		);
		registry.defineProperty(
			"y",
			3,
			new PropertyGetter<SVGPathSegCurvetoCubicRel, JsValue>()
			{
				@Override
				public JsValue get(SVGPathSegCurvetoCubicRel obj)
				{
					return CurvetoCubicRelDescriptor.this.getY(obj);
				}
			},
			new PropertySetter<SVGPathSegCurvetoCubicRel, JsValue>()
			{
				@Override
				public void set(SVGPathSegCurvetoCubicRel obj, JsValue value)
				{
					CurvetoCubicRelDescriptor.this.setY(obj, value);
				}
			}
		);
		registry.defineProperty(
			"x1",
			3,
			new PropertyGetter<SVGPathSegCurvetoCubicRel, JsValue>()
			{
				@Override
				public JsValue get(SVGPathSegCurvetoCubicRel obj)
				{
					return CurvetoCubicRelDescriptor.this.getX1(obj);
				}
			},
			new PropertySetter<SVGPathSegCurvetoCubicRel, JsValue>()
			{
				@Override
				public void set(SVGPathSegCurvetoCubicRel obj, JsValue value)
				{
					CurvetoCubicRelDescriptor.this.setX1(obj, value);
				}
			}
		);
		registry.defineProperty(
			"y1",
			3,
			new PropertyGetter<SVGPathSegCurvetoCubicRel, JsValue>()
			{
				@Override
				public JsValue get(SVGPathSegCurvetoCubicRel obj)
				{
					return CurvetoCubicRelDescriptor.this.getY1(obj);
				}
			},
			new PropertySetter<SVGPathSegCurvetoCubicRel, JsValue>()
			{
				@Override
				public void set(SVGPathSegCurvetoCubicRel obj, JsValue value)
				{
					CurvetoCubicRelDescriptor.this.setY1(obj, value);
				}
			}
		);
		registry.defineProperty(
			"x2",
			3,
			new PropertyGetter<SVGPathSegCurvetoCubicRel, JsValue>()
			{
				@Override
				public JsValue get(SVGPathSegCurvetoCubicRel obj)
				{
					return CurvetoCubicRelDescriptor.this.getX2(obj);
				}
			},
			new PropertySetter<SVGPathSegCurvetoCubicRel, JsValue>()
			{
				@Override
				public void set(SVGPathSegCurvetoCubicRel obj, JsValue value)
				{
					CurvetoCubicRelDescriptor.this.setX2(obj, value);
				}
			}
		);
		registry.defineProperty(
			"y2",
			3,
			new PropertyGetter<SVGPathSegCurvetoCubicRel, JsValue>()
			{
				@Override
				public JsValue get(SVGPathSegCurvetoCubicRel obj)
				{
					return CurvetoCubicRelDescriptor.this.getY2(obj);
				}
			},
			new PropertySetter<SVGPathSegCurvetoCubicRel, JsValue>()
			{
				@Override
				public void set(SVGPathSegCurvetoCubicRel obj, JsValue value)
				{
					CurvetoCubicRelDescriptor.this.setY2(obj, value);
				}
			}
		);
	}

	private JsValue getX(SVGPathSegCurvetoCubicRel obj)
	{
		// Boxes the stored float (for example 10.5f becomes Float 10.5), runs it through
		// cloneIfCloneable and wraps the result with the inherited toJsValue; the same three steps
		// serve every getter below.
		return this.toJsValue(ValueConverter.cloneIfCloneable(Float.valueOf(obj.getX())));
	}

	private void setX(SVGPathSegCurvetoCubicRel obj, JsValue value)
	{
		// Takes the raw object out of the JsValue, converts it toward the float type info, casts
		// the result to float.class and unboxes it with floatValue() before storing. A null value,
		// or a null cast result, throws NullPointerException before setX is reached, so the
		// segment is not changed.
		obj.setX(ValueConverter.castTo(ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(float.class)), float.class).floatValue());
	}

	private JsValue getY(SVGPathSegCurvetoCubicRel obj)
	{
		return this.toJsValue(ValueConverter.cloneIfCloneable(Float.valueOf(obj.getY())));
	}

	private void setY(SVGPathSegCurvetoCubicRel obj, JsValue value)
	{
		obj.setY(ValueConverter.castTo(ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(float.class)), float.class).floatValue());
	}

	private JsValue getX1(SVGPathSegCurvetoCubicRel obj)
	{
		return this.toJsValue(ValueConverter.cloneIfCloneable(Float.valueOf(obj.getX1())));
	}

	private void setX1(SVGPathSegCurvetoCubicRel obj, JsValue value)
	{
		// Same conversion chain as setX with only the target setter differing, so all six setters
		// accept the same inputs.
		obj.setX1(ValueConverter.castTo(ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(float.class)), float.class).floatValue());
	}

	private JsValue getY1(SVGPathSegCurvetoCubicRel obj)
	{
		return this.toJsValue(ValueConverter.cloneIfCloneable(Float.valueOf(obj.getY1())));
	}

	private void setY1(SVGPathSegCurvetoCubicRel obj, JsValue value)
	{
		obj.setY1(ValueConverter.castTo(ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(float.class)), float.class).floatValue());
	}

	private JsValue getX2(SVGPathSegCurvetoCubicRel obj)
	{
		return this.toJsValue(ValueConverter.cloneIfCloneable(Float.valueOf(obj.getX2())));
	}

	private void setX2(SVGPathSegCurvetoCubicRel obj, JsValue value)
	{
		obj.setX2(ValueConverter.castTo(ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(float.class)), float.class).floatValue());
	}

	private JsValue getY2(SVGPathSegCurvetoCubicRel obj)
	{
		return this.toJsValue(ValueConverter.cloneIfCloneable(Float.valueOf(obj.getY2())));
	}

	private void setY2(SVGPathSegCurvetoCubicRel obj, JsValue value)
	{
		// Last of the six setters, using the same chain as setX with setY2 as the target.
		obj.setY2(ValueConverter.castTo(ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(float.class)), float.class).floatValue());
	}
}

/*
 * Exposes an SVGMatrix to scripts. registerProperties binds the six float components a to f as
 * read/write properties and seven matrix operations as callable methods, and each anonymous
 * accessor forwards to one private helper below. Property reads box the float component and hand
 * it to toJsValue. Writes convert the incoming script value to a primitive float before storing
 * it. Operation helpers convert their arguments, call the matching SVGMatrix operation, and wrap
 * any DOMObject result with the binding's context so the script gets a script-visible object back.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.binding.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

/**
 * Script binding that exposes the components and operations of an SVGMatrix.
 */
public class SvgMatrixMapper extends ElementBinding2<SVGMatrix>
{
	/**
	 * Keeps no state of its own; the context is handed to the base binding, whose getContext() the
	 * operation helpers later use when wrapping results.
	 */
	public SvgMatrixMapper(DomContext context)
	{
		super(context);
	}

	@Override
	public String getTypeName()
	{
		// The fixed name under which this binding identifies its type; it is the same for every
		// instance.
		return "SVGMatrix";
	}

	@Override
	protected void registerProperties(PropertyRegistry registry)
	{
		registry.defineProperty("a", 3, new com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertyGetter<SVGMatrix, JsValue>()
		{
			@Override
			public JsValue get(SVGMatrix target)
			{
				// Reads delegate to the private helper so that boxing and script conversion stay
				// in one place per component.
				return getA(target);
			}
		}, new com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertySetter<SVGMatrix, JsValue>() {
			@Override
			public void set(SVGMatrix target, JsValue value)
			{
				// Writes go through the helper, which converts the script value to float before
				// the matrix changes.
				setA(target, value);
			}
		});

		registry.defineProperty("b", 3, new com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertyGetter<SVGMatrix, JsValue>()
		{
			@Override
			public JsValue get(SVGMatrix target)
			{
				return getB(target);
			}
		}, new com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertySetter<SVGMatrix, JsValue>() {
			@Override
			public void set(SVGMatrix target, JsValue value)
			{
				setB(target, value);
			}
		});

		registry.defineProperty("c", 3, new com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertyGetter<SVGMatrix, JsValue>()
		{
			@Override
			public JsValue get(SVGMatrix target)
			{
				return getC(target);
			}
		}, new com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertySetter<SVGMatrix, JsValue>() {
			@Override
			public void set(SVGMatrix target, JsValue value)
			{
				setC(target, value);
			}
		});

		registry.defineProperty("d", 3, new com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertyGetter<SVGMatrix, JsValue>()
		{
			@Override
			public JsValue get(SVGMatrix target)
			{
				return getD(target);
			}
		}, new com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertySetter<SVGMatrix, JsValue>() {
			@Override
			public void set(SVGMatrix target, JsValue value)
			{
				setD(target, value);
			}
		});

		registry.defineProperty("e", 3, new com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertyGetter<SVGMatrix, JsValue>()
		{
			@Override
			public JsValue get(SVGMatrix target)
			{
				return getE(target);
			}
		}, new com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertySetter<SVGMatrix, JsValue>() {
			@Override
			public void set(SVGMatrix target, JsValue value)
			{
				setE(target, value);
			}
		});

		registry.defineProperty("f", 3, new com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertyGetter<SVGMatrix, JsValue>()
		{
			@Override
			public JsValue get(SVGMatrix target)
			{
				return getF(target);
			}
		}, new com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertySetter<SVGMatrix, JsValue>() {
			@Override
			public void set(SVGMatrix target, JsValue value)
			{
				setF(target, value);
			}
		});

		// Methods receive the raw argument array from the script call, so each helper indexes into
		// it directly and depends on the caller passing enough entries.
		registry.defineMethod("multiply", new com.belvovio.metadata.internal.c.a.pd.internal.accessors.MethodInvoker<SVGMatrix, JsValue[], JsValue>()
		{
			@Override
			public JsValue invoke(SVGMatrix target, JsValue[] args)
			{
				return multiply(target, args);
			}
		});

		registry.defineMethod("translate", new com.belvovio.metadata.internal.c.a.pd.internal.accessors.MethodInvoker<SVGMatrix, JsValue[], JsValue>()
		{
			@Override
			public JsValue invoke(SVGMatrix target, JsValue[] args)
			{
				return translate(target, args);
			}
		});

		registry.defineMethod("scale", new com.belvovio.metadata.internal.c.a.pd.internal.accessors.MethodInvoker<SVGMatrix, JsValue[], JsValue>()
		{
			@Override
			public JsValue invoke(SVGMatrix target, JsValue[] args)
			{
				return scale(target, args);
			}
		});

		registry.defineMethod("scaleNonUniform", new com.belvovio.metadata.internal.c.a.pd.internal.accessors.MethodInvoker<SVGMatrix, JsValue[], JsValue>()
		{
			@Override
			public JsValue invoke(SVGMatrix target, JsValue[] args)
			{
				return scaleNonUniform(target, args);
			}
		});

		registry.defineMethod("rotate", new com.belvovio.metadata.internal.c.a.pd.internal.accessors.MethodInvoker<SVGMatrix, JsValue[], JsValue>()
		{
			@Override
			public JsValue invoke(SVGMatrix target, JsValue[] args)
			{
				return rotate(target, args);
			}
		});

		registry.defineMethod("skewX", new com.belvovio.metadata.internal.c.a.pd.internal.accessors.MethodInvoker<SVGMatrix, JsValue[], JsValue>()
		{
			@Override
			public JsValue invoke(SVGMatrix target, JsValue[] args)
			{
				return skewX(target, args);
			}
		});

		registry.defineMethod("skewY", new com.belvovio.metadata.internal.c.a.pd.internal.accessors.MethodInvoker<SVGMatrix, JsValue[], JsValue>()
		{
			@Override
			public JsValue invoke(SVGMatrix target, JsValue[] args)
			{
				return skewY(target, args);
			}
		});
	}

	/**
	 * Reads the primitive component and boxes it before conversion, since toJsValue works on
	 * objects; a component of 1.5f becomes a boxed Float 1.5 and then a script value.
	 */
	private JsValue getA(SVGMatrix target)
	{
		float value = target.getA();
		return toJsValue(ValueConverter.box((value)));
	}

	private void setA(SVGMatrix target, JsValue __jsValue)
	{
		// Takes the script value through getValue(), asks ObjectConverter for a Float.TYPE result,
		// then ValueConverter.cast turns that object into the primitive; setA runs only after both
		// steps return.
		float value = ValueConverter.cast(ObjectConverter.convertTo(__jsValue.getValue(), ValueConverter.toType(Float.TYPE)), Float.TYPE);
		target.setA(value);
	}

	private JsValue getB(SVGMatrix target)
	{
		// Same read path as component a: primitive read, box, then toJsValue.
		float value = target.getB();
		return toJsValue(ValueConverter.box((value)));
	}

	private void setB(SVGMatrix target, JsValue __jsValue)
	{
		// Same float conversion as setA; only the target component differs.
		float value = ValueConverter.cast(ObjectConverter.convertTo(__jsValue.getValue(), ValueConverter.toType(Float.TYPE)), Float.TYPE);
		target.setB(value);
	}

	private JsValue getC(SVGMatrix target)
	{
		float value = target.getC();
		return toJsValue(ValueConverter.box((value)));
	}

	private void setC(SVGMatrix target, JsValue __jsValue)
	{
		// Same float conversion as setA, stored into component c.
		float value = ValueConverter.cast(ObjectConverter.convertTo(__jsValue.getValue(), ValueConverter.toType(Float.TYPE)), Float.TYPE);
		target.setC(value);
	}

	private JsValue getD(SVGMatrix target)
	{
		float value = target.getD();
		return toJsValue(ValueConverter.box((value)));
	}

	private void setD(SVGMatrix target, JsValue __jsValue)
	{
		// Same float conversion as setA, stored into component d.
		float value = ValueConverter.cast(ObjectConverter.convertTo(__jsValue.getValue(), ValueConverter.toType(Float.TYPE)), Float.TYPE);
		target.setD(value);
	}

	private JsValue getE(SVGMatrix target)
	{
		float value = target.getE();
		return toJsValue(ValueConverter.box((value)));
	}

	private void setE(SVGMatrix target, JsValue __jsValue)
	{
		// Same float conversion as setA, stored into component e.
		float value = ValueConverter.cast(ObjectConverter.convertTo(__jsValue.getValue(), ValueConverter.toType(Float.TYPE)), Float.TYPE);
		target.setE(value);
	}

	private JsValue getF(SVGMatrix target)
	{
		float value = target.getF();
		return toJsValue(ValueConverter.box((value)));
	}

	private void setF(SVGMatrix target, JsValue __jsValue)
	{
		// Same float conversion as setA, stored into component f.
		float value = ValueConverter.cast(ObjectConverter.convertTo(__jsValue.getValue(), ValueConverter.toType(Float.TYPE)), Float.TYPE);
		target.setF(value);
	}

	/**
	 * Takes exactly one matrix argument; an empty array throws ArrayIndexOutOfBoundsException, and
	 * an unwrapped value that is not an SVGMatrix throws ClassCastException at the cast.
	 */
	private JsValue multiply(SVGMatrix target, JsValue[] args)
	{
		SVGMatrix secondMatrix = (SVGMatrix)args[0].unwrap();
		// The operation's return value is passed through safeCast to DOMObject so it can be
		// wrapped; the receiving matrix and the argument are passed as they are.
		DOMObject result = ValueConverter.safeCast(target.multiply(secondMatrix), DOMObject.class);
		// A null result is returned to the script as null instead of being wrapped; otherwise the
		// wrapper is built with this binding's context and handed back as a script value.
		return result != null ? WrapperFactory.wrap(result, getContext()).asJsValue() : null;
	}

	/**
	 * Needs at least two arguments; x comes from args[0] and y from args[1], each converted the
	 * same way the property setters convert values.
	 */
	private JsValue translate(SVGMatrix target, JsValue[] args)
	{
		float x = ValueConverter.cast(ObjectConverter.convertTo(args[0].unwrap(), ValueConverter.toType(Float.TYPE)), Float.TYPE);
		float y = ValueConverter.cast(ObjectConverter.convertTo(args[1].unwrap(), ValueConverter.toType(Float.TYPE)), Float.TYPE);
		DOMObject result = ValueConverter.safeCast(target.translate(x, y), DOMObject.class);
		return result != null ? WrapperFactory.wrap(result, getContext()).asJsValue() : null;
	}

	/**
	 * Uses a single ratio from args[0] for both axes; any extra arguments are ignored.
	 */
	private JsValue scale(SVGMatrix target, JsValue[] args)
	{
		float ratio = ValueConverter.cast(ObjectConverter.convertTo(args[0].unwrap(), ValueConverter.toType(Float.TYPE)), Float.TYPE);
		DOMObject result = ValueConverter.safeCast(target.scale(ratio), DOMObject.class);
		return result != null ? WrapperFactory.wrap(result, getContext()).asJsValue() : null;
	}

	/**
	 * Unlike scale, reads two separate factors, x from args[0] and y from args[1], so a call with
	 * one argument fails on args[1].
	 */
	private JsValue scaleNonUniform(SVGMatrix target, JsValue[] args)
	{
		float x = ValueConverter.cast(ObjectConverter.convertTo(args[0].unwrap(), ValueConverter.toType(Float.TYPE)), Float.TYPE);
		float y = ValueConverter.cast(ObjectConverter.convertTo(args[1].unwrap(), ValueConverter.toType(Float.TYPE)), Float.TYPE);
		DOMObject result = ValueConverter.safeCast(target.scaleNonUniform(x, y), DOMObject.class);
		return result != null ? WrapperFactory.wrap(result, getContext()).asJsValue() : null;
	}

	/**
	 * Reads one angle from args[0] and passes it unchanged to SVGMatrix.rotate, so its units are
	 * whatever that method expects.
	 */
	private JsValue rotate(SVGMatrix target, JsValue[] args)
	{
		float angle = ValueConverter.cast(ObjectConverter.convertTo(args[0].unwrap(), ValueConverter.toType(Float.TYPE)), Float.TYPE);
		DOMObject result = ValueConverter.safeCast(target.rotate(angle), DOMObject.class);
		return result != null ? WrapperFactory.wrap(result, getContext()).asJsValue() : null;
	}

	/**
	 * Single angle argument converted to float; the wrap-or-null handling of the result matches
	 * the other operations.
	 */
	private JsValue skewX(SVGMatrix target, JsValue[] args)
	{
		float angle = ValueConverter.cast(ObjectConverter.convertTo(args[0].unwrap(), ValueConverter.toType(Float.TYPE)), Float.TYPE);
		DOMObject result = ValueConverter.safeCast(target.skewX(angle), DOMObject.class);
		return result != null ? WrapperFactory.wrap(result, getContext()).asJsValue() : null;
	}

	/**
	 * Mirrors skewX but calls skewY; the argument conversion and the null check on the result are
	 * identical.
	 */
	private JsValue skewY(SVGMatrix target, JsValue[] args)
	{
		float angle = ValueConverter.cast(ObjectConverter.convertTo(args[0].unwrap(), ValueConverter.toType(Float.TYPE)), Float.TYPE);
		DOMObject result = ValueConverter.safeCast(target.skewY(angle), DOMObject.class);
		return result != null ? WrapperFactory.wrap(result, getContext()).asJsValue() : null;
	}

}

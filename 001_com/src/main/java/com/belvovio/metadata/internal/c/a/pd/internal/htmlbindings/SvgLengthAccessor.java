/*
 * Exposes an SVGLength host object to script: eleven unit-type constants, a read-only unitType,
 * three readable and writable views of the length, and two methods that change its unit. Each
 * registered getter, setter or method is an anonymous adapter that calls a private helper on the
 * enclosing instance. Getters box the host value and pass it to wrapValue. Setters and methods run
 * each incoming JsValue through ObjectConverter.changeType to the Java parameter type and unbox it
 * before calling the SVGLength mutator.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGLength;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

public class SvgLengthAccessor extends ElementBinding2<SVGLength> {

	public SvgLengthAccessor(DomContext htmlDomContext) {
		super(htmlDomContext);
	}

	@Override
	public String getTypeName() {
		return "SVGLength";
	}

	@Override
	protected void registerProperties(PropertyRegistry registry) {
		// unit type constants
		registry.addConstant("SVG_LENGTHTYPE_UNKNOWN", this.wrapConstant(ValueConverter.convert(0, 8)));
		// The codes run in order from 0 (UNKNOWN, just above) to 10 (PC), and each goes through
		// ValueConverter.convert with the same second argument 8. An int literal and
		// Integer.valueOf give the same code value.
		registry.addConstant("SVG_LENGTHTYPE_NUMBER", this.wrapConstant(ValueConverter.convert(1, 8)));
		registry.addConstant("SVG_LENGTHTYPE_PERCENTAGE", this.wrapConstant(ValueConverter.convert(Integer.valueOf(2), 8)));
		registry.addConstant("SVG_LENGTHTYPE_EMS", this.wrapConstant(ValueConverter.convert(Integer.valueOf(3), 8)));
		registry.addConstant("SVG_LENGTHTYPE_EXS", this.wrapConstant(ValueConverter.convert(Integer.valueOf(4), 8)));
		registry.addConstant("SVG_LENGTHTYPE_PX", this.wrapConstant(ValueConverter.convert(Integer.valueOf(5), 8)));
		registry.addConstant("SVG_LENGTHTYPE_CM", this.wrapConstant(ValueConverter.convert(Integer.valueOf(6), 8)));
		registry.addConstant("SVG_LENGTHTYPE_MM", this.wrapConstant(ValueConverter.convert(Integer.valueOf(7), 8)));
		registry.addConstant("SVG_LENGTHTYPE_IN", this.wrapConstant(ValueConverter.convert(Integer.valueOf(8), 8)));
		registry.addConstant("SVG_LENGTHTYPE_PT", this.wrapConstant(ValueConverter.convert(Integer.valueOf(9), 8)));
		registry.addConstant("SVG_LENGTHTYPE_PC", this.wrapConstant(ValueConverter.convert(Integer.valueOf(10), 8)));
		// unitType pairs 1 with a null setter, while the three properties below pass 3 with a
		// setter, so script reads the unit here but changes it only through the two methods.
		registry.addProperty("unitType", 1, new PropertyGetter<SVGLength, JsValue>() {
			@Override
			public JsValue get(SVGLength svgLength) {
				return SvgLengthAccessor.this.unitTypeOf(svgLength);
			}
		}, null);
		registry.addProperty("value", 3, new PropertyGetter<SVGLength, JsValue>() {
			@Override
			public JsValue get(SVGLength svgLength) {
				return SvgLengthAccessor.this.valueOf(svgLength);
			}
		}, new PropertySetter<SVGLength, JsValue>() {
			@Override
			public void accept(SVGLength svgLength, JsValue jsValue) {
				SvgLengthAccessor.this.setValue(svgLength, jsValue);
			}
		});
		registry.addProperty("valueInSpecifiedUnits", 3, new PropertyGetter<SVGLength, JsValue>() {
			@Override
			public JsValue get(SVGLength svgLength) {
				return SvgLengthAccessor.this.valueInSpecifiedUnitsOf(svgLength);
			}
		}, new PropertySetter<SVGLength, JsValue>() {
			@Override
			public void accept(SVGLength svgLength, JsValue jsValue) {
				SvgLengthAccessor.this.setValueInSpecifiedUnits(svgLength, jsValue);
			}
		});
		registry.addProperty("valueAsString", 3, new PropertyGetter<SVGLength, JsValue>() {
			@Override
			public JsValue get(SVGLength svgLength) {
				return SvgLengthAccessor.this.valueAsStringOf(svgLength);
			}
		}, new PropertySetter<SVGLength, JsValue>() {
			@Override
			public void accept(SVGLength svgLength, JsValue jsValue) {
				SvgLengthAccessor.this.setValueAsString(svgLength, jsValue);
			}
		});
		// Methods get the raw argument array, and the helpers index into it without a length
		// check. newValueSpecifiedUnits therefore needs at least two arguments and
		// convertToSpecifiedUnits at least one, or ArrayIndexOutOfBoundsException is thrown.
		registry.addMethod("newValueSpecifiedUnits", new PropertySetter<SVGLength, JsValue[]>() {
			@Override
			public void accept(SVGLength svgLength, JsValue[] jsValues) {
				SvgLengthAccessor.this.applyNewValueSpecifiedUnits(svgLength, jsValues);
			}
		});
		registry.addMethod("convertToSpecifiedUnits", new PropertySetter<SVGLength, JsValue[]>() {
			@Override
			public void accept(SVGLength svgLength, JsValue[] jsValues) {
				SvgLengthAccessor.this.applyConvertToSpecifiedUnits(svgLength, jsValues);
			}
		});
	}

	private JsValue unitTypeOf(SVGLength svgLength) {
		return wrapValue(ValueConverter.box(svgLength.getUnitType()));
	}

	private JsValue valueOf(SVGLength svgLength) {
		return wrapValue(ValueConverter.box(svgLength.getValue()));
	}

	private void setValue(SVGLength svgLength, JsValue jsValue) {
		// The script value is converted to the float type and then unboxed, so a script number
		// 12.5 arrives as 12.5f.
		svgLength.setValue((float)ValueConverter.unbox(ObjectConverter.changeType(jsValue.toObject(), ValueConverter.toType(float.class)), float.class));
	}

	private JsValue valueInSpecifiedUnitsOf(SVGLength svgLength) {
		return wrapValue(ValueConverter.box(svgLength.getValueInSpecifiedUnits()));
	}

	private void setValueInSpecifiedUnits(SVGLength svgLength, JsValue jsValue) {
		svgLength.setValueInSpecifiedUnits((float)ValueConverter.unbox(ObjectConverter.changeType(jsValue.toObject(), ValueConverter.toType(float.class)), float.class));
	}

	private JsValue valueAsStringOf(SVGLength svgLength) {
		// The cast only passes the String to wrapValue as an Object, without the box step that the
		// numeric getters use.
		return wrapValue((Object) svgLength.getValueAsString());
	}

	private void setValueAsString(SVGLength svgLength, JsValue jsValue) {
		// Setters read the argument with toObject, while the method helpers below use
		// toHostObject.
		svgLength.setValueAsString((String)ObjectConverter.changeType(jsValue.toObject(), ValueConverter.toType(String.class)));
	}

	private void applyNewValueSpecifiedUnits(SVGLength svgLength, JsValue[] jsValues) {
		// Argument 0 becomes the int unit code and argument 1 the float value. For example, the
		// arguments (5, 12) set 12 in unit code 5, which this binding registers as
		// SVG_LENGTHTYPE_PX, in a single call.
		svgLength.newValueSpecifiedUnits((int)ValueConverter.unbox(ObjectConverter.changeType(jsValues[0].toHostObject(), ValueConverter.toType(int.class)), int.class), (float)ValueConverter.unbox(ObjectConverter.changeType(jsValues[1].toHostObject(), ValueConverter.toType(float.class)), float.class));
	}

	private void applyConvertToSpecifiedUnits(SVGLength svgLength, JsValue[] jsValues) {
		// Only the first argument is read. Passing 6, the code registered as SVG_LENGTHTYPE_CM,
		// hands 6 to convertToSpecifiedUnits.
		svgLength.convertToSpecifiedUnits((int)ValueConverter.unbox(ObjectConverter.changeType(jsValues[0].toHostObject(), ValueConverter.toType(int.class)), int.class));
	}
}

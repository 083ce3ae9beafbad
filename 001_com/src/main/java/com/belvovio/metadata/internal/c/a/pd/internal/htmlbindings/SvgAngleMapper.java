/*
 * Exposes an SVGAngle to script under the type name SVGAngle. defineProperties registers five
 * numeric constants, four properties and two methods on the given PropertyRegistry, and each is
 * backed by an anonymous getter or setter that forwards to a private helper below. Getters read
 * from the SVGAngle, box the Java value with ValueConverter and turn it into a JsValue through
 * toJsValue. Setters and methods go the other way, reducing each JsValue and coercing it with
 * ObjectConverter.changeType before unboxing to float or int, or casting to String. The class
 * declares no fields of its own.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAngle;
import com.belvovio.metadata.internal.c.a.pd.internal.interop.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.jsbinding.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.jsruntime.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

public class SvgAngleMapper extends textMode<SVGAngle> {
    public SvgAngleMapper(DomContext contextValue) {
        super(contextValue);
    }

    @Override
    public String getTypeName() {
        return "SVGAngle";
    }

    @Override
    protected void defineProperties(PropertyRegistry registry) {
        // The five constants take the values 0 through 4 in the order listed. Each value goes
        // through ValueConverter.convert with the same second argument, 8, and is then wrapped by
        // createConstant.
        registry.defineConstant("SVG_ANGLETYPE_UNKNOWN", createConstant(ValueConverter.convert(0, 8)));
        registry.defineConstant("SVG_ANGLETYPE_UNSPECIFIED", createConstant(ValueConverter.convert(1, 8)));
        registry.defineConstant("SVG_ANGLETYPE_DEG", createConstant(ValueConverter.convert(2, 8)));
        registry.defineConstant("SVG_ANGLETYPE_RAD", createConstant(ValueConverter.convert(3, 8)));
        registry.defineConstant("SVG_ANGLETYPE_GRAD", createConstant(ValueConverter.convert(4, 8)));
        // unitType is registered with flag 1 and a null setter, so only a getter backs it. value,
        // valueInSpecifiedUnits and valueAsString below use flag 3 and supply both a getter and a
        // setter.
        registry.defineProperty("unitType", 1, new PropertyGetter<SVGAngle, JsValue>() {

            @Override
            public JsValue get(SVGAngle domObject) {
                return getUnitTypeValue(domObject);
            }
        }, null);
        registry.defineProperty("value", 3, new PropertyGetter<SVGAngle, JsValue>() {

            @Override
            public JsValue get(SVGAngle domObject) {
                return getValueValue(domObject);
            }
        }, new PropertySetter<SVGAngle, JsValue>() {

            @Override
            public void set(SVGAngle domObject, JsValue value) {
                setValue(domObject, value);
            }
        });
        registry.defineProperty("valueInSpecifiedUnits", 3, new PropertyGetter<SVGAngle, JsValue>() {

            @Override
            public JsValue get(SVGAngle domObject) {
                return getValueInSpecifiedUnitsValue(domObject);
            }
        }, new PropertySetter<SVGAngle, JsValue>() {

            @Override
            public void set(SVGAngle domObject, JsValue value) {
                setValueInSpecifiedUnits(domObject, value);
            }
        });
        registry.defineProperty("valueAsString", 3, new PropertyGetter<SVGAngle, JsValue>() {

            @Override
            public JsValue get(SVGAngle domObject) {
                return getValueAsStringValue(domObject);
            }
        }, new PropertySetter<SVGAngle, JsValue>() {

            @Override
            public void set(SVGAngle domObject, JsValue value) {
                setValueAsString(domObject, value);
            }
        });
        // Methods reuse the PropertySetter delegate type, with a JsValue[] holding the call's
        // arguments. Its set returns void, so neither method passes a result back through the
        // delegate.
        registry.defineMethod("newValueSpecifiedUnits", new PropertySetter<SVGAngle, JsValue[]>() {

            @Override
            public void set(SVGAngle domObject, JsValue[] value) {
                newValueSpecifiedUnits(domObject, value);
            }
        });
        registry.defineMethod("convertToSpecifiedUnits", new PropertySetter<SVGAngle, JsValue[]>() {

            @Override
            public void set(SVGAngle domObject, JsValue[] value) {
                convertToSpecifiedUnits(domObject, value);
            }
        });
    }

    private JsValue getUnitTypeValue(SVGAngle domObject) {
        return toJsValue(ValueConverter.box(domObject.getUnitType()));
    }

    private JsValue getValueValue(SVGAngle domObject) {
        return toJsValue(ValueConverter.box(domObject.getValue()));
    }

    private void setValue(SVGAngle domObject, JsValue value) {
        // Coercion runs in three steps: toPrimitive reduces the script value, changeType converts
        // it to the type that typeOf reports for float, and unbox yields the float.
        // setValueInSpecifiedUnits follows the same chain.
        domObject.setValue(ValueConverter.unbox(ObjectConverter.changeType(value.toPrimitive(), ValueConverter.typeOf(float.class)), float.class));
    }

    private JsValue getValueInSpecifiedUnitsValue(SVGAngle domObject) {
        return toJsValue(ValueConverter.box(domObject.getValueInSpecifiedUnits()));
    }

    private void setValueInSpecifiedUnits(SVGAngle domObject, JsValue value) {
        domObject.setValueInSpecifiedUnits(ValueConverter.unbox(ObjectConverter.changeType(value.toPrimitive(), ValueConverter.typeOf(float.class)), float.class));
    }

    private JsValue getValueAsStringValue(SVGAngle domObject) {
        // The String is passed to toJsValue as an Object directly, without the box step the
        // numeric getters use.
        return toJsValue((Object) domObject.getValueAsString());
    }

    private void setValueAsString(SVGAngle domObject, JsValue value) {
        domObject.setValueAsString((String) ObjectConverter.changeType(value.toPrimitive(), ValueConverter.typeOf(String.class)));
    }

    private void newValueSpecifiedUnits(SVGAngle domObject, JsValue[] value) {
        // Arguments are read by position: value[0] becomes the int unit type and value[1] the
        // float. Both are taken with toObject rather than toPrimitive, and an array shorter than
        // two throws ArrayIndexOutOfBoundsException.
        domObject.newValueSpecifiedUnits(ValueConverter.unbox(ObjectConverter.changeType(value[0].toObject(), ValueConverter.typeOf(int.class)), int.class), ValueConverter.unbox(ObjectConverter.changeType(value[1].toObject(), ValueConverter.typeOf(float.class)), float.class));
    }

    private void convertToSpecifiedUnits(SVGAngle domObject, JsValue[] value) {
        // Only value[0] is read, and extra arguments are ignored. An empty array throws
        // ArrayIndexOutOfBoundsException.
        domObject.convertToSpecifiedUnits(ValueConverter.unbox(ObjectConverter.changeType(value[0].toObject(), ValueConverter.typeOf(int.class)), int.class));
    }
}

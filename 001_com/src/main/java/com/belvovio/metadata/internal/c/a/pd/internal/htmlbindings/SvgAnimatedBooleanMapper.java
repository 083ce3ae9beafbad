/*
 * Maps an SVGAnimatedBoolean to script as SVGAnimatedBoolean with two properties: baseVal, backed
 * by both a getter and a setter, and animVal, backed by a getter only. Each getter boxes the
 * boolean with ValueConverter and converts it with toJsValue. The setter runs the script value
 * through toPrimitive, changeType and unbox to obtain a boolean.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedBoolean;
import com.belvovio.metadata.internal.c.a.pd.internal.interop.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.jsbinding.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.jsruntime.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

public class SvgAnimatedBooleanMapper extends textMode<SVGAnimatedBoolean> {
    public SvgAnimatedBooleanMapper(DomContext contextValue) {
        super(contextValue);
    }

    @Override
    public String getTypeName() {
        return "SVGAnimatedBoolean";
    }

    @Override
    protected void defineProperties(PropertyRegistry registry) {
        registry.defineProperty("baseVal", 3, new PropertyGetter<SVGAnimatedBoolean, JsValue>() {

            @Override
            public JsValue get(SVGAnimatedBoolean domObject) {
                return getBaseValue(domObject);
            }
        }, new PropertySetter<SVGAnimatedBoolean, JsValue>() {

            @Override
            public void set(SVGAnimatedBoolean domObject, JsValue value) {
                setBaseValue(domObject, value);
            }
        });
        // animVal gets flag 1 and a null setter, unlike baseVal's flag 3 with a setter, so script
        // access here reaches only getAnimVal.
        registry.defineProperty("animVal", 1, new PropertyGetter<SVGAnimatedBoolean, JsValue>() {

            @Override
            public JsValue get(SVGAnimatedBoolean domObject) {
                return getAnimValue(domObject);
            }
        }, null);
    }

    private JsValue getBaseValue(SVGAnimatedBoolean domObject) {
        return toJsValue(ValueConverter.box(domObject.getBaseVal()));
    }

    private void setBaseValue(SVGAnimatedBoolean domObject, JsValue value) {
        // changeType is asked for boolean's type and unbox then returns the primitive, so
        // setBaseVal receives a boolean rather than the raw JsValue.
        domObject.setBaseVal(ValueConverter.unbox(ObjectConverter.changeType(value.toPrimitive(), ValueConverter.typeOf(boolean.class)), boolean.class));
    }

    private JsValue getAnimValue(SVGAnimatedBoolean domObject) {
        return toJsValue(ValueConverter.box(domObject.getAnimVal()));
    }
}

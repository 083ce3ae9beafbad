/*
 * Maps an SVGAnimatedString to script as SVGAnimatedString, exposing baseVal for reading and
 * writing and animVal for reading only. Both getters hand the DOM string to toJsValue as an
 * Object, with no box step. The setter coerces the incoming script value to a String before
 * storing it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedString;
import com.belvovio.metadata.internal.c.a.pd.internal.interop.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.jsbinding.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.jsruntime.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

public class SvgAnimatedStringMapper extends textMode<SVGAnimatedString> {
    public SvgAnimatedStringMapper(DomContext contextValue) {
        super(contextValue);
    }

    @Override
    public String getTypeName() {
        return "SVGAnimatedString";
    }

    @Override
    protected void defineProperties(PropertyRegistry registry) {
        registry.defineProperty("baseVal", 3, new PropertyGetter<SVGAnimatedString, JsValue>() {

            @Override
            public JsValue get(SVGAnimatedString domObject) {
                return getBaseValue(domObject);
            }
        }, new PropertySetter<SVGAnimatedString, JsValue>() {

            @Override
            public void set(SVGAnimatedString domObject, JsValue value) {
                setBaseValue(domObject, value);
            }
        });
        // Flag 1 and a null setter give animVal a getter only, while baseVal above is registered
        // with flag 3 and a setter.
        registry.defineProperty("animVal", 1, new PropertyGetter<SVGAnimatedString, JsValue>() {

            @Override
            public JsValue get(SVGAnimatedString domObject) {
                return getAnimValue(domObject);
            }
        }, null);
    }

    private JsValue getBaseValue(SVGAnimatedString domObject) {
        return toJsValue((Object) domObject.getBaseVal());
    }

    private void setBaseValue(SVGAnimatedString domObject, JsValue value) {
        // toPrimitive reduces the script value first, then changeType converts it toward String
        // and the result is cast. If changeType returned anything other than a String or null, the
        // cast would throw ClassCastException.
        domObject.setBaseVal((String) ObjectConverter.changeType(value.toPrimitive(), ValueConverter.typeOf(String.class)));
    }

    private JsValue getAnimValue(SVGAnimatedString domObject) {
        return toJsValue((Object) domObject.getAnimVal());
    }
}

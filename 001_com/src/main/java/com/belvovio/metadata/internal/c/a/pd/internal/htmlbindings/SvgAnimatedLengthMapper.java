/*
 * Maps an SVGAnimatedLength to script as SVGAnimatedLength, with baseVal readable and writable and
 * animVal readable only. Both getters return object values rather than primitives. The SVGLength
 * read from the DOM object is checked as a DOMObject and, if that yields non-null, wrapped through
 * WrapperFactory with the mapper's context and returned as a JsValue. The setter goes the other
 * way, unwrapping the JsValue with toObject and casting it to SVGLength.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLength;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGLength;
import com.belvovio.metadata.internal.c.a.pd.internal.interop.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.jsbinding.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.jsruntime.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;

public class SvgAnimatedLengthMapper extends textMode<SVGAnimatedLength> {
    public SvgAnimatedLengthMapper(DomContext contextValue) {
        super(contextValue);
    }

    @Override
    public String getTypeName() {
        return "SVGAnimatedLength";
    }

    @Override
    protected void defineProperties(PropertyRegistry registry) {
        registry.defineProperty("baseVal", 3, new PropertyGetter<SVGAnimatedLength, JsValue>() {

            @Override
            public JsValue get(SVGAnimatedLength domObject) {
                return getBaseValue(domObject);
            }
        }, new PropertySetter<SVGAnimatedLength, JsValue>() {

            @Override
            public void set(SVGAnimatedLength domObject, JsValue value) {
                setBaseValue(domObject, value);
            }
        });
        registry.defineProperty("animVal", 1, new PropertyGetter<SVGAnimatedLength, JsValue>() {

            @Override
            public JsValue get(SVGAnimatedLength domObject) {
                return getAnimValue(domObject);
            }
        }, null);
    }

    private JsValue getBaseValue(SVGAnimatedLength domObject) {
        // When asInstance yields null, the getter returns Java null rather than a JsValue.
        // Otherwise getWrapper is given getContext(), so the wrapper is built with the same
        // DomContext the mapper was constructed with.
        DOMObject thisValue = ValueConverter.asInstance(domObject.getBaseVal(), DOMObject.class);
        return thisValue != null ? WrapperFactory.getWrapper(thisValue, getContext()).toJsValue() : null;
    }

    private void setBaseValue(SVGAnimatedLength domObject, JsValue value) {
        // No coercion happens here: the result of toObject is cast straight to SVGLength. A value
        // of another class throws ClassCastException, while null is passed to setBaseVal as is.
        domObject.setBaseVal((SVGLength) value.toObject());
    }

    private JsValue getAnimValue(SVGAnimatedLength domObject) {
        DOMObject thisValue = ValueConverter.asInstance(domObject.getAnimVal(), DOMObject.class);
        // Follows the same null check and wrapping as getBaseValue, reading getAnimVal instead.
        return thisValue != null ? WrapperFactory.getWrapper(thisValue, getContext()).toJsValue() : null;
    }
}

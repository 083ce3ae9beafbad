/*
 * Maps an SVGAnimatedTransformList to script as SVGAnimatedTransformList, with baseVal readable
 * and writable and animVal backed by a getter only. Both getters follow the same path: the list
 * read from the DOM object is checked against DOMObject with ValueConverter.asInstance. A non-null
 * result is then wrapped by WrapperFactory using the mapper's getContext() and returned as a
 * JsValue. The setter casts the JsValue's object form to SVGTransformList and passes it on without
 * any conversion.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedTransformList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGTransformList;
import com.belvovio.metadata.internal.c.a.pd.internal.interop.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.jsbinding.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.jsruntime.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;

public class SvgAnimatedTransformListMapper extends textMode<SVGAnimatedTransformList> {
    public SvgAnimatedTransformListMapper(DomContext contextValue) {
        super(contextValue);
    }

    @Override
    public String getTypeName() {
        return "SVGAnimatedTransformList";
    }

    @Override
    protected void defineProperties(PropertyRegistry registry) {
        registry.defineProperty("baseVal", 3, new PropertyGetter<SVGAnimatedTransformList, JsValue>() {

            @Override
            public JsValue get(SVGAnimatedTransformList domObject) {
                return getBaseValue(domObject);
            }
        }, new PropertySetter<SVGAnimatedTransformList, JsValue>() {

            @Override
            public void set(SVGAnimatedTransformList domObject, JsValue value) {
                setBaseValue(domObject, value);
            }
        });
        registry.defineProperty("animVal", 1, new PropertyGetter<SVGAnimatedTransformList, JsValue>() {

            @Override
            public JsValue get(SVGAnimatedTransformList domObject) {
                return getAnimValue(domObject);
            }
        }, null);
    }

    private JsValue getBaseValue(SVGAnimatedTransformList domObject) {
        DOMObject thisValue = ValueConverter.asInstance(domObject.getBaseVal(), DOMObject.class);
        // A null from asInstance makes the getter return Java null, so getWrapper is only called
        // with a non-null DOMObject.
        return thisValue != null ? WrapperFactory.getWrapper(thisValue, getContext()).toJsValue() : null;
    }

    private void setBaseValue(SVGAnimatedTransformList domObject, JsValue value) {
        // The result of toObject is cast directly to SVGTransformList. An object of another class
        // throws ClassCastException, and null reaches setBaseVal unchanged.
        domObject.setBaseVal((SVGTransformList) value.toObject());
    }

    private JsValue getAnimValue(SVGAnimatedTransformList domObject) {
        DOMObject thisValue = ValueConverter.asInstance(domObject.getAnimVal(), DOMObject.class);
        // Follows the same path as getBaseValue, reading getAnimVal instead.
        return thisValue != null ? WrapperFactory.getWrapper(thisValue, getContext()).toJsValue() : null;
    }
}

/*
 * Maps an SVGClipPathElement to script as SVGClipPathElement and returns SVGElement from
 * getParentTypeName, which the other mappers here do not override. It adds two getter-only
 * properties, clipPathUnits and transform. Each reads its value from the element and checks it as
 * a DOMObject; if that yields non-null, it wraps the value through WrapperFactory with the
 * mapper's context and returns it as a JsValue.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGClipPathElement;
import com.belvovio.metadata.internal.c.a.pd.internal.interop.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.jsbinding.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.jsruntime.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;

public class SvgClipPathElementMapper extends textMode<SVGClipPathElement> {
    public SvgClipPathElementMapper(DomContext contextValue) {
        super(contextValue);
    }

    @Override
    public String getTypeName() {
        return "SVGClipPathElement";
    }

    @Override
    public String getParentTypeName() {
        return "SVGElement";
    }

    @Override
    protected void defineProperties(PropertyRegistry registry) {
        registry.defineProperty("clipPathUnits", 1, new PropertyGetter<SVGClipPathElement, JsValue>() {

            @Override
            public JsValue get(SVGClipPathElement domObject) {
                return getClipPathUnitsValue(domObject);
            }
        }, null);
        // Both properties pass flag 1 with a null setter, so this mapper registers no assignment
        // path for either of them.
        registry.defineProperty("transform", 1, new PropertyGetter<SVGClipPathElement, JsValue>() {

            @Override
            public JsValue get(SVGClipPathElement domObject) {
                return getTransformValue(domObject);
            }
        }, null);
    }

    private JsValue getClipPathUnitsValue(SVGClipPathElement domObject) {
        DOMObject thisValue = ValueConverter.asInstance(domObject.getClipPathUnits(), DOMObject.class);
        // When asInstance yields null, the getter returns Java null and WrapperFactory is not
        // called. getTransformValue below follows the same path for getTransform.
        return thisValue != null ? WrapperFactory.getWrapper(thisValue, getContext()).toJsValue() : null;
    }

    private JsValue getTransformValue(SVGClipPathElement domObject) {
        DOMObject thisValue = ValueConverter.asInstance(domObject.getTransform(), DOMObject.class);
        return thisValue != null ? WrapperFactory.getWrapper(thisValue, getContext()).toJsValue() : null;
    }
}

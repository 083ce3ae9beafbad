/*
 * Binds an SVG animated length list to scripts with two properties. baseVal is registered with
 * both a getter and a setter; animVal is registered with a getter and a null setter. Both getters
 * cast the target's list to DOMObject and wrap it with WrapperFactory for the current context,
 * returning null when there is no list. The setter unwraps the script value and hands it to the
 * target.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGAnimatedLengthList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGLengthList;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;

public class SvgAnimatedLengthListBinding extends ElementBinding2<SVGAnimatedLengthList> {

    public SvgAnimatedLengthListBinding(DomContext value) {
        super(value);
    }

    @Override
    public String getTypeName() {
        return "SVGAnimatedLengthList";
    }


    @Override
    protected void defineMembers(PropertyRegistry registry) {
        registry.define("baseVal", 3, new PropertyGetter<SVGAnimatedLengthList, JsValue>() {
            @Override
            public JsValue get(SVGAnimatedLengthList target) {
                return SvgAnimatedLengthListBinding.this.getBaseVal(target);
            }
        }, new PropertySetter<SVGAnimatedLengthList, JsValue>() {
            @Override
            public void set(SVGAnimatedLengthList target, JsValue args) {
                SvgAnimatedLengthListBinding.this.setBaseVal(target, args);
            }
        });
        registry.define("animVal", 1, new PropertyGetter<SVGAnimatedLengthList, JsValue>() {
            @Override
            public JsValue get(SVGAnimatedLengthList target) {
                return SvgAnimatedLengthListBinding.this.getAnimVal(target);
            }
        }, null);
    }


    private JsValue getBaseVal(SVGAnimatedLengthList target) {
        // A new wrapper is requested on every read, and this binding stores no JsValue, unlike the
        // cached data property of the image data binding.
        DOMObject retVal = ValueConverter.castTo(target.getBaseVal(), DOMObject.class);
        return retVal != null ? WrapperFactory.wrap(retVal, this.getContext()).getJsValue() : null;
    }

    private void setBaseVal(SVGAnimatedLengthList target, JsValue value) {
        // The script value must unwrap to an SVGLengthList, or the cast throws. The value argument
        // itself must not be null, since getValue is called on it directly.
        target.setBaseVal((SVGLengthList) value.getValue());
    }

    private JsValue getAnimVal(SVGAnimatedLengthList target) {
        // Reads the animated list instead of the base list, but converts it by the same
        // cast-and-wrap rule as getBaseVal.
        DOMObject retVal = ValueConverter.castTo(target.getAnimVal(), DOMObject.class);
        return retVal != null ? WrapperFactory.wrap(retVal, this.getContext()).getJsValue() : null;
    }
}

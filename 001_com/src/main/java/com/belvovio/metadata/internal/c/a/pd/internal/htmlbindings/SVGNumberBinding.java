/*
 * Gives script code read and write access to the single float held by an SVGNumber through one
 * property, value. The getter boxes the float and converts it with toJsValue. The setter converts
 * the incoming JsValue to float through ObjectConverter and stores it with setValue.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGNumber;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.values.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.converters.ValueConverter;

public class SVGNumberBinding extends ElementBinding2<SVGNumber> {
    public SVGNumberBinding(DomContext domContext) {
        super(domContext);
    }

    @Override
    public String getInterfaceName() {
        return "SVGNumber";
    }

    @Override
    protected void defineProperties(PropertyRegistry registry) {
        // value gets both a getter and a setter object, so it is the one writable property in this
        // binding.
        registry.addProperty("value", 3,
                new PropertyGetter<SVGNumber, JsValue>() {
                    @Override
                    public JsValue get(SVGNumber target) {
                        return toValue(target);
                    }
                },
                new PropertySetter<SVGNumber, JsValue>() {
                    @Override
                    public void set(SVGNumber target, JsValue value) {
                        setValueFrom(target, value);
                    }
                });
    }

    private JsValue toValue(SVGNumber target) {
        // The float is boxed with Float.valueOf, passed through cloneIfCloneable and handed to
        // toJsValue. Nothing is cached, so each read reflects the current value of the target.
        return toJsValue(ValueConverter.cloneIfCloneable(Float.valueOf(target.getValue())));
    }

    private void setValueFrom(SVGNumber target, JsValue value) {
        // The raw value from value.getValue() is converted to the Float type info, passed through
        // requireNotNull with Float.TYPE and then unboxed; for example, if the conversion yields
        // 2, the stored float is 2.0f. A null JsValue argument throws NullPointerException at
        // value.getValue().
        target.setValue(ValueConverter.requireNotNull(ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(Float.TYPE)), Float.TYPE).floatValue());
    }
}

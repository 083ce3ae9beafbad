/*
 * Publishes an HTMLCanvasElement to scripts, chained to "HTMLElement". width and height are
 * registered with both a getter and a setter. toDataURL and getContext are registered as methods
 * that receive the script argument array. Getters box the element's long dimensions and wrap them,
 * while setters convert the incoming script value to a primitive long before writing it.
 * getContext is the one path that returns a host object: its result is wrapped through
 * WrapperFactory with this binding's DomContext, so script gets a bound object and not the bare
 * Java result.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLCanvasElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.MethodInvoker;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;

/**
 * Script binding exposing {@link HTMLCanvasElement} properties and methods.
 */
public class HTMLCanvasElementBinding extends ElementBinding2<HTMLCanvasElement> {
    public HTMLCanvasElementBinding(DomContext domContext) {
        super(domContext);
    }

    @Override
    public String getName() {
        return "HTMLCanvasElement";
    }

    @Override
    public String getBaseName() {
        return "HTMLElement";
    }

    @Override
    protected void bindProperties(PropertyRegistry registry) {
        // Flag 3 with a real setter, unlike the getter-only entries in the other bindings, which
        // pass 1 and null.
        registry.define("width", 3, new PropertyGetter<HTMLCanvasElement, JsValue>() {
            @Override
            public JsValue get(HTMLCanvasElement target) {
                return HTMLCanvasElementBinding.this.getWidth(target);
            }
        }, new PropertySetter<HTMLCanvasElement, JsValue>() {
            @Override
            public void set(HTMLCanvasElement target, JsValue value) {
                HTMLCanvasElementBinding.this.setWidth(target, value);
            }
        });
        registry.define("height", 3, new PropertyGetter<HTMLCanvasElement, JsValue>() {
            @Override
            public JsValue get(HTMLCanvasElement target) {
                return HTMLCanvasElementBinding.this.getHeight(target);
            }
        }, new PropertySetter<HTMLCanvasElement, JsValue>() {
            @Override
            public void set(HTMLCanvasElement target, JsValue value) {
                HTMLCanvasElementBinding.this.setHeight(target, value);
            }
        });
        // Methods use the two-argument define with no flag. The invoker receives every script
        // argument as one JsValue array.
        registry.define("toDataURL", new MethodInvoker<HTMLCanvasElement, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(HTMLCanvasElement target, JsValue[] args) {
                return HTMLCanvasElementBinding.this.toDataURL(target, args);
            }
        });
        registry.define("getContext", new MethodInvoker<HTMLCanvasElement, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(HTMLCanvasElement target, JsValue[] args) {
                return HTMLCanvasElementBinding.this.getContext(target, args);
            }
        });
    }

    private JsValue getWidth(HTMLCanvasElement element) {
        return wrap(ValueConverter.cloneIfCloneable(Long.valueOf(element.getWidth())));
    }

    /**
     * The conversion runs in this order: raw script value, then ObjectConverter with long type
     * info, then requireNotNull against Long.TYPE so a null is checked before unboxing, then
     * longValue. For example, a script number 300 reaches setWidth as 300L.
     */
    private void setWidth(HTMLCanvasElement element, JsValue value) {
        element.setWidth(ValueConverter.requireNotNull(ObjectConverter.convert(value.getRawValue(), ValueConverter.getTypeInfo(Long.TYPE)), Long.TYPE).longValue());
    }

    private JsValue getHeight(HTMLCanvasElement element) {
        return wrap(ValueConverter.cloneIfCloneable(Long.valueOf(element.getHeight())));
    }

    /**
     * Same chain as setWidth. Both dimensions share this conversion, so a change to one should be
     * mirrored in the other.
     */
    private void setHeight(HTMLCanvasElement element, JsValue value) {
        element.setHeight(ValueConverter.requireNotNull(ObjectConverter.convert(value.getRawValue(), ValueConverter.getTypeInfo(Long.TYPE)), Long.TYPE).longValue());
    }

    private JsValue toDataURL(HTMLCanvasElement element, JsValue[] args) {
        // The first argument is cast directly to String. The second goes through the same convert
        // and requireNotNull chain with Double.TYPE, giving the double that is passed to the
        // element.
        return wrap((Object) element.toDataURL((String) args[0].getValue(), ValueConverter.requireNotNull(ObjectConverter.convert(args[1].getValue(), ValueConverter.getTypeInfo(Double.TYPE)), Double.TYPE).doubleValue()));
    }

    private JsValue getContext(HTMLCanvasElement element, JsValue[] args) {
        // The second argument is optional. With a single argument, null is passed as the options
        // array; otherwise the value is coerced to Object[] before the call.
        DOMObject wrapped = ValueConverter.castTo(element.getContext((String) args[0].getValue(), args.length > 1 ? ValueConverter.coerce(args[1].getValue(), Object[].class) : null), DOMObject.class);
        // A null from the cast is returned as a Java null and is not passed through wrap.
        if (wrapped != null) {
            return WrapperFactory.create(wrapped, getDomContext()).toJsValue();
        }
        return null;
    }
}

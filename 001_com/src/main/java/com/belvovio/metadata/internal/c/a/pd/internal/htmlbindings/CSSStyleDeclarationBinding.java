/*
 * Exposes a CSS style declaration to script as class "CSSStyleDeclaration" under "CSS2Properties".
 * defineMembers registers three properties (cssText is writable, length and parentRule are
 * read-only) and six methods, each as a delegate that forwards to a private helper. Method helpers
 * receive the raw script argument array and read positional arguments from it. Results are wrapped
 * into JsValues, and object results are resolved through WrapperFactory with this binding's
 * context. initialize sets each new instance's prototype from the HtmlService once base
 * initialization has run.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.MethodInvoker;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSStyleDeclaration;
import com.belvovio.metadata.internal.c.a.pd.internal.html.services.HtmlService;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;

public class CSSStyleDeclarationBinding extends ElementBinding2<ICSSStyleDeclaration> {
    public CSSStyleDeclarationBinding(DomContext context) {
        super(context);
    }

    @Override
    public String getClassName() {
        return "CSSStyleDeclaration";
    }

    @Override
    public String getParentName() {
        return "CSS2Properties";
    }

    @Override
    protected void defineMembers(PropertyRegistry registry) {
        // cssText is the only writable property in this binding, registered with 0x0003 and a
        // setter, while length and parentRule use 0x0001 and a null setter.
        registry.defineProperty("cssText", 0x0003, new PropertyGetter<ICSSStyleDeclaration, JsValue>() {
            @Override
            public JsValue get(ICSSStyleDeclaration style) {
                return getCssText(style);
            }
        }, new PropertySetter<ICSSStyleDeclaration, JsValue>() {
            @Override
            public void set(ICSSStyleDeclaration style, JsValue value) {
                setCssText(style, value);
            }
        });
        registry.defineProperty("length", 0x0001, new PropertyGetter<ICSSStyleDeclaration, JsValue>() {
            @Override
            public JsValue get(ICSSStyleDeclaration style) {
                return getLength(style);
            }
        }, null);
        registry.defineProperty("parentRule", 0x0001, new PropertyGetter<ICSSStyleDeclaration, JsValue>() {
            @Override
            public JsValue get(ICSSStyleDeclaration style) {
                return getParentRule(style);
            }
        }, null);
        // Methods that return a value go through defineMethod with a MethodInvoker over the
        // argument array. setProperty below returns nothing, so it uses defineVoidMethod with a
        // PropertySetter over the same array type.
        registry.defineMethod("item", new MethodInvoker<ICSSStyleDeclaration, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(ICSSStyleDeclaration style, JsValue[] args) {
                return callItem(style, args);
            }
        });
        registry.defineMethod("getPropertyValue", new MethodInvoker<ICSSStyleDeclaration, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(ICSSStyleDeclaration style, JsValue[] args) {
                return callGetPropertyValue(style, args);
            }
        });
        registry.defineMethod("getPropertyCSSValue", new MethodInvoker<ICSSStyleDeclaration, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(ICSSStyleDeclaration style, JsValue[] args) {
                return callGetPropertyCSSValue(style, args);
            }
        });
        registry.defineMethod("removeProperty", new MethodInvoker<ICSSStyleDeclaration, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(ICSSStyleDeclaration style, JsValue[] args) {
                return callRemoveProperty(style, args);
            }
        });
        registry.defineMethod("getPropertyPriority", new MethodInvoker<ICSSStyleDeclaration, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(ICSSStyleDeclaration style, JsValue[] args) {
                return callGetPropertyPriority(style, args);
            }
        });
        registry.defineVoidMethod("setProperty", new PropertySetter<ICSSStyleDeclaration, JsValue[]>() {
            @Override
            public void set(ICSSStyleDeclaration style, JsValue[] args) {
                callSetProperty(style, args);
            }
        });
    }

    private JsValue getCssText(ICSSStyleDeclaration style) {
        return wrap(style.getCSSText());
    }

    /**
     * Converts the script value to a String through ObjectConverter, as the other setters do,
     * before replacing the whole declaration text.
     */
    private void setCssText(ICSSStyleDeclaration style, JsValue value) {
        style.setCSSText((String) ObjectConverter.convert(value.toObject(), ValueConverter.typeOf(String.class)));
    }

    /**
     * The primitive length is boxed so wrap receives an object and script sees a number.
     */
    private JsValue getLength(ICSSStyleDeclaration style) {
        return wrap(ValueConverter.box(style.getLength()));
    }

    /**
     * If tryCast does not give a DOMObject, the property reads as Java null. Otherwise the rule is
     * returned as its context wrapper.
     */
    private JsValue getParentRule(ICSSStyleDeclaration style) {
        DOMObject object = ValueConverter.tryCast(style.getParentRule(), DOMObject.class);
        return object != null ? WrapperFactory.getWrapper(object, getContext()).toJsValue() : null;
    }

    /**
     * Unlike the property setters, this casts args[0].getValue() straight to String with no
     * ObjectConverter step. A call with no arguments therefore fails on the array index, and a
     * non-string first argument fails on the cast.
     */
    private JsValue callGetPropertyValue(ICSSStyleDeclaration style, JsValue[] args) {
        return wrap(style.getPropertyValue((String) args[0].getValue()));
    }

    /**
     * Same direct String argument as getPropertyValue, and the same tryCast-then-wrap handling for
     * the returned value, yielding null when it is not a DOMObject.
     */
    private JsValue callGetPropertyCSSValue(ICSSStyleDeclaration style, JsValue[] args) {
        DOMObject object = ValueConverter.tryCast(style.getPropertyCSSValue((String) args[0].getValue()), DOMObject.class);
        return object != null ? WrapperFactory.getWrapper(object, getContext()).toJsValue() : null;
    }

    /**
     * The first argument is read as the property name, and the String result from removeProperty
     * is wrapped and returned to script.
     */
    private JsValue callRemoveProperty(ICSSStyleDeclaration style, JsValue[] args) {
        return wrap(style.removeProperty((String) args[0].getValue()));
    }

    private JsValue callGetPropertyPriority(ICSSStyleDeclaration style, JsValue[] args) {
        return wrap(style.getPropertyPriority((String) args[0].getValue()));
    }

    /**
     * Reads exactly three positional arguments and casts each directly to String. Calls with fewer
     * than three arguments fail on the array index instead of being given defaults.
     */
    private void callSetProperty(ICSSStyleDeclaration style, JsValue[] args) {
        style.setProperty((String) args[0].getValue(), (String) args[1].getValue(), (String) args[2].getValue());
    }

    /**
     * The index argument is converted to an int by ObjectConverter and passed through
     * requireNotNull before intValue unboxes it. The declaration's entry at that index is then
     * wrapped, so a script value such as 2 selects entry 2 through get_Item.
     */
    private JsValue callItem(ICSSStyleDeclaration style, JsValue[] args) {
        return wrap(style.get_Item(ValueConverter.requireNotNull(ObjectConverter.convert(args[0].getValue(), ValueConverter.typeOf(int.class)), int.class).intValue()));
    }

    /**
     * The prototype is assigned after super.initialize, so it replaces any prototype the base may
     * set during its own initialization.
     */
    @Override
    protected void initialize(JsValue value) {
        super.initialize(value);
        // Links the new instance to the object supplied by the HTML service.
        value.setPrototype(getContext().getService(HtmlService.class).getPrototype());
    }
}

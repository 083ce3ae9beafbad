/*
 * Binds CSS primitive values to script as CSSPrimitiveValue, with CSSValue named as the parent
 * type. Its one property, primitiveType, has no setter; every other member is a method.
 * setFloatValue and setStringValue are registered through addVoidMethod with a PropertySetter over
 * the argument array, and the other methods through addMethod with a MethodInvoker that returns a
 * JsValue. Arguments arrive as a JsValue array that is indexed directly, and ints and floats are
 * produced through ObjectConverter.changeType and requireNotNull. Numbers pass through
 * cloneIfCloneable and toJsValue, strings through toJsValue, and counter, rect and color objects
 * are cast to DOMObject and wrapped via WrapperFactory.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;

public class CSSPrimitiveValueBinding extends ElementBinding2<CSSPrimitiveValue> {
    public CSSPrimitiveValueBinding(final com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "CSSPrimitiveValue";
    }

    @Override
    public String getParentTypeName() {
        return "CSSValue";
    }

    @Override
    protected void registerMembers(final com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry propertyRegistry) {
        // primitiveType is registered with a null setter, so script cannot assign it through this
        // binding.
        propertyRegistry.addProperty("primitiveType", 1, new com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter<CSSPrimitiveValue, com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue>() {
            @Override
            public com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue get(final CSSPrimitiveValue target) {
                return CSSPrimitiveValueBinding.this.primitiveTypeValue(target);
            }
        }, null);
        // addVoidMethod takes the PropertySetter shape with the whole argument array as its value,
        // so the call produces no result for script.
        propertyRegistry.addVoidMethod("setFloatValue", new com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter<CSSPrimitiveValue, com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue[]>() {
            @Override
            public void set(final CSSPrimitiveValue target, final com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue[] arguments) {
                CSSPrimitiveValueBinding.this.setFloatValueCall(target, arguments);
            }
        });
        // The getter-style methods use MethodInvoker, so their result goes back to script as a
        // JsValue.
        propertyRegistry.addMethod("getFloatValue", new com.belvovio.metadata.internal.c.a.pd.internal.delegates.MethodInvoker<CSSPrimitiveValue, com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue[], com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue>() {
            @Override
            public com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue invoke(final CSSPrimitiveValue target, final com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue[] arguments) {
                return CSSPrimitiveValueBinding.this.getFloatValueCall(target, arguments);
            }
        });
        propertyRegistry.addVoidMethod("setStringValue", new com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter<CSSPrimitiveValue, com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue[]>() {
            @Override
            public void set(final CSSPrimitiveValue target, final com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue[] arguments) {
                CSSPrimitiveValueBinding.this.setStringValueCall(target, arguments);
            }
        });
        propertyRegistry.addMethod("getStringValue", new com.belvovio.metadata.internal.c.a.pd.internal.delegates.MethodInvoker<CSSPrimitiveValue, com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue[], com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue>() {
            @Override
            public com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue invoke(final CSSPrimitiveValue target, final com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue[] arguments) {
                return CSSPrimitiveValueBinding.this.getStringValueCall(target, arguments);
            }
        });
        // getCounterValue, getRectValue and getRGBColorValue read no arguments; their helpers
        // ignore the array they are given.
        propertyRegistry.addMethod("getCounterValue", new com.belvovio.metadata.internal.c.a.pd.internal.delegates.MethodInvoker<CSSPrimitiveValue, com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue[], com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue>() {
            @Override
            public com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue invoke(final CSSPrimitiveValue target, final com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue[] arguments) {
                return CSSPrimitiveValueBinding.this.getCounterValueCall(target, arguments);
            }
        });
        propertyRegistry.addMethod("getRectValue", new com.belvovio.metadata.internal.c.a.pd.internal.delegates.MethodInvoker<CSSPrimitiveValue, com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue[], com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue>() {
            @Override
            public com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue invoke(final CSSPrimitiveValue target, final com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue[] arguments) {
                return CSSPrimitiveValueBinding.this.getRectValueCall(target, arguments);
            }
        });
        propertyRegistry.addMethod("getRGBColorValue", new com.belvovio.metadata.internal.c.a.pd.internal.delegates.MethodInvoker<CSSPrimitiveValue, com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue[], com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue>() {
            @Override
            public com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue invoke(final CSSPrimitiveValue target, final com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue[] arguments) {
                return CSSPrimitiveValueBinding.this.getRGBColorValueCall(target, arguments);
            }
        });
    }

    private com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue primitiveTypeValue(final CSSPrimitiveValue value) {
        // The primitive type number goes through cloneIfCloneable before toJsValue, as numeric
        // results do elsewhere in these bindings.
        return this.toJsValue(com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter.cloneIfCloneable(value.getPrimitiveType()));
    }

    /**
     * Precondition: at least two arguments, because arguments[0] and arguments[1] are read without
     * a length check. The first is converted with int type info, checked by requireNotNull and
     * unboxed by the (int) cast; the second is handled the same way with float type info. For
     * example, if the conversions give 5 and 12.5, the target receives setFloatValue(5, 12.5f).
     */
    private void setFloatValueCall(final CSSPrimitiveValue value, final com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue[] arguments) {
        value.setFloatValue((int)com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter.requireNotNull(com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter.changeType(arguments[0].toObject(), com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter.getTypeInfo(Integer.TYPE)), Integer.TYPE), (float)com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter.requireNotNull(com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter.changeType(arguments[1].toObject(), com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter.getTypeInfo(Float.TYPE)), Float.TYPE));
    }

    /**
     * Only arguments[0] is read, converted to int as in setFloatValueCall; the float result passes
     * through cloneIfCloneable before toJsValue.
     */
    private com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue getFloatValueCall(final CSSPrimitiveValue value, final com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue[] arguments) {
        return this.toJsValue(com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter.cloneIfCloneable(value.getFloatValue((int)com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter.requireNotNull(com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter.changeType(arguments[0].toObject(), com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter.getTypeInfo(Integer.TYPE)), Integer.TYPE))));
    }

    /**
     * The first argument is converted to int through changeType and requireNotNull. The second is
     * cast straight from toObject to String with no conversion, so it must already be a Java
     * String or null, or the cast throws ClassCastException.
     */
    private void setStringValueCall(final CSSPrimitiveValue value, final com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue[] arguments) {
        value.setStringValue((int)com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter.requireNotNull(com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter.changeType(arguments[0].toObject(), com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter.getTypeInfo(Integer.TYPE)), Integer.TYPE), (String)arguments[1].toObject());
    }

    /**
     * The argument array is not read; the current string value is returned through toJsValue
     * whatever the argument count.
     */
    private com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue getStringValueCall(final CSSPrimitiveValue value, final com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue[] arguments) {
        return this.toJsValue((Object) value.getStringValue());
    }

    private com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue getCounterValueCall(final CSSPrimitiveValue value, final com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue[] arguments) {
        // A null from castTo gives a null script value; otherwise the counter object is wrapped
        // for this binding's context.
        final com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject domObject = com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter.castTo(value.getCounterValue(), com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject.class);
        return (domObject != null) ? WrapperFactory.wrap(domObject, this.getContext()).getJsValue() : null;
    }

    private com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue getRectValueCall(final CSSPrimitiveValue value, final com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue[] arguments) {
        // Uses the same cast-and-wrap path for the object returned by getRectValue.
        final com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject domObject = com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter.castTo(value.getRectValue(), com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject.class);
        return (domObject != null) ? WrapperFactory.wrap(domObject, this.getContext()).getJsValue() : null;
    }

    private com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue getRGBColorValueCall(final CSSPrimitiveValue value, final com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue[] arguments) {
        // Uses the same cast-and-wrap path for the color object returned by getRGBColorValue.
        final com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject domObject = com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter.castTo(value.getRGBColorValue(), com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject.class);
        return (domObject != null) ? WrapperFactory.wrap(domObject, this.getContext()).getJsValue() : null;
    }
}

/*
 * Exposes a Blob to script under the type name Blob, with two properties, size and type, a slice
 * method and a constructor. registerMembers gives the registry anonymous getters and an invoker,
 * and each one calls a private helper of this binding. Plain results are turned into script values
 * through toJsValue. Object results are cast to DOMObject and wrapped with WrapperFactory under
 * this binding's context.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.io.Blob;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.MethodInvoker;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;

/**
 * The type argument Blob fixes the target type of every getter and invoker registered below.
 */
public class BlobBinding extends ElementBinding2<Blob> {
    public BlobBinding(final DomContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "Blob";
    }

    @Override
    protected void registerMembers(final PropertyRegistry propertyRegistry) {
        // size and type are both registered with a null setter, so this binding gives neither a
        // write path; both pass the same 1.
        propertyRegistry.addProperty("size", 1, new PropertyGetter<Blob, JsValue>() {
            @Override
            public JsValue get(final Blob target) {
                return BlobBinding.this.sizeValue(target);
            }
        }, null);
        propertyRegistry.addProperty("type", 1, new PropertyGetter<Blob, JsValue>() {
            @Override
            public JsValue get(final Blob target) {
                return BlobBinding.this.typeValue(target);
            }
        }, null);
        // slice goes through addMethod with a MethodInvoker, so its result returns to script as a
        // JsValue.
        propertyRegistry.addMethod("slice", new MethodInvoker<Blob, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(final Blob target, final JsValue[] arguments) {
                return BlobBinding.this.sliceValue(target, arguments);
            }
        });
    }

    /**
     * The number from getSize goes through cloneIfCloneable before toJsValue, the same path used
     * for numeric results in the other bindings.
     */
    private JsValue sizeValue(final Blob blob) {
        return this.toJsValue(ValueConverter.cloneIfCloneable(blob.getSize()));
    }

    private JsValue typeValue(final Blob blob) {
        return this.toJsValue((Object) blob.getType());
    }

    // Script constructor: any argument count creates an empty Blob
    @Override
    protected JsValue construct(final JsValue[] arguments) {
        JsValue result = null;
        switch (arguments.length) {
            default: {
                final DOMObject domObject = com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter.castTo(new Blob(), DOMObject.class);
                // A null result from castTo gives a null script value instead of a wrapper;
                // otherwise the new Blob is wrapped under this binding's context.
                result = ((domObject != null) ? WrapperFactory.wrap(domObject, this.getContext()).getJsValue() : null);
                break;
            }
        }
        return result;
    }

    /**
     * Worked example: on a blob whose getSize is 10, slice() becomes blob.slice(0, 10, ""),
     * slice(4) becomes blob.slice(4, 10, ""), and slice(4, 8, "text/plain") passes all three
     * values through. Each bound is converted with the long type info and checked by
     * requireNotNull before it is unboxed.
     */
    private JsValue sliceValue(final Blob blob, final JsValue[] jsValues) {
        // Takes up to three arguments: start and end coerced to long and required non-null, and
        // a content type cast straight to String. Missing arguments default to 0, the blob size
        // and an empty type.
        final DOMObject domObject = com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter.castTo(blob.slice((jsValues.length > 0) ? com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter.requireNotNull(com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter.changeType(jsValues[0].toObject(), com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter.getTypeInfo(Long.TYPE)), Long.TYPE) : 0L, (jsValues.length > 1) ? com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter.requireNotNull(com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter.changeType(jsValues[1].toObject(), com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter.getTypeInfo(Long.TYPE)), Long.TYPE) : blob.getSize(), (jsValues.length > 2) ? (String) jsValues[2].toObject() : ""), DOMObject.class);
        // Like the constructed Blob, the slice is returned wrapped only when castTo gives a
        // non-null DOMObject; otherwise the method returns null.
        return (domObject != null) ? WrapperFactory.wrap(domObject, this.getContext()).getJsValue() : null;
    }
}

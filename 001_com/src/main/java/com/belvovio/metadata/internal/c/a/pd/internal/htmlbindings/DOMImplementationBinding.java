/*
 * Exposes an IDOMImplementation to script under the interface name "DOMImplementation" with three
 * factory methods. defineMembers registers each name with an invoker that passes the raw script
 * argument array to a private helper of the same name. Each helper reads its arguments by position
 * and cast, then calls the native factory. Any resulting object goes through WrapperFactory with
 * this binding's context, so script receives the wrapper's JsValue.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DocumentType;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.IDOMImplementation;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.values.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.MethodInvoker;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;

public class DOMImplementationBinding extends Binding<IDOMImplementation> {
    public DOMImplementationBinding(DomContext context) {
        super(context);
    }

    @Override
    public String getInterfaceName() {
        return "DOMImplementation";
    }

    @Override
    protected void defineMembers(PropertyRegistry registry) {
        // Each invoker only delegates. The helpers index the array directly, so a script call with
        // fewer arguments than a helper reads throws ArrayIndexOutOfBoundsException.
        registry.defineMethod("createDocumentType", new MethodInvoker<IDOMImplementation, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(IDOMImplementation target, JsValue[] value) {
                return createDocumentType(target, value);
            }});
        registry.defineMethod("createDocument", new MethodInvoker<IDOMImplementation, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(IDOMImplementation target, JsValue[] value) {
                return createDocument(target, value);
            }});
        registry.defineMethod("createHTMLDocument", new MethodInvoker<IDOMImplementation, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(IDOMImplementation target, JsValue[] value) {
                return createHTMLDocument(target, value);
            }});
    }

    private JsValue createDocumentType(IDOMImplementation target, JsValue[] value) {
                // All three arguments must hold String values or the cast throws
                // ClassCastException; a null value passes through the cast as null.
                DOMObject wrappedResult = ValueConverter.castTo(target.createDocumentType((String) value[0].getValue(), (String) value[1].getValue(), (String) value[2].getValue()), DOMObject.class);
                // When the cast result is null, script gets null instead of a wrapper; otherwise
                // the wrapper is built in this binding's context.
                return wrappedResult != null ? WrapperFactory.wrap(wrappedResult, getContext()).getJsValue() : null;
    }

    private JsValue createDocument(IDOMImplementation target, JsValue[] value) {
        // The third argument is cast straight to DocumentType, so its value must be a DocumentType
        // object or null.
        DOMObject wrappedResult = ValueConverter.castTo(target.createDocument((String) value[0].getValue(), (String) value[1].getValue(), (DocumentType) value[2].getValue()), DOMObject.class);
        return wrappedResult != null ? WrapperFactory.wrap(wrappedResult, getContext()).getJsValue() : null;
    }

    private JsValue createHTMLDocument(IDOMImplementation target, JsValue[] value) {
        // Only the first argument is read; any further arguments are ignored.
        DOMObject wrappedResult = ValueConverter.castTo(target.createHTMLDocument((String) value[0].getValue()), DOMObject.class);
        return wrappedResult != null ? WrapperFactory.wrap(wrappedResult, getContext()).getJsValue() : null;
    }
}

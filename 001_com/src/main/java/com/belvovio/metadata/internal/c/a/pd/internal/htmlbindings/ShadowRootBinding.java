/*
 * Exposes a ShadowRoot DOM object to scripts under the type name ShadowRoot, with DocumentFragment
 * as its parent type, and publishes two properties, mode and host. defineProperties registers one
 * anonymous getter per property, and each getter forwards to a private helper that turns the Java
 * value into a JsValue.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.ShadowRoot;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.functions.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.scripting.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;

public class ShadowRootBinding extends ElementBinding2<ShadowRoot> {
    public ShadowRootBinding(DomContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "ShadowRoot";
    }

    @Override
    public String getSuperName() {
        return "DocumentFragment";
    }

    @Override
    protected void defineProperties(PropertyRegistry registry) {
        // Both properties are registered with 1 and a null setter, so no assignment handler is
        // attached to either of them.
        registry.define("mode", 1, new PropertyGetter<ShadowRoot, JsValue>() {
            @Override
            public JsValue get(ShadowRoot o) {
                return getMode(o);
            }
        }, null);

        registry.define("host", 1, new PropertyGetter<ShadowRoot, JsValue>() {
            @Override
            public JsValue get(ShadowRoot o) {
                return getHost(o);
            }
        }, null);
    }

    private JsValue getMode(ShadowRoot self) {
        // mode passes through cloneIfCloneable before toJsValue runs, which is the same treatment
        // TextBinding gives its non-string scalars.
        return toJsValue(ValueConverter.cloneIfCloneable(self.getMode()));
    }

    private JsValue getHost(ShadowRoot self) {
        // A host node is not converted with toJsValue: it is cast to DOMObject so that
        // WrapperFactory can build a script wrapper for it.
        DOMObject getterResult_snapshot = ValueConverter.<DOMObject>castTo(self.getHost(), DOMObject.class);

        // When castTo yields null, the getter returns Java null; otherwise the wrapper is bound to
        // this binding's context and its JsValue is handed to the script.
        return getterResult_snapshot != null ? WrapperFactory.wrap(getterResult_snapshot, getContext()).getJsValue() : null;
    }
}

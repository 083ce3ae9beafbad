/*
 * Exposes IUrlSearchParams as UrlSearchParams with seven methods. Each registration forwards the
 * script argument array to a private helper of the same name, which reads string arguments by
 * position and calls the native object. append, delete, set and sort return nothing and use
 * PropertySetter. get, getAll and has return their result through toJsValue. Arguments are read by
 * index and cast to String, so missing or non-string arguments throw.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.IUrlSearchParams;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.values.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.MethodInvoker;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;

public class UrlSearchParamsBinding extends Binding<IUrlSearchParams> {
    public UrlSearchParamsBinding(DomContext context) {
        super(context);
    }

    @Override
    public String getInterfaceName() {
        return "UrlSearchParams";
    }

    @Override
    protected void defineMembers(PropertyRegistry registry) {
        registry.defineMethod("append", new PropertySetter<IUrlSearchParams, JsValue[]>() {
            @Override
            public void set(IUrlSearchParams target, JsValue[] value) {
                append(target, value);
            }});
        registry.defineMethod("delete", new PropertySetter<IUrlSearchParams, JsValue[]>() {
            @Override
            public void set(IUrlSearchParams target, JsValue[] value) {
                delete(target, value);
            }});
        registry.defineMethod("get", new MethodInvoker<IUrlSearchParams, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(IUrlSearchParams target, JsValue[] value) {
                return get(target, value);
            }});
        registry.defineMethod("getAll", new MethodInvoker<IUrlSearchParams, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(IUrlSearchParams target, JsValue[] value) {
                return getAll(target, value);
            }});
        registry.defineMethod("has", new MethodInvoker<IUrlSearchParams, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(IUrlSearchParams target, JsValue[] value) {
                return has(target, value);
            }});
        registry.defineMethod("set", new PropertySetter<IUrlSearchParams, JsValue[]>() {
            @Override
            public void set(IUrlSearchParams target, JsValue[] value) {
                // The qualifier is required. Inside the anonymous PropertySetter, an unqualified
                // set(target, value) resolves to the anonymous class's own set method, which would
                // call itself without end.
                UrlSearchParamsBinding.this.set(target, value);
            }});
        registry.defineMethod("sort", new PropertySetter<IUrlSearchParams, JsValue[]>() {
            @Override
            public void set(IUrlSearchParams target, JsValue[] value) {
                sort(target, value);
            }});
    }

    private void append(IUrlSearchParams target, JsValue[] value) {
        // Both arguments are read, name first and value second; a one-argument call throws
        // ArrayIndexOutOfBoundsException.
        target.append((String)(value[0].getValue()), (String)(value[1].getValue()));
    }

    private void delete(IUrlSearchParams target, JsValue[] value) {
        target.delete((String)(value[0].getValue()));
    }

    private JsValue get(IUrlSearchParams target, JsValue[] value) {
        return toJsValue((Object) target.get((String)(value[0].getValue())));
    }

    private JsValue getAll(IUrlSearchParams target, JsValue[] value) {
        // The target's getAll result is passed to toJsValue as returned, without cloneIfCloneable.
        return toJsValue(target.getAll((String)(value[0].getValue())));
    }

    private JsValue has(IUrlSearchParams target, JsValue[] value) {
        // The result of has goes through cloneIfCloneable before conversion, like other value
        // results in these bindings.
        return toJsValue(ValueConverter.cloneIfCloneable(target.has((String)(value[0].getValue()))));
    }

    private void set(IUrlSearchParams target, JsValue[] value) {
        // Like append this reads two string arguments in the same order, but calls the target's
        // set instead.
        target.set((String)(value[0].getValue()), (String)(value[1].getValue()));
    }

    /**
     * Any arguments passed to sort are ignored; only the target's own sort runs.
     */
    private void sort(IUrlSearchParams target, JsValue[] value) {
        target.sort();
    }
}

/*
 * Makes an HTML mod element scriptable as HTMLModElement under HTMLElement, with two string
 * properties, cite and dateTime, that scripts can read and write. registerMembers pairs each
 * property with an anonymous getter and setter. Each delegate calls back into this binding's
 * private helpers through ModElementBinding.this. Getters hand the element's string to the
 * inherited wrap, while setters first convert the script value's underlying object to String, so
 * the type change on each write depends on ObjectConverter.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLModElement;
import com.belvovio.metadata.internal.c.a.pd.internal.jsdelegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.jsdelegates.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.jsregistry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.jsvalues.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

public class ModElementBinding extends DomObjectBinding<HTMLModElement> {
    public ModElementBinding(DomContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "HTMLModElement";
    }

    @Override
    public String getBaseTypeName() {
        return "HTMLElement";
    }

    @Override
    protected void registerMembers(PropertyRegistry registry) {
        // Both properties are registered with the same flag value and both delegates supplied, so
        // they are set up in the registry the same way.
        registry.defineProperty("cite", 3, new PropertyGetter<HTMLModElement, JsValue>() {
            @Override
            public JsValue get(HTMLModElement obj) {
                return ModElementBinding.this.getCite(obj);
            }
        }, new PropertySetter<HTMLModElement, JsValue>() {
            @Override
            public void set(HTMLModElement obj, JsValue v) {
                ModElementBinding.this.setCite(obj, v);
            }
        });
        registry.defineProperty("dateTime", 3, new PropertyGetter<HTMLModElement, JsValue>() {
            @Override
            public JsValue get(HTMLModElement obj) {
                return ModElementBinding.this.getDateTime(obj);
            }
        }, new PropertySetter<HTMLModElement, JsValue>() {
            @Override
            public void set(HTMLModElement obj, JsValue v) {
                ModElementBinding.this.setDateTime(obj, v);
            }
        });
    }

    private JsValue getCite(HTMLModElement wrapped) {
        // The String is cast to Object before wrap, which is the same form each string getter in
        // these bindings uses.
        return wrap((Object)wrapped.getCite());
    }

    private void setCite(HTMLModElement wrapped, JsValue value) {
        // The converted result is cast to String because setCite takes a String and convertTo's
        // result is used here without a type check.
        wrapped.setCite((String)ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getDateTime(HTMLModElement wrapped) {
        return wrap((Object)wrapped.getDateTime());
    }

    private void setDateTime(HTMLModElement wrapped, JsValue value) {
        // dateTime is handled as a plain string. No date parsing happens here, only conversion of
        // the script value to String.
        wrapped.setDateTime((String)ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }
}

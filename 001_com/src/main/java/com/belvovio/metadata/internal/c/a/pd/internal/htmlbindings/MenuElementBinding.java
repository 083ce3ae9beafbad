/*
 * Binds the HTML menu element to the script layer as HTMLMenuElement, extending HTMLElement, and
 * exposes its compact flag as a property that scripts can read and write. The getter and setter
 * registered in registerMembers delegate to the private helpers below, which move the element's
 * boolean to and from a JsValue.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLMenuElement;
import com.belvovio.metadata.internal.c.a.pd.internal.jsdelegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.jsdelegates.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.jsregistry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.jsvalues.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

public class MenuElementBinding extends DomObjectBinding<HTMLMenuElement> {
    public MenuElementBinding(DomContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "HTMLMenuElement";
    }

    @Override
    public String getBaseTypeName() {
        return "HTMLElement";
    }

    @Override
    protected void registerMembers(PropertyRegistry registry) {
        registry.defineProperty("compact", 3, new PropertyGetter<HTMLMenuElement, JsValue>() {
            @Override
            public JsValue get(HTMLMenuElement obj) {
                return MenuElementBinding.this.getCompact(obj);
            }
        }, new PropertySetter<HTMLMenuElement, JsValue>() {
            @Override
            public void set(HTMLMenuElement obj, JsValue v) {
                MenuElementBinding.this.setCompact(obj, v);
            }
        });
    }

    private JsValue getCompact(HTMLMenuElement wrapped) {
        // The boolean is boxed and passed through cloneIfCloneable before the inherited wrap turns
        // it into a JsValue.
        return wrap(ValueConverter.cloneIfCloneable(wrapped.getCompact()));
    }

    private void setCompact(HTMLMenuElement wrapped, JsValue value) {
        // The script value is converted to boolean, and requireNotNull is applied to that result
        // with boolean.class before it reaches the primitive setter.
        wrapped.setCompact(ValueConverter.requireNotNull(ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(boolean.class)), boolean.class));
    }
}

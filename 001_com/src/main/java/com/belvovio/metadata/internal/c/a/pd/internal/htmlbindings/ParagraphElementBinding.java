/*
 * Binds the HTML paragraph element to the script layer as HTMLParagraphElement, under HTMLElement,
 * and exposes its align attribute as one string property that scripts can read and write.
 * registerMembers wires anonymous getter and setter delegates to the private helpers. Those
 * helpers move the value between the element and a JsValue.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLParagraphElement;
import com.belvovio.metadata.internal.c.a.pd.internal.jsdelegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.jsdelegates.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.jsregistry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.jsvalues.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

public class ParagraphElementBinding extends DomObjectBinding<HTMLParagraphElement> {
    public ParagraphElementBinding(DomContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "HTMLParagraphElement";
    }

    @Override
    public String getBaseTypeName() {
        return "HTMLElement";
    }

    @Override
    protected void registerMembers(PropertyRegistry registry) {
        // Both delegates are supplied, so align can be both read and assigned from script.
        registry.defineProperty("align", 3, new PropertyGetter<HTMLParagraphElement, JsValue>() {
            @Override
            public JsValue get(HTMLParagraphElement obj) {
                return ParagraphElementBinding.this.getAlign(obj);
            }
        }, new PropertySetter<HTMLParagraphElement, JsValue>() {
            @Override
            public void set(HTMLParagraphElement obj, JsValue v) {
                ParagraphElementBinding.this.setAlign(obj, v);
            }
        });
    }

    private JsValue getAlign(HTMLParagraphElement wrapped) {
        // The element's align string goes to the inherited wrap after a cast to Object, without
        // the cloneIfCloneable step used for primitive properties.
        return wrap((Object)wrapped.getAlign());
    }

    private void setAlign(HTMLParagraphElement wrapped, JsValue value) {
        // Assignment converts the script value to String via ObjectConverter, and the result is
        // cast to String for setAlign.
        wrapped.setAlign((String)ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }
}

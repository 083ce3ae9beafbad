/*
 * Exposes a fieldset element's form to script as a read-only "form" property. The registered
 * getter forwards to getForm, which casts the element's form to DOMObject. When that gives a
 * non-null result, getForm wraps it through WrapperFactory using the context from the base class;
 * no setter is registered. The name methods give the script type name and its parent type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLFieldSetElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.scripting.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.interop.ValueConverter;

/**
 * FIELDSET HTML element binding.
 */
public class FieldSetElementMapper extends ElementBinding2<HTMLFieldSetElement> {

    /**
     * Initializes a new instance of the FieldSetElementMapper class.
     * 
     * @param context The DOM context.
     */
    public FieldSetElementMapper(DomContext context) {
        super(context);
    }

    @Override
    public String getElementName() {
        return "HTMLFieldSetElement";
    }

    @Override
    public String getParentTypeName() {
        return "HTMLElement";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {
        // The null setter argument leaves "form" with no write path from script.
        registry.register("form",
                           1,
                           new PropertyGetter<HTMLFieldSetElement, com.belvovio.metadata.internal.c.a.pd.internal.jsruntime.JsValue>() {
                               @Override
                               public com.belvovio.metadata.internal.c.a.pd.internal.jsruntime.JsValue get(HTMLFieldSetElement instance) {
                                   return getForm(instance);
                               }
                           },
                           null);
    }

    private com.belvovio.metadata.internal.c.a.pd.internal.jsruntime.JsValue getForm(HTMLFieldSetElement instance) {
        // castTo turns the element's form into a DOMObject, the type that WrapperFactory.wrap
        // takes here.
        DOMObject value = ValueConverter.castTo(instance.getForm(), DOMObject.class);
        // A null from castTo returns null without calling WrapperFactory.
        return value != null ? WrapperFactory.wrap(value, getContext()).toJsValue() : null;
    }

}

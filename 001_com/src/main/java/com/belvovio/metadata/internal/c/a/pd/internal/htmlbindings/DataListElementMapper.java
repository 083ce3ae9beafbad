/*
 * Exposes a data-list element's options to script as a read-only "options" property.
 * registerProperties gives the registry a getter that forwards to getOptions, which casts the
 * element's options to DOMObject and wraps them through WrapperFactory with the context from the
 * base class. getElementName and getParentTypeName give the script type name and the name of the
 * type it extends.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLDataListElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.scripting.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.interop.ValueConverter;

/**
 * DATALIST HTML element binding.
 */
public class DataListElementMapper extends ElementBinding2<HTMLDataListElement> {

    /**
     * Initializes a new instance of the DataListElementMapper class.
     * 
     * @param context The DOM context.
     */
    public DataListElementMapper(DomContext context) {
        super(context);
    }

    @Override
    public String getElementName() {
        return "HTMLDataListElement";
    }

    @Override
    public String getParentTypeName() {
        return "HTMLElement";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {
        // Passing null as the setter leaves "options" with no write path from script; the flag 1
        // goes with that null setter, as in the other read-only registrations in these bindings.
        registry.register("options", 
                            1, 
                            new PropertyGetter<HTMLDataListElement, com.belvovio.metadata.internal.c.a.pd.internal.jsruntime.JsValue>() {
                                @Override
                                public com.belvovio.metadata.internal.c.a.pd.internal.jsruntime.JsValue get(HTMLDataListElement instance) {
                                    return getOptions(instance);
                                }
                            },
                            null);
    }

    private com.belvovio.metadata.internal.c.a.pd.internal.jsruntime.JsValue getOptions(HTMLDataListElement instance) {
        DOMObject value = ValueConverter.castTo(instance.getOptions(), DOMObject.class);
        // A null from castTo returns null directly, so WrapperFactory.wrap is only called with a
        // non-null DOMObject.
        return value != null ? WrapperFactory.wrap(value, getContext()).toJsValue() : null;
    }

}

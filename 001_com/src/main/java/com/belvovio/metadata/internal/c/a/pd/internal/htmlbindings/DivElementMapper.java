/*
 * Binds a div element's "align" value to a read-write script property. registerProperties
 * registers one getter and setter pair. The getter hands the element's align string to wrapValue
 * as an Object. The setter unwraps the script value, converts it to String with
 * ObjectConverter.changeType and stores it on the element. The name methods give the script type
 * name and its parent type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLDivElement;
import com.belvovio.metadata.internal.c.a.pd.internal.scripting.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.interop.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

/**
 * DIV HTML element binding.
 */
public class DivElementMapper extends ElementBinding2<HTMLDivElement> {

    /**
     * Initializes a new instance of the DivElementMapper class.
     * 
     * @param context The DOM context.
     */
    public DivElementMapper(DomContext context) {
        super(context);
    }

    @Override
    public String getElementName() {
        return "HTMLDivElement";
    }

    @Override
    public String getParentTypeName() {
        return "HTMLElement";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {
        // Passing a setter here makes "align" writable; every read-write registration in these
        // bindings uses the flag 3, while the read-only ones use 1 with a null setter.
        registry.register("align",
                           3,
                           new PropertyGetter<HTMLDivElement, com.belvovio.metadata.internal.c.a.pd.internal.jsruntime.JsValue>() {             
                               @Override
                               public com.belvovio.metadata.internal.c.a.pd.internal.jsruntime.JsValue get(HTMLDivElement instance) {
                                   return getAlign(instance);
                               }
                           },
                           new PropertySetter<HTMLDivElement, com.belvovio.metadata.internal.c.a.pd.internal.jsruntime.JsValue>() {             
                               @Override
                               public void set(HTMLDivElement instance, com.belvovio.metadata.internal.c.a.pd.internal.jsruntime.JsValue value) {
                                   setAlign(instance, value);
                               }
                           });
    }

    private com.belvovio.metadata.internal.c.a.pd.internal.jsruntime.JsValue getAlign(HTMLDivElement instance) {
        return wrapValue((Object) instance.getAlign());
    }

    private void setAlign(HTMLDivElement instance, com.belvovio.metadata.internal.c.a.pd.internal.jsruntime.JsValue value) {
        {
            // The (String) cast succeeds only if changeType returns a String or null; any other
            // type throws ClassCastException, and a null value argument fails earlier at getValue.
            instance.setAlign((String) ObjectConverter.changeType(value.getValue(), ValueConverter.toType(String.class)));
        }
    }

}

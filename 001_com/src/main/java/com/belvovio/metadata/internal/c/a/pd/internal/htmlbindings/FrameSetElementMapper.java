/*
 * Binds a frameset element's "cols" and "rows" values to two read-write string properties for
 * script. registerProperties makes two separate registrations. Each pairs an anonymous getter and
 * setter that delegate to the private accessors for that value. The getters pass the element's
 * string to wrapValue as an Object. The setters unwrap the incoming script value, convert it to
 * String with ObjectConverter.changeType and store the result, so cols and rows share the same
 * conversion path. The name methods give the script type name and its parent type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLFrameSetElement;
import com.belvovio.metadata.internal.c.a.pd.internal.scripting.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.interop.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

/**
 * FRAMESET HTML element binding.
 */
public class FrameSetElementMapper extends ElementBinding2<HTMLFrameSetElement> {

    /**
     * Initializes a new instance of the FrameSetElementMapper class.
     * 
     * @param context The DOM context.
     */
    public FrameSetElementMapper(DomContext context) {
        super(context);
    }

    @Override
    public String getElementName() {
        return "HTMLFrameSetElement";
    }

    @Override
    public String getParentTypeName() {
        return "HTMLElement";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {
        // Each value gets its own register call; another frameset value would need another call of
        // this shape, with its own getter, setter and accessor pair.
        registry.register("cols",
                           3,
                           new PropertyGetter<HTMLFrameSetElement, com.belvovio.metadata.internal.c.a.pd.internal.jsruntime.JsValue>() {
                               @Override
                               public com.belvovio.metadata.internal.c.a.pd.internal.jsruntime.JsValue get(HTMLFrameSetElement instance) {
                                   return getCols(instance);
                               }
                           },
                           new PropertySetter<HTMLFrameSetElement, com.belvovio.metadata.internal.c.a.pd.internal.jsruntime.JsValue>() {
                               @Override
                               public void set(HTMLFrameSetElement instance, com.belvovio.metadata.internal.c.a.pd.internal.jsruntime.JsValue value) {
                                   setCols(instance, value);
                               }
                           });
        // The "rows" registration mirrors "cols" exactly, down to the flag 3, and differs only in
        // the accessors it calls.
        registry.register("rows",
                           3,
                           new PropertyGetter<HTMLFrameSetElement, com.belvovio.metadata.internal.c.a.pd.internal.jsruntime.JsValue>() {
                               @Override
                               public com.belvovio.metadata.internal.c.a.pd.internal.jsruntime.JsValue get(HTMLFrameSetElement instance) {
                                   return getRows(instance);
                               }
                           },
                           new PropertySetter<HTMLFrameSetElement, com.belvovio.metadata.internal.c.a.pd.internal.jsruntime.JsValue>() {
                               @Override
                               public void set(HTMLFrameSetElement instance, com.belvovio.metadata.internal.c.a.pd.internal.jsruntime.JsValue value) {
                                   setRows(instance, value);
                               }
                           });
    }

    private com.belvovio.metadata.internal.c.a.pd.internal.jsruntime.JsValue getCols(HTMLFrameSetElement instance) {
        return wrapValue((Object) instance.getCols());
    }

    private void setCols(HTMLFrameSetElement instance, com.belvovio.metadata.internal.c.a.pd.internal.jsruntime.JsValue value) {
        // Conversion goes through changeType to String; the cast accepts a String or null and
        // throws ClassCastException for anything else, and a null value argument throws at
        // getValue.
        instance.setCols((String) ObjectConverter.changeType(value.getValue(), ValueConverter.toType(String.class)));
    }

    private com.belvovio.metadata.internal.c.a.pd.internal.jsruntime.JsValue getRows(HTMLFrameSetElement instance) {
        return wrapValue((Object) instance.getRows());
    }

    private void setRows(HTMLFrameSetElement instance, com.belvovio.metadata.internal.c.a.pd.internal.jsruntime.JsValue value) {
        // Uses the same conversion as setCols, so a script value that converts for cols converts
        // the same way for rows.
        instance.setRows((String) ObjectConverter.changeType(value.getValue(), ValueConverter.toType(String.class)));
    }

}

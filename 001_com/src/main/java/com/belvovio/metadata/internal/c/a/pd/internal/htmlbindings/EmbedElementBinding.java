/*
 * Binds the embed element's four string properties, src, type, width and height, to script access
 * by registering a getter and setter pair for each with the PropertyRegistry. Each anonymous
 * accessor only forwards to a private helper. On read, the element's value goes to the inherited
 * toJsValue. On write, the JsValue's raw value goes through ObjectConverter to a String and then
 * into the element. The binding holds no state of its own beyond the DomContext passed to its
 * superclass.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.EmbedElement;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.PropertyRegistry;

/**
 * Exposes the properties of an HTMLEmbedElement to scripts.
 */
public class EmbedElementBinding extends ElementBinding2<EmbedElement> {
    /**
     * The context is handed straight to ElementBinding2, and this class keeps no field of its own
     * for it.
     */
    public EmbedElementBinding(DomContext context) {
        super(context);
    }

    /**
     * Fixed name this binding reports for itself; getParentTagName pairs it with HTMLElement.
     */
    @Override
    public String getTagName() {
        return "HTMLEmbedElement";
    }

    @Override
    public String getParentTagName() {
        return "HTMLElement";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {
        // All four properties are registered with the same flag value 3 and both accessors. Adding
        // a property means writing its getter and setter helpers below plus one more
        // registerProperty call here.
        registry.registerProperty("src", 3, new PropertyGetter<EmbedElement, JsValue>() {
            @Override
            public JsValue get(EmbedElement instance) {
                return getSrc(instance);
            }
        }, new PropertySetter<EmbedElement, JsValue>() {
            @Override
            public void set(EmbedElement instance, JsValue value) {
                setSrc(instance, value);
            }
        });

        registry.registerProperty("type", 3, new PropertyGetter<EmbedElement, JsValue>() {
            @Override
            public JsValue get(EmbedElement instance) {
                return getType(instance);
            }
        }, new PropertySetter<EmbedElement, JsValue>() {
            @Override
            public void set(EmbedElement instance, JsValue value) {
                setType(instance, value);
            }
        });

        registry.registerProperty("width", 3, new PropertyGetter<EmbedElement, JsValue>() {
            @Override
            public JsValue get(EmbedElement instance) {
                return getWidth(instance);
            }
        }, new PropertySetter<EmbedElement, JsValue>() {
            @Override
            public void set(EmbedElement instance, JsValue value) {
                setWidth(instance, value);
            }
        });

        registry.registerProperty("height", 3, new PropertyGetter<EmbedElement, JsValue>() {
            @Override
            public JsValue get(EmbedElement instance) {
                return getHeight(instance);
            }
        }, new PropertySetter<EmbedElement, JsValue>() {
            @Override
            public void set(EmbedElement instance, JsValue value) {
                setHeight(instance, value);
            }
        });
    }

    private JsValue getSrc(EmbedElement instance) {
        // The element's value is passed as Object to the inherited toJsValue, which builds the
        // script-side value; no conversion happens in this class on read.
        return super.toJsValue((Object) instance.getSrc());
    }

    private void setSrc(EmbedElement instance, JsValue value) {
        // The script value is unwrapped with getValue, converted by ObjectConverter toward the
        // String type info from ValueConverter, and cast to String. A non-String conversion result
        // would raise ClassCastException at the cast, while null passes through to the element.
        instance.setSrc((String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getType(EmbedElement instance) {
        return super.toJsValue((Object) instance.getType());
    }

    private void setType(EmbedElement instance, JsValue value) {
        instance.setType((String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getWidth(EmbedElement instance) {
        return super.toJsValue((Object) instance.getWidth());
    }

    private void setWidth(EmbedElement instance, JsValue value) {
        // Width is kept as a String on both read and write, so a script number such as 300 goes
        // through the same String conversion as src and type rather than a numeric one.
        instance.setWidth((String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getHeight(EmbedElement instance) {
        return super.toJsValue((Object) instance.getHeight());
    }

    private void setHeight(EmbedElement instance, JsValue value) {
        instance.setHeight((String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }
}

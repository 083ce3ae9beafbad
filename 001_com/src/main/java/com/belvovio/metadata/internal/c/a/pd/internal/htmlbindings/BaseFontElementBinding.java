/*
 * Exposes a base-font element's color, face and size to script code through a PropertyRegistry,
 * using the same pattern as the anchor binding. Each name gets an anonymous getter and setter that
 * forward to private accessors here. color and face are converted as String, and size is converted
 * as int.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLBaseFontElement;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

/**
 * The class declares no fields, so all state stays on the host HTMLBaseFontElement.
 */
public class BaseFontElementBinding extends ElementBinding2<HTMLBaseFontElement> {

    public BaseFontElementBinding(DomContext ctx){
        super(ctx);
    }

    @Override
    public String getTypeName() {
        // This name is paired with HTMLElement, which getBaseTypeName returns as the base name.
        return "HTMLBaseFontElement";
    }

    @Override
    public String getBaseTypeName() {
        return "HTMLElement";
    }

    /**
     * All three properties use flag 3 and have both a getter and a setter. Unlike the anchor
     * binding, no methods are registered for this element type.
     */
    @Override
    protected void defineProperties(PropertyRegistry registry){
        // Properties
        registry.defineProperty("color", 3, new PropertyGetter<HTMLBaseFontElement, JsValue>() {
            @Override
            public JsValue get(HTMLBaseFontElement element) {
                return BaseFontElementBinding.this.getColor(element);
            }
        }, new PropertySetter<HTMLBaseFontElement, JsValue>() {
            @Override
            public void set(HTMLBaseFontElement element, JsValue value) {
                // The setter callbacks pass the JsValue through untouched, and each private setter
                // performs its own conversion.
                BaseFontElementBinding.this.setColor(element, value);
            }
        });
        registry.defineProperty("face", 3, new PropertyGetter<HTMLBaseFontElement, JsValue>() {
            @Override
            public JsValue get(HTMLBaseFontElement element) {
                return BaseFontElementBinding.this.getFace(element);
            }
        }, new PropertySetter<HTMLBaseFontElement, JsValue>() {
            @Override
            public void set(HTMLBaseFontElement element, JsValue value) {
                BaseFontElementBinding.this.setFace(element, value);
            }
        });
        registry.defineProperty("size", 3, new PropertyGetter<HTMLBaseFontElement, JsValue>() {
            @Override
            public JsValue get(HTMLBaseFontElement element) {
                return BaseFontElementBinding.this.getSize(element);
            }
        }, new PropertySetter<HTMLBaseFontElement, JsValue>() {
            @Override
            public void set(HTMLBaseFontElement element, JsValue value) {
                BaseFontElementBinding.this.setSize(element, value);
            }
        });
    }

    // Getter and setter implementations for properties 

    private JsValue getColor(HTMLBaseFontElement host) {
        return wrap((Object) host.getColor());
    }
    private void setColor(HTMLBaseFontElement host, JsValue value) {
        // The raw script value is converted with String type info and then cast. A non-String
        // result would fail the cast, while null passes through to the element.
        host.setColor((String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }
    private JsValue getFace(HTMLBaseFontElement host) {
        return wrap((Object) host.getFace());
    }
    private void setFace(HTMLBaseFontElement host, JsValue value) {
        host.setFace((String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }
    private JsValue getSize(HTMLBaseFontElement host) {
        // Like the anchor's tabIndex, size is read through cloneIfCloneable instead of an Object
        // cast.
        return wrap(ValueConverter.cloneIfCloneable(host.getSize()));
    }
    private void setSize(HTMLBaseFontElement host, JsValue value) {
        // The value is converted with int type info and then passed through requireNotNull with
        // int.class before setSize. This is the only setter in the class with that extra step.
        host.setSize(ValueConverter.requireNotNull(ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(int.class)), int.class));
    }
}

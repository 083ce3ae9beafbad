/*
 * Presents an HTMLFontElement to scripts through a prototype named "HTMLFontElement" under
 * "HTMLElement", with three read-write string properties: color, face and size. Each registration
 * pairs a getter delegate with a setter delegate, and both forward to private methods on this
 * instance. Getters hand the node's String to wrap unchanged. Setters convert the script value to
 * String with ObjectConverter before calling the node's setter, so all three attributes go through
 * the same two-step path.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLFontElement;
import com.belvovio.metadata.internal.c.a.pd.internal.registration.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

public class HtmlFontElementPrototype extends textMode<HTMLFontElement> {
    public HtmlFontElementPrototype(DomContext context) {
        super(context);
    }

    @Override
    public String getClassName() {
        return "HTMLFontElement";
    }

    @Override
    public String getParentName() {
        return "HTMLElement";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {
        // color, face and size share one registration shape; adding another string attribute means
        // a new register call here plus a matching getter and setter below.
        registry.register("color", 3, new PropertyGetter<HTMLFontElement, JsValue>() {
            @Override
            public JsValue invoke(HTMLFontElement node) {
                return HtmlFontElementPrototype.this.getColor(node);
            }
        }, new PropertySetter<HTMLFontElement, JsValue>() {
            @Override
            public void invoke(HTMLFontElement node, JsValue setValue) {
                HtmlFontElementPrototype.this.setColor(node, setValue);
            }
        });
        registry.register("face", 3, new PropertyGetter<HTMLFontElement, JsValue>() {
            @Override
            public JsValue invoke(HTMLFontElement node) {
                return HtmlFontElementPrototype.this.getFace(node);
            }
        }, new PropertySetter<HTMLFontElement, JsValue>() {
            @Override
            public void invoke(HTMLFontElement node, JsValue setValue) {
                HtmlFontElementPrototype.this.setFace(node, setValue);
            }
        });
        registry.register("size", 3, new PropertyGetter<HTMLFontElement, JsValue>() {
            @Override
            public JsValue invoke(HTMLFontElement node) {
                return HtmlFontElementPrototype.this.getSize(node);
            }
        }, new PropertySetter<HTMLFontElement, JsValue>() {
            @Override
            public void invoke(HTMLFontElement node, JsValue setValue) {
                HtmlFontElementPrototype.this.setSize(node, setValue);
            }
        });
    }

    private JsValue getColor(HTMLFontElement node) {
        // The String goes to wrap as a plain Object, with no boxing or cloning step such as the
        // numeric and boolean getters use.
        return wrap((Object) node.getColor());
    }

    private void setColor(HTMLFontElement node, JsValue setValue) {
        // The converted value is only cast, with no requireNotNull check, so a null from convertTo
        // reaches setColor as null.
        node.setColor((String) ObjectConverter.convertTo(setValue.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getFace(HTMLFontElement node) {
        return wrap((Object) node.getFace());
    }

    private void setFace(HTMLFontElement node, JsValue setValue) {
        node.setFace((String) ObjectConverter.convertTo(setValue.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getSize(HTMLFontElement node) {
        // size is handled as a String in both directions, not as a number.
        return wrap((Object) node.getSize());
    }

    private void setSize(HTMLFontElement node, JsValue setValue) {
        // Same conversion as setColor; the text is passed on without any range or format check
        // here.
        node.setSize((String) ObjectConverter.convertTo(setValue.getValue(), ValueConverter.getTypeInfo(String.class)));
    }
}

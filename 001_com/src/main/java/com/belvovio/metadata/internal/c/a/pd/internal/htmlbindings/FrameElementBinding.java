/*
 * Binds the frame element's properties to script access: eight read-write properties (frameBorder,
 * longDesc, marginHeight, marginWidth, name, noResize, scrolling and src) plus a read-only
 * contentDocument. registerProperties wires each name to anonymous accessors that forward to
 * private helpers, and those helpers convert between JsValue and the element's Java values.
 * Strings and the noResize boolean go through ObjectConverter on write and the inherited toJsValue
 * on read. contentDocument is instead wrapped through WrapperFactory with this binding's context.
 * The binding keeps no state besides the DomContext held by its superclass.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLFrameElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;

/**
 * Exposes the properties of an HTMLFrameElement to scripts.
 */
public class FrameElementBinding extends ElementBinding2<HTMLFrameElement> {
    /**
     * Passes the context up to ElementBinding2; getContentDocument later reads it back through
     * getContext.
     */
    public FrameElementBinding(DomContext context) {
        super(context);
    }

    /**
     * Fixed name this binding reports, with HTMLElement returned as its parent name.
     */
    @Override
    public String getTagName() {
        return "HTMLFrameElement";
    }

    @Override
    public String getParentTagName() {
        return "HTMLElement";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {
        // Each read-write property passes flag value 3 with both a getter and a setter. Each
        // accessor is a thin forwarder, so the conversion logic lives in one private method per
        // direction.
        registry.registerProperty("frameBorder", 3, new PropertyGetter<HTMLFrameElement, JsValue>() {
            @Override
            public JsValue get(HTMLFrameElement instance) {
                return getFrameBorder(instance);
            }
        }, new PropertySetter<HTMLFrameElement, JsValue>() {
            @Override
            public void set(HTMLFrameElement instance, JsValue value) {
                setFrameBorder(instance, value);
            }
        });

        registry.registerProperty("longDesc", 3, new PropertyGetter<HTMLFrameElement, JsValue>() {
            @Override
            public JsValue get(HTMLFrameElement instance) {
                return getLongDesc(instance);
            }
        }, new PropertySetter<HTMLFrameElement, JsValue>() {
            @Override
            public void set(HTMLFrameElement instance, JsValue value) {
                setLongDesc(instance, value);
            }
        });

        registry.registerProperty("marginHeight", 3, new PropertyGetter<HTMLFrameElement, JsValue>() {
            @Override
            public JsValue get(HTMLFrameElement instance) {
                return getMarginHeight(instance);
            }
        }, new PropertySetter<HTMLFrameElement, JsValue>() {
            @Override
            public void set(HTMLFrameElement instance, JsValue value) {
                setMarginHeight(instance, value);
            }
        });

        registry.registerProperty("marginWidth", 3, new PropertyGetter<HTMLFrameElement, JsValue>() {
            @Override
            public JsValue get(HTMLFrameElement instance) {
                return getMarginWidth(instance);
            }
        }, new PropertySetter<HTMLFrameElement, JsValue>() {
            @Override
            public void set(HTMLFrameElement instance, JsValue value) {
                setMarginWidth(instance, value);
            }
        });

        registry.registerProperty("name", 3, new PropertyGetter<HTMLFrameElement, JsValue>() {
            @Override
            public JsValue get(HTMLFrameElement instance) {
                return getName(instance);
            }
        }, new PropertySetter<HTMLFrameElement, JsValue>() {
            @Override
            public void set(HTMLFrameElement instance, JsValue value) {
                setName(instance, value);
            }
        });

        // noResize is the only read-write property here that is not a String; its helpers convert
        // to and from boolean instead.
        registry.registerProperty("noResize", 3, new PropertyGetter<HTMLFrameElement, JsValue>() {
            @Override
            public JsValue get(HTMLFrameElement instance) {
                return getNoResize(instance);
            }
        }, new PropertySetter<HTMLFrameElement, JsValue>() {
            @Override
            public void set(HTMLFrameElement instance, JsValue value) {
                setNoResize(instance, value);
            }
        });

        registry.registerProperty("scrolling", 3, new PropertyGetter<HTMLFrameElement, JsValue>() {
            @Override
            public JsValue get(HTMLFrameElement instance) {
                return getScrolling(instance);
            }
        }, new PropertySetter<HTMLFrameElement, JsValue>() {
            @Override
            public void set(HTMLFrameElement instance, JsValue value) {
                setScrolling(instance, value);
            }
        });

        registry.registerProperty("src", 3, new PropertyGetter<HTMLFrameElement, JsValue>() {
            @Override
            public JsValue get(HTMLFrameElement instance) {
                return getSrc(instance);
            }
        }, new PropertySetter<HTMLFrameElement, JsValue>() {
            @Override
            public void set(HTMLFrameElement instance, JsValue value) {
                setSrc(instance, value);
            }
        });

        // read-only: no setter
        registry.registerProperty("contentDocument", 1, new PropertyGetter<HTMLFrameElement, JsValue>() {
            // Unlike the others, this registration passes flag value 1 and null for the setter, so
            // this binding supplies no write path for contentDocument.
            @Override
            public JsValue get(HTMLFrameElement instance) {
                return getContentDocument(instance);
            }
        }, null);
    }

    private JsValue getFrameBorder(HTMLFrameElement instance) {
        // Like the other string getters, the value is passed as Object to the inherited toJsValue
        // without conversion here.
        return super.toJsValue((Object) instance.getFrameBorder());
    }

    private void setFrameBorder(HTMLFrameElement instance, JsValue value) {
        // The raw script value is converted toward String type info and cast. A non-String
        // conversion result would raise ClassCastException at the cast, while null passes through
        // to the element.
        instance.setFrameBorder((String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getLongDesc(HTMLFrameElement instance) {
        return super.toJsValue((Object) instance.getLongDesc());
    }

    private void setLongDesc(HTMLFrameElement instance, JsValue value) {
        instance.setLongDesc((String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getMarginHeight(HTMLFrameElement instance) {
        // Margins are read and written as Strings, not numbers, so a script value like 10 is
        // converted to a String on write.
        return super.toJsValue((Object) instance.getMarginHeight());
    }

    private void setMarginHeight(HTMLFrameElement instance, JsValue value) {
        instance.setMarginHeight((String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getMarginWidth(HTMLFrameElement instance) {
        return super.toJsValue((Object) instance.getMarginWidth());
    }

    private void setMarginWidth(HTMLFrameElement instance, JsValue value) {
        instance.setMarginWidth((String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getName(HTMLFrameElement instance) {
        return super.toJsValue((Object) instance.getName());
    }

    private void setName(HTMLFrameElement instance, JsValue value) {
        instance.setName((String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getNoResize(HTMLFrameElement instance) {
        // The primitive boolean is boxed with Boolean.valueOf, then passed through
        // cloneIfCloneable before toJsValue builds the script value.
        return super.toJsValue(ValueConverter.cloneIfCloneable(Boolean.valueOf(instance.getNoResize())));
    }

    private void setNoResize(HTMLFrameElement instance, JsValue value) {
        // Conversion targets the primitive boolean type info, and requireNotNull is applied with
        // boolean.class before booleanValue unboxes the result, because the primitive setter
        // cannot take null. Without that step, a null from the converter would fail as a
        // NullPointerException on unboxing.
        instance.setNoResize(ValueConverter.requireNotNull(ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(boolean.class)), boolean.class).booleanValue());
    }

    private JsValue getScrolling(HTMLFrameElement instance) {
        return super.toJsValue((Object) instance.getScrolling());
    }

    private void setScrolling(HTMLFrameElement instance, JsValue value) {
        // Scrolling is stored as whatever String the converter yields; no set of allowed values is
        // checked here.
        instance.setScrolling((String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getSrc(HTMLFrameElement instance) {
        return super.toJsValue((Object) instance.getSrc());
    }

    private void setSrc(HTMLFrameElement instance, JsValue value) {
        instance.setSrc((String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getContentDocument(HTMLFrameElement instance) {
        // castTo narrows the element's content document to DOMObject. When that yields null, the
        // getter returns Java null rather than a JsValue, so its callers must handle a null
        // result.
        DOMObject contentDocument = ValueConverter.castTo(instance.getContentDocument(), DOMObject.class);
        if (contentDocument != null) {
            // A non-null document is wrapped by WrapperFactory using this binding's context, and
            // the wrapper produces the JsValue, instead of the inherited toJsValue used by the
            // other getters.
            return WrapperFactory.wrap(contentDocument, getContext()).toJsValue();
        }
        return null;
    }
}

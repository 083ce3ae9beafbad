/*
 * Exposes a DOM attribute node to script as an object of class "Attr" whose parent class is
 * "Node". defineMembers registers each property by name with a getter delegate and, where the
 * property can be written, a setter delegate. Each delegate forwards to a private helper that
 * reads from the Attr and turns the result into a JsValue through wrap, boxing primitive booleans
 * and numbers with ValueConverter first. Object-valued results are wrapped through WrapperFactory
 * with this binding's context. Setters convert the incoming script value to a String before
 * assigning it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Attr;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;

public class AttrBinding extends ElementBinding2<Attr> {
    public AttrBinding(DomContext context) {
        super(context);
    }

    @Override
    public String getClassName() {
        return "Attr";
    }

    @Override
    public String getParentName() {
        return "Node";
    }

    @Override
    protected void defineMembers(PropertyRegistry registry) {
        // Read-only properties are registered with 0x0001 and a null setter, while the writable
        // ones (value and nodeValue) use 0x0003 and supply a setter delegate.
        registry.defineProperty("name", 0x0001, new PropertyGetter<Attr, JsValue>() {
            @Override
            public JsValue get(Attr attr) {
                return getName(attr);
            }
        }, null);
        registry.defineProperty("specified", 0x0001, new PropertyGetter<Attr, JsValue>() {
            @Override
            public JsValue get(Attr attr) {
                return getSpecified(attr);
            }
        }, null);
        // value and nodeValue are the only properties here with a setter, so these are the only
        // attribute members that script can assign.
        registry.defineProperty("value", 0x0003, new PropertyGetter<Attr, JsValue>() {
            @Override
            public JsValue get(Attr attr) {
                return getValue(attr);
            }
        }, new PropertySetter<Attr, JsValue>() {
            @Override
            public void set(Attr attr, JsValue value) {
                setValue(attr, value);
            }
        });
        registry.defineProperty("ownerElement", 0x0001, new PropertyGetter<Attr, JsValue>() {
            @Override
            public JsValue get(Attr attr) {
                return getOwnerElement(attr);
            }
        }, null);
        registry.defineProperty("schemaTypeInfo", 0x0001, new PropertyGetter<Attr, JsValue>() {
            @Override
            public JsValue get(Attr attr) {
                return getSchemaTypeInfo(attr);
            }
        }, null);
        registry.defineProperty("isId", 0x0001, new PropertyGetter<Attr, JsValue>() {
            @Override
            public JsValue get(Attr attr) {
                return isId(attr);
            }
        }, null);
        registry.defineProperty("nodeName", 0x0001, new PropertyGetter<Attr, JsValue>() {
            @Override
            public JsValue get(Attr attr) {
                return getNodeName(attr);
            }
        }, null);
        registry.defineProperty("nodeValue", 0x0003, new PropertyGetter<Attr, JsValue>() {
            @Override
            public JsValue get(Attr attr) {
                return getNodeValue(attr);
            }
        }, new PropertySetter<Attr, JsValue>() {
            @Override
            public void set(Attr attr, JsValue value) {
                setNodeValue(attr, value);
            }
        });
        registry.defineProperty("localName", 0x0001, new PropertyGetter<Attr, JsValue>() {
            @Override
            public JsValue get(Attr attr) {
                return getLocalName(attr);
            }
        }, null);
        registry.defineProperty("namespaceURI", 0x0001, new PropertyGetter<Attr, JsValue>() {
            @Override
            public JsValue get(Attr attr) {
                return getNamespaceURI(attr);
            }
        }, null);
        registry.defineProperty("prefix", 0x0001, new PropertyGetter<Attr, JsValue>() {
            @Override
            public JsValue get(Attr attr) {
                return getPrefix(attr);
            }
        }, null);
        registry.defineProperty("nodeType", 0x0001, new PropertyGetter<Attr, JsValue>() {
            @Override
            public JsValue get(Attr attr) {
                return getNodeType(attr);
            }
        }, null);
    }

    /**
     * String-valued getters such as this one pass the Java string straight to wrap, with no boxing
     * step.
     */
    private JsValue getName(Attr attr) {
        return wrap(attr.getName());
    }

    /**
     * getSpecified returns a primitive boolean, so it is boxed through ValueConverter before wrap
     * receives it.
     */
    private JsValue getSpecified(Attr attr) {
        return wrap(ValueConverter.box(attr.getSpecified()));
    }

    private JsValue getValue(Attr attr) {
        return wrap(attr.getValue());
    }

    /**
     * The script value is unwrapped with toObject and converted to a String by ObjectConverter,
     * then cast. For example, a script number would go through ObjectConverter's String conversion
     * rather than being cast directly.
     */
    private void setValue(Attr attr, JsValue value) {
        attr.setValue((String) ObjectConverter.convert(value.toObject(), ValueConverter.typeOf(String.class)));
    }

    /**
     * When tryCast does not yield a DOMObject, the property reads as Java null instead of a
     * wrapped value. Otherwise the script-side wrapper for the owner element is obtained from
     * WrapperFactory with this binding's context, so the element is exposed through the same
     * context as the attribute.
     */
    private JsValue getOwnerElement(Attr attr) {
        DOMObject object = ValueConverter.tryCast(attr.getOwnerElement(), DOMObject.class);
        return object != null ? WrapperFactory.getWrapper(object, getContext()).toJsValue() : null;
    }

    /**
     * Follows the same tryCast-then-wrap pattern as getOwnerElement, so a schema type info that is
     * not a DOMObject reads as null.
     */
    private JsValue getSchemaTypeInfo(Attr attr) {
        DOMObject object = ValueConverter.tryCast(attr.getSchemaTypeInfo(), DOMObject.class);
        return object != null ? WrapperFactory.getWrapper(object, getContext()).toJsValue() : null;
    }

    /**
     * isId is boxed like specified, because wrap is given an object rather than a primitive
     * boolean.
     */
    private JsValue isId(Attr attr) {
        return wrap(ValueConverter.box(attr.isId()));
    }

    private JsValue getNodeName(Attr attr) {
        return wrap(attr.getNodeName());
    }

    private JsValue getNodeValue(Attr attr) {
        return wrap(attr.getNodeValue());
    }

    /**
     * Uses the same String conversion as setValue, but assigns through setNodeValue so that writes
     * to nodeValue reach the Attr via the Node-level setter.
     */
    private void setNodeValue(Attr attr, JsValue value) {
        attr.setNodeValue((String) ObjectConverter.convert(value.toObject(), ValueConverter.typeOf(String.class)));
    }

    private JsValue getLocalName(Attr attr) {
        return wrap(attr.getLocalName());
    }

    private JsValue getNamespaceURI(Attr attr) {
        return wrap(attr.getNamespaceURI());
    }

    private JsValue getPrefix(Attr attr) {
        return wrap(attr.getPrefix());
    }

    /**
     * The numeric node type code is boxed before wrapping, so script receives a number value.
     */
    private JsValue getNodeType(Attr attr) {
        return wrap(ValueConverter.box(attr.getNodeType()));
    }
}

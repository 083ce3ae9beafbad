/*
 * Exposes a DOM element to script code by registering each script-visible property and method name
 * with a getter, setter or invoker callback. registerProperties maps every name to an anonymous
 * delegate that forwards to a private helper of this class, and the helpers call the wrapped
 * Element and convert its results. Results typed as DOM objects go through ValueConverter.castTo
 * and WrapperFactory with the binding's context. Strings, numbers and booleans go through
 * toJsValue. Method arguments come as a JsValue array read by position. Property setters coerce
 * their single value to String through ObjectConverter, while method helpers mostly cast raw
 * arguments directly.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Attr;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.registration.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.MethodInvoker;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

/**
 * Binding for Element, registered under the name "Element" with "Node" as its base type name.
 * Node-level members come from NodeBinding, and this class adds element-specific ones.
 */
public class ElementBinding extends NodeBinding<Element> {
    /**
     * The DomContext is handed to NodeBinding unchanged. Every wrapper the helpers below create is
     * built with getContext() rather than with a field of this class.
     */
    public ElementBinding(DomContext domContext) {
        super(domContext);
    }

    /**
     * Returns the name under which this binding reports its script type. Changing the string
     * changes how the type is named to script code.
     */
    @Override
    public String getTypeName() {
        return "Element";
    }

    /**
     * Names "Node" as the parent type, pairing with the NodeBinding superclass. The two should be
     * kept in step if the hierarchy changes.
     */
    @Override
    public String getBaseTypeName() {
        return "Node";
    }

    /**
     * Registration order does not matter for lookups by name, but each name appears once here.
     * Each delegate is a thin forwarder, so behaviour changes belong in the private helpers below.
     */
    @Override
    protected void registerProperties(PropertyRegistry registry) {
        // Entries passed 1 always come with a null setter, and entries passed 3 always come with a
        // setter delegate. New read-only properties should follow the first pattern and writable
        // ones the second.
        registry.register("attributes", 1, new PropertyGetter<Element, JsValue>() {
            @Override
            public JsValue get(Element d) {
                // ElementBinding.this is required because plain this inside the anonymous class
                // would be the PropertyGetter itself, not the binding that owns getContext and the
                // helpers.
                return ElementBinding.this.getAttributes(d);
            }
        }, null);
        registry.register("localName", 1, new PropertyGetter<Element, JsValue>() {
            @Override
            public JsValue get(Element d) {
                return ElementBinding.this.getLocalName(d);
            }
        }, null);
        registry.register("namespaceURI", 1, new PropertyGetter<Element, JsValue>() {
            @Override
            public JsValue get(Element d) {
                return ElementBinding.this.getNamespaceURI(d);
            }
        }, null);
        registry.register("prefix", 1, new PropertyGetter<Element, JsValue>() {
            @Override
            public JsValue get(Element d) {
                return ElementBinding.this.getPrefix(d);
            }
        }, null);
        registry.register("nodeName", 1, new PropertyGetter<Element, JsValue>() {
            @Override
            public JsValue get(Element d) {
                return ElementBinding.this.getNodeName(d);
            }
        }, null);
        registry.register("nodeType", 1, new PropertyGetter<Element, JsValue>() {
            @Override
            public JsValue get(Element d) {
                return ElementBinding.this.getNodeType(d);
            }
        }, null);
        registry.register("tagName", 1, new PropertyGetter<Element, JsValue>() {
            @Override
            public JsValue get(Element d) {
                return ElementBinding.this.getTagName(d);
            }
        }, null);
        // id, className, innerHTML and outerHTML are the only properties registered with both a
        // getter and a setter. Each setter receives a single JsValue rather than an argument
        // array.
        registry.register("id", 3, new PropertyGetter<Element, JsValue>() {
            @Override
            public JsValue get(Element d) {
                return ElementBinding.this.getId(d);
            }
        }, new PropertySetter<Element, JsValue>() {
            @Override
            public void set(Element d, JsValue v) {
                ElementBinding.this.setId(d, v);
            }
        });
        registry.register("className", 3, new PropertyGetter<Element, JsValue>() {
            @Override
            public JsValue get(Element d) {
                return ElementBinding.this.getClassName(d);
            }
        }, new PropertySetter<Element, JsValue>() {
            @Override
            public void set(Element d, JsValue v) {
                ElementBinding.this.setClassName(d, v);
            }
        });
        registry.register("schemaTypeInfo", 1, new PropertyGetter<Element, JsValue>() {
            @Override
            public JsValue get(Element d) {
                return ElementBinding.this.getSchemaTypeInfo(d);
            }
        }, null);
        registry.register("innerHTML", 3, new PropertyGetter<Element, JsValue>() {
            @Override
            public JsValue get(Element d) {
                return ElementBinding.this.getInnerHTML(d);
            }
        }, new PropertySetter<Element, JsValue>() {
            @Override
            public void set(Element d, JsValue v) {
                ElementBinding.this.setInnerHTML(d, v);
            }
        });
        registry.register("outerHTML", 3, new PropertyGetter<Element, JsValue>() {
            @Override
            public JsValue get(Element d) {
                return ElementBinding.this.getOuterHTML(d);
            }
        }, new PropertySetter<Element, JsValue>() {
            @Override
            public void set(Element d, JsValue v) {
                ElementBinding.this.setOuterHTML(d, v);
            }
        });
        registry.register("shadowRoot", 1, new PropertyGetter<Element, JsValue>() {
            @Override
            public JsValue get(Element d) {
                return ElementBinding.this.getShadowRoot(d);
            }
        }, null);
        registry.register("children", 1, new PropertyGetter<Element, JsValue>() {
            @Override
            public JsValue get(Element d) {
                return ElementBinding.this.getChildren(d);
            }
        }, null);
        registry.register("firstElementChild", 1, new PropertyGetter<Element, JsValue>() {
            @Override
            public JsValue get(Element d) {
                return ElementBinding.this.getFirstElementChild(d);
            }
        }, null);
        registry.register("lastElementChild", 1, new PropertyGetter<Element, JsValue>() {
            @Override
            public JsValue get(Element d) {
                return ElementBinding.this.getLastElementChild(d);
            }
        }, null);
        registry.register("previousElementSibling", 1, new PropertyGetter<Element, JsValue>() {
            @Override
            public JsValue get(Element d) {
                return ElementBinding.this.getPreviousElementSibling(d);
            }
        }, null);
        registry.register("nextElementSibling", 1, new PropertyGetter<Element, JsValue>() {
            @Override
            public JsValue get(Element d) {
                return ElementBinding.this.getNextElementSibling(d);
            }
        }, null);
        registry.register("childElementCount", 1, new PropertyGetter<Element, JsValue>() {
            @Override
            public JsValue get(Element d) {
                return ElementBinding.this.getChildElementCount(d);
            }
        }, null);
        // Script methods use the two-argument register overload with no flag. Those that return a
        // value are registered as MethodInvoker, and each receives the full argument array as
        // script passed it.
        registry.register("getAttribute", new MethodInvoker<Element, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(Element d, JsValue[] a) {
                return ElementBinding.this.getAttribute(d, a);
            }
        });
        registry.register("getAttributeNS", new MethodInvoker<Element, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(Element d, JsValue[] a) {
                return ElementBinding.this.getAttributeNS(d, a);
            }
        });
        // Methods whose helper returns nothing, such as setAttribute, are registered as a
        // PropertySetter over the JsValue[] argument array instead of a MethodInvoker. So no
        // result value is produced for the caller.
        registry.register("setAttribute", new PropertySetter<Element, JsValue[]>() {
            @Override
            public void set(Element d, JsValue[] a) {
                ElementBinding.this.setAttribute(d, a);
            }
        });
        registry.register("setAttributeNS", new PropertySetter<Element, JsValue[]>() {
            @Override
            public void set(Element d, JsValue[] a) {
                ElementBinding.this.setAttributeNS(d, a);
            }
        });
        registry.register("removeAttribute", new PropertySetter<Element, JsValue[]>() {
            @Override
            public void set(Element d, JsValue[] a) {
                ElementBinding.this.removeAttribute(d, a);
            }
        });
        registry.register("removeAttributeNS", new PropertySetter<Element, JsValue[]>() {
            @Override
            public void set(Element d, JsValue[] a) {
                ElementBinding.this.removeAttributeNS(d, a);
            }
        });
        registry.register("hasAttribute", new MethodInvoker<Element, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(Element d, JsValue[] a) {
                return ElementBinding.this.hasAttribute(d, a);
            }
        });
        registry.register("hasAttributeNS", new MethodInvoker<Element, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(Element d, JsValue[] a) {
                return ElementBinding.this.hasAttributeNS(d, a);
            }
        });
        registry.register("getAttributeNode", new MethodInvoker<Element, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(Element d, JsValue[] a) {
                return ElementBinding.this.getAttributeNode(d, a);
            }
        });
        registry.register("setAttributeNode", new MethodInvoker<Element, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(Element d, JsValue[] a) {
                return ElementBinding.this.setAttributeNode(d, a);
            }
        });
        registry.register("removeAttributeNode", new MethodInvoker<Element, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(Element d, JsValue[] a) {
                return ElementBinding.this.removeAttributeNode(d, a);
            }
        });
        registry.register("getAttributeNodeNS", new MethodInvoker<Element, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(Element d, JsValue[] a) {
                return ElementBinding.this.getAttributeNodeNS(d, a);
            }
        });
        registry.register("setAttributeNodeNS", new MethodInvoker<Element, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(Element d, JsValue[] a) {
                return ElementBinding.this.setAttributeNodeNS(d, a);
            }
        });
        registry.register("getElementsByTagName", new MethodInvoker<Element, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(Element d, JsValue[] a) {
                return ElementBinding.this.getElementsByTagName(d, a);
            }
        });
        registry.register("getElementsByTagNameNS", new MethodInvoker<Element, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(Element d, JsValue[] a) {
                return ElementBinding.this.getElementsByTagNameNS(d, a);
            }
        });
        registry.register("setIdAttribute", new PropertySetter<Element, JsValue[]>() {
            @Override
            public void set(Element d, JsValue[] a) {
                ElementBinding.this.setIdAttribute(d, a);
            }
        });
        registry.register("setIdAttributeNS", new PropertySetter<Element, JsValue[]>() {
            @Override
            public void set(Element d, JsValue[] a) {
                ElementBinding.this.setIdAttributeNS(d, a);
            }
        });
        registry.register("setIdAttributeNode", new PropertySetter<Element, JsValue[]>() {
            @Override
            public void set(Element d, JsValue[] a) {
                ElementBinding.this.setIdAttributeNode(d, a);
            }
        });
        // attachShadow returns the new shadow object wrapped, so it is an invoker, unlike the void
        // setIdAttribute family registered just above it.
        registry.register("attachShadow", new MethodInvoker<Element, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(Element d, JsValue[] a) {
                return ElementBinding.this.attachShadow(d, a);
            }
        });
        registry.register("getElementsByClassName", new MethodInvoker<Element, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(Element d, JsValue[] a) {
                return ElementBinding.this.getElementsByClassName(d, a);
            }
        });
        registry.register("querySelector", new MethodInvoker<Element, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(Element d, JsValue[] a) {
                return ElementBinding.this.querySelector(d, a);
            }
        });
        registry.register("querySelectorAll", new MethodInvoker<Element, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(Element d, JsValue[] a) {
                return ElementBinding.this.querySelectorAll(d, a);
            }
        });
        // remove is registered as a PropertySetter because it yields nothing. Its argument array
        // is passed along but never read.
        registry.register("remove", new PropertySetter<Element, JsValue[]>() {
            @Override
            public void set(Element d, JsValue[] a) {
                ElementBinding.this.remove(d, a);
            }
        });
    }

    /**
     * The attribute map is cast to DOMObject and wrapped with the binding's context. If castTo
     * yields null, the getter returns Java null and WrapperFactory is not called.
     */
    private JsValue getAttributes(Element d) {
        DOMObject res = ValueConverter.castTo(d.getAttributes(), DOMObject.class);
        return res != null ? WrapperFactory.wrap(res, getContext()).asJsValue() : null;
    }

    private JsValue getLocalName(Element d) {
        // The (Object) cast on a String changes nothing at run time. It only decides which
        // toJsValue overload the compiler picks.
        return toJsValue((Object) d.getLocalName());
    }

    private JsValue getNamespaceURI(Element d) {
        return toJsValue((Object) d.getNamespaceURI());
    }

    private JsValue getPrefix(Element d) {
        return toJsValue((Object) d.getPrefix());
    }

    private JsValue getNodeName(Element d) {
        return toJsValue((Object) d.getNodeName());
    }

    private JsValue getNodeType(Element d) {
        // The int node type is boxed with Integer.valueOf so it can pass through cloneIfCloneable
        // and the Object form of toJsValue.
        return toJsValue(ValueConverter.cloneIfCloneable(Integer.valueOf(d.getNodeType())));
    }

    private JsValue getTagName(Element d) {
        return toJsValue((Object) d.getTagName());
    }

    private JsValue getId(Element d) {
        return toJsValue((Object) d.getId());
    }

    private void setId(Element d, JsValue v) {
        // The raw script value is converted with ObjectConverter using String type info, then cast
        // to String before being stored. v must not be null, or v.getValue() throws
        // NullPointerException.
        d.setId((String) ObjectConverter.convert(v.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getClassName(Element d) {
        return toJsValue((Object) d.getClassName());
    }

    private void setClassName(Element d, JsValue v) {
        // Same conversion path as setId: any value ObjectConverter can turn into a String becomes
        // the class name.
        d.setClassName((String) ObjectConverter.convert(v.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getSchemaTypeInfo(Element d) {
        // Handled like the other object-valued getters: cast, then wrapped, or null when the cast
        // yields null.
        DOMObject res = ValueConverter.castTo(d.getSchemaTypeInfo(), DOMObject.class);
        return res != null ? WrapperFactory.wrap(res, getContext()).asJsValue() : null;
    }

    private JsValue getInnerHTML(Element d) {
        return toJsValue((Object) d.getInnerHTML());
    }

    private void setInnerHTML(Element d, JsValue v) {
        // The markup string is converted exactly like setId's value before being passed to
        // setInnerHTML. Parsing happens inside Element, not here.
        d.setInnerHTML((String) ObjectConverter.convert(v.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getOuterHTML(Element d) {
        return toJsValue((Object) d.getOuterHTML());
    }

    private void setOuterHTML(Element d, JsValue v) {
        // Same String conversion as setInnerHTML. The element itself is the target of
        // setOuterHTML.
        d.setOuterHTML((String) ObjectConverter.convert(v.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getShadowRoot(Element d) {
        // A missing shadow root reaches script as null, because castTo's null result skips
        // wrapping.
        DOMObject res = ValueConverter.castTo(d.getShadowRoot(), DOMObject.class);
        return res != null ? WrapperFactory.wrap(res, getContext()).asJsValue() : null;
    }

    private JsValue getChildren(Element d) {
        // The children collection is wrapped as a whole. Script receives one wrapper object, not a
        // copied array.
        DOMObject res = ValueConverter.castTo(d.getChildren(), DOMObject.class);
        return res != null ? WrapperFactory.wrap(res, getContext()).asJsValue() : null;
    }

    private JsValue getFirstElementChild(Element d) {
        // Each sibling and child getter from here down follows one rule: wrap the element found,
        // or return null when none is found.
        DOMObject res = ValueConverter.castTo(d.getFirstElementChild(), DOMObject.class);
        return res != null ? WrapperFactory.wrap(res, getContext()).asJsValue() : null;
    }

    private JsValue getLastElementChild(Element d) {
        DOMObject res = ValueConverter.castTo(d.getLastElementChild(), DOMObject.class);
        return res != null ? WrapperFactory.wrap(res, getContext()).asJsValue() : null;
    }

    private JsValue getPreviousElementSibling(Element d) {
        DOMObject res = ValueConverter.castTo(d.getPreviousElementSibling(), DOMObject.class);
        return res != null ? WrapperFactory.wrap(res, getContext()).asJsValue() : null;
    }

    private JsValue getNextElementSibling(Element d) {
        DOMObject res = ValueConverter.castTo(d.getNextElementSibling(), DOMObject.class);
        return res != null ? WrapperFactory.wrap(res, getContext()).asJsValue() : null;
    }

    private JsValue getChildElementCount(Element d) {
        // The child count is boxed exactly like nodeType before reaching toJsValue.
        return toJsValue(ValueConverter.cloneIfCloneable(Integer.valueOf(d.getChildElementCount())));
    }

    private JsValue getAttribute(Element d, JsValue[] a) {
        // Arguments are read by position with no conversion: a[0] must exist, or
        // ArrayIndexOutOfBoundsException is thrown. Its getArgument() must be a String or null, or
        // the cast throws ClassCastException. For getAttribute("href"), a[0] holds "href".
        return toJsValue((Object) d.getAttribute((String) a[0].getArgument()));
    }

    private JsValue getAttributeNS(Element d, JsValue[] a) {
        // a[0] is the namespace and a[1] the local name, the DOM argument order. Calling with one
        // argument fails on a[1].
        return toJsValue((Object) d.getAttributeNS((String) a[0].getArgument(), (String) a[1].getArgument()));
    }

    private void setAttribute(Element d, JsValue[] a) {
        // Both name and value are cast, not converted. A numeric value from script would throw
        // ClassCastException here, unlike the id and className setters, which convert.
        d.setAttribute((String) a[0].getArgument(), (String) a[1].getArgument());
    }

    private void setAttributeNS(Element d, JsValue[] a) {
        // Three positional arguments: namespace, qualified name, then value, all required to be
        // String or null.
        d.setAttributeNS((String) a[0].getArgument(), (String) a[1].getArgument(), (String) a[2].getArgument());
    }

    private void removeAttribute(Element d, JsValue[] a) {
        // Only a[0] is read. Any extra arguments are ignored.
        d.removeAttribute((String) a[0].getArgument());
    }

    private void removeAttributeNS(Element d, JsValue[] a) {
        d.removeAttributeNS((String) a[0].getArgument(), (String) a[1].getArgument());
    }

    private JsValue hasAttribute(Element d, JsValue[] a) {
        // The boolean result is boxed with Boolean.valueOf before toJsValue, matching how the
        // numeric getters box ints.
        return toJsValue(ValueConverter.cloneIfCloneable(Boolean.valueOf(d.hasAttribute((String) a[0].getArgument()))));
    }

    private JsValue hasAttributeNS(Element d, JsValue[] a) {
        // Namespace in a[0] and local name in a[1], as in getAttributeNS. The result is boxed like
        // hasAttribute.
        return toJsValue(ValueConverter.cloneIfCloneable(Boolean.valueOf(d.hasAttributeNS((String) a[0].getArgument(), (String) a[1].getArgument()))));
    }

    private JsValue getAttributeNode(Element d, JsValue[] a) {
        // The attribute node found by name is wrapped for script, or null is returned when castTo
        // yields null.
        DOMObject res = ValueConverter.castTo(d.getAttributeNode((String) a[0].getArgument()), DOMObject.class);
        return res != null ? WrapperFactory.wrap(res, getContext()).asJsValue() : null;
    }

    private JsValue setAttributeNode(Element d, JsValue[] a) {
        // a[0].getArgument() must already be an Attr object, because it is cast directly rather
        // than unwrapped or converted. Whatever setAttributeNode returns is wrapped or passed
        // through as null.
        DOMObject res = ValueConverter.castTo(d.setAttributeNode((Attr) a[0].getArgument()), DOMObject.class);
        return res != null ? WrapperFactory.wrap(res, getContext()).asJsValue() : null;
    }

    private JsValue removeAttributeNode(Element d, JsValue[] a) {
        // Takes an Attr the same way as setAttributeNode. The node returned by removeAttributeNode
        // is wrapped for script.
        DOMObject res = ValueConverter.castTo(d.removeAttributeNode((Attr) a[0].getArgument()), DOMObject.class);
        return res != null ? WrapperFactory.wrap(res, getContext()).asJsValue() : null;
    }

    private JsValue getAttributeNodeNS(Element d, JsValue[] a) {
        DOMObject res = ValueConverter.castTo(d.getAttributeNodeNS((String) a[0].getArgument(), (String) a[1].getArgument()), DOMObject.class);
        return res != null ? WrapperFactory.wrap(res, getContext()).asJsValue() : null;
    }

    private JsValue setAttributeNodeNS(Element d, JsValue[] a) {
        // Unlike getAttributeNodeNS, this takes only the Attr in a[0]. The namespace comes from
        // the node itself.
        DOMObject res = ValueConverter.castTo(d.setAttributeNodeNS((Attr) a[0].getArgument()), DOMObject.class);
        return res != null ? WrapperFactory.wrap(res, getContext()).asJsValue() : null;
    }

    private JsValue getElementsByTagName(Element d, JsValue[] a) {
        // The returned collection is wrapped once. Script reads elements through that wrapper.
        DOMObject res = ValueConverter.castTo(d.getElementsByTagName((String) a[0].getArgument()), DOMObject.class);
        return res != null ? WrapperFactory.wrap(res, getContext()).asJsValue() : null;
    }

    private JsValue getElementsByTagNameNS(Element d, JsValue[] a) {
        DOMObject res = ValueConverter.castTo(d.getElementsByTagNameNS((String) a[0].getArgument(), (String) a[1].getArgument()), DOMObject.class);
        return res != null ? WrapperFactory.wrap(res, getContext()).asJsValue() : null;
    }

    private void setIdAttribute(Element d, JsValue[] a) {
        // The flag in a[1] is converted with boolean type info, passed through requireNotNull, and
        // only then unboxed with booleanValue(). a[0] is the attribute name, cast directly.
        d.setIdAttribute((String) a[0].getArgument(), ValueConverter.requireNotNull(ObjectConverter.convert(a[1].getArgument(), ValueConverter.getTypeInfo(boolean.class)), boolean.class).booleanValue());
    }

    private void setIdAttributeNS(Element d, JsValue[] a) {
        // Three arguments: namespace, local name, then the flag in a[2], which goes through the
        // same boolean conversion as in setIdAttribute.
        d.setIdAttributeNS((String) a[0].getArgument(), (String) a[1].getArgument(), ValueConverter.requireNotNull(ObjectConverter.convert(a[2].getArgument(), ValueConverter.getTypeInfo(boolean.class)), boolean.class).booleanValue());
    }

    private void setIdAttributeNode(Element d, JsValue[] a) {
        // a[0] must be an Attr object, and a[1] is converted to boolean as in the other setId
        // helpers.
        d.setIdAttributeNode((Attr) a[0].getArgument(), ValueConverter.requireNotNull(ObjectConverter.convert(a[1].getArgument(), ValueConverter.getTypeInfo(boolean.class)), boolean.class).booleanValue());
    }

    private JsValue attachShadow(Element d, JsValue[] a) {
        // The single argument is converted with int type info, checked by requireNotNull and
        // unboxed with intValue(). A script argument 1 reaches attachShadow as int 1. The returned
        // object is wrapped or null.
        DOMObject res = ValueConverter.castTo(d.attachShadow(ValueConverter.requireNotNull(ObjectConverter.convert(a[0].getArgument(), ValueConverter.getTypeInfo(int.class)), int.class).intValue()), DOMObject.class);
        return res != null ? WrapperFactory.wrap(res, getContext()).asJsValue() : null;
    }

    private JsValue getElementsByClassName(Element d, JsValue[] a) {
        // a[0] is passed through as the class-name string, and any splitting or matching is left
        // to Element. The collection returned is wrapped for script.
        DOMObject res = ValueConverter.castTo(d.getElementsByClassName((String) a[0].getArgument()), DOMObject.class);
        return res != null ? WrapperFactory.wrap(res, getContext()).asJsValue() : null;
    }

    private JsValue querySelector(Element d, JsValue[] a) {
        // The selector string in a[0] goes to Element unchanged. A match is wrapped, and no match
        // gives null.
        DOMObject res = ValueConverter.castTo(d.querySelector((String) a[0].getArgument()), DOMObject.class);
        return res != null ? WrapperFactory.wrap(res, getContext()).asJsValue() : null;
    }

    private JsValue querySelectorAll(Element d, JsValue[] a) {
        // Same path as querySelector, but the result is the collection of all matches, wrapped as
        // one object.
        DOMObject res = ValueConverter.castTo(d.querySelectorAll((String) a[0].getArgument()), DOMObject.class);
        return res != null ? WrapperFactory.wrap(res, getContext()).asJsValue() : null;
    }

    private void remove(Element d, JsValue[] a) {
        // Detaches the element through Element.remove(). The argument array a is not read, so it
        // may be of any length.
        d.remove();
    }
}

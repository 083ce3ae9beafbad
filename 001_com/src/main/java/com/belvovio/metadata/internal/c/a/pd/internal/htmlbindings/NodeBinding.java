/*
 * Exposes the Node interface to script code by filling a PropertyRegistry with twelve node-type
 * constants, accessor properties and methods. Each entry is an anonymous delegate that forwards to
 * a private helper in this class. Getters read the wrapped Node and turn the Java result into a
 * JsValue: plain strings, numbers and booleans go through toValue, and object results are cast to
 * DOMObject and wrapped by WrapperFactory. Setters and method arguments go the other way,
 * converting or unwrapping script values before calling the Node. The helpers keep no state of
 * their own; they reach the DomContext only through getContext() when wrapping.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.registration.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.values.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.MethodInvoker;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

/**
 * The type argument binds every delegate below to Node, so each getter, setter and invoker
 * receives the Node being accessed as its first argument.
 */
public class NodeBinding extends textMode<Node> {

    /**
     * The context is only passed up here; the wrapping helpers later wrap returned nodes with
     * whatever getContext() returns.
     */
    public NodeBinding(DomContext context) {
        super(context);
    }

    @Override
    public String getInterfaceName() {
        return "Node";
    }

    @Override
    public String getBaseInterfaceName() {
        return "EventTarget";
    }

    @Override
    protected void initProperties(PropertyRegistry registry) {

        // DOM node type constants
        registry.defineConstant("ELEMENT_NODE", toConstantValue(ValueConverter.toDouble(1, 8)));
        registry.defineConstant("ATTRIBUTE_NODE", toConstantValue(ValueConverter.toDouble(2, 8)));
        registry.defineConstant("TEXT_NODE", toConstantValue(ValueConverter.toDouble(3, 8)));
        registry.defineConstant("CDATA_SECTION_NODE", toConstantValue(ValueConverter.toDouble(4, 8)));
        registry.defineConstant("ENTITY_REFERENCE_NODE", toConstantValue(ValueConverter.toDouble(5, 8)));
        registry.defineConstant("ENTITY_NODE", toConstantValue(ValueConverter.toDouble(6, 8)));
        registry.defineConstant("PROCESSING_INSTRUCTION_NODE", toConstantValue(ValueConverter.toDouble(7, 8)));
        registry.defineConstant("COMMENT_NODE", toConstantValue(ValueConverter.toDouble(8, 8)));
        registry.defineConstant("DOCUMENT_NODE", toConstantValue(ValueConverter.toDouble(9, 8)));
        registry.defineConstant("DOCUMENT_TYPE_NODE", toConstantValue(ValueConverter.toDouble(10, 8)));
        registry.defineConstant("DOCUMENT_FRAGMENT_NODE", toConstantValue(ValueConverter.toDouble(11, 8)));
        registry.defineConstant("NOTATION_NODE", toConstantValue(ValueConverter.toDouble(12, 8)));

        // The null setter leaves nodeType with only a getter, and the same holds for every
        // property registered with 1.
        registry.defineProperty("nodeType", 1,
                new PropertyGetter<Node, JsValue>() {
                    @Override
                    public JsValue get(Node instance) {
                        return NodeBinding.this.getNodeType(instance);
                    }
                }, null);
        registry.defineProperty("localName", 1,
                new PropertyGetter<Node, JsValue>() {
                    @Override
                    public JsValue get(Node instance) {
                        return NodeBinding.this.getLocalName(instance);
                    }
                }, null);
        registry.defineProperty("namespaceURI", 1,
                new PropertyGetter<Node, JsValue>() {
                    @Override
                    public JsValue get(Node instance) {
                        return NodeBinding.this.getNamespaceURI(instance);
                    }
                }, null);
        // Writes to prefix go through setPrefix, which converts the script value to a String
        // before handing it to the Node.
        registry.defineProperty("prefix", 3,
                new PropertyGetter<Node, JsValue>() {
                    @Override
                    public JsValue get(Node instance) {
                        return NodeBinding.this.getPrefix(instance);
                    }
                },
                new PropertySetter<Node, JsValue>() {
                    @Override
                    public void set(Node instance, JsValue value) {
                        NodeBinding.this.setPrefix(instance, value);
                    }
                });
        registry.defineProperty("nodeName", 1,
                new PropertyGetter<Node, JsValue>() {
                    @Override
                    public JsValue get(Node instance) {
                        return NodeBinding.this.getNodeName(instance);
                    }
                }, null);
        registry.defineProperty("baseURI", 1,
                new PropertyGetter<Node, JsValue>() {
                    @Override
                    public JsValue get(Node instance) {
                        return NodeBinding.this.getBaseURI(instance);
                    }
                }, null);
        registry.defineProperty("ownerDocument", 1,
                new PropertyGetter<Node, JsValue>() {
                    @Override
                    public JsValue get(Node instance) {
                        return NodeBinding.this.getOwnerDocument(instance);
                    }
                }, null);
        registry.defineProperty("parentNode", 1,
                new PropertyGetter<Node, JsValue>() {
                    @Override
                    public JsValue get(Node instance) {
                        return NodeBinding.this.getParentNode(instance);
                    }
                }, null);
        registry.defineProperty("parentElement", 1,
                new PropertyGetter<Node, JsValue>() {
                    @Override
                    public JsValue get(Node instance) {
                        return NodeBinding.this.getParentElement(instance);
                    }
                }, null);
        registry.defineProperty("childNodes", 1,
                new PropertyGetter<Node, JsValue>() {
                    @Override
                    public JsValue get(Node instance) {
                        return NodeBinding.this.getChildNodes(instance);
                    }
                }, null);
        registry.defineProperty("firstChild", 1,
                new PropertyGetter<Node, JsValue>() {
                    @Override
                    public JsValue get(Node instance) {
                        return NodeBinding.this.getFirstChild(instance);
                    }
                }, null);
        registry.defineProperty("lastChild", 1,
                new PropertyGetter<Node, JsValue>() {
                    @Override
                    public JsValue get(Node instance) {
                        return NodeBinding.this.getLastChild(instance);
                    }
                }, null);
        registry.defineProperty("previousSibling", 1,
                new PropertyGetter<Node, JsValue>() {
                    @Override
                    public JsValue get(Node instance) {
                        return NodeBinding.this.getPreviousSibling(instance);
                    }
                }, null);
        registry.defineProperty("nextSibling", 1,
                new PropertyGetter<Node, JsValue>() {
                    @Override
                    public JsValue get(Node instance) {
                        return NodeBinding.this.getNextSibling(instance);
                    }
                }, null);
        registry.defineProperty("attributes", 1,
                new PropertyGetter<Node, JsValue>() {
                    @Override
                    public JsValue get(Node instance) {
                        return NodeBinding.this.getAttributes(instance);
                    }
                }, null);
        // nodeValue and textContent follow the same getter-and-setter pattern as prefix, and each
        // has its own string-converting setter.
        registry.defineProperty("nodeValue", 3,
                new PropertyGetter<Node, JsValue>() {
                    @Override
                    public JsValue get(Node instance) {
                        return NodeBinding.this.getNodeValue(instance);
                    }
                },
                new PropertySetter<Node, JsValue>() {
                    @Override
                    public void set(Node instance, JsValue value) {
                        NodeBinding.this.setNodeValue(instance, value);
                    }
                });
        registry.defineProperty("textContent", 3,
                new PropertyGetter<Node, JsValue>() {
                    @Override
                    public JsValue get(Node instance) {
                        return NodeBinding.this.getTextContent(instance);
                    }
                },
                new PropertySetter<Node, JsValue>() {
                    @Override
                    public void set(Node instance, JsValue value) {
                        NodeBinding.this.setTextContent(instance, value);
                    }
                });


        // hasChildNodes
        registry.defineMethod("hasChildNodes",
                new MethodInvoker<Node, JsValue[], JsValue>() {
                    // Method delegates get the raw argument array from the call site, and the
                    // helpers index into it without checking its length.
                    @Override
                    public JsValue invoke(Node instance, JsValue[] parameters) {
                        return NodeBinding.this.hasChildNodes(instance, parameters);
                    }
                });


        // normalize
        registry.defineMethod("normalize",
                new PropertySetter<Node, JsValue[]>() {
                    // normalize is registered with a PropertySetter over JsValue[] rather than a
                    // MethodInvoker, so its delegate hands nothing back to the caller.
                    @Override
                    public void set(Node instance, JsValue[] parameters) {
                        NodeBinding.this.normalize(instance, parameters);
                    }
                });


        // cloneNode
        registry.defineMethod("cloneNode",
                new MethodInvoker<Node, JsValue[], JsValue>() {
                    @Override
                    public JsValue invoke(Node instance, JsValue[] parameters) {
                        return NodeBinding.this.cloneNode(instance, parameters);
                    }
                });


        // isEqualNode
        registry.defineMethod("isEqualNode",
                new MethodInvoker<Node, JsValue[], JsValue>() {
                    @Override
                    public JsValue invoke(Node instance, JsValue[] parameters) {
                        return NodeBinding.this.isEqualNode(instance, parameters);
                    }
                });


        // isSameNode
        registry.defineMethod("isSameNode",
                new MethodInvoker<Node, JsValue[], JsValue>() {
                    @Override
                    public JsValue invoke(Node instance, JsValue[] parameters) {
                        return NodeBinding.this.isSameNode(instance, parameters);
                    }
                });


        // lookupPrefix
        registry.defineMethod("lookupPrefix",
                new MethodInvoker<Node, JsValue[], JsValue>() {
                    @Override
                    public JsValue invoke(Node instance, JsValue[] parameters) {
                        return NodeBinding.this.lookupPrefix(instance, parameters);
                    }
                });


        // lookupNamespaceURI
        registry.defineMethod("lookupNamespaceURI",
                new MethodInvoker<Node, JsValue[], JsValue>() {
                    @Override
                    public JsValue invoke(Node instance, JsValue[] parameters) {
                        return NodeBinding.this.lookupNamespaceURI(instance, parameters);
                    }
                });


        // isDefaultNamespace
        registry.defineMethod("isDefaultNamespace",
                new MethodInvoker<Node, JsValue[], JsValue>() {
                    @Override
                    public JsValue invoke(Node instance, JsValue[] parameters) {
                        return NodeBinding.this.isDefaultNamespace(instance, parameters);
                    }
                });


        // insertBefore
        registry.defineMethod("insertBefore",
                new MethodInvoker<Node, JsValue[], JsValue>() {
                    @Override
                    public JsValue invoke(Node instance, JsValue[] parameters) {
                        return NodeBinding.this.insertBefore(instance, parameters);
                    }
                });


        // replaceChild
        registry.defineMethod("replaceChild",
                new MethodInvoker<Node, JsValue[], JsValue>() {
                    @Override
                    public JsValue invoke(Node instance, JsValue[] parameters) {
                        return NodeBinding.this.replaceChild(instance, parameters);
                    }
                });


        // removeChild
        registry.defineMethod("removeChild",
                new MethodInvoker<Node, JsValue[], JsValue>() {
                    @Override
                    public JsValue invoke(Node instance, JsValue[] parameters) {
                        return NodeBinding.this.removeChild(instance, parameters);
                    }
                });


        // appendChild
        registry.defineMethod("appendChild",
                new MethodInvoker<Node, JsValue[], JsValue>() {
                    @Override
                    public JsValue invoke(Node instance, JsValue[] parameters) {
                        return NodeBinding.this.appendChild(instance, parameters);
                    }
                });


        // hasAttributes
        registry.defineMethod("hasAttributes",
                new MethodInvoker<Node, JsValue[], JsValue>() {
                    @Override
                    public JsValue invoke(Node instance, JsValue[] parameters) {
                        return NodeBinding.this.hasAttributes(instance, parameters);
                    }
                });

    }

    /**
     * The node type passes through cloneIfCloneable and then toValue, the same route the
     * boolean-returning methods below take.
     */
    private JsValue getNodeType(Node obj) {
        Object val = ValueConverter.cloneIfCloneable(obj.getNodeType());
        return toValue(val);
    }

    private JsValue getLocalName(Node obj) {
        Object val = obj.getLocalName();
        return toValue(val);
    }

    private JsValue getNamespaceURI(Node obj) {
        Object val = obj.getNamespaceURI();
        return toValue(val);
    }

    private JsValue getPrefix(Node obj) {
        Object val = obj.getPrefix();
        return toValue(val);
    }

    /**
     * Reads the script value with getValue(), converts it through ObjectConverter using String
     * type info, and casts the result. setNodeValue and setTextContent use this same conversion,
     * so the three writable properties treat input alike.
     */
    private void setPrefix(Node obj, JsValue val) {
        String converted = (String) ObjectConverter.convertTo(val.getValue(),
                ValueConverter.getTypeInfo(String.class));
        obj.setPrefix(converted);
    }

    private JsValue getNodeName(Node obj) {
        Object val = obj.getNodeName();
        return toValue(val);
    }

    private JsValue getBaseURI(Node obj) {
        Object val = obj.getBaseURI();
        return toValue(val);
    }

    /**
     * Casts the owner document to DOMObject and wraps it for the current context. When the cast
     * yields null, the method returns Java null rather than a JsValue, so callers of these getters
     * must accept null. The eight node-returning getters that follow have exactly this shape.
     */
    private JsValue getOwnerDocument(Node obj) {
        DOMObject castVal = ValueConverter.castTo(obj.getOwnerDocument(), DOMObject.class);
        return castVal != null ? WrapperFactory.wrap(castVal, getContext()).toJsValue() : null;
    }

    private JsValue getParentNode(Node obj) {
        DOMObject castVal = ValueConverter.castTo(obj.getParentNode(), DOMObject.class);
        return castVal != null ? WrapperFactory.wrap(castVal, getContext()).toJsValue() : null;
    }

    private JsValue getParentElement(Node obj) {
        DOMObject castVal = ValueConverter.castTo(obj.getParentElement(), DOMObject.class);
        return castVal != null ? WrapperFactory.wrap(castVal, getContext()).toJsValue() : null;
    }

    private JsValue getChildNodes(Node obj) {
        DOMObject castVal = ValueConverter.castTo(obj.getChildNodes(), DOMObject.class);
        return castVal != null ? WrapperFactory.wrap(castVal, getContext()).toJsValue() : null;
    }

    private JsValue getFirstChild(Node obj) {
        DOMObject castVal = ValueConverter.castTo(obj.getFirstChild(), DOMObject.class);
        return castVal != null ? WrapperFactory.wrap(castVal, getContext()).toJsValue() : null;
    }

    private JsValue getLastChild(Node obj) {
        DOMObject castVal = ValueConverter.castTo(obj.getLastChild(), DOMObject.class);
        return castVal != null ? WrapperFactory.wrap(castVal, getContext()).toJsValue() : null;
    }

    private JsValue getPreviousSibling(Node obj) {
        DOMObject castVal = ValueConverter.castTo(obj.getPreviousSibling(), DOMObject.class);
        return castVal != null ? WrapperFactory.wrap(castVal, getContext()).toJsValue() : null;
    }

    private JsValue getNextSibling(Node obj) {
        DOMObject castVal = ValueConverter.castTo(obj.getNextSibling(), DOMObject.class);
        return castVal != null ? WrapperFactory.wrap(castVal, getContext()).toJsValue() : null;
    }

    private JsValue getAttributes(Node obj) {
        DOMObject castVal = ValueConverter.castTo(obj.getAttributes(), DOMObject.class);
        return castVal != null ? WrapperFactory.wrap(castVal, getContext()).toJsValue() : null;
    }

    /**
     * String-valued reads such as nodeValue go straight to toValue, with no cloneIfCloneable step.
     */
    private JsValue getNodeValue(Node obj) {
        Object val = obj.getNodeValue();
        return toValue(val);
    }

    private void setNodeValue(Node obj, JsValue val) {
        String converted = (String) ObjectConverter.convertTo(val.getValue(),
                ValueConverter.getTypeInfo(String.class));
        obj.setNodeValue(converted);
    }

    private JsValue getTextContent(Node obj) {
        Object val = obj.getTextContent();
        return toValue(val);
    }

    private void setTextContent(Node obj, JsValue val) {
        String converted = (String) ObjectConverter.convertTo(val.getValue(),
                ValueConverter.getTypeInfo(String.class));
        obj.setTextContent(converted);
    }


    /**
     * parameters is ignored and the answer comes only from the Node, so extra script arguments
     * have no effect.
     */
    private JsValue hasChildNodes(Node instance, JsValue[] parameters) {

        boolean result = instance.hasChildNodes();
        Object returnValue = ValueConverter.cloneIfCloneable(result);
        return toValue(returnValue);
    }


    /**
     * Delegates to Node.normalize and ignores any arguments; there is no result to convert.
     */
    private void normalize(Node instance, JsValue[] parameters) {

        instance.normalize();


    }


    private JsValue cloneNode(Node instance, JsValue[] parameters) {

        // Method arguments are read with unwrap(), whereas the property setters read getValue().
        // parameters[0] is unwrapped, converted to boolean and passed through requireNotNull. For
        // example, cloneNode(true) gives deep as TRUE, and the Node is asked for a deep clone.
        // Calling with no arguments indexes past the empty array and throws
        // ArrayIndexOutOfBoundsException before any cloning starts.
        Boolean deep = ValueConverter.requireNotNull(
                ObjectConverter.convertTo(
                        parameters[0].unwrap(),
                        ValueConverter.getTypeInfo(boolean.class)),
                boolean.class);

        // The clone is cast and wrapped like the node-returning getters, so a null cast gives Java
        // null here too.
        DOMObject result = ValueConverter.castTo(instance.cloneNode(
                deep.booleanValue()), DOMObject.class);
        return result != null ?
                WrapperFactory.wrap(result, getContext()).toJsValue() : null;
    }


    private JsValue isEqualNode(Node instance, JsValue[] parameters) {

        // The argument is unwrapped and cast straight to Node with no conversion step. An argument
        // that does not unwrap to a Node throws ClassCastException. One that unwraps to null
        // passes the cast and reaches the Node as null.
        boolean result = instance.isEqualNode(
                (Node)parameters[0].unwrap());
        Object returnValue = ValueConverter.cloneIfCloneable(result);
        return toValue(returnValue);
    }


    /**
     * Handles its argument the same way as isEqualNode; only the Node method called differs.
     */
    private JsValue isSameNode(Node instance, JsValue[] parameters) {

        boolean result = instance.isSameNode(
                (Node)parameters[0].unwrap());
        Object returnValue = ValueConverter.cloneIfCloneable(result);
        return toValue(returnValue);
    }


    private JsValue lookupPrefix(Node instance, JsValue[] parameters) {

        // The argument is cast to String rather than converted, so anything that does not unwrap
        // to a String or null fails the cast. The String result goes to toValue without the
        // cloneIfCloneable step used for boolean results.
        String result = instance.lookupPrefix((String)parameters[0].unwrap());
        Object returnValue = result;
        return toValue(returnValue);
    }


    private JsValue lookupNamespaceURI(Node instance, JsValue[] parameters) {

        // Uses the same cast-and-forward handling as lookupPrefix, including the direct toValue on
        // the String result.
        String result = instance.lookupNamespaceURI((String)parameters[0].unwrap());
        Object returnValue = result;
        return toValue(returnValue);
    }


    private JsValue isDefaultNamespace(Node instance, JsValue[] parameters) {

        // Casts the argument like lookupPrefix, but the result is a boolean, so it takes the
        // cloneIfCloneable route before toValue.
        boolean result = instance.isDefaultNamespace(
                (String)parameters[0].unwrap());
        Object returnValue = ValueConverter.cloneIfCloneable(result);
        return toValue(returnValue);
    }


    private JsValue insertBefore(Node instance, JsValue[] parameters) {

        // Arguments keep script order: parameters[0] becomes the first Node argument and
        // parameters[1] the second, so both must be present. The Node that insertBefore returns is
        // wrapped for script, or Java null comes back if the cast yields null.
        DOMObject result = ValueConverter.castTo(instance.insertBefore(
                (Node)parameters[0].unwrap(),
                (Node)parameters[1].unwrap()
        ), DOMObject.class);
        return result != null ?
                WrapperFactory.wrap(result, getContext()).toJsValue() : null;
    }


    private JsValue replaceChild(Node instance, JsValue[] parameters) {

        // Uses the same two-argument order as insertBefore, forwarded unchanged to replaceChild,
        // with the same wrapping of the returned node.
        DOMObject result = ValueConverter.castTo(instance.replaceChild(
                (Node)parameters[0].unwrap(),
                (Node)parameters[1].unwrap()
        ), DOMObject.class);
        return result != null ?
                WrapperFactory.wrap(result, getContext()).toJsValue() : null;
    }


    private JsValue removeChild(Node instance, JsValue[] parameters) {

        // Needs one argument that unwraps to a Node or null. The node that removeChild hands back
        // is wrapped for script like other node results.
        DOMObject result = ValueConverter.castTo(instance.removeChild(
                (Node)parameters[0].unwrap()
        ), DOMObject.class);
        return result != null ?
                WrapperFactory.wrap(result, getContext()).toJsValue() : null;
    }


    private JsValue appendChild(Node instance, JsValue[] parameters) {

        // Has the same single-argument shape and result wrapping as removeChild.
        DOMObject result = ValueConverter.castTo(instance.appendChild(
                (Node)parameters[0].unwrap()
        ), DOMObject.class);
        return result != null ?
                WrapperFactory.wrap(result, getContext()).toJsValue() : null;
    }


    /**
     * Ignores parameters and reports only what Node.hasAttributes returns, through the same
     * boolean conversion path as hasChildNodes.
     */
    private JsValue hasAttributes(Node instance, JsValue[] parameters) {

        boolean result = instance.hasAttributes();
        Object returnValue = ValueConverter.cloneIfCloneable(result);
        return toValue(returnValue);
    }


}

/*
 * Makes an HtmlDocument usable from script as a type named Document, with Node as its base type.
 * The registerProperties method binds each script-visible property or method name to a small
 * anonymous delegate, and each delegate forwards to one private method of this binding. The
 * private methods unwrap the incoming JsValue arguments and cast or convert them. They then call
 * the matching HtmlDocument member and turn the result back into a JsValue. DOM objects are
 * wrapped through WrapperFactory using this binding's context, and plain values such as strings,
 * numbers and booleans go through toJsValue.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.traversal.INodeFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.xpath.IXPathNSResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.MethodInvoker;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

/**
 * Binding for the document node; the type argument means every getter, setter and invoker
 * registered below receives the HtmlDocument being accessed, never a generic node.
 */
public class DocumentWrapper extends ElementBinding2<HtmlDocument> {
    /**
     * The context is handed straight to the superclass; the DOM-returning methods below read a
     * context back through getContext() each time they build a wrapper, rather than keeping a
     * field here.
     */
    public DocumentWrapper(DomContext context) {
        super(context);
    }

    /**
     * Script-side type name reported for objects bound by this class.
     */
    @Override
    public String getTypeName() { return "Document"; }

    /**
     * Reports Node as the base type name even though the Java superclass is ElementBinding2, so
     * the script-side parent name is set here rather than taken from the Java class hierarchy.
     */
    @Override
    public String getBaseTypeName() { return "Node"; }

    /**
     * Each defineProperty call gives a name, a numeric flag, a getter and an optional setter;
     * every read-only entry passes 1 with a null setter, and the three entries that also supply a
     * setter pass 3. Each delegate reaches this instance through DocumentWrapper.this, so the
     * private helpers below can use getContext(). Renaming a string here changes what script sees,
     * while the helper names stay unchanged.
     */
    @Override
    protected void registerProperties(PropertyRegistry registry){
        // Read-only; the helper wraps the owner document object, or yields null when there is none
        // to wrap.
        registry.defineProperty("ownerDocument",1,new PropertyGetter<HtmlDocument, JsValue>() {
            @Override
            public JsValue invoke(HtmlDocument target) {
                return DocumentWrapper.this.getOwnerDocument(target);
            }
        },null);
        registry.defineProperty("implementation",1,new PropertyGetter<HtmlDocument, JsValue>() {
            @Override
            public JsValue invoke(HtmlDocument target) {
                return DocumentWrapper.this.getImplementation(target);
            }
        },null);
        registry.defineProperty("documentURI",1,new PropertyGetter<HtmlDocument, JsValue>() {
            @Override
            public JsValue invoke(HtmlDocument target) {
                return DocumentWrapper.this.getDocumentURI(target);
            }
        },null);
        registry.defineProperty("origin",1,new PropertyGetter<HtmlDocument, JsValue>() {
            @Override
            public JsValue invoke(HtmlDocument target) {
                return DocumentWrapper.this.getOrigin(target);
            }
        },null);
        registry.defineProperty("baseURI",1,new PropertyGetter<HtmlDocument, JsValue>() {
            @Override
            public JsValue invoke(HtmlDocument target) {
                return DocumentWrapper.this.getBaseURI(target);
            }
        },null);
        // nodeName and nodeType come from the document itself, so script reading these on the
        // document sees HtmlDocument's own values.
        registry.defineProperty("nodeName",1,new PropertyGetter<HtmlDocument, JsValue>() {
            @Override
            public JsValue invoke(HtmlDocument target) {
                return DocumentWrapper.this.getNodeName(target);
            }
        },null);
        registry.defineProperty("nodeType",1,new PropertyGetter<HtmlDocument, JsValue>() {
            @Override
            public JsValue invoke(HtmlDocument target) {
                return DocumentWrapper.this.getNodeType(target);
            }
        },null);
        // characterSet, charset and inputEncoding are registered as three separate names, each
        // forwarding to its own HtmlDocument getter, so they can differ if HtmlDocument returns
        // different values.
        registry.defineProperty("characterSet",1,new PropertyGetter<HtmlDocument, JsValue>() {
            @Override
            public JsValue invoke(HtmlDocument target) {
                return DocumentWrapper.this.getCharacterSet(target);
            }
        },null);
        registry.defineProperty("charset",1,new PropertyGetter<HtmlDocument, JsValue>() {
            @Override
            public JsValue invoke(HtmlDocument target) {
                return DocumentWrapper.this.getCharset(target);
            }
        },null);
        registry.defineProperty("inputEncoding",1,new PropertyGetter<HtmlDocument, JsValue>() {
            @Override
            public JsValue invoke(HtmlDocument target) {
                return DocumentWrapper.this.getInputEncoding(target);
            }
        },null);
        registry.defineProperty("contentType",1,new PropertyGetter<HtmlDocument, JsValue>() {
            @Override
            public JsValue invoke(HtmlDocument target) {
                return DocumentWrapper.this.getContentType(target);
            }
        },null);
        registry.defineProperty("readyState",1,new PropertyGetter<HtmlDocument, JsValue>() {
            @Override
            public JsValue invoke(HtmlDocument target) {
                return DocumentWrapper.this.getReadyState(target);
            }
        },null);
        registry.defineProperty("doctype",1,new PropertyGetter<HtmlDocument, JsValue>() {
            @Override
            public JsValue invoke(HtmlDocument target) {
                return DocumentWrapper.this.getDoctype(target);
            }
        },null);
        registry.defineProperty("documentElement",1,new PropertyGetter<HtmlDocument, JsValue>() {
            @Override
            public JsValue invoke(HtmlDocument target) {
                return DocumentWrapper.this.getDocumentElement(target);
            }
        },null);
        // First writable property: the getter returns the current flag and the setter converts the
        // script value to a boolean before storing it.
        registry.defineProperty("xmlStandalone",3,new PropertyGetter<HtmlDocument, JsValue>() {
            @Override
            public JsValue invoke(HtmlDocument target) {
                return DocumentWrapper.this.getXmlStandalone(target);
            }
        },new PropertySetter<HtmlDocument, JsValue>() {
            @Override
            public void invoke(HtmlDocument target, JsValue value) {
                DocumentWrapper.this.setXmlStandalone(target, value);
            }
        });
        // Writable; the setter converts the assigned value to a String, without the not-null step
        // the boolean setters add.
        registry.defineProperty("xmlVersion",3,new PropertyGetter<HtmlDocument, JsValue>() {
            @Override
            public JsValue invoke(HtmlDocument target) {
                return DocumentWrapper.this.getXmlVersion(target);
            }
        },new PropertySetter<HtmlDocument, JsValue>() {
            @Override
            public void invoke(HtmlDocument target, JsValue value) {
                DocumentWrapper.this.setXmlVersion(target, value);
            }
        });
        // Writable boolean like xmlStandalone, and uses the same conversion path in its setter.
        registry.defineProperty("strictErrorChecking",3,new PropertyGetter<HtmlDocument, JsValue>() {
            @Override
            public JsValue invoke(HtmlDocument target) {
                return DocumentWrapper.this.getStrictErrorChecking(target);
            }
        },new PropertySetter<HtmlDocument, JsValue>() {
            @Override
            public void invoke(HtmlDocument target, JsValue value) {
                DocumentWrapper.this.setStrictErrorChecking(target, value);
            }
        });
        registry.defineProperty("defaultView",1,new PropertyGetter<HtmlDocument, JsValue>() {
            @Override
            public JsValue invoke(HtmlDocument target) {
                return DocumentWrapper.this.getDefaultView(target);
            }
        },null);
        // children and the element-navigation properties after it are all read-only and wrap
        // whatever DOM object HtmlDocument returns.
        registry.defineProperty("children",1,new PropertyGetter<HtmlDocument, JsValue>() {
            @Override
            public JsValue invoke(HtmlDocument target) {
                return DocumentWrapper.this.getChildren(target);
            }
        },null);
        registry.defineProperty("firstElementChild",1,new PropertyGetter<HtmlDocument, JsValue>() {
            @Override
            public JsValue invoke(HtmlDocument target) {
                return DocumentWrapper.this.getFirstElementChild(target);
            }
        },null);
        registry.defineProperty("lastElementChild",1,new PropertyGetter<HtmlDocument, JsValue>() {
            @Override
            public JsValue invoke(HtmlDocument target) {
                return DocumentWrapper.this.getLastElementChild(target);
            }
        },null);
        registry.defineProperty("previousElementSibling",1,new PropertyGetter<HtmlDocument, JsValue>() {
            @Override
            public JsValue invoke(HtmlDocument target) {
                return DocumentWrapper.this.getPreviousElementSibling(target);
            }
        },null);
        registry.defineProperty("nextElementSibling",1,new PropertyGetter<HtmlDocument, JsValue>() {
            @Override
            public JsValue invoke(HtmlDocument target) {
                return DocumentWrapper.this.getNextElementSibling(target);
            }
        },null);
        registry.defineProperty("childElementCount",1,new PropertyGetter<HtmlDocument, JsValue>() {
            @Override
            public JsValue invoke(HtmlDocument target) {
                return DocumentWrapper.this.getChildElementCount(target);
            }
        },null);
        // Method entries start here; each invoker receives the raw argument array as passed from
        // script, and its helper decides how many entries it reads.
        registry.defineMethod("createElement", new MethodInvoker<HtmlDocument, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(HtmlDocument invocationTarget, JsValue[] args) {
                return DocumentWrapper.this.createElement(invocationTarget, args);
            }
        });
        registry.defineMethod("createElementNS", new MethodInvoker<HtmlDocument, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(HtmlDocument invocationTarget, JsValue[] args) {
                return DocumentWrapper.this.createElementNS(invocationTarget, args);
            }
        });
        registry.defineMethod("createDocumentFragment", new MethodInvoker<HtmlDocument, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(HtmlDocument invocationTarget, JsValue[] args) {
                return DocumentWrapper.this.createDocumentFragment(invocationTarget, args);
            }
        });
        registry.defineMethod("createTextNode", new MethodInvoker<HtmlDocument, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(HtmlDocument invocationTarget, JsValue[] args) {
                return DocumentWrapper.this.createTextNode(invocationTarget, args);
            }
        });
        registry.defineMethod("createComment", new MethodInvoker<HtmlDocument, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(HtmlDocument invocationTarget, JsValue[] args) {
                return DocumentWrapper.this.createComment(invocationTarget, args);
            }
        });
        registry.defineMethod("createCDATASection", new MethodInvoker<HtmlDocument, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(HtmlDocument invocationTarget, JsValue[] args) {
                return DocumentWrapper.this.createCDATASection(invocationTarget, args);
            }
        });
        registry.defineMethod("createProcessingInstruction", new MethodInvoker<HtmlDocument, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(HtmlDocument invocationTarget, JsValue[] args) {
                return DocumentWrapper.this.createProcessingInstruction(invocationTarget, args);
            }
        });
        registry.defineMethod("createAttribute", new MethodInvoker<HtmlDocument, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(HtmlDocument invocationTarget, JsValue[] args) {
                return DocumentWrapper.this.createAttribute(invocationTarget, args);
            }
        });
        registry.defineMethod("createAttributeNS", new MethodInvoker<HtmlDocument, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(HtmlDocument invocationTarget, JsValue[] args) {
                return DocumentWrapper.this.createAttributeNS(invocationTarget, args);
            }
        });
        registry.defineMethod("createEntityReference", new MethodInvoker<HtmlDocument, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(HtmlDocument invocationTarget, JsValue[] args) {
                return DocumentWrapper.this.createEntityReference(invocationTarget, args);
            }
        });
        registry.defineMethod("createDocumentType", new MethodInvoker<HtmlDocument, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(HtmlDocument invocationTarget, JsValue[] args) {
                return DocumentWrapper.this.createDocumentType(invocationTarget, args);
            }
        });
        registry.defineMethod("getElementsByTagName", new MethodInvoker<HtmlDocument, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(HtmlDocument invocationTarget, JsValue[] args) {
                return DocumentWrapper.this.getElementsByTagName(invocationTarget, args);
            }
        });
        registry.defineMethod("getElementsByTagNameNS", new MethodInvoker<HtmlDocument, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(HtmlDocument invocationTarget, JsValue[] args) {
                return DocumentWrapper.this.getElementsByTagNameNS(invocationTarget, args);
            }
        });
        registry.defineMethod("getElementsByClassName", new MethodInvoker<HtmlDocument, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(HtmlDocument invocationTarget, JsValue[] args) {
                return DocumentWrapper.this.getElementsByClassName(invocationTarget, args);
            }
        });
        registry.defineMethod("importNode", new MethodInvoker<HtmlDocument, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(HtmlDocument invocationTarget, JsValue[] args) {
                return DocumentWrapper.this.importNode(invocationTarget, args);
            }
        });
        // write is registered with defineVoidMethod and a PropertySetter over the whole argument
        // array, so the call produces no script value; the helper joins nothing and passes all
        // arguments as separate strings.
        registry.defineVoidMethod("write", new PropertySetter<HtmlDocument, JsValue[]>() {
            @Override
            public void invoke(HtmlDocument invocationTarget, JsValue[] args) {
                DocumentWrapper.this.writeDocument(invocationTarget, args);
            }
        });
        // writeln follows the same shape as write but ends in HtmlDocument.writeLn.
        registry.defineVoidMethod("writeln", new PropertySetter<HtmlDocument, JsValue[]>() {
            @Override
            public void invoke(HtmlDocument invocationTarget, JsValue[] args) {
                DocumentWrapper.this.writeLineDocument(invocationTarget, args);
            }
        });
        registry.defineMethod("createNodeIterator", new MethodInvoker<HtmlDocument, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(HtmlDocument invocationTarget, JsValue[] args) {
                return DocumentWrapper.this.createNodeIterator(invocationTarget, args);
            }
        });
        registry.defineMethod("createTreeWalker", new MethodInvoker<HtmlDocument, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(HtmlDocument invocationTarget, JsValue[] args) {
                return DocumentWrapper.this.createTreeWalker(invocationTarget, args);
            }
        });
        registry.defineMethod("createExpression", new MethodInvoker<HtmlDocument, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(HtmlDocument invocationTarget, JsValue[] args) {
                return DocumentWrapper.this.createExpression(invocationTarget, args);
            }
        });
        registry.defineMethod("createNSResolver", new MethodInvoker<HtmlDocument, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(HtmlDocument invocationTarget, JsValue[] args) {
                return DocumentWrapper.this.createNSResolver(invocationTarget, args);
            }
        });
        // evaluate takes five arguments, the most of any method registered here; see its helper
        // for how each one is converted.
        registry.defineMethod("evaluate", new MethodInvoker<HtmlDocument, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(HtmlDocument invocationTarget, JsValue[] args) {
                return DocumentWrapper.this.evaluate(invocationTarget, args);
            }
        });
        registry.defineMethod("createEvent", new MethodInvoker<HtmlDocument, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(HtmlDocument invocationTarget, JsValue[] args) {
                return DocumentWrapper.this.createEvent(invocationTarget, args);
            }
        });
        registry.defineMethod("querySelector", new MethodInvoker<HtmlDocument, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(HtmlDocument invocationTarget, JsValue[] args) {
                return DocumentWrapper.this.querySelector(invocationTarget, args);
            }
        });
        registry.defineMethod("querySelectorAll", new MethodInvoker<HtmlDocument, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(HtmlDocument invocationTarget, JsValue[] args) {
                return DocumentWrapper.this.querySelectorAll(invocationTarget, args);
            }
        });
        registry.defineMethod("getElementById", new MethodInvoker<HtmlDocument, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(HtmlDocument invocationTarget, JsValue[] args) {
                return DocumentWrapper.this.getElementById(invocationTarget, args);
            }
        });
    }

    /**
     * Shared pattern for object-valued results: castTo narrows the returned object to DOMObject.
     * If that yields null, the method returns null itself and not a wrapped JsValue. Otherwise
     * WrapperFactory.wrap builds a script wrapper bound to getContext() and its JsValue is
     * returned. Every DOM-returning helper below repeats these two lines.
     */
    private JsValue getOwnerDocument(HtmlDocument instance) {
        DOMObject result = ValueConverter.castTo(instance.getOwnerDocument(), DOMObject.class);
        return result != null ? WrapperFactory.wrap(result, getContext()).getJsValue() : null;
    }

    /**
     * Same wrap-or-null pattern as getOwnerDocument, applied to the implementation object.
     */
    private JsValue getImplementation(HtmlDocument instance) {
        DOMObject result = ValueConverter.castTo(instance.getImplementation(), DOMObject.class);
        return result != null ? WrapperFactory.wrap(result, getContext()).getJsValue() : null;
    }

    /**
     * String results are not wrapped; toJsValue converts them directly, so a null string goes to
     * toJsValue unchanged.
     */
    private JsValue getDocumentURI(HtmlDocument instance) {
        return this.toJsValue(instance.getDocumentURI());
    }

    /**
     * Passes the origin value through toJsValue without any cast.
     */
    private JsValue getOrigin(HtmlDocument instance) {
        return this.toJsValue(instance.getOrigin());
    }

    /**
     * Passes the base URI through toJsValue as-is, like documentURI.
     */
    private JsValue getBaseURI(HtmlDocument instance) {
        return this.toJsValue(instance.getBaseURI());
    }

    private JsValue getNodeName(HtmlDocument instance) {
        return this.toJsValue(instance.getNodeName());
    }

    /**
     * The node type is passed through cloneIfCloneable before conversion, the same step used for
     * the other non-string primitive getters here (xmlStandalone, strictErrorChecking,
     * childElementCount).
     */
    private JsValue getNodeType(HtmlDocument instance) {
        return this.toJsValue(ValueConverter.cloneIfCloneable(instance.getNodeType()));
    }

    private JsValue getCharacterSet(HtmlDocument instance) {
        return this.toJsValue(instance.getCharacterSet());
    }

    private JsValue getCharset(HtmlDocument instance) {
        return this.toJsValue(instance.getCharset());
    }

    private JsValue getInputEncoding(HtmlDocument instance) {
        return this.toJsValue(instance.getInputEncoding());
    }

    /**
     * Plain value conversion, like the other string getters.
     */
    private JsValue getContentType(HtmlDocument instance) {
        return this.toJsValue(instance.getContentType());
    }

    /**
     * The ready state is returned as reported by HtmlDocument at the moment of the read, not
     * cached by this binding.
     */
    private JsValue getReadyState(HtmlDocument instance) {
        return this.toJsValue(instance.getReadyState());
    }

    /**
     * When castTo gives no DOMObject for the doctype, script receives null instead of a wrapper.
     */
    private JsValue getDoctype(HtmlDocument instance) {
        DOMObject result = ValueConverter.castTo(instance.getDoctype(), DOMObject.class);
        return result != null ? WrapperFactory.wrap(result, getContext()).getJsValue() : null;
    }

    /**
     * The root element is wrapped like any other DOM result, so script gets the same kind of
     * wrapper it would get from querySelector.
     */
    private JsValue getDocumentElement(HtmlDocument instance) {
        DOMObject result = ValueConverter.castTo(instance.getDocumentElement(), DOMObject.class);
        return result != null ? WrapperFactory.wrap(result, getContext()).getJsValue() : null;
    }

    /**
     * Reads the flag, passes it through cloneIfCloneable, then converts it with toJsValue.
     */
    private JsValue getXmlStandalone(HtmlDocument instance) {
        return this.toJsValue(ValueConverter.cloneIfCloneable(instance.getXmlStandalone()));
    }

    /**
     * Conversion chain for the assigned value: getRawValue takes the underlying object,
     * ObjectConverter.changeType converts it toward the type info for boolean, and requireNotNull
     * with boolean.class produces the boolean handed to setXmlStandalone. The setters use
     * getRawValue, whereas the method helpers below use unwrap.
     */
    private void setXmlStandalone(HtmlDocument instance, JsValue value) {
        instance.setXmlStandalone(ValueConverter.requireNotNull(ObjectConverter.changeType(value.getRawValue(), ValueConverter.getTypeInfo(boolean.class)), boolean.class));
    }

    private JsValue getXmlVersion(HtmlDocument instance) {
        return this.toJsValue(instance.getXmlVersion());
    }

    /**
     * Converts with changeType toward String and casts the result; unlike the boolean setters
     * there is no requireNotNull step.
     */
    private void setXmlVersion(HtmlDocument instance, JsValue value) {
        instance.setXmlVersion((String) ObjectConverter.changeType(value.getRawValue(), ValueConverter.getTypeInfo(String.class)));
    }

    /**
     * Same clone-then-convert path as getXmlStandalone.
     */
    private JsValue getStrictErrorChecking(HtmlDocument instance) {
        return this.toJsValue(ValueConverter.cloneIfCloneable(instance.getStrictErrorChecking()));
    }

    /**
     * Same three-step boolean conversion as setXmlStandalone.
     */
    private void setStrictErrorChecking(HtmlDocument instance, JsValue value) {
        instance.setStrictErrorChecking(ValueConverter.requireNotNull(ObjectConverter.changeType(value.getRawValue(), ValueConverter.getTypeInfo(boolean.class)), boolean.class));
    }

    /**
     * Wraps the document's view object, or returns null when the cast yields none.
     */
    private JsValue getDefaultView(HtmlDocument instance) {
        DOMObject result = ValueConverter.castTo(instance.getDefaultView(), DOMObject.class);
        return result != null ? WrapperFactory.wrap(result, getContext()).getJsValue() : null;
    }

    /**
     * The children collection is itself treated as a DOMObject and wrapped, so script receives a
     * wrapper around the collection HtmlDocument returns.
     */
    private JsValue getChildren(HtmlDocument instance) {
        DOMObject result = ValueConverter.castTo(instance.getChildren(), DOMObject.class);
        return result != null ? WrapperFactory.wrap(result, getContext()).getJsValue() : null;
    }

    /**
     * Element navigation results use the wrap-or-null pattern; a document with no element children
     * gives null here.
     */
    private JsValue getFirstElementChild(HtmlDocument instance) {
        DOMObject result = ValueConverter.castTo(instance.getFirstElementChild(), DOMObject.class);
        return result != null ? WrapperFactory.wrap(result, getContext()).getJsValue() : null;
    }

    private JsValue getLastElementChild(HtmlDocument instance) {
        DOMObject result = ValueConverter.castTo(instance.getLastElementChild(), DOMObject.class);
        return result != null ? WrapperFactory.wrap(result, getContext()).getJsValue() : null;
    }

    private JsValue getPreviousElementSibling(HtmlDocument instance) {
        DOMObject result = ValueConverter.castTo(instance.getPreviousElementSibling(), DOMObject.class);
        return result != null ? WrapperFactory.wrap(result, getContext()).getJsValue() : null;
    }

    private JsValue getNextElementSibling(HtmlDocument instance) {
        DOMObject result = ValueConverter.castTo(instance.getNextElementSibling(), DOMObject.class);
        return result != null ? WrapperFactory.wrap(result, getContext()).getJsValue() : null;
    }

    /**
     * The count goes through cloneIfCloneable and toJsValue like the other numeric getters; it is
     * not wrapped.
     */
    private JsValue getChildElementCount(HtmlDocument instance) {
        return this.toJsValue((ValueConverter.cloneIfCloneable(instance.getChildElementCount())));
    }

    /**
     * Reads only jsValues[0], unwraps it and casts it to String. Calling with no arguments indexes
     * past the array and throws ArrayIndexOutOfBoundsException; an argument that does not unwrap
     * to a String throws ClassCastException; extra arguments are ignored. Example:
     * createElement("div") gives a one-entry array, calls createElement("div") and wraps the new
     * element.
     */
    private JsValue createElement(HtmlDocument invocationTarget, JsValue[] jsValues) {
        DOMObject result = ValueConverter.castTo(invocationTarget.createElement((String) jsValues[0].unwrap()), DOMObject.class);
        return result != null ? WrapperFactory.wrap(result, getContext()).getJsValue() : null;
    }

    /**
     * Needs at least two arguments, both cast to String and passed in the order given.
     */
    private JsValue createElementNS(HtmlDocument invocationTarget, JsValue[] jsValues) {
        DOMObject result = ValueConverter.castTo(invocationTarget.createElementNS((String) jsValues[0].unwrap(), (String) jsValues[1].unwrap()), DOMObject.class);
        return result != null ? WrapperFactory.wrap(result, getContext()).getJsValue() : null;
    }

    /**
     * Takes no arguments and never reads jsValues, so anything script passes is ignored.
     */
    private JsValue createDocumentFragment(HtmlDocument invocationTarget, JsValue[] jsValues) {
        DOMObject result = ValueConverter.castTo(invocationTarget.createDocumentFragment(), DOMObject.class);
        return result != null ? WrapperFactory.wrap(result, getContext()).getJsValue() : null;
    }

    /**
     * Single String argument, cast directly with no conversion step; a script number here would
     * fail the cast rather than being converted.
     */
    private JsValue createTextNode(HtmlDocument invocationTarget, JsValue[] jsValues) {
        DOMObject result = ValueConverter.castTo(invocationTarget.createTextNode((String) jsValues[0].unwrap()), DOMObject.class);
        return result != null ? WrapperFactory.wrap(result, getContext()).getJsValue() : null;
    }

    private JsValue createComment(HtmlDocument invocationTarget, JsValue[] jsValues) {
        DOMObject result = ValueConverter.castTo(invocationTarget.createComment((String) jsValues[0].unwrap()), DOMObject.class);
        return result != null ? WrapperFactory.wrap(result, getContext()).getJsValue() : null;
    }

    /**
     * Same single-String shape as createTextNode and createComment.
     */
    private JsValue createCDATASection(HtmlDocument invocationTarget, JsValue[] jsValues) {
        DOMObject result = ValueConverter.castTo(invocationTarget.createCDATASection((String) jsValues[0].unwrap()), DOMObject.class);
        return result != null ? WrapperFactory.wrap(result, getContext()).getJsValue() : null;
    }

    /**
     * Two String arguments in order; fewer than two throws when index 1 is read.
     */
    private JsValue createProcessingInstruction(HtmlDocument invocationTarget, JsValue[] jsValues) {
        DOMObject result = ValueConverter.castTo(invocationTarget.createProcessingInstruction((String) jsValues[0].unwrap(), (String) jsValues[1].unwrap()), DOMObject.class);
        return result != null ? WrapperFactory.wrap(result, getContext()).getJsValue() : null;
    }

    /**
     * Single String argument, wrapped result.
     */
    private JsValue createAttribute(HtmlDocument invocationTarget, JsValue[] jsValues) {
        DOMObject result = ValueConverter.castTo(invocationTarget.createAttribute((String) jsValues[0].unwrap()), DOMObject.class);
        return result != null ? WrapperFactory.wrap(result, getContext()).getJsValue() : null;
    }

    /**
     * Two String arguments, passed in the order given, like createElementNS.
     */
    private JsValue createAttributeNS(HtmlDocument invocationTarget, JsValue[] jsValues) {
        DOMObject result = ValueConverter.castTo(invocationTarget.createAttributeNS((String) jsValues[0].unwrap(), (String) jsValues[1].unwrap()), DOMObject.class);
        return result != null ? WrapperFactory.wrap(result, getContext()).getJsValue() : null;
    }

    /**
     * Single String argument; the result is wrapped when castTo yields a DOMObject and null
     * otherwise.
     */
    private JsValue createEntityReference(HtmlDocument invocationTarget, JsValue[] jsValues) {
        DOMObject result = ValueConverter.castTo(invocationTarget.createEntityReference((String) jsValues[0].unwrap()), DOMObject.class);
        return result != null ? WrapperFactory.wrap(result, getContext()).getJsValue() : null;
    }

    /**
     * Reads exactly four arguments, indexes 0 to 3, each cast to String; a call with three
     * arguments throws when index 3 is read, while a fifth argument is ignored.
     */
    private JsValue createDocumentType(HtmlDocument invocationTarget, JsValue[] jsValues) {
        DOMObject result = ValueConverter.castTo(invocationTarget.createDocumentType((String) jsValues[0].unwrap(), (String) jsValues[1].unwrap(), (String) jsValues[2].unwrap(), (String) jsValues[3].unwrap()), DOMObject.class);
        return result != null ? WrapperFactory.wrap(result, getContext()).getJsValue() : null;
    }

    /**
     * The returned collection is wrapped as one DOMObject; the helper does not copy it into a
     * script array.
     */
    private JsValue getElementsByTagName(HtmlDocument invocationTarget, JsValue[] jsValues) {
        DOMObject result = ValueConverter.castTo(invocationTarget.getElementsByTagName((String) jsValues[0].unwrap()), DOMObject.class);
        return result != null ? WrapperFactory.wrap(result, getContext()).getJsValue() : null;
    }

    /**
     * Two String arguments, passed in the order given.
     */
    private JsValue getElementsByTagNameNS(HtmlDocument invocationTarget, JsValue[] jsValues) {
        DOMObject result = ValueConverter.castTo(invocationTarget.getElementsByTagNameNS((String) jsValues[0].unwrap(), (String) jsValues[1].unwrap()), DOMObject.class);
        return result != null ? WrapperFactory.wrap(result, getContext()).getJsValue() : null;
    }

    /**
     * Single String argument, passed unchanged to getElementsByClassName.
     */
    private JsValue getElementsByClassName(HtmlDocument invocationTarget, JsValue[] jsValues) {
        DOMObject result = ValueConverter.castTo(invocationTarget.getElementsByClassName((String) jsValues[0].unwrap()), DOMObject.class);
        return result != null ? WrapperFactory.wrap(result, getContext()).getJsValue() : null;
    }

    /**
     * The first argument must unwrap to a Node, cast directly. The second goes through changeType
     * to boolean and then requireNotNull, the same path as the boolean property setters but
     * starting from unwrap instead of getRawValue. Both arguments are required.
     */
    private JsValue importNode(HtmlDocument invocationTarget, JsValue[] jsValues) {
        DOMObject result = ValueConverter.castTo(invocationTarget.importNode((Node) jsValues[0].unwrap(), ValueConverter.requireNotNull(ObjectConverter.changeType(jsValues[1].unwrap(), ValueConverter.getTypeInfo(boolean.class)), boolean.class)), DOMObject.class);
        return result != null ? WrapperFactory.wrap(result, getContext()).getJsValue() : null;
    }

    /**
     * Copies every argument, in order, into a String array of the same length and passes the whole
     * array to write. Example: write("a", "b") gives lines = {"a", "b"}. With zero arguments an
     * empty array is passed, and any argument that does not unwrap to a String throws
     * ClassCastException before write is called. The index expression i - 0 is simply i.
     */
    private void writeDocument(HtmlDocument invocationTarget, JsValue[] jsValues) {
        String[] lines = new String[jsValues.length];
        for (int i = 0; i < jsValues.length; i++) {
            lines[i - 0] = (String) jsValues[i].unwrap();
        }
        invocationTarget.write(lines);
    }

    /**
     * Identical copying loop to writeDocument; only the final call differs, going to writeLn
     * instead of write.
     */
    private void writeLineDocument(HtmlDocument invocationTarget, JsValue[] jsValues) {
        String[] lines = new String[jsValues.length];
        for (int i = 0; i < jsValues.length; i++) {
            lines[i - 0] = (String) jsValues[i].unwrap();
        }
        invocationTarget.writeLn(lines);
    }

    /**
     * Three arguments: a Node cast directly, a value converted through changeType to long and then
     * requireNotNull, and a filter cast to INodeFilter. All three indexes are read, so omitting
     * the filter argument throws ArrayIndexOutOfBoundsException instead of passing null.
     */
    private JsValue createNodeIterator(HtmlDocument invocationTarget, JsValue[] jsValues) {
        DOMObject result = ValueConverter.castTo(invocationTarget.createNodeIterator((Node) jsValues[0].unwrap(), ValueConverter.requireNotNull(ObjectConverter.changeType(jsValues[1].unwrap(), ValueConverter.getTypeInfo(long.class)), long.class), (INodeFilter) jsValues[2].unwrap()), DOMObject.class);
        return result != null ? WrapperFactory.wrap(result, getContext()).getJsValue() : null;
    }

    /**
     * Same argument handling as createNodeIterator: Node, long through changeType and
     * requireNotNull, then INodeFilter.
     */
    private JsValue createTreeWalker(HtmlDocument invocationTarget, JsValue[] jsValues) {
        DOMObject result = ValueConverter.castTo(invocationTarget.createTreeWalker((Node) jsValues[0].unwrap(), ValueConverter.requireNotNull(ObjectConverter.changeType(jsValues[1].unwrap(), ValueConverter.getTypeInfo(long.class)), long.class), (INodeFilter) jsValues[2].unwrap()), DOMObject.class);
        return result != null ? WrapperFactory.wrap(result, getContext()).getJsValue() : null;
    }

    /**
     * A String expression and an object cast to IXPathNSResolver; both indexes are read, so the
     * resolver must be passed even if it unwraps to null.
     */
    private JsValue createExpression(HtmlDocument invocationTarget, JsValue[] jsValues) {
        DOMObject result = ValueConverter.castTo(invocationTarget.createExpression((String) jsValues[0].unwrap(), (IXPathNSResolver) jsValues[1].unwrap()), DOMObject.class);
        return result != null ? WrapperFactory.wrap(result, getContext()).getJsValue() : null;
    }

    /**
     * The single argument must unwrap to a Node; the resolver returned is wrapped like any DOM
     * result.
     */
    private JsValue createNSResolver(HtmlDocument invocationTarget, JsValue[] jsValues) {
        DOMObject result = ValueConverter.castTo(invocationTarget.createNSResolver((Node) jsValues[0].unwrap()), DOMObject.class);
        return result != null ? WrapperFactory.wrap(result, getContext()).getJsValue() : null;
    }

    /**
     * Five arguments read by index: a String expression, a context Node, an IXPathNSResolver, an
     * int converted through changeType and requireNotNull, and a fifth value passed as its
     * unwrapped object with no cast. A call with four arguments throws when index 4 is read.
     */
    private JsValue evaluate(HtmlDocument invocationTarget, JsValue[] jsValues) {
        DOMObject result = ValueConverter.castTo(invocationTarget.evaluate((String) jsValues[0].unwrap(), (Node) jsValues[1].unwrap(), (IXPathNSResolver) jsValues[2].unwrap(), ValueConverter.requireNotNull(ObjectConverter.changeType(jsValues[3].unwrap(), ValueConverter.getTypeInfo(int.class)), int.class), jsValues[4].unwrap()), DOMObject.class);
        return result != null ? WrapperFactory.wrap(result, getContext()).getJsValue() : null;
    }

    /**
     * Single String argument; the created event object is wrapped, or null is returned when castTo
     * yields none.
     */
    private JsValue createEvent(HtmlDocument invocationTarget, JsValue[] jsValues) {
        DOMObject result = ValueConverter.castTo(invocationTarget.createEvent((String) jsValues[0].unwrap()), DOMObject.class);
        return result != null ? WrapperFactory.wrap(result, getContext()).getJsValue() : null;
    }

    /**
     * A null result from querySelector comes back to script as null via the wrap-or-null check
     * rather than as a wrapper.
     */
    private JsValue querySelector(HtmlDocument invocationTarget, JsValue[] jsValues) {
        DOMObject result = ValueConverter.castTo(invocationTarget.querySelector((String) jsValues[0].unwrap()), DOMObject.class);
        return result != null ? WrapperFactory.wrap(result, getContext()).getJsValue() : null;
    }

    /**
     * The result is wrapped as a single DOMObject, like getElementsByTagName.
     */
    private JsValue querySelectorAll(HtmlDocument invocationTarget, JsValue[] jsValues) {
        DOMObject result = ValueConverter.castTo(invocationTarget.querySelectorAll((String) jsValues[0].unwrap()), DOMObject.class);
        return result != null ? WrapperFactory.wrap(result, getContext()).getJsValue() : null;
    }

    /**
     * Single String argument; null from HtmlDocument is returned as null, otherwise the element is
     * wrapped with getContext().
     */
    private JsValue getElementById(HtmlDocument invocationTarget, JsValue[] jsValues) {
        DOMObject result = ValueConverter.castTo(invocationTarget.getElementById((String) jsValues[0].unwrap()), DOMObject.class);
        return result != null ? WrapperFactory.wrap(result, getContext()).getJsValue() : null;
    }
}

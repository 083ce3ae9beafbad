/*
 * Exposes an XPath evaluation result to scripts as "XPathResult". bindProperties registers three
 * groups: ten result-type constants as fixed numeric values, seven getter-only properties, and the
 * iterateNext and snapshotItem methods. Primitive results are boxed, passed through
 * cloneIfCloneable and wrapped. Node results go through a castTo DOMObject and WrapperFactory with
 * this binding's DomContext, and a null cast gives a Java null. Iteration state lives in the
 * IXPathResult itself, so each iterateNext call advances that object's own cursor.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.xpath.IXPathResult;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.MethodInvoker;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;

/**
 * Script binding exposing {@link IXPathResult} constants, properties and methods.
 */
public class XPathResultBinding extends ElementBinding2<IXPathResult> {
    public XPathResultBinding(DomContext domContext) {
        super(domContext);
    }

    @Override
    public String getName() {
        return "XPathResult";
    }

    @Override
    protected void bindProperties(PropertyRegistry registry) {
        // The constants 0 through 9 follow the DOM XPathResult numbering and are wrapped as
        // doubles. For example, a script reading XPathResult.ORDERED_NODE_SNAPSHOT_TYPE gets 7.
        registry.define("ANY_TYPE", wrapNumber(0.0d));
        registry.define("NUMBER_TYPE", wrapNumber(1.0d));
        registry.define("STRING_TYPE", wrapNumber(2.0d));
        registry.define("BOOLEAN_TYPE", wrapNumber(3.0d));
        registry.define("UNORDERED_NODE_ITERATOR_TYPE", wrapNumber(4.0d));
        registry.define("ORDERED_NODE_ITERATOR_TYPE", wrapNumber(5.0d));
        registry.define("UNORDERED_NODE_SNAPSHOT_TYPE", wrapNumber(6.0d));
        registry.define("ORDERED_NODE_SNAPSHOT_TYPE", wrapNumber(7.0d));
        registry.define("ANY_UNORDERED_NODE_TYPE", wrapNumber(8.0d));
        registry.define("FIRST_ORDERED_NODE_TYPE", wrapNumber(9.0d));
        // Like every property in this binding, it passes flag 1 and a null setter, so script can
        // read it but the registry holds no setter.
        registry.define("resultType", 1, new PropertyGetter<IXPathResult, JsValue>() {
            @Override
            public JsValue get(IXPathResult target) {
                return XPathResultBinding.this.getResultType(target);
            }
        }, null);
        registry.define("numberValue", 1, new PropertyGetter<IXPathResult, JsValue>() {
            @Override
            public JsValue get(IXPathResult target) {
                return XPathResultBinding.this.getNumberValue(target);
            }
        }, null);
        registry.define("stringValue", 1, new PropertyGetter<IXPathResult, JsValue>() {
            @Override
            public JsValue get(IXPathResult target) {
                return XPathResultBinding.this.getStringValue(target);
            }
        }, null);
        registry.define("booleanValue", 1, new PropertyGetter<IXPathResult, JsValue>() {
            @Override
            public JsValue get(IXPathResult target) {
                return XPathResultBinding.this.getBooleanValue(target);
            }
        }, null);
        registry.define("singleNodeValue", 1, new PropertyGetter<IXPathResult, JsValue>() {
            @Override
            public JsValue get(IXPathResult target) {
                return XPathResultBinding.this.getSingleNodeValue(target);
            }
        }, null);
        registry.define("invalidIteratorState", 1, new PropertyGetter<IXPathResult, JsValue>() {
            @Override
            public JsValue get(IXPathResult target) {
                return XPathResultBinding.this.getInvalidIteratorState(target);
            }
        }, null);
        registry.define("snapshotLength", 1, new PropertyGetter<IXPathResult, JsValue>() {
            @Override
            public JsValue get(IXPathResult target) {
                return XPathResultBinding.this.getSnapshotLength(target);
            }
        }, null);
        // Methods use the two-argument define with no flag. Each receives the full script argument
        // array, even where it is ignored.
        registry.define("iterateNext", new MethodInvoker<IXPathResult, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(IXPathResult target, JsValue[] args) {
                return XPathResultBinding.this.iterateNext(target, args);
            }
        });
        registry.define("snapshotItem", new MethodInvoker<IXPathResult, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(IXPathResult target, JsValue[] args) {
                return XPathResultBinding.this.snapshotItem(target, args);
            }
        });
    }

    /**
     * The int result type is boxed to Integer before cloneIfCloneable and wrap. A result built as
     * an ordered snapshot therefore reports 7, matching the constant above.
     */
    private JsValue getResultType(IXPathResult result) {
        return wrap(ValueConverter.cloneIfCloneable(Integer.valueOf(result.getResultType())));
    }

    private JsValue getNumberValue(IXPathResult result) {
        return wrap(ValueConverter.cloneIfCloneable(Double.valueOf(result.getNumberValue())));
    }

    private JsValue getStringValue(IXPathResult result) {
        return wrap((Object) result.getStringValue());
    }

    private JsValue getBooleanValue(IXPathResult result) {
        return wrap(ValueConverter.cloneIfCloneable(Boolean.valueOf(result.getBooleanValue())));
    }

    /**
     * Uses the same node path as iterateNext and snapshotItem: castTo DOMObject, then a
     * WrapperFactory wrapper bound to this DomContext, or a Java null.
     */
    private JsValue getSingleNodeValue(IXPathResult result) {
        DOMObject wrapped = ValueConverter.castTo(result.getSingleNodeValue(), DOMObject.class);
        if (wrapped != null) {
            return WrapperFactory.create(wrapped, getDomContext()).toJsValue();
        }
        return null;
    }

    /**
     * Reports whatever the result says about its iterator, boxed as a Boolean. The binding keeps
     * no iteration state of its own.
     */
    private JsValue getInvalidIteratorState(IXPathResult result) {
        return wrap(ValueConverter.cloneIfCloneable(Boolean.valueOf(result.getInvalidIteratorState())));
    }

    private JsValue getSnapshotLength(IXPathResult result) {
        return wrap(ValueConverter.cloneIfCloneable(Integer.valueOf(result.getSnapshotLength())));
    }

    /**
     * args is not read. Each call asks the result for its next node, so repeated calls from script
     * walk the result's node set in turn, and a null from the result or cast becomes a Java null
     * return.
     */
    private JsValue iterateNext(IXPathResult result, JsValue[] args) {
        DOMObject wrapped = ValueConverter.castTo(result.iterateNext(), DOMObject.class);
        if (wrapped != null) {
            return WrapperFactory.create(wrapped, getDomContext()).toJsValue();
        }
        return null;
    }

    private JsValue snapshotItem(IXPathResult result, JsValue[] args) {
        // The index is converted from the first argument with Integer.TYPE info and checked by
        // requireNotNull before intValue. For example, snapshotItem(2) asks for the third node
        // under the DOM's zero-based snapshot indexing, and the node found is wrapped as in
        // iterateNext.
        DOMObject wrapped = ValueConverter.castTo(result.snapshotItem(ValueConverter.requireNotNull(ObjectConverter.convert(args[0].getValue(), ValueConverter.getTypeInfo(Integer.TYPE)), Integer.TYPE).intValue()), DOMObject.class);
        if (wrapped != null) {
            return WrapperFactory.create(wrapped, getDomContext()).toJsValue();
        }
        return null;
    }
}

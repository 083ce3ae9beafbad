/*
 * Exposes a Text DOM node to scripts as type Text, with CharacterData as its parent type, and
 * publishes four properties and two methods, splitText and replaceWholeText. defineProperties
 * wires each name to an anonymous getter or invoker, and each of these forwards to a private
 * helper here. Scalar results are converted with toJsValue. Methods that return a node go through
 * castTo and WrapperFactory instead, so scripts receive either a wrapped DOM object bound to this
 * binding's context or null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Text;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.functions.MethodInvoker;
import com.belvovio.metadata.internal.c.a.pd.internal.functions.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.scripting.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;

public class TextBinding extends ElementBinding2<Text> {
    public TextBinding(DomContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "Text";
    }

    @Override
    public String getSuperName() {
        return "CharacterData";
    }

    @Override
    protected void defineProperties(PropertyRegistry registry) {
        // Each property is registered with 1 and a null setter. The two methods are registered
        // separately through defineMethod and receive the raw script argument array.
        registry.define("isElementContentWhitespace", 1, new PropertyGetter<Text, JsValue>() {
            @Override
            public JsValue get(Text o) {
                return isElementContentWhitespace(o);
            }
        }, null);

        registry.define("wholeText", 1, new PropertyGetter<Text, JsValue>() {
            @Override
            public JsValue get(Text o) {
                return getWholeText(o);
            }
        }, null);

        registry.define("nodeName", 1, new PropertyGetter<Text, JsValue>() {
            @Override
            public JsValue get(Text o) {
                return getNodeName(o);
            }
        }, null);

        registry.define("nodeType", 1, new PropertyGetter<Text, JsValue>() {
            @Override
            public JsValue get(Text o) {
                return getNodeType(o);
            }
        }, null);

        registry.defineMethod("splitText", new MethodInvoker<Text, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(Text self, JsValue[] args) {
                return splitText(self, args);
            }
        });

        registry.defineMethod("replaceWholeText", new MethodInvoker<Text, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(Text self, JsValue[] args) {
                return replaceWholeText(self, args);
            }
        });
    }

    private JsValue isElementContentWhitespace(Text self) {
        // The boolean and nodeType results pass through cloneIfCloneable before conversion, while
        // the string results of wholeText and nodeName are converted directly.
        return toJsValue(ValueConverter.cloneIfCloneable(self.isElementContentWhitespace()));
    }

    private JsValue getWholeText(Text self) {
        return toJsValue(self.getWholeText());
    }

    private JsValue getNodeName(Text self) {
        return toJsValue(self.getNodeName());
    }

    private JsValue getNodeType(Text self) {
        return toJsValue(ValueConverter.cloneIfCloneable(self.getNodeType()));
    }

    private JsValue splitText(Text self, JsValue[] args) {
        // The first script argument is coerced to int through ObjectConverter and requireNotNull
        // before it is unboxed, so args must hold at least one element; an empty array throws
        // ArrayIndexOutOfBoundsException. Any extra arguments are ignored.
        DOMObject getterResult_snapshot = ValueConverter.<DOMObject>castTo(self.splitText(
                ValueConverter.requireNotNull(
                        ObjectConverter.convert(args[0].getNative(), ValueConverter.getTypeInfo(int.class)),
                        int.class
                ).intValue()
        ), DOMObject.class);

        // A null result from castTo maps to Java null instead of a wrapper.
        return getterResult_snapshot != null ? WrapperFactory.wrap(getterResult_snapshot, getContext()).getJsValue() : null;
    }

    private JsValue replaceWholeText(Text self, JsValue[] args) {
        // Unlike splitText, this method casts the argument straight to String without going
        // through ObjectConverter, so a native value of any other type throws ClassCastException,
        // and a null native value is passed on as null.
        DOMObject getterResult_snapshot = ValueConverter.<DOMObject>castTo(self.replaceWholeText((String) args[0].getNative()), DOMObject.class);

        // The returned node is wrapped exactly as in splitText, with null mapping to null.
        return getterResult_snapshot != null ? WrapperFactory.wrap(getterResult_snapshot, getContext()).getJsValue() : null;
    }
}

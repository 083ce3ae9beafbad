/*
 * Binds CSS page rules to script as CSSPageRule, with CSSRule named as the parent type.
 * selectorText is the only member registered with both a getter and a setter, and it passes 3
 * where the style property, which has no setter, passes 1. style returns the object from getStyle,
 * wrapped through WrapperFactory. Reads go through toJsValue, and writes convert the incoming
 * script value to a String before handing it to the rule.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;

public class CSSPageRuleBinding extends ElementBinding2<com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSPageRule> {
    public CSSPageRuleBinding(final com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "CSSPageRule";
    }

    @Override
    public String getParentTypeName() {
        return "CSSRule";
    }

    @Override
    protected void registerMembers(final com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry propertyRegistry) {
        // The setter delegate goes in the last argument, the slot where properties without setters
        // in these bindings pass null.
        propertyRegistry.addProperty("selectorText", 3, new com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter<com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSPageRule, com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue>() {
            @Override
            public com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue get(final com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSPageRule target) {
                return CSSPageRuleBinding.this.selectorTextValue(target);
            }
        }, new com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter<com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSPageRule, com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue>() {
            @Override
            public void set(final com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSPageRule target, final com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue value) {
                CSSPageRuleBinding.this.setSelectorTextValue(target, value);
            }
        });
        propertyRegistry.addProperty("style", 1, new com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter<com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSPageRule, com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue>() {
            @Override
            public com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue get(final com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSPageRule target) {
                return CSSPageRuleBinding.this.styleValue(target);
            }
        }, null);
    }

    private com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue selectorTextValue(final com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSPageRule rule) {
        // The selector text is returned as a plain value through toJsValue.
        return this.toJsValue((Object) rule.getSelectorText());
    }

    private void setSelectorTextValue(final com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSPageRule rule, final com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue jsValue) {
        // The setter reads getNativeValue, not toObject, converts it with
        // ObjectConverter.changeType using String type info and then casts the result. The Blob
        // type argument and setStringValue instead cast toObject to String directly.
        rule.setSelectorText((String) com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter.changeType(jsValue.getNativeValue(), com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter.getTypeInfo(String.class)));
    }

    private com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue styleValue(final com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSPageRule rule) {
        // style has no setter; the object from getStyle is cast to DOMObject and wrapped for the
        // current context, or becomes null when the cast gives null.
        final com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject domObject = com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter.castTo(rule.getStyle(), com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject.class);
        return (domObject != null) ? WrapperFactory.wrap(domObject, this.getContext()).getJsValue() : null;
    }
}

/*
 * Exposes a CSS style rule to script as the CSSStyleRule type, with CSSRule as its parent.
 * defineMembers registers selectorText and style as getter-only properties whose adapters forward
 * to private methods here. selectorText returns the rule's string through toJsValue. style returns
 * the rule's style object wrapped through WrapperFactory with this binding's context, or null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSStyleRule;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertyGetter;

public class CssStyleRuleBinding extends DomTypeBinding<ICSSStyleRule> {
    public CssStyleRuleBinding(DomContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "CSSStyleRule";
    }

    @Override
    public String getParentTypeName() {
        return "CSSRule";
    }

    @Override
    protected void defineMembers(PropertyRegistry<ICSSStyleRule> registry) {
        // Null is passed as the setter, so selectorText has no setter in this binding.
        registry.addProperty("selectorText", 1,
                new PropertyGetter<ICSSStyleRule, JsValue>() {
                    @Override
                    public JsValue get(ICSSStyleRule target) {
                        return CssStyleRuleBinding.this.getSelectorText(target);
                    }
                }, null);

        registry.addProperty("style", 1,
                new PropertyGetter<ICSSStyleRule, JsValue>() {
                    @Override
                    public JsValue get(ICSSStyleRule target) {
                        return CssStyleRuleBinding.this.getStyle(target);
                    }
                }, null);
    }

    private JsValue getSelectorText(ICSSStyleRule thisObj) {
        return toJsValue((Object) thisObj.getSelectorText());
    }

    private JsValue getStyle(ICSSStyleRule thisObj) {
        // When castTo gives null, the getter returns null; otherwise it returns the wrapper's
        // script value.
        DOMObject domObject = ValueConverter.castTo(thisObj.getStyle(), DOMObject.class);
        return domObject != null ? WrapperFactory.create(domObject, getContext()).getValue() : null;
    }
}

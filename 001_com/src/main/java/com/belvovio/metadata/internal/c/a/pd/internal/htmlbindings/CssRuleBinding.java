/*
 * Exposes a CSS rule object to script as the CSSRule type, which CssMediaRuleBinding and
 * CssStyleRuleBinding name as their parent. defineMembers registers four properties, each with an
 * adapter that forwards to a private method here. cssText is the only one given both a getter and
 * a setter. Number and string results become script values through toJsValue. Rule and style sheet
 * references are wrapped through WrapperFactory with this binding's context, or returned as null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSRule;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

public class CssRuleBinding extends DomTypeBinding<ICSSRule> {
    public CssRuleBinding(DomContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "CSSRule";
    }

    @Override
    protected void defineMembers(PropertyRegistry<ICSSRule> registry) {
        // type, parentStyleSheet and parentRule pass null for the setter, while cssText is
        // registered with 3 instead of 1 and also supplies a setter.
        registry.addProperty("type", 1,
                new PropertyGetter<ICSSRule, JsValue>() {
                    @Override
                    public JsValue get(ICSSRule target) {
                        return CssRuleBinding.this.getType(target);
                    }
                }, null);

        registry.addProperty("cssText", 3,
                new PropertyGetter<ICSSRule, JsValue>() {
                    @Override
                    public JsValue get(ICSSRule target) {
                        return CssRuleBinding.this.getCssText(target);
                    }
                }, new PropertySetter<ICSSRule, JsValue>() {
                    @Override
                    public void set(ICSSRule target, JsValue value) {
                        CssRuleBinding.this.setCssText(target, value);
                    }
                });

        registry.addProperty("parentStyleSheet", 1,
                new PropertyGetter<ICSSRule, JsValue>() {
                    @Override
                    public JsValue get(ICSSRule target) {
                        return CssRuleBinding.this.getParentStyleSheet(target);
                    }
                }, null);

        registry.addProperty("parentRule", 1,
                new PropertyGetter<ICSSRule, JsValue>() {
                    @Override
                    public JsValue get(ICSSRule target) {
                        return CssRuleBinding.this.getParentRule(target);
                    }
                }, null);
    }

    private JsValue getType(ICSSRule thisObj) {
        // The short rule type is boxed to a Short before conversion, so script receives a number.
        return toJsValue(ValueConverter.cloneIfCloneable(Short.valueOf(thisObj.getType())));
    }

    private JsValue getCssText(ICSSRule thisObj) {
        return toJsValue((Object) thisObj.getCSSText());
    }

    private void setCssText(ICSSRule thisObj, JsValue value) {
        // Takes the raw value with asValue, unlike the argument-based methods, which use asObject,
        // and converts it to a String before assigning it.
        thisObj.setCSSText((String) ObjectConverter.convert(value.asValue(), ValueConverter.typeOf(String.class)));
    }

    private JsValue getParentStyleSheet(ICSSRule thisObj) {
        // Uses the same wrap-or-null pattern as the other reference getters: a null result from
        // castTo comes back as null, and otherwise the style sheet is wrapped with this binding's
        // context.
        DOMObject domObject = ValueConverter.castTo(thisObj.getParentStyleSheet(), DOMObject.class);
        return domObject != null ? WrapperFactory.create(domObject, getContext()).getValue() : null;
    }

    private JsValue getParentRule(ICSSRule thisObj) {
        // When castTo gives null, for example when getParentRule returns null, the script value is
        // null as well.
        DOMObject domObject = ValueConverter.castTo(thisObj.getParentRule(), DOMObject.class);
        return domObject != null ? WrapperFactory.create(domObject, getContext()).getValue() : null;
    }
}

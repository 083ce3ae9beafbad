/*
 * Exposes a CSS media rule object to script as the CSSMediaRule type, with CSSRule as its parent
 * type. defineMembers registers two getter-only properties and two methods with the registry, each
 * through an anonymous adapter that forwards to a private method here. The getters wrap the DOM
 * objects the rule returns through WrapperFactory, using this binding's context. The methods
 * convert script arguments to Java values before calling the rule.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSMediaRule;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.MethodInvoker;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

public class CssMediaRuleBinding extends DomTypeBinding<ICSSMediaRule> {
    public CssMediaRuleBinding(DomContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "CSSMediaRule";
    }

    @Override
    public String getParentTypeName() {
        return "CSSRule";
    }

    @Override
    protected void defineMembers(PropertyRegistry<ICSSMediaRule> registry) {
        // Both properties pass null as the setter, so media and cssRules are given only a getter.
        registry.addProperty("media", 1,
                new PropertyGetter<ICSSMediaRule, JsValue>() {
                    @Override
                    public JsValue get(ICSSMediaRule target) {
                        return CssMediaRuleBinding.this.getMedia(target);
                    }
                }, null);

        registry.addProperty("cssRules", 1,
                new PropertyGetter<ICSSMediaRule, JsValue>() {
                    @Override
                    public JsValue get(ICSSMediaRule target) {
                        return CssMediaRuleBinding.this.getCssRules(target);
                    }
                }, null);

        registry.addMethod("insertRule", new MethodInvoker<ICSSMediaRule, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(ICSSMediaRule target, JsValue[] args) {
                return CssMediaRuleBinding.this.insertRule(target, args);
            }
        });
        // The adapter is a void PropertySetter, so deleteRule hands no result value back from this
        // binding.
        registry.addMethod("deleteRule", new PropertySetter<ICSSMediaRule, JsValue[]>() {
            @Override
            public void set(ICSSMediaRule target, JsValue[] value) {
                CssMediaRuleBinding.this.deleteRule(target, value);
            }
        });
    }

    private JsValue getMedia(ICSSMediaRule thisObj) {
        // A null result from castTo is returned as null rather than wrapped; otherwise the object
        // is wrapped with this binding's context and its script value is returned.
        DOMObject domObject = ValueConverter.castTo(thisObj.getMedia(), DOMObject.class);
        return domObject != null ? WrapperFactory.create(domObject, getContext()).getValue() : null;
    }

    private JsValue getCssRules(ICSSMediaRule thisObj) {
        DOMObject domObject = ValueConverter.castTo(thisObj.getCSSRules(), DOMObject.class);
        return domObject != null ? WrapperFactory.create(domObject, getContext()).getValue() : null;
    }

    private JsValue insertRule(ICSSMediaRule thisObj, JsValue[] inputArgs) {
        // Expects at least two arguments, the rule text and an index; the first is cast straight
        // to String, so any other object in that slot fails the cast.
        String rule = (String) inputArgs[0].asObject();
        // The index goes through ObjectConverter to a primitive long, and requireNotNull rejects a
        // null conversion result; for example, a script value 0 becomes 0L.
        long index = ValueConverter.requireNotNull(ObjectConverter.convert(inputArgs[1].asObject(), ValueConverter.typeOf(Long.TYPE)), Long.TYPE).longValue();
        // The long returned by the rule is boxed, passed through cloneIfCloneable and converted
        // back to a script value.
        return toJsValue(ValueConverter.cloneIfCloneable(Long.valueOf(thisObj.insertRule(rule, index))));
    }

    private void deleteRule(ICSSMediaRule thisObj, JsValue[] inputArgs) {
        // Reads only the first argument and converts it to a long in the same way as insertRule's
        // index.
        long index = ValueConverter.requireNotNull(ObjectConverter.convert(inputArgs[0].asObject(), ValueConverter.typeOf(Long.TYPE)), Long.TYPE).longValue();
        thisObj.deleteRule(index);
    }
}

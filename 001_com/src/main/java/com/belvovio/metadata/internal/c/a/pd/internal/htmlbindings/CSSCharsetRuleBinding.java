/*
 * Exposes a CSS charset rule to script as class "CSSCharsetRule" under "CSSRule", with encoding as
 * its single property. The property is readable and writable. Reads wrap the rule's encoding
 * string. Writes convert the script value to a String before storing it on the rule.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSCharsetRule;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;

public class CSSCharsetRuleBinding extends ElementBinding2<ICSSCharsetRule> {
    public CSSCharsetRuleBinding(DomContext context) {
        super(context);
    }

    @Override
    public String getClassName() {
        return "CSSCharsetRule";
    }

    @Override
    public String getParentName() {
        return "CSSRule";
    }

    @Override
    protected void defineMembers(PropertyRegistry registry) {
        // encoding is registered with 0x0003 together with a setter, matching how the other
        // bindings register their writable properties.
        registry.defineProperty("encoding", 0x0003, new PropertyGetter<ICSSCharsetRule, JsValue>() {
            @Override
            public JsValue get(ICSSCharsetRule rule) {
                return getEncoding(rule);
            }
        }, new PropertySetter<ICSSCharsetRule, JsValue>() {
            @Override
            public void set(ICSSCharsetRule rule, JsValue value) {
                setEncoding(rule, value);
            }
        });
    }

    /**
     * The encoding string is handed to wrap unchanged.
     */
    private JsValue getEncoding(ICSSCharsetRule rule) {
        return wrap(rule.getEncoding());
    }

    /**
     * The incoming value is unwrapped with toObject and converted to a String through
     * ObjectConverter before the cast, so non-string script values go through ObjectConverter's
     * String conversion rather than a direct cast.
     */
    private void setEncoding(ICSSCharsetRule rule, JsValue value) {
        rule.setEncoding((String) ObjectConverter.convert(value.toObject(), ValueConverter.typeOf(String.class)));
    }
}

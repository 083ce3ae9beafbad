/*
 * Binds CSS import rules to script as CSSImportRule, with CSSRule named as the parent type, and
 * exposes href, media and styleSheet as properties without setters. registerMembers connects
 * anonymous getters to the private helpers in this class. href is returned as a plain value
 * through toJsValue. media and styleSheet are objects: each is cast to DOMObject and wrapped by
 * WrapperFactory with the binding's context, so script gets a wrapper instead of the Java object.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;

public class CSSImportRuleBinding extends ElementBinding2<com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSImportRule> {
    public CSSImportRuleBinding(final com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "CSSImportRule";
    }

    @Override
    public String getParentTypeName() {
        return "CSSRule";
    }

    @Override
    protected void registerMembers(final com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry propertyRegistry) {
        // All three properties are registered with the same 1 and a null setter, so none can be
        // assigned through this binding.
        propertyRegistry.addProperty("href", 1, new com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter<com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSImportRule, com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue>() {
            @Override
            public com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue get(final com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSImportRule target) {
                return CSSImportRuleBinding.this.hrefValue(target);
            }
        }, null);
        propertyRegistry.addProperty("media", 1, new com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter<com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSImportRule, com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue>() {
            @Override
            public com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue get(final com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSImportRule target) {
                return CSSImportRuleBinding.this.mediaValue(target);
            }
        }, null);
        propertyRegistry.addProperty("styleSheet", 1, new com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter<com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSImportRule, com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue>() {
            @Override
            public com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue get(final com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSImportRule target) {
                return CSSImportRuleBinding.this.styleSheetValue(target);
            }
        }, null);
    }

    private com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue hrefValue(final com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSImportRule rule) {
        // href goes straight through toJsValue with no DOMObject cast or wrapping.
        return this.toJsValue((Object) rule.getHref());
    }

    private com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue mediaValue(final com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSImportRule rule) {
        // When castTo returns null, script gets a null value; otherwise the media object is
        // wrapped with this binding's DomContext.
        final com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject domObject = com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter.castTo(rule.getMedia(), com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject.class);
        return (domObject != null) ? WrapperFactory.wrap(domObject, this.getContext()).getJsValue() : null;
    }

    private com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue styleSheetValue(final com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSImportRule rule) {
        // Uses the same cast-and-wrap path as media, applied to the object from getStyleSheet; a
        // null cast result becomes null.
        final com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject domObject = com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter.castTo(rule.getStyleSheet(), com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject.class);
        return (domObject != null) ? WrapperFactory.wrap(domObject, this.getContext()).getJsValue() : null;
    }
}

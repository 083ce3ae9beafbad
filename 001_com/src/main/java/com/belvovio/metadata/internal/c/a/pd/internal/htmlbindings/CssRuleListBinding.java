/*
 * Exposes a CSS rule list to script as the CSSRuleList type, with a length property and an item
 * method. Both forward through anonymous adapters to private methods here. item wraps the rule at
 * the given position through WrapperFactory, using this binding's context. Each new script
 * instance also receives the HtmlService provider during setup.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.ICSSRuleList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.services.HtmlService;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.MethodInvoker;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

public class CssRuleListBinding extends DomTypeBinding<ICSSRuleList> {
    public CssRuleListBinding(DomContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "CSSRuleList";
    }

    @Override
    protected void defineMembers(PropertyRegistry<ICSSRuleList> registry) {
        registry.addProperty("length", 1,
                new PropertyGetter<ICSSRuleList, JsValue>() {
                    @Override
                    public JsValue get(ICSSRuleList target) {
                        return CssRuleListBinding.this.getLength(target);
                    }
                }, null);

        // Registered as a method, so script calls item(index) rather than reading a property.
        registry.addMethod("item", new MethodInvoker<ICSSRuleList, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(ICSSRuleList target, JsValue[] args) {
                return CssRuleListBinding.this.getItem(target, args);
            }
        });
    }

    private JsValue getLength(ICSSRuleList thisObj) {
        // The int length is boxed to an Integer and converted, so script receives a number.
        return toJsValue(ValueConverter.cloneIfCloneable(Integer.valueOf(thisObj.getLength())));
    }

    private JsValue getItem(ICSSRuleList thisObj, JsValue[] inputArgs) {
        // Only the first argument is used. It is converted to a primitive int, and requireNotNull
        // rejects a null conversion result; for example, item(2) gives index 2, which is passed to
        // get_Item.
        int index = ValueConverter.requireNotNull(ObjectConverter.convert(inputArgs[0].asObject(), ValueConverter.typeOf(Integer.TYPE)), Integer.TYPE).intValue();
        DOMObject domObject = ValueConverter.castTo(thisObj.get_Item(index), DOMObject.class);
        // If castTo yields null, the result is null instead of a wrapper.
        return domObject != null ? WrapperFactory.create(domObject, getContext()).getValue() : null;
    }

    @Override
    protected void setupInstance(JsValue objectInstance) {
        // Base setup runs first, and then the provider from the context's HtmlService is set on
        // the instance, so the provider is attached after whatever the base class sets.
        super.setupInstance(objectInstance);
        objectInstance.set(getContext().getService(HtmlService.class).getProvider());
    }
}

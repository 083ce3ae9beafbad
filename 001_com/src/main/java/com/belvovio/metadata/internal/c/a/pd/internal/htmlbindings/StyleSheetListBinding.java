/*
 * Exposes an IStyleSheetList to script as StyleSheetList, with a length property and an
 * item(index) method. item converts its index argument to int, calls get_Item and wraps any
 * returned DOM object through WrapperFactory in this binding's context. When a script object is
 * attached, the binding also stores the HtmlService handle on it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.IStyleSheetList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.services.HtmlService;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.values.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.MethodInvoker;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

public class StyleSheetListBinding extends Binding<IStyleSheetList> {
    public StyleSheetListBinding(DomContext context) {
        super(context);
    }

    @Override
    public String getInterfaceName() {
        return "StyleSheetList";
    }

    @Override
    protected void defineMembers(PropertyRegistry registry) {
        registry.defineProperty("length", 1, new PropertyGetter<IStyleSheetList, JsValue>() {
            @Override
            public JsValue get(IStyleSheetList target) {
                return getLength(target);
            }}, null);
        registry.defineMethod("item", new MethodInvoker<IStyleSheetList, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(IStyleSheetList target, JsValue[] value) {
                return item(target, value);
            }});
    }

    private JsValue getLength(IStyleSheetList target) {
        return toJsValue(ValueConverter.cloneIfCloneable(target.getLength()));
    }

    private JsValue item(IStyleSheetList target, JsValue[] value) {
        // The index goes through ObjectConverter.convertTo with int type info and then
        // requireNotNull, so get_Item receives a plain int. When the cast of its result is null,
        // script gets null.
        DOMObject wrappedResult = ValueConverter.castTo(target.get_Item(ValueConverter.requireNotNull(ObjectConverter.convertTo(value[0].getValue(), ValueConverter.getTypeInfo(int.class)), int.class)), DOMObject.class);
        return wrappedResult != null ? WrapperFactory.wrap(wrappedResult, getContext()).getJsValue() : null;
    }

    @Override
    protected void attachServices(JsValue jsTarget) {
        // Base attachment runs first, so the service handle is set on jsTarget after whatever the
        // base class does.
        super.attachServices(jsTarget);
        jsTarget.setValue(getContext().getService(HtmlService.class).getHandle());
    }
}

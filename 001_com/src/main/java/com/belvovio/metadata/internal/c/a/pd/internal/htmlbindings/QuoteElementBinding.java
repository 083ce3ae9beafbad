/*
 * Exposes the cite string of an HTMLQuoteElement to script as a property that can be read and
 * assigned, under the name HTMLQuoteElement with HTMLElement as its parent. defineProperties
 * registers a getter and setter pair whose anonymous delegates forward to getCite and setCite;
 * reads wrap the element's string through wrapValue, and writes convert the incoming script value
 * to String through ObjectConverter.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLQuoteElement;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

public class QuoteElementBinding extends ElementBinding2<HTMLQuoteElement> {
    public QuoteElementBinding(DomContext context) {
        super(context);
    }

    @Override
    public String getTagName() {
        return "HTMLQuoteElement";
    }

    @Override
    public String getParentTagName() {
        return "HTMLElement";
    }

    @Override
    protected void defineProperties(PropertyRegistry registry) {
        // cite is registered with both a getter and a setter, so script can read and assign it.
        registry.register("cite", 3,
            new PropertyGetter<HTMLQuoteElement, JsValue>() {
                @Override
                public JsValue get(HTMLQuoteElement instance) {
                    return getCite(instance);
                }
            },
            new PropertySetter<HTMLQuoteElement, JsValue>() {
                @Override
                public void set(HTMLQuoteElement instance, JsValue value) {
                    setCite(instance, value);
                }
            }
        );
    }

    private JsValue getCite(HTMLQuoteElement instance) {
        return wrapValue((Object) instance.getCite());
    }

    private void setCite(HTMLQuoteElement instance, JsValue value) {
        // The script value is converted with String type info and then cast; a conversion result
        // that is not a String makes the cast throw ClassCastException before the element is
        // changed.
        instance.setCite((String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }
}

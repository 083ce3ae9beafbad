/*
 * Exposes an HTML map element to the script layer under the type name HTMLMapElement, with
 * HTMLElement as its base. registerMembers binds two script properties to private helpers: areas
 * has a getter only, and name has both a getter and a setter. Reads go from the wrapped element
 * through conversion into a JsValue. Writes go the other way: the incoming script value is
 * converted to a String before it is handed to the element.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLMapElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.jsdelegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.jsdelegates.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.jsregistry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.jsvalues.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;

public class MapElementBinding extends DomObjectBinding<HTMLMapElement> {
    public MapElementBinding(DomContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "HTMLMapElement";
    }

    @Override
    public String getBaseTypeName() {
        return "HTMLElement";
    }

    @Override
    protected void registerMembers(PropertyRegistry registry) {
        // The null in the setter slot means areas gets no write delegate; only the anonymous
        // getter is registered, and it forwards to getAreas.
        registry.defineProperty("areas", 1, new PropertyGetter<HTMLMapElement, JsValue>() {
            @Override
            public JsValue get(HTMLMapElement obj) {
                return MapElementBinding.this.getAreas(obj);
            }
        }, null);
        registry.defineProperty("name", 3, new PropertyGetter<HTMLMapElement, JsValue>() {
            @Override
            public JsValue get(HTMLMapElement obj) {
                return MapElementBinding.this.getName(obj);
            }
        }, new PropertySetter<HTMLMapElement, JsValue>() {
            @Override
            public void set(HTMLMapElement obj, JsValue v) {
                MapElementBinding.this.setName(obj, v);
            }
        });
    }

    private JsValue getAreas(HTMLMapElement wrapped) {
        // The areas collection is cast to DOMObject so that WrapperFactory can build a script-side
        // wrapper tied to this binding's context. A null cast result is returned as null rather
        // than wrapped.
        DOMObject value = ValueConverter.castTo(wrapped.getAreas(), DOMObject.class);

        if (value != null) {
            return WrapperFactory.create(value, getContext()).getJsValue();
        } else {
            return null;
        }
    }

    private JsValue getName(HTMLMapElement wrapped) {
        return wrap((Object)wrapped.getName());
    }

    private void setName(HTMLMapElement wrapped, JsValue value) {
        // The value under the JsValue is converted to String through ObjectConverter and cast to
        // String before it is passed to setName.
        wrapped.setName((String)ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }
}

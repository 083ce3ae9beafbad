/*
 * Binds the HTML ordered-list element to the script layer as HTMLOListElement, with HTMLElement as
 * its base type. It exposes three properties that scripts can read and write: compact as a
 * boolean, start as an int and type as a string. Each property registered in registerMembers
 * forwards to a private getter and setter pair. The two primitive properties are boxed and cloned
 * on read, and converted then checked with requireNotNull on write. type follows the plain string
 * path of convert and cast.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLOListElement;
import com.belvovio.metadata.internal.c.a.pd.internal.jsdelegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.jsdelegates.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.jsregistry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.jsvalues.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

public class OListElementBinding extends DomObjectBinding<HTMLOListElement> {
    public OListElementBinding(DomContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "HTMLOListElement";
    }

    @Override
    public String getBaseTypeName() {
        return "HTMLElement";
    }

    @Override
    protected void registerMembers(PropertyRegistry registry) {
        // The three properties are added to the registry in the order written here. Each uses the
        // same flag value and supplies both delegates.
        registry.defineProperty("compact", 3, new PropertyGetter<HTMLOListElement, JsValue>() {
            @Override
            public JsValue get(HTMLOListElement obj) {
                return OListElementBinding.this.getCompact(obj);
            }
        }, new PropertySetter<HTMLOListElement, JsValue>() {
            @Override
            public void set(HTMLOListElement obj, JsValue v) {
                OListElementBinding.this.setCompact(obj, v);
            }
        });
        registry.defineProperty("start", 3, new PropertyGetter<HTMLOListElement, JsValue>() {
            @Override
            public JsValue get(HTMLOListElement obj) {
                return OListElementBinding.this.getStart(obj);
            }
        }, new PropertySetter<HTMLOListElement, JsValue>() {
            @Override
            public void set(HTMLOListElement obj, JsValue v) {
                OListElementBinding.this.setStart(obj, v);
            }
        });
        registry.defineProperty("type", 3, new PropertyGetter<HTMLOListElement, JsValue>() {
            @Override
            public JsValue get(HTMLOListElement obj) {
                return OListElementBinding.this.getType(obj);
            }
        }, new PropertySetter<HTMLOListElement, JsValue>() {
            @Override
            public void set(HTMLOListElement obj, JsValue v) {
                OListElementBinding.this.setType(obj, v);
            }
        });
    }

    private JsValue getCompact(HTMLOListElement wrapped) {
        // compact is boxed to a Boolean so it can go through cloneIfCloneable and the inherited
        // wrap.
        return wrap(ValueConverter.cloneIfCloneable(wrapped.getCompact()));
    }

    private void setCompact(HTMLOListElement wrapped, JsValue value) {
        // The converted boolean passes requireNotNull with boolean.class before it is handed to
        // the primitive setCompact.
        wrapped.setCompact(ValueConverter.requireNotNull(ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(boolean.class)), boolean.class));
    }

    private JsValue getStart(HTMLOListElement wrapped) {
        // start is boxed as an Integer for cloneIfCloneable and wrap; for example, a list starting
        // at 5 yields a JsValue built from Integer 5.
        return wrap(ValueConverter.cloneIfCloneable(wrapped.getStart()));
    }

    private void setStart(HTMLOListElement wrapped, JsValue value) {
        // The script value is converted to int, and requireNotNull checks the converted result
        // before setStart receives it. For example, a script value of 3 sets the list's start to
        // 3.
        wrapped.setStart(ValueConverter.requireNotNull(ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(int.class)), int.class));
    }

    private JsValue getType(HTMLOListElement wrapped) {
        // type is a string, so it skips cloneIfCloneable and is cast to Object for wrap.
        return wrap((Object)wrapped.getType());
    }

    private void setType(HTMLOListElement wrapped, JsValue value) {
        // Writes convert the script value to String through ObjectConverter, then cast it for
        // setType.
        wrapped.setType((String)ObjectConverter.convertTo(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }
}

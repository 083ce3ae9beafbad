/*
 * Exposes an anchor element's attributes and its blur and focus actions to script code through a
 * PropertyRegistry. defineProperties registers twelve named properties, each paired with an
 * anonymous getter and setter that forward to a private accessor on this binding, and registers
 * two methods through defineMethod. Reads take a value from the host element and pass it to the
 * inherited wrap to produce a JsValue. Writes take the JsValue's raw value, convert it with
 * ObjectConverter to String or int, and hand it to the element's own setter. This class declares
 * no fields, so every property value is read from and written to the host element itself.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLAnchorElement;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

/**
 * The type argument fixes the element type that every registered getter, setter and method
 * callback receives.
 */
public class AnchorElementBinding extends ElementBinding2<HTMLAnchorElement> {

    /**
     * The DomContext is only handed to the superclass; nothing in this class reads it directly.
     */
    public AnchorElementBinding(DomContext ctx){
        super(ctx);
    }

    @Override
    public String getTypeName() {
        // Together with getBaseTypeName, this pairs the type name HTMLAnchorElement with
        // HTMLElement as its base name.
        return "HTMLAnchorElement";
    }

    @Override
    public String getBaseTypeName() {
        return "HTMLElement";
    }

    /**
     * Every property is registered with the same flag argument 3 and with both a getter and a
     * setter, so nothing here is registered read-only. The anonymous classes call through
     * AnchorElementBinding.this to reach the enclosing binding's private accessors.
     */
    @Override
    protected void defineProperties(PropertyRegistry registry){
        // Properties
        registry.defineProperty("accessKey", 3, new PropertyGetter<HTMLAnchorElement, JsValue>() {
            @Override
            public JsValue get(HTMLAnchorElement element) {
                // The registry supplies the element, and the getter returns whatever getAccessKey
                // wraps; no conversion happens in the callback itself.
                return AnchorElementBinding.this.getAccessKey(element);
            }
        }, new PropertySetter<HTMLAnchorElement, JsValue>() {
            @Override
            public void set(HTMLAnchorElement element, JsValue value) {
                // The incoming JsValue is forwarded unchanged, and type conversion happens inside
                // setAccessKey.
                AnchorElementBinding.this.setAccessKey(element, value);
            }
        });
        registry.defineProperty("charset", 3, new PropertyGetter<HTMLAnchorElement, JsValue>() {
            @Override
            public JsValue get(HTMLAnchorElement element) {
                return AnchorElementBinding.this.getCharset(element);
            }
        }, new PropertySetter<HTMLAnchorElement, JsValue>() {
            @Override
            public void set(HTMLAnchorElement element, JsValue value) {
                AnchorElementBinding.this.setCharset(element, value);
            }
        });
        registry.defineProperty("coords", 3, new PropertyGetter<HTMLAnchorElement, JsValue>() {
            @Override
            public JsValue get(HTMLAnchorElement element) {
                return AnchorElementBinding.this.getCoords(element);
            }
        }, new PropertySetter<HTMLAnchorElement, JsValue>() {
            @Override
            public void set(HTMLAnchorElement element, JsValue value) {
                AnchorElementBinding.this.setCoords(element, value);
            }
        });
        // The href setter follows the same path as the other string properties: registry callback,
        // then setHref, then String conversion, then the element's setHref.
        registry.defineProperty("href", 3, new PropertyGetter<HTMLAnchorElement, JsValue>() {
            @Override
            public JsValue get(HTMLAnchorElement element) {
                return AnchorElementBinding.this.getHref(element);
            }
        }, new PropertySetter<HTMLAnchorElement, JsValue>() {
            @Override
            public void set(HTMLAnchorElement element, JsValue value) {
                AnchorElementBinding.this.setHref(element, value);
            }
        });
        registry.defineProperty("hreflang", 3, new PropertyGetter<HTMLAnchorElement, JsValue>() {
            @Override
            public JsValue get(HTMLAnchorElement element) {
                return AnchorElementBinding.this.getHreflang(element);
            }
        }, new PropertySetter<HTMLAnchorElement, JsValue>() {
            @Override
            public void set(HTMLAnchorElement element, JsValue value) {
                AnchorElementBinding.this.setHreflang(element, value);
            }
        });
        registry.defineProperty("name", 3, new PropertyGetter<HTMLAnchorElement, JsValue>() {
            @Override
            public JsValue get(HTMLAnchorElement element) {
                return AnchorElementBinding.this.getName(element);
            }
        }, new PropertySetter<HTMLAnchorElement, JsValue>() {
            @Override
            public void set(HTMLAnchorElement element, JsValue value) {
                AnchorElementBinding.this.setName(element, value);
            }
        });
        registry.defineProperty("rel", 3, new PropertyGetter<HTMLAnchorElement, JsValue>() {
            @Override
            public JsValue get(HTMLAnchorElement element) {
                return AnchorElementBinding.this.getRel(element);
            }
        }, new PropertySetter<HTMLAnchorElement, JsValue>() {
            @Override
            public void set(HTMLAnchorElement element, JsValue value) {
                AnchorElementBinding.this.setRel(element, value);
            }
        });
        registry.defineProperty("rev", 3, new PropertyGetter<HTMLAnchorElement, JsValue>() {
            @Override
            public JsValue get(HTMLAnchorElement element) {
                return AnchorElementBinding.this.getRev(element);
            }
        }, new PropertySetter<HTMLAnchorElement, JsValue>() {
            @Override
            public void set(HTMLAnchorElement element, JsValue value) {
                AnchorElementBinding.this.setRev(element, value);
            }
        });
        registry.defineProperty("shape", 3, new PropertyGetter<HTMLAnchorElement, JsValue>() {
            @Override
            public JsValue get(HTMLAnchorElement element) {
                return AnchorElementBinding.this.getShape(element);
            }
        }, new PropertySetter<HTMLAnchorElement, JsValue>() {
            @Override
            public void set(HTMLAnchorElement element, JsValue value) {
                AnchorElementBinding.this.setShape(element, value);
            }
        });
        // tabIndex is the only property in this binding whose accessors work with int instead of
        // String.
        registry.defineProperty("tabIndex", 3, new PropertyGetter<HTMLAnchorElement, JsValue>() {
            @Override
            public JsValue get(HTMLAnchorElement element) {
                return AnchorElementBinding.this.getTabIndex(element);
            }
        }, new PropertySetter<HTMLAnchorElement, JsValue>() {
            @Override
            public void set(HTMLAnchorElement element, JsValue value) {
                AnchorElementBinding.this.setTabIndex(element, value);
            }
        });
        registry.defineProperty("target", 3, new PropertyGetter<HTMLAnchorElement, JsValue>() {
            @Override
            public JsValue get(HTMLAnchorElement element) {
                return AnchorElementBinding.this.getTarget(element);
            }
        }, new PropertySetter<HTMLAnchorElement, JsValue>() {
            @Override
            public void set(HTMLAnchorElement element, JsValue value) {
                AnchorElementBinding.this.setTarget(element, value);
            }
        });
        registry.defineProperty("type", 3, new PropertyGetter<HTMLAnchorElement, JsValue>() {
            @Override
            public JsValue get(HTMLAnchorElement element) {
                return AnchorElementBinding.this.getType(element);
            }
        }, new PropertySetter<HTMLAnchorElement, JsValue>() {
            @Override
            public void set(HTMLAnchorElement element, JsValue value) {
                AnchorElementBinding.this.setType(element, value);
            }
        });

        // Methods
        registry.defineMethod("blur", new PropertySetter<HTMLAnchorElement, JsValue[]>() {
            // Methods reuse the PropertySetter interface, with the call's JsValue[] arguments in
            // place of a single value. Because set returns void, this path gives the script caller
            // no return value.
            @Override
            public void set(HTMLAnchorElement element, JsValue[] args) {
                // The arguments array is forwarded, but callBlur does not read it.
                AnchorElementBinding.this.callBlur(element, args);
            }
        });
        registry.defineMethod("focus", new PropertySetter<HTMLAnchorElement, JsValue[]>() {
            @Override
            public void set(HTMLAnchorElement element, JsValue[] args) {
                AnchorElementBinding.this.callFocus(element, args);
            }
        });
    }

    // Getter and setter implementations for properties 

    private JsValue getAccessKey(HTMLAnchorElement host) {
        // The cast gives the argument the static type Object, so wrap is resolved as it would be
        // for any plain object, whatever the getter's declared return type.
        return wrap((Object) host.getAccessKey());
    }
    private void setAccessKey(HTMLAnchorElement host, JsValue value) {
        // Every String property uses this conversion path. The JsValue's raw value is converted
        // with String type info and then cast. A non-String converter result would fail the cast
        // with ClassCastException, while a null result passes the cast unchanged to the element.
        host.setAccessKey((String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }
    private JsValue getCharset(HTMLAnchorElement host) {
        return wrap((Object) host.getCharset());
    }
    private void setCharset(HTMLAnchorElement host, JsValue value) {
        host.setCharset((String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }
    private JsValue getCoords(HTMLAnchorElement host) {
        return wrap((Object) host.getCoords());
    }
    private void setCoords(HTMLAnchorElement host, JsValue value) {
        host.setCoords((String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }
    private JsValue getHref(HTMLAnchorElement host) {
        return wrap((Object) host.getHref());
    }
    private void setHref(HTMLAnchorElement host, JsValue value) {
        // For example, assigning to href in script runs the registry setter, then setHref, then
        // convert(raw value, String type info), then host.setHref with the cast result.
        host.setHref((String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }
    private JsValue getHreflang(HTMLAnchorElement host) {
        return wrap((Object) host.getHreflang());
    }
    private void setHreflang(HTMLAnchorElement host, JsValue value) {
        host.setHreflang((String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }
    private JsValue getName(HTMLAnchorElement host) {
        return wrap((Object) host.getName());
    }
    private void setName(HTMLAnchorElement host, JsValue value) {
        host.setName((String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }
    private JsValue getRel(HTMLAnchorElement host) {
        return wrap((Object) host.getRel());
    }
    private void setRel(HTMLAnchorElement host, JsValue value) {
        host.setRel((String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }
    private JsValue getRev(HTMLAnchorElement host) {
        return wrap((Object) host.getRev());
    }
    private void setRev(HTMLAnchorElement host, JsValue value) {
        host.setRev((String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }
    private JsValue getShape(HTMLAnchorElement host) {
        return wrap((Object) host.getShape());
    }
    private void setShape(HTMLAnchorElement host, JsValue value) {
        host.setShape((String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }
    private JsValue getTabIndex(HTMLAnchorElement host) {
        // Unlike the String getters, the tabIndex value goes through
        // ValueConverter.cloneIfCloneable, with no Object cast, before it is wrapped.
        return wrap(ValueConverter.cloneIfCloneable(host.getTabIndex()));
    }
    private void setTabIndex(HTMLAnchorElement host, JsValue value) {
        // The raw value is converted with int type info. The result then goes through
        // requireNotNull with int.class before setTabIndex receives it, a step that none of the
        // String setters have.
        host.setTabIndex(ValueConverter.requireNotNull(ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(int.class)), int.class));
    }
    private JsValue getTarget(HTMLAnchorElement host) {
        return wrap((Object) host.getTarget());
    }
    private void setTarget(HTMLAnchorElement host, JsValue value) {
        host.setTarget((String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }
    private JsValue getType(HTMLAnchorElement host) {
        return wrap((Object) host.getType());
    }
    private void setType(HTMLAnchorElement host, JsValue value) {
        host.setType((String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    // Methods implementations

    private void callBlur(HTMLAnchorElement host, JsValue[] args) {
        // The script arguments are ignored, and blur is invoked with none.
        host.blur();
    }

    private void callFocus(HTMLAnchorElement host, JsValue[] args) {
        // The arguments are likewise ignored, because focus is called without parameters.
        host.focus();
    }
}

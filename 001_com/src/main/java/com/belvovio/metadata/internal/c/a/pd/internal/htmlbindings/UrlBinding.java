/*
 * Exposes a Url object to scripts under the type name Url. It publishes origin and searchParams
 * without setters, nine component properties plus href with getters and setters, and a toJSON
 * method. defineProperties registers an anonymous getter for each name, plus a setter for the
 * writable ones, and each forwards to a private helper below. Getters hand the value from Url to
 * toJsValue. Setters convert the incoming script value to String with ObjectConverter and pass it
 * to the matching Url setter, with no checking done in this class.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.Url;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.functions.MethodInvoker;
import com.belvovio.metadata.internal.c.a.pd.internal.functions.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.functions.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.scripting.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;

/**
 * Url has no getSuperName override here, so the parent type name is whatever ElementBinding2
 * supplies.
 */
public class UrlBinding extends ElementBinding2<Url> {
    public UrlBinding(DomContext context) {
        super(context);
    }

    @Override
    public String getTypeName() {
        return "Url";
    }

    @Override
    protected void defineProperties(PropertyRegistry registry) {
        // origin is registered with 1 and a null setter, the same pairing used for searchParams,
        // while every property that has a setter is registered with 3.
        registry.define("origin", 1, new PropertyGetter<Url, JsValue>() {
            @Override
            public JsValue get(Url o) {
                return getOrigin(o);
            }
        }, null);

        registry.define("username", 3, new PropertyGetter<Url, JsValue>() {
            @Override
            public JsValue get(Url o) {
                return getUsername(o);
            }
        }, new PropertySetter<Url, JsValue>() {
            @Override
            public void set(Url o, JsValue value) {
                setUsername(o, value);
            }
        });

        registry.define("password", 3, new PropertyGetter<Url, JsValue>() {
            @Override
            public JsValue get(Url o) {
                return getPassword(o);
            }
        }, new PropertySetter<Url, JsValue>() {
            @Override
            public void set(Url o, JsValue value) {
                setPassword(o, value);
            }
        });

        registry.define("protocol", 3, new PropertyGetter<Url, JsValue>() {
            @Override
            public JsValue get(Url o) {
                return getProtocol(o);
            }
        }, new PropertySetter<Url, JsValue>() {
            @Override
            public void set(Url o, JsValue value) {
                setProtocol(o, value);
            }
        });

        registry.define("host", 3, new PropertyGetter<Url, JsValue>() {
            @Override
            public JsValue get(Url o) {
                return getHost(o);
            }
        }, new PropertySetter<Url, JsValue>() {
            @Override
            public void set(Url o, JsValue value) {
                setHost(o, value);
            }
        });

        registry.define("hostname", 3, new PropertyGetter<Url, JsValue>() {
            @Override
            public JsValue get(Url o) {
                return getHostname(o);
            }
        }, new PropertySetter<Url, JsValue>() {
            @Override
            public void set(Url o, JsValue value) {
                setHostname(o, value);
            }
        });

        // port is registered like the string components, with the same getter and setter pairing
        // rather than any numeric handling.
        registry.define("port", 3, new PropertyGetter<Url, JsValue>() {
            @Override
            public JsValue get(Url o) {
                return getPort(o);
            }
        }, new PropertySetter<Url, JsValue>() {
            @Override
            public void set(Url o, JsValue value) {
                setPort(o, value);
            }
        });

        registry.define("pathname", 3, new PropertyGetter<Url, JsValue>() {
            @Override
            public JsValue get(Url o) {
                return getPathname(o);
            }
        }, new PropertySetter<Url, JsValue>() {
            @Override
            public void set(Url o, JsValue value) {
                setPathname(o, value);
            }
        });

        registry.define("search", 3, new PropertyGetter<Url, JsValue>() {
            @Override
            public JsValue get(Url o) {
                return getSearch(o);
            }
        }, new PropertySetter<Url, JsValue>() {
            @Override
            public void set(Url o, JsValue value) {
                setSearch(o, value);
            }
        });

        registry.define("hash", 3, new PropertyGetter<Url, JsValue>() {
            @Override
            public JsValue get(Url o) {
                return getHash(o);
            }
        }, new PropertySetter<Url, JsValue>() {
            @Override
            public void set(Url o, JsValue value) {
                setHash(o, value);
            }
        });

        // searchParams yields a nested object rather than a scalar, so its getter wraps the result
        // instead of calling toJsValue.
        registry.define("searchParams", 1, new PropertyGetter<Url, JsValue>() {
            @Override
            public JsValue get(Url o) {
                return getSearchParams(o);
            }
        }, null);

        // href gets the same String conversion path as the component setters, even though it
        // covers the whole address.
        registry.define("href", 3, new PropertyGetter<Url, JsValue>() {
            @Override
            public JsValue get(Url o) {
                return getHref(o);
            }
        }, new PropertySetter<Url, JsValue>() {
            @Override
            public void set(Url o, JsValue value) {
                setHref(o, value);
            }
        });

        registry.defineMethod("toJSON", new MethodInvoker<Url, JsValue[], JsValue>() {
            @Override
            public JsValue invoke(Url self, JsValue[] args) {
                return toJSON(self, args);
            }
        });
    }

    private JsValue getOrigin(Url self) {
        // origin has no paired setter helper, so scripts can only read the value that Url reports.
        return toJsValue(self.getOrigin());
    }

    private JsValue getUsername(Url self) {
        return toJsValue(self.getUsername());
    }

    private void setUsername(Url self, JsValue value) {
        // Setters read value.getValue(), whereas the TextBinding methods read getNative() from
        // their arguments. The ObjectConverter result is cast to String, and whatever the
        // conversion yields, including null, is passed to Url unchanged.
        self.setUsername(
            (String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class))
        );
    }

    private JsValue getPassword(Url self) {
        return toJsValue(self.getPassword());
    }

    private void setPassword(Url self, JsValue value) {
        // password takes the same conversion path as username, so a non-string script value
        // arrives as the String produced by ObjectConverter.
        self.setPassword(
            (String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class))
        );
    }

    private JsValue getProtocol(Url self) {
        return toJsValue(self.getProtocol());
    }

    private void setProtocol(Url self, JsValue value) {
        self.setProtocol(
                (String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class))
        );
    }

    private JsValue getHost(Url self) {
        return toJsValue(self.getHost());
    }

    private void setHost(Url self, JsValue value) {
        self.setHost(
                (String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class))
        );
    }

    private JsValue getHostname(Url self) {
        return toJsValue(self.getHostname());
    }

    private void setHostname(Url self, JsValue value) {
        self.setHostname(
                (String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class))
        );
    }

    private JsValue getPort(Url self) {
        return toJsValue(self.getPort());
    }

    private void setPort(Url self, JsValue value) {
        // setPort asks ObjectConverter for String type info rather than int, so a numeric script
        // value reaches Url as whatever String the conversion produces, not as a number.
        self.setPort(
                (String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class))
        );
    }

    private JsValue getPathname(Url self) {
        return toJsValue(self.getPathname());
    }

    private void setPathname(Url self, JsValue value) {
        self.setPathname(
                (String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class))
        );
    }

    private JsValue getSearch(Url self) {
        return toJsValue(self.getSearch());
    }

    private void setSearch(Url self, JsValue value) {
        // The search and hash setters pass the converted String as it is. No leading question mark
        // or hash sign is added or removed in this class.
        self.setSearch(
                (String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class))
        );
    }

    private JsValue getHash(Url self) {
        return toJsValue(self.getHash());
    }

    private void setHash(Url self, JsValue value) {
        self.setHash(
                (String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class))
        );
    }

    private JsValue getSearchParams(Url self) {
        // The search params object is cast to DOMObject. A null result returns Java null;
        // otherwise WrapperFactory wraps it with this binding's context so that scripts get a DOM
        // wrapper.
        DOMObject getterResult_snapshot = ValueConverter.<DOMObject>castTo(self.getSearchParams(), DOMObject.class);

        return getterResult_snapshot != null ? WrapperFactory.wrap(getterResult_snapshot, getContext()).getJsValue() : null;
    }

    private JsValue getHref(Url self) {
        return toJsValue(self.getHref());
    }

    private void setHref(Url self, JsValue value) {
        // As with the other setters, the converted String reaches setHref without any checking in
        // this class.
        self.setHref(
                (String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class))
        );
    }

    /**
     * toJSON never reads args, so any arguments a script passes are dropped. The result is the
     * Url's own toJson value, converted with toJsValue like the property getters.
     */
    private JsValue toJSON(Url self, JsValue[] args) {
        return toJsValue(self.toJson());
    }
}

/*
 * Binds an HTMLFormElement to scripts through a prototype named "HTMLFormElement" whose parent is
 * "HTMLElement". It registers two read-only properties (elements and length), six read-write
 * string attributes (name, acceptCharset, action, enctype, method, target), and the submit and
 * reset actions. Every delegate forwards to a private method on this instance that takes the node
 * supplied by the runtime. Strings are wrapped unchanged on read and converted with
 * ObjectConverter on write. length is boxed as an Integer, and elements is turned into an object
 * wrapper through WrapperFactory with the prototype's context, the same way HTMLCollection results
 * are.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLFormElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.registration.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

public class HtmlFormElementPrototype extends textMode<HTMLFormElement> {
    public HtmlFormElementPrototype(DomContext context) {
        super(context);
    }

    @Override
    public String getClassName() {
        return "HTMLFormElement";
    }

    @Override
    public String getParentName() {
        return "HTMLElement";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {
        // elements and length get getters with null setters, so scripts can read them but cannot
        // assign them through this prototype.
        registry.register("elements", 1, new PropertyGetter<HTMLFormElement, JsValue>() {
            @Override
            public JsValue invoke(HTMLFormElement node) {
                return HtmlFormElementPrototype.this.getElements(node);
            }
        }, null);
        registry.register("length", 1, new PropertyGetter<HTMLFormElement, JsValue>() {
            @Override
            public JsValue invoke(HTMLFormElement node) {
                return HtmlFormElementPrototype.this.getLength(node);
            }
        }, null);
        // The six string attributes from here on share one pattern: the getter wraps the node's
        // String and the setter converts the script value to String first.
        registry.register("name", 3, new PropertyGetter<HTMLFormElement, JsValue>() {
            @Override
            public JsValue invoke(HTMLFormElement node) {
                return HtmlFormElementPrototype.this.getName(node);
            }
        }, new PropertySetter<HTMLFormElement, JsValue>() {
            @Override
            public void invoke(HTMLFormElement node, JsValue setValue) {
                HtmlFormElementPrototype.this.setName(node, setValue);
            }
        });
        registry.register("acceptCharset", 3, new PropertyGetter<HTMLFormElement, JsValue>() {
            @Override
            public JsValue invoke(HTMLFormElement node) {
                return HtmlFormElementPrototype.this.getAcceptCharset(node);
            }
        }, new PropertySetter<HTMLFormElement, JsValue>() {
            @Override
            public void invoke(HTMLFormElement node, JsValue setValue) {
                HtmlFormElementPrototype.this.setAcceptCharset(node, setValue);
            }
        });
        registry.register("action", 3, new PropertyGetter<HTMLFormElement, JsValue>() {
            @Override
            public JsValue invoke(HTMLFormElement node) {
                return HtmlFormElementPrototype.this.getAction(node);
            }
        }, new PropertySetter<HTMLFormElement, JsValue>() {
            @Override
            public void invoke(HTMLFormElement node, JsValue setValue) {
                HtmlFormElementPrototype.this.setAction(node, setValue);
            }
        });
        registry.register("enctype", 3, new PropertyGetter<HTMLFormElement, JsValue>() {
            @Override
            public JsValue invoke(HTMLFormElement node) {
                return HtmlFormElementPrototype.this.getEnctype(node);
            }
        }, new PropertySetter<HTMLFormElement, JsValue>() {
            @Override
            public void invoke(HTMLFormElement node, JsValue setValue) {
                HtmlFormElementPrototype.this.setEnctype(node, setValue);
            }
        });
        registry.register("method", 3, new PropertyGetter<HTMLFormElement, JsValue>() {
            @Override
            public JsValue invoke(HTMLFormElement node) {
                return HtmlFormElementPrototype.this.getMethod(node);
            }
        }, new PropertySetter<HTMLFormElement, JsValue>() {
            @Override
            public void invoke(HTMLFormElement node, JsValue setValue) {
                HtmlFormElementPrototype.this.setMethod(node, setValue);
            }
        });
        registry.register("target", 3, new PropertyGetter<HTMLFormElement, JsValue>() {
            @Override
            public JsValue invoke(HTMLFormElement node) {
                return HtmlFormElementPrototype.this.getTarget(node);
            }
        }, new PropertySetter<HTMLFormElement, JsValue>() {
            @Override
            public void invoke(HTMLFormElement node, JsValue setValue) {
                HtmlFormElementPrototype.this.setTarget(node, setValue);
            }
        });
        // submit and reset use the two-argument register form with a delegate that receives the
        // whole argument array and returns nothing, unlike the property registrations above, which
        // take a flag and a getter.
        registry.register("submit", new PropertySetter<HTMLFormElement, JsValue[]>() {
            @Override
            public void invoke(HTMLFormElement node, JsValue[] args) {
                HtmlFormElementPrototype.this.submit(node, args);
            }
        });
        registry.register("reset", new PropertySetter<HTMLFormElement, JsValue[]>() {
            @Override
            public void invoke(HTMLFormElement node, JsValue[] args) {
                HtmlFormElementPrototype.this.reset(node, args);
            }
        });
    }

    private JsValue getElements(HTMLFormElement node) {
        // The collection is cast to DOMObject and wrapped with this prototype's context, so
        // scripts get an object wrapper rather than a plain value; a null cast result is returned
        // as Java null.
        DOMObject result = ValueConverter.castTo(node.getElements(), DOMObject.class);
        return result != null ? WrapperFactory.create(result, getContext()).toJsValue() : null;
    }

    private JsValue getLength(HTMLFormElement node) {
        // The int count is boxed to Integer and passed through cloneIfCloneable before wrap, the
        // same path HTMLCollection's length uses.
        return wrap(ValueConverter.cloneIfCloneable(Integer.valueOf(node.getLength())));
    }

    private JsValue getName(HTMLFormElement node) {
        return wrap((Object) node.getName());
    }

    private void setName(HTMLFormElement node, JsValue setValue) {
        // A null from convertTo is passed through the cast unchanged, so setName can receive null.
        node.setName((String) ObjectConverter.convertTo(setValue.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getAcceptCharset(HTMLFormElement node) {
        return wrap((Object) node.getAcceptCharset());
    }

    private void setAcceptCharset(HTMLFormElement node, JsValue setValue) {
        node.setAcceptCharset((String) ObjectConverter.convertTo(setValue.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getAction(HTMLFormElement node) {
        return wrap((Object) node.getAction());
    }

    private void setAction(HTMLFormElement node, JsValue setValue) {
        // The action text is stored as converted, with no URL parsing or validation in this
        // method.
        node.setAction((String) ObjectConverter.convertTo(setValue.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getEnctype(HTMLFormElement node) {
        return wrap((Object) node.getEnctype());
    }

    private void setEnctype(HTMLFormElement node, JsValue setValue) {
        node.setEnctype((String) ObjectConverter.convertTo(setValue.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getMethod(HTMLFormElement node) {
        return wrap((Object) node.getMethod());
    }

    private void setMethod(HTMLFormElement node, JsValue setValue) {
        // Any string is accepted for method here; nothing limits it to particular values before it
        // reaches the node.
        node.setMethod((String) ObjectConverter.convertTo(setValue.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private JsValue getTarget(HTMLFormElement node) {
        return wrap((Object) node.getTarget());
    }

    private void setTarget(HTMLFormElement node, JsValue setValue) {
        // Same String conversion as the other setters, with no requireNotNull step.
        node.setTarget((String) ObjectConverter.convertTo(setValue.getValue(), ValueConverter.getTypeInfo(String.class)));
    }

    private void submit(HTMLFormElement node, JsValue[] args) {
        // The node's submit takes no parameters, so no value conversion happens before the call.
        node.submit();
    }

    private void reset(HTMLFormElement node, JsValue[] args) {
        // Like submit, this calls the node directly with no conversion step.
        node.reset();
    }
}

/*
 * Binds ten inline-frame attributes to script as string properties that can be read and written:
 * align, frameBorder, height, longDesc, marginHeight, marginWidth, name, scrolling, src and width.
 * defineProperties registers one getter/setter pair per attribute, and each delegate is an
 * anonymous class that forwards to the private helper for the same attribute. A read goes from the
 * element's getter through toValue into a JsValue. A write goes the other way: the JsValue is
 * unwrapped with toObject and converted to String before the element's setter runs. The binding
 * declares no fields of its own, so all shared state sits in ElementBinding2, which receives the
 * constructor's DOM context.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLIFrameElement;
import com.belvovio.metadata.internal.c.a.pd.internal.scriptobjects.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

public class IFrameElementBinding extends ElementBinding2<HTMLIFrameElement> {
    public IFrameElementBinding(DomContext context) {
        super(context);
    }

    /**
     * Returned as a fixed literal, so editing it changes the class name this binding reports.
     */
    @Override
    public String getClassName() {
        return "HTMLIFrameElement";
    }

    /**
     * The parent named here is the same generic element base that the heading and isindex bindings
     * report.
     */
    @Override
    public String getBaseClassName() {
        return "HTMLElement";
    }

    /**
     * Every attribute here is registered with the same flag value 3 and with both a getter and a
     * setter. Compare the form property of the isindex binding, which passes 1 and no setter.
     */
    @Override
    protected void defineProperties(PropertyRegistry r) {
        // Each pair's delegates are inner classes whose enclosing instance is this binding, which
        // is how they can call the private helpers.
        r.defineProperty("align", 3, new PropertyGetter<HTMLIFrameElement, JsValue>() {
            @Override
            public JsValue invoke(HTMLIFrameElement target) {
                return getAlign(target);
            }
        }, new PropertySetter<HTMLIFrameElement, JsValue>() {
            @Override
            public void invoke(HTMLIFrameElement target, JsValue value) {
                setAlign(target, value);
            }
        });

        r.defineProperty("frameBorder", 3, new PropertyGetter<HTMLIFrameElement, JsValue>() {
            @Override
            public JsValue invoke(HTMLIFrameElement target) {
                return getFrameBorder(target);
            }
        }, new PropertySetter<HTMLIFrameElement, JsValue>() {
            @Override
            public void invoke(HTMLIFrameElement target, JsValue value) {
                setFrameBorder(target, value);
            }
        });

        // height is exposed as a string, not a number, because its helpers convert to and from
        // String.
        r.defineProperty("height", 3, new PropertyGetter<HTMLIFrameElement, JsValue>() {
            @Override
            public JsValue invoke(HTMLIFrameElement target) {
                return getHeight(target);
            }
        }, new PropertySetter<HTMLIFrameElement, JsValue>() {
            @Override
            public void invoke(HTMLIFrameElement target, JsValue value) {
                setHeight(target, value);
            }
        });

        r.defineProperty("longDesc", 3, new PropertyGetter<HTMLIFrameElement, JsValue>() {
            @Override
            public JsValue invoke(HTMLIFrameElement target) {
                return getLongDesc(target);
            }
        }, new PropertySetter<HTMLIFrameElement, JsValue>() {
            @Override
            public void invoke(HTMLIFrameElement target, JsValue value) {
                setLongDesc(target, value);
            }
        });

        r.defineProperty("marginHeight", 3, new PropertyGetter<HTMLIFrameElement, JsValue>() {
            @Override
            public JsValue invoke(HTMLIFrameElement target) {
                return getMarginHeight(target);
            }
        }, new PropertySetter<HTMLIFrameElement, JsValue>() {
            @Override
            public void invoke(HTMLIFrameElement target, JsValue value) {
                setMarginHeight(target, value);
            }
        });

        // marginWidth and marginHeight go through the same helper pattern, so a change to the
        // conversion for one should usually be mirrored in the other.
        r.defineProperty("marginWidth", 3, new PropertyGetter<HTMLIFrameElement, JsValue>() {
            @Override
            public JsValue invoke(HTMLIFrameElement target) {
                return getMarginWidth(target);
            }
        }, new PropertySetter<HTMLIFrameElement, JsValue>() {
            @Override
            public void invoke(HTMLIFrameElement target, JsValue value) {
                setMarginWidth(target, value);
            }
        });

        r.defineProperty("name", 3, new PropertyGetter<HTMLIFrameElement, JsValue>() {
            @Override
            public JsValue invoke(HTMLIFrameElement target) {
                return getName(target);
            }
        }, new PropertySetter<HTMLIFrameElement, JsValue>() {
            @Override
            public void invoke(HTMLIFrameElement target, JsValue value) {
                setName(target, value);
            }
        });

        r.defineProperty("scrolling", 3, new PropertyGetter<HTMLIFrameElement, JsValue>() {
            @Override
            public JsValue invoke(HTMLIFrameElement target) {
                return getScrolling(target);
            }
        }, new PropertySetter<HTMLIFrameElement, JsValue>() {
            @Override
            public void invoke(HTMLIFrameElement target, JsValue value) {
                setScrolling(target, value);
            }
        });

        // This binding stores src as whatever string the conversion yields and does no resolution
        // or checking of its own.
        r.defineProperty("src", 3, new PropertyGetter<HTMLIFrameElement, JsValue>() {
            @Override
            public JsValue invoke(HTMLIFrameElement target) {
                return getSrc(target);
            }
        }, new PropertySetter<HTMLIFrameElement, JsValue>() {
            @Override
            public void invoke(HTMLIFrameElement target, JsValue value) {
                setSrc(target, value);
            }
        });

        // width matches height: its value passes as a string in both directions.
        r.defineProperty("width", 3, new PropertyGetter<HTMLIFrameElement, JsValue>() {
            @Override
            public JsValue invoke(HTMLIFrameElement target) {
                return getWidth(target);
            }
        }, new PropertySetter<HTMLIFrameElement, JsValue>() {
            @Override
            public void invoke(HTMLIFrameElement target, JsValue value) {
                setWidth(target, value);
            }
        });
    }

    /**
     * Casting to Object fixes at compile time that the toValue signature taking Object is used.
     * The element's string reaches toValue without any narrower typing.
     */
    private JsValue getAlign(HTMLIFrameElement target) {
        return toValue((Object) target.getAlign());
    }

    /**
     * Conversion happens in two steps. toObject unwraps the script value to a Java object, then
     * changeType coerces it to the type described by ValueConverter's String type info. The result
     * is cast to String for the element.
     */
    private void setAlign(HTMLIFrameElement target, JsValue val) {
        target.setAlign((String) ObjectConverter.changeType(val.toObject(), ValueConverter
                .getTypeInfo(String.class)));
    }

    private JsValue getFrameBorder(HTMLIFrameElement target) {
        return toValue((Object) target.getFrameBorder());
    }

    /**
     * Whatever the script assigns reaches the element only after changeType to String, so the
     * element never sees the raw script value.
     */
    private void setFrameBorder(HTMLIFrameElement target, JsValue val) {
        target.setFrameBorder((String) ObjectConverter.changeType(val.toObject(), ValueConverter
                .getTypeInfo(String.class)));
    }

    private JsValue getHeight(HTMLIFrameElement target) {
        return toValue((Object) target.getHeight());
    }

    /**
     * Same two-step conversion as align; it differs only in which element setter receives the
     * result.
     */
    private void setHeight(HTMLIFrameElement target, JsValue val) {
        target.setHeight((String) ObjectConverter.changeType(val.toObject(), ValueConverter
                .getTypeInfo(String.class)));
    }

    private JsValue getLongDesc(HTMLIFrameElement target) {
        return toValue((Object) target.getLongDesc());
    }

    /**
     * longDesc is kept as a plain string like the others; this binding does not interpret it.
     */
    private void setLongDesc(HTMLIFrameElement target, JsValue val) {
        target.setLongDesc((String) ObjectConverter.changeType(val.toObject(), ValueConverter
                .getTypeInfo(String.class)));
    }

    private JsValue getMarginHeight(HTMLIFrameElement target) {
        return toValue((Object) target.getMarginHeight());
    }

    private void setMarginHeight(HTMLIFrameElement target, JsValue val) {
        target.setMarginHeight((String) ObjectConverter.changeType(val.toObject(), ValueConverter
                .getTypeInfo(String.class)));
    }

    private JsValue getMarginWidth(HTMLIFrameElement target) {
        return toValue((Object) target.getMarginWidth());
    }

    private void setMarginWidth(HTMLIFrameElement target, JsValue val) {
        target.setMarginWidth((String) ObjectConverter.changeType(val.toObject(), ValueConverter
                .getTypeInfo(String.class)));
    }

    private JsValue getName(HTMLIFrameElement target) {
        return toValue((Object) target.getName());
    }

    /**
     * name is written straight to the element once converted. Nothing here checks it against other
     * frames' names or rejects duplicates.
     */
    private void setName(HTMLIFrameElement target, JsValue val) {
        target.setName((String) ObjectConverter.changeType(val.toObject(), ValueConverter
                .getTypeInfo(String.class)));
    }

    private JsValue getScrolling(HTMLIFrameElement target) {
        return toValue((Object) target.getScrolling());
    }

    private void setScrolling(HTMLIFrameElement target, JsValue val) {
        // scrolling takes any converted string; this binding does not restrict it to particular
        // values.
        target.setScrolling((String) ObjectConverter.changeType(val.toObject(), ValueConverter
                .getTypeInfo(String.class)));
    }

    private JsValue getSrc(HTMLIFrameElement target) {
        return toValue((Object) target.getSrc());
    }

    private void setSrc(HTMLIFrameElement target, JsValue val) {
        target.setSrc((String) ObjectConverter.changeType(val.toObject(), ValueConverter
                .getTypeInfo(String.class)));
    }

    /**
     * Every getter in this class shares this shape, so a change to toValue's handling of strings
     * affects all ten properties at once.
     */
    private JsValue getWidth(HTMLIFrameElement target) {
        return toValue((Object) target.getWidth());
    }

    private void setWidth(HTMLIFrameElement target, JsValue val) {
        // The last setter follows the same cast and conversion chain. Adding an attribute means
        // adding a helper pair like this and a matching defineProperty call.
        target.setWidth((String) ObjectConverter.changeType(val.toObject(), ValueConverter
                .getTypeInfo(String.class)));
    }
}

/*
 * Exposes six string attributes of an HTMLBodyElement to script code under the class name
 * HTMLBodyElement, with HTMLElement as parent. registerProperties defines each property on the
 * registry with an anonymous getter and setter that forward to private helpers. Getters pass the
 * element's String to the inherited toJsValue. Setters unwrap the incoming JsValue to a plain
 * object, coerce it to String with ObjectConverter.changeType, and store it on the element. The
 * class declares no fields; its DomContext goes straight to the superclass constructor.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLBodyElement;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

public class BodyElementBinding extends ElementBinding2<HTMLBodyElement> {

    /**
     * The context is passed to ElementBinding2 unchanged, and this binding adds no state of its
     * own, so every instance behaves the same apart from that context.
     */
    public BodyElementBinding(DomContext lineLinker) {
        super(lineLinker);
    }

    @Override
    public String getClassName() {
        return "HTMLBodyElement";
    }

    @Override
    public String getParentClassName() {
        return "HTMLElement";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {
        // All six properties are registered the same way: name, the number 3, a getter and a
        // non-null setter. The anonymous classes only forward to the private helpers below, so any
        // change to conversion belongs in those helpers, not in these adapters.
        registry.defineProperty("aLink", 3,
                new PropertyGetter<HTMLBodyElement, JsValue>() {
                    @Override
                    public JsValue get(HTMLBodyElement target) {
                        return getALink(target);
                    }
                },
                new PropertySetter<HTMLBodyElement, JsValue>() {
                    @Override
                    public void set(HTMLBodyElement target, JsValue value) {
                        setALink(target, value);
                    }
                });

        registry.defineProperty("background", 3,
                new PropertyGetter<HTMLBodyElement, JsValue>() {
                    @Override
                    public JsValue get(HTMLBodyElement target) {
                        return getBackground(target);
                    }
                },
                new PropertySetter<HTMLBodyElement, JsValue>() {
                    @Override
                    public void set(HTMLBodyElement target, JsValue value) {
                        setBackground(target, value);
                    }
                });

        registry.defineProperty("bgColor", 3,
                new PropertyGetter<HTMLBodyElement, JsValue>() {
                    @Override
                    public JsValue get(HTMLBodyElement target) {
                        return getBgColor(target);
                    }
                },
                new PropertySetter<HTMLBodyElement, JsValue>() {
                    @Override
                    public void set(HTMLBodyElement target, JsValue value) {
                        setBgColor(target, value);
                    }
                });

        registry.defineProperty("link", 3,
                new PropertyGetter<HTMLBodyElement, JsValue>() {
                    @Override
                    public JsValue get(HTMLBodyElement target) {
                        return getLink(target);
                    }
                },
                new PropertySetter<HTMLBodyElement, JsValue>() {
                    @Override
                    public void set(HTMLBodyElement target, JsValue value) {
                        setLink(target, value);
                    }
                });

        registry.defineProperty("text", 3,
                new PropertyGetter<HTMLBodyElement, JsValue>() {
                    @Override
                    public JsValue get(HTMLBodyElement target) {
                        return getText(target);
                    }
                },
                new PropertySetter<HTMLBodyElement, JsValue>() {
                    @Override
                    public void set(HTMLBodyElement target, JsValue value) {
                        setText(target, value);
                    }
                });

        registry.defineProperty("vLink", 3,
                new PropertyGetter<HTMLBodyElement, JsValue>() {
                    @Override
                    public JsValue get(HTMLBodyElement target) {
                        return getVLink(target);
                    }
                },
                new PropertySetter<HTMLBodyElement, JsValue>() {
                    @Override
                    public void set(HTMLBodyElement target, JsValue value) {
                        setVLink(target, value);
                    }
                });
    }

    /**
     * The getter helpers share one shape: read the String attribute and hand it to toJsValue. The
     * (Object) cast makes the compiler choose a toJsValue that accepts Object even if a narrower
     * String overload exists. A null attribute reaches toJsValue as null.
     */
    private JsValue getALink(HTMLBodyElement target) {
        return toJsValue((Object) target.getALink());
    }

    /**
     * The setter helpers share one shape: unwrap with toObject, ask ObjectConverter.changeType for
     * a String, then cast. value must be a non-null reference because toObject is called on it
     * before any conversion. A script that assigns a number to aLink stores whatever String
     * changeType produces for that number.
     */
    private void setALink(HTMLBodyElement target, JsValue value) {
        target.setALink((String) ObjectConverter.changeType(value.toObject(), ValueConverter.typeOf(String.class)));
    }

    private JsValue getBackground(HTMLBodyElement target) {
        return toJsValue((Object) target.getBackground());
    }

    private void setBackground(HTMLBodyElement target, JsValue value) {
        target.setBackground((String) ObjectConverter.changeType(value.toObject(), ValueConverter.typeOf(String.class)));
    }

    private JsValue getBgColor(HTMLBodyElement target) {
        return toJsValue((Object) target.getBgColor());
    }

    private void setBgColor(HTMLBodyElement target, JsValue value) {
        target.setBgColor((String) ObjectConverter.changeType(value.toObject(), ValueConverter.typeOf(String.class)));
    }

    private JsValue getLink(HTMLBodyElement target) {
        return toJsValue((Object) target.getLink());
    }

    private void setLink(HTMLBodyElement target, JsValue value) {
        target.setLink((String) ObjectConverter.changeType(value.toObject(), ValueConverter.typeOf(String.class)));
    }

    private JsValue getText(HTMLBodyElement target) {
        return toJsValue((Object) target.getText());
    }

    private void setText(HTMLBodyElement target, JsValue value) {
        target.setText((String) ObjectConverter.changeType(value.toObject(), ValueConverter.typeOf(String.class)));
    }

    private JsValue getVLink(HTMLBodyElement target) {
        return toJsValue((Object) target.getVLink());
    }

    private void setVLink(HTMLBodyElement target, JsValue value) {
        // This setter converts the same way as the other five. If changeType returns anything but
        // a String, the cast throws ClassCastException before setVLink runs, so the element stays
        // unchanged.
        target.setVLink((String) ObjectConverter.changeType(value.toObject(), ValueConverter.typeOf(String.class)));
    }

}

/*
 * Exposes an HTMLButtonElement's properties to script code under the class name HTMLButtonElement,
 * with parent HTMLElement. registerProperties defines seven properties. form gets a getter, a null
 * setter and the number 1; the other six get a getter, a setter and the number 3. Each anonymous
 * accessor forwards to a private helper that converts between JsValue and the element's Java type.
 * Most values are strings, while disabled (boolean) and tabIndex (int) go through
 * ValueConverter.box and unbox. The form getter instead wraps the owning form through
 * WrapperFactory, using the inherited context.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLButtonElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

public class ButtonElementBinding extends ElementBinding2<HTMLButtonElement> {

    public ButtonElementBinding(DomContext lineLinker) {
        super(lineLinker);
    }

    @Override
    public String getClassName() {
        return "HTMLButtonElement";
    }

    @Override
    public String getParentClassName() {
        return "HTMLElement";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {
        // form is the only property here registered with a null setter and the number 1, which is
        // why no setForm helper exists. Every other defineProperty call passes 3 and both
        // accessors.
        registry.defineProperty("form", 1,
                new PropertyGetter<HTMLButtonElement, JsValue>() {
                    @Override
                    public JsValue get(HTMLButtonElement target) {
                        return getForm(target);
                    }
                },
                null);

        registry.defineProperty("accessKey", 3,
                new PropertyGetter<HTMLButtonElement, JsValue>() {
                    @Override
                    public JsValue get(HTMLButtonElement target) {
                        return getAccessKey(target);
                    }
                },
                new PropertySetter<HTMLButtonElement, JsValue>() {
                    @Override
                    public void set(HTMLButtonElement target, JsValue value) {
                        setAccessKey(target, value);
                    }
                });

        registry.defineProperty("disabled", 3,
                new PropertyGetter<HTMLButtonElement, JsValue>() {
                    @Override
                    public JsValue get(HTMLButtonElement target) {
                        return getDisabled(target);
                    }
                },
                new PropertySetter<HTMLButtonElement, JsValue>() {
                    @Override
                    public void set(HTMLButtonElement target, JsValue value) {
                        setDisabled(target, value);
                    }
                });

        registry.defineProperty("name", 3,
                new PropertyGetter<HTMLButtonElement, JsValue>() {
                    @Override
                    public JsValue get(HTMLButtonElement target) {
                        return getName(target);
                    }
                },
                new PropertySetter<HTMLButtonElement, JsValue>() {
                    @Override
                    public void set(HTMLButtonElement target, JsValue value) {
                        setName(target, value);
                    }
                });

        registry.defineProperty("tabIndex", 3,
                new PropertyGetter<HTMLButtonElement, JsValue>() {
                    @Override
                    public JsValue get(HTMLButtonElement target) {
                        return getTabIndex(target);
                    }
                },
                new PropertySetter<HTMLButtonElement, JsValue>() {
                    @Override
                    public void set(HTMLButtonElement target, JsValue value) {
                        setTabIndex(target, value);
                    }
                });

        registry.defineProperty("type", 3,
                new PropertyGetter<HTMLButtonElement, JsValue>() {
                    @Override
                    public JsValue get(HTMLButtonElement target) {
                        return getType(target);
                    }
                },
                new PropertySetter<HTMLButtonElement, JsValue>() {
                    @Override
                    public void set(HTMLButtonElement target, JsValue value) {
                        setType(target, value);
                    }
                });

        registry.defineProperty("value", 3,
                new PropertyGetter<HTMLButtonElement, JsValue>() {
                    @Override
                    public JsValue get(HTMLButtonElement target) {
                        return getValue(target);
                    }
                },
                new PropertySetter<HTMLButtonElement, JsValue>() {
                    @Override
                    public void set(HTMLButtonElement target, JsValue value) {
                        setValue(target, value);
                    }
                });
    }

    /**
     * The form is cast to DOMObject first, because WrapperFactory.wrap is called with that type.
     */
    private JsValue getForm(HTMLButtonElement target) {
        DOMObject form = ValueConverter.castTo(target.getForm(), DOMObject.class);

        // When the cast yields null, the getter returns a Java null rather than a wrapped JsValue,
        // so anything reading form must handle null. Otherwise the form is wrapped with the
        // context from getContext() and returned as a JsValue.
        return form != null ?
                WrapperFactory.wrap(form, getContext()).asJsValue() :
                null;
    }

    /**
     * The String getters pass the attribute as Object straight to toJsValue. The cast makes the
     * compiler pick the Object-accepting overload, whatever narrower overloads may exist.
     */
    private JsValue getAccessKey(HTMLButtonElement target) {
        return toJsValue((Object) target.getAccessKey());
    }

    private void setAccessKey(HTMLButtonElement target, JsValue value) {
        target.setAccessKey((String) ObjectConverter.changeType(value.toObject(), ValueConverter.typeOf(String.class)));
    }

    /**
     * The boolean and int getters box the primitive through ValueConverter before calling
     * toJsValue, unlike the String getters. For example, a disabled button yields the boxed result
     * of box(true).
     */
    private JsValue getDisabled(HTMLButtonElement target) {
        return toJsValue(ValueConverter.box(target.getDisabled()));
    }

    /**
     * The script value is converted for the boolean type descriptor, then unboxed with
     * boolean.class so the result matches the primitive parameter of setDisabled.
     */
    private void setDisabled(HTMLButtonElement target, JsValue value) {
        target.setDisabled(ValueConverter.unbox(ObjectConverter.changeType(value.toObject(), ValueConverter.typeOf(boolean.class)), boolean.class));
    }

    private JsValue getName(HTMLButtonElement target) {
        return toJsValue((Object) target.getName());
    }

    private void setName(HTMLButtonElement target, JsValue value) {
        target.setName((String) ObjectConverter.changeType(value.toObject(), ValueConverter.typeOf(String.class)));
    }

    private JsValue getTabIndex(HTMLButtonElement target) {
        return toJsValue(ValueConverter.box(target.getTabIndex()));
    }

    /**
     * This follows the same two-step path as setDisabled, with int as the target. changeType
     * produces the converted object, and unbox turns it into the int that setTabIndex takes. value
     * must be non-null because toObject is called on it first.
     */
    private void setTabIndex(HTMLButtonElement target, JsValue value) {
        target.setTabIndex(ValueConverter.unbox(ObjectConverter.changeType(value.toObject(), ValueConverter.typeOf(int.class)), int.class));
    }

    private JsValue getType(HTMLButtonElement target) {
        return toJsValue((Object) target.getType());
    }

    private void setType(HTMLButtonElement target, JsValue value) {
        target.setType((String) ObjectConverter.changeType(value.toObject(), ValueConverter.typeOf(String.class)));
    }

    private JsValue getValue(HTMLButtonElement target) {
        return toJsValue((Object) target.getValue());
    }

    /**
     * The changeType result is cast to String, so a non-String result throws ClassCastException
     * before setValue runs and the button keeps its old value.
     */
    private void setValue(HTMLButtonElement target, JsValue value) {
        target.setValue((String) ObjectConverter.changeType(value.toObject(), ValueConverter.typeOf(String.class)));
    }
}

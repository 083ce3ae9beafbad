/*
 * Binds an HTMLOptionElement's properties to script by registering accessors in a
 * PropertyRegistry. Form, text and index are registered with a null setter and flag 0x1; the rest
 * get both accessors and flag 0x3. Values flow in three shapes. Strings go straight to toJsValue.
 * Booleans and the int index are boxed and passed through ValueConverter.cloneIfCloneable first.
 * The owning form is wrapped through WrapperFactory with this adapter's DomContext. Boolean writes
 * convert the raw JsValue value against boolean type info and pass the result through
 * requireNotNull before unboxing. String writes convert and cast as in the meta adapter.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLOptionElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.function.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.registry.PropertyRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.accessors.PropertySetter;
import com.belvovio.metadata.internal.c.a.pd.internal.wrappers.WrapperFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;

/**
 * HTMLOptionElement binding adapter
 */
public class HtmlOptionElementAdapter extends ElementBinding2<HTMLOptionElement> {

    public HtmlOptionElementAdapter(DomContext context) {
        super(context);
    }

    @Override
    public String getTagName() {
        // Returns the interface name rather than the option tag text, matching the naming used by
        // the meta adapter.
        return "HTMLOptionElement";
    }

    @Override
    public String getBaseTypeName() {
        return "HTMLElement";
    }

    @Override
    protected void defineProperties(PropertyRegistry registry) {
        // The form entry, like text and index, gets a null setter, so the registry has no write
        // path for it from this adapter.
        registry.define("form", 0x1,
                new PropertyGetter<HTMLOptionElement, JsValue>() {

                    @Override
                    public JsValue get(HTMLOptionElement obj) {
                        return getForm(obj);
                    }
                },
                null);
        registry.define("defaultSelected", 0x3,
                new PropertyGetter<HTMLOptionElement, JsValue>() {

                    @Override
                    public JsValue get(HTMLOptionElement obj) {
                        return getDefaultSelected(obj);
                    }
                },
                new PropertySetter<HTMLOptionElement, JsValue>() {

                    @Override
                    public void set(HTMLOptionElement obj, JsValue value) {
                        setDefaultSelected(obj, value);
                    }
                });
        registry.define("text", 0x1,
                new PropertyGetter<HTMLOptionElement, JsValue>() {

                    @Override
                    public JsValue get(HTMLOptionElement obj) {
                        return getText(obj);
                    }
                },
                null);
        registry.define("index", 0x1,
                new PropertyGetter<HTMLOptionElement, JsValue>() {

                    @Override
                    public JsValue get(HTMLOptionElement obj) {
                        return getIndex(obj);
                    }
                },
                null);
        registry.define("disabled", 0x3,
                new PropertyGetter<HTMLOptionElement, JsValue>() {

                    @Override
                    public JsValue get(HTMLOptionElement obj) {
                        return getDisabled(obj);
                    }
                },
                new PropertySetter<HTMLOptionElement, JsValue>() {

                    @Override
                    public void set(HTMLOptionElement obj, JsValue value) {
                        setDisabled(obj, value);
                    }
                });
        registry.define("label", 0x3,
                new PropertyGetter<HTMLOptionElement, JsValue>() {

                    @Override
                    public JsValue get(HTMLOptionElement obj) {
                        return getLabel(obj);
                    }
                },
                new PropertySetter<HTMLOptionElement, JsValue>() {

                    @Override
                    public void set(HTMLOptionElement obj, JsValue value) {
                        setLabel(obj, value);
                    }
                });
        registry.define("selected", 0x3,
                new PropertyGetter<HTMLOptionElement, JsValue>() {

                    @Override
                    public JsValue get(HTMLOptionElement obj) {
                        return getSelected(obj);
                    }
                },
                new PropertySetter<HTMLOptionElement, JsValue>() {

                    @Override
                    public void set(HTMLOptionElement obj, JsValue value) {
                        setSelected(obj, value);
                    }
                });
        registry.define("value", 0x3,
                new PropertyGetter<HTMLOptionElement, JsValue>() {

                    @Override
                    public JsValue get(HTMLOptionElement obj) {
                        return getValue(obj);
                    }
                },
                new PropertySetter<HTMLOptionElement, JsValue>() {

                    @Override
                    public void set(HTMLOptionElement obj, JsValue value) {
                        setValue(obj, value);
                    }
                });
    }

    /**
     * Wraps the element's form for script.
     */
    private JsValue getForm(HTMLOptionElement obj) {
        Object domObj = obj.getForm();
        // getForm is typed as Object here. cloneIfCloneable is asked for a DOMObject, and only a
        // non-null result is wrapped.
        DOMObject value = ValueConverter.cloneIfCloneable(domObj, DOMObject.class);
        // A null result yields a Java null, not a JsValue. Otherwise the DOMObject is wrapped with
        // this adapter's DomContext and the wrapper's JsValue is returned.
        return value != null ? WrapperFactory.wrap(value, getContext()).getJsValue() : null;
    }

    private JsValue getDefaultSelected(HTMLOptionElement obj) {
        boolean value = obj.getDefaultSelected();
        // The primitive is boxed with Boolean.valueOf before the cloneIfCloneable call. The
        // disabled, selected and index getters use the same sequence.
        return toJsValue(ValueConverter.cloneIfCloneable(Boolean.valueOf(value)));
    }

    private void setDefaultSelected(HTMLOptionElement obj, JsValue value) {
        // Conversion returns a plain Object. requireNotNull with boolean.class yields the Boolean
        // whose booleanValue is passed on. Without that step, unboxing a null result would throw
        // NullPointerException.
        Object cleanValue = ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(boolean.class));
        obj.setDefaultSelected(ValueConverter.requireNotNull(cleanValue, boolean.class).booleanValue());
    }

    /**
     * text has no setter registered, so this getter is its only path from script.
     */
    private JsValue getText(HTMLOptionElement obj) {
        String value = obj.getText();
        return toJsValue((Object) value);
    }

    private JsValue getIndex(HTMLOptionElement obj) {
        int value = obj.getIndex();
        // For example, an element reporting index 2 gives Integer 2, which goes through
        // cloneIfCloneable and then toJsValue. There is no write path because the setter is null.
        return toJsValue(ValueConverter.cloneIfCloneable(Integer.valueOf(value)));
    }

    private JsValue getDisabled(HTMLOptionElement obj) {
        boolean value = obj.getDisabled();
        return toJsValue(ValueConverter.cloneIfCloneable(Boolean.valueOf(value)));
    }

    /**
     * Uses the same convert, requireNotNull, unbox sequence as setDefaultSelected, so the disabled
     * flag can only ever be set to true or false.
     */
    private void setDisabled(HTMLOptionElement obj, JsValue value) {
        Object cleanValue = ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(boolean.class));
        obj.setDisabled(ValueConverter.requireNotNull(cleanValue, boolean.class).booleanValue());
    }

    private JsValue getLabel(HTMLOptionElement obj) {
        String value = obj.getLabel();
        return toJsValue((Object) value);
    }

    /**
     * Unlike the boolean setters, the label path has no null check, so a null conversion result is
     * stored on the element as null.
     */
    private void setLabel(HTMLOptionElement obj, JsValue value) {
        // If the converter hands back anything other than a String, the cast throws
        // ClassCastException before the element is touched.
        String cleanValue = (String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class));
        obj.setLabel(cleanValue);
    }

    private JsValue getSelected(HTMLOptionElement obj) {
        boolean value = obj.getSelected();
        return toJsValue(ValueConverter.cloneIfCloneable(Boolean.valueOf(value)));
    }

    /**
     * The selected flag follows the boolean write path. Whatever effect it has on sibling options
     * is left to the element itself.
     */
    private void setSelected(HTMLOptionElement obj, JsValue value) {
        Object cleanValue = ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(boolean.class));
        obj.setSelected(ValueConverter.requireNotNull(cleanValue, boolean.class).booleanValue());
    }

    private JsValue getValue(HTMLOptionElement obj) {
        String value = obj.getValue();
        return toJsValue((Object) value);
    }

    /**
     * The value setter is the last string write path. It converts and casts in the same way as
     * setLabel, with the same null and cast behaviour.
     */
    private void setValue(HTMLOptionElement obj, JsValue value) {
        String cleanValue = (String) ObjectConverter.convert(value.getValue(), ValueConverter.getTypeInfo(String.class));
        obj.setValue(cleanValue);
    }
}

/*
 * Serializes checkbox form fields as a boolean Value and a float Size on top of the shared form
 * field properties, and writes nothing in the extras step.
 */
package com.belvovio.metadata.internal.bundled.formats.psd.internal.serialization;

import com.belvovio.metadata.internal.bundled.formats.psd.internal.elements.CheckBoxField;
import com.belvovio.metadata.internal.c.a.psd.internal.aZ.Element2;
import com.belvovio.metadata.internal.bundled.formats.psd.internal.elements.FormField;
import com.belvovio.metadata.internal.bundled.formats.psd.internal.elements.RadioButtonField;
import com.belvovio.metadata.internal.bundled.formats.psd.internal.casting.ElementCast;

class CheckBoxSerializer extends FormFieldSerializer {
    @Override
    protected String getTypeName() {
        return "CheckBox";
    }

    @Override
    public boolean canSerialize(Element2 element) {
        // Radio buttons are rejected before the checkbox test, so a RadioButtonField is never
        // claimed here even if it also passes the CheckBoxField check.
        if (ElementCast.isInstance(element, RadioButtonField.class)) return false;
        return ElementCast.isInstance(element, CheckBoxField.class);
    }

    @Override
    protected void writeProperties(FormField field, SerializationContext context) {
        CheckBoxField f = ElementCast.cast(field, CheckBoxField.class);
        context.properties().write("Value", f.getValue());
        context.properties().write("Size", f.getSize());
    }

    /**
     * Empty because both checkbox properties are written in writeProperties, before the base class
     * writes CustomDraw and Origin.
     */
    @Override
    protected void writeExtras(FormField field, SerializationContext context) {
    }

    @Override
    protected void readProperties(FormField field, PropertyReader reader) {
        CheckBoxField f = ElementCast.cast(field, CheckBoxField.class);
        // The defaults false and 0 only seed the output arrays; the field setters run only when
        // the key is read.
        boolean[] value = {false};
        if (reader.read("Value", value))
            f.setValue(value[0]);

        float[] size = {0f};
        if (reader.read("Size", size))
            f.setSize(size[0]);
    }

    @Override
    protected FormField createField() {
        return new CheckBoxField();
    }
}

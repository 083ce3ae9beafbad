/*
 * Handles checkboxes on top of the shared form-field serializer, as a checked flag and a float
 * size written with the common fields. It writes nothing after Origin. Reading sets each of the
 * two values only when it is present.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.aps.serialization;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.foundation.rendering.FormFieldCheckbox;
import com.belvovio.metadata.internal.foundation.rendering.FormRadioButton;
import com.belvovio.metadata.internal.foundation.rendering.RenderNode;

public class CheckBoxSerializer extends FormFieldSerializer {
    @Override
    protected String getTypeName() {
        return "CheckBox";
    }

    @Override
    public boolean matches(ApsNode node) {
        // Radio buttons are rejected first. This keeps this serializer from claiming them even
        // where they also pass the FormFieldCheckbox test.
        if (node instanceof FormRadioButton) return false;
        return node instanceof FormFieldCheckbox;
    }

    @Override
    protected void writeSpecific(RenderNode node, SerializationContext writer) {
        FormFieldCheckbox checkbox = ValueConverter.castTo(node, FormFieldCheckbox.class);
        writer.getWriter().writeValue("Value", checkbox.isChecked());
        writer.getWriter().writeValue("Size", checkbox.getSize());
    }

    /**
     * Both checkbox values are already written in writeSpecific, so nothing follows Origin.
     */
    @Override
    protected void writeExtra(RenderNode node, SerializationContext writer) {
    }

    @Override
    protected void readSpecific(RenderNode node, ApsReader reader) {
        FormFieldCheckbox checkbox = ValueConverter.castTo(node, FormFieldCheckbox.class);

        boolean[] value = new boolean[]{false};
        boolean hasValue = reader.tryRead("Value", value);
        boolean checked = value[0];
        // An absent Value leaves the new checkbox's default checked state, and an absent Size
        // leaves its default size.
        if (hasValue) {
            checkbox.setChecked(checked);
        }
        float[] size = new float[]{0.0f};
        boolean hasSize = reader.tryRead("Size", size);
        float checkboxSize = size[0];
        if (hasSize) {
            checkbox.setSize(checkboxSize);
        }
    }

    @Override
    protected RenderNode createNode() {
        return new FormFieldCheckbox();
    }
}

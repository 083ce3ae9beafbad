package com.belvovio.metadata.internal.pdfconvert.settings;

import com.belvovio.metadata.internal.pdf.AcroFormField;
import com.belvovio.metadata.internal.core.engine.pd.CodeBlock;
import com.belvovio.metadata.internal.core.engine.pd.internal.processing.SettingsItem;
import com.belvovio.metadata.internal.core.engine.pd.internal.utils.CastHelper;

/**
 * Settings item for conversion fields.
 *
 */
public class ConvertSettingsItem extends SettingsItem {
    /**
     * Checked value.
     */
    private final Boolean[] checkedValue = new Boolean[1];
    /**
     * Number value.
     */
    private final Integer[] numberValue = new Integer[1];

    /**
     * Returns the checked value.
     *
     * @return the checked value.
     */
    public final Boolean[] getCheckedValue() {
        return checkedValue;
    }

    /**
     * Sets the checked value.
     *
     */
    public final void setCheckedValue(Boolean[] values) {
        // Copies only the first element into the existing one-slot array, so callers holding the
        // array from getCheckedValue see the change; an empty array throws.
        checkedValue[0] = values[0];
    }

    /**
     * Returns the number value.
     *
     * @return the number value.
     */
    public final Integer[] getNumberValue() {
        return numberValue;
    }

    /**
     * Sets the number value.
     *
     */
    public final void setNumberValue(Integer[] integers) {
        // Copies only the first element into the existing one-slot array; extra elements are
        // ignored and an empty array throws.
        numberValue[0] = integers[0];
    }

    /**
     * Sets values of fields, using values from current instance.
     *
     */
    @Override
    public void applyTo(AcroFormField field) {
        super.applyTo(field);
        CodeBlock codeBlock = CastHelper.tryCast(field, CodeBlock.class);
        if (codeBlock != null) {
            // A null slot means "leave the field as it is", so only values that were set are
            // pushed to the field.
            if (this.getCheckedValue()[0] != null) {
                codeBlock.setChecked(this.getCheckedValue()[0]);
            }
            if (this.getNumberValue()[0] != null) {
                codeBlock.setNumber(this.getNumberValue()[0]);
            }
        }
        // Runs for every field, not only CodeBlock ones, so widgets reflect whatever super.applyTo
        // changed as well.
        field.refreshWidgets();
    }
}

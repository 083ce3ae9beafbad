/*
 * Reads and writes a check box form field as two attributes, Value and Size, under the name
 * CheckBox. It supplies the field-specific steps to FieldSerializer, including the empty instance
 * that createState returns.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.forms;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.CheckBoxSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.FieldSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.FormField;

public class CheckBoxSerializer extends FieldSerializer {
    @Override // com.belvovio.metadata.internal.c.a.pd.internal.forms.FieldSerializer
    protected String getName() {
        return "CheckBox";
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.forms.FieldSerializer
    public boolean accepts(Element element) {
        // An element that is a FieldSpec is rejected even if it is also a CheckBoxSpec, so such
        // elements are never handled here.
        if (ValueConverter.isInstanceOf(element, FieldSpec.class)) {
            return false;
        }
        return ValueConverter.isInstanceOf(element, CheckBoxSpec.class);
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.forms.FieldSerializer
    protected void writeProperties(FormField formField, ContentWriter contentWriter) {
        CheckBoxSpec checkBoxSpec = ValueConverter.castTo(formField, CheckBoxSpec.class);
        contentWriter.getAttributes().writeValue("Value", checkBoxSpec.getValue());
        contentWriter.getAttributes().writeValue("Size", checkBoxSpec.getSize());
    }

    /**
     * A check box has no item list, so nothing is written here.
     */
    @Override // com.belvovio.metadata.internal.c.a.pd.internal.forms.FieldSerializer
    protected void writeItems(FormField formField, ContentWriter contentWriter) {
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.forms.FieldSerializer
    protected void readProperties(FormField formField, ParameterReader parameterReader) {
        CheckBoxSpec checkBoxSpec = ValueConverter.castTo(formField, CheckBoxSpec.class);
        boolean z = false;
        boolean[] zArr = {false};
        // Each attribute is optional: when the reader reports failure the setter is skipped and
        // the field keeps the value it already had.
        boolean tryGetBoolean = parameterReader.tryGetBoolean("Value", zArr);
        boolean z2 = zArr[0];
        if (tryGetBoolean) {
            checkBoxSpec.setValue(z2);
        }
        float f = 0.0f;
        float[] fArr = {0.0f};
        boolean tryGetFloat = parameterReader.tryGetFloat("Size", fArr);
        float f2 = fArr[0];
        if (tryGetFloat) {
            checkBoxSpec.setSize(f2);
        }
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.forms.FieldSerializer
    protected FormField createState() {
        return new CheckBoxSpec();
    }
}

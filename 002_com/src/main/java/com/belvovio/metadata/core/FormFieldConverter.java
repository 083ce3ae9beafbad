package com.belvovio.metadata.core;

/**
 * Provides functionality to convert a PDF form field to <see cref="PdfFormField"/>.
 */
class FormFieldConverter {
    /**
     * Converts field.
     * @param field The field
     * @return Form field
     */
    public final PdfFormField convert(com.belvovio.metadata.internal.c.a.pd.aW field) {
        PdfFormField formField = new PdfFormField();
        formField.setName(field.getFullName());
        formField.setValue(field.getValue());
        return formField;
    }
}

/*
 * Holds a form field and a string value that starts as the field's value at construction and can
 * then be changed on its own.
 */
package com.belvovio.metadata.internal.pdf.action2;

class FieldState {
    private String value;
    private FormField source;

    public FieldState(FormField field) {
        source = field;
        value = source.getValue();
    }

    public final String getValue() {
        return value;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    public final FormField getSource() {
        return source;
    }
}

package com.belvovio.metadata.legacy;

/**
 Represents form field in PDF document.
*/
@Deprecated
public class PdfFormField {
    private String name;
    private String value;

    /**
     Gets form field name.
    */
    public final String getName() {
        return name;
    }
    public final void setName(String value) {
        name = value;
    }

    /**
     Gets form field value.
    */
    public final String getValue() {
        return value;
    }
    /**
     * this. is required because the parameter shadows the field.
     */
    public final void setValue(String value) {
        this.value = value;
    }
}

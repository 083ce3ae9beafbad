/*
 * Holds a single string under the "MIME-type" key; the constructors store it through the private
 * setter, and getValue reads it back as a string or null.
 */
package com.belvovio.metadata.legacy;

@Deprecated
public final class MIMEType extends MetadataContainer {
    /**
     * The public constructor stores null under the "MIME-type" key.
     */
    public MIMEType() {
        this(null);
    }

    /**
     * Package-private, so only code in this package can supply a non-null value.
     */
    MIMEType(String value) {
        super(28);
        setValue(value);
    }

    public final String getValue() {
        return getPropertyValue("MIME-type").toStringOrNull();
    }

    private void setValue(String value) {
        set("MIME-type", value);
    }
}

package com.belvovio.metadata.legacy;

/**
 * The structure represents rendition class, which defines the specific rendering of an original document.
 */

@Deprecated
public final class RenditionClass extends XmpTypeBase {
    //region Constants
    /**
     * Holds the values of  property.
     */
    public final static String[] DefinedValues = new String[] {
            "default",
            "draft",
            "low-res",
            "proof",
            "screen",
            "thumbnail"
    };
    //endregion

    //region Constructors

    /**
     * Initializes a new instance of the class.
     */
    public RenditionClass() {
    }

    /**
     * Neither the token nor the value is checked against DefinedValues, so any string is accepted.
     */
    public RenditionClass(String token, String value) {
        this.setToken(token);
        this.setValue(value);
    }

    //endregion

    //region Properties
    private String token;

    /**
     * Gets or sets a token that identifies a rendition. The  defines some standard tokens.
     */

    public final String getToken() {
        return token;
    }

    public final void setToken(String value) {
        token = value;
    }

    private String value;

    /**
     * Gets or sets a specific value which renditionClass contains.
     */
    public final String getValue() {
        return value;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    //endregion

    //region Methods

    /**
     * Returns XMP representation of element.
     */
    @Override
    public String getXmpRepresentation() {
        // Produces "token:value;", for example "thumbnail:small;".
        return com.belvovio.metadata.internal.c.a.ms.e.StringHelper.formatWithProvider(com.belvovio.metadata.internal.c.a.ms.e.f.CultureInfo.getInvariantCulture(), "{0}:{1};",
                this.getToken(), this.getValue());
    }
    //endregion
}

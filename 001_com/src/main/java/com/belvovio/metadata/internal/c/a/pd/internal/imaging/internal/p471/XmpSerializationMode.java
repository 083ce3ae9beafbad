package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p471;

import com.belvovio.metadata.internal.c.a.pd.internal.l58y.EnumBase;

/**
 * XMP serialization mode
 */
public final class XmpSerializationMode extends EnumBase {
    /**
     * Use canonical RDF form to serialize XMP
     */
    public final static int canonicalMode = 0;
    /**
     * Use compact XMP representation by using property's attributes to serialize simple XMP properties
     */
    public final static int propertyAttributesMode = 1;
    /**
     * Use compact XMP representation by using resource attribute to serialize simple XMP properties
     */
    public final static int resourceAttributeMode = 2;
    /**
     * Use compact XMP representation by using attributes to present inner structure elements
     */
    public final static int fieldAttributesMode = 3;

    /**
     * Holds only int constants and is never instantiated.
     */
    private XmpSerializationMode() {
    }

    static {
        // Each registered name must have the same number as its matching int constant. Changing
        // one without the other would break name-to-value lookups.
        register(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p471.XmpSerializationMode.XmpSerializationModeRegistration());
    }

    private static final class XmpSerializationModeRegistration extends EnumBase.EnumTypeBuilder {
        XmpSerializationModeRegistration() {
            super(XmpSerializationMode.class, Integer.class);
            addConstant("Canonical", 0L);
            addConstant("WithPropertyAttributes", 1L);
            addConstant("WithResourceAttribute", 2L);
            addConstant("StructureElementWithFieldAttributes", 3L);
        }
    }
}

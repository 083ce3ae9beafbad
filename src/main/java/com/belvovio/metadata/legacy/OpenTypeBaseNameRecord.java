package com.belvovio.metadata.legacy;

/**
 Provides the base implementation for OpenType name metadata.
 */
@Deprecated
public abstract class OpenTypeBaseNameRecord extends MetadataContainer {
    /**
     Initializes a new instance of the {@link OpenTypeBaseNameRecord} class.

     @param platformId The platform identifier.
     @param nameId The name identifier.
     @param value The name value.
     */
    OpenTypeBaseNameRecord(int platformId, int nameId, String value) {
        // The value 39 goes to MetadataContainer unchanged; this class adds no meaning of its own
        // to it.
        super(39);
        // The platform is set before the name ID and the value, so all three properties exist once
        // the constructor returns.
        setPlatform(platformId);
        setNameId(nameId);
        setValue(value);
    }

    /**
     Gets the Name ID for this entry.

     @return The Name ID.
     */
    public final int getNameId() {
        // The second argument to avV is used when "NameId" has no value, so the getter then
        // returns zero.
        return getPropertyValue("NameId").intOrDefault(com.belvovio.metadata.internal.c.a.ms.c.c.castToInt32(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(0, 8), 8));
    }

    /**
     * The value is cast to an unsigned 16-bit number and back to int before it is stored, so a
     * caller cannot store a value outside that range as given.
     */
    private void setNameId(int value) {
        set("NameId", com.belvovio.metadata.internal.c.a.ms.c.c.castToInt32(Integer.valueOf(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(Integer.valueOf(value), 8)), 8));
    }

    /**
     Gets the platform identification code.

     @return The platform identification code.
     */
    public final int getPlatform() {
        return getPropertyValue("NamePlatform").intOrDefault(com.belvovio.metadata.internal.c.a.ms.c.c.castToInt32(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(0, 8), 8));
    }

    private void setPlatform(int value) {
        set("NamePlatform", com.belvovio.metadata.internal.c.a.ms.c.c.castToInt32(Integer.valueOf(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(Integer.valueOf(value), 8)), 8));
    }

    /**
     Gets the name value.

     @return The name value.
     */
    public final String getValue() {
        // The stored value is passed through toString, so a missing "NameValue" depends on what YN
        // returns for that key.
        return getPropertyValue("NameValue").toString();
    }

    private void setValue(String value) {
        set("NameValue", value);
    }
}

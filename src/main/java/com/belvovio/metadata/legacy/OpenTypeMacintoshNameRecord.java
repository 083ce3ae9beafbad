/*
 * Holds one name-table entry for platform 1, adding Macintosh encoding and language IDs to the
 * name ID, platform and text kept by the base record, all fixed at construction.
 */
package com.belvovio.metadata.legacy;

/**
 Provides OpenType name metadata records for the Macintosh platform.
 */
@Deprecated
public class OpenTypeMacintoshNameRecord extends OpenTypeBaseNameRecord {
    OpenTypeMacintoshNameRecord(int nameId, int encodingId, int languageId, String value) {
        // The platform is always 1 for this record type, so callers supply only the other IDs.
        super(1, nameId, value);
        setEncoding(encodingId);
        setLanguage(languageId);
    }

    /**
     Gets platform specific encoding for Name entry.
     */
    public final int getEncoding() {
        // Falls back to 0, passed through the same casts as on write, when NameMacEncoding holds
        // no int.
        return getPropertyValue("NameMacEncoding").intOrDefault(com.belvovio.metadata.internal.c.a.ms.c.c.castToInt32(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(0, 8), 8));
    }

    private void setEncoding(int value) {
        set("NameMacEncoding", com.belvovio.metadata.internal.c.a.ms.c.c.castToInt32(Integer.valueOf(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(Integer.valueOf(value), 8)), 8));
    }

    /**
     Gets platform specific language for Name entry.
     */
    public final int getLanguage() {
        return getPropertyValue("NameMacLanguage").intOrDefault(com.belvovio.metadata.internal.c.a.ms.c.c.castToInt32(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(0, 8), 8));
    }

    /**
     * Private like setEncoding, so the language changes only in the constructor.
     */
    private void setLanguage(int value) {
        set("NameMacLanguage", com.belvovio.metadata.internal.c.a.ms.c.c.castToInt32(Integer.valueOf(com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(Integer.valueOf(value), 8)), 8));
    }
}

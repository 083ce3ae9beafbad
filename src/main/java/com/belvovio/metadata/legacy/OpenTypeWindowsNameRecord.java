package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.c.c;

/**
 Represents a record in OpenType 'name' table with microsoft platform type.
*/
@Deprecated
public class OpenTypeWindowsNameRecord extends OpenTypeBaseNameRecord {
    /**
     * Platform 3 is the Windows platform in the OpenType 'name' table, so the base record is
     * always built with it; encoding and language are stored as properties afterwards.
     */
    OpenTypeWindowsNameRecord(int nameId, int encodingId, int languageId, String value) {
        super(3, nameId, value);
        setEncoding(encodingId);
        setLanguage(languageId);
    }

    /**
     Returns the platform specific identifier of character encoding used in the record value.
    */
    public final int getEncoding() {
        // The fallback of 0 goes through the same casts the setter applies, so a missing property
        // and a stored one come back as the same type.
        return getPropertyValue("NameWinEncoding").intOrDefault(c.castToInt32(c.castToUInt16(0, 8), 8));
    }
    private void setEncoding(int value) {
        set("NameWinEncoding", c.castToInt32(c.castToUInt16((Object) value, 8), 8));
    }

    /**
     Get the platform specific identifier of language variant used in the record.
    */
    public final int getLanguage() {
        // As with the encoding, a missing language property yields 0 passed through the setter's
        // casts.
        return getPropertyValue("NameWinLanguage").intOrDefault(c.castToInt32(c.castToUInt16(0, 8), 8));
    }
    private void setLanguage(int language) {
        set("NameWinLanguage", c.castToInt32(c.castToUInt16((Object) language, 8), 8));
    }
}

/*
 * Reads the EBML header values of a Matroska file, each from a named property, and falls back to a
 * default when the property is missing.
 */
package com.belvovio.metadata.legacy;

@Deprecated
public class MatroskaEbmlHeaderMetadata extends MatroskaBaseMetadata {
    MatroskaEbmlHeaderMetadata() {
    }

    public final byte getVersion() {
        // The value is narrowed to byte, so a stored value above 127 wraps to a negative number,
        // e.g. 200 becomes -56; the other version getters narrow the same way.
        return (byte) getPropertyValue("EBMLVERSION").longOrDefault(1L);
    }

    public final byte getReadVersion() {
        return (byte) getPropertyValue("EBMLREADVERSION").longOrDefault(1L);
    }

    public final String getDocType() {
        String docType = getPropertyValue("DOCTYPE").toStringOrNull();
        // Defaults to matroska when DocType is absent; MatroskaFormat.isWebm compares this result
        // with webm to choose between the webm and Matroska MIME types.
        return docType == null ? "matroska" : docType;
    }

    public final byte getDocTypeVersion() {
        return (byte) getPropertyValue("DOCTYPEVERSION").longOrDefault(1L);
    }

    public final byte getDocTypeReadVersion() {
        return (byte) getPropertyValue("DOCTYPEREADVERSION").longOrDefault(1L);
    }
}

package com.belvovio.metadata.legacy;

@Deprecated
public class MatroskaEbmlHeaderMetadata extends MatroskaBaseMetadata {
    MatroskaEbmlHeaderMetadata() {
    }

    public final byte getVersion() {
        // Narrowed to byte, so stored values above 127 wrap negative; the same applies to the
        // other version getters.
        return (byte) YN("EBMLVERSION").hy(1L);
    }

    public final byte getReadVersion() {
        return (byte) YN("EBMLREADVERSION").hy(1L);
    }

    public final String getDocType() {
        String docType = YN("DOCTYPE").kct();
        // An absent DOCTYPE reads as "matroska", so this never returns null.
        return docType == null ? "matroska" : docType;
    }

    public final byte getDocTypeVersion() {
        return (byte) YN("DOCTYPEVERSION").hy(1L);
    }

    public final byte getDocTypeReadVersion() {
        return (byte) YN("DOCTYPEREADVERSION").hy(1L);
    }
}

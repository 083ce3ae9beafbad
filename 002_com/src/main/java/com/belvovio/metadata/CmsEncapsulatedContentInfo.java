package com.belvovio.metadata;

/**
 * Represents encapsulated content info.
 */
public class CmsEncapsulatedContentInfo extends MetadataContainer {

    CmsEncapsulatedContentInfo() {
        // Holds the content type OID and the raw eContent bytes under "RawData".
        super(29);
    }

    public final Oid getContentType() {
        return (Oid) getNode("ContentType").toMetadata();
    }

    final void setContentType(Oid value) {
        setMetadata("ContentType", value);
    }

    /**
     * Gets raw data of eContent field of EncapsulatedContentInfo data structure.
     */
    public final byte[] getContentRawData() {
        return getNode("RawData").toByteArray();
    }

    final void setContentRawData(byte[] value) {
        setBytes("RawData", value);
    }
}

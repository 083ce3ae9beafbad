package com.belvovio.metadata.legacy;

// Represents CmsEncapsulatedContentInfo encoded object
@Deprecated
public class CmsEncapsulatedContentInfo extends MetadataContainer {
    CmsEncapsulatedContentInfo() {
        // The kind code 29 is shared with the other Cms containers.
        super(29);
    }

    // Gets the Object Identifier (OID) representing the content type.
    public final Oid getContentType() {
        return (Oid) this.getMetadataItem("ContentType").toMetadata();
    }

    final void setContentType(Oid value) {
        this.setObject("ContentType", value);
    }

    // Gets the raw content data.
    public final byte[] getContentRawData() {
        // The key "RawData" is the same name used by CmsCertificate, but each container stores its
        // own.
        return this.getMetadataItem("RawData").toByteArray();
    }

    final void setContentRawData(byte[] value) {
        this.setBytes("RawData", value);
    }
}

package com.belvovio.metadata.legacy;

// Represents value class for Attribute object.

@Deprecated
public class CmsAttribute extends MetadataContainer {
    CmsAttribute() {
        // 29 is the container kind code passed to the base, shared by the Cms types.
        super(29);
    }

    // Gets the value of Oid property.
    public final Oid getOid() {
        return (Oid) this.getMetadataItem("Oid").toMetadata();
    }

    final void setOid(Oid value) {
        this.setObject("Oid", value);
    }

    // Gets the value of Value property.
    public final String getValue() {
        return this.getMetadataItem("Value").toString();
    }

    final void setValue(String value) {
        this.set("Value", value);
    }
}

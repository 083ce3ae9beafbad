package com.belvovio.metadata;

/**
 * Represents cms attribute.
 */
public class CmsAttribute extends MetadataContainer {

    CmsAttribute() {
        // 29 is passed to MetadataContainer as it stands, as in the other Cms containers.
        super(29);
    }

    public final Oid getOid() {
        return (Oid) getNode("Oid").toMetadata();
    }

    final void setOid(Oid value) {
        setMetadata("Oid", value);
    }

    /**
     * Gets the value of cms attribute.
     */
    public final String getValue() {
        // Holds the encoded text that CmsSignerInfo.getSigningTime parses with Asn1Utils.
        return getNode("Value").toString();
    }

    /**
     * Sets the value of cms attribute.
     */
    final void setValue(String value) {
        set("Value", value);
    }

}

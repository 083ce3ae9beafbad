package com.belvovio.metadata.legacy;

@Deprecated
public final class EpubMetadata extends MetadataContainer {
    /**
     * When dc is null, no dublin-core entry is stored.
     */
    EpubMetadata(DublinCoreMetadata dc) {
        super(32);

        if (dc != null)
            a("dublin-core", dc);
    }

    
    public final DublinCoreMetadata getDublinCore() {
        return (DublinCoreMetadata) YN("dublin-core").toMetadata();
    }

    
    public final byte[] getImageCover() {
        return YN("image-cover").kcv();
    }

    final void setImageCover(byte[] value) {
        t("image-cover", value);
    }

    
    public final String getVersion() {
        return YN("version").kct();
    }

    final void setVersion(String value) {
        set("version", value);
    }

    
    public final String getUniqueIdentifier() {
        return YN("unique-identifier").kct();
    }

    final void setUniqueIdentifier(String value) {
        set("unique-identifier", value);
    }
}

/*
 * Holds EPUB package properties in a keyed container under fixed string keys, with an optional
 * nested Dublin Core entry. Setters are package-private, so only same-package readers fill the
 * values, while getters are public.
 */
package com.belvovio.metadata.legacy;

@Deprecated
public final class EpubMetadata extends MetadataContainer {
    /**
     * When dc is null, no dublin-core entry is stored.
     */
    EpubMetadata(DublinCoreMetadata dc) {
        super(32);

        if (dc != null)
            setMetadata("dublin-core", dc);
    }

    
    public final DublinCoreMetadata getDublinCore() {
        // The cast holds because the constructor stores a DublinCoreMetadata under this key.
        return (DublinCoreMetadata) getPropertyValue("dublin-core").toMetadata();
    }

    
    public final byte[] getImageCover() {
        return getPropertyValue("image-cover").toByteArrayOrEmpty();
    }

    /**
     * The key is shared with EpubFormat, which removes it for unlicensed callers.
     */
    final void setImageCover(byte[] value) {
        setBytes("image-cover", value);
    }

    
    public final String getVersion() {
        return getPropertyValue("version").toStringOrNull();
    }

    final void setVersion(String value) {
        set("version", value);
    }

    
    public final String getUniqueIdentifier() {
        return getPropertyValue("unique-identifier").toStringOrNull();
    }

    final void setUniqueIdentifier(String value) {
        set("unique-identifier", value);
    }
}

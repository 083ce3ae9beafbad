package com.belvovio.metadata.core;

/**
 * Provides access to the custom metadata properties of the document.
 */
public abstract class RawPackage extends CustomPackage {

    /**
     * The descriptor map is cleared right after the base constructor runs, so a new package starts
     * with no descriptors.
     */
    public RawPackage() {
        super(MetadataType.Exif);
        getDescriptorMap().clear();
    }

    // region methods

    @Override
    MetadataProperty findProperty(String name, PropertyValue value) {
        // Any name missing from the descriptor map yields null, which for a fresh package is every
        // name.
        if (getDescriptorMap().containsKey(name)) {
            return new MetadataProperty(name, value, getDescriptorMap().get_Item(name));
        }

        return null;
    }

    // endregion
}

/*
 * Adapts the generic metadata package handler to APE tag packages by forwarding each hook to an
 * APE-typed method that reads, replaces or removes the package held in the ApePackageStore.
 * Rebuilding runs the source package's tags through the tag processor with the current processing
 * options and wraps what comes back in a new package.
 */
package com.belvovio.metadata.core;

class ApePackageHandler extends MetadataPackageHandler {

    /**
     * Kept as its own field so that the APE-specific get, set and remove calls can reach the store
     * given to the constructor.
     */
    private final ApePackageStore dataStore;

    public ApePackageHandler(MetadataType metadataType, ApePackageStore store) {
        super(metadataType, store);
        this.dataStore = store;
    }

    @Override
    protected void clearPackage() {
        dataStore.remove();
    }

    protected ApePackage getApePackage() {
        return dataStore.getApePackage();
    }

    protected void setApePackage(ApePackage value) {
        dataStore.setApePackage(value);
    }

    protected ApePackage createApePackage() {
        return new ApePackage();
    }

    /**
     * The source package is left as it was. The processed tags are copied into an array and become
     * a separate ApePackage.
     */
    protected ApePackage rebuildTags(ApePackage source) {
        BinaryPropertyBase[] tags = getTagProcessor().process(com.belvovio.metadata.internal.c.a.ms.e.j.s(source.getTags()), getProcessingOptions())
                .toArray(new BinaryPropertyBase[0]);
        return new ApePackage(tags);
    }

    @Override
    protected MetadataPackage rebuildPackage(MetadataPackage source) {
        return rebuildTags((ApePackage) source);
    }

    @Override
    protected MetadataPackage createEmptyPackage() {
        return createApePackage();
    }

    @Override
    protected void setPackage(MetadataPackage value) {
        setApePackage((ApePackage) value);
    }

    @Override
    protected MetadataPackage getPackage() {
        return getApePackage();
    }
}

/*
 * Exposes Photoshop document properties (channels, color mode, compression, version, height,
 * width) stored by string key in the inherited property container, plus a separate layer array.
 * Package-private setters write the keys, and public getters read them back with 0 or null as the
 * fallback. toPropertyArray merges the container's entries with the layers into one flat list.
 */
package com.belvovio.metadata.legacy;

/**
 * Photoshop document metadata class.
 */
@Deprecated
public final class PsdMetadata extends MetadataContainer {
    /**
     * Held outside the keyed container, so layers join the property list only through
     * toPropertyArray.
     */
    private PsdLayer[] layers = new PsdLayer[0];

    public PsdMetadata() {
        super(4);
    }

    /**
     * Gets the channels count.
     */
    public final int getChannelsCount() {
        return getPropertyValue("ChannelsCount").intOrDefault(0);
    }

    final void setChannelsCount(int value) {
        set("ChannelsCount", value);
    }

    /**
     * Gets the color mode of the document.
     */
    public final String getColorMode() {
        return getPropertyValue("ColorMode").toStringOrNull();
    }

    final void setColorMode(String value) {
        set("ColorMode", value);
    }

    /**
     * Gets the compression method.
     */
    public final String getCompressionMethod() {
        return getPropertyValue("CompressionMethod").toStringOrNull();
    }

    final void setCompressionMethod(String value) {
        set("CompressionMethod", value);
    }

    /**
     * Gets the Photoshop version.
     */
    public final int getPhotoshopVersion() {
        return getPropertyValue("PhotoshopVersion").intOrDefault(0);
    }

    final void setPhotoshopVersion(int value) {
        set("PhotoshopVersion", value);
    }

    /**
     * Get the height in pixels.
     */
    public final int getHeight() {
        return getPropertyValue("Height").intOrDefault(0);
    }

    final void setHeight(int value) {
        set("Height", value);
    }

    /**
     * Get the width in pixels.
     */
    public final int getWidth() {
        return getPropertyValue("Width").intOrDefault(0);
    }

    final void setWidth(int value) {
        set("Width", value);
    }

    /**
     * Get properties of document layers.
     */
    public final PsdLayer[] getLayers() {
        // Never returns null: a null passed to setLayers reads back as an empty array. Otherwise
        // the stored array itself is returned, not a copy.
        return this.layers == null ? new PsdLayer[0] : this.layers;
    }

    final void setLayers(PsdLayer[] layers) {
        this.layers = layers;
    }

    @Override
    IMetadataProperty[] toPropertyArray() {
        IMetadataProperty[] props = super.toPropertyArray();
        ItemList ret = new ItemList();

        // Base entries come first and layers follow in array order; for example, 3 base entries
        // and 2 layers give 5 items.
        ret.addRange(props);

        PsdLayer[] layers = this.getLayers();
        for (PsdLayer layer : layers) {
            ret.add(layer);
        }

        return (IMetadataProperty[]) ret.toArrayOf(new IMetadataProperty[0]);
    }
}

package com.belvovio.metadata.legacy;

/**
 * Represents a set of PhotoShop image resources.
 */
@Deprecated
public final class ImageResourceMetadata extends MetadataContainer {

    private final ItemList<ImageResourceBlock> blocks;

    /**
     * Initializes a new instance of the ImageResourceMetadata class.
     */
    public ImageResourceMetadata() {
        this(new ImageResourceBlock[0]);
    }

    /**
     * A null array is treated as empty, so the metadata then holds no blocks or properties.
     */
    ImageResourceMetadata(ImageResourceBlock[] blocks) {
        super(5);
        ImageResourceBlock[] resourceBlocks = blocks;
        if (resourceBlocks == null) {
            resourceBlocks = new ImageResourceBlock[0];
        }
        this.blocks = new ItemList<>(resourceBlocks);
        // Each block's raw data is added as a property keyed by the block's name, in array order.
        for (int i = 0; i < this.blocks.getCount(); i++) {
            this.setProperty(this.blocks.get_Item(i).getName(), new PropertyValue(this.blocks.get_Item(i).getData()));
        }
    }

    /**
     * Gets all PhotoShop image resource blocks.
     */
    public final com.belvovio.metadata.legacy.ImageResourceBlock[] getBlocks() {
        return this.blocks.toArrayOf(new com.belvovio.metadata.legacy.ImageResourceBlock[0]);
    }
}

package com.belvovio.metadata.legacy;

/**
 * Represents a block of PhotoShop image resources.
 */
@Deprecated
public final class ImageResourceBlock implements IMetadataProperty {
    /**
     * Kept per block and used only by getFormattedValue, which passes it the raw data bytes.
     */
    private final ValueFormatter formatter;
    private String signature;
    private long id;
    private String name;
    private String propertyName;
    private int dataSize;
    private byte[] data;
    private long dataOffset;
    private int headerLength;

    /**
     * The name argument is stored as the property name. The display name falls back to the
     * registered ImageResourceIds constant name when it is null.
     */
    ImageResourceBlock(String signature, long id, String name, int dataSize, byte[] data, long dataOffset, int headerLength) {
        iK.g(data, "data");

        // setId must run before the fallback below, because getDefinedId reads the stored id.
        this.setSignature(signature);
        this.setId(id);
        this.setPropertyName(name);
        this.setDataSize(dataSize);
        this.setData(data);
        this.setDataOffset(dataOffset);
        this.setHeaderLength(headerLength);
        String propertyName = this.getPropertyName();
        // A non-null name, even an empty one, is kept as given, and the id is not looked up.
        if (propertyName == null) {
            propertyName = com.belvovio.metadata.internal.c.a.ms.e.D.toString(ImageResourceIds.class, this.getDefinedId());
        }
        this.setName(propertyName);
        formatter = (ValueFormatter) com.belvovio.metadata.core.ServiceLocator.resolve(com.belvovio.metadata.internal.c.a.ms.c.c.C(ValueFormatter.class));
    }

    /**
     * Gets the block signature.
     */
    public final String getSignature() {
        return this.signature;
    }

    private void setSignature(String value) {
        this.signature = value;
    }

    /**
     * Gets the block ID.
     */
    public final long getId() {
        return this.id;
    }

    private void setId(long value) {
        this.id = value;
    }

    /**
     * Narrows the stored long id to an int. The fallback name and toString use this value, not the
     * raw id.
     */
    public final int getDefinedId() {
        return com.belvovio.metadata.internal.c.a.ms.c.c.castToInt32(this.getId(), 10);
    }

    /**
     * Gets the metadata property name.
     */
    @Override
    public final String getName() {
        return this.name;
    }

    /**
     * Public, so a caller can replace the name set by the constructor, including the id-derived
     * fallback.
     */
    @Override
    public final void setName(String value) {
        this.name = value;
    }

    public final String getPropertyName() {
        return this.propertyName;
    }

    private void setPropertyName(String value) {
        this.propertyName = value;
    }

    /**
     * Gets the block data size.
     */
    public final int getDataSize() {
        return this.dataSize;
    }

    private void setDataSize(int value) {
        this.dataSize = value;
    }

    /**
     * Gets the block data.
     */
    public final byte[] getData() {
        return this.data;
    }

    private void setData(byte[] value) {
        this.data = value;
    }

    /**
     * Gets the image resource block offset in file.
     */
    final long getDataOffset() {
        return this.dataOffset;
    }

    private void setDataOffset(long value) {
        this.dataOffset = value;
    }

    /**
     * Gets a value indicating whether the block contains padding byte.
     */
    final boolean hasPadding() {
        return !LegacyHelpers.isEven(this.getDataSize());
    }

    /**
     * Gets the block data size with padding byte.
     */
    final int getPaddedDataSize() {
        return this.hasPadding() ? this.getDataSize() + 1 : this.getDataSize();
    }

    /**
     * Gets the block header length which includes:<br />
     * Block signature - 4 bytes <br />
     * Block Id - 2 bytes <br />
     * Name length - 1 byte <br />
     * Name - (variable length + 1 padding byte when total is odd number) <br />
     * Data size - 4 bytes
     */
    final int getHeaderLength() {
        return this.headerLength;
    }

    private void setHeaderLength(int value) {
        this.headerLength = value;
    }

    /**
     * Get formatted property value (can be null)
     */
    @Override
    public final String getFormattedValue() {
        return formatter.format(this.getData());
    }

    @Override
    public String toString() {
        return com.belvovio.metadata.internal.c.a.ms.e.StringHelper.formatWithProvider(com.belvovio.metadata.internal.c.a.ms.e.f.CultureInfo.getInvariantCulture(), "Id: {0}, data size: {1}", this.getDefinedId(), this.getDataSize());
    }

    /**
     * Gets the total size of the block.
     */
    final int getBlockSize() {
        return this.getHeaderLength() + this.getPaddedDataSize();
    }
}

package com.belvovio.metadata.legacy;

/**
 * QuickTime atom.
 */
@Deprecated
public final class QuickTimeAtom extends MetadataContainer implements IMetadataProperty, com.belvovio.metadata.core.IAtomHeader {
    private final long longSize;

    /**
     * The size is narrowed to int, so a 64-bit atom size above Integer.MAX_VALUE wraps; the offset
     * keeps its full long range.
     */
    QuickTimeAtom(long offset, long size, String type, boolean largeSize) {
        super(24);

        this.longSize = size;
        this.set("Offset", offset);
        this.set("Size", (int) size);
        this.set("Type", type);
        // A 64-bit size field makes the header 16 bytes instead of 8, which shifts the data offset
        // and shrinks the data size.
        this.set("HeaderSize", largeSize ? 16 : 8);
    }

    /**
     * Gets the offset of the atom from the content beginning.
     */
    public final long getOffset() {
        return getPropertyValue("Offset").longOrDefault(0L);
    }

    /**
     * Gets the size of the atom in bytes.
     */
    public final int getSize() {
        return getPropertyValue("Size").intOrDefault(0);
    }

    /**
     * Gets the type of the atom.
     */
    public final String getType() {
        return getPropertyValue("Type").toStringOrNull();
    }

    /**
     * Gets the data offset of the atom from the content beginning.
     */
    public final long getDataOffset() {
        // For example, offset 100 with an 8-byte header gives a data offset of 108.
        return getOffset() + getHeaderSize();
    }

    /**
     * Gets the data size of the atom in bytes.
     */
    public final int getDataSize() {
        // For example, a 40-byte atom with a 16-byte header has 24 bytes of data.
        return getSize() - getHeaderSize();
    }

    /**
     * Gets the size of the atom header in bytes.
     */
    /**
     * Gets the full size of the atom, which the atom walk steps by.
     */
    public final long getLongSize() {
        return longSize;
    }

    public final boolean hasExtendedSize() {
        return getHeaderSize() == 16;
    }

    final int getHeaderSize() {
        return getPropertyValue("HeaderSize").intOrDefault(0);
    }

    /**
     * Gets the atom's data.
     */
    @Deprecated
    public final byte[] getData() {
        // not supported
        return new byte[0];
    }

    /**
     * Gets a name of the atom.
     */
    @Override
    @Deprecated
    public final String getName() {
        return getType();
    }

    /**
     * Sets a name of the atom.
     */
    @Override
    @Deprecated
    public final void setName(String value) {
        // The name is derived from the atom type, so it cannot be changed.
        throw new com.belvovio.metadata.internal.c.a.ms.e.InvalidOperationException("Could not update name");
    }

    /**
     * Gets a formatted value of metadata.
     */
    @Override
    @Deprecated
    public final String getFormattedValue() {
        return com.belvovio.metadata.internal.c.a.ms.e.StringHelper.formatWithProvider(com.belvovio.metadata.internal.c.a.ms.e.f.CultureInfo.getInvariantCulture(), "{0} - {1}", this.getType(), this.getSize());
    }
}

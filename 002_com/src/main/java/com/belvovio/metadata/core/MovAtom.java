package com.belvovio.metadata.core;

/**
 * One QuickTime atom header read from the stream, stored as named properties; offsets and sizes
 * are byte counts from the start of the stream.
 */
public final class MovAtom extends CustomPackage implements IAtomHeader {
    MovAtom(long offset, long size, String type, boolean hasExtendedSize)
    {
        super(MetadataType.Mov);

        setProperty("Offset", offset);
        setProperty("Size", size);
        setProperty("Type", type);
        setProperty("HasExtendedSize", hasExtendedSize);

        // HeaderSize is computed from the properties set above, so Offset, Size, Type and
        // HasExtendedSize must be stored before this call.
        setProperty("HeaderSize", AtomLayout.getHeaderSize(this));
        setObjectProperty("Atoms", null);
    }
    MovAtom(long offset, long size, String type, boolean hasExtendedSize, MovAtom[] atoms)
    {
        super(MetadataType.Mov);
        setProperty("Offset", offset);
        setProperty("Size", size);
        setProperty("Type", type);
        setProperty("HasExtendedSize", hasExtendedSize);
        setProperty("HeaderSize", AtomLayout.getHeaderSize(this));
        setProperty("Atoms", atoms);
    }

    /**
     * Gets the file offset in bytes.
     *
     * @return The file offset in bytes.
     */
    @Override
    public final long getOffset() {
        return on("Offset").getOrDefault(0L);
    }

    /**
     * Gets the size in bytes.
     *
     * @return The size in bytes.
     */
    public final int getSize() {
        // Narrows the stored long to int; a size above Integer.MAX_VALUE wraps, so use getLongSize
        // for extended-size atoms.
        return (int)on("Size").getOrDefault(0L).longValue();
    }

    /**
     * Gets the extended size in bytes.
     *
     * @return The extended size in bytes.
     */
    @Override
    public final long getLongSize() {
        return on("Size").getOrDefault(0L);
    }

    /**
     * Gets the type.
     *
     * @return The type.
     */
    @Override
    public final String getType() {
        return on("Type").toClass(String.class);
    }

    /**
     * Gets the data file offset in bytes.
     *
     * @return The data file offset in bytes.
     */
    public final long getDataOffset() {
        return AtomLayout.getDataOffset(this);
    }

    /**
     * Gets the data size in bytes.
     *
     * @return The data size in bytes.
     */
    public final int getDataSize() {
        // Also narrowed to int, with the same wrap for very large atoms.
        return (int)AtomLayout.getDataSize(this);
    }


    /**
     * Gets a value indicating whether this instance has extended size.
     *
     * @return true if this instance has extended size; otherwise, false.
     */
    @Override
    public final boolean hasExtendedSize() {
        return on("HasExtendedSize").getOrDefault(false);
    }

    /**
     * Gets the child atoms.
     *
     * @return The child atoms.
     */
    public final MovAtom[] getAtoms() {
        return on("Atoms").toArray(MovAtom.class);
    }

}

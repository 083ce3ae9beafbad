/*
 * Holds QuickTime atoms as a metadata array under the Atoms key, and the no-argument constructor
 * starts with none.
 */
package com.belvovio.metadata.legacy;

/**
 * QuickTime (MP4, MOV) metadata class.
 */
@Deprecated
public final class QuickTimeMetadata extends MetadataContainer {
    public QuickTimeMetadata() {
        this(new QuickTimeAtom[0]);
    }

    QuickTimeMetadata(QuickTimeAtom[] atoms) {
        super(24);

        iK.g(atoms, "atoms");
        this.setMetadataArray("Atoms", atoms);
    }

    /**
     * Gets the atoms.
     */
    public final QuickTimeAtom[] getAtoms() {
        // Reads the stored array back and casts it to the atom array type.
        return com.belvovio.metadata.internal.c.a.ms.c.c.cast(getPropertyValue("Atoms").toMetadataArray(), QuickTimeAtom[].class);
    }
}

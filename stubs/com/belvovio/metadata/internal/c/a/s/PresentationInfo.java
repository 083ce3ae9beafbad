package com.belvovio.metadata.internal.c.a.s;

/**
 * Stand-in for the presentation engine's presentation info, which stands
 * nowhere in the tree: what {@link PresentationFactory} found in a stream.
 */
public final class PresentationInfo {
    private final int loadFormat;
    private final boolean encrypted;

    PresentationInfo(int loadFormat, boolean encrypted) {
        this.loadFormat = loadFormat;
        this.encrypted = encrypted;
    }

    public int getLoadFormat() {
        return loadFormat;
    }

    public boolean isEncrypted() {
        return encrypted;
    }
}

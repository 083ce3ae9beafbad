package com.belvovio.metadata.core;

/**
 * Represents the FLV header information.
 **/
public class FlvHeader extends CustomPackage {
    FlvHeader() {

        // The metadata type is fixed to Flv for every header instance.
        super(MetadataType.Flv);
    }

    /**
     * Get the FLV format version.
     **/
    public final byte getVersion() {
        // An absent Version reads as 0 instead of failing.
        return on("Version").toNumber(0).byteValue();
    }

    final void setVersion(byte value) {
        setProperty("Version", value);
    }

    /**
     * Get the type flags.
     **/
    public final byte getTypeFlags() {
        return on("TypeFlags").toNumber(0).byteValue();
    }

    final void setTypeFlags(byte value) {
        setProperty("TypeFlags", value);
    }

    /**
     * Returns a value that indicates whether the file contains audio tags.
     **/
    public final boolean hasAudioTags() {
        // Audio presence is bit 2 of the type flags, tested after the flags byte is converted
        // through U.
        return (com.belvovio.metadata.internal.c.a.ms.lang.c.U(Byte.valueOf(getTypeFlags()), 6) & (1 << 2)) != 0;
    }

    /**
     * Returns a value that indicates whether the file contains video tags.
     **/
    public final boolean hasVideoTags() {
        // Video presence is bit 0 of the same type flags byte.
        return (com.belvovio.metadata.internal.c.a.ms.lang.c.U(Byte.valueOf(getTypeFlags()), 6) & 1) != 0;
    }
}

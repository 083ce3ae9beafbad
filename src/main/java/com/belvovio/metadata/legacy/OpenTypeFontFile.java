package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.ag;

/**
 * An OpenType font file or font collection, read on demand: its fonts, and the flags and
 * signatures of its digital signature table.
 */
final class OpenTypeFontFile {
    private final com.belvovio.metadata.internal.c.a.ms.e.g.p stream;
    private boolean loaded;
    private ag<Integer> flags = new ag<Integer>();
    private Cms[] signatures;
    private OpenTypeMetadata[] fonts;

    OpenTypeFontFile(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        this.stream = stream;
    }

    boolean isLoaded() {
        return loaded;
    }

    /**
     * Gets the digital signature flags, without a value when the file has no signature table.
     */
    ag<Integer> getSignatureFlags() {
        return flags;
    }

    Cms[] getDigitalSignatures() {
        return signatures;
    }

    OpenTypeMetadata[] getFonts() {
        return fonts;
    }

    /**
     * Reads the fonts and their signature table from the stream.
     */
    void load() {
        OpenTypeMetadataBuilder builder = new OpenTypeMetadataBuilder();
        OpenTypeMetadata[] fonts = new OpenTypeReader(stream).read(builder);
        this.flags = new ag<Integer>(builder.getFlags());
        this.signatures = builder.getSignatures();
        this.fonts = fonts;
        this.loaded = true;
    }

    void dispose() {
        fonts = null;
        signatures = null;
    }
}

package com.belvovio.metadata.legacy;

import java.io.InputStream;

/**
 * Facade class representing multimedia RIFF document AVI (Audio Video Interleaved).
 */
@Deprecated
public final class AviFormat extends RiffFormat {
    /**
     * Initializes a new instance of the AviFormat class.
     * @param path The path.
     */
    public AviFormat(String path) {
        super(path);
    }

    /**
     * Initializes a new instance of the AviFormat class.
     * @param stream The stream.
     */
    public AviFormat(InputStream stream) {
        super(stream);
    }

    @Override
    public int getType() {
        // 13 is the format type code that identifies AVI.
        return 13;
    }

    /**
     * Gets the header.
     */
    public final AviHeader getHeader() {
        // The header is looked up by class from the loaded readers and passed through jZV before
        // it is returned.
        return ((AviHeader) this.getSession().d(((Metadata) this.metadataStore.getEntry(AviHeader.class).get())));
    }

    @Override
    String getMimeType() {
        return "video/avi";
    }

    @Override
    Metadata[] getMetadataItems() {
        // The base metadata list is extended with the header, so the header always comes last.
        ItemList metadata = this.collectMetadata();
        metadata.add(this.getHeader());
        return (Metadata[]) metadata.toArrayOf(new Metadata[0]);
    }

    @Override
    void loadFormat() {
        // The same reader type is registered under two roles, each with its own instance over the
        // same stream.
        this.metadataStore.register(AviHeader.class, new AviHeaderLoader(this.getSourceStream()));
        this.metadataStore.register((com.belvovio.metadata.core.Id3XmpAccessor) new AviHeaderLoader(this.getSourceStream()));
    }
}

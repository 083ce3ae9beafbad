/*
 * Stand-in for the mail engine, which stands nowhere in the tree: only the members that legacy
 * EmlFormat (on Jakarta Mail) and OutlookMessage (on Apache POI HSMF) call.
 */
package com.belvovio.metadata.internal.c.a.e;

import org.apache.poi.hsmf.datatypes.AttachmentChunks;

/**
 * Stand-in for the mail engine's MapiAttachment: an attachment of an Outlook message (POI HSMF).
 */
public class MapiAttachment {
    private final AttachmentChunks chunks;

    MapiAttachment(AttachmentChunks chunks) {
        this.chunks = chunks;
    }

    /** The long file name, else the short one. */
    public String getDisplayName() {
        if (chunks.getAttachLongFileName() != null) {
            return chunks.getAttachLongFileName().getValue();
        }
        return chunks.getAttachFileName() == null ? null : chunks.getAttachFileName().getValue();
    }
}

/*
 * Wraps the payload of one of two record kinds behind a single accessor, where the constructor
 * used decides which record supplies the bytes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.comment.GdiCommentRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfplus.OpaqueDataRecord;

public final class ByteSource {
    GdiCommentRecord primarySource = null;
    OpaqueDataRecord secondarySource = null;

    public ByteSource(GdiCommentRecord primarySource) {
        this.primarySource = primarySource;
    }

    public ByteSource(OpaqueDataRecord source) {
        this.secondarySource = source;
    }

    public byte[] getBytes() {
        byte[] obj;
        // primarySource is checked first, so secondarySource is read only when the block was built
        // from an OpaqueDataRecord.
        if (primarySource != null) {
            obj = primarySource.getData();
        } else {
            obj = secondarySource.getPayload();
        }

        // Array clone gives the caller a new array, so edits to the result never reach the
        // record's own bytes.
        return (byte[]) obj.clone();
    }
}

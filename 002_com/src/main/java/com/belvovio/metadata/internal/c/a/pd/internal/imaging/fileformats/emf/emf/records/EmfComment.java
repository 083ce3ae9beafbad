/*
 * Holds a comment record's private data as a raw byte array, and derives the comment identifier
 * from that data rather than storing it separately.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ArgbByteDecoder;

public final class EmfComment extends EmfCommentRecordType {
    public EmfComment(EmfRecord record) {
        super(record);
    }

    private byte[] privateData;
    public byte[] getPrivateData() {
        return privateData;
    }
    public void setPrivateData(byte[] value) {
        privateData = value;
    }

    @Override
    public int getCommentIdentifier() {
        // Reads an int32 at offset 0 of privateData through ArgbByteDecoder, so privateData must
        // be set first and hold at least four bytes.
        return ArgbByteDecoder.toInt32(privateData, 0);
    }

    @Override
    public void setCommentIdentifier(int value) {
        // The identifier exists only inside privateData, so a separate setter is refused.
        throw new NotSupportedException();
    }
}

/*
 * Carries one chunk of raw bytes with its Payload, on top of the store header, declaration,
 * referenced size and extent kept by PayloadBase. It writes those bytes back out.
 */
package com.belvovio.metadata.internal.c.a.n.internal.onenote;

import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.Extent;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.FileDataStoreHeader;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.ObjectDeclaration2;
import com.belvovio.metadata.internal.c.a.n.internal.paragraphs.Payload;
import com.belvovio.metadata.internal.c.a.n.internal.io.Writer;

public final class PayloadChunk extends PayloadBase {
    private Payload payload;
    private byte[] data;

    public PayloadChunk(Context context, FileDataStoreHeader dataStoreHeader, ObjectDeclaration2 obj2Decl, long referencedSize, Extent ext, byte[] data, Payload payload) {
        super(context, dataStoreHeader, obj2Decl, referencedSize, ext);
        setData(data);
        setPayload(payload);
    }

    public Payload getPayload() {
        return payload;
    }

    private void setPayload(Payload payload) {
        this.payload = payload;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Stores the caller's array itself, not a copy, so later changes to that array reach what
     * write emits.
     */
    private void setData(byte[] data) {
        this.data = data;
    }

    /**
     * Writes the whole data array at the offset held by the declaration's reference. Only the
     * array and that offset decide the output.
     */
    @Override
    public void write(Writer output) {
        output.write(getData(), getDeclaration().getReference().getOffset());
    }
}

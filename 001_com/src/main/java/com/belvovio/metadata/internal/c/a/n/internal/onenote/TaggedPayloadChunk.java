/*
 * Carries one raw byte chunk with its Payload, on top of the store header, declaration, tag byte
 * and extent kept by TaggedPayloadBase. It writes the bytes out at the declaration's offset.
 */
package com.belvovio.metadata.internal.c.a.n.internal.onenote;

import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.Extent;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.FileDataStoreHeader;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.ObjectDeclaration2;
import com.belvovio.metadata.internal.c.a.n.internal.paragraphs.Payload;
import com.belvovio.metadata.internal.c.a.n.internal.io.Writer;

public final class TaggedPayloadChunk extends TaggedPayloadBase {
    private byte[] data;

    private Payload payload;

    public TaggedPayloadChunk(Context context, FileDataStoreHeader dataStoreHeader, ObjectDeclaration2 obj2Decl, byte tag, Extent ext, byte[] data, Payload payload) {
        super(context, dataStoreHeader, obj2Decl, tag, ext);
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
     * The array is kept by reference, so changes the caller makes after construction show up in
     * the output of write.
     */
    private void setData(byte[] data) {
        this.data = data;
    }

    /**
     * Output is the data array at the offset of the declaration's reference. The tag and payload
     * do not affect what is written here.
     */
    @Override
    public void write(Writer output) {
        output.write(getData(), getDeclaration().getReference().getOffset());
    }
}

/*
 * Builds the extended form of a section chunk by first running a StreamSectionBuilder over the
 * same inputs and then adding to its result. createDescriptor takes the stream chunk's descriptor,
 * declaration, extent and payload, computes its own size under a different chunk type, and
 * attaches an encoded copy of the sized payload. The Payload transform goes both to the inner
 * builder and to the resulting chunk.
 */
package com.belvovio.metadata.internal.imagelayout.writer;

import com.belvovio.metadata.internal.arrays2.ColorPalette2;
import com.belvovio.metadata.internal.arrays2.SystemArray;
import com.belvovio.metadata.internal.c.a.n.internal.common.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.internal.identity.Guid;
import com.belvovio.metadata.internal.c.a.n.internal.onenote.Context;
import com.belvovio.metadata.internal.c.a.n.internal.onenote.ExtendedPayloadChunk;
import com.belvovio.metadata.internal.c.a.n.internal.onenote.TaggedPayloadChunk;
import com.belvovio.metadata.internal.c.a.n.internal.paragraphs.Payload;
import com.belvovio.metadata.internal.c.a.n.internal.paragraphs.RevisionNode;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.IGenericDictionary;

class ExtendedSectionBuilder extends SectionBuilderBase {
    public ExtendedSectionBuilder(LayoutContext context,
                                  IGenericDictionary<ColorPalette2, Long> offsets,
                                  RevisionNode header,
                                  IGenericDictionary<Guid, Byte> flags,
                                  Payload transform) {
        super(context);
        streamBuilder = new StreamSectionBuilder(context, offsets, header, flags, transform);
        setTransform(transform);
    }

    /**
     * Returns the same ExtendedPayloadChunk that createDescriptor builds, typed as Object for the
     * override.
     */
    @Override
    public Object create() {
        return createDescriptor();
    }

    public Payload getTransform() {
        return transform;
    }

    private void setTransform(Payload value) {
        transform = value;
    }

    private final StreamSectionBuilder streamBuilder;
    private Payload transform;

    public ExtendedPayloadChunk createDescriptor() {
        // The inner call serializes the section, allocates file space and writes the encoded data,
        // so each createDescriptor call holds and writes a new range.
        TaggedPayloadChunk section = streamBuilder.createDescriptor();
        // The size follows the same steps as in StreamSectionBuilder and then adds one more
        // aligned 16-byte term before a final alignment.
        long size = Arithmetic.multiply((byte) 4, 6) + Arithmetic.multiply((byte) 1, 6);

        size = Arithmetic.alignUp(size, 9);
        size += Arithmetic.alignUp(section.getDescriptor().getSize(), 10);
        size = Arithmetic.alignUp(size, 10);
        size += Arithmetic.alignUp(section.getObjectDeclaration().getSize(), 10);
        size = Arithmetic.alignUp(size, 10);
        size += Arithmetic.alignUp(16L, 10);
        size = Arithmetic.alignUp(size, 10);
        Context context = new Context(196L, size,
                section.getDescriptor().getPositionFormat().getFormatId(),
                section.getDescriptor().getLengthFormat().getFormatId(),
                (byte) 1);
        return new ExtendedPayloadChunk(context,
                section.getDescriptor(),
                section.getObjectDeclaration(),
                section.getExtent(),
                section.getSizedPayload(),
                section.getData(),
                encryptPayload(section.getSizedPayload().getBytes()),
                getTransform());
    }

    // Pads the payload to a multiple of 8 bytes before encoding it.
    private byte[] encryptPayload(byte[] payload) {
        // The new array starts zeroed, so any bytes past the payload are zero. The result comes
        // from the context's encoder, not from the Payload transform.
        int padding = (int) Arithmetic.alignDown(Arithmetic.alignUp(Arithmetic.alignUp(
                8 - payload.length, 9), 10) % 8, 10);
        byte[] decrypted = new byte[(int) (payload.length + padding)];
        SystemArray.wrap(payload).copyTo(SystemArray.wrap(decrypted), 0);
        return this.context.getEncoder().encode(decrypted);
    }

}

/*
 * Builds the stream form of a section chunk from a revision node. It derives three record tables
 * and an object declaration, serializes them with the node's tag payload into section bytes,
 * allocates file space of that length, and writes the encoded bytes through the context's writer.
 * The returned TaggedPayloadChunk carries the allocated descriptor, the declaration, the extent
 * and the serialized data, and ExtendedSectionBuilder reuses these parts. Each createDescriptor
 * call allocates and writes once.
 */
package com.belvovio.metadata.internal.imagelayout.writer;

import com.belvovio.metadata.internal.arrays2.ColorPalette2;
import com.belvovio.metadata.internal.c.a.n.internal.common.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.internal.identity.Guid;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.Extent;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.FileDataStoreHeader;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.ObjectDeclaration;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.ObjectDeclaration2;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.RecordTable;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.SizedPayload;
import com.belvovio.metadata.internal.c.a.n.internal.onenote.Context;
import com.belvovio.metadata.internal.c.a.n.internal.onenote.TaggedPayloadChunk;
import com.belvovio.metadata.internal.c.a.n.internal.paragraphs.Payload;
import com.belvovio.metadata.internal.c.a.n.internal.paragraphs.RevisionNode;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.IGenericDictionary;

class StreamSectionBuilder extends SectionBuilderBase {
    public StreamSectionBuilder(LayoutContext context,
                                IGenericDictionary<ColorPalette2, Long> offsets,
                                RevisionNode header,
                                IGenericDictionary<Guid, Byte> flags,
                                Payload transform) {
        super(context);
        this.offsets = offsets;
        this.header = header;
        this.flags = flags;
        setTransform(transform);
    }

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

    private final IGenericDictionary<ColorPalette2, Long> offsets;
    private final RevisionNode header;
    private final IGenericDictionary<Guid, Byte> flags;
    private Payload transform;

    public TaggedPayloadChunk createDescriptor() {
        RecordTable first = SectionTables.buildFirst(offsets, header);
        RecordTable second = SectionTables.buildSecond(offsets, header);
        RecordTable third = SectionTables.buildThird(offsets, header);
        // The declaration takes the object id of the first table built for the parent node, plus
        // two flags: whether this node's first table has any records, and whether the node has any
        // oid or osid revisions.
        ObjectDeclaration2 declaration = new ObjectDeclaration2(
                SectionTables.buildFirstFor(offsets, header.getParent()).getOid(),
                new ObjectDeclaration(header.getAttribute()),
                first.getRecords().size() > 0,
                (header.getOidRevisions().size() > 0) || (header.getOsidRevisions().size() > 0));

        Extent extent = new Extent(
                first,
                second,
                third,
                new SizedPayload(
                        Arithmetic.alignUpBoxed(header.getTag().getPayloadBytes().size(), 9),
                        header.getTag().getPayloadBytes()));
        // Serialization comes before allocation because the range length is the serialized length.
        // It also draws fresh random bytes on each call.
        byte[] data = SectionSerializer.serializeSection(getTransform(), extent);
        // toRange both reserves the range in the shared allocator and picks its position and
        // length formats, which the chunk context below reuses.
        FileDataStoreHeader descriptor = context.getAllocator().toRange(data.length);

        long size = Arithmetic.multiply((byte) 4, 6) + Arithmetic.multiply((byte) 1, 6);
        size = Arithmetic.alignUp(size, 9);
        size += Arithmetic.alignUp(descriptor.getSize(), 10);
        size = Arithmetic.alignUp(size, 10);
        size += Arithmetic.alignUp(declaration.getSize(), 10);
        size = Arithmetic.alignUp(size, 10);
        Context chunkContext = new Context(164L, size,
                descriptor.getPositionFormat().getFormatId(),
                descriptor.getLengthFormat().getFormatId(), (byte) 1);
        // The byte stored for the parent node in flags, or 0 when the parent has no entry.
        byte blocks = flags.containsKey(header.getParent()) ? flags.get_Item(header.getParent()) : 0;
        // The writer gets the encoder's output for the range, while the returned chunk holds the
        // data as serialized before encoding.
        context.getWriter().write(descriptor, context.getEncoder().encode(data));
        return new TaggedPayloadChunk(chunkContext, descriptor, declaration, blocks, extent, data, getTransform());
    }

}

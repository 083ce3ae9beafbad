/*
 * Assembles a file container. Subclasses supply the shared LayoutContext and the root node list,
 * and build combines these with the writer's nodes, an index built from the context's pairs, and a
 * header. Filling the header also allocates file space for three blobs from the context's
 * allocator, after the first 1024 bytes have been reserved, and then records the allocator's used
 * size. The order of steps in build and fillHeader therefore decides the layout.
 */
package com.belvovio.metadata.internal.imagelayout.writer;

import com.belvovio.metadata.internal.arrays2.ColorPalette2;
import com.belvovio.metadata.internal.c.a.n.internal.common.Arithmetic;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.BlobFunction;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.Container2;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.EmfMetafile;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.FileHeader;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.Placeholders;
import com.belvovio.metadata.internal.c.a.n.internal.fileDataStore.RecordList;
import com.belvovio.metadata.internal.c.a.n.internal.onenote.FileNode;
import com.belvovio.metadata.internal.c.a.n.internal.onenote.FileNodeList;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.KeyValuePair;

public abstract class FileLayoutBuilder {
    public Container2 build() {
        // Holding bytes 0..1023 first means every later allocate call returns 1024 or more.
        getContext().getAllocator().reserve(0, 1024);

        // createRoot runs before the writer's nodes are read and before fillHeader allocates
        // blobs, so any allocation it makes comes ahead of the blob allocations.
        FileNodeList rootNodes = createRoot();
        FileNodeList nodes = getContext().getWriter().getNodes();
        EmfMetafile metafile = buildIndex();
        RecordList records = new RecordList();
        FileHeader header = fillHeader(metafile, rootNodes, nodes);
        return new Container2(header, metafile, records, rootNodes, nodes);
    }

    private EmfMetafile buildIndex() {
        EmfMetafile metafile = new EmfMetafile();
        // Each pair adds two entries: the pair itself, then one keyed 1 whose value the encoder
        // computes from the metafile's count at that moment, so the entry order follows the pair
        // order.
        for (KeyValuePair<Long, Long> pair : getContext().getPairs()) {
            metafile.addEntry(pair.getKey(), pair.getValue());
            metafile.addEntry(1L, getContext().getEncoder().computeOffset(metafile.getCount()));
        }

        return metafile;
    }

    private FileHeader fillHeader(EmfMetafile metafile, FileNodeList rootNodes, FileNodeList nodes) {
        FileHeader header = new FileHeader();

        header.setSlotA(getContext().getLayout().getTableA().getValue());
        header.setSlotB(getContext().getLayout().getTableB().getValue());
        header.setSlotC(getContext().getLayout().getTableC().getValue());
        header.setSlotD(getContext().getLayout().getTableD().getValue());

        header.setDefaultA(getContext().getLayout().getDefaultValue());
        header.setDefaultB(getContext().getLayout().getDefaultValue());
        header.setDefaultC(getContext().getLayout().getDefaultValue());
        header.setDefaultD(getContext().getLayout().getDefaultValue());

        header.setPlaceholderA(Placeholders.first());
        header.setPlaceholderB(Placeholders.second());

        header.setSlotE(metafile.getTotal());
        header.setSlotF(0L);
        header.setSlotG(0L);
        header.setPlaceholderC(Placeholders.second());

        header.setSlotH(0L);
        header.setFlagA(false);
        header.setFlagB(false);
        header.setFlagC(false);
        header.setFlagD(false);

        header.setPalette(ColorPalette2.DEFAULT.getValue());
        header.setSlotI(0L);

        // Both node lists must hold at least one node, because their first nodes give the sizes of
        // blobs A and C. A size of 0 for blob A allocates nothing and stores BlobFunction.none().
        final long sizeA = ((FileNode) nodes.getNodes().get_Item(0)).getSize();
        header.setBlobA((sizeA != 0) ? new BlobFunction(getContext().getAllocator().allocate(sizeA), sizeA) : BlobFunction.none());
        final long sizeB = Arithmetic.alignUp(Arithmetic.alignUp(metafile.getSize(), 10) + 16L, 10);
        // Blob B is allocated with the aligned-down form of sizeB but recorded with sizeB itself,
        // while blob C is allocated with sizeC aligned up and recorded with the raw size.
        header.setBlobB(new BlobFunction(getContext().getAllocator().allocate(Arithmetic.alignDownBoxed(sizeB, 10)), sizeB));
        final long sizeC = ((FileNode) rootNodes.getNodes().get_Item(0)).getSize();
        header.setBlobC(new BlobFunction(getContext().getAllocator().allocate(Arithmetic.alignUp(sizeC, 10)), sizeC));
        header.setBlobD(BlobFunction.zero());

        // This is read after the three allocations, so the used size covers them.
        header.setSlotJ(getContext().getAllocator().getUsedSize());
        header.setSlotK(0L);

        header.setGuidF(new ColorPalette2("ca91a9af-f6fb-4864-9800-371f4387a2fe"));
        header.setSlotL(24L);

        header.setGuidG(new ColorPalette2("7358f53e-59bd-4cfb-8c6d-7c33bd50c081"));
        header.setSlotM(0L);

        header.setBlobE(BlobFunction.none());
        header.setBlobF(BlobFunction.none());

        header.setSlotN(262218389L);
        header.setSlotO(262218389L);
        header.setSlotP(262218389L);
        header.setSlotQ(262218389L);
        return header;
    }

    protected abstract LayoutContext getContext();

    protected abstract FileNodeList createRoot();

}

/*
 * Writes an edited TIFF layout back into the stream it was read from. writeFile first sizes the
 * stream to the end offset of the last map item. It then moves the uncached items run by run in
 * the order IndexRange gives, writes the file header and the cached items, and last writes the
 * sub-IFDs collected in pendingEntries along the way. Moved data is copied inside the same stream
 * from each item's original offset to its new one, so the order of these passes matters.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.W;
import com.belvovio.metadata.internal.c.a.ms.e.ae;
import com.belvovio.metadata.internal.c.a.ms.e.ao;
import com.belvovio.metadata.internal.c.a.ms.e.h;
import com.belvovio.metadata.internal.c.a.ms.e.s;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.c.a.ms.c.c;

import java.util.Iterator;

class TagWriter {
    private final IfdEditor tiffFile;
    private final l<IfdNode> items;
    private final p stream;
    private final BinaryStreamHelper valueWriter;

    /**
     * Type 4 offset items gathered by visitCachedItem and writeTagEntry; writeDeferredEntries
     * casts each to SubIfd.
     */
    private final l<OffsetUpdatable> pendingEntries = new l<OffsetUpdatable>();
    public final l<OffsetUpdatable> getPendingEntries() {
        return pendingEntries;
    }

    public TagWriter(IfdEditor tiffFile, p stream, BinaryStreamHelper valueWriter) {
        this.tiffFile = tiffFile;
        items = tiffFile.getEntries();
        this.stream = stream;
        this.valueWriter = valueWriter;
    }

    public final void writeFile() {
        IfdNode ifdHeader = items.get_Item(items.size() - 1);

        // The stream grows before any copy so that data moved past the old end has room. Shrinking
        // waits until the end, because copies may still read source bytes beyond the new end. The
        // difference is cast to int.
        int growCount = (int) (c.W(ifdHeader.getEndOffset(), 10) - stream.getLength());
        if (growCount > 0)
            stream.setLength(stream.getLength() + growCount);

        // Runs also span cached items; these are skipped here and handled by the cached pass
        // below.
        Iterator iterator = IndexRange.splitIntoRuns(tiffFile).hEV();
        try {
            while (iterator.hasNext()) {
                Iterator iterator1 = ((IndexRange) iterator.next()).blU();
                try {
                    while (iterator1.hasNext()) {
                        int i = c.p(iterator1.next(), int.class).intValue();
                        if (!items.get_Item(i).isCached())
                            writeUncachedEntry(i);
                    }
                } finally {
                    if (c.n(iterator1, R.class))
                        ((R) iterator1).dispose();
                }
            }
        } finally {
            if (c.n(iterator, R.class))
                ((R) iterator).dispose();
        }

        // Index 0 must be the IfdHeaderEntry, which is why the cached pass starts at index 1.
        writeIfdHeader(c.k(items.get_Item(0), IfdHeaderEntry.class));

        for (int i = 1; i < items.size(); i++) {
            if (items.get_Item(i).isCached())
                visitCachedItem(i);
        }


        writeDeferredEntries();

        if (growCount < 0)
            stream.setLength(c.W(ifdHeader.getEndOffset(), 10));
    }

    private void writeUncachedEntry(int i) {
        writeTagEntry(i);
    }

    private void visitCachedItem(int index) {
        IfdNode item = items.get_Item(index);
        switch (item.getType()) {
            case 0:
                //Map
                //Ignore
                break;
            case 1:
                //Data block
                writeDataBlock(index);
                break;
            case 2:
                //Tag entry
                writeTagEntry(index);
                break;
            case 4:
                //Pointer
                pendingEntries.addItem((OffsetUpdatable) item);
                break;
            default:
                throw new h("index", "Expected cached map index");
        }
    }

    /**
     * Runs after every raw copy, so each sub-IFD's count and entries are written on top of any
     * block copy of the same area.
     */
    private void writeDeferredEntries() {
        Iterator iterator = pendingEntries.hEV();
        try {
            while (iterator.hasNext()) {
                OffsetUpdatable ptr = (OffsetUpdatable) iterator.next();
                writeIfd((SubIfd) ptr);

            }
        } finally {
            if (c.n(iterator, R.class))
                ((R) iterator).dispose();
        }

    }

    /**
     * Writes the 8-byte file header: the 4 header bytes, rewritten only when the header is cached,
     * then the first IFD offset as a 4-byte int in every case.
     */
    private void writeIfdHeader(IfdHeaderEntry header) {
        if (header.isCached()) {
            stream.seek(c.W(header.getOffset(), 10), 0);
            stream.write(header.getHeaderBytes(), 0, c.U(4L, 10));
        } else {
            // skip the 4 header bytes
            stream.seek(c.W(c.V(header.getOffset(), 10) + c.V(4L, 10), 10), 0);
        }
        valueWriter.writeInt(stream, c.U(header.getFirstIfdOffset(), 10));
    }

    /**
     * writeIfd stops after the last entry, so the 4-byte next-IFD offset is written here, directly
     * behind it.
     */
    private void writeDataBlock(int index) {
        Ifd ifdData = (Ifd) items.get_Item(index);
        writeIfd(ifdData);
        valueWriter.writeInt(stream, c.U(ifdData.getNextIfdOffset(), 10));
    }

    /**
     * Each entry is 12 bytes: tag id and type as shorts, count as an int and the 4-byte inline
     * field. An IFD with 3 tags therefore fills 2 + 36 bytes from its offset.
     */
    private void writeIfd(IfdSource ifd) {
        stream.seek(c.W(ifd.getOffset(), 10), 0);

        valueWriter.writeShort(stream, ifd.getEntryCount());

        Iterator iterator = ifd.getTagDirectory().getTags().hEV();
        try {
            while (iterator.hasNext()) {
                MakerNoteItem f = (MakerNoteItem) iterator.next();

                valueWriter.writeShort(stream, f.getTagId().getRawValue());
                valueWriter.writeShort(stream, f.getTagType().getRawValue());
                valueWriter.writeInt(stream, c.U(f.getCount(), 10));
                valueWriter.writeBytes(stream, f.getInlineValue());

            }
        } finally {
            if (c.n(iterator, R.class))
                ((R) iterator).dispose();
        }

    }

    private void writeTagEntry(int index) {
        final DataMapItem tagItem = c.k(items.get_Item(index), DataMapItem.class);
        if (tagItem == null)
            throw new h("index", "Expected tag data map index");

        switch (tagItem.getType()) {
            case 0:
                //Map
                //Ignore
                break;
            case 2:
                //Tag
                final TagRecord tag = (TagRecord) tagItem;
                //Update tag data

                final boolean pointerTag = tag.getSourceItem().isPointerTag();

                // Inline data is written at the tag's own offset. Otherwise the value lives
                // elsewhere and is either copied as a block or, for pointer tags, recomputed from
                // where the data it points to now sits.
                if (tag.getInlineData() != null) {
                    //Primitive typed values

                    stream.seek(c.W(tag.getOffset(), 10), 0);
                    valueWriter.writeBytes(stream, tag.getInlineData());
                } else if (!pointerTag) {
                    //All other data except pointers
                    writeRawData(tag);
                } else {
                    //Pointer data
                    writeStripOffsets(tag);
                }
                break;
            // Type 3 falls through to type 4: both copy their block, and only type 4 is also
            // queued for writeDeferredEntries.
            case 3:
                //Pointer/offset entry
            case 4: {
                OffsetUpdatable offsetItem = (OffsetUpdatable) tagItem;
                writeRawData(offsetItem);
                if (offsetItem.getType() == 4) {
                    pendingEntries.addItem(offsetItem);
                }
            }
            break;
            case 5:
                //Data item directly written to stream
                writeRawData(c.k(tagItem, StreamDataItem.class));
                break;
            default:
                throw new ae();
        }
    }

    /**
     * Rewrites the offsets held by a pointer tag to match where the referenced data now sits. The
     * referenced items are each TagReference whose source item is this same MakerNoteItem
     * instance, and values are the offsets stored in the parent IFD's directory. Elements are
     * written as ints when the element size is 4 and as shorts otherwise.
     */
    private void writeStripOffsets(final TagRecord tag) {
        MakerNoteItem sourceItem = tag.getSourceItem();

        l offsetItems = items.e(new ao() {
            public boolean isCandidate(IfdNode item) {
                return c.n(item, TagReference.class)
                        && c.k(item, TagReference.class).getSourceItem() == tag.getSourceItem();
            }

            @Override
            public boolean invoke(Object item) {
                return isCandidate((IfdNode) item);
            }
        });

        long[] values = tag.getParentIfd().getTagDirectory().getTagValues(sourceItem.getTagId());

        // single strip or tile
        if (offsetItems.size() == 1) {
            long srcOff = c.W(((IfdNode) offsetItems.get_Item(0)).getOffset(), 10);
            long dstOff = c.W(values[0], 10);
            int delta = (int) (srcOff - dstOff);
            if (delta != 0) {
                stream.seek(c.W(tag.getOffset(), 10), 0);
                if (c.V(Long.valueOf(sourceItem.getElementSize()), 10) == 4L) {
                    for (int i = 0; i < values.length; i++) {
                        long value = OffsetUtils.shift(values[i], delta);
                        valueWriter.writeInt(stream, c.U(value, 10));
                    }
                } else {
                    for (int i = 0; i < values.length; i++) {
                        long value = OffsetUtils.shift(values[i], delta);
                        valueWriter.writeShort(stream, c.T(value, 10));
                    }
                }
            } else {
                // With delta 0 the unchanged values are rewritten only when the tag needs a write.
                if (tag.needsWrite()) {
                    // write the same value
                    stream.seek(c.W(tag.getOffset(), 10), 0);
                    if (c.V(Long.valueOf(sourceItem.getElementSize()), 10) == 4L) {
                        for (int i = 0; i < values.length; i++)
                            valueWriter.writeInt(stream, c.U(values[i], 10));
                    } else {
                        for (int i = 0; i < values.length; i++)
                            valueWriter.writeShort(stream, c.T(values[i], 10));
                    }
                }
            }
        } else if (offsetItems.size() != values.length)
            throw new InvalidFormatException("Invalid Tiff data.");
        else {
            // Sorting by TagReference index pairs item i with values[i], so each value gets its
            // own delta, cast to int.
            offsetItems.a(new s() {
                public int compareItems(IfdNode item1, IfdNode item2) {
                    return W.fa(((TagReference) item1).getIndex(), ((TagReference) item2).getIndex());
                }

                @Override
                public int invoke(Object item1, Object item2) {
                    return compareItems((IfdNode) item1, (IfdNode) item2);
                }
            });

            stream.seek(c.W(tag.getOffset(), 10), 0);
            if (c.V(Long.valueOf(sourceItem.getElementSize()), 10) == 4L)
                for (int i = 0; i < values.length; i++) {
                    long srcOff = c.W(((IfdNode) offsetItems.get_Item(i)).getOffset(), 10);
                    long dstOff = c.W(values[i], 10);
                    int delta = (int) (srcOff - dstOff);
                    long value = OffsetUtils.shift(values[i], delta);
                    valueWriter.writeInt(stream, c.U(value, 10));
                }
            else
                for (int i = 0; i < values.length; i++) {
                    long srcOff = c.W(((IfdNode) offsetItems.get_Item(i)).getOffset(), 10);
                    long dstOff = c.W(values[i], 10);
                    int delta = (int) (srcOff - dstOff);
                    long value = OffsetUtils.shift(values[i], delta);
                    valueWriter.writeShort(stream, c.T(value, 10));
                }
        }
    }

    /**
     * Copies getLength() bytes inside the same stream from the original offset to the new one, and
     * does nothing when the item needs no write.
     */
    private void writeRawData(DataMapItem pointerItem) {
        if (pointerItem.needsWrite())
            valueWriter.copyData(
                    stream,
                    c.W(Long.valueOf(pointerItem.getOriginalOffset()), 10),
                    c.W(Long.valueOf(pointerItem.getOffset()), 10),
                    c.W(Long.valueOf(pointerItem.getLength()), 10));
    }
}

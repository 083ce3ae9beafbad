/*
 * Reads a directory chunk from a binary stream and parses each block it points to into tables on
 * the context's object registry. readRecords checks the chunk's type tag, reads a list of (block
 * type, offset) pairs into a map, then visits the known block types in a fixed order, seeking to
 * each block's offset through readAtOffset. Each block reader checks its own tag, skips a header,
 * and clamps its record count to the stream using inherited helpers. It then creates a table sized
 * by that count and fills slots 1 to count through a codec, the data table reader or the injected
 * callback. Readers that jump to a nested offset save and restore the stream position so the
 * surrounding sequential read can continue.
 */
package com.belvovio.metadata.internal.streams2.internal.cmximages;

import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.cmx.objectmodel.FillStyle;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.cmx.objectmodel.specs.ArcSpec;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.cmx.objectmodel.specs.ImageSpec;
import com.belvovio.metadata.internal.streams2.fileformats.cmx.objectmodel.styles.StyleRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.binaryio.BinaryDataReader;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.cmxcodecs.LineRecordCodec;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.cmxcodecs.ListRecordCodec;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.cmxcodecs.MatrixRecordCodec;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.cmxcodecs.PairRecordCodec;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.cmxcodecs.PointRecordCodec;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.cmxcodecs.SpecsRecordCodec;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.cmxcodecs.StyleRecordCodec;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.cmxcontext.ReadContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.cmxreaders.RecordReader;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.cmxrecords.IndexEntry;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.cmxrecords.LineRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.cmxrecords.MatrixRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.cmxrecords.ObjectRegistry;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.cmxrecords.PairRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.cmxrecords.PointRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.cmxrecords.RecordTable;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.cmxtables.DataTableReader;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.delegates.ItemHandler;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.lists.IntList;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.maps.OffsetMap;
import com.belvovio.metadata.internal.core.graphics.imaging.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

// Seek origins used below: 0 = from the beginning, 1 = from the current position.
// The long values passed to checkType are the expected chunk type tags.
public class BlockDispatcher extends RecordReader {

    /**
     * Decoders, one per record kind, created once and reused for every block this instance reads.
     */
    private final LineRecordCodec entryCollection;
    private final StyleRecordCodec styleCollection;
    private final ListRecordCodec specCollection;
    private final PointRecordCodec flagCollection;
    private final PairRecordCodec itemCollection;
    private final MatrixRecordCodec groupCollection;
    private final DataTableReader dataTableReader;
    private final SpecsRecordCodec specOffsetCollection;
    /**
     * Invoked with the stream positioned at a nested offset: by readIndexedTable for index type 5
     * entries, and by readNestedTable for entries of type 0x11.
     */
    private final ItemHandler<ReadContext> recordCallback;

    public BlockDispatcher(ItemHandler<ReadContext> callback) {
        entryCollection = new LineRecordCodec();
        styleCollection = new StyleRecordCodec();
        specCollection = new ListRecordCodec();
        flagCollection = new PointRecordCodec();
        itemCollection = new PairRecordCodec();
        groupCollection = new MatrixRecordCodec();
        dataTableReader = new DataTableReader();
        specOffsetCollection = new SpecsRecordCodec();

        recordCallback = callback;
    }

    public final void readRecords(ReadContext ctx) {
        if (!checkType(ctx, 1919776873L))
            return;

        Stream2 input = ctx.getStream();
        // Skips 8 bytes past where checkType leaves the stream; the 16-bit directory count
        // follows.
        input.seek(8L, 1);

        int blockCount = ctx.getReader().readUInt16();
        // The count is wrapped in a one-element array so restrictCountByStream can lower it in
        // place. Here 6 is the size of one directory entry: a 16-bit type plus a 32-bit offset.
        int[] countRef = {blockCount};
        restrictCountByStream(ctx, countRef, 6);
        blockCount = countRef[0];

        OffsetMap blocks = new OffsetMap();
        // The loop runs from 1 to the count inclusive, and masking with 0xffff compares both sides
        // as unsigned 16-bit values. A count of 0 reads no entries.
        for (int i = 1; (i & 0xffff) <= (blockCount & 0xffff); i++) {
            blocks.put(ctx.getReader().readUInt16(), ctx.getReader().readUInt32());
        }

        // This is the position just after the directory. It is restored at the end, so the caller
        // resumes there and not inside whichever block was parsed last.
        long position = input.getPosition();
        // Blocks are parsed in this fixed order, whatever their order in the directory. Types
        // missing from the directory are skipped by readAtOffset.
        readAtOffset(ctx, 0x11, blocks, new ItemHandler<ReadContext>() {
            @Override
            public void handle(ReadContext item) {
                readBitmapIndex(item);
            }
        });
        readAtOffset(ctx, 0x15, blocks, new ItemHandler<ReadContext>() {
            @Override
            public void handle(ReadContext item) {
                readStyles(item);
            }
        });
        readAtOffset(ctx, 7, blocks, new ItemHandler<ReadContext>() {
            @Override
            public void handle(ReadContext item) {
                readEntries(item);
            }
        });
        readAtOffset(ctx, 0x14, blocks, new ItemHandler<ReadContext>() {
            @Override
            public void handle(ReadContext item) {
                readSpecList(item);
            }
        });
        readAtOffset(ctx, 0x13, blocks, new ItemHandler<ReadContext>() {
            @Override
            public void handle(ReadContext item) {
                readFlags(item);
            }
        });
        readAtOffset(ctx, 0x10, blocks, new ItemHandler<ReadContext>() {
            @Override
            public void handle(ReadContext item) {
                readItems(item);
            }
        });
        readAtOffset(ctx, 0xf, blocks, new ItemHandler<ReadContext>() {
            @Override
            public void handle(ReadContext item) {
                readGroups(item);
            }
        });
        readAtOffset(ctx, 5, blocks, new ItemHandler<ReadContext>() {
            @Override
            public void handle(ReadContext item) {
                readIndexedTable(item);
            }
        });
        readAtOffset(ctx, 6, blocks, new ItemHandler<ReadContext>() {
            @Override
            public void handle(ReadContext item) {
                readSpecOffsets(item);
            }
        });
        readAtOffset(ctx, 8, blocks, new ItemHandler<ReadContext>() {
            @Override
            public void handle(ReadContext item) {
                readNestedTable(item);
            }
        });
        readAtOffset(ctx, 4, blocks, new ItemHandler<ReadContext>() {
            @Override
            public void handle(ReadContext item) {
                readDataTable(item);
            }
        });
        readAtOffset(ctx, 2, blocks, new ItemHandler<ReadContext>() {
            @Override
            public void handle(ReadContext item) {
                readBlocks(item);
            }
        });
        input.seek(position, 0);
    }

    private static void readAtOffset(ReadContext ctx, int blockType, OffsetMap blocks, ItemHandler<ReadContext> callback) {
        if (!blocks.containsKey(blockType)) {
            return;
        }
        // Masking treats the stored offset as unsigned 32-bit, so an offset with its top bit set,
        // such as 0x80000000, seeks to 2147483648 and does not become negative.
        ctx.getStream().seek(blocks.get(blockType) & 0xffffffffL, 0);
        callback.handle(ctx);
    }

    private void readEntries(ReadContext ctx) {
        if (!checkType(ctx, 1819572329L))
            return;
        Stream2 input = ctx.getStream();
        // Layout: 4 skipped bytes, a 16-bit count, 4 more skipped bytes, then one 32-bit absolute
        // offset per LineRecord. Hence the clamp size of 4.
        input.seek(4L, 1);
        BinaryDataReader recordReader = ctx.getReader();

        int nEntries = recordReader.readUInt16();
        input.seek(4L, 1);
        int[] countRef = {nEntries};
        restrictCountByStream(ctx, countRef, 4);
        nEntries = countRef[0];
        ctx.getObjects().addLineTable(new RecordTable<LineRecord>(LineRecord.class, nEntries & 0xffff));

        // For each entry, the offset is read first and the position after it is saved. The stream
        // then jumps to the record, decodes it into slot i, and returns, so the next offset is
        // read in sequence.
        for (int i = 1; (i & 0xffff) <= (nEntries & 0xffff); i++) {
            long indexOffset = recordReader.readUInt32();
            long position = input.getPosition();
            input.seek(indexOffset & 0xffffffffL, 0);
            readObjectOfType(LineRecord.class, ctx, entryCollection, i);
            input.seek(position, 0);
        }
    }

    private void readBitmapIndex(ReadContext ctx) {

        if (!checkType(ctx, 1635020658L))
            return;

        // Each entry is two 16-bit values, 4 bytes in all, which matches the clamp size. They are
        // read inline into slots 1 to nEntries, with no codec and no seeking.
        ctx.getStream().seek(4L, 1);
        BinaryDataReader binaryReader = ctx.getReader();
        int nEntries = binaryReader.readUInt16();
        int[] countRef = {nEntries};
        restrictCountByStream(ctx, countRef, 4);
        nEntries = countRef[0];
        RecordTable<IndexEntry> bitmapIndex = new RecordTable<IndexEntry>(IndexEntry.class, nEntries & 0xffff);
        ctx.getObjects().addIndexTable(bitmapIndex);

        for (int i = 1; (i & 0xffff) <= (nEntries & 0xffff); i++) {
            IndexEntry indexEntry = new IndexEntry();
            indexEntry.setFirst(binaryReader.readUInt16());
            indexEntry.setSecond(binaryReader.readUInt16());
            bitmapIndex.set(i & 0xffff, indexEntry);
        }
    }

    private void readStyles(ReadContext ctx) {
        if (!checkType(ctx, 1919705970L))
            return;

        ctx.getStream().seek(4L, 1);
        int count = ctx.getReader().readUInt16();

        int[] countRef = {count};
        restrictCountByRecord(ctx, countRef, 2, 2, 2);
        count = countRef[0];
        RecordTable<StyleRecord> table = new RecordTable<StyleRecord>(StyleRecord.class, count & 0xffff);
        ctx.getObjects().addStyleTable(table);

        // Records sit back to back after the count, so each decode starts where the previous one
        // ended. No offsets are involved.
        for (int i = 1; (i & 0xffff) <= (count & 0xffff); i++) {
            readObjectOfType(StyleRecord.class, ctx, styleCollection, i);
        }
    }

    private void readSpecList(ReadContext ctx) {
        if (!checkType(ctx, 1953457266L))
            return;

        ctx.getStream().seek(4L, 1);
        int count = ctx.getReader().readUInt16();
        int[] countRef = {count};
        restrictCountByRecord(ctx, countRef, 2, 2, 1);
        count = countRef[0];

        RecordTable<int[]> table = new RecordTable<int[]>(int[].class, count & 0xffff);
        ctx.getObjects().addListTable(table);

        for (int i = 1; (i & 0xffff) <= (count & 0xffff); i++) {
            // The table holds int[] values, but decoding is requested as IntList through the list
            // codec.
            readObjectOfType(IntList.class, ctx, specCollection, i);
        }
    }

    private void readFlags(ReadContext ctx) {
        if (!checkType(ctx, 1852141682L))
            return;

        ctx.getStream().seek(4L, 1);
        int count = ctx.getReader().readUInt16();

        int[] countRef = {count};
        // Records are decoded sequentially into the point table, like the style and pair blocks,
        // with this block's own clamp parameters.
        restrictCountByRecord(ctx, countRef, 10, 12, 1);
        count = countRef[0];

        RecordTable<PointRecord> table = new RecordTable<PointRecord>(PointRecord.class, count & 0xffff);
        ctx.getObjects().addPointTable(table);

        for (int i = 1; (i & 0xffff) <= (count & 0xffff); i++) {
            readObjectOfType(PointRecord.class, ctx, flagCollection, i);
        }
    }

    private void readItems(ReadContext ctx) {
        if (!checkType(ctx, 1953787762L))
            return;

        ctx.getStream().seek(4L, 1);
        int count = ctx.getReader().readUInt16();

        int[] countRef = {count};
        restrictCountByRecord(ctx, countRef, 2, 2, 1);
        count = countRef[0];

        RecordTable<PairRecord> table = new RecordTable<PairRecord>(PairRecord.class, count & 0xffff);
        ctx.getObjects().addPairTable(table);

        for (int i = 1; (i & 0xffff) <= (count & 0xffff); i++) {
            readObjectOfType(PairRecord.class, ctx, itemCollection, i);
        }
    }

    private void readGroups(ReadContext ctx) {
        if (!checkType(ctx, 1819570034L))
            return;

        ctx.getStream().seek(4L, 1);
        int count = ctx.getReader().readUInt16();

        int[] countRef = {count};
        // Records are decoded sequentially into the matrix table.
        restrictCountByRecord(ctx, countRef, 12, 12, 1);
        count = countRef[0];

        RecordTable<MatrixRecord> table = new RecordTable<MatrixRecord>(MatrixRecord.class, count & 0xffff);
        ctx.getObjects().addMatrixTable(table);
        for (int i = 1; (i & 0xffff) <= (count & 0xffff); i++) {
            readObjectOfType(MatrixRecord.class, ctx, groupCollection, i);
        }
    }

    @SuppressWarnings("unchecked")
    private void readIndexedTable(ReadContext ctx) {
        if (!checkType(ctx, 1819572329L))
            return;
        ctx.getStream().seek(4L, 1);

        int count = ctx.getReader().readUInt16();

        long recordSize = 0L;
        // Only in reader mode 2 is a 16-bit record size present. It is read once and applies to
        // every entry. A size below 4 ends the block before any table is created, because it could
        // not hold the 4-byte offset.
        if (ctx.getReader().getMode() == 2) {
            recordSize = ctx.getReader().readUInt16() & 0xffff;

            if (recordSize < 4L) {
                return;
            }
        }

        // One index type, read once, governs every entry of the table.
        int indexType = ctx.getReader().readUInt16();
        int[] countRef = {count};
        restrictCountByMode(ctx, countRef, 4, 4);
        count = countRef[0];

        RecordTable<ObjectList<ImageSpec>> indexTable = new RecordTable(ObjectList.class, count & 0xffff);
        ctx.getObjects().addSpecTable(indexTable);

        long blockOffset;
        long streamPosition;
        for (int i = 1; (i & 0xffff) <= (count & 0xffff); i++) {
            // For type 5, a new empty list is added to the registry and stored in slot i. The
            // callback then runs at the entry's offset while that list is the registry's last
            // list. For other types the slot stays unset.
            switch (indexType) {
                case 5:
                    ctx.getObjects().addSpecList(new ObjectList<ImageSpec>());
                    ctx.getObjects().getSpecTable().set(i & 0xffff, ctx.getObjects().getLastList());

                    blockOffset = ctx.getReader().readUInt32() & 0xffffffffL;
                    streamPosition = ctx.getStream().getPosition();

                    ctx.getStream().seek(blockOffset, 0);
                    recordCallback.handle(ctx);
                    ctx.getStream().seek(streamPosition, 0);
                    break;

                case 6:
                    // Type 6 throws, which aborts this block and all blocks not yet visited in
                    // readRecords.
                    throw new NotSupportedException2("Bitmap index type = 6");

                default:
                    // do nothing
                    break;
            }

            // In mode 2, trailing bytes are skipped after the 4-byte offset. For example, a record
            // size of 10 skips 6. In other modes recordSize stays 0 and entries are packed.
            if (recordSize > 0L) {
                ctx.getStream().seek(recordSize - 4L, 1);
            }
        }
    }

    private void readSpecOffsets(ReadContext ctx) {
        if (!checkType(ctx, 1819572329L))
            return;
        ctx.getStream().seek(4L, 1);

        // Layout: 4 skipped bytes, a 16-bit count, 4 skipped bytes, then the whole offset array.
        // All offsets are read before any seek, because seeking would lose the array's position.
        int arcCount = ctx.getReader().readUInt16();
        ctx.getStream().seek(4L, 1);

        int[] countRef = {arcCount};
        restrictCountByMode(ctx, countRef, 4, 4);
        arcCount = countRef[0];

        long[] positions = new long[arcCount & 0xffff];
        // The positions array is 0-based while table slots are 1-based, so slot i uses positions[i
        // - 1]. A count of 0 gives an empty array and no reads.
        for (int i = 0; (i & 0xffff) < (arcCount & 0xffff); i++) {
            positions[i & 0xffff] = ctx.getReader().readUInt32();
        }

        RecordTable<ArcSpec> arcTable = new RecordTable<ArcSpec>(ArcSpec.class, arcCount & 0xffff);
        ctx.getObjects().addArcSpecTable(arcTable);

        for (int i = 1; (i & 0xffff) <= (arcCount & 0xffff); i++) {
            ctx.getStream().seek(positions[((i & 0xffff) - 1)] & 0xffffffffL, 0);
            // The position is not restored after each record. That does not matter here, because
            // every iteration seeks by absolute offset and readRecords restores the outer position
            // at the end.
            readObjectOfType(ArcSpec.class, ctx, specOffsetCollection, i);
        }
    }

    @SuppressWarnings("unchecked")
    private void readNestedTable(ReadContext ctx) {
        if (!checkType(ctx, 1717925993L))
            return;
        Stream2 input = ctx.getStream();
        input.seek(4L, 1);
        BinaryDataReader recordReader = ctx.getReader();

        int entryCount = recordReader.readUInt16();

        int[] countRef = {entryCount};
        // The sizes 6 and 8 match a 6-byte entry without and with the 2-byte size prefix that mode
        // 2 adds.
        restrictCountByMode(ctx, countRef, 6, 8);
        entryCount = countRef[0];

        RecordTable<ObjectList<ImageSpec>> table = new RecordTable(ObjectList.class, entryCount & 0xffff);
        ctx.getObjects().addItemTable(table);

        for (int i = 1; (i & 0xffff) <= (entryCount & 0xffff); i++) {
            // A new list is registered and stored in slot i before the entry is read. If the size
            // check below returns early, this slot already holds an empty list and later slots
            // stay unset.
            ctx.getObjects().addSpecList(new ObjectList<ImageSpec>());
            ctx.getObjects().getItemTable().set(i & 0xffff, ctx.getObjects().getLastList());

            long recordSize = 0L;
            if (recordReader.getMode() == 2) {
                recordSize = recordReader.readUInt16() & 0xffff;
                // Unlike readIndexedTable, the record size here is read per entry. A size under 6
                // cannot hold the offset and type, so the rest of the block is abandoned.
                if (recordSize < 6L) {
                    return;
                }
            }

            long subTableOffset = recordReader.readUInt32();
            long indexType = recordReader.readUInt16() & 0xffff;
            long position = input.getPosition();
            // Only entries of type 0x11 invoke the callback, which can fill the list just
            // registered. Other entries keep an empty list.
            if ((indexType & 0xffffffffL) == 0x11) {
                input.seek(subTableOffset & 0xffffffffL, 0);
                recordCallback.handle(ctx);
                input.seek(position, 0);
            }

            if (recordSize > 0L) {
                // The 6 bytes already consumed (offset and type) are subtracted. For example, a
                // size of 9 skips 3 trailing bytes.
                input.seek(recordSize - 6L, 1);
            }
        }
    }

    private void readDataTable(ReadContext ctx) {
        if (!checkType(ctx, 1668315241L))
            return;
        BinaryDataReader recordReader = ctx.getReader();
        Stream2 input = ctx.getStream();

        // Mode 1 has 4 bytes before each entry's offset; other modes have 6. The bytes are skipped
        // unread.
        boolean isObjectMode = recordReader.getMode() == 1;
        input.seek(4L, 1);
        int entryCount = recordReader.readUInt16();

        int[] countRef = {entryCount};
        restrictCountByStream(ctx, countRef, 8);
        entryCount = countRef[0];
        ObjectRegistry table = ctx.getObjects();
        table.addFillStyleTable(new RecordTable<FillStyle>(FillStyle.class, entryCount & 0xffff));

        for (int i = 1; (i & 0xffff) <= (entryCount & 0xffff); i++) {
            input.seek(isObjectMode ? 4L : 6L, 1);
            long offset = recordReader.readUInt32();
            long position = input.getPosition();
            long length = input.getLength();
            // An offset beyond the stream length ends the block: the position after the offset is
            // restored and the remaining slots stay unset. An offset equal to the length passes
            // this check.
            if ((offset & 0xffffffffL) > length) {
                input.seek(position, 0);
                return;
            }

            input.seek(offset & 0xffffffffL, 0);
            dataTableReader.readEntry(ctx);
            // readEntry leaves its result in the context output. It is copied into slot i of the
            // registry's group table before the stream returns to the directory.
            table.getGroupTable().set(i & 0xffff, ctx.getOutput().getResult());
            input.seek(position, 0);
        }
    }

    private void readBlocks(ReadContext ctx) {
        if (!checkType(ctx, 1735424105L))
            return;

        Stream2 input = ctx.getStream();
        input.seek(4L, 1);
        BinaryDataReader recordReader = ctx.getReader();

        int nBlocks = recordReader.readUInt16();

        int[] countRef = {nBlocks};
        // The sizes 16 and 18 match the 4-byte offset plus 12 skipped bytes, without and with the
        // mode 2 size prefix.
        restrictCountByMode(ctx, countRef, 16, 18);
        nBlocks = countRef[0];

        for (int i = 1; (i & 0xffff) <= (nBlocks & 0xffff); i++) {
            long recordSize = 0L;
            if (recordReader.getMode() == 2) {
                recordSize = recordReader.readUInt16() & 0xffff;
                // In mode 2 a record size under 16 ends the block, since it cannot hold the fixed
                // 16-byte entry.
                if (recordSize < 16L) {
                    return;
                }
            }

            long subTableOffset = recordReader.readUInt32();
            input.seek(12L, 1);
            // An offset of 0xffffffff marks an entry with no sub-table, so no seek happens. The 12
            // bytes after the offset have already been skipped, so the saved position points at
            // the next entry.
            if ((subTableOffset & 0xffffffffL) != 0xffffffffL) {
                long position = input.getPosition();
                input.seek(subTableOffset & 0xffffffffL, 0);
                // No table is registered here. readTable is responsible for storing whatever it
                // parses through the context.
                dataTableReader.readTable(ctx);
                input.seek(position, 0);
            }

            if (recordSize > 0L) {
                // Bytes beyond the 16-byte entry are skipped. For example, a record size of 18
                // skips 2.
                input.seek(recordSize - 16L, 1);
            }
        }
    }
}

package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.riff;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ElementConsumer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.multilayer.LayerContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoder.BlockDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.IntLongDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.ChannelInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.ColorProfile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.GroupInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.IndexedCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.LayerInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.PaletteEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.grouping.BoundedGroupReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorconversion2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoder.readers.ColorIndexReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoder.readers.DirectColorReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoder.readers.GammaReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.GroupInfoReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.LayerInfoReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.PaletteEntryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.TypeCastReader;
import com.belvovio.metadata.internal.c.a.pd.internal.bounds.BoundedGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.BitmapInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.FloatBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.sinks.ByteSink;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.lists.ObjectList;

/**
 * Decodes the chunks listed in a chunk directory.
 */
public class ChunkDecoder extends BlockDecoder {
    private final PaletteEntryReader elementReader = new PaletteEntryReader();
    private final DirectColorReader byteSinkReader = new DirectColorReader();
    private final TypeCastReader typeCastReader = new TypeCastReader();
    private final GammaReader colorProfileReader = new GammaReader();
    private final LayerInfoReader layerInfoReader = new LayerInfoReader();
    private final GroupInfoReader boundedReader = new GroupInfoReader();
    private final BoundedGroupReader boundedGroupReader = new BoundedGroupReader();
    private final ColorIndexReader indexedReader = new ColorIndexReader();

    private final ElementConsumer<LayerContext> layerHandler;

    /**
     * Initializes a new instance of the <see cref="ChunkDecoder"/> class.
     *
     * @param layerHandler The layer handler.
     */
    public ChunkDecoder(final ElementConsumer<LayerContext> layerHandler) {
        this.layerHandler = layerHandler;
    }

    /**
     * Reads the specified metadata.
     *
     * @param z The layer context.
     */
    public final void read(final LayerContext z) {
        // The whole directory is skipped when the expected signature is absent, so the cache is
        // left untouched for such a source.
        if (!isSeekAt(z, 1919776873L)) {
            return;
        }

        // get source stream
        DataStream stream = z.getSourceStream();

        // skip 8 bytes of header
        stream.seek(8, 1);

        // get chunk descriptors count
        int size = z.getSource().readUInt16();
        // The count is passed in a one-element array so clampLength can replace it in place; the
        // clamped value, not the raw one, drives the loop below.
        int[] intRef1 = new int[]{size};
        clampLength(z, intRef1, 6);
        int count = intRef1[0];

        // read all descriptors
        IntLongDictionary descriptors = new IntLongDictionary();
        // Descriptors are numbered from 1 and compared as unsigned 16-bit values; a count of 0
        // reads no descriptors. Each descriptor is a 16-bit chunk id followed by a 32-bit offset,
        // 6 bytes in all.
        for (int i = 1; (i & 0xffff) <= (count & 0xffff); i++) {
            descriptors.add(z.getSource().readUInt16(), z.getSource().readUInt32());
        }

        // get current position
        long position = stream.getPosition();

        // read chunks based on its descriptions
        readIfPresent(z, 17, descriptors, new ElementConsumer<LayerContext>() {
            // Every chunk reader seeks absolutely to its own offset, so the calls do not depend on
            // where the previous one left the stream. The order still decides which cache
            // collections are filled when a later reader runs.
            @Override
            public void accept(LayerContext arg) {
                readChannels(arg);
            }
        });
        readIfPresent(z, 21, descriptors, new ElementConsumer<LayerContext>() {
            @Override
            public void accept(LayerContext arg) {
                readSinks(arg);
            }
        });
        readIfPresent(z, 7, descriptors, new ElementConsumer<LayerContext>() {
            @Override
            public void accept(LayerContext arg) {
                readPalette(arg);
            }
        });
        readIfPresent(z, 20, descriptors, new ElementConsumer<LayerContext>() {
            @Override
            public void accept(LayerContext arg) {
                readTypeCasts(arg);
            }
        });
        readIfPresent(z, 19, descriptors, new ElementConsumer<LayerContext>() {
            @Override
            public void accept(LayerContext arg) {
                readColorProfiles(arg);
            }
        });
        readIfPresent(z, 16, descriptors, new ElementConsumer<LayerContext>() {
            @Override
            public void accept(LayerContext arg) {
                readLayerInfos(arg);
            }
        });
        readIfPresent(z, 15, descriptors, new ElementConsumer<LayerContext>() {
            @Override
            public void accept(LayerContext arg) {
                readGroups(arg);
            }
        });
        readIfPresent(z, 5, descriptors, new ElementConsumer<LayerContext>() {
            @Override
            public void accept(LayerContext arg) {
                readBitmaps(arg);
            }
        });
        readIfPresent(z, 6, descriptors, new ElementConsumer<LayerContext>() {
            @Override
            public void accept(LayerContext arg) {
                readFloatBlocks(arg);
            }
        });
        readIfPresent(z, 8, descriptors, new ElementConsumer<LayerContext>() {
            @Override
            public void accept(LayerContext arg) {
                readLayerEntries(arg);
            }
        });
        readIfPresent(z, 4, descriptors, new ElementConsumer<LayerContext>() {
            @Override
            public void accept(LayerContext arg) {
                readBoundedGroups(arg);
            }
        });
        readIfPresent(z, 2, descriptors, new ElementConsumer<LayerContext>() {
            @Override
            public void accept(LayerContext arg) {
                readGroupBlocks(arg);
            }
        });

        // restore stream position
        stream.seek(position, 0);
    }

    /**
     * The stored offset is masked to its unsigned 32-bit value before an absolute seek, so offsets
     * at or above 0x80000000 are not taken as negative. A chunk id missing from the directory is
     * silently skipped.
     */
    private static void readIfPresent(LayerContext z, int chunkId, IntLongDictionary descriptors, ElementConsumer<LayerContext> reader) {
        if (descriptors.containsKey(chunkId)) {
            z.getSourceStream().seek(descriptors.getValue(chunkId) & 0xffffffffL, 0);
            reader.accept(z);
        }
    }

    /**
     * This signature value is the same one checked by readBitmaps and readFloatBlocks; only the
     * directory id tells these three chunks apart.
     */
    private void readPalette(LayerContext z) {
        if (!isSeekAt(z, 1819572329L)) {
            return;
        }

        // get source stream
        DataStream stream = z.getSourceStream();

        // skip size
        stream.seek(4, 1);

        // get source reader
        BinaryReader reader = z.getSource();

        // get entities count from buffer
        int size = reader.readUInt16();

        // skip 4 bytes
        stream.seek(4, 1);

        // get count of palette entries
        int[] intRef1 = new int[]{size};
        // The clamped count also sizes the collection, so the collection never holds more slots
        // than entries that will be read.
        clampLength(z, intRef1, 4);
        int count = intRef1[0];

        // create and fill cache collection
        z.getCache().setPaletteEntries(new IndexedCollection<PaletteEntry>(PaletteEntry.class, count & 0xffff));
        // Each entry is reached through a 4-byte offset table. The table position is saved before
        // jumping to an entry and restored after it, so the next offset is read from the table and
        // not from the entry data.
        for (int i = 1; (i & 0xffff) <= (count & 0xffff); i++) {
            // get entry offset
            long offset = reader.readUInt32();

            // get current stream position
            long position = stream.getPosition();

            // read entry from specified position
            stream.seek(offset & 0xffffffffL, 0);
            // The loop index is passed as the 1-based slot the read entry is stored under.
            createAndRead(PaletteEntry.class, z, elementReader, i);

            // restore stream position
            stream.seek(position, 0);
        }
    }

    /**
     * Each channel record is two 16-bit values, id then type, 4 bytes in all, read inline with no
     * offset table.
     */
    private void readChannels(LayerContext z) {
        if (!isSeekAt(z, 1635020658L)) {
            return;
        }

        // skip chunk length
        z.getSourceStream().seek(4, 1);

        // get source reader
        BinaryReader reader = z.getSource();

        // get chunk size
        int size = reader.readUInt16();

        // get chunk elements count
        int[] intRef1 = new int[]{size};
        clampLength(z, intRef1, 4);
        int count = intRef1[0];

        // create collection and fill it
        IndexedCollection<ChannelInfo> collection = new IndexedCollection<ChannelInfo>(ChannelInfo.class, count & 0xffff);
        z.getCache().setChannelInfos(collection);
        for (int i = 1; (i & 0xffff) <= (count & 0xffff); i++) {
            ChannelInfo channelInfo = new ChannelInfo();
            channelInfo.setId(reader.readUInt16());
            channelInfo.setType(reader.readUInt16());
            // Slots are filled from index 1, matching the 1-based loops used throughout this
            // class.
            collection.set(i & 0xffff, channelInfo);
        }
    }

    private void readSinks(LayerContext z) {
        if (!isSeekAt(z, 1919705970L)) {
            return;
        }

        // skip chunk length
        z.getSourceStream().seek(4, 1);

        // get chunk size
        int size = z.getSource().readUInt16();

        // get chunk elements count
        int[] intRef1 = new int[]{size};
        // The extra arguments to clampLength differ per chunk kind and are kept exactly as given
        // for each chunk.
        clampLength(z, intRef1, 2, 2, 2);
        int count = intRef1[0];

        // create collection and fill it
        z.getCache().setByteSinks(new IndexedCollection<ByteSink>(ByteSink.class, count & 0xffff));
        for (int i = 1; (i & 0xffff) <= (count & 0xffff); i++) {
            createAndRead(ByteSink.class, z, byteSinkReader, i);
        }
    }

    private void readTypeCasts(LayerContext z) {
        if (!isSeekAt(z, 1953457266L)) {
            return;
        }

        // skip chunk length
        z.getSourceStream().seek(4, 1);

        // get chunk size
        int size = z.getSource().readUInt16();

        // get chunk elements count
        int[] intRef1 = new int[]{size};
        clampLength(z, intRef1, 2, 2, 1);
        int count = intRef1[0];

        // create collection and fill it
        z.getCache().setTypeCasts(new IndexedCollection<int[]>(int[].class, count & 0xffff));
        for (int i = 1; (i & 0xffff) <= (count & 0xffff); i++) {
            createAndRead(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.IntSet.class, z, typeCastReader, i);
        }
    }

    private void readColorProfiles(LayerContext z) {
        if (!isSeekAt(z, 1852141682L)) {
            return;
        }

        // skip chunk length
        z.getSourceStream().seek(4, 1);

        // get chunk size
        int size = z.getSource().readUInt16();

        // get chunk elements count
        int[] intRef1 = new int[]{size};
        clampLength(z, intRef1, 10, 12, 1);
        int count = intRef1[0];

        // create collection and fill it
        z.getCache().setColorProfiles(new IndexedCollection<ColorProfile>(ColorProfile.class, count & 0xffff));
        for (int i = 1; (i & 0xffff) <= (count & 0xffff); i++) {
            createAndRead(ColorProfile.class, z, colorProfileReader, i);
        }
    }

    private void readLayerInfos(LayerContext z) {
        if (!isSeekAt(z, 1953787762L)) {
            return;
        }

        // skip chunk length
        z.getSourceStream().seek(4, 1);

        // get chunk size
        int size = z.getSource().readUInt16();

        // get chunk elements count
        int[] intRef1 = new int[]{size};
        clampLength(z, intRef1, 2, 2, 1);
        int count = intRef1[0];

        // create collection and fill it
        z.getCache().setLayerInfos(new IndexedCollection<LayerInfo>(LayerInfo.class, count & 0xffff));
        for (int i = 1; (i & 0xffff) <= (count & 0xffff); i++) {
            createAndRead(LayerInfo.class, z, layerInfoReader, i);
        }
    }

    private void readGroups(LayerContext z) {
        if (!isSeekAt(z, 1819570034L)) {
            return;
        }

        // skip chunk length
        z.getSourceStream().seek(4, 1);

        // get chunk size
        int size = z.getSource().readUInt16();

        // get chunk elements count
        int[] intRef1 = new int[]{size};
        clampLength(z, intRef1, 12, 12, 1);
        int count = intRef1[0];

        // create collection and fill it
        z.getCache().setGroupInfos(new IndexedCollection<GroupInfo>(GroupInfo.class, count & 0xffff));
        for (int i = 1; (i & 0xffff) <= (count & 0xffff); i++) {
            createAndRead(GroupInfo.class, z, boundedReader, i);
        }
    }

    private void readBitmaps(LayerContext z) {
        if (!isSeekAt(z, 1819572329L)) {
            return;
        }

        // skip chunk length
        z.getSourceStream().seek(4, 1);

        // get chunk size
        int size = z.getSource().readUInt16();

        // get optional length
        long entryChunkLength = 0;
        // Only format version 2 carries a per-entry length. A version 2 entry shorter than 4 bytes
        // stops the chunk and leaves later slots unset.
        if (z.getSource().getFormatVersion() == 2) {
            entryChunkLength = z.getSource().readUInt16() & 0xffff;
            if (entryChunkLength < 4) {
                return;
            }
        }

        // get indices type
        int indexType = z.getSource().readUInt16();

        // get chunk elements count
        int[] intRef1 = new int[]{size};
        clampLength(z, intRef1, 4, 4);
        int count = intRef1[0];

        // create collection and fill it
        z.getCache().setBitmaps(new IndexedCollection<ObjectList<BitmapInfo>>(ObjectList.class, count & 0xffff));
        // The index type is read once for the whole chunk, so every entry in it is decoded the
        // same way.
        for (int i = 1; (i & 0xffff) <= (count & 0xffff); i++) {
            switch (indexType) {
                case 5: {
                    // create bitmap list item
                    z.getCache().setCurrentList(new ObjectList<BitmapInfo>());

                    // add current bitmap list into collection
                    z.getCache().getBitmaps().set(i & 0xffff, z.getCache().getCurrentList());

                    // get bitmap entry position
                    long entryPosition = z.getSource().readUInt32() & 0xffffffffL;

                    // get current stream position
                    long position = z.getSourceStream().getPosition();

                    // read bitmap entry
                    z.getSourceStream().seek(entryPosition, 0);
                    // The handler reads at the entry's offset. The saved position is restored
                    // afterwards so the next 4-byte offset is read from the table.
                    layerHandler.accept(z);

                    // restore stream position
                    z.getSourceStream().seek(position, 0);

                    break;
                }

                // Index type 6 aborts the whole read with an exception. Any type other than 5 or 6
                // reads nothing for the entry.
                case 6: {
                    throw new NotSupportedException("Bitmap index type = 6");
                }
            }

            // if we have optional length and not all elements readed we have to skip them
            if (entryChunkLength > 0) {
                // The 4 bytes already counted are subtracted, and the rest of the entry is
                // skipped. For example, an entry length of 10 skips 6 more bytes.
                z.getSourceStream().seek(entryChunkLength - 4, 1);
            }
        }
    }

    private void readFloatBlocks(LayerContext z) {
        if (!isSeekAt(z, 1819572329L)) {
            return;
        }

        // get source stream
        DataStream stream = z.getSourceStream();

        // skip size
        stream.seek(4, 1);

        // get chunk size 
        int size = z.getSource().readUInt16();

        // skip 4 bytes
        stream.seek(4, 1);

        // get chunk elements count
        int[] intRef1 = new int[]{size};
        clampLength(z, intRef1, 4, 4);
        int count = intRef1[0];

        // array of offsets collection
        long[] offsets = new long[count & 0xffff];
        // All offsets are read before any block is decoded, because decoding seeks away and the
        // offset table position is not saved here.
        for (int i = 0; (i & 0xffff) < (count & 0xffff); i++) {
            offsets[i & 0xffff] = z.getSource().readUInt32();
        }

        // create collection and fill it
        z.getCache().setFloatBlocks(new IndexedCollection<FloatBlock>(FloatBlock.class, count & 0xffff));
        // The offsets array is 0-based and the collection is 1-based, so slot i uses offsets[i -
        // 1].
        for (int i = 1; (i & 0xffff) <= (count & 0xffff); i++) {
            // prepare stream for reading float block header
            stream.seek(offsets[(i & 0xffff) - 1] & 0xffffffffL, 0);

            createAndRead(FloatBlock.class, z, indexedReader, i);
        }
    }

    /**
     * A version 2 entry shorter than 6 bytes ends the chunk early. Slots already created keep
     * their empty lists.
     */
    private void readLayerEntries(LayerContext z) {
        if (!isSeekAt(z, 1717925993L)) {
            return;
        }

        // get source stream
        DataStream stream = z.getSourceStream();

        // skip size
        stream.seek(4, 1);

        // get source reader
        BinaryReader reader = z.getSource();

        // get chunk size
        int size = reader.readUInt16();

        // get chunk elements count
        int[] intRef1 = new int[]{size};
        clampLength(z, intRef1, 6, 8);
        int count = intRef1[0];

        // create collection and fill it
        z.getCache().setLayerEntries(new IndexedCollection<ObjectList<BitmapInfo>>(ObjectList.class, count & 0xffff));
        for (int i = 1; (i & 0xffff) <= (count & 0xffff); i++) {
            // create bitmap list item
            z.getCache().setCurrentList(new ObjectList<BitmapInfo>());

            // add current bitmap list into collection
            z.getCache().getLayerEntries().set(i & 0xffff, z.getCache().getCurrentList());

            // get optional length
            int entryChunkLength = 0;
            // Each version 2 entry starts with its own length, read before the 4-byte offset and
            // the 2-byte type.
            if (reader.getFormatVersion() == 2) {
                entryChunkLength = reader.readUInt16() & 0xffff;
                if (entryChunkLength < 6) {
                    return;
                }
            }

            // get layer entry offset
            long offset = reader.readUInt32();

            // get entry type
            long entryType = reader.readUInt16() & 0xffff;

            // get current stream position
            long position = stream.getPosition();

            // only entries of type 17 are passed to the layer handler
            if ((entryType & 0xffffffffL) == 0x11) {
                // seek stream at entry position
                stream.seek(offset & 0xffffffffL, 0);

                // read bitmap entry
                layerHandler.accept(z);

                // restore stream position
                stream.seek(position, 0);
            }

            // if we have optional length and not all elements readed we have to skip them
            if (entryChunkLength != 0) {
                // The offset and type take 6 bytes, so only the remainder is skipped. For example,
                // an entry length of 8 skips 2 bytes. The list for an entry whose type is not 0x11
                // stays empty.
                stream.seek(entryChunkLength - 6, 1);
            }
        }
    }

    private void readBoundedGroups(LayerContext z) {
        if (!isSeekAt(z, 1668315241L)) {
            return;
        }

        // skip size
        z.getSourceStream().seek(4, 1);

        // get chunk size
        int size = z.getSource().readUInt16();

        // get chunk elements count
        int[] intRef1 = new int[]{size};
        clampLength(z, intRef1, 8);
        int count = intRef1[0];

        // create collection and fill it
        z.getCache().setBoundedGroups(new IndexedCollection<BoundedGroup>(BoundedGroup.class, count & 0xffff));
        // Each entry is 10 bytes: 6 skipped bytes, then a 4-byte offset.
        for (int i = 1; (i & 0xffff) <= (count & 0xffff); i++) {
            // skip unknown 6 bytes
            z.getSourceStream().seek(6, 1);

            // get entry offset
            long offset = z.getSource().readUInt32();

            // get stream position
            long position = z.getSourceStream().getPosition();

            // read bound entry
            z.getSourceStream().seek(offset & 0xffffffffL, 0);
            // readBoundedGroup gives no value back here; the stored result is whatever the
            // renderer holds as its current group after the call.
            boundedGroupReader.readBoundedGroup(z);
            // This must run right after readBoundedGroup, before anything else can change the
            // renderer's current group.
            z.getCache().getBoundedGroups().set(i & 0xffff, z.getRenderer().getCurrentGroup());

            // restore stream position
            z.getSourceStream().seek(position, 0);
        }
    }

    /**
     * Unlike the other readers, this one creates no cache collection; entries are handed straight
     * to the group reader.
     */
    private void readGroupBlocks(LayerContext z) {
        if (!isSeekAt(z, 1735424105L)) {
            return;
        }

        // get source stream
        DataStream stream = z.getSourceStream();

        // skip size
        stream.seek(4, 1);

        // get source reader
        BinaryReader reader = z.getSource();

        // get chunk size
        int size = reader.readUInt16();

        // get chunk elements count
        int[] intRef1 = new int[]{size};
        clampLength(z, intRef1, 16, 18);
        int count = intRef1[0];

        for (int i = 1; (i & 0xffff) <= (count & 0xffff); i++) {
            // get optional length
            int entryChunkLength = 0;
            // A version 2 entry shorter than 16 bytes ends the chunk, and any remaining entries
            // are not read.
            if (reader.getFormatVersion() == 2) {
                entryChunkLength = reader.readUInt16() & 0xffff;
                if (entryChunkLength < 16) {
                    return;
                }
            }

            // get entry offset
            long offset = reader.readUInt32();

            // skip 12 unknown bytes
            stream.seek(12, 1);

            // entries with offset 0xFFFFFFFF are not read
            if ((offset & 0xffffffffL) != 0xffffffffL) {
                // get stream position
                long position = stream.getPosition();

                // read entry from specified position
                stream.seek(offset & 0xffffffffL, 0);
                boundedGroupReader.readGroupBlock(z);

                // restore stream position
                stream.seek(position, 0);
            }

            // if we have optional length and not all elements readed we have to skip them
            if (entryChunkLength != 0) {
                // The 16 fixed bytes are already consumed, so only the excess is skipped. For
                // example, an entry length of 18 skips 2 bytes.
                stream.seek(entryChunkLength - 16, 1);
            }
        }
    }
}

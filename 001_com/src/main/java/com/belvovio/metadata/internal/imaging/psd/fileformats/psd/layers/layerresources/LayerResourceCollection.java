/*
 * Acts as a tagged block that holds an array of nested tagged blocks. The array is either a single
 * end marker or is parsed from raw block bytes. Parsing reads a 4-byte count and then one block
 * per entry. An entry the loader cannot type, or a zero-length reference, is rebuilt as a
 * ResourceReference from a 16-byte header plus its data. getLength and write both walk the same
 * items array: the length is a 4-byte count plus a 16-byte header and the body for each item.
 * write saves the body's start position and passes it to LengthHelper.writeLength after the items
 * are written.
 */
package com.belvovio.metadata.internal.imaging.psd.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.imaging.core.psd.ByteStream;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.types.ByteRounder;
import com.belvovio.metadata.internal.imaging.core.psd.internal.conversion.ArrayWriter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.streams.StreamHelper;
import com.belvovio.metadata.internal.imaging.core.psd.internal.resources.LengthHelper;
import com.belvovio.metadata.internal.imaging.core.psd.system.collections.Generic.List;
import com.belvovio.metadata.internal.imaging.core.psd.system.io.MemoryStream2;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.TaggedBlock;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.TaggedBlockLoader;

public class LayerResourceCollection extends TaggedBlock {
    private TaggedBlock[] items;
    private EndMarkerResource endMarker;

    /**
     * Starts with only an end marker, so items is never null and findEndMarker has something to
     * find.
     */
    public LayerResourceCollection() {
        initDefaultItems();
        findEndMarker();
    }

    /**
     * A RuntimeException thrown anywhere in readItems discards every partially read item and
     * leaves only the default end marker.
     */
    public LayerResourceCollection(byte[] blockData) {
        try {
            this.items = readItems(blockData);
        } catch (RuntimeException ex) {
            initDefaultItems();
        }
        // Runs on both the parsed and the fallback path, so endMarker points at the first
        // EndMarkerResource in the current array, or stays null if none exists. setItems does not
        // run it again.
        findEndMarker();
    }

    @Override
    public int getSignature() {
        return 943868237;
    }

    @Override
    public int getKey() {
        return 1936223588;
    }

    @Override
    public int getLength() {
        int len = 4;

        for (TaggedBlock item : this.items) {
            len += 16 + item.getLength();
        }

        return LengthHelper.alignLength(len);
    }

    public final TaggedBlock[] getItems() {
        return this.items;
    }

    public final void setItems(TaggedBlock[] value) {
        this.items = value;
    }

    @Override
    public void write(ByteStream streamContainer, int version) {
        this.writeKey(streamContainer);
        // The position is taken after the key, so the value handed to LengthHelper.writeLength
        // marks where the count and items begin.
        long pos = streamContainer.getPosition();

        streamContainer.write(ArrayWriter.getBytes((int) this.items.length));
        for (TaggedBlock item : this.items) {
            // A reference is written as a header carrying this collection's signature, followed by
            // its stored bytes, rather than through its own write.
            ResourceReference link = ByteRounder.asType(item, ResourceReference.class);
            if (link != null) {
                link.writeBlock(streamContainer, this.getSignature(), true);
                streamContainer.write(link.getData());
            } else {
                item.write(streamContainer, version);
            }
        }

        LengthHelper.writeLength(streamContainer, pos);
    }

    private void initDefaultItems() {
        final EndMarkerResource end = new EndMarkerResource();
        this.items = new TaggedBlock[] {end};
    }

    private TaggedBlock[] readItems(byte[] blockData) {
        // The block bytes are copied into a memory stream and rewound to 0 before wrapping, and
        // the finally clause disposes the wrapper on every exit, including a thrown
        // ImageFormatException.
        final MemoryStream2 stream = new MemoryStream2();
        stream.write(blockData, 0, blockData.length);
        stream.setPosition(0L);
        final ByteStream byteStream = new ByteStream(stream, true);

        try {
            byteStream.seek(0L, 0);
            final List<TaggedBlock> list = new List<TaggedBlock>();

            // The count is bounded by the bytes left after it, because each entry takes at least
            // one byte. In a 20-byte block the position is 4 after the count, so any count above
            // 16 is rejected.
            final int itemCount = ArrayWriter.toInt32(StreamHelper.readBytes(byteStream, 4L), 0);
            if (itemCount < 0 || itemCount > blockData.length - stream.getPosition()) {
                throw new ImageFormatException("Invalid layer resource count");
            }

            for (int i = 0; i < itemCount; i++) {
                // The start of each entry is saved so that a zero-length typed reference can be
                // rewound and read again as a raw header.
                final long data_pos = stream.getPosition();
                TaggedBlock res = TaggedBlockLoader.readFrom(byteStream.getStream(), 1);
                // A zero-length reference block is reread below as a raw reference block.
                if (ByteRounder.isType(res, ResourceReference.class) && res.getLength() == 0) {
                    byteStream.seek(data_pos, 0);
                    res = null;
                }

                // The raw header is 16 bytes: the signature at offset 0, the key at offset 4 and
                // the data length at offset 12. Bytes 8 to 11 are not read.
                if (res == null) {
                    final byte[] buf = StreamHelper.readBytes(byteStream, 16L);
                    res = new ResourceReference(
                            ArrayWriter.toInt32(buf, 0),
                            ArrayWriter.toInt32(buf, 4));
                    final int len = ArrayWriter.toInt32(buf, 12);
                    // The length is checked against the remaining bytes before reading, so a
                    // corrupt length fails with an ImageFormatException instead of reading past
                    // the block.
                    if (len < 0 || len > blockData.length - stream.getPosition()) {
                        throw new ImageFormatException("Invalid layer resource length");
                    }
                    ByteRounder.asType(res, ResourceReference.class).setData(
                            StreamHelper.readBytes(byteStream, len));
                }

                list.addItem(res);
            }

            return list.toArray(new TaggedBlock[0]);
        } finally {
            if (byteStream != null) {
                byteStream.dispose();
            }
        }
    }

    private void findEndMarker() {
        for (TaggedBlock item : this.items) {
            if (ByteRounder.isType(item, EndMarkerResource.class)) {
                endMarker = (EndMarkerResource) item;
                return;
            }
        }
    }
}

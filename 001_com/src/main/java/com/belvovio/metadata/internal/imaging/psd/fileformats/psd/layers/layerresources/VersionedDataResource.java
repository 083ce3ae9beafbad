/*
 * Writes a versioned block body: header length, version, raw data, a Unicode name, a child count,
 * then each child with its key. The no-argument constructor fills in a header length of 16,
 * version 1, two zero data bytes, the name "null" and no children. getLength sums those same parts
 * and pads the total with AlignmentHelper.
 */
package com.belvovio.metadata.internal.imaging.psd.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.imaging.core.psd.ByteStream;
import com.belvovio.metadata.internal.psd.fileformats.psd.layers.TaggedBlock;
import com.belvovio.metadata.internal.imaging.core.psd.internal.binary.ArrayWriter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.resources.AlignmentHelper;

/**
 * mlst
 */
public class VersionedDataResource extends TaggedBlock {
    private int version;
    private byte[] data;
    private UnicodeString name;

    private int headerLength;

    private KeyedItem[] children;

    public VersionedDataResource() {
        this.setHeaderLength(16);
        this.setVersion(1);
        this.setData(new byte[2]);
        this.setName(new UnicodeString("null"));
        this.setChildren(new KeyedItem[]{});
    }

    @Override
    public int getSignature() {
        return 943868237;
    }

    @Override
    public int getId() {
        return 0x6D6C7374;
    }

    final int getVersion() {
        return this.version;
    }

    public final void setVersion(int value) {
        this.version = value;
    }

    final byte[] getData() {
        return this.data;
    }

    public final void setData(byte[] value) {
        this.data = value;
    }

    final UnicodeString getName() {
        return this.name;
    }

    public final void setName(UnicodeString value) {
        this.name = value;
    }

    public final int getHeaderLength() {
        return this.headerLength;
    }

    public final void setHeaderLength(int value) {
        this.headerLength = value;
    }

    public final KeyedItem[] getChildren() {
        return this.children;
    }

    public final void setChildren(KeyedItem[] value) {
        this.children = value;
    }

    @Override
    public int getLength() {
        // Adds 4 bytes each for header length, version and child count, plus the data, the name
        // and each child's getLength; the defaults give 4 + 4 + 2 + name + 4 before padding.
        int len = 4;
        len += 4;
        len += (this.getData() != null ? this.getData().length : 0) + (this.getName() != null ? this.getName().getByteLength() : 0);
        len += 4;
        if (this.getChildren() != null) {
            for (KeyedItem item : this.getChildren()) {
                len += item.getLength();
            }
        }

        return AlignmentHelper.padded(len);
    }

    @Override
    public void writeContent(ByteStream stream, int version) {
        // The block header is always written in its large form here, whatever the version argument
        // is.
        writeBlock(stream, this.getSignature(), true);
        // The position right after the header marks where the body begins; it is passed to
        // AlignmentHelper.writeSize once the body is written.
        long offset = stream.getPosition();
        stream.write(ArrayWriter.intToBytes(this.getHeaderLength()));
        stream.write(ArrayWriter.intToBytes(this.getVersion()));
        stream.write(this.getData());
        if (this.getName() != null) {
            this.getName().writeTo(stream);
        }

        // Null children are written as a count of 0, the same as an empty array.
        if (this.getChildren() != null) {
            stream.write(ArrayWriter.intToBytes(this.getChildren().length));
            for (KeyedItem item : this.getChildren()) {
                item.writeTo(stream);
            }
        } else {
            stream.write(ArrayWriter.intToBytes(0));
        }

        AlignmentHelper.writeSize(stream, offset);
    }
}

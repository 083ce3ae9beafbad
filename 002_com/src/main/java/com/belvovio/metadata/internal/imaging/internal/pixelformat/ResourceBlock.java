package com.belvovio.metadata.internal.imaging.internal.pixelformat;

import com.belvovio.metadata.internal.streams2.OffsetStream;
import com.belvovio.metadata.internal.imaging.pixels.BitConverter;
import com.belvovio.metadata.internal.imaging.internal.encoding.EncodingHelper;
import com.belvovio.metadata.internal.imaging.engine.core.internal.psdwriter.PsdLayerWriter;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;

/**
 * Represents a resource block of a Psd file.
 */
public abstract class ResourceBlock {
    private short tag;
    private String name;
    // "8BIM" signature
    private int signature = 943868237;
    private int variant;
    private PsdLayerWriter context;

    /**
     * Gets the 'tag' identifier of the class.
     */
    public short getTag() {
        return this.tag;
    }

    /**
     * Sets the 'tag' identifier of the class.
     *
     * @param v tag.
     */
    public void setTag(short v) {
        this.tag = v;
    }

    /**
     * Sets the interpreted name of the tag.
     *
     * @param v name.
     */
    public void setName(String v) {
        this.name = v;
    }

    public abstract int getPayloadSize();

    /**
     * Gets the total size.
     */
    public int getTotalSize() {
        // A null name takes two bytes, a zero length byte plus one pad byte.
        int nameSize = 2;
        if (this.name != null) {
            int encodedLength = Math.min(255, EncodingHelper.getEncoding("utf-8").getByteCount(this.name));
            // The length byte plus the name must total an even size: a 4-byte name gives 4 + 1 + 1
            // = 6, and a 5-byte name gives 5 + 0 + 1 = 6.
            nameSize = encodedLength + (encodedLength + 1) % 2 + 1;
        }
        int payloadSize = this.getPayloadSize();

        // Signature (4), tag (2), padded name, payload length (4), then the payload rounded up to
        // an even size; this must match the bytes write emits.
        return (4) + (2) + (nameSize) + (4) + (payloadSize + (payloadSize % 2 != 0 ? 1 : 0));
    }

    /**
     * Sets the variant of tag structure.
     *
     * @param v Variant.
     */
    public void setVariant(int v) {
        this.variant = v;
        // Only variant 1 has its own hook; every other value, including 0, goes to onVariantOther.
        if (this.variant == 1) {
            this.onVariantOne();
        } else {
            this.onVariantOther();
        }
    }

    protected PsdLayerWriter getContext() {
        return this.context;
    }

    public void setContext(PsdLayerWriter v) {
        this.context = v;
    }

    public void write(OffsetStream stream) {
        this.beforeWrite();
        stream.write(BitConverter.getBytes(this.signature));
        stream.write(BitConverter.getBytes(this.tag));
        // An empty name is written as two zero bytes, while getTotalSize counts it as one byte;
        // the two agree only for a null name.
        if (StringHelper.isNullOrEmpty(this.name)) {
            stream.write(new byte[2]);
        } else {
            byte[] encodedName = EncodingHelper.getEncoding("utf-8").getBytes(this.name);
            // The name is cut to 255 bytes because its length must fit in one byte; getTotalSize
            // applies the same cap.
            int nameLength = encodedName.length > 255 ? 255 : encodedName.length;
            stream.writeByte((byte) nameLength);
            stream.write(encodedName, 0, nameLength);

            if ((nameLength + 1) % 2 != 0) {
                stream.writeByte((byte) 0);
            }
        }
        // The length field holds the unpadded payload size; the pad byte after an odd payload is
        // not counted in it.
        stream.write(BitConverter.getBytes(this.getPayloadSize()));
        this.writePayload(stream);
        if (this.getPayloadSize() % 2 != 0) {
            stream.writeByte((byte) 0);
        }
    }

    public void beforeWrite() {
    }

    protected abstract void writePayload(OffsetStream stream);

    protected void onVariantOne() {
    }

    protected void onVariantOther() {
    }
}

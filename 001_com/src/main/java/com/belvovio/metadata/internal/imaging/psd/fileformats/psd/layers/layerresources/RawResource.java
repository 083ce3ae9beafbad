/*
 * Acts as a tagged block that carries its body as unparsed bytes. Its length is the byte count,
 * and write emits the key followed by those bytes unchanged. Descriptor accessors convert between
 * the stored bytes and a DescriptorValue on each call. The static createVersion picks a
 * ResourceVersion from the keys present in a dictionary.
 */
package com.belvovio.metadata.internal.imaging.psd.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.imaging.core.psd.ByteStream;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.resources.DocumentResourceVersion;
import com.belvovio.metadata.internal.imaging.core.psd.internal.resources.NumericResourceVersion;
import com.belvovio.metadata.internal.imaging.core.psd.internal.resources.RawResourceHelper;
import com.belvovio.metadata.internal.imaging.core.psd.internal.resources.ResourceVersion;
import com.belvovio.metadata.internal.imaging.core.psd.internal.descriptors.DescriptorUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.descriptors.DescriptorValue;
import com.belvovio.metadata.internal.imaging.core.psd.internal.serialization.StructureWriter;
import com.belvovio.metadata.internal.imaging.core.psd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.TaggedBlock;

public class RawResource extends TaggedBlock {
    private byte[] data;

    @Override
    public int getKey() {
        return 1417180210;
    }

    @Override
    public int getLength() {
        int len = 0;
        // Null data counts as a zero-length body.
        if (this.data != null) {
            len += this.data.length;
        }
        return len;
    }

    public final byte[] getData() {
        return data;
    }

    public final void setData(byte[] value) {
        this.data = value;
    }

    @Override
    public int getSignature() {
        return 943868237;
    }

    @Override
    public void write(ByteStream streamContainer, int version) {
        this.writeKey(streamContainer);
        // No length is written here, because the bytes are emitted exactly as stored after the
        // key.
        streamContainer.write(data);
    }

    /**
     Creates resource version that handles specified key.
     */
    public static ResourceVersion createVersion(Dictionary<String, Object> info) {
        // "1" is tested first, so a dictionary with both keys gets the numeric version. A
        // dictionary with neither key throws.
        if (info.containsKey("1")) {
            return new NumericResourceVersion();
        } else if (info.containsKey("DocumentResources")) {
            return new DocumentResourceVersion();
        } else {
            throw new ImageFormatException("Can't obtain resource version");
        }
    }

    /**
     Gets the descriptor object.

     @return The descriptor object.
     */
    public final DescriptorValue getDescriptor() {
        // The descriptor is rebuilt from the current data on every call, so it reflects the latest
        // setData or setDescriptor.
        byte[] blockData = RawResourceHelper.getDescriptorData(this);
        DescriptorValue value = DescriptorUtils.fromBytes(blockData);
        return value;
    }

    /**
     Sets the descriptor object.

     @param value The descriptor object.
     */
    public final void setDescriptor(DescriptorValue value) {
        // Serializes the descriptor structure and then keeps everything except the first 2 and
        // last 2 bytes. For example, 20 serialized bytes become the 16 bytes at offsets 2 through
        // 17. Fewer than 4 serialized bytes would make the array size negative and throw
        // NegativeArraySizeException.
        byte[] des_bytes = StructureWriter.toBytes(DescriptorUtils.toStructure(value));
        final byte[] bytes = new byte[des_bytes.length - 4];
        System.arraycopy(des_bytes, 2, bytes, 0, bytes.length);
        setData(bytes);
    }
}

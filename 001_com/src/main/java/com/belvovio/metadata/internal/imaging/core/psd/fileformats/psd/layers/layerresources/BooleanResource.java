package com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.imaging.core.psd.ByteStream;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.imageformats.PsdArgumentException;
import com.belvovio.metadata.internal.psd.fileformats.psd.layers.TaggedBlock;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.BoolConverter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.MessageFormatter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.ObjectComparer;

/**
 * Resource that represents Boolean value
 */
public abstract class BooleanResource extends TaggedBlock {

    /**
     * Initializes a new instance with the given value.
     *
     * @param value Value to set
     */
    protected BooleanResource(boolean value) {
        this.setValue(value);
    }

    /**
     * Initializes a new instance of the <see cref="BooleanResource"/> class.
     *
     * @param data The data.
     */

    protected BooleanResource(byte[] data) {
        // A null array throws NullPointerException here.
        int length = data.length;


        // Exactly 4 bytes are required. Only byte 0 is read, and bytes 1 to 3 are ignored.
        if (length != 4) {
            throw new PsdArgumentException(MessageFormatter.concat(new Object[]{"Invalid ", ObjectComparer.getTypeName(this), " length. Expected 4"}));
        }


        this.setValue(BoolConverter.toBoolean(data[0]));
    }


    /**
     * Gets the signature value
     */
    @Override
    public int getSignature() {
        return 0x3842494D; // 8BIM
    }

    /**
     * Gets the length of the value
     */
    @Override
    public int getLength() {
        // These are the payload bytes without the key: the flag byte plus three zero bytes, as
        // written by writeContent.
        return 4;
    }


    private boolean value;

    /**
     * Gets the value.
     */
    public final boolean getValue() {
        return this.value;
    }

    /**
     * Sets the value.
     */
    public final void setValue(boolean value) {
        this.value = value;
    }


    /**
     * Writes the content of the structure to the given stream
     */
    @Override
    public void writeContent(ByteStream stream, int offset) {
        writeKey(stream);
        // The key is followed by the flag byte, padded with zeros to 4 bytes.
        stream.write(new byte[]{BoolConverter.toByte(this.getValue()), 0, 0, 0});
    }
}

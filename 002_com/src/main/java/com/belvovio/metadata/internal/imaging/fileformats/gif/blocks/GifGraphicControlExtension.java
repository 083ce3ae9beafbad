/*
 * Holds the fields of a GIF graphic control extension and serializes them to a stream. The
 * packed-fields byte carries the transparency flag in bit 0, a user-input flag in bit 1 and the
 * disposal method in bits 2 to 4. The accessors read and rewrite those bits in place. The setters
 * for delay, packed fields, transparent index and transparency compare before assigning, so
 * storing the same value again leaves the modified flag alone. The constructors never set the
 * flag.
 */
package com.belvovio.metadata.internal.imaging.fileformats.gif.blocks;

import com.belvovio.metadata.internal.core.api.imaging.fileformats.gif.GifBlock;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.api.imaging.internal.helpers.ByteConverter;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

public class GifGraphicControlExtension extends GifBlock {
    private byte packedFields;
    private int delayTime;
    private byte transparentColorIndex;

    public GifGraphicControlExtension() {
    }

    public GifGraphicControlExtension(byte packedFields, int delayTime, byte transparentColorIndex) {
        this.packedFields = packedFields;
        this.delayTime = delayTime;
        this.transparentColorIndex = transparentColorIndex;
    }

    public int getDelayTime() {
        return this.delayTime;
    }

    public void setDelayTime(int value) {
        if (this.delayTime != value) {
            this.delayTime = value;
            this.setModified(true);
        }

    }

    public void setPackedFields(byte value) {
        if ((this.packedFields & 255) != (value & 255)) {
            this.packedFields = value;
            this.setModified(true);
        }

    }

    public byte getTransparentColorIndex() {
        return this.transparentColorIndex;
    }

    public void setTransparentColorIndex(byte value) {
        if ((value & 255) != (this.transparentColorIndex & 255)) {
            this.transparentColorIndex = value;
            this.setModified(true);
        }

    }

    public int getDisposalMethod() {
        // Mask 28 (binary 11100) keeps bits 2 to 4, and the shift moves them down. For packed
        // fields 9 (binary 1001), 9 & 28 = 8 and 8 >>> 2 = 2.
        return (this.packedFields & 255 & 28) >>> 2;
    }

    public void setDisposalMethod(int value) {
        if (value > 7) {
            throw new ArgumentOutOfRangeException("value", "The value must be between 0 and 7");
        } else {
            // Mask 227 (binary 11100011) clears the old disposal bits, so the new value is ORed
            // into an empty field instead of merging with the previous method. The transparency
            // and user-input bits are kept.
            this.packedFields = (byte)(this.packedFields & 255 & 227);
            // For value 3, 3 << 2 = 12 is ORed in, which sets bits 2 and 3.
            int pf = this.packedFields & 255 | value << 2;
            if (this.packedFields != (byte)pf) {
                this.packedFields = (byte)pf;
                this.setModified(true);
            }

        }
    }

    public boolean hasTransparentColor() {
        // Only bit 0 is tested, so the disposal and user-input bits have no effect on the result.
        return (this.packedFields & 255 & 1) > 0;
    }

    public void setTransparentColor(boolean value) {
        byte packedFields = this.packedFields;
        if (value) {
            packedFields = (byte)(packedFields & 255 | 1);
        } else {
            // Mask 254 clears only bit 0 and leaves the disposal and user-input bits as they were.
            packedFields = (byte)(packedFields & 255 & 254);
        }

        if ((this.packedFields & 255) != (packedFields & 255)) {
            this.packedFields = packedFields;
            this.setModified(true);
        }

    }

    /**
     * Builds a packed-fields byte from scratch rather than editing an existing one. For
     * transparentColor true, waitUserInput false and disposal 2, the result is 1 | (2 << 2) = 9.
     * Disposal values above 7 throw, because they would not fit in three bits.
     */
    public static byte buildPackedFields(boolean transparentColor, boolean waitUserInput, int disposalMethod) {
        int result = 0;
        if (transparentColor) {
            result = 1;
        }

        if (waitUserInput) {
            result |= 2;
        }

        if (disposalMethod > 7) {
            throw new ArgumentOutOfRangeException("disposalMethod", "The disposal method value is not supported.");
        } else {
            return (byte)(result | disposalMethod << 2);
        }
    }

    @Override
    public void writeTo(Stream2 outputStream) {
        if (outputStream == null) {
            throw new ArgumentNullException("stream");
        } else {
            // Writes the extension introducer 33, the graphic control label 249 and the block size
            // 4. Then come the packed byte, the delay bytes and the transparent index, and a 0
            // byte ends the block.
            outputStream.writeByte((byte)33);
            outputStream.writeByte((byte)249);
            outputStream.writeByte((byte)4);
            outputStream.writeByte(this.packedFields);
            byte[] data = ByteConverter.getBytesUInt16(this.delayTime);
            outputStream.write(data, 0, data.length);
            outputStream.writeByte(this.transparentColorIndex);
            outputStream.writeByte((byte)0);
        }
    }
}

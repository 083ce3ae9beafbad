/*
 * Reads a fixed 22-byte metafile header in file order, checks its XOR checksum, and exposes the
 * frame size and units per inch.
 */
package com.belvovio.metadata.internal.metafile;

import com.belvovio.metadata.internal.core.engine.common.exceptions.StructuredStorageException;
import com.belvovio.metadata.internal.core.engine.common.internal.io.BinaryReader;
import com.belvovio.metadata.internal.core.engine.common.internal.geometry.Layout;

public class MetafileHeader {
    private long signature;
    private short version;
    private short left;
    private short top;
    private short right;
    private short bottom;
    private short unitsPerInch;
    private long reserved;
    private short checksum;

    /**
     * The fields are read in file order and the checksum is verified last; a mismatch throws
     * StructuredStorageException after the fields are already set.
     */
    public final void readHeader(BinaryReader binaryReader) {
        signature = binaryReader.readUInt32();
        version = binaryReader.readInt16();
        left = binaryReader.readInt16();
        top = binaryReader.readInt16();
        right = binaryReader.readInt16();
        bottom = binaryReader.readInt16();
        unitsPerInch = binaryReader.readInt16();
        reserved = binaryReader.readUInt32();
        checksum = binaryReader.readInt16();

        verifyChecksum();
    }

    // The checksum is the XOR of all preceding 16-bit words of the header.
    private void verifyChecksum() {
        short value = 0;

        // Each 32-bit field adds its low and high 16-bit halves; for example, signature 0x00010002
        // adds 0x0002 and then 0x0001.
        value ^= (short)(signature & 0xffffffffL & 0x0000ffffL);
        value ^= (short)((signature & 0xffffffffL & 0xffff0000L) >> 16);
        value ^= version;
        value ^= left;
        value ^= top;
        value ^= right;
        value ^= bottom;
        value ^= unitsPerInch;
        value ^= (short)(reserved & 0xffffffffL & 0x0000ffffL);
        value ^= (short)((reserved & 0xffffffffL & 0xffff0000L) >> 16);

        if (value != checksum){throw new StructuredStorageException("Metafile checksum is invalid.");}
    }

    public final boolean isValidBounds() {
        // The differences are computed in int, so shorts of opposite sign cannot overflow; a zero
        // or negative width or height is invalid.
        return (right - left > 0) && (bottom - top > 0);
    }

    public final Layout getFrame() {
        // The frame always starts at the origin; only its width and height come from the header.
        return new Layout(0.0F, 0.0F, right - left, bottom - top);
    }

    public final int getUnitsPerInch() {
        return unitsPerInch;
    }
}

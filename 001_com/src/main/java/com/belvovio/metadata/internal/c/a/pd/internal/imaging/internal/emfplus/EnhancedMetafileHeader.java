/*
 * Reads a fixed 34-byte header from a metafile escape buffer, keeps every byte after it as the
 * data payload, and lets callers check the parsed fields. The constructor reads nine unsigned
 * fields in a fixed order. isEnhancedMetafile looks only at the first four bytes and parses
 * nothing. isValid compares the stored fields with the constants and with the payload length.
 * Parsing rejects nothing except a buffer shorter than 34 bytes, so a caller has to call isValid
 * before relying on the fields.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfplus;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.ByteConverter;

public class EnhancedMetafileHeader {

    /**
     * Sum of the field widths the constructor reads: eight 4-byte values and one 2-byte value, 8*4
     * + 2 = 34.
     */
    private static final int HEADER_SIZE = 34;
    private static final int SIGNATURE = 0x43464D57;
    private static final int VERSION = 0x00000001;
    private static final int DEVICE_UNITS = 0x00010000;
    /**
     * The four private values are kept only so isValid can compare them with the constants; the
     * public fields are exposed as read, with no check.
     */
    private final long signatureValue;
    private final long versionValue;
    private final long deviceUnitsValue;
    private final long reservedValue;
    public final int recordSize;
    public final long frameLeft;
    public final long frameTop;
    public final long frameRight;
    public final long dataSize;
    public final byte[] data;


    public EnhancedMetafileHeader(byte[] buffer) {
        if (buffer.length < HEADER_SIZE) {
            throw new ImagingException("META_ESCAPE_ENHANCED_METAFILE record is too short.");
        }

        int position = 0;
        this.signatureValue = ByteConverter.readUInt32(buffer, position);
        position += 4;

        this.versionValue = ByteConverter.readUInt32(buffer, position);
        position += 4;

        this.deviceUnitsValue = ByteConverter.readUInt32(buffer, position);
        position += 4;

        // recordSize is the only 2-byte field, so every field after it starts two bytes past a
        // four-byte boundary: reservedValue at 14, frameLeft at 18, dataSize at 22, frameTop at 26
        // and frameRight at 30.
        this.recordSize= ByteConverter.readUInt16(buffer, position);
        position += 2;

        this.reservedValue = ByteConverter.readUInt32(buffer, position);
        position += 4;

        this.frameLeft = ByteConverter.readUInt32(buffer, position);
        position += 4;

        this.dataSize = ByteConverter.readUInt32(buffer, position);
        position += 4;

        this.frameTop = ByteConverter.readUInt32(buffer, position);
        position += 4;

        this.frameRight = ByteConverter.readUInt32(buffer, position);
        position += 4;

        // Checked only when assertions are enabled; the reads above must consume exactly
        // HEADER_SIZE bytes so the payload copy starts at the right offset.
        assert position == HEADER_SIZE;

        // Everything past the header becomes data: a 34-byte buffer gives an empty array and a
        // 40-byte buffer gives 6 bytes.
        final int dataLength = buffer.length - position; // remaining.
        this.data = new byte[dataLength];
        System.arraycopy(buffer, position, this.data, 0, dataLength);
    }

    /**
     * Needs more than four bytes, so a buffer of exactly four bytes returns false without being
     * read.
     */
    public static boolean isEnhancedMetafile(byte[] buffer) {
        if (buffer.length > 4) {
            long signature = ByteConverter.readUInt32(buffer, 0);
            return signature == SIGNATURE;
        }
        return false;
    }

    /**
     * Returns false at the first mismatch: signature, version, device units, a nonzero reserved
     * field, a dataSize above 8192, or a dataSize different from the bytes left after the header.
     * For a 40-byte buffer the payload is 6 bytes, so only a dataSize of 6 passes the last test.
     */
    public boolean isValid() {
        if (this.signatureValue != SIGNATURE) {
            return false;
        }

        if (this.versionValue != VERSION) {
            return false;
        }

        if (this.deviceUnitsValue != DEVICE_UNITS) {
            return false;
        }

        if(this.reservedValue != 0){
            return false;
        }

        if(this.dataSize > (1024*8)){
            return false;
        }

        if(this.dataSize != this.data.length){
            return false;
        }

        return true;
    }
}

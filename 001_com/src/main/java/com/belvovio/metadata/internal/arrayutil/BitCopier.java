/*
 * Copies an arbitrary run of bits between byte buffers at bit offsets, counting bit 0 of each byte
 * as its most significant bit. Each pass takes what is left of the current source byte and merges
 * it into one or two destination bytes, depending on whether it crosses a destination byte
 * boundary. mergeBits replaces only the target field, so destination bits outside the copied range
 * keep their values. copyBitsTo runs the same algorithm against a ByteStorage through getByte and
 * setByte.
 */
package com.belvovio.metadata.internal.arrayutil;

import com.belvovio.metadata.internal.core.api.imaging.internal.lang.MathUtils;
import com.belvovio.metadata.internal.core.api.imaging.internal.memory.ByteStorage;

/// <summary>
/// Provides method to copy bits.
/// </summary>
/**
 * Bits copier.
 */
public final class BitCopier {

    /**
     * Copies bits.
     *
     * @param sourceBuffer      Source buffer.
     * @param sourceOffset      Source buffer offset in bits.
     * @param destinationBuffer Destination buffer.
     * @param destinationOffset Destination buffer offset in bits.
     * @param length            Number of bits to copy.
     */
    public static void copyBits(byte[] sourceBuffer, int sourceOffset, byte[] destinationBuffer, int destinationOffset, int length) {
        int sourcePointer = sourceOffset;
        int destinationPointer = destinationOffset;
        int remainingBits = length;
        while (remainingBits > 0) {
            int sourceByteOffset = sourcePointer % 8;
            byte sourceByte = sourceBuffer[sourcePointer / 8];

            // At most the rest of the current source byte is used. Example: source offset 6 and
            // length 5 give 2 bits now and 3 from the next byte.
            int sourceBitsToUse = MathUtils.min(8 - sourceByteOffset, remainingBits);

            int destinationByteOffset = destinationPointer % 8;
            byte destinationByte = destinationBuffer[destinationPointer / 8];

            // If the source chunk does not fit in the current destination byte, the remainder is
            // written into the next one below. Example: 8 source bits at destination offset 3
            // split into 5 and 3.
            int bitsCountToCopy = MathUtils.min(8 - destinationByteOffset, sourceBitsToUse);
            // A one-element array lets mergeBits hand the modified byte back.
            byte[] buffer = new byte[]{destinationByte};
            mergeBits(sourceByte, sourceByteOffset, buffer, destinationByteOffset, bitsCountToCopy);
            destinationByte = buffer[0];
            destinationBuffer[destinationPointer / 8] = destinationByte;

            destinationPointer += bitsCountToCopy;
            if (sourceBitsToUse > bitsCountToCopy) {
                buffer[0] = destinationBuffer[destinationPointer / 8];
                mergeBits(sourceByte, sourceByteOffset + bitsCountToCopy, buffer, destinationPointer % 8, sourceBitsToUse - bitsCountToCopy);
                destinationByte = buffer[0];
                destinationBuffer[destinationPointer / 8] = destinationByte;
                destinationPointer += sourceBitsToUse - bitsCountToCopy;
            }

            remainingBits -= sourceBitsToUse;
            sourcePointer += sourceBitsToUse;
        }
    }

    /**
     * Copies bits.
     *
     * @param sourceBuffer      Source buffer.
     * @param sourceOffset      Source buffer offset in bits.
     * @param destinationBuffer Destination buffer.
     * @param destinationOffset Destination buffer offset in bits.
     * @param length            Number of bits to copy.
     */
    public static void copyBitsTo(byte[] sourceBuffer, int sourceOffset, ByteStorage destinationBuffer, int destinationOffset, int length) {
        // Same stepping as copyBits, reading and writing destination bytes through the storage
        // accessors.
        int sourcePointer = sourceOffset;
        int destinationPointer = destinationOffset;
        int remainingBits = length;
        while (remainingBits > 0) {
            int sourceByteOffset = sourcePointer % 8;
            byte sourceByte = sourceBuffer[sourcePointer / 8];

            int sourceBitsToUse = MathUtils.min(8 - sourceByteOffset, remainingBits);

            int destinationByteOffset = destinationPointer % 8;
            byte destinationByte = destinationBuffer.getByte(destinationPointer / 8);

            int bitsCountToCopy = MathUtils.min(8 - destinationByteOffset, sourceBitsToUse);
            byte[] buffer = new byte[]{destinationByte};
            mergeBits(sourceByte, sourceByteOffset, buffer, destinationByteOffset, bitsCountToCopy);
            destinationByte = buffer[0];
            destinationBuffer.setByte(destinationPointer / 8, destinationByte);

            destinationPointer += bitsCountToCopy;
            if (sourceBitsToUse > bitsCountToCopy) {
                buffer[0] = destinationBuffer.getByte(destinationPointer / 8);
                mergeBits(sourceByte, sourceByteOffset + bitsCountToCopy, buffer, destinationPointer % 8, sourceBitsToUse - bitsCountToCopy);
                destinationByte = buffer[0];
                destinationBuffer.setByte(destinationPointer / 8, destinationByte);
                destinationPointer += sourceBitsToUse - bitsCountToCopy;
            }

            remainingBits -= sourceBitsToUse;
            sourcePointer += sourceBitsToUse;
        }
    }

    private static void mergeBits(byte sourceByte, int sourceOffset, byte[] b, int offset, int bitsToCopy) {
        // Builds a mask of bitsToCopy ones starting offset bits from the top of the byte. Example:
        // offset 2 and 3 bits give 0x38. Masking to 32 bits before the final shift drops bits
        // pushed above bit 31.
        long bits = ((0xFF >>> 8 - offset - bitsToCopy << 32 - bitsToCopy) & 0xFFFFFFFFL) >>> 24 + offset;
        long result = remove(b[0] & 0xFFFFFFFFL, bits);
        // Moves the source field to the top of the low 32 bits, which drops higher source bits,
        // and then down to the destination offset.
        bits = (((sourceByte & 0xFFL) >>> 8 - sourceOffset - bitsToCopy << 32 - bitsToCopy) & 0xFFFFFFFFL) >>> 24 + offset;
        b[0] = (byte) (result | bits);
    }

    private static long remove(long oldv, long newv) {
        long allOnes = 4294967295L;
        // XOR with all 32 low bits set inverts the mask, so the AND clears exactly the target
        // field.
        return oldv & (allOnes ^ newv);
    }
}

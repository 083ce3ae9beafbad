/*
 * Copies primitive arrays into and out of memory pointers whose target wraps a Java array. Each
 * public entry point rejects a null pointer or target, adds the target's own offset (plus any
 * caller offset) and hands off to copyToPointer or copyFromPointer. Those require the target to be
 * a MathUtil2. When the backing array is byte[] and the caller's array is int[], ints are packed
 * or unpacked as little-endian through a ByteBuffer. Any other pairing goes through SystemArray
 * and SystemMemory.copy with element counts scaled to bytes. Bounds checks run before anything is
 * copied.
 */
package com.belvovio.metadata.internal.core.imaging.lib.internal.interop;

import com.belvovio.metadata.internal.core.imaging.lib.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.imaging.lib.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.imaging.lib.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.imaging.lib.exceptions.ColorProfileException;
import com.belvovio.metadata.internal.core.imaging.lib.exceptions.MemoryAccessException;
import com.belvovio.metadata.internal.core.imaging.lib.internal.memory.MathUtil2;
import com.belvovio.metadata.internal.core.imaging.lib.internal.memory.Watch;
import com.belvovio.metadata.internal.core.imaging.lib.ms.System.MemoryPointer;
import com.belvovio.metadata.internal.core.imaging.lib.ms.System.SystemArray;
import com.belvovio.metadata.internal.core.imaging.lib.ms.System.SystemMemory;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BlockCopy {
    /**
     * Copies count bytes from src, starting at srcofs, to the pointer's current position, which is
     * its target's offset.
     */
    public static void writeBytes(byte[] src, int srcofs, MemoryPointer dest, int count) {
        if (dest == null || dest.getTarget() == null)
            throw new ArgumentNullException();
        copyToPointer(src, 1, srcofs, dest, dest.getTarget().getOffset(), count);
    }

    /**
     * On a byte[] target each int takes four little-endian bytes, so count ints fill 4*count bytes
     * from the target's offset; 0x01020304 is stored as 04 03 02 01.
     */
    public static void writeInts(int[] src, int srcofs, MemoryPointer dest, int count) {
        if (dest == null || dest.getTarget() == null)
            throw new ArgumentNullException();
        copyToPointer(src, 4, srcofs, dest, dest.getTarget().getOffset(), count);
    }

    /**
     * Reads count bytes from the pointer's current position into dest, starting at index dstofs.
     */
    public static void readBytes(MemoryPointer src, byte[] dest, int dstofs, int count) {
        if (src == null || src.getTarget() == null)
            throw new ArgumentNullException();
        copyFromPointer(src, src.getTarget().getOffset(), dest, 1, dstofs, count);
    }

    /**
     * On a byte[] target, every four bytes from the target's offset are decoded little-endian into
     * one int of dest.
     */
    public static void readInts(MemoryPointer src, int[] dest, int dstofs, int count) {
        if (src == null || src.getTarget() == null)
            throw new ArgumentNullException();
        copyFromPointer(src, src.getTarget().getOffset(), dest, 4, dstofs, count);
    }

    /**
     * Backs the pointer with a new zero-filled byte array. The check is length <= 0, so a length
     * of zero is rejected along with negative lengths.
     */
    public static MemoryPointer allocate(int length) {
        if (length <= 0)
            throw new ArgumentException2("cb", "Non-negative number required.");
        byte[] buffer = new byte[length];
        return new MemoryPointer(Watch.wrapBytes(buffer));
    }

    /**
     * Delegates to the target's release.
     */
    public static void release(MemoryPointer ptr) {
        ptr.getTarget().release();
    }

    /**
     * The second argument is added to the target's offset, so a target at offset 10 with an
     * argument of 3 reads array index 13.
     */
    public static byte readByte(MemoryPointer ptr, int imageDepthInfoBufferPadding) {
        if (ptr == null || ptr.getTarget() == null)
            throw new ArgumentNullException();
        byte[] buf = new byte[1];
        copyFromPointer(ptr, ptr.getTarget().getOffset() + imageDepthInfoBufferPadding, buf, 1, 0, 1);
        return buf[0];
    }

    public static void writeByte(MemoryPointer dest, int offset, byte value) {
        if (dest == null || dest.getTarget() == null)
            throw new ArgumentNullException();
        // sizeOf(byte.class) is 1, so a single byte is written at the target's offset plus offset.
        copyToPointer(new byte[]{value}, sizeOf(byte.class), 0, dest, dest.getTarget().getOffset() + offset, 1);
    }


    /**
     * The offset is added to the target's offset; on a byte[] target the four bytes found there
     * are decoded as one little-endian int.
     */
    public static int readInt(MemoryPointer ptr, int offset) {
        if (ptr == null || ptr.getTarget() == null)
            throw new ArgumentNullException();
        int[] buf = new int[1];
        copyFromPointer(ptr, ptr.getTarget().getOffset() + offset, buf, 4, 0, 1);
        return buf[0];
    }

    /**
     * Writes at the target's own offset; writeIntAt below does the same after adding an extra
     * offset.
     */
    public static void writeInt(MemoryPointer dest, int value) {
        if (dest == null || dest.getTarget() == null)
            throw new ArgumentNullException();
        copyToPointer(new int[]{value}, 4, 0, dest, dest.getTarget().getOffset(), 1);
    }

    public static void writeIntAt(MemoryPointer dest, int offset, int value) {
        if (dest == null || dest.getTarget() == null)
            throw new ArgumentNullException();
        copyToPointer(new int[]{value}, 4, 0, dest, dest.getTarget().getOffset() + offset, 1);
    }

    /**
     * Returns the size in bytes of the given primitive, wrapper or pointer type.
     *
     * @param c Data type class
     * @return Size of data type defined by class
     */
    public static int sizeOf(Class c) {
        // MemoryPointer is sized like a long, 8 bytes.
        if (c == MemoryPointer.class || c == Long.TYPE || c == Long.class)
            return 8;
        else if (c == Integer.TYPE || c == Integer.class)
            return 4;
        else if (c == Short.TYPE || c == Short.class)
            return 2;
        else if (c == Byte.TYPE || c == Byte.class)
            return 1;
        else if (c == Character.TYPE || c == Character.class)
            return 2;
        else if (c == Boolean.TYPE || c == Boolean.class)
            return 1;
        else if (c == Float.TYPE || c == Float.class)
            return 4;
        else if (c == Double.TYPE || c == Double.class)
            return 8;
        // Any class not matched above, such as String or an array class, ends here.
        throw new ColorProfileException(c + " type is not supported");
    }

    /**
     * elemSize scales element indices and counts to bytes in the generic path, while
     * destinationOffset is used unscaled.
     */
    private static void copyToPointer(Object src, int elemSize,
                                      int sourceStartIndex, MemoryPointer destination, int destinationOffset, int length) {
        if (destination == null || destination.isEmpty())
            throw new ArgumentNullException("Destination cannot be null");

        if (src == null)
            throw new ArgumentNullException("Source cannot be null");

        Watch target = destination.getTarget();
        // Only array-backed targets can be written; any other Watch is refused before any copying.
        if (!(target instanceof MathUtil2))
            throw new ArgumentException("invalid type of destination", "destination");

        MathUtil2 arrayTarget = (MathUtil2) target;
        // This branch packs ints into a byte buffer directly, so the generic element-based copy is
        // not used for this pairing.
        if ((arrayTarget.getArray() instanceof byte[]) && (src instanceof int[])) {
            int[] dataInt = (int[]) src;
            byte[] dataBytes = (byte[]) arrayTarget.getArray();
            checkWriteArgs(sourceStartIndex, destinationOffset, length, target, arrayTarget, dataInt.length, dataBytes.length);
            // The wrap starts at destinationOffset and spans length*elemSize bytes; the int view
            // then takes length ints from dataInt starting at sourceStartIndex.
            ByteBuffer.wrap(dataBytes, destinationOffset, length * elemSize).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().put(dataInt, sourceStartIndex, length);
        } else {
            SystemArray sourceArray = SystemArray.wrap(src);
            SystemArray destArr = SystemArray.wrap(target.getArray());
            checkWriteArgs(sourceStartIndex, destinationOffset, length, target, arrayTarget, sourceArray.getLength(), destArr.getLength());
            try {
                // The source start is scaled to bytes, but destinationOffset is passed as is; with
                // elemSize 4, sourceStartIndex 2 and length 3, copying starts at source byte 8 and
                // moves 12 bytes.
                SystemMemory.copy(sourceArray, sourceStartIndex * elemSize, destArr, destinationOffset, length * elemSize);
            } catch (ArgumentException ex) {
                // Only an ArgumentException from the copy is turned into a MemoryAccessException;
                // other exceptions pass through unchanged.
                throw new MemoryAccessException("Cannot write. Address inaccessible");
            }
        }
    }

    /**
     * The lengths passed in are those of the two arrays as found by the caller, which are bytes
     * for a byte[] and elements for an int[].
     */
    private static void checkWriteArgs(int sourceStartIndex, int destinationOffset, int length, Watch target, MathUtil2 arrayTarget, int sourceLength, int dataLength) {
        if (length < 0)
            throw new ArgumentException2("length", "Non-negative number required.");
        if (sourceStartIndex < 0)
            throw new ArgumentException2("sourceStartIndex", "Non-negative number required.");
        // With a source of 10 elements and length 4, start indices 0 to 6 pass and 7 throws.
        if (sourceStartIndex > sourceLength - length)
            throw new ArgumentException2("Source array was not long enough");

        if (destinationOffset > dataLength - length)
            throw new MemoryAccessException("Source array was not long enough");
        // The target's offset is compared with the room left after length, scaled by the target's
        // element size.
        if (target.getOffset() > (dataLength - length) * arrayTarget.getElementSize())
            throw new ArgumentException2("Destination array was not long enough");
    }

    /**
     * Mirrors copyToPointer: sourceOffset is used unscaled as the position in the backing array,
     * and destinationStartIndex is scaled by elementSize.
     */
    private static void copyFromPointer(MemoryPointer source, int sourceOffset,
                                        Object destination, int elementSize,
                                        int destinationStartIndex, int length) {
        if (source == null || source.isEmpty())
            throw new ArgumentNullException("Destination cannot be null");
        if (destination == null)
            throw new ArgumentNullException("Source cannot be null");

        Watch target = source.getTarget();
        if (!(target instanceof MathUtil2))
            throw new ArgumentException("invalid type of source", "source");
        MathUtil2 arrayTarget = (MathUtil2) target;
        // In this branch the element size is fixed at 4, whatever elementSize holds.
        if (target.getArray() instanceof byte[] && destination instanceof int[]) {
            byte[] dataBytes = (byte[]) target.getArray();
            int[] dataInt = (int[]) destination;
            checkReadArgs(sourceOffset, destinationStartIndex, length, target, arrayTarget, dataBytes.length, dataInt.length);
            // Reads length*4 bytes from sourceOffset and decodes them little-endian into dataInt,
            // starting at destinationStartIndex.
            ByteBuffer.wrap(dataBytes, sourceOffset, length * 4).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().get(dataInt, destinationStartIndex, length);
        } else {
            SystemArray sourceArray = SystemArray.wrap(target.getArray());
            SystemArray destArr = SystemArray.wrap(destination);
            checkReadArgs(sourceOffset, destinationStartIndex, length, target, arrayTarget, sourceArray.getLength(), destArr.getLength());
            try {
                SystemMemory.copy(sourceArray, sourceOffset, destArr, destinationStartIndex * elementSize, length * elementSize);
            } catch (ArgumentException ex) {
                // As with writes, only an ArgumentException is converted.
                throw new MemoryAccessException("Cannot read. Address inaccessible");
            }
        }
    }

    /**
     * The checks run in order: length, source room, destination index, destination room and target
     * offset; the first one that fails throws.
     */
    private static void checkReadArgs(int sourceOffset, int destinationStartIndex, int length, Watch target, MathUtil2 arrayTarget, int dataLength, int destinationLength) {
        if (length < 0)
            throw new ArgumentException2("length", "Non-negative number required.");

        // Source room is compared in the units of the backing array's length.
        if (sourceOffset > dataLength - length)
            throw new ArgumentException2("Source array was not long enough");

        if (destinationStartIndex < 0)
            throw new ArgumentException2("destinationStartIndex", "Non-negative number required.");
        // With a destination of 8 elements and length 3, start indices up to 5 are accepted.
        if (destinationStartIndex > destinationLength - length)
            throw new ArgumentException2("Destination array was not long enough");

        if (target.getOffset() > (dataLength - length) * arrayTarget.getElementSize())
            throw new ArgumentException2("Source array was not long enough");
    }
}

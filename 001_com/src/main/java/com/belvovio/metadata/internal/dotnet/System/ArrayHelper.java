package com.belvovio.metadata.internal.dotnet.System;

import com.belvovio.metadata.internal.c.a.pd.internal.bytes.ArrayByteView;

import java.nio.ByteBuffer;

/// Byte-level operations on arrays of primitives.
public class ArrayHelper {

    /// Copies a number of bytes from a source array starting at a byte offset
    /// to a destination array starting at a byte offset.
    ///
    /// ## Param (src:)
    ///  The array that contains the data to copy.
    ///
    /// ## Param srcOffset:)
    ///  The byte offset in the source array at which copying begins.
    ///
    /// ## Param dst:)
    ///  The array that receives the data.
    ///
    /// ## Param dstOffset:)
    ///  The byte offset in the destination array at which storing begins.
    ///
    /// ## Param count:)
    ///  The number of bytes to copy.

    public static void copy(ManagedArray src, int srcOffset, ManagedArray dst, int dstOffset, int count) {
        // All offsets and count are in bytes, not elements, whatever the element types of the
        // arrays are.
        if (src == null) {
            throw new ArgumentNullException3("src");
        }
        if (dst == null) {
            throw new ArgumentNullException3("dst");
        }
        if (srcOffset < 0) {
            throw new ArgumentOutOfRangeException2("srcOffset", "Non-negative number required.");
        }
        if (dstOffset < 0) {
            throw new ArgumentOutOfRangeException2("dstOffset", "Non-negative number required.");
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException2("count", "Non-negative number required.");
        }
        Object srcValue = ManagedArray.unwrap(src);
        Object dstValue = ManagedArray.unwrap(dst);
        ArrayByteView.ElementType2 srcType = ArrayByteView.elementTypeOf(ArrayByteView.getComponentType(srcValue));
        ArrayByteView.ElementType2 dstType = ArrayByteView.elementTypeOf(ArrayByteView.getComponentType(dstValue));
        int srcElementSize = ArrayByteView.sizeOf(srcType);
        int dstElementSize = ArrayByteView.sizeOf(dstType);
        boolean same = srcType.equals(dstType);
        if (same) {
            // For byte arrays the element size is 1, so every offset lines up with an element and
            // a direct arraycopy is enough.
            if (srcType.equals(ArrayByteView.ElementType2.ByteObject) || srcType.equals(ArrayByteView.ElementType2.BytePrimitive)) {
                copyPrimitive(srcValue, srcOffset, dstValue, dstOffset, count, srcElementSize);
                return;
            }
            // Same-typed arrays whose byte offsets and count all fall on element boundaries can be
            // copied element-wise. For example, int arrays with offsets 8 and 4 give element
            // indices 2 and 1.
            if (srcOffset % srcElementSize == 0 && dstOffset % dstElementSize == 0 && count % srcElementSize == 0) {
                copyPrimitive(srcValue, srcOffset, dstValue, dstOffset, count, srcElementSize);
                return;
            }
        }
        // Mixed types or unaligned offsets go through byte views; each view covers the elements
        // that the byte range touches.
        final ArrayByteView sourceView = ArrayByteView.wrap(srcValue, srcOffset, count, srcType, srcElementSize);
        final ArrayByteView destView = ArrayByteView.wrap(dstValue, dstOffset, count, dstType, dstElementSize);
        ByteBuffer srcBuffer = sourceView.getBuffer();
        ByteBuffer dstBuffer = destView.getBuffer();
        // The view may begin at an element boundary before the requested offset, so the buffer
        // position skips the difference.
        dstBuffer.position(dstOffset - destView.getOffset());
        srcBuffer.position(srcOffset - sourceView.getOffset());
        for (int k = 0; k < count; ++k) {
            dstBuffer.put(srcBuffer.get());
        }
        // Writes the changed bytes back into the destination array; without this step the copy
        // would be lost.
        destView.readFromBuffer();

    }

    // Offsets and count are in bytes; they are turned into element indices for the array copy.
    private static void copyPrimitive(Object src, int srcOffset, Object dst, int dstOffset, int count, int elementSize) {
        ArrayByteView.checkBounds(src, srcOffset, count, elementSize);
        ArrayByteView.checkBounds(dst, dstOffset, count, elementSize);
        // A count that is not a multiple of elementSize is truncated to whole elements.
        System.arraycopy(src, srcOffset / elementSize, dst, dstOffset / elementSize, count / elementSize);
    }

    /// Returns the number of bytes in the specified array.
    ///
    /// ## Param (array:)
    ///  The array.
    ///
    /// ## Returns
    ///  The number of bytes in the array.

    public static int getByteCount(ManagedArray array) {
        if (array == null) {
            throw new ArgumentNullException3("array");
        }
        int size = getElementSize(array);
        if (size < 0) {
            throw new ArgumentException2("Object must be an array of primitives.");
        }
        return size;
    }

    /**
     * Nested arrays are reduced to their innermost component type, but the length used is the
     * outer length only. Object elements return -1.
     */
    private static int getElementSize(ManagedArray array) {
        Class type = ManagedArray.unwrap(array).getClass();
        while (type.isArray()) {
            type = type.getComponentType();
        }
        ArrayByteView.ElementType2 elType = ArrayByteView.elementTypeOf(type);
        if (elType == ArrayByteView.ElementType2.Object) {
            return -1;
        }
        // For example, an int array of length 5 gives 5 * 4 = 20 bytes.
        return array.getLength() * ArrayByteView.sizeOf(elType);
    }
}

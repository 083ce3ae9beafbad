/*
 * Specializes the adaptive buffer to float elements, forwarding float access to its storage cast
 * to FloatArrayHolder. It also provides rectangular enumeration with float-specific enumerators.
 * Its static copy helper first unwraps FloatBuffer2 arguments to their storage. It then uses a
 * direct array copy when both sides are FloatArrayBuffer, hands the copy to a FloatArray side, or
 * loops element by element after range checks. copyFrom and copyTo wrap int arrays in
 * FloatArrayBuffer to reach the same helper.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.streamarrays;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.shaded.core.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shaded.core.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.FloatArray;
import com.belvovio.metadata.internal.shaded.core.imaging.internal.buffers.Buffer;
import com.belvovio.metadata.internal.shaded.core.imaging.internal.buffers.FloatArrayBuffer;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.BufferUtils;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.shaded.core.imaging.internal.pixelregion.EmptyEnumerable;
import com.belvovio.metadata.internal.c.a.cd.internal.pixelregion.FloatRegionEnumerator;
import com.belvovio.metadata.internal.c.a.cd.internal.pixelregion.FloatRegionRemapEnumerator;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayPool;
import com.belvovio.metadata.internal.shaded.core.imaging.internal.runtime.BufferContext;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.shaded.core.imaging.system.collections.Generic.IGenericEnumerable;

public class FloatBuffer2 extends AdaptiveBuffer<Float> implements FloatArrayHolder {

    public FloatBuffer2(BufferContext context, ArrayPool arrayPool, long length, boolean swapAllowed, Float fillValue) {
        super(float.class, context, arrayPool, length, swapAllowed, fillValue);
    }

    public FloatBuffer2(BufferContext context, ArrayPool arrayPool, Rectangle bounds, boolean swapAllowed, Float fillValue) {
        super(float.class, context, arrayPool, bounds, swapAllowed, fillValue);
    }

    @Override
    public float getFloat(int index) {
        // Forwards to the storage, so the base class must already have created it.
        return getFloatStorage().getFloat(index);
    }

    @Override
    public void setFloat(int index, float value) {
        getFloatStorage().setFloat(index, value);
    }

    @Override
    public float getFloatAt(long index) {
        return getFloatStorage().getFloatAt(index);
    }

    @Override
    public void setFloatAt(long index, float value) {
        getFloatStorage().setFloatAt(index, value);
    }

    public FloatArrayHolder getFloatStorage() {
        // Uses super.getStorage because the override of getStorage below delegates here and would
        // otherwise recurse; a storage that does not implement FloatArrayHolder fails with
        // ClassCastException.
        return (FloatArrayHolder) super.getStorage();
    }

    /**
     * Mirrors the base computation but intersects against the live bounds and returns
     * float-specific enumerators.
     */
    @Override
    public final IGenericEnumerable<ArrayRegion<Float>> enumerateRegion(Rectangle region, boolean remap) {
        final Rectangle bounds = getBounds();
        if (bounds.isEmpty())
            throw new NotSupportedException("Current buffer does not support operations with rectangular areas.");

        final Rectangle rectangle = region.Clone();
        if (!rectangle.intersectsWith(bounds))
            return new EmptyEnumerable<Float>();

        // Normalize incoming rectangle
        rectangle.intersect(bounds);
        // Check for optimized call
        if (Rectangle.op_Equality(rectangle, bounds))
            return enumerate(true);

        // For bounds at (0,0) of width 10 and a region at left 2, top 3, startIndex is 3 * 10 + 2
        // = 32.
        int startIndex = (rectangle.getTop() - bounds.getTop()) * bounds.getWidth() + rectangle.getLeft() - bounds.getLeft();
        int endIndex = (rectangle.getBottom() - bounds.getTop()) * bounds.getWidth() + rectangle.getRight() - bounds.getRight();
        // Always descending with remapping on; remap only chooses the wrapper.
        IGenericEnumerable<ArrayRegion<Float>> originalEnumerable = createEnumerator(startIndex, (long) endIndex - startIndex, true, false);
        // A true remap gives FloatRegionEnumerator with the context; a false remap gives
        // FloatRegionRemapEnumerator.
        if (remap) {
            return new FloatRegionEnumerator(rectangle, bounds, originalEnumerable.iterator(), getContext());
        }

        return new FloatRegionRemapEnumerator(rectangle, bounds, originalEnumerable.iterator());
    }

    /**
     * Offsets and length are int here, so no narrowing happens on the direct-copy path.
     */
    public static void copy(FloatArrayHolder sourceBuffer, int srcOffset, FloatArrayHolder destinationBuffer, int dstOffset, int length) {
        if (sourceBuffer == null)
            throw new ArgumentNullException("sourceBuffer");
        if (destinationBuffer == null)
            throw new ArgumentNullException("destinationBuffer");

        // Solve problem with inherited buffer classes
        if (TypeConverter.isInstanceOf(sourceBuffer, FloatBuffer2.class))
            sourceBuffer = ((FloatBuffer2) sourceBuffer).getFloatStorage();

        // Solve problem with inherited buffer classes
        if (TypeConverter.isInstanceOf(destinationBuffer, FloatBuffer2.class))
            destinationBuffer = ((FloatBuffer2) destinationBuffer).getFloatStorage();

        // When both sides expose their arrays, a single array copy moves all length elements.
        if (TypeConverter.isInstanceOf(sourceBuffer, FloatArrayBuffer.class) && TypeConverter.isInstanceOf(destinationBuffer, FloatArrayBuffer.class)) {
            SystemArray.copy((Object) sourceBuffer.toArray(), srcOffset, (Object) destinationBuffer.toArray(), dstOffset, length);
            return;
        }

        // A FloatArray source is checked first, so when both sides are FloatArray the source
        // performs the copy.
        if (TypeConverter.isInstanceOf(sourceBuffer, FloatArray.class)) {
            ((FloatArray) sourceBuffer).copyToCore(srcOffset, destinationBuffer, dstOffset, length);
        } else if (TypeConverter.isInstanceOf(destinationBuffer, FloatArray.class)) {
            ((FloatArray) destinationBuffer).copyFromCore(dstOffset, sourceBuffer, srcOffset, length);
        } else {
            // Range checks run only on this generic path.
            BufferUtils.checkRange(sourceBuffer, srcOffset, length);
            BufferUtils.checkRange(destinationBuffer, dstOffset, length);

            // The post-decrement loop copies exactly length floats through the int-indexed
            // accessors; a non-positive length copies nothing.
            while (length-- > 0)
                destinationBuffer.setFloat(dstOffset++, sourceBuffer.getFloat(srcOffset++));
        }
    }

    public static void copyFrom(int[] sourceBuffer, int srcOffset, FloatArrayHolder destinationBuffer, int dstOffset, int length) {
        // A null array is passed on as null so that copy raises ArgumentNullException for
        // sourceBuffer.
        copy(sourceBuffer != null ? new FloatArrayBuffer(sourceBuffer) : null, srcOffset, destinationBuffer, dstOffset, length);
    }

    public static void copyTo(FloatArrayHolder sourceBuffer, int srcOffset, int[] destinationBuffer, int dstOffset, int length) {
        // A null array is passed on as null so that copy raises ArgumentNullException for
        // destinationBuffer.
        copy(sourceBuffer, srcOffset, (destinationBuffer != null ? new FloatArrayBuffer(destinationBuffer) : null), dstOffset, length);
    }

    @Override
    public Buffer getStorage() {
        // Exposes the FloatArrayHolder view of the storage through the base return type.
        return getFloatStorage();
    }
}

/*
 * Hands out one slice of an array, given by the owning region's offset, length and bounds, as a
 * single segment per pass, and writes any private copy back afterwards.
 */
package com.belvovio.metadata.internal.c.a.i.internal.raster.scan;

import com.belvovio.metadata.internal.buffer.proxy.BufferSegment;
import com.belvovio.metadata.internal.core.common.imaging.internal.helpers.SystemArray;
import com.belvovio.metadata.internal.core.common.imaging.internal.runtime.ObjectConverter;

public class ArrayCopyScanner<T> extends RegionScanner<T> {

    private final Class<T> elementType;
    private final Object array;
    private Object buffer;
    private boolean done;

    public ArrayCopyScanner(Class<T> elementType, Object array, RegionEnumerator<T> region) {
        super(region);
        this.elementType = elementType;
        this.array = array;
    }

    @Override
    public boolean advance() {
        if (done) {
            return false;
        }

        // A segment is already out, so this call ends the pass.
        if (region.getCurrent() != null) {
            // A direct view already changed the array, so only a writable copy needs copying back.
            if (buffer != null && !region.readOnly) {
                // Write back
                SystemArray.copyObjects(buffer, 0, array,
                        (int) region.startOffset, (int) region.length);
            }
            reset();
            return false;
        }

        // For example, offset 10 and length 5 copy array elements 10 to 14 into a new 5-element
        // buffer.
        if (!region.isDirect && region.copyNeeded) {
            // Get some free memory.
            buffer = ObjectConverter.createArray(elementType, new int[]{(int) region.length});
            SystemArray.copyObjects(array, (int) region.startOffset, buffer, 0, (int) region.length);
            region.setCurrent(new BufferSegment<T>(buffer, region.bounds));
        } else {
            region.setCurrent(new BufferSegment<T>(array, region.startOffset, region.length, region.bounds));
        }
        return true;
    }

    /**
     * After this the next advance starts a new pass.
     */
    public void reset() {
        region.setCurrent(null);
        done = false;
        buffer = null;
    }
}

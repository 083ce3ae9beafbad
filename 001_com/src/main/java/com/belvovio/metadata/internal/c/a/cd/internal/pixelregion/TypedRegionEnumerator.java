/*
 * Turns each storage chunk into a region of elements of the given type, either wrapping the
 * chunk's own array at its offset or, when the params ask for a copy, working on a private array.
 * The buffer field links the two steps: createSegment sets it when it copies, and releaseSegment
 * writes it back into the chunk unless the region is read-only, then clears it.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelregion;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayRegion;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.PrimitiveArray;
import com.belvovio.metadata.internal.imaging.lib.core.internal.storage.SourceChunk;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.imaging.lib.core.internal.types.TypedArrays;

public class TypedRegionEnumerator<T> extends LockingRegionEnumerator<T> {
    private final Class<T> elementType;
    private Object buffer;

    public TypedRegionEnumerator(Class<T> elementType, PrimitiveArray provider, RegionParams<T> baseParams) {
        super(provider, baseParams);

        this.elementType = elementType;
    }

    @Override
    protected ArrayRegion<T> createSegment(SourceChunk segment) {
        // Work on a private copy of the chunk's data when requested
        if (params.copyData) {
            // Temporary chunks are not copied; they fall through and are wrapped directly.
            if (!segment.isTemporary()) {
                // The copy holds just the chunk's length elements, so the region starts at index 0
                // of its own array.
                buffer = TypedArrays.createInstance(elementType, new int[]{(int) segment.length});

                SystemArray.copy(segment.getArray(), (int) segment.offset, buffer, 0, (int) segment.length);

                return new ArrayRegion<T>(buffer, Rectangle.getEmpty());
            }
        }

        // Clearing the buffer keeps releaseSegment from writing back a copy made for an earlier
        // chunk.
        buffer = null;
        return new ArrayRegion<T>(segment.getArray(), segment.offset, segment.length, Rectangle.getEmpty());
    }

    @Override
    protected void releaseSegment(SourceChunk segment) {
        if (buffer != null) {
            // Write the copy back unless the region is read-only
            if (!params.readOnly) {
                // Copies the whole private array back over the chunk's range, starting at the
                // offset it was read from.
                SystemArray.copy(buffer, 0, segment.getArray(), (int) segment.offset, (int) segment.length);
            }
            buffer = null;
        }
    }
}

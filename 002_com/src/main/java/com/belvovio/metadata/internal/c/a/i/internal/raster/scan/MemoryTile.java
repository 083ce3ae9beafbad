package com.belvovio.metadata.internal.c.a.i.internal.raster.scan;

import com.belvovio.metadata.internal.core.drawing.imaging.Rectangle2;
import com.belvovio.metadata.internal.core.drawing.imaging.internal.access.BufferRequest;
import com.belvovio.metadata.internal.arrays.typed.ArrayBase;
import com.belvovio.metadata.internal.buffer.proxy.BufferSegment;
import com.belvovio.metadata.internal.core.drawing.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.core.drawing.imaging.internal.util.SystemArray;

/// <summary>
/// Linear memory tile.
/// </summary>
/// <typeparam name="T">Pixel type.</typeparam>
public class MemoryTile<T> extends LockedScanIterator<T> {
    private final Class<T> elementType;
    /**
     * Work buffer for the tile currently out; non-null only between a copying createItem and its
     * releaseItem, which is how releaseItem knows whether to write back.
     */
    private Object buffer;

    public MemoryTile(Class<T> elementType, ArrayBase array, RegionEnumerator<T> region){
        super(array, region);
        this.elementType = elementType;
    }

    @Override
    protected BufferSegment<T> createItem(BufferRequest request){
        // A copy is made only when the region asks for one and the requested span is not
        // contiguous; otherwise the tile is a view on the source array.
        if (region.copyNeeded && !request.isContiguous()){
            //data is non-contiguous, need a work buffer to store it

            buffer = ObjectConverter.createArray(elementType, new int[]{(int)request.length});

            //copy data to work buffer
            SystemArray.copyObjects(request.getArray(), (int)request.offset, buffer, 0, (int)request.length);

            //return work buffer as a contiguous tile
            return new BufferSegment<T>(buffer, Rectangle2.empty());
        }

        //data either contiguous or copy not required
        //return original buffer
        buffer = null;
        return new BufferSegment<T>(request.getArray(), request.offset, request.length, Rectangle2.empty());
    }

    @Override
    protected void releaseItem(BufferRequest request){
        if (buffer != null){
            // For read-only regions the copy is dropped without write-back, so edits to the tile
            // are lost.
            if (!region.readOnly)
                //data was copied into work buffer
                //load data from work buffer
                SystemArray.copyObjects(buffer, 0, request.getArray(), (int)request.offset, (int)request.length);

            // Clearing the buffer makes a second release of the same tile a no-op.
            buffer = null;
        }
    }
}

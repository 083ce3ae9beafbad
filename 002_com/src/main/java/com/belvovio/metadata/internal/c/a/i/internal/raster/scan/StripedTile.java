package com.belvovio.metadata.internal.c.a.i.internal.raster.scan;

import com.belvovio.metadata.internal.core.drawing.imaging.Rectangle2;
import com.belvovio.metadata.internal.core.drawing.imaging.internal.access.BufferRequest;
import com.belvovio.metadata.internal.arrays.typed.ArrayBase;
import com.belvovio.metadata.internal.buffer.proxy.BufferSegment;
import com.belvovio.metadata.internal.core.drawing.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.core.drawing.imaging.internal.util.SystemArray;

/// <summary>
/// Striped tile iterator.
/// Assigns each tile the next rows of the associated region.
/// </summary>
/// <typeparam name="T">Pixel type.</typeparam>
public class StripedTile<T> extends LockedScanIterator<T> {
    private final Class<T> elementType;
    /**
     * Rows already handed out; each new tile starts this many rows below the region top, so tiles
     * must be created in scan order.
     */
    private int rowOffset;
    private Object buffer;

    public StripedTile(Class<T> elementType, ArrayBase array, RegionEnumerator<T> region){
        super(array, region);
        this.elementType = elementType;
    }

    @Override
    protected BufferSegment<T> createItem(BufferRequest request){

        //create associated region
        Rectangle2 regionBounds = region.bounds.copy();

        Rectangle2 rowBounds = new Rectangle2();
        // An empty region gives empty row bounds and leaves rowOffset unchanged.
        if (regionBounds.isEmpty()){
            //no bounds: use an empty region
            Rectangle2.empty().copyTo(rowBounds);
        }
        else{
            // Truncating division: length 1000 with width 300 gives 3 rows, and the 100 leftover
            // elements fall outside the row bounds.
            int rows = (int)(request.length / regionBounds.getWidth());
            rowBounds = new Rectangle2(
                    regionBounds.getX(),
                    regionBounds.getY() + rowOffset,
                    regionBounds.getWidth(),
                    rows
            );

            // The next createItem then starts on the row after this tile.
            rowOffset += rows;
        }

        // The copy rule is the same as MemoryTile; only the bounds attached to the tile differ.
        if (region.copyNeeded && !request.isContiguous()){
            //data is non-contiguous, need a work buffer to store it

            buffer = ObjectConverter.createArray(elementType, new int[]{(int)request.length});

            //copy data to work buffer
            SystemArray.copyObjects(request.getArray(), (int)request.offset, buffer, 0, (int)request.length);

            //return work buffer as a contiguous tile
            return new BufferSegment<T>(buffer, rowBounds);
        }

        buffer = null;
        return new BufferSegment<T>(request.getArray(), request.offset, request.length, rowBounds);
    }

    @Override
    protected void releaseItem(BufferRequest request){
        if (buffer != null){
            // Read-only regions skip write-back, so changes to the work buffer are discarded.
            if (!region.readOnly)
                //data was copied into work buffer
                //load data from work buffer
                SystemArray.copyObjects(buffer, 0, request.getArray(), (int)request.offset, (int)request.length);

            buffer = null;
        }
    }
}

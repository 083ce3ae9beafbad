/*
 * Turns chunks from a locking region enumerator into array regions of type T, tagging each with
 * the rows it covers inside the requested region. When a copy is required and a chunk is only part
 * of its array, the chunk is copied into a temporary buffer. On release, that buffer is written
 * back unless options.hasCurrent is set. rowOffset counts the rows handed out so far, and reset
 * clears it.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelregion;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.PrimitiveArray;
import com.belvovio.metadata.internal.core.imaging.drawing.internal.chunks.SourceChunk;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayRegion;

public class StripBufferSource<T> extends LockingRegionEnumerator<T> {
    private final Class<T> elementType;
    private int rowOffset;
    private Object buffer;

    public StripBufferSource(Class<T> elementType, PrimitiveArray primitiveArray, RegionParams<T> regionParams) {
        super(primitiveArray, regionParams);
        this.elementType = elementType;
    }

    @Override
    protected ArrayRegion<T> createSegment(SourceChunk chunk) {
        Rectangle clone = this.options.region.Clone();
        Rectangle rect = new Rectangle();
        if (clone.isEmpty()) {
            // An empty region yields an empty rectangle and leaves rowOffset unchanged.
            Rectangle.getEmpty().CloneTo(rect);
        } else {
            // Rows are the chunk length divided by the region width, starting rowOffset rows below
            // the region top. With region y 20 and width 50, chunks of 150 and 100 elements get
            // rows 20 to 22, then 23 to 24.
            int i = (int) (chunk.length / clone.getWidth());
            rect = new Rectangle(clone.getX(), clone.getY() + this.rowOffset, clone.getWidth(), i);
            this.rowOffset += i;
        }
        if (this.options.copyRequired && !chunk.isWholeArray()) {
            this.buffer = TypeConverter.newArray(this.elementType, new int[] { (int) chunk.length });
            SystemArray.copy(chunk.getArray(), (int) chunk.offset, this.buffer, 0, (int) chunk.length);
            return new ArrayRegion<T>(this.buffer, rect);
        }
        // Without a copy, the region points straight into the chunk's array, so there is nothing
        // to write back on release.
        this.buffer = null;
        return new ArrayRegion<T>(chunk.getArray(), chunk.offset, chunk.length, rect);
    }

    @Override
    protected void releaseSegment(SourceChunk sourceChunk) {
        if (this.buffer != null) {
            // Write the buffered data back into the chunk
            if (!this.options.hasCurrent) {
                SystemArray.copy(this.buffer, 0, sourceChunk.getArray(), (int) sourceChunk.offset, (int) sourceChunk.length);
            }
            this.buffer = null;
        }
    }

    @Override
    public void reset() {
        // Cleared before the base reset, so the next pass starts again at the region's top row.
        this.rowOffset = 0;
        super.reset();
    }
}

/*
 * Describes one region of a striped list, with its bounds, start offset, element count and access
 * flags, and picks the scanner that hands its data out as buffer segments. ArrayBase lists get
 * StripedTile when the region spans the whole array and MemoryTile otherwise. Other array-backed
 * lists get an ArrayCopyScanner, and anything else is rejected. Scanners read the public fields
 * and publish segments through setCurrent.
 */
package com.belvovio.metadata.internal.c.a.i.internal.raster.scan;

import com.belvovio.metadata.internal.core.common.imaging.Rectangle2;
import com.belvovio.metadata.internal.core.common.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.arrays.typed.ArrayBase;
import com.belvovio.metadata.internal.buffer.proxy.BufferSegment;
import com.belvovio.metadata.internal.core.common.imaging.internal.enumerators.EnumeratorSource;
import com.belvovio.metadata.internal.core.common.imaging.internal.helpers.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.core.common.imaging.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.core.common.imaging.internal.lists.IndexedList;
import com.belvovio.metadata.internal.core.common.imaging.internal.runtime.ObjectConverter;
import com.belvovio.metadata.internal.core.common.imaging.system.collections.Generic.Enumerable;
import com.belvovio.metadata.internal.core.common.imaging.system.collections.Generic.Enumerator;

import java.util.Iterator;

public class RegionEnumerator<T> implements Enumerable<BufferSegment<T>>, Enumerator {
    /**
     * A copy, so later changes to the caller's rectangle do not affect the region.
     */
    public final Rectangle2 bounds = new Rectangle2();
    public final long startOffset;
    public final long length;
    public final boolean readOnly;
    public final boolean copyNeeded;
    /**
     * ArrayCopyScanner copies into a buffer only when this is false and copyNeeded is true.
     */
    public final boolean isDirect;
    private final RegionScanner<T> scanner;
    private BufferSegment<T> current;

    public RegionEnumerator(Class<T> elementType,
                            IndexedList<T> stripedArray,
                            Rectangle2 roi, long startOffset, long count,
                            boolean readOnly, boolean copyNeeded) {
        roi.copyTo(this.bounds);
        this.startOffset = startOffset;
        this.length = count;
        this.readOnly = readOnly;
        this.copyNeeded = copyNeeded;

        // Handle array.
        if (ObjectConverter.isInstanceOf(stripedArray, ArrayBase.class)) {
            ArrayBase arrayBase = (ArrayBase) stripedArray;

            // For example, offset 0 with count equal to getLongLength() selects StripedTile, while
            // offset 5 of the same array selects MemoryTile.
            isDirect = startOffset == 0 && count == arrayBase.getLongLength();
            scanner = isDirect ? new StripedTile<T>(elementType, arrayBase, this) : new MemoryTile<T>(elementType, arrayBase, this);
        } else if (stripedArray.isArrayBacked()) {
            // ArrayCopyScanner only stores this reference on construction and reads isDirect later
            // in advance, so setting isDirect afterwards is enough.
            scanner = new ArrayCopyScanner<T>(elementType, stripedArray.getArray(), this);
            isDirect = startOffset == 0 && count == stripedArray.getLongLength();
        } else {
            throw new NotSupportedException2(StringHelper.format("The \"{0}\" type is not supported here.",
                    new Object[]{AnnotationTypeMatcher.getTypeName(stripedArray)}));
        }
    }

    public final BufferSegment<T> getCurrent() {
        return current;
    }

    /**
     * Scanners publish each step's segment here, and ArrayCopyScanner sets null to end a pass.
     */
    public final void setCurrent(BufferSegment<T> value) {
        current = value;
    }

    @Override
    public final Enumerator<BufferSegment<T>> getEnumerator() {
        return this;
    }

    /**
     * next returns whatever segment this advance published, so calls must alternate.
     */
    @Override
    public final boolean hasNext() {
        return scanner.advance();
    }

    @Override
    public final void dispose() {
        scanner.dispose();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public EnumeratorSource getNonGenericEnumerator() {
        return this.getEnumerator();
    }

    @Override
    public Iterator iterator() {
        return this.getEnumerator();
    }

    @Override
    public Object next() {
        return this.getCurrent();
    }
}

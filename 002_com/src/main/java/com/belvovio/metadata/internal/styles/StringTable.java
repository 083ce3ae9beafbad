/*
 * Packs encoded strings into a list of byte segments and returns an int handle that locates each
 * string. The list always starts with one empty segment. addString appends to the last segment and
 * starts a new one when the next entry would push it past 64512.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.arabic.internal.StringSource;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

import java.util.ArrayList;

final class StringTable {
    private ArrayList<ByteSegment> segments;
    private StringSource source;

    StringTable(StringSource stringSource) {
        this.source = stringSource;
        ArrayList<ByteSegment> arrayList = new ArrayList<>();
        this.segments = arrayList;
        CollectionUtil.add(arrayList, new ByteSegment());
    }

    /**
     * Each entry is a length prefix from TypeCaster.toBytes followed by the encoded bytes. It is
     * built in its own segment so its full size is known before the split check.
     */
    final int addString(String str) throws Exception {
        ByteSegment entry = new ByteSegment();
        byte[] bytes = this.source.encode(str);
        entry.getStream().write(TypeCaster.toBytes(bytes.length));
        entry.getStream().write(bytes);
        ByteSegment last = this.segments.get(this.segments.size() - 1);
        // A string that would overflow the current segment starts at offset 0 of a fresh one, and
        // finish() is called on the old segment first.
        if (last.getLength() + entry.getLength() > 64512) {
            last.finish();
            CollectionUtil.add(this.segments, new ByteSegment());
            last = this.segments.get(this.segments.size() - 1);
        }
        // segment index in the high 16 bits, offset within the segment below
        int size = ((this.segments.size() - 1) << 16) + last.getLength();
        entry.writeTo(last);
        return size;
    }

    final ArrayList<ByteSegment> getSegments() {
        return this.segments;
    }
}

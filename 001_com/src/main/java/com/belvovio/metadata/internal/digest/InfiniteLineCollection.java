/*
 * Holds the infinite-line segments of one section. Adding sets the line's owner parent to that
 * section and returns its position, and lookup scans for the first line with a matching id or
 * returns null.
 */
package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.digest.common.lang.collections.ListSearch;
import java.util.Iterator;

public class InfiniteLineCollection extends CollectionBase {
    private SectionContext source;

    InfiniteLineCollection(SectionContext sectionContext) {
        this.source = sectionContext;
    }

    /**
     * Package-private, so only code in this package, such as
     * PathSegmentCollection.addInfiniteLine, can call it.
     */
    int addInfiniteLine(InfiniteLine infiniteLine) {
        infiniteLine.getOwner().setParent(source);
        return ListSearch.indexOf(getList(), infiniteLine);
    }

    InfiniteLine findInfiniteLineById(int id) {
        InfiniteLine value = null;
        Iterator<InfiniteLine> it = getList().iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            InfiniteLine line = it.next();
            if (line.getId() == id) {
                value = line;
                break;
            }
        }
        return value;
    }
}

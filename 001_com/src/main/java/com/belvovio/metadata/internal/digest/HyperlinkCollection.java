/*
 * Keeps the Hyperlink entries of one section. Adding sets the hyperlink's owner parent to that
 * section and returns its list position, and lookup by id scans the list for the first match.
 */
package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.digest.common.lang.collections.ListSearch;
import java.util.Iterator;

public class HyperlinkCollection extends CollectionBase {
    private SectionContext source;

    HyperlinkCollection(SectionContext sectionContext) {
        this.source = sectionContext;
    }

    public int addHyperlink(Hyperlink hyperlink) {
        hyperlink.getOwner().setParent(source);
        return ListSearch.indexOf(getList(), hyperlink);
    }

    Hyperlink findHyperlinkById(int id) {
        Hyperlink value = null;
        Iterator<Hyperlink> it = getList().iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Hyperlink hyperlink = it.next();
            // Returns null after the scan if no entry has this id.
            if (hyperlink.getId() == id) {
                value = hyperlink;
                break;
            }
        }
        return value;
    }
}

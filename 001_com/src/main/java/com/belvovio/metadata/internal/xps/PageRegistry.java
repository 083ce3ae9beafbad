/*
 * Keeps page lookup tables for a document: a namespace-aware sorted tree used in XPath-style
 * queries, pages grouped by page number, and pages by name. register accepts only PageRef nodes
 * and adds or removes their page under its number, so add and remove requests share one entry
 * point. clear empties everything once and then ignores later calls.
 */
package com.belvovio.metadata.internal.xps;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.SortedTree;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.TreeComparator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PageRegistry {
    private boolean cleared = false;
    private final SortedTree tree = new SortedTree(new TreeComparator());
    private final Map<Integer, List<XpsElement>> pagesByIndex = new HashMap<>();
    private final Map<String, XpsElement> pagesByName = new HashMap<>();

    SortedTree getTree() {
        return tree;
    }

    // adds the referenced page to, or removes it from, the list kept for its page number
    void register(XpsNode node) {
        // Any node that is not a PageRef gives null and is ignored.
        PageRef pageRef = ValueConverter.castTo(node, PageRef.class);
        if (pageRef == null) return;
        List<XpsElement> list = pagesByIndex.get(pageRef.getPageNumber());
        // An add for a new number creates its list, so a first add for page 3 makes {3: [page]}; a
        // remove for a number with no list does nothing.
        if (pageRef.isAdd() && list == null) {
            pagesByIndex.put(pageRef.getPageNumber(), (list = new ArrayList<XpsElement>()));
        } else if (!pageRef.isAdd() && list == null) return;

        XpsElement page = ValueConverter.castTo(pageRef.getPage(), XpsElement.class);

        // An add never puts the same page twice into one list.
        if (pageRef.isAdd() && !list.contains(page)) {
            list.add(page);
        } else if (!pageRef.isAdd()) {
            list.remove(page);
        }

        // Removing the last page of a number drops the key, so the map never holds empty lists
        // after a removal.
        if (!pageRef.isAdd() && list.size() == 0) {
            pagesByIndex.remove(pageRef.getPageNumber());
        }
    }

    Map<Integer, List<XpsElement>> getPagesByIndex() {
        return pagesByIndex;
    }

    void registerPage(XpsElement page) {
        // The first page registered under a name wins; later pages with the same name are ignored.
        if (!pagesByName.containsKey(page.name)) {
            pagesByName.put(page.name, page);
        }
    }

    void clear() {
        // Once cleared, the flag stays set, so every later call returns at once.
        if (cleared) return;

        for (List<XpsElement> list : pagesByIndex.values()) {
            list.clear();
        }
        pagesByIndex.clear();
        pagesByName.clear();

        cleared = true;
    }
}

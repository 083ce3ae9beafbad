/*
 * Indexes registered nodes in three KeyedLists and answers lookups by tag name, or by tag name
 * plus namespace, with a different fallback order in each method. Every registered node lands in
 * the all-nodes list. Only nodes registered with useOnlySecondary also go into the secondary list
 * (containers) or the primary list (others). It also carries start and end node references and a
 * list of ParagraphProps groups for other code to fill.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.AnnotationSet;
import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.styles.internal.StringUtils;
import com.belvovio.metadata.internal.styles.internal.StringUtils2;
import com.belvovio.metadata.internal.styles.internal.TypeCaster;
import java.util.ArrayList;
import java.util.Iterator;

final class Formatter {

    private Node5 startNode;
    private Node5 endNode;
    private ArrayList<ParagraphProps> groups;
    private KeyedList primaryIndex;
    private KeyedList secondaryIndex;
    private KeyedList allIndex;

    Formatter() {
        primaryIndex = new KeyedList();
        secondaryIndex = new KeyedList();
        allIndex = new KeyedList();
        groups = new ArrayList<ParagraphProps>();
    }

    /**
     * The start node, end node and groups are left untouched.
     */
    final void clearIndexes() {
        primaryIndex.clear();
        secondaryIndex.clear();
        allIndex.clear();
    }

    final void register(final Node5 node, final boolean isContainer, final boolean useOnlySecondary) {
        if (useOnlySecondary) {
            if (isContainer) {
                secondaryIndex.add(node);
            } else {
                primaryIndex.add(node);
            }
        }
        allIndex.add(node);
    }

    /**
     * With byAttributes false, the flag is ignored and only the all-nodes list is searched.
     * Otherwise secondary is tried first when useOnlySecondary is set, then primary.
     */
    final Node5 find(final String tagName, final String attribName, final boolean useOnlySecondary,
            final boolean byAttributes) {
        if (!byAttributes) {
            return lookupIn(allIndex, tagName, attribName);
        }
        if (useOnlySecondary) {
            final Node5 node2;
            if ((node2 = lookupIn(secondaryIndex, tagName, attribName)) != null) {
                return node2;
            }
        }
        return lookupIn(primaryIndex, tagName, attribName);
    }

    /**
     * Falls back to the all-nodes list when the primary/secondary search finds nothing.
     */
    final Node5 findOrDefault(final String tagName, final String attribName, final boolean useDefaults) {
        Node5 node2;
        if ((node2 = this.find(tagName, attribName, useDefaults, true)) == null) {
            return lookupIn(allIndex, tagName, attribName);
        }
        return node2;
    }

    /**
     * A null tagName switches to a namespace scan for the first named node. Otherwise the search
     * order is all-nodes, then primary, then secondary.
     */
    final Node5 lookup(final String tagName, final String attribName) {
        if (tagName == null) {
            return findNamed(allIndex, attribName);
        }
        Node5 node2;
        if ((node2 = lookupIn(allIndex, tagName, attribName)) == null) {
            node2 = lookupIn(primaryIndex, tagName, attribName);
        }
        if (node2 == null) {
            node2 = lookupIn(secondaryIndex, tagName, attribName);
        }
        return node2;
    }

    private static Node5 findNamed(final KeyedList list, final String namespace) {
        for (final Node5 node : list) {
            final Node5 node2;
            final NamedNode2 named;
            // Returns the first NamedNode2 in insertion order whose namespace passes the check and
            // whose name is non-empty; plain Node5 entries are skipped.
            if ((named = TypeCaster.cast(node2 = node, NamedNode2.class)) != null
                    && StringUtils2.isEqualOrEmpty(named.getNamespace(), namespace)
                    && !StringUtils.isNullOrEmpty(named.getName())) {
                return named;
            }
        }
        return null;
    }

    private static Node5 lookupIn(final KeyedList list, final String tagName, final String attribName) {
        // A null tagName yields null whatever attribName is. A null attribName means a tag-only
        // lookup; otherwise the tag/namespace key is used.
        if (tagName == null) {
            return null;
        }
        if (attribName == null) {
            return list.findByKey(tagName);
        }
        return list.findByKeyPair(tagName, attribName);
    }

    final Node5 getAllAt(final int i) {
        return allIndex.getAt(i);
    }

    final Node5 getPrimaryAt(final int i) {
        return primaryIndex.getAt(i);
    }

    final Node5 getSecondaryAt(final int i) {
        return secondaryIndex.getAt(i);
    }

    final int countAll() {
        return allIndex.size();
    }

    final int countSecondary() {
        return secondaryIndex.size();
    }

    final int countPrimary() {
        return primaryIndex.size();
    }

    final Node5 getStartNode() {
        return startNode;
    }

    final void setStartNode(final Node5 value) {
        startNode = value;
    }

    final Node5 getEndNode() {
        return endNode;
    }

    final void setEndNode(final Node5 value) {
        endNode = value;
    }

    final ArrayList<ParagraphProps> getGroups() {
        return groups;
    }

    /**
     * Keeps nodes in insertion order plus two first-wins maps. A later node with the same key is
     * listed and counted, but findByKey and findByKeyPair never return it.
     */
    static final class KeyedList implements Iterable<Node5> {

        private ArrayList<Node5> items;
        private AnnotationSet<Node5> byTag;
        private AnnotationSet<Node5> byTagAndName;

        private KeyedList() {
            items = new ArrayList<Node5>();
            byTag = new AnnotationSet<Node5>();
            byTagAndName = new AnnotationSet<Node5>();
        }

        final void add(final Node5 n) {
            CollectionUtil.addAndGetIndex(items, n);
            // Nodes with a null name are listed but not indexed by tag.
            if (n.getName() != null && !byTag.containsKey(n.getName())) {
                byTag.put(n.getName(), n);
            }
            final NamedNode2 named;
            if ((named = TypeCaster.cast(n, NamedNode2.class)) != null) {
                final String key = makeKey(n.getName(), named.getNamespace());
                if (!byTagAndName.containsKey(key)) {
                    byTagAndName.put(key, n);
                }
            }
        }

        final Node5 findByKey(final String tagName) {
            Node5 node2;
            if (tagName == null) {
                node2 = null;
            } else {
                node2 = byTag.get(tagName);
            }
            return node2;
        }

        final NamedNode2 findByKeyPair(final String tagName, final String attribName) {
            // Only NamedNode2 entries are put into this map, so the cast holds.
            return (NamedNode2) byTagAndName.get(makeKey(tagName, attribName));
        }

        final Node5 getAt(final int i) {
            return items.get(i);
        }

        final int size() {
            return items.size();
        }

        /**
         * Clears all three structures together so the maps never point at nodes that are no longer
         * listed.
         */
        final void clear() {
            items.clear();
            byTag.clear();
            byTagAndName.clear();
        }

        @Override
        public final Iterator<Node5> iterator() {
            return items.iterator();
        }

        private static String makeKey(final String tag, final String name) {
            // The NUL separator keeps ("ab","c") and ("a","bc") apart. A null part becomes the
            // text null, so makeKey("p", null) is "p\0null".
            return tag + '\0' + name;
        }
    }
}

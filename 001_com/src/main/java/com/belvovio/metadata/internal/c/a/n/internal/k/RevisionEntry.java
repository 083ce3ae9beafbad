/*
 * Holds one revision of one object space: its ids, a context, a 16-bit role, and its nodes keyed
 * by node id. The constructor validates a RevisionInfo and copies its ids, context and role. Nodes
 * are then added one at a time and read back by id, all together, or filtered by format.
 */
package com.belvovio.metadata.internal.c.a.n.internal.k;

import com.belvovio.metadata.internal.c.a.n.internal.paragraphs.RevisionNode;
import com.belvovio.metadata.internal.c.a.n.internal.de.Guid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RevisionEntry {

    /**
     * Keyed by node id, so adding a second node with the same id replaces the first one.
     */
    private final HashMap<Guid, RevisionNode> nodesById;
    private final Guid gosId;
    private final Guid revisionId;
    private Guid context;
    private int role;

    /**
     * Initializes a new instance of the {@link RevisionEntry} class.
     *
     * @param revisionInfo The revision info.
     */
    public RevisionEntry(RevisionInfo revisionInfo) {
        // Checks run in field order, so the first bad value found decides the exception. Only the
        // gos id and the revision id must be non-empty; the dependent id and the context may be
        // Guid.EMPTY.
        if (revisionInfo == null) {
            throw new NullPointerException("revisionInfo");
        }
        if (revisionInfo.getGosId() == null) {
            throw new NullPointerException("RevisionInfo.GosId");
        }
        if (Guid.areEqual(revisionInfo.getGosId(), Guid.EMPTY)) {
            throw new IllegalArgumentException("Object Space id can't be empty");
        }
        if (revisionInfo.getRevisionId() == null) {
            throw new NullPointerException("RevisionInfo.RevisionId");
        }
        if (Guid.areEqual(revisionInfo.getRevisionId(), Guid.EMPTY)) {
            throw new IllegalArgumentException("Revision id can't be empty");
        }
        if (revisionInfo.getRevisionDependentId() == null) {
            throw new NullPointerException("RevisionInfo.RevisionDependentId");
        }
        if (revisionInfo.getContext() == null) {
            throw new NullPointerException("RevisionInfo.Context");
        }

        gosId = revisionInfo.getGosId();
        revisionId = revisionInfo.getRevisionId();
        // Going through the setters applies their checks as well, so a role with any of its high
        // 16 bits set throws IllegalArgumentException here.
        setContext(revisionInfo.getContext());
        setRole(revisionInfo.getRole());

        nodesById = new HashMap<>();
    }

    /**
     * Gets the object space id.
     *
     * @return The object space id.
     */
    public final Guid getGosId() {
        return gosId;
    }

    /**
     * Gets the revision id.
     *
     * @return The revision id.
     */
    public final Guid getRevisionId() {
        return revisionId;
    }

    /**
     * Gets the revision context ID.
     *
     * @return The revision context guid.
     */
    public final Guid getContext() {
        return context;
    }

    public final void setContext(Guid contextGuid) {
        if (contextGuid == null) {
            throw new NullPointerException("value");
        }
        context = contextGuid;
    }

    /**
     * Gets the role of this revision.
     *
     * @return The revision role.
     */
    public final int getRole() {
        return role;
    }

    public final void setRole(int roleType) {
        // Only the low 16 bits may be set. For example, 0xFFFF passes, while 0x10000 or any
        // negative value fails because bit 16 or bit 31 survives the mask.
        if (((roleType & 0xFFFF0000) & 0xFFFFFFFF) != 0) {
            throw new IllegalArgumentException("Highest two bytes of revision's role must be zero.");
        }
        role = roleType;
    }

    /**
     * Gets the nodes in this revision.
     *
     * @return The nodes in this revision.
     */
    public final Iterable<RevisionNode> getNodes() {
        // Returns a view over the map's values, so nodes added later appear in it; iteration order
        // is unspecified.
        return nodesById.values();
    }

    /**
     * Adds the specified node.
     *
     * @param node The node.
     */
    public final void addNode(RevisionNode node) {
        if (node == null) {
            throw new NullPointerException("node");
        }
        // A node must belong to the same object space as this revision. getGosId() is never null
        // here because the constructor rejects a null gos id.
        if (!getGosId().isEqual(node.getGosId())) {
            throw new IllegalArgumentException("node.GosId");
        }

        nodesById.put(node.getNodeId(), node);
    }

    public final RevisionNode getNode(Guid id) {
        // Returns null when no node has this id.
        return nodesById.get(id);
    }

    public final Iterable<RevisionNode> getNodesByFormats(Iterable<Long> formats) {
        // Results are grouped in the order the formats are listed. For formats [5, 2], every node
        // of format 5 comes before any node of format 2, and a format listed twice adds its nodes
        // twice.
        List<RevisionNode> result = new ArrayList<>();
        for (long format : formats) {
            for (RevisionNode node : getNodes()) {
                if (node.getFormat() == format) {
                    result.add(node);
                }
            }
        }

        return result;
    }
}

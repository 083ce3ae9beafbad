/*
 * Indexes revisions by id and, for each object space id, keeps the last registered role-1 revision
 * in the default context and in the default version-history context. Adding a revision links it to
 * its dependent (parent) revision and makes it current, so nodes added without a revision id go to
 * the most recently added revision. Lookups walk the parent chain from a revision toward
 * Guid.EMPTY and return the first match, so a node in a newer revision shadows the same id in its
 * ancestors.
 */
package com.belvovio.metadata.internal.c.a.n.internal.k;

import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.c.a.n.internal.paragraphs.EnumerableHelper;
import com.belvovio.metadata.internal.c.a.n.internal.paragraphs.RevisionNode;
import com.belvovio.metadata.internal.c.a.n.internal.de.Guid;
import com.belvovio.metadata.internal.c.a.n.internal.de.KnownGuids;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class RevisionStore implements Iterable<RevisionEntry> {
    private final HashMap<Guid, RevisionEntry> revisionsById;
    /**
     * Holds one entry per gos id, replaced each time a role-1 revision with the default context is
     * registered.
     */
    private final HashMap<Guid, RevisionEntry> mainContextRevisions;
    private final HashMap<Guid, RevisionEntry> versionHistoryRevisions;
    /**
     * Maps a revision id to the id it depends on. A missing key reads as Guid.EMPTY, which ends a
     * chain walk.
     */
    private final HashMap<Guid, Guid> revisionParents;
    private final Guid defaultContextId;
    private final Guid defaultVersionHistoryContextId;
    /**
     * Set to the most recently created revision, whatever its role or context.
     */
    private RevisionEntry currentRevision;

    public final RevisionEntry getCurrentRevision() {
        return currentRevision;
    }

    private void setCurrentRevision(RevisionEntry value) {
        currentRevision = value;
    }

    public final Guid getDefaultContextId() {
        return defaultContextId;
    }

    public final Guid getDefaultVersionHistoryContextId() {
        return defaultVersionHistoryContextId;
    }

    public RevisionStore(Guid defaultContextId, Guid defaultVersionHistoryContextId) {
        if (defaultContextId == null)
            throw new NullPointerException("defaultContextGuid");
        if (defaultVersionHistoryContextId == null)
            throw new NullPointerException("defaultVersionHistoryContextGuid");
        // If the two ids were equal, the first branch of registerRevision would always win and the
        // version-history map would stay empty.
        if (defaultContextId.isEqual(defaultVersionHistoryContextId))
            throw new IllegalArgumentException("defaultVersionHistoryContextGuid can't be equal to defaultVersionHistoryContextGuid");

        this.defaultContextId = defaultContextId;
        this.defaultVersionHistoryContextId = defaultVersionHistoryContextId;
        revisionsById = new HashMap<>();
        mainContextRevisions = new HashMap<>();
        versionHistoryRevisions = new HashMap<>();
        revisionParents = new HashMap<>();
    }

    public RevisionStore(Guid defaultContextGuid) {
        // Passing KnownGuids.DEFAULT_VERSION_HISTORY_CONTEXT as the default context therefore
        // throws.
        this(defaultContextGuid, KnownGuids.DEFAULT_VERSION_HISTORY_CONTEXT);
    }

    public final RevisionEntry addRevision(RevisionInfo revisionInfo) {
        if (revisionInfo == null) {
            throw new NullPointerException("revisionInfo");
        }

        // The parent link is stored first, so a repeated revision id throws here before any entry
        // is replaced.
        linkRevisionParent(revisionInfo.getRevisionId(), revisionInfo.getRevisionDependentId());
        return createRevision(revisionInfo);
    }

    public final void addNode(RevisionNode node, Guid revisionId)
    {
        if (node == null)
            throw new NullPointerException("node");
        if (revisionId == null)
            throw new NullPointerException("revisionId");
        if (Guid.EMPTY.isEqual(revisionId))
            throw new IllegalArgumentException("revisionId can't be empty");

        // The current revision is checked first to avoid a map lookup. Any other id must already
        // be in the store, or getRevision throws.
        if (getCurrentRevision() != null && getCurrentRevision().getRevisionId().isEqual(revisionId))
            getCurrentRevision().addNode(node);
        else
            getRevision(revisionId).addNode(node);
    }

    public final void addNode(RevisionNode node)
    {
        // If no revision has been added yet, this passes null and the overload throws
        // NullPointerException.
        addNode(node, getCurrentRevision() != null ? getCurrentRevision().getRevisionId() : null);
    }

    private void linkRevisionParent(Guid start, Guid parent)
    {
        if (revisionParents.containsKey(start))
            throw new IllegalArgumentException("start");

        // Link revision with parent.
        revisionParents.put(start, parent);
    }

    public RevisionNode findNodeInChain(Guid nodeGuid, Guid revisionId) {
        // With no revision to start from, the method falls back to a store-wide search, which
        // throws instead of returning null when nothing is found.
        if (revisionId == null || Guid.EMPTY.isEqual(revisionId)) {
            return findNodeById(nodeGuid);
        }

        // For example, if C depends on B, B on A, and A on Guid.EMPTY, a lookup from C checks C,
        // then B, then A, and returns null after A. A parent id that was never added makes
        // getRevision throw.
        while (Guid.areNotEqual(revisionId, Guid.EMPTY)) {
            RevisionNode result = getRevision(revisionId).getNode(nodeGuid);
            if (result != null) {
                return result;
            }

            revisionId = getRevisionParent(revisionId);
        }

        return null;
    }

    public RevisionNode findNodeById(Guid id) {
        if (id == null) {
            throw new NullPointerException("id");
        }

        // Lookup node by id regardless of its version.
        // Find the most recent revision in which the node was written to.
        for (RevisionEntry revision : EnumerableHelper.concat(mainContextRevisions.values(), versionHistoryRevisions.values())) {
            RevisionNode result = findNodeInChain(id, revision.getRevisionId());
            if (result != null) {
                return result;
            }
        }

        throw new IllegalArgumentException(StringUtils.format("No node with id '{0}' exists", new Object[]{id}));
    }

    public RevisionNode findNodeByFormats(Iterable<Long> formats, Guid revisionId) {
        if (formats == null) {
            throw new NullPointerException("formats");
        }
        // An empty list is rejected, since no node could ever match it.
        if (EnumerableHelper.count(formats) == 0) {
            throw new IllegalArgumentException("formats");
        }

        while (Guid.areNotEqual(revisionId, Guid.EMPTY)) {
            RevisionEntry revision = revisionsById.get(revisionId);

            // The nearest revision with any match wins. Within that revision, nodes of the earlier
            // listed format come first.
            RevisionNode result = EnumerableHelper.firstOrDefault(revision.getNodesByFormats(formats));
            if (result != null) {
                return result;
            }

            revisionId = getRevisionParent(revisionId);
        }

        return null;
    }

    public RevisionNode findNodeByGosidAndFormat(Guid gosid, long format) {
        if (gosid == null) {
            throw new NullPointerException("gosid");
        }

        // Wraps the single format in a one-element list so the chain walk in findNodeByFormats can
        // be reused.
        List<Long> formats = Arrays.asList(new Long[]{format});

        // Only the latest registered revisions whose gos id matches are used as starting points
        // for the chain walk.
        for (RevisionEntry revision : EnumerableHelper.concat(mainContextRevisions.values(), versionHistoryRevisions.values())) {
            if (Guid.areEqual(revision.getGosId(), gosid)) {
                RevisionNode result = findNodeByFormats(formats, revision.getRevisionId());
                if (result != null) {
                    return result;
                }
            }
        }

        return null;
    }

    public final Guid getRevisionParent(Guid rid) {
        if (rid == null) {
            throw new NullPointerException("rid");
        }

        Guid result = revisionParents.get(rid);

        if (result != null) {
            return result;
        }

        return Guid.EMPTY;
    }

    public final void setRevisionContext(Guid revisionId, Guid contextGuid) {
        RevisionEntry revision = getRevision(revisionId);
        revision.setContext(contextGuid);
        // Re-registering puts the revision into a map if its new context or role now qualifies.
        // Registration only puts, so it never removes an earlier map entry.
        registerRevision(revision);
    }

    public final void setRevisionRole(Guid revisionId, int role) {
        RevisionEntry revision = getRevision(revisionId);
        revision.setRole(role);
        registerRevision(revision);
    }

    public final Guid getLatestRevisionId(Guid gosid) {
        if (gosid == null) {
            throw new NullPointerException("gosid");
        }

        // A main-context revision takes priority, and the version-history one is used only when
        // none exists. A gos id found in neither map throws.
        RevisionEntry revision = mainContextRevisions.get(gosid);
        if (revision != null) {
            return revision.getRevisionId();
        }
        revision = versionHistoryRevisions.get(gosid);
        if (revision != null) {
            return revision.getRevisionId();
        }
        throw new IllegalArgumentException("gosid");
    }

    public final Iterable<Guid> getMainContextGosIds() {
        return mainContextRevisions.keySet();
    }

    private RevisionEntry createRevision(RevisionInfo revisionInfo) {
        RevisionEntry result = new RevisionEntry(revisionInfo);
        revisionsById.put(revisionInfo.getRevisionId(), result);

        // Set current revision.
        setCurrentRevision(result);
        // Every new revision becomes current, but only role 1 with one of the two default contexts
        // makes it the latest for its gos id.
        registerRevision(result);

        return result;
    }

    private RevisionEntry getRevision(Guid revisionId) {
        if (revisionId == null) {
            throw new NullPointerException("revisionId");
        }

        RevisionEntry result = revisionsById.get(revisionId);
        if (result != null) {
            return result;
        }

        throw new IllegalArgumentException("There is no revision with id '" + revisionId + "'");
    }

    private void registerRevision(RevisionEntry revision) {
        // Revisions with any other role or context are kept only in revisionsById.
        if (revision.getRole() == 1) {
            if (Guid.areEqual(revision.getContext(), getDefaultContextId())) {
                mainContextRevisions.put(revision.getGosId(), revision);
            } else if (Guid.areEqual(revision.getContext(), getDefaultVersionHistoryContextId())) {
                versionHistoryRevisions.put(revision.getGosId(), revision);
            }
        }
    }

    @Override
    public final Iterator<RevisionEntry> iterator() {
        // Order follows HashMap iteration and is unspecified.
        return revisionsById.values().iterator();
    }
}

/*
 * Builds one RevisionData from a revision in the model's store. It reads every object group of
 * that revision through ObjectGroupReader, picks a user id from the layouts that point at the
 * revision, and collects the revision's entry ids. DocumentParser.buildLayout calls it once per
 * distinct revision it visits.
 */
package com.belvovio.metadata.internal.ported.engine.format.internal.reader;

import com.belvovio.metadata.internal.ported.engine.format.internal.arrays2.Pen;
import com.belvovio.metadata.internal.ported.engine.format.internal.identifiers.Guid;
import com.belvovio.metadata.internal.ported.engine.format.internal.identifiers.KnownGuids;
import com.belvovio.metadata.internal.ported.engine.format.internal.model.Angle360Function;
import com.belvovio.metadata.internal.ported.engine.format.internal.model.LayoutBase;
import com.belvovio.metadata.internal.ported.engine.format.internal.model.PointF2;
import com.belvovio.metadata.internal.ported.engine.format.internal.model.RevisionEntry;
import com.belvovio.metadata.internal.ported.engine.format.internal.model.RootReference;
import com.belvovio.metadata.internal.ported.engine.format.internal.nodes.NodeGroup;
import com.belvovio.metadata.internal.ported.engine.format.internal.nodes.RevisionData;
import com.belvovio.metadata.internal.c.a.n.internal.paragraphs.EnumerableHelper;
import com.belvovio.metadata.internal.ported.engine.format.system.collections.Generic.IGenericEnumerable;
import com.belvovio.metadata.internal.ported.engine.format.system.collections.Generic.List;

import java.util.Iterator;

class GroupCollector {
    private final Angle360Function model;
    private final Guid rootRef;
    private final Guid parentRef;

    /**
     * rootRef is the revision id to look up, and parent becomes the parent id of both the result
     * and each node built from the groups.
     */
    public GroupCollector(Angle360Function model, Guid rootRef, Guid parent) {
        this.model = model;
        this.rootRef = rootRef;
        this.parentRef = parent;
    }

    public final RevisionData createGroup() {
        final PointF2 group = this.model.getStore().getRevisions().get_Item(this.rootRef);
        List<NodeGroup> willDisplayedGroups = new List();
        Iterator iterator = group.getObjectGroupIds().iterator();

        // Each object group of the revision gets its own ObjectGroupReader, and its NodeGroup is
        // appended in the order the revision lists the groups.
        while(iterator.hasNext()) {
            Guid objectRef = (Guid)iterator.next();
            willDisplayedGroups.addItem((new ObjectGroupReader(this.model, objectRef, this.parentRef)).buildObjects());
        }

        // The user id starts empty and stays empty if no layout of this revision maps to a header
        // root.
        Guid userRef = Guid.EMPTY;
        IGenericEnumerable<LayoutBase> vis = EnumerableHelper.where(this.model.getStore().getLayouts(), new Pen<LayoutBase>() {
            @Override
            public boolean test(LayoutBase obj) {
                return obj.getRevisionId().isEqual(group.getId());
            }
        });
        Iterator layoutIterator = vis.iterator();

        // Picks the user id. The first matching root's owner id is taken, and a later owner equal
        // to the well-known primary id overrides it. For example, owners A then B give A, while
        // owners A, then primary, then B give primary, because B cannot replace a value that is
        // already set.
        while(layoutIterator.hasNext()) {
            final LayoutBase vi = (LayoutBase)layoutIterator.next();
            RootReference user = EnumerableHelper.firstOrDefault(this.model.getStore().getHeader().getRoots(), new Pen<RootReference>() {
                @Override
                public boolean test(RootReference obj) {
                    return obj.getRootId().isEqual(vi.getRootId());
                }
            });
            if (user != null) {
                if (Guid.EMPTY.isEqual(userRef)) {
                    userRef = user.getOwner().getId();
                } else if (user.getOwner().getId().isEqual(KnownGuids.PRIMARY)) {
                    userRef = KnownGuids.PRIMARY;
                }
            }
        }

        // Only the entry ids are kept, in the revision's order. The entry objects themselves are
        // not stored in the result.
        List entryIds = new List();
        Iterator entryIterator = group.getEntries().iterator();

        while(entryIterator.hasNext()) {
            RevisionEntry av = (RevisionEntry)entryIterator.next();
            entryIds.addItem(av.getId());
        }

        // The result carries the revision's own id and dependency id. DocumentParser uses these as
        // the map key and the next queue item.
        return new RevisionData(this.parentRef, group.getId(), group.getDependencyId(), userRef, entryIds, willDisplayedGroups);
    }
}

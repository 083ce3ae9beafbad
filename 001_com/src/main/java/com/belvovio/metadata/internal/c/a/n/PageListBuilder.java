package com.belvovio.metadata.internal.c.a.n;

import com.belvovio.metadata.internal.shaded.office.note.internal.hierarchy.ElementContext;
import com.belvovio.metadata.internal.shaded.office.note.internal.hierarchy.ElementStore;
import com.belvovio.metadata.internal.shaded.office.note.internal.hierarchy.EnumerableHelper;
import com.belvovio.metadata.internal.shaded.office.note.internal.hierarchy.IndexedItem;
import com.belvovio.metadata.internal.shaded.office.note.internal.identity.Guid;
import com.belvovio.metadata.internal.shaded.office.note.internal.platform.Comparison;
import com.belvovio.metadata.internal.shaded.office.note.internal.platform.Equality;
import com.belvovio.metadata.internal.shaded.office.note.system.collections.Generic.IGenericEnumerable;
import com.belvovio.metadata.internal.shaded.office.note.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.shaded.office.note.system.collections.Generic.List;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Provides functionality for building page lists.
 */
class PageListBuilder implements NodeWrapper {

    /**
     * Builder context.
     */
    protected final NodeWrapperFactory context;

    /**
     * Parent document node.
     */
    protected final Document document;

    /**
     * Element hierarchy.
     */
    protected final ElementStore hierarchy;

    /**
     * Parent node identifier.
     */
    protected final Guid parentId;

    /**
     * Threshold compared against the number of remaining revisions when building each page.
     */
    private final int pageLimit;

    /**
     * Initializes a new instance of the page list builder.
     *
     * @param context    The builder context.
     * @param document   The parent document node.
     * @param hierarchy  The element hierarchy.
     * @param parentId   The parent node identifier.
     * @param pageLimit  Threshold compared against the number of remaining revisions.
     */
    public PageListBuilder(NodeWrapperFactory context, Document document, ElementStore hierarchy, Guid parentId, int pageLimit) {
        this.context = context;
        this.document = document;
        this.hierarchy = hierarchy;
        this.parentId = parentId;
        this.pageLimit = pageLimit;
    }

    /**
     * Builds page list.
     *
     * @return The built pages.
     */
    public final IGenericEnumerable<Page> listPages() {
        List<Page> pages = new List<>();
        List<ElementContext> revisions = collectRevisions();
        for (int i = 0; i < revisions.size(); i++) {
            ElementContext revision = revisions.get_Item(i);
            // The flag is true while more than pageLimit revisions remain, counting this one. With
            // 5 revisions and pageLimit 2, the first three get true and the last two get false.
            pages.addItem((Page) this.context.createBuilder(this.document, revision.getStyle(), revision.getElement(), revision.getResources(), (revisions.size() - i) > this.pageLimit).build());
        }
        return pages;
    }

    /**
     * Builds and returns the list of page revisions.
     *
     * @return The enumerated page revisions.
     */
    protected final List<ElementContext> collectRevisions() {
        // The parent id must have an entry in the revision map; the revisions are iterated below
        // without a null check.
        IGenericList<ElementContext> allRevisions = (IGenericList<ElementContext>) this.hierarchy.getRevisionMap().get(this.parentId);
        int revisionIndex = 0;
        ElementContext finalRevision = null;
        List<IndexedItem<Integer, ElementContext>> safeRevisions = new List<>();
        // Collects the item ids of all revisions without duplicates, then gathers the revisions
        // mapped to each id. Ids missing from the map contribute nothing.
        Iterable<ElementContext> directRevisions = EnumerableHelper.selectMany(new HashSet<>(EnumerableHelper.selectMany(allRevisions, new EnumerableHelper.UnaryFunction<ElementContext, Iterable<Guid>>() {
            @Override
            public Iterable<Guid> invoke(ElementContext revision) {
                return revision.getItems();
            }
        })), new EnumerableHelper.UnaryFunction<Guid, Iterable<ElementContext>>() {
            @Override
            public Iterable<ElementContext> invoke(Guid id) {
                if (hierarchy.getRevisionMap().containsKey(id)) {
                    return (Iterable<ElementContext>) hierarchy.getRevisionMap().get(id);
                }
                return new ArrayList<>(0);
            }
        });
        // These revisions are numbered before the parent's own ones. Their relative numbering
        // follows HashSet iteration order.
        for (ElementContext safeRevision : directRevisions) {
            safeRevisions.addItem(new IndexedItem<>(revisionIndex++, safeRevision));
        }
        // When several revisions are finished, the last one seen becomes final. The final revision
        // stays out of the sort and is always appended last.
        for (ElementContext revision : allRevisions) {
            if (revision.isFinished()) {
                finalRevision = revision;
            } else {
                safeRevisions.addItem(new IndexedItem<>(revisionIndex++, revision));
            }
        }
        if (safeRevisions.size() > 0 || finalRevision != null) {
            // With no finished revision, the most recently numbered one is taken as final and
            // removed from the sorted set.
            if (finalRevision == null) {
                finalRevision = EnumerableHelper.last(safeRevisions).getItem();
                safeRevisions.removeAt(safeRevisions.size() - 1);
            }
        } else {
            // No revisions at all yields an empty list.
            return new List<>();
        }
        // Orders by time, then puts hidden pages first, then by index, so equal entries keep their
        // insertion order.
        safeRevisions.sort(new Comparison<IndexedItem<Integer, ElementContext>>() {
            /**
             * Gets the signature of this comparison.
             *
             * @return The signature text.
             */
            public String getMethodName() {
                return "Aspose.Note.Builders.FromHierarchy.Document.PageObjectSpaceBuilder.PageRevisionStableComparer(Aspose.Note.Infrastructure.DoubleTuple<T1,T2><System.Int32,Aspose.Note.Hierarchy.PageRevision>,Aspose.Note.Infrastructure.DoubleTuple<T1,T2><System.Int32,Aspose.Note.Hierarchy.PageRevision>)";
            }

            /**
             * Compares two objects of the specified type for sorting purposes.
             *
             * @param x The left value.
             * @param y The right value.
             * @return The comparison result.
             */
            @Override
            public int compare(IndexedItem<Integer, ElementContext> x, IndexedItem<Integer, ElementContext> y) {
                return comparePageRevisions(x, y);
            }
        });
        // The final revision is appended after all sorted ones.
        List<ElementContext> orderedRevisions = new List<>(revisionIndex + 1);
        for (IndexedItem<Integer, ElementContext> revision : safeRevisions) {
            orderedRevisions.addItem(revision.getItem());
        }
        orderedRevisions.addItem(finalRevision);
        return orderedRevisions;
    }

    /**
     * Compares the specified pair of page revisions.
     *
     * @param x The left value.
     * @param y The right value.
     * @return The comparison result.
     */
    protected static int comparePageRevisions(IndexedItem<Integer, ElementContext> x, IndexedItem<Integer, ElementContext> y) {
        ElementContext revisionX = x.getItem();
        ElementContext revisionY = y.getItem();
        // Compares by revision time, earliest first.
        int timeResult = revisionX.getResources().getValue().compareTo(revisionY.getResources().getValue().copy());
        if (timeResult != 0) {
            return timeResult;
        }
        // conflict pages come first
        if (revisionX.getElement().isHidden() != revisionY.getElement().isHidden()) {
            return revisionX.getElement().isHidden() ? -1 : 1;
        }
        // The index tie-break makes the order deterministic whether or not the sort is stable.
        return Equality.compare(x.getIndex().intValue(), y.getIndex().intValue());
    }

    @Override
    public Object build() {
        return listPages();
    }
}

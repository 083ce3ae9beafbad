package com.belvovio.metadata.legacy;

/**
 * Represents a collection of document revisions.
 */
@Deprecated
public final class RevisionCollection {
    private final ItemList<Revision> revisions;
    private final RevisionAdapter adapter;

    /**
     * Takes a snapshot of the adapter's revisions when the collection is built.
     */
    RevisionCollection(RevisionAdapter adapter) {
        iK.g(adapter, "adapter");
        Revision[] revisions = adapter.getRevisions();
        this.revisions = new ItemList<Revision>(revisions);
        this.adapter = adapter;
    }

    /**
     * Gets the number of revisions.
     */
    public final int getCount() {
        return this.revisions.getCount();
    }

    /**
     * Gets the revision by its index.
     */
    public final Revision get_Item(int index) {
        return this.revisions.get_Item(index);
    }

    /**
     * Accepts all revisions.
     */
    public final void acceptAll() {
        // Goes straight to the adapter; the snapshot count stays the same afterward.
        this.adapter.acceptAll();
    }

    /**
     * Rejects all revisions.
     */
    public final void rejectAll() {
        this.adapter.rejectAll();
    }
}

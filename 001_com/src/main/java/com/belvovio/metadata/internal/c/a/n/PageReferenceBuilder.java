package com.belvovio.metadata.internal.c.a.n;

import com.belvovio.metadata.internal.shaded.office.note.internal.hierarchy.PageReference;
import com.belvovio.metadata.internal.shaded.office.note.internal.identity.Guid;

/**
 * Builds page references based on the source page.
 */
class PageReferenceBuilder implements ContentProvider {
    private final Page page;
    private final Guid context;
    private final RevisionContext builder;

    /**
     * Initializes a new instance of the page reference builder.
     *
     * @param page    The source page.
     * @param context The node context.
     * @param builder The factory of child node builders.
     */
    public PageReferenceBuilder(Page page, Guid context, RevisionContext builder) {
        this.page = page;
        this.context = context;
        this.builder = builder;
    }

    /**
     * Builds the page reference node.
     *
     * @return The reconstructed page reference node.
     */
    public PageReference build() {
        // The reference takes the given context id and holds exactly one page id, the page's node
        // id.
        PageReference result = new PageReference(this.context);
        result.getPageIds().addItem(this.page.getNodeId());
        return result;
    }

    @Override
    public Object getResult() {
        // Builds a new reference node on every call.
        return build();
    }
}

package com.belvovio.metadata.internal.c.a.n;

import com.belvovio.metadata.internal.shaded.office.note.internal.hierarchy.PageInfoNode;
import com.belvovio.metadata.internal.shaded.office.note.internal.identity.Guid;
import com.belvovio.metadata.internal.shaded.office.note.internal.lang.Arithmetic;
import com.belvovio.metadata.internal.arrays2.StringUtils;

/**
 * Builds page descriptors based on the source page.
 */
class PageInfoBuilder implements ContentProvider {
    private final Page page;
    private final Guid context;

    /**
     * Initializes a new instance of the page builder.
     *
     * @param page    The source page.
     * @param context The node context.
     */
    public PageInfoBuilder(Page page, Guid context) {
        this.page = page;
        this.context = context;
    }

    /**
     * Builds the page info node.
     *
     * @return The reconstructed page info node.
     */
    public PageInfoNode build() {
        PageInfoNode result = new PageInfoNode(this.context);
        result.setCreationTime(this.page.getCreationTimeInternal().copy());
        result.setLevel(Arithmetic.convert(Byte.valueOf(page.getLevel()), 6));
        // The page id is taken from the GUID value inside the page's node id.
        result.setPageId(this.page.getNodeId().getGuid().getValue());
        result.setDefaultWidth(40);
        result.setDefaultHeight(40);
        // Falls back when the title, its text node, or its text is null or empty.
        if (page.getTitle() == null || page.getTitle().getTitleText() == null || StringUtils.isNullOrEmpty(page.getTitle().getTitleText().getText())) {
            result.setTitle(BlobFunction.getFallbackTitle(this.page));
        } else {
            // Only reached when the title text is non-empty.
            result.setTitle(page.getTitle().getTitleText().getText());
        }
        return result;
    }

    @Override
    public Object getResult() {
        // Builds a new descriptor on every call.
        return build();
    }
}

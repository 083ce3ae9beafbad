package com.belvovio.metadata.internal.c.a.n;

import com.belvovio.metadata.internal.shaded.office.note.internal.hierarchy.ElementCollection;
import com.belvovio.metadata.internal.shaded.office.note.internal.layout.SizedNode;
import com.belvovio.metadata.internal.shaded.office.note.system.collections.Generic.IGenericList;

/**
 * Sequentially converts pages.
 */
class PagesConverter {

    /**
     * Save options.
     */
    protected final SaveOptions options;

    /**
     * Page writer instance.
     */
    private final PageWriter pageWriter;

    /**
     * Initializes a new instance of the pages converter.
     *
     * @param options    The save options.
     * @param pageWriter An instance of the page writer.
     */
    public PagesConverter(SaveOptions options, PageWriter pageWriter) {
        this.options = options;
        this.pageWriter = pageWriter;
    }

    /**
     * Converts the specified pages.
     *
     * @param pages The pages to convert.
     * @return Collection of converted page elements.
     */
    public ElementCollection convertPages(IGenericList<Page> pages) {
        ElementCollection values = new ElementCollection();
        // Starts at pageIndex and stops after pageCount pages or at the end of the list. For
        // example, index 2, count 3 and 4 pages convert pages 2 and 3. Comparing the difference
        // keeps the bound correct when pageCount is Integer.MAX_VALUE.
        for (int i = options.getPageIndex(); i - options.getPageIndex() < options.getPageCount() && i < pages.size(); i++) {
            Page page = pages.get_Item(i);
            convertPage(values, page);
        }
        return values;
    }

    /**
     * Converts a single page.
     *
     * @param values The resulting collection of element objects.
     * @param node   The page node to convert.
     */
    private void convertPage(ElementCollection values, Page node) {
        // Measuring must come first; the writer receives the measured size.
        SizedNode page = measurePage(node);
        pageWriter.writePage(values, node, page);
    }

    /**
     * Measures the specified page.
     *
     * @param node The page node to measure.
     * @return The measured size.
     */
    protected SizedNode measurePage(Page node) {
        // Starts at zero and is filled in by the measurer during the visit.
        SizedNode sizedNode = new SizedNode(0.0F, 0.0F);
        SizeMeasurer measurer = new SizeMeasurer(sizedNode, node.getDocumentContext());
        // Sizes are brought up to date before the visit so the measurer reads current values.
        node.actualizeSize();
        node.accept(new ElementRenderer(measurer));
        return sizedNode;
    }
}

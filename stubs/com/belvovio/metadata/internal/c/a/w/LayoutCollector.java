package com.belvovio.metadata.internal.c.a.w;

/**
 * Stand-in for the word-processing engine's layout collector, which stands
 * nowhere in the tree: no text is laid out, so each section is taken to begin a page (pages
 * counted from 1) and the last to run to the document's end.
 */
public class LayoutCollector {
    private final Document document;

    public LayoutCollector(Document document) {
        this.document = document;
    }

    /** The first page of the section. */
    public int getFirstPage(Section section) {
        return section.getIndex() + 1;
    }

    /** The last page of the section. */
    public int getLastPage(Section section) {
        return section.getIndex() == document.getSections().getCount() - 1 ? document.getPageCount() : getFirstPage(section);
    }
}

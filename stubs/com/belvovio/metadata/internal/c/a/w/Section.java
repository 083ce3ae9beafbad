package com.belvovio.metadata.internal.c.a.w;

/**
 * Stand-in for the word-processing engine's Section, which stands nowhere in
 * the tree: its place in the document and its page size, read by {@link Document}.
 */
public class Section {
    private final int index;
    private final PageSetup pageSetup;

    Section(int index, double pageWidth, double pageHeight) {
        this.index = index;
        this.pageSetup = new PageSetup(pageWidth, pageHeight);
    }

    int getIndex() {
        return index;
    }

    /** The page setup. */
    public PageSetup getPageSetup() {
        return pageSetup;
    }

    /** Stand-in for the engine's page setup: the page size in points. */
    public static class PageSetup {
        private final double pageWidth;
        private final double pageHeight;

        PageSetup(double pageWidth, double pageHeight) {
            this.pageWidth = pageWidth;
            this.pageHeight = pageHeight;
        }

        public double getPageWidth() {
            return pageWidth;
        }

        public double getPageHeight() {
            return pageHeight;
        }
    }
}

/*
 * Stand-in for the diagram (Visio) engine, which stands nowhere in the tree: the page members that
 * legacy DiagramPreviewHandler calls, read through Apache POI (XDGF) from an OPC drawing.
 */
package com.belvovio.metadata.internal.c.a.d;

import org.apache.poi.xdgf.usermodel.XDGFPage;

/**
 * Stand-in for the diagram engine's page.
 */
public class Page {
    private final XDGFPage page;

    Page(XDGFPage page) {
        this.page = page;
    }

    /** The page sheet. */
    public Sheet getPageSheet() {
        return new Sheet();
    }

    /** Stand-in for the engine's page sheet. */
    public class Sheet {
        /** The page properties. */
        public PageProps getPageProps() {
            return new PageProps(page);
        }
    }
}

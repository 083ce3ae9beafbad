/*
 * Stand-in for the diagram (Visio) engine, which stands nowhere in the tree: the page members that
 * legacy DiagramPreviewHandler calls, read through Apache POI (XDGF) from an OPC drawing.
 */
package com.belvovio.metadata.internal.c.a.d;

import org.apache.poi.xdgf.usermodel.XDGFPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the diagram engine's page collection.
 */
public class PageCollection {
    private final List<XDGFPage> pages;

    PageCollection(List<XDGFPage> pages) {
        this.pages = pages;
    }

    PageCollection() {
        this(new ArrayList<XDGFPage>());
    }

    public int getCount() {
        return pages.size();
    }

    public Page get(int index) {
        return new Page(pages.get(index));
    }
}

/*
 * Stand-in for the imaging engine's DjVu document (the engine stands nowhere in the tree): its
 * pages, sized from their INFO chunks, and the active one that save draws (blank: javax.imageio
 * cannot draw DjVu).
 */
package com.belvovio.metadata.internal.c.a.i.ff.djvu;

import com.belvovio.metadata.internal.c.a.i.Image;

public class DjvuDocument extends Image {
    private final DjvuPage[] pages;
    private DjvuPage active;

    public DjvuDocument(DjvuPage[] pages) {
        super(pages[0].getWidth(), pages[0].getHeight());
        this.pages = pages;
        active = pages[0];
    }

    /** The pages, in order. */
    public DjvuPage[] getPages() {
        return pages.clone();
    }

    /** The active page. */
    public DjvuPage getActivePage() {
        return active;
    }

    /** Makes the page active. */
    public void setActivePage(DjvuPage page) {
        active = page;
    }

    @Override
    protected Image activeFrame() {
        return active;
    }
}

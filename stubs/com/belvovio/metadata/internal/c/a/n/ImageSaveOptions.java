/*
 * Stand-in for the note (OneNote) engine, which stands nowhere in the tree and which no served
 * package reads page by page: only the members that legacy NotesPreviewHandler calls.
 */
package com.belvovio.metadata.internal.c.a.n;

/**
 * Stand-in for the note engine's image save options: the page that {@link Document} draws (always as a
 * PNG).
 */
public class ImageSaveOptions {
    private int pageIndex;

    public ImageSaveOptions(int saveFormat) {
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int value) {
        pageIndex = value;
    }
}

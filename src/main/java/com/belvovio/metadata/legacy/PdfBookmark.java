package com.belvovio.metadata.legacy;

/**
 Represents a bookmark in PDF document.
*/
@Deprecated
public class PdfBookmark {
    /**
     * Null until setTitle is called.
     */
    private String title;

    /**
     Gets a title of bookmark.
    */
    public final String getTitle() {
        return title;
    }
    public final void setTitle(String value) {
        title = value;
    }
}

/*
 * Stand-in for the note (OneNote) engine, which stands nowhere in the tree and which no served
 * package reads page by page: only the members that legacy OneNoteFormat calls.
 */
package com.belvovio.metadata.internal.c.a.n;

import java.util.Date;

/**
 * Stand-in for the note engine's Page: author, title, times and size (in points) of a page (see
 * {@link Document}).
 */
public class Page {
    private String author;
    private final Title title = new Title();
    private Date creationTime;
    private Date lastModifiedTime;
    private double width;
    private double height;

    public String getAuthor() {
        return author;
    }

    /** The page title. */
    public Title getTitle() {
        return title;
    }

    public Date getCreationTime() {
        return creationTime;
    }

    public Date getLastModifiedTime() {
        return lastModifiedTime;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    /** Stand-in for the note engine's page title, whose text is rich text. */
    public static class Title {
        private final TitleText text = new TitleText();

        public TitleText getTitleText() {
            return text;
        }
    }

    /** Stand-in for the note engine's rich text of a title. */
    public static class TitleText {
        private String text = "";

        public String getText() {
            return text;
        }
    }
}

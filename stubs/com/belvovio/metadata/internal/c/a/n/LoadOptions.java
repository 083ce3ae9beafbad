/*
 * Stand-in for the note (OneNote) engine, which stands nowhere in the tree and which no served
 * package reads page by page: only the members that legacy NotesPreviewHandler calls.
 */
package com.belvovio.metadata.internal.c.a.n;

/**
 * Stand-in for the note engine's load options: the password of the section, which {@link Document} does
 * not need, since it reads only the section's header.
 */
public class LoadOptions {
    private String documentPassword;

    public void setDocumentPassword(String value) {
        documentPassword = value;
    }
}

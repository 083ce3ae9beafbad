/*
 * Stand-in for the note (OneNote) engine, which stands nowhere in the tree and which no served
 * package reads page by page: only the members that legacy NotesPreviewHandler calls.
 */
package com.belvovio.metadata.internal.c.a.n.i;

/**
 * Stand-in for the note engine's incorrect password exception. The stand-in reads no encrypted
 * content, so nothing throws it.
 */
public class IncorrectPasswordException extends RuntimeException {
    public IncorrectPasswordException(String message) {
        super(message);
    }
}

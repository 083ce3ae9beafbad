/*
 * Converts between a comment node and a WordProcessingComment. readComment passes rLf, rLl, rLi,
 * the shortened text and rLj to the constructor in that order. writeComment sets initials, author,
 * created date and text back onto the node.
 */
package com.belvovio.metadata.core;

final class CommentConverter {
    public final WordProcessingComment readComment(com.belvovio.metadata.internal.styles.V message) {
        String messageTextInQuotes = message.getText();
        // au.J receives 1 and the length minus 2; for a text of length 7 these are 1 and 5.
        String messageText = com.belvovio.metadata.internal.c.a.ms.e.au.J(messageTextInQuotes, 1, messageTextInQuotes.length() - 2);

        return new WordProcessingComment(message.rLf(), message.rLl(),
                message.rLi(), messageText, message.rLj());
    }

    public final void writeComment(WordProcessingComment c, com.belvovio.metadata.internal.styles.V message) {
        // Null initials, author and text are each replaced by au.sFH, so none of the three setters
        // receives null.
        String abbreviation = (c.getInitials() != null)
                ? c.getInitials()
                : com.belvovio.metadata.internal.c.a.ms.e.au.sFH;
        message.aXt(abbreviation);

        String author = (c.getAuthor() != null)
                ? c.getAuthor()
                : com.belvovio.metadata.internal.c.a.ms.e.au.sFH;
        message.aXu(author);

        // The created date passes through v.v, hFL and v.z before A stores it.
        message.A(com.belvovio.metadata.internal.c.a.ms.e.v.z(com.belvovio.metadata.internal.c.a.ms.e.v.v(c.getCreatedDate()).hFL()));

        try {
            String text = (c.getText() != null)
                    ? c.getText()
                    : com.belvovio.metadata.internal.c.a.ms.e.au.sFH;
            // A failure in aXv is wrapped in a RuntimeException, so callers of writeComment see no
            // checked exception.
            message.aXv(text);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}

/*
 * Gathers comment nodes keyed by their rLf() id as they pass through b. It then turns them into
 * WordProcessingComment objects, writes edited ones back onto their nodes, or removes them all. b
 * must have run before getComments or updateComments find anything, since all three work from
 * commentsById; CommentConverter does the field mapping in both directions.
 */
package com.belvovio.metadata.core;

import java.util.Iterator;

final class CommentCollection extends ItemCollectionBase {
    private final com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, com.belvovio.metadata.internal.styles.V> commentsById;
    private final CommentConverter converter;

    public CommentCollection() {
        commentsById = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Integer, com.belvovio.metadata.internal.styles.V>();
        converter = new CommentConverter();
    }

    public final com.belvovio.metadata.internal.c.a.ms.e.a.a.l<WordProcessingComment> getComments() {
        return buildComments();
    }

    /**
     * The first node seen for an id is kept; a later node with the same rLf() is not stored but is
     * still passed to super.b. Any exception from super.b comes out wrapped in a RuntimeException.
     */
    @Override
    public int b(com.belvovio.metadata.internal.styles.V node) {
        if (!commentsById.containsKey(node.rLf())) {
            commentsById.addItem(node.rLf(), node);
        }
        try {
            return super.b(node);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    @Override
    public void clear() {
        // Each stored node has remove called on it. The map is emptied only if every removal
        // succeeds, because an exception skips the clear below.
        Iterator iterator = commentsById.hEH().hES();
        try {
            while (iterator.hasNext()) {
                ((com.belvovio.metadata.internal.styles.V) iterator.next()).remove();
            }
        } finally {
            // disposable iterators are released
            if (com.belvovio.metadata.internal.c.a.ms.lang.c.n(iterator,
                    com.belvovio.metadata.internal.c.a.ms.e.R.class)) {
                ((com.belvovio.metadata.internal.c.a.ms.e.R) iterator).dispose();
            }
        }
        commentsById.clear();
    }

    /**
     * Writes back only comments that are non-null, report hasChanges and have a stored id; a null
     * array does nothing. acceptChanges runs before the write, so a second call with the same
     * unedited objects writes nothing.
     */
    public final void updateComments(WordProcessingComment[] comments) {
        if (comments != null) {
            for (WordProcessingComment c : comments) {
                if (c != null && c.hasChanges()) {
                    if (commentsById.containsKey(c.getId())) {
                        c.acceptChanges();

                        com.belvovio.metadata.internal.styles.V message = commentsById.get_Item(c.getId());

                        // acceptChanges has already run by this point, so a comment that fails
                        // this id check loses its pending changes without being written.
                        if (c.getId() == message.rLf()) {
                            converter.writeComment(c, message);
                        }
                    }
                }
            }
        }
    }

    /**
     * Each call creates fresh WordProcessingComment objects, one per stored node, in the order
     * hEI() yields them.
     */
    private com.belvovio.metadata.internal.c.a.ms.e.a.a.l<WordProcessingComment> buildComments() {
        com.belvovio.metadata.internal.c.a.ms.e.a.a.l<WordProcessingComment> comments = new com.belvovio.metadata.internal.c.a.ms.e.a.a.l<WordProcessingComment>();
        Iterator iterator = commentsById.hEI();
        try {
            while (iterator.hasNext()) {
                com.belvovio.metadata.internal.c.a.ms.e.a.a.k pair = (com.belvovio.metadata.internal.c.a.ms.e.a.a.k) iterator.next();
                try {
                    WordProcessingComment comment = converter.readComment((com.belvovio.metadata.internal.styles.V) pair.getValue());
                    // Clearing the change state here means updateComments writes a returned
                    // comment only after the caller edits it.
                    comment.acceptChanges();
                    comments.addItem(comment);
                } catch (RuntimeException ex) {
                    // comments that cannot be read are skipped
                }
            }
        } finally {
            if (com.belvovio.metadata.internal.c.a.ms.lang.c.n(iterator,
                    com.belvovio.metadata.internal.c.a.ms.e.R.class)) {
                ((com.belvovio.metadata.internal.c.a.ms.e.R) iterator).dispose();
            }
        }
        return comments;
    }
}

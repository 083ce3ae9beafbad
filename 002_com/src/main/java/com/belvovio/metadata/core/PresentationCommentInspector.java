/*
 * Reads and deletes the comments of a loaded presentation through the document that getSource()
 * supplies, cast to nr. getComments walks every item of kwC(), converts each entry of that item's
 * kll() list with PresentationCommentConverter, and gathers the results. clear instead pairs every
 * kwC() item with every slide of kws() and removes the comments that slide.a(item) returns. Each
 * iterator that is an R is disposed in a finally block, even when a loop throws.
 */
package com.belvovio.metadata.core;

import java.util.Iterator;

class PresentationCommentInspector extends PresentationInspectionBase {
    private final PresentationCommentConverter converter = new PresentationCommentConverter();

    public PresentationCommentInspector(ProtectedDocumentLoader source) {
        super(source);
    }

    @Override
    public void clear() {
        // The loops are nested, so slide.a runs once for each item and slide pair; with 3 items
        // and 10 slides that makes 30 calls.
        Iterator iterator = ((com.belvovio.metadata.internal.c.a.s.nr) this.getSource().getDocument()).kwC().jXX();
        try {
            while (iterator.hasNext()) {
                com.belvovio.metadata.internal.c.a.s.ev sectionItem = (com.belvovio.metadata.internal.c.a.s.ev) iterator.next();
                Iterator slides = ((com.belvovio.metadata.internal.c.a.s.nr) this.getSource().getDocument()).kws().jXX();
                try {
                    while (slides.hasNext()) {
                        com.belvovio.metadata.internal.c.a.s.eu[] comments = ((com.belvovio.metadata.internal.c.a.s.jx) slides.next())
                                .a(sectionItem);
                        // A null array means the slide holds nothing for this item, and the slide
                        // is skipped.
                        if (comments != null) {
                            for (com.belvovio.metadata.internal.c.a.s.eu c : comments) {
                                c.remove();
                            }
                        }
                    }
                } finally {
                    if (com.belvovio.metadata.internal.c.a.ms.lang.c.n(slides,
                            com.belvovio.metadata.internal.c.a.ms.e.R.class)) {
                        ((com.belvovio.metadata.internal.c.a.ms.e.R) slides).dispose();
                    }
                }
            }
        } finally {
            if (com.belvovio.metadata.internal.c.a.ms.lang.c.n(iterator,
                    com.belvovio.metadata.internal.c.a.ms.e.R.class)) {
                ((com.belvovio.metadata.internal.c.a.ms.e.R) iterator).dispose();
            }
        }
    }

    public final PresentationComment[] getComments() {
        com.belvovio.metadata.internal.c.a.ms.e.a.a.l<PresentationComment> result = new com.belvovio.metadata.internal.c.a.ms.e.a.a.l<PresentationComment>();

        Iterator iterator = ((com.belvovio.metadata.internal.c.a.s.nr) this.getSource().getDocument()).kwC().jXX();
        try {
            while (iterator.hasNext()) {
                // Here comments are read per kwC() item through kll(), not per slide as in clear.
                Iterator comments = ((com.belvovio.metadata.internal.c.a.s.ev) iterator.next()).kll().jXX();
                try {
                    while (comments.hasNext()) {
                        com.belvovio.metadata.internal.c.a.s.eu comment = (com.belvovio.metadata.internal.c.a.s.eu) comments.next();
                        try {
                            // A comment whose conversion throws is left out, and the remaining
                            // comments are still collected.
                            result.addItem(this.converter.convert(comment));
                        } catch (RuntimeException ignored) {
                        }
                    }
                } finally {
                    if (com.belvovio.metadata.internal.c.a.ms.lang.c.n(comments,
                            com.belvovio.metadata.internal.c.a.ms.e.R.class)) {
                        ((com.belvovio.metadata.internal.c.a.ms.e.R) comments).dispose();
                    }
                }
            }
        } finally {
            if (com.belvovio.metadata.internal.c.a.ms.lang.c.n(iterator,
                    com.belvovio.metadata.internal.c.a.ms.e.R.class)) {
                ((com.belvovio.metadata.internal.c.a.ms.e.R) iterator).dispose();
            }
        }

        // With no comments at all, null is returned instead of an empty array, so callers must
        // check for null.
        return result.size() != 0 ? (PresentationComment[]) result.toArray(new PresentationComment[0]) : null;
    }
}

/*
 * Finds and removes the slides of the loaded presentation for which fmr() is true. getSlides
 * converts each such slide with SlideConverter, and clear deletes those slides in place.
 */
package com.belvovio.metadata.core;

import java.util.Iterator;

final class PresentationSlideInspector extends PresentationInspectionBase {
    private final SlideConverter slideConverter = new SlideConverter();

    public PresentationSlideInspector(ProtectedDocumentLoader source) {
        super(source);
    }

    @Override
    public void clear() {
        // The index runs from the last slide down to 0, so removing a slide never shifts a slide
        // not yet visited; counting upward would skip the slide after each removal.
        for (int i = ((com.belvovio.metadata.internal.c.a.s.nr) this.getSource().getDocument()).kws().size() - 1; i >= 0; --i) {
            com.belvovio.metadata.internal.c.a.s.jx slide = ((com.belvovio.metadata.internal.c.a.s.nr) this.getSource().getDocument())
                    .kws().bgC(i);
            if (slide.fmr()) {
                slide.remove();
            }
        }
    }

    public final PresentationSlide[] getSlides() {
        com.belvovio.metadata.internal.c.a.ms.e.a.a.l<PresentationSlide> result = new com.belvovio.metadata.internal.c.a.ms.e.a.a.l<PresentationSlide>();

        Iterator iterator = ((com.belvovio.metadata.internal.c.a.s.nr) this.getSource().getDocument()).kws().jXX();
        try {
            while (iterator.hasNext()) {
                com.belvovio.metadata.internal.c.a.s.jx slide = (com.belvovio.metadata.internal.c.a.s.jx) iterator.next();
                if (slide.fmr()) {
                    try {
                        result.addItem(this.slideConverter.createSlide(slide));
                    } catch (RuntimeException e) {
                        continue;
                    }
                }
            }
        } finally {
            if (com.belvovio.metadata.internal.c.a.ms.lang.c.n(iterator,
                    com.belvovio.metadata.internal.c.a.ms.e.R.class)) {
                ((com.belvovio.metadata.internal.c.a.ms.e.R) iterator).dispose();
            }
        }

        // Null, not an empty array, signals that no matching slide was converted.
        return result.size() != 0 ? (PresentationSlide[]) result.toArray(new PresentationSlide[0]) : null;
    }
}

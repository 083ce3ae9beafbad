/*
 * Builds a PresentationComment by copying the name from c.klg(), the text, the creation time, and
 * the slide number from c.klf().
 */
package com.belvovio.metadata.core;

final class PresentationCommentConverter {
    public final PresentationComment convert(com.belvovio.metadata.internal.c.a.s.eu c) {
        PresentationComment pc = new PresentationComment();

        pc.setAuthor(c.klg().getName());
        pc.setText(c.getText());
        pc.setCreatedTime(c.getCreatedTime());
        pc.setSlideNumber(c.klf().getSlideNumber());

        return pc;
    }
}

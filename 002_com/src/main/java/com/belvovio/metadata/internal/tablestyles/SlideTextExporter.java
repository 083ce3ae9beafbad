/*
 * Turns one slide into text: a page header, the notes body when the text mode and the body allow
 * it, the shapes' text through TextFrameWriter2, and optionally the comments made on that slide.
 * The header, notes and comments are each written to the SlideTextSink as soon as they are built,
 * and the pieces are also collected into the returned string. All formatting goes through the
 * context's markup.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.IntegerFormatter;

import java.util.Iterator;

class SlideTextExporter {
    public static String exportSlide(Slide slide, ExportContext context, SlideTextSink writer) {
        ByteStringBuilder w = new ByteStringBuilder();

        // The header has to come first, because it checks whether the sink already holds text to
        // decide on a leading line break.
        w.append(SlideTextExporter.exportPageHeader(slide.getSlideNumber(), context, writer));

        // Text mode 1 skips notes. Notes are also included only when the notes slide has a body
        // whose kind is 4.
        if (context.options.getTextMode() != 1) {
            if (slide.getNotesSlide() != null && slide.getNotesSlide().getBody() != null && slide.getNotesSlide().getBody().getKind() == 4) {
                String notes = SlideTextExporter.formatNotes(context, slide);
                writer.write(notes);
                w.append(notes);
            }
        }

        w.append(new TextFrameWriter2(context, slide.getShapes()).export(writer));

        if (context.options.includeComments())
            w.append(SlideTextExporter.exportHyperlinks(slide, context, writer));

        return w.toString();
    }

    private static String formatNotes(ExportContext context, Slide slide) {
        return TextFormatter.format(slide.getNotesSlide().getBody().getTextFrame().getParagraphs().getItems(), context.settings, context.markup);
    }

    /**
     * Walks every comment author and each of their comments, keeping only comments whose slide is
     * this slide by reference. Each one becomes a paragraph labelled with the author's name. Both
     * iterators are disposed in finally blocks whenever they implement Disposable, even when
     * formatting throws.
     */
    private static String exportHyperlinks(Slide slide, ExportContext context, SlideTextSink writer) {
        ByteStringBuilder w = new ByteStringBuilder();

        // comments left on this slide, listed by author
        Iterator authorIterator = slide.getPresentation().getCommentAuthors().getIterator();
        try {
            while (authorIterator.hasNext()) {
                ContainerItem item = (ContainerItem) authorIterator.next();
                Iterator commentIterator = item.getComments().getIterator();
                try {
                    while (commentIterator.hasNext()) {
                        Comment comment = (Comment) commentIterator.next();
                        if (comment.getSlide() == slide)
                            w.append(context.markup.paragraph(context.markup.formatComment(item.getName(), comment.getText())));
                    }
                } finally {
                    if (TypeConverter.isInstanceOf(commentIterator, Disposable.class)) {
                        ((Disposable) commentIterator).dispose();
                    }
                }
            }
        } finally {
            if (TypeConverter.isInstanceOf(authorIterator, Disposable.class)) {
                ((Disposable) authorIterator).dispose();
            }
        }

        String text = w.toString();
        writer.write(text);
        return text;
    }

    private static String separator(ExportContext context) {
        return context.markup.paragraph("---");
    }

    /**
     * Adds a line break only when the sink already has content, so the first slide starts without
     * one. A separator follows; when slide numbers are on, a level-1 heading with the number, a
     * break and a second separator come after it.
     */
    private static String exportPageHeader(int slideNumber, ExportContext context, SlideTextSink writer) {
        ByteStringBuilder w = new ByteStringBuilder();
        if (!writer.isEmpty())
            w.append(context.markup.lineBreak());
        w.append(SlideTextExporter.separator(context));
        if (context.options.showSlideNumbers()) {
            w.append(context.markup.heading(IntegerFormatter.format(slideNumber), 1));
            w.append(context.markup.lineBreak());
            w.append(SlideTextExporter.separator(context));
        }
        String text = w.toString();
        writer.write(text);
        return text;
    }

}

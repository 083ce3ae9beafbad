/*
 * Turns a page's widget annotations into AnnotationEntry objects, each holding the field name, the
 * text items found inside the annotation's box and the box itself. collectAll takes every widget,
 * while collectIntersecting takes only widgets whose box the given rectangle accepts through
 * containsRotated. Both delegate to buildEntry and drop any annotation it rejects.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.textlayout2;

import com.belvovio.metadata.internal.pdf.FormField;
import com.belvovio.metadata.internal.pdf.Page;
import com.belvovio.metadata.internal.pdf.PageContext;
import com.belvovio.metadata.internal.pdf.Rectangle2;
import com.belvovio.metadata.internal.pdf.TextFrameBuilder;
import com.belvovio.metadata.internal.pdf.WidgetAnnotation;
import com.belvovio.metadata.internal.c.a.pd.internal.casting.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.layoutitems.AnnotationEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.Iterator;

public class AnnotationCollector {
    public final GenericList<AnnotationEntry> collectAll(Page page) {
        GenericList<AnnotationEntry> annotations = new GenericList<AnnotationEntry>();
        Iterator<PageContext> tempVar = page.getAnnotationList().iterator();
        try {
            while (tempVar.hasNext()) {
                PageContext annotation = tempVar.next();
                if (CastHelper.isInstance(annotation, WidgetAnnotation.class)) {
                    AnnotationEntry entry = buildEntry(page, annotation);
                    if (entry != null) {
                        annotations.addItem(entry);
                    }
                }
            }
        } finally {
            // The iterator is disposed only if it implements Disposable; collectIntersecting skips
            // this step.
            if (CastHelper.isInstance(tempVar, Disposable.class)) {
                ((Disposable) tempVar).dispose();
            }
        }

        return annotations;
    }

    public final GenericList<AnnotationEntry> collectIntersecting(Page page, Rectangle2 rectangle2) {
        GenericList<AnnotationEntry> entries = new GenericList<AnnotationEntry>();
        Iterator<PageContext> tempVar = page.getAnnotationList().iterator();
        while (tempVar.hasNext()) {
            PageContext annotation = tempVar.next();
            // The rectangle is the receiver, so the test asks whether it accepts the annotation's
            // box, with 0.0 as the second argument.
            if (CastHelper.isInstance(annotation, WidgetAnnotation.class) && rectangle2.containsRotated(annotation.getBox(), 0.0)) {
                AnnotationEntry entry = buildEntry(page, annotation);
                if (entry != null) {
                    entries.addItem(entry);
                }
            }
        }

        return entries;
    }

    /**
     * Runs a TextFrameBuilder over the whole page with its clip box set to the annotation's box,
     * so each widget costs one full page visit. The text is gathered before the field is checked.
     * When the widget's field casts to null, the method returns null and callers leave the
     * annotation out.
     */
    private AnnotationEntry buildEntry(Page TargetPage, PageContext annotation) {
        TextFrameBuilder textBuilder = new TextFrameBuilder();
        textBuilder.getOptions().setEnabled(true);
        textBuilder.getOptions().setClipBox(annotation.getBox());
        TargetPage.acceptVisitor(textBuilder);
        FormField field = CastHelper.cast(CastHelper.cast(annotation, WidgetAnnotation.class).getField(), FormField.class);
        if (field != null) {
            return new AnnotationEntry(field.getName(), textBuilder.getItems(), annotation.getBox());
        }
        return null;
    }
}

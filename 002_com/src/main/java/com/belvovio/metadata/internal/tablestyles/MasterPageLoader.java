/*
 * Copies a master page into a slide: it names the slide and its layout frame, applies the named
 * style when one is present, and adds an UndoEntry for the slide to the context. It then loads
 * each master page shape into the slide's shape list and finally calls initializeRange. The
 * iterator is disposed in finally when it is Disposable, so a failing shape load still releases
 * it, and initializeRange runs only after every shape has loaded.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.markup.MasterPageBuilder;
import com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild;
import com.belvovio.metadata.internal.office.presentation.slides.ms.System.Disposable;
import java.util.Iterator;

class MasterPageLoader {
    public static void copy(Slide2 slide, MasterPageBuilder masterPage, ChartContext2 context) {
        slide.setName(masterPage.getName());
        slide.getLayout().getFrame().setName(masterPage.getName());
        if (ValueParser.hasValue(masterPage.getStyleName())) {
            ShapeStyleApplier2.applyStyle(slide, masterPage.getStyleName(), context);
        }
        context.add(new UndoEntry(slide, null));

        Iterator list = masterPage.getShapes().iterator();
        try {
            while (list.hasNext()) {
                VmlChild element = (VmlChild)list.next();
                ShapeOdpDeserializer.loadShape((ShapeList2)slide.getShapes(), element, context);
            }
        } finally {
            if (TypeConverter.isIterator(list, Disposable.class)) {
                ((Disposable)list).dispose();
            }
        }
        slide.initializeRange();
    }
}

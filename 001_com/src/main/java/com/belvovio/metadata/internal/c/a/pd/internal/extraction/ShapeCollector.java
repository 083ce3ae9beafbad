/*
 * Turns the vector shapes of a PDF page into DictionaryEntry2 records, each holding the shape's
 * path, the page content selected inside its box, and the box itself. Both public methods walk
 * page.getParts in order, keep only ShapePart items and pass each one to createShapeInfo. That
 * method drops any shape whose geometry does not yield a StyledPath. collectShapesIn also keeps
 * only parts whose box lies within the given rectangle.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.extraction;

import com.belvovio.metadata.internal.c.a.pd.StyledPath;
import com.belvovio.metadata.internal.c.a.pd.ShapePart;
import com.belvovio.metadata.internal.c.a.pd.PdfPage;
import com.belvovio.metadata.internal.c.a.pd.PartSelector;
import com.belvovio.metadata.internal.c.a.pd.PdfRect;
import com.belvovio.metadata.internal.c.a.pd.Holder;
import com.belvovio.metadata.internal.c.a.pd.internal.model.DictionaryEntry2;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.Iterator;

public class ShapeCollector
{
    public final GenericList<DictionaryEntry2> collectShapes(final PdfPage page) {
        final GenericList<DictionaryEntry2> shapes = new GenericList<DictionaryEntry2>();
        final Iterator tempVar = page.getParts().iterator();
        try {
            while (tempVar.hasNext()) {
                final Holder part = (Holder) tempVar.next();
                if (!ValueConverter.isInstanceOf(part, ShapePart.class)) {
                    continue;
                }
                final DictionaryEntry2 shapeInfo = this.createShapeInfo(page, part);
                if (shapeInfo == null) {
                    continue;
                }
                shapes.addItem(shapeInfo);
            }
        }
        finally {
            // An iterator that implements Disposable is released even when createShapeInfo throws
            // partway through the loop.
            if (ValueConverter.isInstanceOf(tempVar, Disposable.class)) {
                ((Disposable)tempVar).dispose();
            }
        }
        return shapes;
    }
    
    public final GenericList<DictionaryEntry2> collectShapesIn(final PdfPage page, final PdfRect rect) {
        final GenericList<DictionaryEntry2> shapes = new GenericList<DictionaryEntry2>();
        final Iterator tempVar = page.getParts().iterator();
        while (tempVar.hasNext()) {
            final Holder part = (Holder) tempVar.next();
            // Enclosure is tested with zero tolerance, so a shape whose box sticks out of rect by
            // any amount is skipped.
            if (!ValueConverter.isInstanceOf(part, ShapePart.class) || !rect.encloses(part.getBox(), 0.0)) {
                continue;
            }
            final DictionaryEntry2 shapeInfo = this.createShapeInfo(page, part);
            if (shapeInfo == null) {
                continue;
            }
            shapes.addItem(shapeInfo);
        }
        return shapes;
    }
    
    /**
     * Each call runs a full page visit with an area-restricted PartSelector, so n shapes cost n
     * passes over the page. The visit happens before the geometry check, so it also runs for
     * shapes that end up returning null.
     */
    private DictionaryEntry2 createShapeInfo(final PdfPage page, final Holder part) {
        final PartSelector selector = new PartSelector();
        selector.getOptions().setAreaEnabled(true);
        selector.getOptions().setArea(part.getBox());
        page.accept(selector);
        final StyledPath styledPath = ValueConverter.castTo(ValueConverter.castTo(part, ShapePart.class).getGeometry(), StyledPath.class);
        if (styledPath != null) {
            return new DictionaryEntry2(styledPath.getPath(), selector.getResult(), part.getBox());
        }
        return null;
    }
}

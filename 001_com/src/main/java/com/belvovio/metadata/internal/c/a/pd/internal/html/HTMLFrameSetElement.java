/*
 * Models a frameset element. cols and rows reflect their attributes as strings. Three methods each
 * gather all elements with one tag name (FRAME, FRAMESET or NOFRAMES) into a new list. The
 * constructor also registers the frameset event type with EventMap. Each gathering method disposes
 * its iterator when that iterator is Disposable, whether or not the loop completes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.events.EventTypeFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;

import java.util.Iterator;

/**
 * Frame set
 */
@DOMObjectAttribute()
@DOMNameAttribute(name = "HTMLFrameSetElement")
public class HTMLFrameSetElement extends HTMLElement {
    public HTMLFrameSetElement(QualifiedName name, HtmlDocument doc) {
        super(name, doc);
        // This registration runs for every frameset instance as it is constructed.
        EventMap.register(EventTypeFilter.FRAMESET);
    }

    @DOMNameAttribute(name = "cols")
    public String getCols() {
        return getAttributeOrDefault("cols", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "cols")
    public void setCols(final String cols) {
        setAttribute("cols", cols);
    }

    @DOMNameAttribute(name = "rows")
    public String getRows() {
        return getAttributeOrDefault("rows", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "rows")
    public void setRows(final String rows) {
        setAttribute("rows", rows);
    }

    @SuppressWarnings("unchecked")
    public IGenericList<HTMLFrameElement> getFrames() {
        IGenericList<HTMLFrameElement> frames = new GenericList<>();
        // Each match is cast to HTMLFrameElement, so any FRAME-tagged element of another class
        // makes the loop throw ClassCastException.
        Iterator iterator = getElementsByTagName("FRAME").iterator();
        try {
            while (iterator.hasNext()) {
                frames.addItem((HTMLFrameElement) iterator.next());
            }
        } finally {
            // release the iterator if it holds resources
            if (ValueConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // The list is filled once, so later changes to the tree are not reflected in it.
        return frames;
    }

    @SuppressWarnings("unchecked")
    public IGenericList<HTMLFrameSetElement> getFramesets() {
        IGenericList<HTMLFrameSetElement> frames = new GenericList<>();
        // Collects every element that getElementsByTagName finds for FRAMESET, cast to
        // HTMLFrameSetElement.
        Iterator iterator = getElementsByTagName("FRAMESET").iterator();
        try {
            while (iterator.hasNext()) {
                frames.addItem((HTMLFrameSetElement) iterator.next());
            }
        } finally {
            // The iterator is released here the same way as in getFrames.
            if (ValueConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return frames;
    }

    @SuppressWarnings("unchecked")
    public IGenericList<HTMLElement> getNoframes() {
        IGenericList<HTMLElement> frames = new GenericList<>();
        Iterator iterator = getElementsByTagName("NOFRAMES").iterator();
        try {
            while (iterator.hasNext()) {
                // NOFRAMES matches only need to be HTMLElement, a broader cast than the other two
                // methods use.
                frames.addItem((HTMLElement) iterator.next());
            }
        } finally {
            if (ValueConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return frames;
    }
}
